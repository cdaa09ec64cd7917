/*
 * Places the video views of on-mic users inside a RelativeLayout container and keeps their
 * avatar/info overlays in step, using percentage regions from the current MicTemplateManager
 * template. The order of micUserIds is the position index: entry i is laid into the template
 * region with pos i, and clicks travel back from pixels to percentages to a region to a user.
 * onMicIndexChanged picks the template and, once it has loaded, sizes the container;
 * onMicListUpdate, addMicUser and addMicView change the id list and then drive refreshMicLayout
 * and refreshOnlineInfo. Most entry points return at once when micDisabled is set, and view
 * changes go through runOnMain.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.annotation.NonNull;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.AnimatorEndListener;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager.OnRegionListener;
import com.galmeto.meshow.room.onmic.MicTemplateManager.Region;
import com.galmeto.meshow.room.onmic.MicTemplateManager.State;
import com.galmeto.meshow.room.onmic.MicTemplateManager.Template;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also listens for navigation bar show/hide, because special templates size the container from the
 * screen height, which changes with the bar.
 */
public class MultiMicManager extends BaseMeshowVertManager implements RoomNavigationBarChecker.Listener, IMeshowVertMgr.IMicState, IMeshowVertMgr.IKKState, IMeshowVertMgr.IRoomState, IMeshowVertMgr.ISudGameState {
    protected final View rootView;
    protected final CommonRoom<?> room;
    protected final ICommonAction action;
    protected final RelativeLayout micLayout;
    private final MicOnlineInfoManager onlineInfoManager;
    protected final RoomListener.MultiMicListener multiMicListener;
    private boolean micListShown = false;
    /**
     * Starts from whether a navigation bar exists and is then toggled by
     * onNavBarHide/onNavBarShow; onRegionClicked uses it to shift click y for special templates.
     */
    private boolean fullScreenMode = Global.hasNavigationBar();
    /**
     * Pixel size of the mic container, set only in layoutMicContainer; this is the 100% base for
     * every percent-to-pixel conversion, so conversions done before the first layout see zero.
     */
    protected int micAreaWidth;
    protected int micAreaHeight;

    /**
     * Pixel rectangle stored by updateViewRegion; animateMicToRegion uses it as a start rectangle
     * and moveViewToRegion as a target, and both do nothing while it is null.
     */
    private Region viewRegion;
    /**
     * Offset applied to the container for normal templates and subtracted again in toYPercent so
     * click coordinates become relative to the container.
     */
    private int topMargin;
    /**
     * micEnabled mirrors onMicEnabled and gates clicks; micDisabled is set only by
     * setMicDisabledState and turns most public methods into no-ops.
     */
    protected boolean micEnabled;
    protected boolean micDisabled = false;
    /**
     * The index in this list is the template region position; onMicListUpdate replaces it with the
     * caller's list, so it can be shared with that caller.
     */
    protected ArrayList<Long> micUserIds = new ArrayList<Long>();

    /**
     * Kept at the tail of micUserIds; their views start off to the right of the area (leftMargin =
     * micAreaWidth) in addMicView.
     */
    protected ArrayList<Long> newMicUserIds = new ArrayList<Long>(); /* 上麦的用户 */

    protected HashMap<Long, View> micViews = new HashMap<Long, View>();   /* 麦上用户ID对应的视图 */
    /**
     * Zero means no boss mic; when nonzero that user's view fills the whole area and overlays are
     * cleared.
     */
    protected long speakerUserId = 0; /* 为老板麦用户ID */

    /**
     * Set when the local user shows up among new mic users, so a later refresh sends
     * onMicUserLeave exactly once and onMicIndexChanged can resend onMicUserJoin.
     */
    private boolean pendingMicNotify;
    /**
     * isSamePosMarker treats a null marker as a change, so overlays are rebuilt.
     */
    PosMarker lastPosMarker;
    protected RoomInfo roomInfo;

    /**
     * Layout fingerprint: the number of mic users plus their ids joined into one string, compared
     * by value.
     */
    static class PosMarker {
        String key;
        int count;

        /**
         * Ids are appended with no separator, e.g. [12, 345] gives key "12345" and count 2; the
         * builder size argument only sets the initial capacity.
         */
        public static PosMarker fromUserIds(ArrayList<Long> micUserIds) {
            PosMarker marker = new PosMarker();
            marker.count = micUserIds.size();
            StringBuilder builder = new StringBuilder(micUserIds.size());
            for (int i = 0; i < micUserIds.size(); i++) {
                builder.append(micUserIds.get(i));
            }
            marker.key = builder.toString();
            return marker;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PosMarker posMarker = (PosMarker) o;

            if (count != posMarker.count) return false;
            // A null key equals only another null key, matching hashCode, which uses 0 for it.
            return key != null ? key.equals(posMarker.key) : posMarker.key == null;
        }

        @Override
        public int hashCode() {
            // Mixes key hash and count with the usual factor 31 so equal markers hash equally.
            int result = key != null ? key.hashCode() : 0;
            result = 31 * result + count;
            return result;
        }
    }

    /**
     * Finds the container, builds the info manager through an overridable factory and hands it the
     * listener, registers for navigation bar callbacks (removed in destroy) and starts a template
     * refresh so the template may already be loaded when onMicIndexChanged arrives.
     */
    public MultiMicManager(View rootView, CommonRoom<?> room, ICommonAction mRoomAction, int topMargin, RoomListener.MultiMicListener multiMicListener) {
        this.rootView = rootView;
        this.room = room;
        micLayout = room.findViewById(R.id.multi_mic_layout);
        this.action = mRoomAction;
        this.multiMicListener = multiMicListener;
        this.topMargin = topMargin;
        onlineInfoManager = createOnlineInfoManager(rootView, room);
        onlineInfoManager.setMultiMicListener(multiMicListener);

        RoomNavigationBarChecker.addListenerToInstance(this);
        MicTemplateManager.getInstance().refresh();
    }

    /**
     * Detaches the surface, clears both Z-order flags, then re-adds it through addMicView, which
     * asks for the region again and recomputes its layout params; a null surface is ignored.
     */
    private void resetMicView(Long uid, SurfaceView sv) {
        if (sv != null) {
            micLayout.removeView(sv);
            sv.setZOrderOnTop(false);
            sv.setZOrderMediaOverlay(false);
            addMicView(uid, sv);
        }
    }

    /**
     * Special templates start at the top of the area, normal ones after topMargin, e.g. topMargin
     * 200, height 800, y 600 gives (600-200)/800*100 = 50; in a special template y 400 with height
     * 1600 gives 25.
     */
    private int toYPercent(float y) {
        if (MicTemplateManager.getInstance().isCurrentTemplateSpecial()) {
            return (int) (y / micAreaHeight * 100);
        } else {
            return (int) ((y - (float) topMargin) / micAreaHeight * 100);
        }
    }

    /**
     * Builds a marker from the given list and compares it with lastPosMarker by count and joined
     * ids.
     */
    private boolean isSamePosMarker(ArrayList<Long> micUserIds) {
        if (lastPosMarker == null) {
            return false;
        }
        PosMarker posMarker = PosMarker.fromUserIds(micUserIds);
        if (posMarker.equals(lastPosMarker)) {
            return true;
        }
        return false;
    }

    /**
     * When the listener reports multi-mic enabled, onRegionClicked ignores clicks.
     */
    private boolean isListenerEnabled() {
        return multiMicListener != null && multiMicListener.isMultiMicEnabled();
    }

    /**
     * E.g. x 270 in a 1080 px wide area gives 25.
     */
    private int toXPercent(float x) {
        return (int) (x / micAreaWidth * 100);
    }

    /**
     * Walks micUserIds in order and re-adds each known surface; only the first exclude id is
     * checked, and that view keeps its current layout. If the local user has no view, the listener
     * gets onMicUserLeave(0). Surfaces at index getBottomSize2() and above get media-overlay Z
     * order so they draw above the earlier ones.
     */
    synchronized final void refreshMicViews(final Long... excludeUserId) {
        for (int i = 0; micUserIds != null && i < micUserIds.size(); i++) {
            Long currentUserId = micUserIds.get(i);

            if (excludeUserId.length > 0 && excludeUserId[0].equals(currentUserId)) {
                continue;
            }

            SurfaceView siv = (SurfaceView) micViews.get(currentUserId);
            if (siv == null) {
                if (currentUserId == MeshowSetting.getInstance().getUserId() && multiMicListener != null) {
                    multiMicListener.onMicUserLeave(0);
                }
                continue;
            }

            // Set after resetMicView, because resetMicView clears both Z-order flags.
            int zOrderMediaOverlayPos = MicTemplateManager.getInstance().getBottomSize2();
            resetMicView(currentUserId, siv);

            if (i >= zOrderMediaOverlayPos) {
                siv.setZOrderMediaOverlay(true);
            }

            siv.setVisibility(View.VISIBLE);
            siv.requestLayout();
        }
    }

    /**
     * 重置麦位
     */
    public void relayoutAllMics() {
        if (micDisabled) {
            return;
        }

        // Users with no registered view are skipped by resetMicView's null check.
        for (int i = 0; micUserIds != null && i < micUserIds.size(); i++) {
            Long currentId = micUserIds.get(i);
            SurfaceView siv = (SurfaceView) micViews.get(currentId);
            resetMicView(currentId, siv);
        }
    }

    /**
     * 重置麦位的Margin
     *
     * @param uids 需要在屏幕内展示的uid
     */
    public void resetMicMargins(Long...uids) {
        // Pushes every listed mic except the given ids off screen by setting its leftMargin to the
        // screen width; with no ids, all of them move. The shared params object is changed in
        // place without setLayoutParams, so the move shows only when the view is laid out again.
        if (micDisabled) {
            return;
        }

        for (int i = 0; micUserIds != null && i < micUserIds.size(); i++) {
            Long currentId = micUserIds.get(i);

            boolean found = false;

            if (uids != null && uids.length > 0) {
                for (int k = 0; k < uids.length; k++) {
                    if (currentId.equals(uids[k])) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                SurfaceView siv = (SurfaceView) micViews.get(currentId);
                if (siv == null) {
                    continue;
                }
                RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) siv.getLayoutParams();
                flp.leftMargin = Global.screenWidth;
            }
        }
    }

    @Override
    public void onMicIndexChanged(int templateId) {
        Log.debug("dev", "===mic templateId=" + templateId);
        if (micDisabled) {
            return;
        }

        // A repeat of the current template id is ignored, so a duplicate message does not relayout
        // the container.
        if (MicTemplateManager.getInstance().getCurrentTemplate() != null
                && MicTemplateManager.getInstance().getCurrentTemplate().id == templateId) {
            return;
        }

        if (MicTemplateManager.getInstance() != null) {
            MicTemplateManager.getInstance().setTemplateId(templateId);
        }

        onlineInfoManager.setMicCount(templateId);
        After after = new After() {
            @Override
            public void execute() {
                Template template = MicTemplateManager.getInstance().getCurrentTemplate();
                // Container height keeps the template aspect ratio in integer math, e.g. screen
                // width 1080 with pw 9 and ph 16 gives h = 1080*16/9 = 1920.
                int w = Global.screenWidth, h = w * template.ph / template.pw;

                refreshOnlineInfo();

                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        /* 调整麦克风布局 */
                        layoutMicContainer(w, h);
                        refreshMicViews();

                        // Resends the join event after the new layout when the local user was
                        // waiting as a new mic user.
                        if (MultiMicManager.this.pendingMicNotify && newMicUserIds.contains(MeshowSetting.getInstance().getUserId())) {
                            if (multiMicListener != null) {
                                multiMicListener.onMicUserJoin(speakerUserId);
                            }

                        }
                    }
                });
            }
        };

        // While loading, the task is queued; when done it runs now; when nothing has been loaded,
        // it is queued and a refresh is started so it runs once the template arrives. Any other
        // state drops the task.
        if (MicTemplateManager.getInstance().getState() == State.requesting) {
            MicTemplateManager.getInstance().addPendingCallback(after);
        } else if (MicTemplateManager.getInstance().getState() == State.done) {
            after.execute();
        } else if (MicTemplateManager.getInstance().getState() == State.none) {
            MicTemplateManager.getInstance().addPendingCallback(after);
            MicTemplateManager.getInstance().refresh();
        }
    }

    /**
     * Moves the view into the user's region at once, without animation. On end the boss mic
     * refreshes views immediately; other users refresh overlays first and views 200 ms later. The
     * moved user is excluded so refreshMicViews does not reset its view. The caller's listener is
     * called last.
     */
    public void animateMicById(final long userId, final View view, final AnimatorListener callback) {
        if (micDisabled) {
            return;
        }

        boolean speakerGone = userId == speakerUserId;
        if (speakerGone) {
            clearMicOnlineInfo();
        }

        moveMicToRegion(userId, view, false, new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (userId == speakerUserId) {
                    refreshMicViews(userId);
                } else {
                    /* 先刷新头像信息*/
                    refreshOnlineInfo();
                    /* 延后刷新麦位 */
                    handlerCheck.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshMicViews(userId);
                        }

                    }, 200);
                }

                if (callback != null) {
                    callback.onAnimationEnd(animation);
                }
            }
        });
    }

    @Override
    public void onRoomInfoChanged(RoomInfo room) {
        this.roomInfo = room;
        action.onTitleChanged(MeshowSocketMessagFormer.buildRoomModeRequest());
    }

    /**
     * Ignored while the listener handles multi-mic itself, while mic is off, or while isActive()
     * is true. The point is turned into container percentages; with a boss mic, any point inside
     * the area focuses the boss, and otherwise the first region at the point that has a user
     * focuses that user.
     */
    public void onRegionClicked(float x, float y) {
        if (isListenerEnabled()) {
            return;
        }
        if (!micEnabled) {
            return;
        }
        if (isActive()) {
            return;
        }
        if (MicTemplateManager.getInstance().isCurrentTemplateSpecial()) {
            // Shifts y by half the navigation bar height when it is hidden, since the special
            // container is centred on the screen height.
            if (fullScreenMode) {
                y = y + Global.navBarHeight / 2f;
            }
        }
        int px = toXPercent(x);
        int py = toYPercent(y);
        Log.debug("dev", "click region" + " x=" + x + ",py=" + y + ", topMargin =" + topMargin);
        Log.debug("dev", "click region" + " px=" + px + ",py=" + py);

        /* 优先判断老板麦区域 */
        if (speakerUserId != 0 && px < 100 && py < 100 && px > 0 && py > 0) {
            focusMic(speakerUserId);
            return;
        }

        // Points above or below the container are dropped before the region lookup.
        if (py > 100 || py < 0)
            return;

        ArrayList<Region> regions = MicTemplateManager.getInstance().getRegionsAt(px, py);
        if (regions != null && micUserIds != null) {
            for (int i = 0; i < regions.size(); i++) {
                Region region = regions.get(i);
                /* 可能没有这么多麦位 */
                if (micUserIds.size() > region.pos) {
                    // region.pos indexes micUserIds, the same order used to place the views.
                    Long uid = micUserIds.get(region.pos);
                    if (uid != null) {
                        focusMic(uid);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the local user is on mic. With a boss mic, all views are re-added and
     * every other mic except the boss and the local user is pushed off screen; without one, the
     * listener gets a leave and views are re-laid. The pending flag then tracks the local user's
     * new-user status.
     */
    public void refreshMicLayout() {
        if (micDisabled) {
            return;
        }
        if (!micUserIds.contains(MeshowSetting.getInstance().getUserId())) {
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (speakerUserId != 0) {
                    /* 老板麦 */
                    relayoutAllMics();
                    if (micViews.size() > 0) {
                        resetMicMargins(speakerUserId, MeshowSetting.getInstance().getUserId());
                    }

                    micListShown = true;
                    if (multiMicListener != null) {
                        multiMicListener.onMicUserJoin(speakerUserId);
                    }
                } else {
                    micListShown = false;
                    if (multiMicListener != null) {
                        multiMicListener.onMicUserLeave(speakerUserId);
                    }
                    refreshMicViews();
                }
                // A join sets pendingMicNotify; once the local user is no longer new, a single
                // leave is sent and the flag cleared, and only when a listener exists.
                if (newMicUserIds.contains(MeshowSetting.getInstance().getUserId()) && multiMicListener != null) {
                    multiMicListener.onMicUserJoin(speakerUserId);
                    pendingMicNotify = true;
                } else if (pendingMicNotify) {
                    if (multiMicListener != null) {
                        multiMicListener.onMicUserLeave(speakerUserId);
                        pendingMicNotify = false;
                    }
                }
            }
        });
    }

    /**
     * Converts the user to a list index; for users not in the list the listener is never called,
     * so callers' callbacks can silently not run.
     */
    public void requestRegion(final long userId, final OnRegionListener listener) {
        if (micDisabled) {
            return;
        }

        if (micUserIds != null) {
            final int index = micUserIds.indexOf(userId);
            if (index != -1) {
                MicTemplateManager.getInstance().requestRegion(index, listener);
            }
        }
    }

    /**
     * Uses viewRegion values directly as pixels through animateMicView.
     */
    public void moveViewToRegion(View view, AnimatorListener listener) {
        if (micDisabled) {
            return;
        }

        if (viewRegion == null) {
            return;
        }

        animateMicView(view, viewRegion, listener);
    }

    public void requestRoomMode() {
        if (micDisabled) {
            return;
        }
        action.onTitleChanged(MeshowSocketMessagFormer.buildRoomModeRequest());
    }

    protected void layoutMicContainer(int w, int h) {
        // topMargin is applied first; the special branch overrides it with the centring offset.
        RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) micLayout.getLayoutParams();
        flp.topMargin = topMargin;

        Log.debug("dev", "511=== init " + MicTemplateManager.getInstance().isCurrentTemplateSpecial() + ",w=" + w + ",h=" + h);
        // Special templates use a 9:16 area at least as wide as the screen, centred with negative
        // margins. A 1080x2340 screen gives width 2340*9/16 = 1316, so leftMargin = (1080-1316)/2
        // = -118; a 1080x1800 screen gives 1012, widened to 1080 with height 1920 and topMargin
        // (1800-1920)/2 = -60. The w and h arguments are used only by normal templates.
        if (MicTemplateManager.getInstance().isCurrentTemplateSpecial()) {
            micAreaHeight = RoomNavigationBarChecker.getScreenHeight();
            micAreaWidth = micAreaHeight * 9 / 16;
            if (micAreaWidth < Global.screenWidth) {
                micAreaWidth = Global.screenWidth;
                micAreaHeight = micAreaWidth * 16 / 9;
            }
            int offSetX = 0, offSetY = 0;
            if (micAreaWidth > Global.screenWidth) {
                offSetX += (Global.screenWidth - micAreaWidth) / 2;
            }
            if (micAreaHeight > RoomNavigationBarChecker.getScreenHeight()) {
                offSetY += (RoomNavigationBarChecker.getScreenHeight() - micAreaHeight) / 2;
            }
            flp.width = micAreaWidth;
            flp.height = micAreaHeight;
            flp.leftMargin = offSetX;
            flp.topMargin = offSetY;

        } else {
            micAreaWidth = w;
            micAreaHeight = h;
            flp.width = w;
            flp.height = h;
        }

        // The info manager gets the same size and params so overlays line up with the mic views.
        onlineInfoManager.setScreenSize(micAreaWidth, micAreaHeight);
        micLayout.setLayoutParams(flp);
        onlineInfoManager.setContainerLayoutParams(flp);

        // Size changes are reported only while mic is enabled.
        if (multiMicListener != null && isMicEnabled()) {
            multiMicListener.onViewSizeChanged(micAreaWidth, micAreaHeight);
        }
    }

    @NonNull
    protected MicOnlineInfoManager createOnlineInfoManager(View rootView, CommonRoom<?> room) {
        return new MicOnlineInfoManager(rootView, room);
    }

    /**
     * Fills the whole area starting from the viewRegion pixel rectangle. Normal templates target
     * the navigation-checker screen height, falling back to Global.screenHeight when it reports 0.
     * All mics are re-added first.
     */
    public void animateMicToRegion(View view, AnimatorListener listener) {
        if (micDisabled) {
            return;
        }

        if (viewRegion == null) {
            return;
        }

        RelativeLayout.LayoutParams flp = (LayoutParams) view.getLayoutParams();
        int targetWidth, targetHeight;
        targetWidth = micAreaWidth;
        targetHeight = MicTemplateManager.getInstance().isCurrentTemplateSpecial() ? micAreaHeight : RoomNavigationBarChecker.getScreenHeight() == 0 ? Global.screenHeight : RoomNavigationBarChecker.getScreenHeight();
        int startWidth = viewRegion.w;
        int startHeight = viewRegion.h;

        int startTopMargin = viewRegion.y;
        int startLeftMargin = viewRegion.x;
        relayoutAllMics();

        applyRegionLayout(view, flp, startWidth, startHeight, targetWidth, targetHeight, startTopMargin, startLeftMargin
                , 0, 0
                , listener);
    }

    /**
     * The overlay change is posted to the main thread; the flag is copied into a final local for
     * the runnable.
     */
    public void setInfoShown(boolean on, final long userId) {
        if (micDisabled) {
            return;
        }

        final boolean shown = on;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onlineInfoManager.setInfoShown(shown, userId);
            }
        });
    }

    public void setMicDisabledState(int state) {
        // Only state 3 disables; any other value re-enables, and nothing already stored is cleared
        // here.
        micDisabled = state == 3;

    }

    @Override
    public void onMicEnabled(boolean on) {
        // The flag is stored even while disabled; enabling sends the two requests and disabling
        // clears all mic state.
        micEnabled = on;

        if (micDisabled) {
            return;
        }

        if (micEnabled) {
            action.onTitleChanged(MeshowSocketMessagFormer.buildPlatformRequest15());
            action.onTitleChanged(MeshowSocketMessagFormer.buildLayoutRequest());
        } else {
            clearMicState();
        }
    }

    protected void focusMic(Long uid) {
        // For the local user, every other mic that has a view goes off screen and onSelfFocused
        // fires; for anyone else onMicUserChanged fires. The array is sized to the full list, so
        // unused slots stay null, and resetMicMargins never matches them.
        if (uid == MeshowSetting.getInstance().getUserId()) {
            if (micUserIds != null && micUserIds.size() > 0) {
                Long[] notFocusedUIds = new Long[micUserIds.size()];
                int modCount = 0;
                for (int i = 0; micUserIds != null && i < micUserIds.size(); i++) {
                    Long currentId = micUserIds.get(i);
                    SurfaceView siv = (SurfaceView) micViews.get(currentId);
                     if (siv == null || currentId.equals(uid)) {
                         continue;
                     }
                    notFocusedUIds[modCount] = currentId;
                    modCount++;
                }
                resetMicMargins(notFocusedUIds);
            }
            multiMicListener.onSelfFocused();
        } else {
            multiMicListener.onMicUserChanged(uid);
       }
    }

    /**
     * Same as clearMicState but skipped while disabled.
     */
    public void resetMicState() {
        if (micDisabled) {
            return;
        }

        clearMicState();
    }

    @Override
    public void destroy() {
        // Resets the shared template manager, stops navigation bar callbacks and releases the
        // overlays.
        super.destroy();
        MicTemplateManager.getInstance().reset();
        RoomNavigationBarChecker.removeListener(this);
        onlineInfoManager.release();
    }

    public void addMicUser(long userId) {
        if (micDisabled) {
            return;
        }
        // Duplicates are ignored; a new id is appended to both lists, so it counts as a new mic
        // user.
        if (!micUserIds.contains(userId)) {
            micUserIds.add(userId);
            newMicUserIds.add(userId);
        }

    }

    @Override
    public void onMicChanged(final long userId, int pos) {
        // pos is not used; the id leaves the list on the calling thread, while its view and
        // overlay are removed on the main thread.
        if (micDisabled) {
            return;
        }
        /* 先从麦上用户列表中移除 */
        micUserIds.remove(userId);

        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeMicView(userId);
                onlineInfoManager.removeUserInfo(userId);
            }
        });
    }

    @Override
    public void onNavBarHide() {
        // Only special templates react, since only they depend on the screen height; the listener
        // refresh is posted through handlerCheck instead of being called directly.
        fullScreenMode = true;
        if (MicTemplateManager.getInstance().isCurrentTemplateSpecial()) {
            layoutMicContainer(0, 0);
            if (!skipInit) {
                refreshMicLayout();
                refreshOnlineInfo();
            }
            if (multiMicListener != null && micUserIds.contains(MeshowSetting.getInstance().getUserId())) {
                handlerCheck.post(new Runnable() {
                    @Override
                    public void run() {
                        if (multiMicListener != null) {
                            multiMicListener.onMicRefresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * With a boss mic, overlays are cleared. Otherwise they are rebuilt only when empty or when
     * the id fingerprint changed. Each overlay uses the bordered mask for the room owner or local
     * user and the plain mask for indexes below getBottomSize2(). Regions arrive through
     * callbacks, and those with showInfoState 0 get none.
     */
    public void refreshOnlineInfo() {
        if (micDisabled) {
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                /* 老板麦时, 什么都不显示 */
                if (speakerUserId > 0) {
                    onlineInfoManager.clear();
                } else {
                    /* 布局一样却不变,就不要执行清除操作了*/
                    if (onlineInfoManager.isEmpty() || (!isSamePosMarker(micUserIds))) {
                        /* 更新头像信息 */
                        onlineInfoManager.clear();
                    } else {
                        return;
                    }
                    for (int i = 0; i < micUserIds.size(); i++) {
                        final Long userId = micUserIds.get(i);

                        int state = MicOnlineInfoManager.BorderState.STATE_ALL;
                        // && binds tighter: (owner id matches, with room info present) or (local
                        // user).
                        if (roomInfo != null && roomInfo.getUserId() == userId || userId == MeshowSetting.getInstance().getUserId()) {
                            state = MicOnlineInfoManager.BorderState.getBorderedMask(state);
                        }
                        if (i < MicTemplateManager.getInstance().getBottomSize2()) {
                            state = MicOnlineInfoManager.BorderState.getPlainMask(state);
                        }

                        final int borderState = state;
                        MicTemplateManager.getInstance().requestRegion(i, new OnRegionListener() {
                            @Override
                            public void onRegion(Region region) {
                                if (region == null || region.showInfoState == 0) {
                                    return;
                                }
                                onlineInfoManager.addInfoView(userId, region, borderState, micUserIds.contains(MeshowSetting.getInstance().getUserId()));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * When no region comes back, rooms whose source is not 9 fall back to the viewRegion
     * rectangle, while source 9 adds the user to the list and asks again with the same listener.
     * roomInfo must be set before a null region arrives.
     */
    public void moveMicToRegion(final long userId, final View view, final boolean animate, final AnimatorListener listener) {
        if (micDisabled) {
            return;
        }

        requestRegion(userId, new OnRegionListener() {
            @Override
            public void onRegion(Region region) {
                if (region == null) {
                    if (roomInfo.getRoomSource() != 9) {
                        moveViewToRegion(view, listener);
                        return;
                    } else {
                        if (!micUserIds.contains(userId)) {
                            micUserIds.add(userId);
                        }
                        requestRegion(userId, this);
                        return;
                    }
                }
                moveMicView(userId, view, region, listener, animate);
            }
        });
    }

    /**
     * When true, navigation bar changes only resize the container and skip refreshMicLayout and
     * refreshOnlineInfo.
     */
    private boolean skipInit;

    public void setSkipInit(boolean skipInit) {
        this.skipInit = skipInit;
    }

    /**
     * The map entry and the layout child are removed together on the main thread; a view no longer
     * in the container is only dropped from the map.
     */
    public void removeMicView(final long userId) {
        if (micDisabled) {
            return;
        }
        if (micLayout == null || micViews == null)
            return;

        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (micViews.containsKey(userId)) {
                    View view = micViews.remove(userId);
                    if (view != null && micLayout.indexOfChild(view) >= 0) {
                        micLayout.removeView(view);
                    }
                }
            }
        });
    }

    /**
     * Sets the end values synchronously and fires start and end with a null Animator, so listeners
     * must accept null.
     */
    protected void applyRegionLayout(View view, RelativeLayout.LayoutParams flp, int startWidth, int startHeight
            , int targetWidth, int targetHeight, int startTopMargin, int startLeftMargin
            , int targetTopMargin, int targetLeftMargin
            , AnimatorListener listener) {
        /* 以 100% 进度直接取终点值 */
        flp.width = startWidth + (targetWidth - startWidth) * 100 / 100;
        flp.height = startHeight + (targetHeight - startHeight) * 100 / 100;
        flp.topMargin = startTopMargin + (targetTopMargin - startTopMargin) * 100 / 100;
        flp.leftMargin = startLeftMargin + (targetLeftMargin - startLeftMargin) * 100 / 100;
        /* call listener*/
        listener.onAnimationStart(null);
        view.setLayoutParams(flp);
        listener.onAnimationEnd(null);
    }

    /**
     * An unknown id goes to the front of the new-user list, and the list is rebuilt as old users
     * followed by new ones, e.g. [A,B,C] with new [C] plus D gives [A,B,D,C]; the region is then
     * looked up at that index. A null view only updates the ids.
     */
    public void addMicView(final long userId, final View view) {
        if (micDisabled) {
            return;
        }

        if (!micUserIds.contains(userId)) {
            micUserIds.removeAll(newMicUserIds);
            newMicUserIds.add(0,userId);
            micUserIds.addAll(newMicUserIds);
        }

        if (view == null) {
            return;
        }

        requestRegion(userId, new OnRegionListener() {
            @Override
            public void onRegion(final Region region) {
                if (region == null) {
                    return;
                }

                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Already attached (e.g. a repeated call) means nothing to do, which keeps
                        // the view from being added twice.
                        if (micLayout.indexOfChild(view) >= 0) {
                            return;
                        }

                        micLayout.addView(view);

                        LayoutParams flp = (LayoutParams) view.getLayoutParams();

                        // Percent to pixels, e.g. region h 25 in a 1920 px area gives 480.
                        flp.height = region.h * micAreaHeight / 100;
                        flp.topMargin = region.y * micAreaHeight / 100;
                        flp.width = region.w * micAreaWidth / 100;
                        flp.leftMargin = region.x * micAreaWidth / 100;

                        // In special templates the room owner's view fills the container; roomInfo
                        // must be non-null here.
                        if (MicTemplateManager.getInstance().isCurrentTemplateSpecial()) {
                            if (userId == roomInfo.getUserId()) {
                                flp.height = LayoutParams.MATCH_PARENT;
                                flp.width = LayoutParams.MATCH_PARENT;
                                flp.topMargin = 0;
                                flp.bottomMargin = 0;
                            }
                        }

                        // New mic users start just right of the area, out of sight.
                        if (newMicUserIds.contains(userId)) {
                            flp.leftMargin = micAreaWidth;
                        }

                        /* 老板麦特殊处理 */
                        if (speakerUserId == userId) {
                            flp.width = micAreaWidth;
                            flp.height = micAreaHeight;
                            flp.topMargin = 0;
                            flp.leftMargin = 0;
                        }

                        Log.info("TEST", "addView *** call freshMicLayout userId=" + userId);
                        // Only the first registration of a user triggers refreshMicLayout; re-adds
                        // from resetMicView skip it.
                        if (micViews.get(userId) == null) {
                            micViews.put(userId, view);
                            Log.info("TEST", "addView *** call freshMicLayout");
                            refreshMicLayout();
                        }
                    }

                });
            }
        });

    }

    /**
     * Clears overlays, then takes the view from the user's region to the full area at 0,0. The
     * start top adds topMargin for normal templates, or the container's actual (possibly negative)
     * top margin for special ones; normal templates target the full screen width.
     */
    public void animateMicIntoRegion(final long userId, final View view, final AnimatorListener listener) {
        if (micDisabled) {
            return;
        }

        clearMicOnlineInfo();

        requestRegion(userId, new OnRegionListener() {
            @Override
            public void onRegion(Region region) {
                if (region == null) {
                    return;
                }
                LayoutParams flp = (LayoutParams) view.getLayoutParams();
                int targetHeight = MicTemplateManager.getInstance().isCurrentTemplateSpecial() ? micAreaHeight : RoomNavigationBarChecker.getScreenHeight() == 0 ? Global.screenHeight : RoomNavigationBarChecker.getScreenHeight();
                int targetWidth = MicTemplateManager.getInstance().isCurrentTemplateSpecial() ? micAreaWidth : Global.screenWidth;

                int startWidth = region.w * micAreaWidth / 100;
                int startHeight = region.h * micAreaHeight / 100;

                int startTopMargin = topMargin + region.y * micAreaHeight / 100;
                int startLeftMargin = region.x * micAreaWidth / 100;

                int backupMargin = ((RelativeLayout.LayoutParams)micLayout.getLayoutParams()).topMargin;
                if (MicTemplateManager.getInstance().isCurrentTemplateSpecial()) {
                    startTopMargin = backupMargin +  region.y * micAreaHeight / 100;
                    startHeight = micAreaHeight * region.h / 100;
                }

                applyRegionLayout(view, flp
                        , startWidth, startHeight
                        , targetWidth, targetHeight
                        , startTopMargin, startLeftMargin
                        , 0, 0, listener);
            }
        });
    }

    /**
     * Ids, boss mic and view map are reset on the calling thread; the layout removal is then
     * posted to the main thread.
     */
    public void clearMicState() {
        if (micUserIds != null) {
            micUserIds.clear();
        }
        if (newMicUserIds != null) {
            newMicUserIds.clear();
        }
        speakerUserId = 0;
        if (micViews != null) {
            micViews.clear();
        }
        clearMicViews();
    }

    public void onMicStateChanged(int state) {
        // state is not used; only the local user is taken off the list, so views are not refreshed
        // here.
        if (micDisabled) {
            return;
        }

        if (micUserIds != null && micUserIds.contains(MeshowSetting.getInstance().getUserId())) {
            micUserIds.remove(MeshowSetting.getInstance().getUserId());
        }
    }

    /**
     * Returns the live list, not a copy; callers' changes affect layout.
     */
    public ArrayList<Long> getMicUserIds() {
        return micUserIds;
    }

    /**
     * The params are changed at once on the calling thread and applied on the main thread.
     */
    public void setMicLayoutParams(final View view, final int leftMargin, final int topMargin, final int width, final int height) {
        if (micDisabled) {
            return;
        }

        if (view == null) {
            return;
        }
        LayoutParams flp = (LayoutParams) view.getLayoutParams();
        flp.leftMargin = leftMargin;
        flp.topMargin = topMargin;
        flp.width = width;
        flp.height = height;
        final LayoutParams finalFlp = flp;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                view.setLayoutParams(finalFlp);
            }
        });
    }

    public boolean isUserOnMic(long userId) {
        return (micUserIds != null && micUserIds.size() != 0) && micUserIds.contains(userId);
    }

    /**
     * Removes every child of the container, not only registered mic views, and clears overlays on
     * the main thread.
     */
    public void clearMicViews() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (micLayout != null) {
                    micLayout.removeAllViews();
                }
                if (micViews != null) {
                    micViews.clear();
                }

                clearMicOnlineInfo();
            }
        });
    }

    /**
     * Target rectangle comes from the container's actual params; for the local user the container
     * margins are added, e.g. x 50 in width 1080 with leftMargin -118 gives 422, others get 540.
     * Unmeasured views start from screen size. The boss mic fills the area, with top taken from
     * the container for normal templates.
     */
    protected void moveMicView(final long userId, View view, Region region, AnimatorListener listener, boolean animate) {
        if (micDisabled) {
            return;
        }

        LayoutParams flp = (LayoutParams) view.getLayoutParams();
        int width = view.getWidth() <= 0 ? Global.screenWidth : view.getWidth();
        int height = view.getHeight() <= 0 ? Global.screenHeight : view.getHeight();
        int backTopMargin = flp.topMargin;
        int backLeftMargin = flp.leftMargin;
        LayoutParams flp2 = (LayoutParams) micLayout.getLayoutParams();
        boolean isMySelf = MeshowSetting.getInstance().getUserId() == userId;

        Log.debug("dev", "112dev h=" + flp2.height + ",w=" + flp2.width);
        int topMargin = isMySelf ? region.y * flp2.height / 100 + flp2.topMargin : region.y * flp2.height / 100;
        int leftMargin = isMySelf ? region.x * flp2.width / 100 + flp2.leftMargin : region.x * flp2.width / 100;
        int targetWidth = region.w * flp2.width / 100;
        int targetHeight = region.h * flp2.height / 100;

        if (speakerUserId == userId) {
            topMargin = !MicTemplateManager.getInstance().isCurrentTemplateSpecial() ? flp2.topMargin : topMargin;
            leftMargin = 0;
            targetWidth = micAreaWidth;
            targetHeight = micAreaHeight;
        }

        if (animate) {
            /* 执行动效 */
            applyRegionLayout(view, flp, width, height, targetWidth, targetHeight, backTopMargin, backLeftMargin, topMargin, leftMargin, listener);
        } else {
            /* 无动效, 直接设置布局 */
            flp.width = targetWidth;
            flp.height = targetHeight;
            flp.topMargin = topMargin;
            flp.leftMargin = leftMargin;

            view.setLayoutParams(flp);
            listener.onAnimationEnd(null);
        }
    }

    @Override
    public void release2() {
        // The parent release always runs; local state is kept while disabled.
        super.release2();
        if (micDisabled) {
            return;
        }

        clearMicState();
    }

    public boolean hasOtherMic() {
        // True only after refreshMicLayout's boss branch, with at least two users and the local
        // user not the boss.
        return micListShown && micUserIds.size() > 1 && speakerUserId != MeshowSetting.getInstance().getUserId();
    }

    @Override
    public void onNavBarShow() {
        // Same as onNavBarHide except that the listener refresh is called directly.
        fullScreenMode = false;
        if (MicTemplateManager.getInstance().isCurrentTemplateSpecial()) {
            layoutMicContainer(0, 0);
            if (!skipInit) {
                refreshMicLayout();
                refreshOnlineInfo();
            }
            if (multiMicListener != null && micUserIds.contains(MeshowSetting.getInstance().getUserId())) {
                multiMicListener.onMicRefresh();
            }
        }
    }

    @Override
    public void onMicListUpdate(final long speakerUserId, final ArrayList<Long> micUserIds, final ArrayList<Long> newMicUserIds) {
        // The lists are adopted, not copied, and reordered so new users come last, e.g. [A,B,C]
        // with new [B] gives [A,C,B]; the caller's list is changed too.
        if (micDisabled) {
            return;
        }

        this.micUserIds = micUserIds;
        this.speakerUserId = speakerUserId;
        this.newMicUserIds = newMicUserIds;
        if (newMicUserIds != null && micUserIds != null) {
            micUserIds.removeAll(newMicUserIds);
            this.micUserIds.addAll(this.newMicUserIds);
        }

        Log.info("TEST", "onMicPositionChange *** call freshMicLayout");
        refreshMicLayout();
        /* 更新麦位信息*/
        refreshOnlineInfo();
    }

    /**
     * Region fields are used as pixel values, as in viewRegion, not as percentages.
     */
    protected void animateMicView(View view, Region region, AnimatorListener listener) {
        if (micDisabled) {
            return;
        }

        LayoutParams flp = (LayoutParams) view.getLayoutParams();
        int width = view.getWidth() <= 0 ? Global.screenWidth : view.getWidth();
        int height = view.getHeight() <= 0 ? Global.screenHeight : view.getHeight();

        applyRegionLayout(view, flp, width, height, region.w, region.h, flp.topMargin, flp.leftMargin, region.y, region.x, listener);
    }

    /**
     * Values are stored as given, in pixels; the region object is created once and then reused.
     */
    public void updateViewRegion(int x, int y, int width, int height) {
        Log.info("TEST", "onViewLocationChange **  left = " + x + " ** top = " + y + " *** w = " + width + " *** h = " + height);
        if (viewRegion == null) {
            viewRegion = new Region();
        }
        viewRegion.w = width;
        viewRegion.h = height;
        viewRegion.x = x;
        viewRegion.y = y;
    }

    @Override
    public void pause() {
        // clearMicState already posts the view removal, so it is posted a second time here.
        super.pause();
        clearMicState();
        clearMicViews();
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    /**
     * Interface callbacks this class does not react to.
     */
    public void onKKStateChanged(int oldStatus) {

    }

    public void onUserStateChanged(long userId, int state) {

    }

    public void onUserStatusChanged(long userId, int state) {

    }

    public void onPlatformChanged(String platform) {

    }

    public void onLayoutChanged() {

    }

    public void onRoomModeChanged() {

    }

    public void onSudGameStart() {

    }

    public void onSudGameStop() {

    }

    /**
     * Like requestRegion but not blocked by micDisabled; it returns pixels relative to the
     * container, e.g. x 50 in a 1080 px area gives 540. Unknown users get no callback.
     */
    public void getMicRegionPx(final long userId, OnRegionListener listener) {
        if (micUserIds == null)
            return;

        final int index = micUserIds.indexOf(userId);
        if (index == -1)
            return;

        MicTemplateManager.getInstance().requestRegion(index, new OnRegionListener() {
            @Override
            public void onRegion(Region region) {
                if (region == null) {
                    return;
                }
                Region regionPx = new Region();
                regionPx.w = region.w * micAreaWidth / 100;
                regionPx.h = region.h * micAreaHeight / 100;
                regionPx.y = region.y * micAreaHeight / 100;
                regionPx.x = region.x * micAreaWidth / 100;
                listener.onRegion(regionPx);
            }
        });
    }

    /**
     * Runs on the calling thread, unlike refreshOnlineInfo, which posts to the main thread.
     */
    public void clearMicOnlineInfo() {
        onlineInfoManager.clear();
    }

}
