/*
 * Ties a PomeloSocket's callbacks to per-connection in and out handlers and to an
 * IPomeloMessageListener. Each open marks the state CONNECTED and builds fresh handlers bound to
 * the current socket and filter. It then calls socketState.onReady and
 * messageListener.onConnected, in that order. Incoming text goes through inThread. A close marks
 * both this object and inThread CLOSED, and errors go straight to the message listener.
 */
package com.galmeto.basic.ws.socket;

import android.content.Context;

import com.galmeto.basic.ws.util.Logs;

/**
 * Websocket消息收发管理
 */
public class PomeloSocketMsgInOut {
    protected String tag = PomeloSocketMsgInOut.class.getSimpleName();
    protected Context context;
    protected PomeloMessageInThread inThread = null; //把接收到的消息数据解析为消息对象并分发
    protected PomeloMessageOutThread outThread = null; //发送消息数据
    protected IPomeloMessageListener messageListener;

    protected PomeloSocket socket = null; // 连接对象

    /**
     * Starts as NONE. In this code only the socket callbacks change it: to CONNECTED on open and
     * to CLOSED on close.
     */
    protected CONNECT_STATE connectState = CONNECT_STATE.NONE;
    SocketState socketState;
    private IPomeloSocketMsgFilter msgFilter = null;


    protected PomeloSocketMsgInOut() {

    }

    public void setMsgFilter(IPomeloSocketMsgFilter msgFilter) {
        // inThread is replaced on every onOpen, so the filter is kept here and applied to each new
        // thread.
        this.msgFilter = msgFilter;
        if (inThread != null)
            inThread.setMsgFilter(msgFilter);
    }


    public enum CONNECT_STATE {
        /**
         * 正在连接,
         * 连接中(开启线程)
         * 连接断开
         * 未连接
         * 销毁
         */
        CONNECTING, CONNECTED, CLOSED, NONE, RELEASE
    }

    public class ErrorType {

    }

    public interface SocketState {
        void onReady();
    }

    private IPomeloSocketListener socketListener = new IPomeloSocketListener() {

        @Override
        public void onOpen() {
            Logs.d(tag, "onOpen");
            connectState = CONNECT_STATE.CONNECTED;
            // A fresh handler starts as CONNECTED, so the CLOSED mark that onClose left on the
            // previous one does not block the new connection.
            inThread = new PomeloMessageInThread(messageListener);
            inThread.setName("PomeloMessageInThread");
            if (msgFilter != null)
                inThread.setMsgFilter(msgFilter);
            outThread = new PomeloMessageOutThread(context, messageListener, socket);
            outThread.setName("PomeloMessageOutThread");
            // onReady runs after outThread is rebuilt, so it sees the outThread of this connection.
            if (socketState != null)
                socketState.onReady();
            // messageListener is used without a null check here, in onClose and in onError, so it
            // must be set before the socket connects.
            messageListener.onConnected();
        }

        @Override
        public void onMessage(String message) {
            Logs.d(tag, "message->" + message);
            // Text that arrives before the first open, while inThread is still null, is only
            // logged.
            if (inThread != null) {
                inThread.enqueue(message);
            } else
                Logs.e(tag, "mMsgInThread null");
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            connectState = CONNECT_STATE.CLOSED;
            if (inThread != null) {
                inThread.setConnectState(CONNECT_STATE.CLOSED);
            }

            Logs.e(tag, "918918onClose->(" + code + "," + reason + "," + remote + ")");
            // 1000 is the WebSocket normal-closure code. Any other code is reported as a send
            // failure with code 201 and tag -1.
            if(code != 1000)
                messageListener.onSendFailed(201, -1);

        }

        @Override
        public void onError(Exception e) {
            Logs.e(tag, "onError:" + e);
            messageListener.onError(e);
        }
    };
}
