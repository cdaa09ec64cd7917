/*
 * Adapts a Java-WebSocket client to IWebSocketListener. Each socket event goes to the current
 * listener if one is set and is dropped otherwise. The listener is volatile, so it can be set or
 * cleared from another thread while callbacks run.
 */
package com.galmeto.kkcommon.sns.socket;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class MeShowSocket extends WebSocketClient {
	private volatile IWebSocketListener listener = null;

	public MeShowSocket(String url, int connectTimeout) throws URISyntaxException {
		super(new URI(url), new Draft_17(), null, connectTimeout);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		if (listener != null) {
			listener.onClose(code, reason, remote);
		}
	}

	@Override
	public void onError(Exception exception) {
		if (listener != null) {
			listener.onError(exception);
		}
	}

	@Override
	public void onMessage(String jsonMsg) {
		// Reads the volatile field once, so a clear that lands between the check and the call
		// cannot leave a null to dereference.
		IWebSocketListener current = listener;
		if (current != null) {
			current.onMessage(jsonMsg);
		}
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		if (listener != null) {
			listener.onOpen();
		}
	}

	public void disconnect() {
		// The listener is cleared before close, so the onClose caused by this shutdown is not
		// passed on.
		listener = null;
		close();
	}
	
	public void clearListener() {
		if (listener != null) {
			listener = null;
		}
	}
	
	public void setListener(IWebSocketListener listener) {
		this.listener = listener;
	}
}
