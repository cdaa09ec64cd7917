/*
 * Parses each incoming text message as JSON and hands it to a listener, on the thread that calls
 * enqueue. A message is dropped once the state is set to CLOSED, when it is not valid JSON, or
 * when the filter returns true for its tag. Otherwise listener.onMessage gets the parsed object.
 */
package com.galmeto.basic.ws.socket;

import com.galmeto.basic.ws.parser.BaseParser;
import com.galmeto.basic.ws.util.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接收到的消息并分发给监听者
 */
public class PomeloMessageInThread extends PomeloMessageThread {

	IPomeloMessageListener       listener;                                                                              //监听socket对象
	private IPomeloSocketMsgFilter msgFilter;
	/**
	 * Starts as CONNECTED so that a handler built on open accepts messages at once. Only CLOSED
	 * makes doTask drop input.
	 */
	private PomeloSocketMsgInOut.CONNECT_STATE connectState = PomeloSocketMsgInOut.CONNECT_STATE.CONNECTED;

	public interface IAction<T extends BaseParser> {

	}

	/**
	 * @param listener
	 */
	public PomeloMessageInThread(IPomeloMessageListener listener) {
		tag = "PomeloMessageInThread";
		this.listener = listener;
	}


	public void setMsgFilter(IPomeloSocketMsgFilter msgFilter) {
		this.msgFilter = msgFilter;
	}


	@Override
	protected void doTask(String msgBin) {
		Logs.d(tag, "doTask->" + msgBin);

		if (connectState == PomeloSocketMsgInOut.CONNECT_STATE.CLOSED) {
			return;
		}

		// doTask runs on whatever thread called enqueue, so this lowers that thread's priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		JSONObject json = null;
		try {
			json = new JSONObject(msgBin);
		} catch (JSONException e) {
			Logs.e(tag, "JSONObject format error:" + e.getMessage());
			e.printStackTrace();
		}

		if (json == null) {
			Logs.v(tag, "what msg ?!! ->" + msgBin);
			return;
		}

		int msgTag = BaseParser.getMsgTag(json);

		Logs.d(tag, "msgTag->" + msgTag);

		if (null != msgFilter) {
			if (msgFilter.filter(msgTag, json)) return;
		}


		if (null != listener)
			listener.onMessage(json);
	}

	public void setConnectState(PomeloSocketMsgInOut.CONNECT_STATE connectState) {
		this.connectState = connectState;
	}


}
