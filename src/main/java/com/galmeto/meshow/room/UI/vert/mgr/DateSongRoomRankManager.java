/*
 * Song-room version of the date rank manager. It fills the charm and rich lists from two
 * song-specific HTTP requests keyed by the room's user id, and builds a DateSongRoomRankPop whose
 * clean action opens a confirmation dialog. It also restores the empty-state views on pause and
 * destroy. A confirmed clean posts CleanRankReq and closes the rank pop when the server reports
 * success.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.ResultInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.rank.DateSongRoomRankPop;
import com.galmeto.meshow.room.rank.RoomDateRankPop;
import com.galmeto.meshow.room.sns.req.CleanRankReq;
import com.galmeto.meshow.room.sns.req.SongDailyHostCharmRankReq;
import com.galmeto.meshow.room.sns.req.SongHostRichRankReq;

import java.util.ArrayList;

public class DateSongRoomRankManager extends DateRoomRankManager {

    /**
     * Field initializers run after the superclass constructor returns, so rootView must already be
     * set there for this lookup to find the view.
     */
    private CircleImageView civHead = rootView.findViewById(R.id.civ_head);
    private TextView tvNone;
    private ImageView ivNone;

    public DateSongRoomRankManager(View rootView, Context context, RoomListener.RoomRankListener listener,
                                   RoomListener.RoomAudienceListener audienceListener,
                                   CustomProgressDialog customProgressDialog,
                                   BaseKKFragment fragment, RoomPopStack stack) {
        super(rootView, context, listener, audienceListener, customProgressDialog, fragment, stack);

        civHead.setBorderWidth(Util.dip2Px(1));
        tvNone = this.rootView.findViewById(R.id.tv_none);
        ivNone = this.rootView.findViewById(R.id.iv_none);
    }

    @Override
    protected void sendUserMessage() {
        // A failed request or a null list leaves the shown charm list as it is.
        SongDailyHostCharmRankReq req = new SongDailyHostCharmRankReq(context, parser -> {
            if (parser.isSuccess()) {
                ArrayList<RoomMember> list = parser.charmRankList;
                if (list != null) {
                    setCharmList(list);
                }
            }
        }, roomInfo.getUserId(), 1);

        HttpTaskManager.getInstance().submit(req);
    }

    @Override
    protected void sendMemberListRequest() {
        // The rich list follows the same pattern: only a successful, non-null result replaces it.
        SongHostRichRankReq req = new SongHostRichRankReq(context, parser -> {
            if (parser.isSuccess()) {
                ArrayList<RoomMember> list = parser.richRankList;
                if (list != null) {
                    postUpdateRichList(list);
                }
            }
        }, roomInfo.getUserId());
        HttpTaskManager.getInstance().submit(req);
    }

    @Override
    protected RoomDateRankPop createRankPop() {
        // War content is ignored in landscape or while the anchor is live; the rank listener is
        // cast to DateSongRoomRankListener, so a listener of another type fails here with
        // ClassCastException.
        boolean isIgnoreWar = isHorizontal() || anchorLive;
        return new DateSongRoomRankPop(context, rootView, fragment, isIgnoreWar, audienceListener, (RoomListener.DateSongRoomRankListener) rankListener, () -> showCleanDialog());
    }

    @Override
    public void destroy() {
        super.destroy();
        // Pause and destroy both end by restoring the empty-state views after the base teardown.
        resetEmptyView();
    }

    public void refresh() {
        // Re-issues both rank requests; each updates its own list when its answer arrives, in
        // either order.
        sendUserMessage();
        sendMemberListRequest();
    }

    @Override
    public void pause() {
        super.pause();
        resetEmptyView();
    }

    private void resetEmptyView() {
        civHead.setVisibility(View.GONE);
        tvNone.setText(ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.rank_none_tip));
        ivNone.setBackgroundResource(com.galmeto.meshow.room.R.drawable.rank_none_bg);
    }

    /**
     * 显示榜单清理弹窗
    * */
    public void showCleanDialog() {
        new KKDialog.Builder(context)
                .setMessage(R.string.clean_rank_tip)
                .setPositiveButton(dialog -> requestClean())
                .create2()
                .show();
    }

    private void requestClean() {
        //网络请求
        if (roomInfo != null) {
            CleanRankReq task = new CleanRankReq(context, roomInfo.getUserId(), parser -> {
                if (parser.isSuccess()) {
                    ResultInfo resultInfo = (ResultInfo) parser.getValue();
                    // The pop is hidden and dismissed only when the parsed ResultInfo is present
                    // and its result flag is true; any other answer leaves it open.
                    if (resultInfo != null && resultInfo.result) {
                        hideRankPop();
                        dismissRankPop();
                    }
                }
            });
            HttpTaskManager.getInstance().submit(task);
        }
    }
}
