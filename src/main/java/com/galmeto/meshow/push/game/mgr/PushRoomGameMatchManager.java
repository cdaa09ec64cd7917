/*
 * Keeps the broadcaster's match-game video surface laid out and runs a start/stop request step
 * that toggles the push side's microphone and room status. Each user's SurfaceView is put in
 * pkVideoLayout and tracked in childViews by user id. It is shown as a small box at the bottom
 * centre while the match state is 4 to 6, and by its region otherwise. View changes are posted to
 * pkVideoLayout's queue so they run in call order on its thread. Start and stop requests are
 * deduplicated by the last (user id, room source) pair, and applied responses are spaced by
 * lastResponseTime.
 */
package com.galmeto.meshow.push.game.mgr;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.http.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChannelIdReq;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.room.IFrag2PushMainAction;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.game.dice.RoomGameMatchManager;
import com.galmeto.meshow.room.struct.CommonGameInfo;

import java.util.HashMap;

/**
 * 开播端游戏匹配管理 <br/>
 */
public class PushRoomGameMatchManager extends RoomGameMatchManager {

    private final static String logTag = PushRoomGameMatchManager.class.getSimpleName();

    /**
     * Listener callbacks are fired from inside runnables posted to pkVideoLayout, after the view
     * change they report.
     */
    public interface IPushRoomGameMatchListener extends RoomGameMatchManager.IRoomGameMatchListener {
        void onUserViewAdded();

        void onViewsCleared();
    }

    /**
     * Maps user id to the surface added for it. addUserView keeps earlier entries even though the
     * layout shows only the newest surface. The layout methods look up the second seat's surface
     * here.
     */
    protected HashMap<Long, View> childViews = new HashMap<>();

    /**
     * Time the last response was applied. It starts at 0, so the first successful response is
     * applied at once.
     */
    protected long lastResponseTime;

    public PushRoomGameMatchManager(Context context,
                                    ICommonAction commonAction,
                                    View rootView,
                                    IPushRoomGameMatchListener listener) {
        super(context, commonAction, rootView, listener);
    }

    /**
     * Static, so it is computed once when the class loads and later changes to
     * Global.videoTopOffset are not seen.
     */
    private static final int surfaceTopMargin = Util.dpToPx2(302.0F) + Global.videoTopOffset;

    private void layoutCenterBottomDelayed() {
        applyCenterBottomLayout();
    }

    /**
     * Together with lastUserId, holds the pair from the last request sent. resetConfluenceState
     * restores these starting values.
     */
    private int lastRoomSource = 9;

    private long lastUserId;

    class ConfluenceInfo{
        String appId;
        String channelId;
        int roomSource;
        long userId;
        boolean confluenceStart;
    }

    /**
     * Holds the newest accepted response, so a delayed confluenceRunnable applies the latest data
     * rather than the one present when it was posted.
     */
    private ConfluenceInfo confluenceInfo;

    private Runnable confluenceRunnable = new Runnable() {
        @Override
        public void run() {
            applyConfluenceInfo(confluenceInfo);
        }
    };

    private void requestConfluenceInfo(long userId, int roomSource,boolean confluenceStart) {
        // The same pair twice in a row sends only one request. The pair is saved before any reply,
        // so a failed request still blocks a retry of that pair until resetConfluenceState or a
        // different pair comes along.
        if (userId <= 0 || (lastRoomSource == roomSource && lastUserId == userId)) {
            return;
        }
        lastRoomSource = roomSource;
        lastUserId = userId;
        GetChannelIdReq getChannelIdReq = new GetChannelIdReq(context, userId, roomSource, new IHttpCallback<ChannelIdParser>() {
            @Override
            public void onResult(ChannelIdParser channelIdParser) throws Exception {
                if (channelIdParser.isSuccess()) {
                    // Stale replies are dropped: a start reply needs a match state other than -1,
                    // and a stop reply needs exactly -1.
                    if ((confluenceStart && getMatchState() != -1) || (!confluenceStart && getMatchState() == -1)) {

                        confluenceInfo = new ConfluenceInfo();
                        confluenceInfo.appId = channelIdParser.getAppId();
                        confluenceInfo.channelId = channelIdParser.getChannelId();
                        confluenceInfo.userId = userId;
                        confluenceInfo.roomSource = roomSource;
                        confluenceInfo.confluenceStart = confluenceStart;
                        Log.logVerbose(logTag, "requestAppIdAndChannelId---onResponse---appId = " + confluenceInfo.appId + "  channelId = " + confluenceInfo.channelId + "  roomSource = " + confluenceInfo.roomSource + "  userId = " + confluenceInfo.userId);
                        // Cancels any pending application so that only the newest response is
                        // applied.
                        handler.removeCallbacks(confluenceRunnable);
                        // Applications are kept at least 1500 ms apart. For example, if the last
                        // one ran 400 ms ago the wait is 1100 ms, and if it ran 1450 ms ago the
                        // computed 50 ms is raised to 100 ms.
                        if (Math.abs(lastResponseTime - System.currentTimeMillis()) > 1500) {
                            confluenceRunnable.run();
                        } else {
                            long time = 1500 - Math.abs(lastResponseTime - System.currentTimeMillis());
                            handler.postDelayed(confluenceRunnable, time < 100 ? 100 : time);
                        }
                    }
                }
            }
        });
        HttpTaskManager.getInstance().submit(getChannelIdReq);
    }

    /**
     * For a start, this reports the user id and room source to updateRoomStatus and enables the
     * mic. For a stop, it only disables the mic. Either way it records the time for the 1500 ms
     * spacing.
     */
    private void applyConfluenceInfo(ConfluenceInfo confluenceInfo1) {
        if(confluenceInfo1 == null){
            return;
        }
        String appId = confluenceInfo1.appId;
        String channelId = confluenceInfo1.channelId;
        Log.logDoTaskMsgIn(logTag, "onResponse appId ** " + appId + " channelId = " + channelId + " roomSource = " + confluenceInfo1.roomSource + " userId = " + confluenceInfo1.userId);
        if (commonAction != null && commonAction instanceof IFrag2PushMainAction) {
            if (confluenceInfo1.confluenceStart) {
                ((IFrag2PushMainAction) commonAction).updateRoomStatus(confluenceInfo1.userId, confluenceInfo1.roomSource, 0);
                ((IFrag2PushMainAction) commonAction).setMicEnabled(true);
                // In match states 4 to 6 the bottom-centre layout is reapplied 700 ms later.
                if (getMatchState() > 3 && getMatchState() < 7) {
                    handler.postDelayed(() -> {
                        layoutCenterBottomDelayed();
                    }, 700);
                }
            } else {
                ((IFrag2PushMainAction) commonAction).setMicEnabled(false);
            }
        }
        lastResponseTime = System.currentTimeMillis();
    }

    @Override
    public boolean isLayoutRatioValid() {
        return true;
    }

    /**
     * This field initializer runs after the superclass constructor returns, so it relies on view
     * having been set by then.
     */
    private RelativeLayout pkVideoLayout = view.findViewById(R.id.pk_video_layout);

    /**
     * The surface is placed in a fixed 61 by 91 dp box with its left edge at the screen's centre
     * line. The LayoutParams are cast, so the surface must already sit in a RelativeLayout.
     */
    private void layoutSurfaceCenterBottom(SurfaceView surfaceV) {
        if (surfaceV == null) {
            return;
        }

        RelativeLayout.LayoutParams surfaceCenterBottomParams = (RelativeLayout.LayoutParams) surfaceV.getLayoutParams();
        surfaceCenterBottomParams.width = Util.dpToPx2(61.0F);
        surfaceCenterBottomParams.height = Util.dpToPx2(91.0F);
        surfaceCenterBottomParams.topMargin = surfaceTopMargin;
        surfaceCenterBottomParams.leftMargin = Global.screenWidth / 2;

        Log.logVerbose(logTag, "surfaceCenterBottomParams---params.width = " + surfaceCenterBottomParams.width + "  params.height = " + surfaceCenterBottomParams.height + "  params.topMargin = " + surfaceCenterBottomParams.topMargin + "  params.leftMargin = " + surfaceCenterBottomParams.leftMargin);

        surfaceV.setLayoutParams(surfaceCenterBottomParams);
    }

    /**
     * Region fractions scale against screen width horizontally and a 4:3 area of height
     * screenWidth*3/4 vertically. For example, with a 1080 px screen, a region of x 0.5, y 0,
     * width 0.5, height 1 gives 540 by 810 at left 540. Without a region the surface fills that
     * same right half. surfaceV is not null-checked here, so callers must pass a non-null surface.
     */
    private void layoutSurfaceByRegion(SurfaceView surfaceV, long uid) {
        int maxPKHeight = (int) (Global.screenWidth * 3.0f / 4);
        Region region = getRegion(uid);

        RelativeLayout.LayoutParams surfaceRegionParams = (RelativeLayout.LayoutParams) surfaceV.getLayoutParams();
        //刷新布局
        if (region != null) {
            surfaceRegionParams.width = (int) (region.width * Global.screenWidth);
            surfaceRegionParams.height = (int) (region.height * maxPKHeight);
            surfaceRegionParams.topMargin = Global.videoTopOffset + (int) (region.y * maxPKHeight);
            surfaceRegionParams.leftMargin = (int) (region.x * Global.screenWidth);
        } else {
            surfaceRegionParams.width = Global.screenWidth / 2;
            surfaceRegionParams.height = Global.screenWidth * 3 / 4;
            surfaceRegionParams.topMargin = Global.videoTopOffset;
            surfaceRegionParams.leftMargin = Global.screenWidth / 2;
        }

        Log.logVerbose(logTag, "surfaceRegionParams---params.width = " + surfaceRegionParams.width + "  params.height = " + surfaceRegionParams.height + "  params.topMargin = " + surfaceRegionParams.topMargin + "  params.leftMargin = " + surfaceRegionParams.leftMargin);

        surfaceV.setLayoutParams(surfaceRegionParams);
    }

    /**
     * The clear is posted rather than done at once, so view changes queued earlier still run
     * first.
     */
    public void clearAllViews() {
        Log.logVerbose(logTag, "removeAllView");
        if (childViews == null || pkVideoLayout == null) {
            return;
        }
        pkVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                    if (childViews != null) {
                        childViews.clear();
                    }
                    if (pkVideoLayout != null) {
                        pkVideoLayout.removeAllViews();
                    }
                    if (listener != null) {
                        ((IPushRoomGameMatchListener)listener).onViewsCleared();
                    }
            }
        });
    }

    @Override
    public void onMatchStateChanged(int matchState) {
        super.onMatchStateChanged(matchState);
        // Relayout waits for the layout's queue: states 4 to 6 get the bottom-centre box, and
        // every other state gets the region layout.
        pkVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                if (matchState > 3 && matchState < 7) {
                    applyCenterBottomLayout();
                } else {
                    layoutCurrentUserSurface();
                }
            }
        });

    }

    /**
     * Switches the push side to full screen, then places the second seat's surface by region. Any
     * exception is printed and swallowed.
     */
    public void layoutCurrentUserSurface() {
        try {
            if (commonAction != null && commonAction instanceof IFrag2PushMainAction) {
                ((IFrag2PushMainAction) commonAction).switchFullScreen();
            }
            if (getSecondSeat() != null && childViews != null) {
                SurfaceView surfaceV = (SurfaceView) childViews.get(getSecondSeat().userId);
                if(surfaceV != null){
                    layoutSurfaceByRegion(surfaceV, getSecondSeat().userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendGameIdMessage() {
        //gameInfo不为空且匹配状态为0时，发gameId
        if (commonAction != null && gameInfo != null && getMatchState() == 0) {
            commonAction.onTitleChanged(SocketMessagFormer.formGameOnlyMessageB(gameInfo.gameId));
        }
    }


    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        super.setRoomInfo(roomInfo);
    }

    /**
     * Makes the next start or stop request go through even for the same user and source.
     */
    public void resetConfluenceState() {
        lastRoomSource = 9;
        lastUserId = 0;
    }

    /**
     * Each call replaces whatever the layout shows with this surface, then records it in
     * childViews and wires its tap.
     */
    public void addUserView(long userId, SurfaceView surfaceV) {
        Log.logVerbose(logTag, "addView---surfaceV = " + surfaceV + "  userId = " + userId);
        if (surfaceV == null) {
            return;
        }
        if (pkVideoLayout != null) {
            pkVideoLayout.post(new Runnable() {
                @Override
                public void run() {
                    pkVideoLayout.removeAllViews();
                    pkVideoLayout.addView(surfaceV);

                    if (getMatchState() > 3 && getMatchState() < 7) {
                        layoutSurfaceCenterBottom(surfaceV);
                    } else {
                        layoutSurfaceByRegion(surfaceV, userId);
                    }
                    if (listener != null) {
                        ((IPushRoomGameMatchListener)listener).onUserViewAdded();
                    }
                    if (childViews != null) {
                        childViews.put(userId, surfaceV);
                    }

                    surfaceV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps select the seat only in states 0 to 3 or above 6, so they are
                            // ignored during 4 to 6 and in negative states.
                            if (listener != null && (getMatchState() >= 0 && getMatchState() <= 3 || getMatchState() > 6)) {
                                listener.onSeatSelected(userId);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Passes the box's top margin to setCountdown, then moves the second seat's surface into the
     * box. A missing surface is a no-op because layoutSurfaceCenterBottom checks for null.
     */
    public void applyCenterBottomLayout() {
        try {
            if (commonAction != null && commonAction instanceof IFrag2PushMainAction) {
                ((IFrag2PushMainAction) commonAction).setCountdown(surfaceTopMargin);
            }
            if (getSecondSeat() != null && childViews != null) {
                SurfaceView view = (SurfaceView) childViews.get(getSecondSeat().userId);
                layoutSurfaceCenterBottom(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGameInfo(CommonGameInfo gameInfo) {
        super.setGameInfo(gameInfo);
        // A null game info still reaches the superclass. After that it only returns, leaving views
        // and the request state untouched.
        if (gameInfo == null) {
            return;
        }
        clearAllViews();
        // The game's channelId is passed in as the id that requestConfluenceInfo treats as the
        // user id.
        startConfluence(gameInfo.channelId);
    }

    public void removeUserView(long uid) {
        Log.logDoTaskMsgIn(logTag, "removeView  uid = " + uid + " mChildViews = " + childViews + " pkVideoLayout = " + pkVideoLayout);
        if (childViews == null || pkVideoLayout == null) {
            return;
        }
        pkVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                    // If the uid is mapped but its view is no longer a child (for example, after
                    // addUserView replaced it), the entry is dropped without notifying the
                    // listener.
                    if (childViews.containsKey(uid)) {
                        View surfaceV = childViews.remove(uid);
                        if (surfaceV != null && pkVideoLayout.indexOfChild(surfaceV) >= 0) {
                            Log.logDoTaskMsgIn(logTag, "removeView  2 remove uid = " + uid);
                            pkVideoLayout.removeView(surfaceV);
                        } else {
                            return;
                        }
                        if (listener != null) {
                            ((IPushRoomGameMatchListener)listener).onViewsCleared();
                        }
                    }
            }
        });
    }


    @Override
    public void resetMatch() {
        super.resetMatch();
        if (roomInfo != null) {
            // Sends the stop request for the room owner's user id, then clears views on the UI
            // thread.
            stopConfluence(roomInfo.getUserId());
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                clearAllViews();
            }
        });
    }

    public void resetMatchOnUi() {
        postResetMatch();
    }


    /**
     * Uses room source 18 with the start flag. A repeat call with the same id is skipped until the
     * pair changes.
     */
    public void startConfluence(long confluenceChannelId) {
        Log.logVerbose(logTag, "startConfluence---userId = " + confluenceChannelId);
        requestConfluenceInfo(confluenceChannelId, 18,true);
    }

    public void stopConfluence(long private_channelId) {
        Log.logVerbose(logTag, "stopConfluence---userId = " + private_channelId);
        // Uses room source 9 with the stop flag. This follows the same dedupe rule, so a stop
        // after a start for the same id is sent because the source differs.
        requestConfluenceInfo(private_channelId, 9,false);
    }
}
