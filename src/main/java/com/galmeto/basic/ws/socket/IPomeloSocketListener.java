/*
 * Callbacks for socket open, raw text messages, close and errors.
 */
package com.galmeto.basic.ws.socket;

public interface IPomeloSocketListener {

	void onOpen();

	void onMessage(String message);

	void onClose(int code, String reason, boolean remote);

	void onError(Exception ex);
}
