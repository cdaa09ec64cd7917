/*
 * Fetches the current ranking season info once at construction, and the current user's ladder
 * match record on demand, handing both to a RoomPKRankListener. Season state lives in seasonLoaded
 * and seasonInfo, and the query methods return false until a response has set seasonLoaded. Match
 * records are requested only when the current user is an actor, and a response is forwarded only
 * if the requested id is still the current user.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetCurrentSeasonInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetMyLadderMatchRecordReq;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;

public class RoomPKRankManager extends BaseMeshowVertManager {

    private boolean seasonLoaded = false;
    private CurrentSeasonInfo seasonInfo;
    private RoomListener.RoomPKRankListener listener;
    private String cachedKey = "";
    private Context context;

    public RoomPKRankManager(Context context, RoomListener.RoomPKRankListener listener) {
        this.context = context;
        this.listener = listener;
        // The request starts in the constructor, so onSeasonInfo can arrive at any time after
        // construction, even before other setup by the owner.
        requestSeasonInfo();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }


    /**
     * 获取我的匹配信息
     */
    private void requestMatchRecord(final long userId) {
        // Non-actors get no request and no callback.
        if (!CommonSetting.getInstance().isActor()) return;

        HttpTaskManager.getInstance().submit(new GetMyLadderMatchRecordReq(context, userId, new IHttpCallback<ObjectValueParser<UserRankMatchInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserRankMatchInfo> result) throws Exception {

                // A response for an id that is no longer the current user is dropped, as is any
                // unsuccessful result.
                if (result.isSuccess() && userId == CommonSetting.getInstance().getUserId()) {
                    if (null != listener) {
                        listener.onRankMatch(result.getValue());
                    }
                }
            }
        }));
    }

    /**
     * 更新我的匹配信息
     */
    public void refreshMatchRecord() {
        requestMatchRecord(CommonSetting.getInstance().getUserId());
    }

    public boolean isSeasonLoaded() {
        return seasonLoaded;
    }

    /**
     * Requires a loaded season and a non-null info. Before the first response, or after the
     * 10001001 result code, this is false.
     */
    public boolean isLastDayOfSession() {
        return this.isSeasonLoaded() && seasonInfo != null && seasonInfo.isSessionLastDay;
    }

    public boolean isSeasonActive() {
        return this.isSeasonLoaded() && seasonInfo != null && !seasonInfo.isSeasonEnd();
    }

    public void requestSeasonInfo() {
        HttpTaskManager.getInstance().submit(new GetCurrentSeasonInfoReq(context, new IHttpCallback<ObjectValueParser<CurrentSeasonInfo>>() {
            @Override
            public void onResult(ObjectValueParser<CurrentSeasonInfo> result) throws Exception {
                // Loaded is set before the result is inspected. A failure with any other code
                // still counts as loaded and keeps the previous seasonInfo, which is null on the
                // first call. Code 10001001 resets both fields, and the listener is notified in
                // every case, possibly with null.
                seasonLoaded = true;
                if (result.isSuccess()) {
                    seasonInfo = result.getValue();
                } else if (result.getResultCode() == 10001001L) {
                    seasonLoaded = false;
                    seasonInfo = null;
                }
                if (listener != null) {
                    listener.onSeasonInfo(seasonInfo);
                }
            }
        }));
    }

    public CurrentSeasonInfo getSeasonInfo() {
        return seasonInfo;
    }
}
