/*
 * Fetches a room's channel id, app id and engine type from /config/getAgoraInfo with a signed,
 * cacheable request, and offers static entry points that turn the parsed reply into a three-value
 * callback. fetchChannelId is the core: it builds a task through submitChannelIdTask and hands it
 * to HttpTaskManager, and when submit returns false it sleeps 50 ms on a KKThreadPool thread and
 * calls itself again. On a successful parse, local preference switches can override the engine
 * type before the callback runs.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKThreadPool;

public class GetChannelIdReq extends HttpTaskV2ErrorToast<ChannelIdParser> {

    @HttpParam
    public long roomId;
    @HttpParam
    public int roomSource;
    @HttpParam
    public int useEngineType;

    /**
     * This constructor leaves useEngineType at 0; submitChannelIdTask uses the four-argument
     * constructor instead and passes 3.
     */
    public GetChannelIdReq(Context context, long roomId, int roomSource, IHttpCallback<ChannelIdParser> cb) {
        super(context, cb);
        this.roomId = roomId;
        this.roomSource = roomSource;
    }

    @Override
    public ChannelIdParser createParser() {
        return new ChannelIdParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/config/getAgoraInfo";
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }


    /**
     * Keeps retrying until submit accepts the task; each retry waits 50 ms on a pool thread, and
     * an interrupt during the sleep ends the retry chain without calling cb.
     */
    public static void fetchChannelId(Context context, long roomId, int roomSource, Callback3<String, String, Integer> cb) {
        boolean success = submitChannelIdTask(context, roomId, roomSource, cb);
        // 提交失败时稍后重试
        if (!success) {
            KKThreadPool.getInstance().execute(() -> {
                try {
                    Thread.sleep(50);
                    fetchChannelId(context, roomId, roomSource, cb);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public static void request(Context context, long roomId, int roomSource, Callback3<String, String, Integer> cb) {
        fetchChannelId(context, roomId, roomSource, cb);
    }

    /**
     * A null callback only fetches the channel, the result is dropped.
     */
    public static void requestChannelId(Context context, long roomId, int roomSource, Callback3<String, String, Integer> cb) {
        // A do-nothing callback replaces null because the success branch in submitChannelIdTask
        // calls cb.accept without a null check.
        fetchChannelId(context, roomId, roomSource, cb != null ? cb : (channelId, appId, engineType) -> {
        });
    }

    private static boolean submitChannelIdTask(Context context, long roomId, int roomSource, Callback3<String, String, Integer> cb) {
        GetChannelIdReq task = new GetChannelIdReq(context, roomId, roomSource, 3, parser -> {
            // A failed parse never reaches cb, so callers get no callback on error.
            if (parser.isSuccess()) {
                boolean forceUrtc = KKSpUtil.getSp().getBoolean("forceUrtc", false);
                int forceKKRtc = KKSpUtil.getSp().getBoolean("forceAgora", false) ? 1 : 0;
                //强制URTC > 强制Agora > 接口返回
                int engineType = forceUrtc ? 2 : (forceKKRtc>0 ? forceKKRtc : parser.getEngineType());
                cb.accept(parser.getChannelId(), parser.getAppId(), engineType);
            }
        });
        // The boolean result drives the retry in fetchChannelId.
        return HttpTaskManager.getInstance().submit(task);
    }

    public GetChannelIdReq(Context context, long roomId, int roomSource, int useEngineType, IHttpCallback<ChannelIdParser> cb) {
        super(context, cb);
        this.roomId = roomId;
        this.roomSource = roomSource;
        this.useEngineType = useEngineType;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        // useEngineType is not compared, so two tasks for the same roomId and roomSource are equal
        // whatever engine type they carry; hashCode uses the same fields so equal tasks hash
        // alike.
        GetChannelIdReq that = (GetChannelIdReq) o;

        if (roomId != that.roomId) return false;
        return roomSource == that.roomSource;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + roomSource;
        return result;
    }
}
