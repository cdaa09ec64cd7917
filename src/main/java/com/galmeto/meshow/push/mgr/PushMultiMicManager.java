/*
 * Lays out the broadcaster's multi-mic video views and keeps the ordered list of mic user ids. The
 * list micUserIds holds no duplicates, and getMicUserIds and onMicEnabled put the broadcaster's
 * own id at index 0. Adding a view asks requestRegion for that user's region, then places it in
 * micLayout on the main thread, sized as percentages of the mic area. refreshMicLayout removes
 * every view after index 0 and re-adds it, so each one is placed again from a fresh region. When
 * micDisabled is set, the listed entry points return early, except onMicEnabled, which still
 * records micEnabled.
 */
package com.galmeto.meshow.push.mgr;

import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.UI.vert.mgr.MicOnlineInfoManager;
import com.galmeto.meshow.room.UI.vert.mgr.MultiMicManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;

import java.util.ArrayList;

public class PushMultiMicManager extends MultiMicManager {

    public PushMultiMicManager(View rootView, CommonRoom<?> room, ICommonAction action, int vw, RoomListener.MultiMicListener multiMicListener) {
        super(rootView, room, action, vw, multiMicListener);
    }

    /**
     * Region values are percentages. With micAreaWidth 720 and region.w 50, x 50, the view is 360
     * wide with leftMargin 360. A user in newMicUserIds gets leftMargin equal to micAreaWidth,
     * which puts the view at the right edge of the area. A view already in micLayout is skipped,
     * and the view must be a SurfaceView because of the cast.
     */
    private void placeRegionView(View view, MicTemplateManager.Region region, long userId) {
        if (view == null) {
            return;
        }
        if (micLayout.indexOfChild(view) >= 0) {
            return;
        }

        ((SurfaceView) view).setZOrderMediaOverlay(true);
        micLayout.addView(view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = micAreaWidth * region.w / 100;
        layoutParams.height = micAreaHeight * region.h / 100;
        layoutParams.topMargin = micAreaHeight * region.y / 100;
        layoutParams.leftMargin = micAreaWidth * region.x / 100;
        if (newMicUserIds.contains(userId)) {
            layoutParams.leftMargin = micAreaWidth;
        }
        // Only the first view stored for a user is kept; a later view does not replace it.
        if (micViews.get(userId) == null) {
            micViews.put(userId, view);
        }
    }

    /**
     * After removal, the view goes back through addMicView, which fetches a region and places it
     * again. Without the removal, placeRegionView would skip it as already added.
     */
    private void removeMicView(SurfaceView removeView, Long uid) {
        micLayout.removeView(removeView);
        addMicView(uid, removeView);
    }

    private void placeMicViewInRegion(View view, long userId, MicTemplateManager.Region region) {
        if (region != null) {
            runOnMain(() -> placeRegionView(view, region, userId));
        }
    }

    /**
     * 更新上麦列表
     */
    public void addRoomUser(RoomInfo roomInfo) {
        if (micDisabled) {
            return;
        }
        // Records the id without duplicates, then calls the base addMicUser directly, bypassing
        // this class's override.
        if (!micUserIds.contains(roomInfo.getUserId())) {
            micUserIds.add(roomInfo.getUserId());
        }
        super.addMicUser(roomInfo.getUserId());
    }

    @Override
    public void refreshMicLayout() {
        if (micDisabled) {
            return;
        }
        // The loop starts at index 1, so the own-user entry at index 0 is never removed and
        // re-placed. Each removal is posted separately to the main thread.
        for (int i = 1; micUserIds != null && i < micUserIds.size(); i++) {
            Long theUserId = micUserIds.get(i);
            SurfaceView removeView = (SurfaceView) micViews.get(theUserId);
            runOnMain(() -> removeMicView(removeView, theUserId));
        }
    }

    @Override
    protected MicOnlineInfoManager createOnlineInfoManager(View rootView, CommonRoom<?> room) {
        return new MicOnlineInfoManager(rootView, room, true);
    }

    @Override
    public void onMicEnabled(boolean enabled) {
        micEnabled = enabled;
        if (micDisabled) {
            return;
        }
        // Enabling puts the own id at the front before sending the template message; disabling
        // clears the mic state.
        if (enabled) {
            if (!micUserIds.contains(MeshowSetting.getInstance().getUserId())) {
                micUserIds.add(0, MeshowSetting.getInstance().getUserId());
            }
            action.onTitleChanged(MeshowSocketMessagFormer.buildTemplateMessage(40916));
        } else {
            clearMicState();
        }
    }

    @Override
    protected void focusMic(Long theUserId) {
        // The Long is unboxed for this comparison, so the broadcaster's own slot never triggers
        // onMicUserChanged.
        if (theUserId == MeshowSetting.getInstance().getUserId()) {// 自己的麦位不处理
            return;
        }
        multiMicListener.onMicUserChanged(theUserId);
    }

    /**
     * 更新上麦列表
     */
    @Override
    public void addMicUser(long userId) {
        if (micDisabled) {
            return;
        }
        // Only records the id; unlike addRoomUser, it does not call the base method.
        if (!micUserIds.contains(userId)) {
            micUserIds.add(userId);
        }
    }


    /**
     * 将麦视图添加到对应位置，按照坐标信息
     */
    @Override
    public void addMicView(long userId, View view) {
        if (micDisabled) {
            return;
        }
        // The id is recorded even when the view is null.
        if (!micUserIds.contains(userId)) {
            micUserIds.add(userId);
        }
        if (view == null) {
            return;
        }
        requestRegion(userId, (region) -> placeMicViewInRegion(view, userId, region));
    }

    /**
     * 获取连麦用户列表，自己排在首位
     */
    @Override
    public ArrayList<Long> getMicUserIds() {
        // Returns the live list, not a copy, after inserting the own id at index 0 if it is
        // missing.
        if (!micUserIds.contains(MeshowSetting.getInstance().getUserId())) {
            micUserIds.add(0, MeshowSetting.getInstance().getUserId());
        }
        return micUserIds;
    }

    @Override
    public void onMicListUpdate(long roomSource, ArrayList<Long> usersFromLive, ArrayList<Long> usersFromPull) {
        if (micDisabled) {
            return;
        }
        super.onMicListUpdate(roomSource, usersFromLive, usersFromPull);
    }
}
