/*
 * Extends the room multi-PK manager for the pushing side. It lays out PK video surfaces in a
 * container, reports mute lists and member departures to a push listener, and sends PK status
 * changes to the push main action. Video views are kept in a map keyed by user id, and every view
 * change is posted through runOnMain. Status 18 goes out from applyPkInfo or refreshPkView when
 * the PK info has a positive duration and base info. Link end and status one/two send status 9
 * while the listener reports PK active. Every updatePkState call first clears all videos.
 */
package com.galmeto.meshow.push.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.MultiPKInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.room.IFrag2PushMainAction;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.sns.http.req.MultiPKMuteVolumeReq;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomMultiPKManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;

public class PushRoomMultiPKManager extends RoomMultiPKManager {

    public interface PushMultiPKListener {

        void onVideoStateChanged(boolean local, int userId, boolean sucess);

        void onMembersUpdated(ArrayList<Long> mutedUserId);

        /**
         * Decides which path sends status 18 or 9: applyPkInfo only starts when this returns
         * false, while link end and status one/two only send 9 when it returns true.
         */
        boolean isPkActive();
    }

    private PushMultiPKListener pushListener;

    // used by pk surface view
    protected HashMap<Long, View> videoViews = new HashMap<>();

    private RelativeLayout container;

    /**
     * Starts at 2. It is replaced by the PK stage (pkInfo.mode) whenever PK info with a positive duration is
     * applied, and is reused by the status-9 calls.
     */
    private int pkStage = 2;

    public PushRoomMultiPKManager(Context context, View rootView, long ownerId,
                                  ICommonAction commonAction, RoomListener.RoomMultiPKListener listener,
                                  PushMultiPKListener pushListener) {
        super(context, rootView, ownerId, commonAction, listener);
        this.pushListener = pushListener;
        container = this.rootView.findViewById(R.id.pk_video_container);
    }

    /**
     * Ignored unless the base class reports a PK status, so surfaces that arrive outside PK are
     * never shown.
     */
    public void showVideo(long userId, SurfaceView view) {
        if (view == null) {
            return;
        }
        if (!hasPkStatus()) {
            return;
        }
        runOnMain(() -> placeVideoView(view, userId));
    }

    public void removeVideo(long userId) {
        if (videoViews == null || container == null) {
            return;
        }
        runOnMain(() -> removeVideoViewById(userId));
    }

    public void clearAllVideos() {
        if (videoViews == null || container == null) {
            return;
        }
        runOnMain(this::clearViews);
    }

    /**
     * Height follows the template aspect ratio, for example screenWidth 1080 with pw 9 and ph 8
     * gives 960, the same as the 8/9 fallback. Region values are fractions, so x 0.5 and width 0.5
     * give leftMargin 540 and width 540.
     */
    private void placeVideoView(SurfaceView surfaceView, long userId) {
        if (container == null) {
            return;
        }
        // Added only when it has no parent, because adding a view that already has a parent
        // throws; a tracked surface is repositioned instead.
        if (surfaceView.getParent() == null) {
            container.addView(surfaceView);
        }

        // calculate size and position of pk video
        MicTemplateManager.Template template = getTemplate();
        int height;
        if (template != null) {
            height = (int) (screenWidth * template.ph * 1.0F / template.pw);
        } else {
            height = (int) (screenWidth * 8.0F / 9.0F);
        }

        Region region = findRegion(userId);
        // The cast relies on RelativeLayout params, which the container supplies when it adds a
        // view without params.
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        if (region != null) {
            layoutParams.width = (int) (region.width * screenWidth);
            layoutParams.height = (int) (region.height * height);
            layoutParams.topMargin = Global.topOffset + (int) (region.y * height);
            layoutParams.leftMargin = (int) (region.x * screenWidth);
        } else {
            layoutParams.width = Global.screenWidth / 2;
            layoutParams.height = height;
            layoutParams.topMargin = Global.topOffset;
            layoutParams.leftMargin = Global.screenWidth / 2;
        }
        surfaceView.setLayoutParams(layoutParams);
        if (videoViews.get(userId) == null) {
            videoViews.put(userId, surfaceView);
            surfaceView.setOnClickListener(v -> onVideoClicked(userId, v));
        }
    }

    private void onVideoClicked(long userId, View v) {
        if (roomListener != null) {
            roomListener.onUserSelected(userId);
        }
    }

    /**
     * Drops the map entry and detaches the view only if the container still holds it, so a view
     * already cleared by clearViews is skipped.
     */
    private void removeVideoViewById(long userId) {
        if (videoViews.containsKey(userId)) {
            View view = videoViews.remove(userId);
            if (view != null && container.indexOfChild(view) >= 0) {
                container.removeView(view);
            }
        }
    }

    @Override
    protected void showPkTip() {
        if (pkInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(pkInfo.title)) {
            Util.showToastOnUiThread(pkInfo.title);
        }
    }

    @Override
    protected void showStatusOneOrTwo(MultiPKInfo mixPkInfo) {
        super.showStatusOneOrTwo(mixPkInfo);

        if (pushListener != null && pushListener.isPkActive()) {
            // Passes ownerUserId as startTime and false, so only the mic is disabled and the stage
            // is not sent.
            updatePkState(ownerUserId, 9, false, pkStage);
        }
    }

    @Override
    protected void onPkFinished(MultiPKInfo pkInfo) {
        super.onPkFinished(pkInfo);
    }

    @Override
    protected void handleStatusThree(MultiPKInfo mixPkInfo) {
        super.handleStatusThree(mixPkInfo);
    }

    @Override
    protected void refreshPkView() {
        super.refreshPkView();

        // Compares against lastPkStatus so the start signal is sent only when the mode changes,
        // not on every refresh.
        if (pkInfo != null && (pkInfo.duration > 0 && pkInfo.baseInfo != null)
            && lastPkStatus != pkInfo.mode) {
            pkStage = pkInfo.mode;
            updatePkState(pkInfo.duration, 18, true, pkStage);
        }
    }

    @Override
    protected void applyPkInfo() {
        super.applyPkInfo();

        // Both this path and refreshPkView store the mode in pkStage before signalling, so later
        // status-9 calls reuse it.
        if (pkInfo != null && pkInfo.duration > 0 && pkInfo.baseInfo != null) {
            if (pushListener != null && !pushListener.isPkActive()) {
                pkStage = pkInfo.mode;
                updatePkState(pkInfo.duration, 18, true, pkStage);
            }
        }
    }

    /**
     * Videos are cleared in both branches; the flag only chooses between sending the room status
     * with the mic enabled and just disabling the mic. Nothing beyond clearing happens unless
     * commonAction is an IFrag2PushMainAction.
     */
    public void updatePkState(long startTime, int pkState, boolean clearVideo, int stage) {
        clearAllVideos();

        if (commonAction instanceof IFrag2PushMainAction) {
            if (clearVideo) {
                ((IFrag2PushMainAction) commonAction).updateRoomStatus(startTime, pkState, stage);
                ((IFrag2PushMainAction) commonAction).setMicEnabled(true);
            } else {
                ((IFrag2PushMainAction) commonAction).setMicEnabled(false);
            }
        }
    }

    public void onPkEvent(String method, int event) {

    }

    @Override
    protected void applyMutedUsers(ArrayList<Long> muters) {
        super.applyMutedUsers(muters);

        if (pushListener != null) {
            // Resets the local video state before reporting each muted user, so the listener
            // rebuilds its view from this list alone.
            pushListener.onVideoStateChanged(true, 0, false);

            if (muters != null && muters.size() > 0) {
                for (int i = 0; i < muters.size(); i++) {
                    long mutedUser = muters.get(i);
                    // The long id is narrowed to int for the callback.
                    pushListener.onVideoStateChanged(false, (int) mutedUser, true);
                }
            }

            // update members
            pushListener.onMembersUpdated(muters);
        }
    }

    /**
     * Only ids already in mutedUserIds are reported; the int is widened to long so the boxed
     * comparison in contains matches.
     */
    public void onMemberLeft(int id) {
        // only for users in the muted list
        if (mutedUserIds != null && mutedUserIds.size() > 0 && mutedUserIds.contains((long) id)) {
            if (pushListener != null) {
                pushListener.onVideoStateChanged(false, id, true);
            }
        }
    }

    @Override
    protected void handleLinkEnd(String content) {
        super.handleLinkEnd(content);
        if (pushListener != null && pushListener.isPkActive()) {
            updatePkState(ownerUserId, 9, false, pkStage);
        }
    }

    /**
     * Removes every child of the container, not only the tracked surfaces.
     */
    private void clearViews() {
        if (videoViews != null) {
            videoViews.clear();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    protected void onVolumeChanged(boolean mute, long userId) {
        super.onVolumeChanged(mute, userId);
        if (pkInfo == null) {
            return;
        }

        // only the room owner sends the mute/unmute request
        if (CommonSetting.getInstance().getUserId() == ownerUserId) {
            HttpTaskManager.getInstance().submit(
                new MultiPKMuteVolumeReq(context, pkInfo.roomId, userId, mute ? 1 : 0, result -> {

                }));
        }
    }

}
