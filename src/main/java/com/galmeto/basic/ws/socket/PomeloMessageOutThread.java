/*
 * Sends outgoing text over the PomeloSocket, on the thread that calls enqueue. If the socket
 * reports that it is not connected, the text is parsed again as JSON to recover its message tag.
 * The listener then gets onSendFailed with code 101 and that tag.
 */
package com.galmeto.basic.ws.socket;

import android.content.Context;

import com.galmeto.basic.ws.parser.BaseParser;
import com.galmeto.basic.ws.util.Logs;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过socket发送消息数据
 */
public class PomeloMessageOutThread extends PomeloMessageThread{
    private IPomeloMessageListener listener; // 监听socket对象
    private PomeloSocket socket;
    private Context context;

    /**
     * @param context
     * @param listener
     */
    public PomeloMessageOutThread(Context context, IPomeloMessageListener listener, PomeloSocket socket) {
        super();
        tag= "PomeloMessageOutThread";
        this.socket = socket;
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void doTask(String string) {
        Logs.d(tag, "doTask->" + string);
        // A null message or a missing socket is dropped without calling the listener.
        if (string == null || socket == null)
            return;

        // This runs on the caller's thread, whose priority is lowered for the send and then restored.
        int oldPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            socket.send(string);
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
            if (null != listener) {
                JSONObject json = null;
                try {
                    // If the text is not valid JSON, json stays null and is still passed to
                    // getMsgTag.
                    json = new JSONObject(string);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                listener.onSendFailed(101, BaseParser.getMsgTag(json));
            }
        } finally {
            android.os.Process.setThreadPriority(oldPriority);
        }
    }

}
