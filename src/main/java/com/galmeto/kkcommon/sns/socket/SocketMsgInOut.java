/*
 * Runs one chat-room socket connection and routes its traffic. initConnection creates a
 * MeShowSocket for a URL, using a TLS socket when the scheme is wss. The socket's listener
 * callbacks then update connectState, and on open they create the inbound and outbound message
 * threads, possibly queue an enter-room message and start a heartbeat timer. Incoming strings go
 * to the inbound thread; callers send through sendMessage or sendRawMessage to the outbound
 * thread. initConnection and closeSocket both begin with release, which stops the timer and
 * threads and marks the state RELEASE, so each new connection starts with no leftover threads or
 * timer.
 */
package com.galmeto.kkcommon.sns.socket;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.util.Log;

import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SocketMsgInOut {
    protected String logTag = SocketMsgInOut.class.getSimpleName();
    /**
     * Stays null until onOpen creates it, and release sets it back to null.
     */
    public MessageInThread messageInThread = null;// 消息对象引用
    protected MessageOutThread messageOutThread = null;// 消息对象引用
    protected MeShowSocket socket = null;

    protected Context context;
    // 聊天室用到的字段
    private long userId;
    private int clientType;
    protected RoomMessageListener messageListener;

    private String url;

    SocketState socketState;

    public String getUrl() {
        return url;
    }

    public void setSocketState(SocketState socketState) {
        this.socketState = socketState;
    }

    public interface SocketState {
        void onReady();
    }

    protected SocketMsgInOut() {
    }

    public SocketMsgInOut(Context context, long userId, int clientType, RoomMessageListener messageListener) {
        Log.logDoTaskMsgIn(logTag, "SocketMessageBase init");
        // Keeps the application context instead of the caller's context, so holding this object
        // does not hold the caller's component.
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.clientType = clientType;
        this.messageListener = messageListener;
    }

    // Falls back to a default SocketListener
    public SocketMsgInOut(Context context, long userId, int clientType) {
        Log.logDoTaskMsgIn(logTag, "SocketMessageBase init");
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.clientType = clientType;
        this.messageListener = new SocketListener();
    }

    /**
     * Heartbeat period in milliseconds, so 30000 means one heartbeat every 30 s; it is used only
     * as the interval in onOpen.
     */
    private final long timeout = 30000;

    protected Timer heartbeatTimer;
    private TimerTask heartbeatTask;

    /**
     * True when testMode is set or the build is not a test release, so a test-release build sends
     * heartbeats only with testMode on.
     */
    public boolean needHeartbeat() {
        return testMode || !ReleaseConfig.isTestRelease;
    }

    public boolean testMode = false;
    /**
     * When true, onOpen skips the enter-room message even for a positive userId.
     */
    boolean skipInitMessage = false;

    private IWebSocketListener webSocketListener = new IWebSocketListener() {

        @Override
        public void onOpen() {
            Log.logDoTaskMsgIn(logTag, "==========1202 onOpen");
            connectState = CONNECT_STATE.CONNECTED;
            // 维持两个线程，获取服务器发送的消息和向服务器发送消息
            messageInThread = new MessageInThread(context, messageListener);
            messageInThread.setName("MessageInThread" + ":" + userId);
            // onReady runs after the inbound thread exists but before the outbound thread is
            // created, so a send made inside it takes the null branch of sendMessage.
            if (socketState != null) {
                socketState.onReady();
            }
            messageOutThread = new MessageOutThread(context, messageListener, socket);
            messageOutThread.setName("MessageOutThread" + ":" + userId);
            messageListener.onConnected();
            // The enter-room message is queued with submit, the same path sendRawMessage uses, and
            // only for userId above zero.
            if (userId > 0 && !skipInitMessage) {
                String enterMessage = SocketMessagFormer.formEnterRoomMessage(userId, clientType);
                messageOutThread.submit(enterMessage);
            }
            // The null check stops a second timer if onOpen fires again without a release in
            // between; release nulls the timer, so the next connection gets a fresh one.
            if (needHeartbeat() && heartbeatTimer == null) {
                heartbeatTimer = new Timer();
                heartbeatTask = new TimerTask() {
                    @Override
                    public void run() {
                        String heartbeatMsg = SocketMessagFormer.formSoftVersionMessage();
                        if (messageOutThread != null && heartbeatMsg != null) {
                            messageOutThread.submit(heartbeatMsg);
                        }
                    }
                };
                // A delay of 0 sends the first heartbeat at once, then one every timeout ms; the
                // task rechecks messageOutThread because release may have nulled it.
                heartbeatTimer.schedule(heartbeatTask, 0, timeout);
            }
        }

        /**
         * Called when the connection is closed by either side.
         *
         * @param code   The close code.
         * @param reason Additional information string
         * @param remote Returns whether or not the closing of the connection was initiated by the remote host.
         **/
        @Override
        public void onClose(int code, String reason, boolean remote) {
            connectState = CONNECT_STATE.CLOSED;
            if (messageInThread != null) {
                messageInThread.setConnectState(connectState);
            }
            Log.logError(logTag, "llll 918918onClose->(" + code
                    + "," + reason + "," + remote + ")");
            // This reduces to remote || code != 1000, where 1000 is the WebSocket normal-closure
            // code: a local close with 1000 reports nothing, but a remote close with 1000 still
            // reports 201.
            if (remote || (!remote && code != 1000)) {
                messageListener.onTwoCounts(201, -1);
            }
        }

        /**
         * Callback for string messages received from the remote host
         *
         * @param message The received message.
         **/
        @Override
        public void onMessage(final String message) {
            // Messages that arrive before onOpen or after release have no thread to go to and are
            // only logged.
            if (messageInThread != null) {
                messageInThread.submit(message);
            } else {
                Log.logError(logTag, "mMsgInThread null");
            }
        }

        @Override
        public void onError(Exception e) {
            Log.logError(logTag, "onError:" + e);
            messageListener.onError(e);
        }
    };

    /**
     * url is kept, so reconnect can still reopen the same address after this.
     */
    public void closeSocket() {
        release();
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
    }

    /**
     * Reuses the last URL given to initConnection; before the first call it does nothing.
     */
    public void reconnect() {
        if (url != null) {
            initConnection(url);
        }
    }

    /**
     * 初始化连接
     */
    public void initConnection(String urlStr) {
        // release detaches the listener from the old socket before that socket is disconnected and
        // replaced.
        release();
        if (socket != null) {
            socket.disconnect();
        }
        socket = null;
        url = urlStr;
        Log.logVerbose(logTag, "initConnection " + urlStr);
        messageListener.onRoomHide();
        try {
            socket = new MeShowSocket(urlStr, 20000);
            Log.logVerbose(logTag, "==========1202 connecting..." + urlStr);
            socket.setListener(webSocketListener);
            // The URI is parsed after the socket is built and given the listener, so a bad URL
            // still leaves a socket object in place when the catch runs.
            URI uri = new URI(urlStr);
            String scheme = uri.getScheme();
            if (TextUtils.equals("wss", scheme)) {
                SSLContext sslContext = null;
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null); // uses the default key and trust store
                SSLSocketFactory sf = sslContext.getSocketFactory();
                // An unconnected socket from the default TLS factory is handed to MeShowSocket for
                // wss URLs; other schemes keep the socket's own default.
                Socket s = sf.createSocket();
                socket.setSocket(s);
                Log.logVerbose(logTag, "==========1202 it's wss...");
            }
            // Set before connect(): onOpen, on the socket's own thread, may mark it CONNECTED first.
            connectState = CONNECT_STATE.CONNECTING;
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            messageListener.onTwoCounts(1, -1);
        } catch (Exception e) {
            e.printStackTrace();
            messageListener.onTwoCounts(1, -1);
        }
    }

    public boolean isConnected() {
        return connectState == CONNECT_STATE.CONNECTED;
    }

    public boolean isClosed() {
        return connectState == CONNECT_STATE.CLOSED;
    }

    public boolean isConnecting() {
        return connectState == CONNECT_STATE.CONNECTING;
    }

    public enum CONNECT_STATE {
        CONNECTING, CONNECTED, CLOSED, NONE, RELEASE
    }

    /**
     * Starts as NONE, so all three is-methods return false before the first connection attempt.
     */
    protected CONNECT_STATE connectState = CONNECT_STATE.NONE;

    public class ErrorType {
    }

    public void release() {
        Log.logDoTaskMsgIn(logTag, "release");
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (socket != null) {
            socket.clearListener();
        }
        if (messageInThread != null) {
            messageInThread.onQuit();
            // The shared message cache is cleared only when an inbound thread existed, that is,
            // after an onOpen.
            SocketMessageCache.releaseCache();
        }
        messageInThread = null;
        if (messageOutThread != null) {
            messageOutThread.onQuit();
        }
        messageOutThread = null;
        if (messageListener != null) {
            // The listener gets onRoomDataRefresh on every release, including the one at the start
            // of each initConnection.
            messageListener.onRoomDataRefresh();
        }
        // RELEASE differs from CLOSED, so isClosed returns false after release even though the
        // threads are gone.
        connectState = CONNECT_STATE.RELEASE;
    }

    /**
     * 外部调用发送数据的方法
     */
    public void sendMessage(String message) {
        if (messageOutThread != null) {
            messageOutThread.doTask(message);
        } else {
            Log.logError(logTag, "mMsgOutThread null");
        }
    }

    /**
     * 发送Protocol类型协议数据
     */
    public void sendRawMessage(String message) {
        if (messageOutThread != null) {
            messageOutThread.submit(message);
        } else {
            Log.logError(logTag, "mMsgOutThread null");
        }
    }
}
