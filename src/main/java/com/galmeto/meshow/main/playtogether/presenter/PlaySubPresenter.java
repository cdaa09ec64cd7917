/*
 * Requests the data a play-together sub page shows and passes each result to a PlaySubView: room
 * lists for a column, the category of type 6, the user's ladder match record and the current
 * season info. Each method submits one request through HttpTaskManager and reacts only in its
 * callback. The methods share no state besides the application context kept by the constructor, so
 * they can be called in any order.
 */
package com.galmeto.meshow.main.playtogether.presenter;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetCurrentSeasonInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetMyLadderMatchRecordReq;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.PlaySubView;
import com.galmeto.meshow.room.sns.httpparser.PlayTogetherParser;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.sns.req.PlayTogetherReq;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.PlayTogetherBean;

import java.util.List;

public class PlaySubPresenter extends BasePresenter<PlaySubView> {
    /**
     * Stores the application context rather than the given one, so the presenter keeps no
     * reference to the caller's context; loadLadderRecord and loadSeasonInfo read this field
     * directly.
     */
    public PlaySubPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * sourceType only picks the CDN state and is not sent itself. A value of 3 or 6 requests
     * through the API, and any other value uses CDN_HAVE. start, end and filterType are passed in
     * that order in both branches.
     */
    public void loadColumnData(int sourceType, int start, int end, int filterType) {
        switch (sourceType) {
            case 3:
            case 6:
                HttpTaskManager.getInstance()
                        .submit(new ColumnDataReq(getContext(),
                                new IHttpCallback<RoomParser>() {
                                    @Override
                                    public void onResult(final RoomParser parser) {
                                        // Success hands the whole parser to the view, and failure
                                        // passes only its result code; the default branch below
                                        // reacts the same way.
                                        if (parser.isSuccess()) {
                                            getView().showRoomList(parser);
                                        } else {
                                            getView().showLoadError(parser.getResultCode());
                                        }
                                    }
                                }
                                , start
                                , ColumnItem.cdnState.API
                                , end
                                , filterType));
                break;
            default:
                HttpTaskManager.getInstance()
                        .submit(new ColumnDataReq(getContext(),
                                new IHttpCallback<RoomParser>() {
                                    @Override
                                    public void onResult(final RoomParser parser) {
                                        if (parser.isSuccess()) {
                                            getView().showRoomList(parser);
                                        } else {
                                            getView().showLoadError(parser.getResultCode());
                                        }
                                    }
                                }
                                , start
                                , ColumnItem.cdnState.CDN_HAVE
                                , end
                                , filterType));
                break;
        }
    }

    public void loadPlayTogetherCategory() {
        HttpTaskManager.getInstance().submit(new PlayTogetherReq(new IHttpCallback<PlayTogetherParser>() {
            @Override
            public void onResult(PlayTogetherParser object) {
                // Scans the category list in order and reports only the first non-null entry of
                // type 6, then returns; if none matches or the request fails, the view is not
                // called.
                if (object.isSuccess()) {
                    PlayTogetherBean bean = object.getPlayTogetherBean();
                    List<PlayTogetherBean.CataListBean> cataListBeans = bean.getCataList();
                    for (int i = 0; i < cataListBeans.size(); i++) {
                        PlayTogetherBean.CataListBean cataListBean = cataListBeans.get(i);
                        if (cataListBean != null && cataListBean.getType() == 6) {
                            getView().onCataSelected(cataListBean);
                            return;
                        }
                    }
                }
            }
        }));
    }

    public void loadLadderRecord() {
        // Only users marked as actors request their record, using their own user id; for everyone
        // else nothing is sent and showUserRank is not called.
        if (!CommonSetting.getInstance().isActor()) {
            return;
        }
        HttpTaskManager.getInstance()
                .submit(new GetMyLadderMatchRecordReq(context, CommonSetting.getInstance().getUserId(),
                        new IHttpCallback<ObjectValueParser<UserRankMatchInfo>>() {
                            @Override
                            public void onResult(ObjectValueParser<UserRankMatchInfo> object) throws Exception {
                                if (object.isSuccess()) {
                                    getView().showUserRank(object.getValue());
                                }
                            }
                        }));
    }

    public void loadSeasonInfo() {
        HttpTaskManager.getInstance()
                .submit(new GetCurrentSeasonInfoReq(context, new IHttpCallback<ObjectValueParser<CurrentSeasonInfo>>() {
                    @Override
                    public void onResult(ObjectValueParser<CurrentSeasonInfo> object) throws Exception {
                        // The value is read before the result check and passed to the view in both
                        // handled cases. Success gives showSeasonInfo(true, info), result code
                        // 10001001 gives showSeasonInfo(false, info), and any other code leaves
                        // the view untouched.
                        CurrentSeasonInfo info = object.getValue();
                        if (object.isSuccess()) {
                            getView().showSeasonInfo(true, info);
                        } else if (object.getResultCode() == 10001001) {
                            getView().showSeasonInfo(false, info);
                        }
                    }
                }));
    }
}
