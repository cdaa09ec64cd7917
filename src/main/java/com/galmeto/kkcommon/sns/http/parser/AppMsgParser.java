/*
 * Holds one message record in memory (time, type, text, enabled flag and an arbitrary data
 * object), filled only through setters and never from a response body.
 */
package com.galmeto.kkcommon.sns.http.parser;

/**
 * 系统消息的实体对象
**/
public class AppMsgParser extends Parser {

	private long time;

	private int type;

	private String message2;

	private boolean enabled;

	/**
	 * Returned as-is by getData, getObject and getValue.
	 */
	private Object data;

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public long getTime() {
		return time;
	}


	/**
         * 保存数据
         * @param key
         * @param data
	 */
	public void putExtra2(String key, Object data) {
		putExtra(key, data);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getMessage2() {
		return this.message2;
	}

	/**
	 * Writes message2, which getMessage2, getMsg, getContent and getMsgContent all return.
	 */
	public void setMessage(String message2) {
		this.message2 = message2;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return this.type;
	}

	public Object getData() {
		return data;
	}

	// The callers also read the data and the message under these names.
	public Object getObject() {
		return data;
	}

	public Object getValue() {
		return data;
	}

	public String getMsg() {
		return message2;
	}

	public String getContent() {
		return message2;
	}

	public String getMsgContent() {
		return message2;
	}

	public long getCode() {
		return getResultCode();
	}

	@Override
	public long parseBody(String jsonStr) {
		// Ignores the body and returns 0.
		return 0;
	}

}
