/*
 * Sends outgoing text over a MeShowSocket while the calling thread runs at background priority.
 * When the socket reports that it is not connected, the listener is told through onTwoCounts with
 * 101 and the tag SocketBaseParser reads from the message.
 */
package com.galmeto.kkcommon.sns.socket;

import android.content.Context;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.Log;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageOutThread extends MessageThread {

	private RoomMessageListener listener;
	private MeShowSocket socket;
	private Context context;

	public MessageOutThread(Context context, RoomMessageListener listener, MeShowSocket socket) {
		super();
		this.tag = "MessageOutThread";
		this.socket = socket;
		this.listener = listener;
        this.context = context;
	}

	@Override
	protected void doTask(String msg) {	
		Log.logDoTaskMsgIn(tag, "doTask->msgOut "+msg);		
		
		// A null message or socket makes the call a no-op before any change to thread priority.
		if (msg == null || socket == null) {
			return;
		}

		// submit calls doTask directly, so this lowers the priority of whichever thread called
		// submit. The previous priority is restored after the send.
		int previousPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		try {
			socket.send(msg);
		}catch (WebsocketNotConnectedException e) {
			e.printStackTrace();
			if (null != listener) {
				// json stays null when msg is not valid JSON, and that null is what getMsgTag then
				// receives.
				JSONObject json = null;
                try {
					json = new JSONObject(msg);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				listener.onTwoCounts(101, SocketBaseParser.getMsgTag(json));
			}
		} finally {
			android.os.Process.setThreadPriority(previousPriority);
		}

	}
}
