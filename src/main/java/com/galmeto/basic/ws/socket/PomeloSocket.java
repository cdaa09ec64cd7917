/*
 * A WebSocket client that runs a handshake and decodes binary packages into text for an
 * IPomeloSocketListener. When the WebSocket opens, initHandshake sends a handshake carrying the
 * cached protos version. The server's type 1 reply is checked in handleHandshakeResponse, which
 * refreshes the ProtoBuf decode protos and only then reports onOpen. Later packages are decoded by
 * type into plain or protobuf-decoded text for the listener. A type 3 package creates a
 * HeartBeatMgr, which is fed by onWebsocketPong and ends the link through onPongTimeout.
 */
package com.galmeto.basic.ws.socket;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.basic.pomelo.exception.PomeloException;
import com.galmeto.basic.pomelo.mgr.HeartBeatEvent;
import com.galmeto.basic.pomelo.mgr.HeartBeatMgr;
import com.galmeto.basic.pomelo.protobuf.ProtoBuf;
import com.galmeto.basic.pomelo.protocol.PomeloMessage;
import com.galmeto.basic.pomelo.protocol.PomeloPackage;
import com.galmeto.basic.pomelo.utils.json.JSONException;
import com.galmeto.basic.pomelo.utils.json.JSONObject;
import com.galmeto.basic.ws.util.FileUtil;
import com.galmeto.basic.ws.util.Logs;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class PomeloSocket extends WebSocketClient implements HeartBeatEvent {

    private IPomeloSocketListener socketListener;

    private FileUtil fileUtil;

    private Context context;

    private String tag;

    private HeartBeatMgr heartBeatMgr;

    /**
     * The constructor is protected, so instances come from subclasses or this package, and no URI
     * is set here.
     */
    protected PomeloSocket() {
        super((URI) null);
    }

    private void initHandshake() {
        // TextUtils.isEmpty is true for both null and "", so a missing cache also sends version
        // "0".
        String protos = fileUtil.readProtos(context);
        if (TextUtils.isEmpty(protos))
            sendHandshake("0");
        else {
            try {
                JSONObject jsonObject = new JSONObject(protos);
                // The cached protos are loaded before the handshake goes out; a cache that does not
                // parse falls back to version "0".
                String version = jsonObject.getString("version");
                ProtoBuf.getInstance().setDecodeProtos(jsonObject.getJSONObject("protos"));
                sendHandshake(version);
            } catch (JSONException e) {
                e.printStackTrace();
                sendHandshake("0");
            }
        }
    }

    private void handleHandshakeResponse(final String handshakeResStr){
        Logs.v(tag, handshakeResStr);
        JSONObject handshakeRes = null;
        try {
            // A response that does not parse goes to the catch below, which also closes the socket
            // and reports the error, so onOpen never fires for it.
            handshakeRes = new JSONObject(handshakeResStr);
            // Only code 200 with protos updates the decoders and the cache. onOpen is called only
            // for code 200; any other code closes the connection and reports an error.
            if(handshakeRes.optInt("code") != 200){
                this.close();
                if(this.socketListener != null)
                    this.socketListener.onError(new Exception(handshakeResStr));
                return;
            }
            // The server may leave out protos, in which case the decoders set from the cache stay
            // in use. The full response text is saved, not only the protos object, and
            // initHandshake reads the top-level version and protos keys from that cache.
            if(handshakeRes.has("protos")){
                ProtoBuf.getInstance().setDecodeProtos(handshakeRes.getJSONObject("protos"));
                //save the local protos file
                fileUtil.saveProtos(handshakeResStr);
            }
            if(this.socketListener != null)
                this.socketListener.onOpen();
        } catch (JSONException e) {
            e.printStackTrace();
            this.close();
            if(this.socketListener != null)
                this.socketListener.onError(e);
        }
    }

    /**
     * The handshake goes out as a plain text frame, not a binary package. A failing put is only
     * logged, and the partial object is still sent.
     */
    private void sendHandshake(final String version){
        JSONObject handshake = new JSONObject();
        try {
            handshake.put("MsgTag", 10020100);
            handshake.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logs.v(tag, "handshake-->" + handshake.toString());
        this.send(handshake.toString());
    }

    @Override
    public void onPongTimeout() {
        Logs.d(tag, "onPongTimeOut");
        this.close();
        // The listener is kept so the close callback still reaches it.
        if(heartBeatMgr != null)
            heartBeatMgr.stop();
    }

    /**
     * Close and error callbacks are passed on as they are. After release they are dropped, because
     * the listener is null.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
         if (this.socketListener != null)
             this.socketListener.onClose(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        if (this.socketListener != null)
            this.socketListener.onError(ex);
    }

    @Override
    public void onMessage(String message) {
        Logs.v(tag, "文本帧-->" + message);
        if(this.socketListener != null)
            this.socketListener.onMessage(message);
    }

    /**
     * Opening the WebSocket alone does not report onOpen to the listener; that waits for the
     * handshake reply.
     */
    @Override
    public void onOpen(ServerHandshake handshakedata) {
		this.initHandshake();
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        super.onWebsocketPing(conn, f);
        Logs.d(tag + "-->PING", f.toString());
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        // super is not called here. Pongs go to the heartbeat manager if one exists; before the
        // first type 3 package they are only logged.
        if (heartBeatMgr != null)
            heartBeatMgr.onPong();
        Logs.d(tag + "-->PONG", f.toString());
    }

    @Override
    public void onPing(Framedata f) {
        // The heartbeat's own ping goes out as it is; onWebsocketPing answers the server's pings.
        sendFrame(f);
        Logs.d(tag + "-->PING", f.toString());
    }

    /**
     * Drops the listener, so later callbacks go nowhere, and stops the heartbeat. The connection
     * itself is not closed here.
     */
    public void release(){
        if (this.socketListener != null)
            this.socketListener = null;
        if(heartBeatMgr != null)
            heartBeatMgr.stop();
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        try {
            PomeloPackage.Package pkgData = PomeloPackage.decode(bytes.array());
            Logs.v(tag, "type->" + pkgData.getType());
            String binaryMsg = null;
            // 1:握手 2:文本数据 3:心跳 4:protobuf数据
            switch (pkgData.getType()) {
                case 1:
                    binaryMsg = new String(pkgData.getBody(), "utf-8");
                    handleHandshakeResponse(binaryMsg);
                    break;
                case 2:
                    binaryMsg = new String(pkgData.getBody(), "utf-8");
                    if (this.socketListener != null)
                        this.socketListener.onMessage(binaryMsg);
                    break;
                case 3:
                    binaryMsg = new String(pkgData.getBody(), "utf-8");
                    // Each heartbeat package builds a new manager from its body, and that manager
                    // replaces any earlier one in heartBeatMgr.
                    heartBeatMgr = new HeartBeatMgr(binaryMsg, this);
                    break;
                case 4:
                    PomeloMessage.Message resMessage = PomeloMessage.decode(pkgData.getBody());
                    // Decoding uses the protos set from the cache or the handshake response, so
                    // type 4 packages depend on that step having run.
                    binaryMsg = ProtoBuf.getInstance().decode(resMessage.getRoute(), resMessage.getBody());
                    if (this.socketListener != null)
                        this.socketListener.onMessage(binaryMsg);
                    break;
                // Unknown types are ignored and are logged with a null message.
                default:
                    break;
            }
            Logs.v(tag, "Binary帧-->" + binaryMsg);
        } catch (PomeloException | com.galmeto.basic.pomelo.utils.json.JSONException | UnsupportedEncodingException e) {
            // Decode, JSON and encoding failures go to onError but leave the connection open.
            e.printStackTrace();
            if (this.socketListener != null)
                this.socketListener.onError(e);
        }
    }

}
