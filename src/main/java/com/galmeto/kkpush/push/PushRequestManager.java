/*
 * Requests a room's push URL and socket URL through the shared HttpTaskManager and reports results
 * to one IPushRequestListener. Push-URL responses update a cached URL that getPushUrl returns, and
 * they can also answer a one-shot Callback1. Socket responses go only to the listener. The roomId
 * and cdnType held here feed every later request, and release clears the listener and the cache,
 * so later responses no longer reach the listener.
 */
package com.galmeto.kkpush.push;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.http.parser.GetRoomPushUrlParser;
import com.galmeto.kkcommon.sns.http.parser.GetRoomSocketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomSocketReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RoomPushUrlReq;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.PushSetting;

public class PushRequestManager {

    private final static String TAG = "PushRequestManager";
    private Context context;
    private IPushRequestListener listener;
    private long roomId;
    /**
     * Starting CDN type taken from PushSetting; setCdnType replaces it, and fetchPushUrl and
     * refreshPushUrl use it.
     */
    private int cdnType = PushSetting.getInstance().getIpConfigWay();
    private boolean autoRefresh = true;
    private String pushUrl;
    private String[] pushUrls;

    public PushRequestManager(Context context, long roomId, IPushRequestListener listener) {
        this.context = context;
        this.listener = listener;
        this.roomId = roomId;
    }

    private void setPushUrl(String url, int redirect, int cdnType) {
        // A null url leaves the previous cached URL in place; redirect and cdnType are accepted,
        // but only the url is stored.
        if (url == null) {
            return;
        }

        this.pushUrl = url;
        Log.logDoTaskMsgIn(TAG, "after setPushUrl   mPushUrl = " + pushUrl);
    }

    public void requestSocketUrl() {
        Log.logDoTaskMsgIn(TAG, "request SocketUrl mListener==null->" + (listener == null));
        if (listener != null)
            listener.onRequestStarted();
        // Submitted to the "BaseKKPushRoom" group, while push-URL requests use a plain submit.
        HttpTaskManager.getInstance().submitToGroup(new GetRoomSocketReq(context, roomId, new IHttpCallback<GetRoomSocketParser>() {
            @Override
            public void onResult(GetRoomSocketParser getRoomSocketParser) {
                Log.logHttpReturn(TAG, "==========1202  response SocketUrl");
                // A null parser produces no listener call at all.
                if (getRoomSocketParser != null) {
                    Log.logHttpReturn(TAG, "==========1202  response SocketUrl" + getRoomSocketParser.isSuccess());
                    // A non-zero code and an empty socket URL both count as errors; with code 0
                    // and an empty URL, onRequestError receives 0.
                    if (getRoomSocketParser.getResultCode() != 0 || TextUtils.isEmpty(getRoomSocketParser.socketUrl)) {
                        if (listener != null)
                            listener.onRequestError(getRoomSocketParser.getResultCode());
                    } else {
                        if (listener != null)
                            listener.onRequestAccepted(getRoomSocketParser.socketUrl);
                    }
                }
            }
        }), "BaseKKPushRoom");
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void resetPushUrl(boolean autoRefresh) {
        // Clearing first makes getPushUrl return null until a new response arrives, so
        // PushManager.startLive skips pushing meanwhile.
        this.pushUrl = null;
        refreshPushUrl();
        if (autoRefresh)
            requestSocketUrl();
    }

    public void setCdnType(int cdnType) {
        this.cdnType = cdnType;
        // Stores the type and immediately requests a URL with it.
        requestPushUrlForCdn(cdnType);
    }

    public void fetchPushUrl(Callback1<String> callback) {
        requestPushUrl(cdnType, callback);
    }

    public void refreshPushUrl() {
        requestPushUrlForCdn(cdnType);
    }

    public void release() {
        // Responses still in flight find a null listener and notify nobody; roomId -1 goes into
        // any request made afterwards.
        roomId = -1;
        listener = null;
        pushUrl = null;
        pushUrls = null;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void requestPushUrlForCdn(int cdnType) {
        requestPushUrl(cdnType, null);
    }

    public void requestPushUrl(int cdnType, Callback1<String> callback) {
        Log.logDoTaskMsgIn(TAG, "request requestPushUrl  222  cdnType = " + cdnType);
        HttpTaskManager.getInstance().submit(new RoomPushUrlReq(roomId, cdnType, 0, new IHttpCallback<GetRoomPushUrlParser>() {
            @Override
            public void onResult(GetRoomPushUrlParser getRoomPushUrlParser) throws Exception {
                // Only result code 0 counts as success; a success carrying a null stream URL still
                // calls back with null while the cache keeps its old value.
                if (getRoomPushUrlParser != null && getRoomPushUrlParser.getResultCode() == 0) {
                    String streamUrl = getRoomPushUrlParser.getStreamUrl();
                    int httpDnsRedirect = getRoomPushUrlParser.getRedirect();
                    // This local cdnType is the server-reported value and shadows the parameter;
                    // it only reaches setPushUrl and the log.
                    int cdnType = getRoomPushUrlParser.getCdnType();
                    setPushUrl(streamUrl, httpDnsRedirect, cdnType);
                    // On success the listener gets onRequestCancelled first, then the one-shot
                    // callback gets the URL.
                    if (listener != null)
                        listener.onRequestCancelled();
                    if (callback != null)
                        callback.invoke(streamUrl);

                    Log.logDoTaskMsgIn(TAG, "==========1202 onResponse requestPushUrl"
                            + " pushUrl = " + streamUrl + " redirect = " + httpDnsRedirect + " cdnType = " + cdnType);
                } else {
                    // A null parser skips the listener, but the callback is answered with null on
                    // every failure path.
                    if (listener != null && getRoomPushUrlParser != null)
                        listener.onRequestTimeout(getRoomPushUrlParser.getResultCode());
                    if (callback != null)
                        callback.invoke(null);
                    Log.logDoTaskMsgIn(TAG, "==========1202 onResponse requestPushUrl failed : "
                            + (getRoomPushUrlParser != null ? String.valueOf(getRoomPushUrlParser.getResultCode()) : "null parser"));
                }
            }
        }));
    }
}
