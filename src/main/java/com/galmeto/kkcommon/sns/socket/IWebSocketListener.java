package com.galmeto.kkcommon.sns.socket;

/**
 * Interface to pass websocket events to websocket clients to handle
 *
 */
public interface IWebSocketListener {

    /**
     * Websocket was opened and ready for data
     */
	public void onOpen();

    /**
     * String data that was received from the server
     */
	public void onMessage(String jsonMsg);

    /**
     * The websocket was closed
     */
	public void onClose(int code, String reason, boolean remote);

    /**
     * There was an Error with the websocket to notify clients
     * @param exception The error that occurred
     */
	public void onError(Exception exception);
}
