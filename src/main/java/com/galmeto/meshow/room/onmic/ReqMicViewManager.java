/*
 * Drives the floating mic-request control in a room: a draggable view found in the room layout,
 * plus an inflated popup that the activity listener adds or removes. Room, mic and navigation-bar
 * callbacks update shared flags (showing, roomClosed, paused, suppressed and the one-shot request
 * flags) and then call updateDisplayState, which picks one of four layouts from displayState.
 * Dragging, edge snapping, placeView and placeAboveSeat each end by reporting the new region
 * through onRegionChanged. Several callbacks hand their view work to runOnMain. The constructor
 * registers with RoomNavigationBarChecker, and destroy removes that registration.
 */
package com.galmeto.meshow.room.onmic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;

public class ReqMicViewManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState, RoomNavigationBarChecker.Listener, IMeshowVertMgr.IMicState {
    private View popupView;
    private View micRequestButton;
    private TextView statusText;
    private final View dragView;
    private View hintView;
    private ImageView closeButton;
    private final RoomListener.ReqMicViewListener reqMicListener;
    private final IFrag2MainAction mainAction;
    private int displayState = -1; // 0 显示连麦提示，1 显示全部提示，2 按条件显示连麦按钮
    /**
     * Set only through setMicRequested; unlike requestPending and micDismissed, state 2 does not
     * clear it when it shows the view, so it keeps the view visible in that state until it is
     * reset.
     */
    private boolean micRequested = false;
    private RoomInfo roomInfo;
    private int micStateCount = 0;
    /**
     * One-shot flag from setMicDismissed, consumed by the next state-2 update that shows the view.
     */
    private boolean micDismissed = false;
    /**
     * Last value from onMicEnabled; while it is false, updateDisplayState hides everything
     * whatever the state.
     */
    private boolean showing = false;
    /**
     * Set by onRoomStateChanged and cleared by onRoomEvent; while it is true, updateDisplayState,
     * showRequestHint and onMicEnabled keep the view hidden.
     */
    private boolean roomClosed = false;
    /**
     * One-shot flag set by onMicName and consumed the same way as micDismissed.
     */
    private boolean requestPending = false;
    int clickThreshold = 40; // 点击阈值
    /**
     * Last list passed to onMicListUpdate, kept even for non-special templates so that
     * navigation-bar changes can replay it.
     */
    private ArrayList<Long> micUserIds;
    /**
     * Template id from onMicIndexChanged; onMicListUpdate goes no further unless
     * MicTemplateManager reports this id as special.
     */
    private int micTemplate;

    /**
     * Drag limits in pixels, set in the constructor: the top margin never goes below 41dp, and the
     * bottom edge stops 50dp above the screen bottom less the status bar.
     */
    private int minTopMargin = 0;
    private int bottomOffset = 0;
    /**
     * Size of the last mic list that did not contain the current user; showRequestHint refuses to
     * show at 3 or more.
     */
    private int micCount = 0;
    private Context context;
    private RoomActivityFunctionManager.IActivityFunctionListener activityListener;

    /**
     * Wires the views and listeners, then places the drag view at its default spot and leaves it
     * hidden. The default spot is 9dp from the right edge with the bottom 150dp above the screen
     * bottom; for example, screenWidth 1080, width 150 and 9dp = 27px give leftMargin 903.
     */
    public ReqMicViewManager(final Context context,
                             final View rootView,
                             final IFrag2MainAction mainAction,
                             final RoomListener.ReqMicViewListener reqMicViewListener, RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener) {
        this.context = context;
        this.activityListener = activityFunctionListener;
        popupView = LayoutInflater.from(context).inflate(R.layout.kk_req_mic_popup, null);

        dragView = rootView.findViewById(R.id.req_mic_drag_view);
        micRequestButton = popupView.findViewById(R.id.btn_req_mic);

        // Registered here and removed in destroy, so navigation-bar show and hide callbacks reach
        // this instance for its whole life.
        RoomNavigationBarChecker.addListenerToInstance(this);

        {
            closeButton = rootView.findViewById(R.id.iv_req_mic_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reqMicListener is read when the click happens, by which time the constructor
                    // has assigned it further down.
                    if (reqMicListener != null) {
                        reqMicListener.onReqMicClosed();
                        /**连麦提示X号点击*/
                        MeshowUtilActionEvent.postSimple("317", "31701");
                    }
                }
            });
            hintView = rootView.findViewById(R.id.req_mic_hint);
            statusText = rootView.findViewById(R.id.tv_req_mic_status);
        }
        micRequested = false;
        this.reqMicListener = reqMicViewListener;
        {
            micRequestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Taps are ignored while the request panel is already showing. In
                            // stealth mode a toast replaces the panel, and the room source chooses
                            // which text it shows.
                            if (reqMicListener != null && !reqMicListener.isReqMicShowing()) {
                                if (CommonSetting.getInstance().isStealth()) {
                                    Util.showToastById((roomInfo != null && (roomInfo.getRoomSource() == 17 || roomInfo.getRoomSource() == 14)) ? R.string.kk_stealth_req_mic_room_tip : R.string.kk_stealth_req_mic_tip);
                                    return;
                                }
                                reqMicListener.onReqMicShow();
                                MeshowUtilActionEvent.postSimple("300", "30033");
                            }
                        }
                    });
                }
            });
        }
        this.mainAction = mainAction;

        minTopMargin = Util.dpToPx2(41);
        bottomOffset = Util.dpToPx2(50);
        dragView.setOnTouchListener(new View.OnTouchListener() {

            int downX, downY, upX, upY;// 分别记录按下和抬起的位置

            int offsetX, offsetY, leftPos, topPos; // offsetX,offsetY手指距离控件左边和上边大小 ,leftPos,topPos距离左边和上面大小

            // Slides only leftMargin from the animator's start value to its end value over 300 ms;
            // topMargin stays where the drag left it. The region is reported on every frame and
            // again at the end, so listeners track the view while it moves.
            protected void animateToPosition(final RelativeLayout.LayoutParams targetParams, ValueAnimator slideXAnim) {
                slideXAnim.setDuration(300);
                slideXAnim.addListener(new AniEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (reqMicListener != null) {
                            reqMicListener.onRegionChanged(targetParams.leftMargin, targetParams.topMargin, targetParams.width, targetParams.height);
                        }
                    }
                });
                slideXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        targetParams.leftMargin = (Integer) animation.getAnimatedValue();
                        dragView.setLayoutParams(targetParams);
                        if (reqMicListener != null) {
                            reqMicListener.onRegionChanged(targetParams.leftMargin, targetParams.topMargin, targetParams.width, targetParams.height);
                        }
                    }
                });
                slideXAnim.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int eventX = (int) event.getRawX(); // 触屏位置
                int eventY = (int) event.getRawY();

                // This same LayoutParams object is mutated and set back, so the margins carry over
                // between events.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragView.getLayoutParams();

                switch (event.getAction() & MotionEvent.ACTION_MASK) { // event.getAction()& MotionEvent.ACTION_MASK填写该方法即可判断event类型
                    case MotionEvent.ACTION_DOWN:
                        offsetX = eventX - lp.leftMargin;// 获取手指触摸的位置距离控件左边的距离
                        offsetY = eventY - lp.topMargin;// 获取手指触摸的位置距离控件上边的距离
                        downX = eventX;
                        downY = eventY; // 记录按下的位置
                        leftPos = lp.leftMargin;
                        topPos = lp.topMargin;

                        // The selected state marks an active touch and is cleared on ACTION_UP.
                        if (!dragView.isSelected()) {
                            dragView.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        leftPos = eventX - offsetX;// 手指移动时的X轴位置
                        topPos = eventY - offsetY;// 手指移动时的Y轴位置
                        // Clamping runs in order: horizontal to between 0 and screenWidth - width,
                        // then the top against the bottom limit, then minTopMargin last, so the
                        // top limit wins on a screen too short for both. Example: screenWidth 1080
                        // and width 150 cut a drag to leftPos 1000 down to 930.
                        if (leftPos < 0) {
                            leftPos = 0;
                        }
                        if (topPos < 0) {
                            topPos = 0;
                        }
                        if (leftPos > Global.screenWidth - lp.width) {
                            leftPos = Global.screenWidth - lp.width;
                        }
                        if (topPos > Global.screenHeight - lp.height - Global.statusBarHeight - bottomOffset) {
                            topPos = Global.screenHeight - lp.height - Global.statusBarHeight - bottomOffset;
                        }
                        if (topPos < minTopMargin) {
                            topPos = minTopMargin;
                        }

                        lp.leftMargin = leftPos;
                        lp.topMargin = topPos;

                        dragView.setLayoutParams(lp);// 移动该view

                        if (reqMicListener != null) {
                            reqMicListener.onRegionChanged(lp.leftMargin, lp.topMargin, lp.width, lp.height);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        upX = eventX;
                        upY = eventY;// 当手指抬起时的位置
                        // Movement of less than clickThreshold pixels between down and up counts
                        // as a tap; e.g. down (100,100) and up (120,130) give sqrt(400 + 900) ≈ 36
                        // < 40, a tap.
                        boolean isClick = Math.sqrt((upX - downX) * (upX - downX) + (upY - downY) * (upY - downY)) < clickThreshold;

                        // leftPos is set on ACTION_DOWN and ACTION_MOVE; a click released at the
                        // left edge is handled here with no snap and clears the selected state.
                        if (leftPos == 0 && isClick) {
                            // 左边距为0时按单击处理
                            if (reqMicListener != null) {
                                reqMicListener.onReqMicHide();
                            }
                            if (dragView.isSelected()) {
                                dragView.setSelected(false);
                            }
                            break;
                        }

                        // Snaps to the nearer edge by comparing leftPos with half of the free
                        // width. Example: screenWidth 1080 and width 200 leave 880 free; leftPos
                        // 400 gives 800 < 880 and slides to 0, while leftPos 500 gives 1000 and
                        // slides to 880.
                        if (leftPos * 2 < Global.screenWidth - lp.width) {
                            // 吸附到左边
                            animateToPosition(lp, ValueAnimator.ofInt(leftPos, 0));
                        } else {
                            // 吸附到右边
                            animateToPosition(lp, ValueAnimator.ofInt(leftPos, Global.screenWidth - lp.width));
                        }

                        // 抬起位置与按下位置很接近，视为单击
                        if (isClick) {
                            // A tap away from the left edge both snaps the view and asks the
                            // listener to hide, posting a different event from the close button's.
                            if (reqMicListener != null) {
                                reqMicListener.onReqMicHide();
                                MeshowUtilActionEvent.postSimple("317", "31702");
                            }
                        }

                        if (dragView.isSelected()) {
                            dragView.setSelected(false);
                        }
                    default:
                        break;
                }
                // The event is always consumed, so the drag view's own onTouchEvent handling does
                // not run.
                return true;
            }
        });

        // displayState is still -1 and showing is false here, so this resolves to hideMicView.
        updateDisplayState(displayState);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragView.getLayoutParams();

        lp.leftMargin = Global.screenWidth - lp.width - Util.dpToPx2(9);
        lp.topMargin = Global.screenHeight - lp.height - Util.dpToPx2(150);

        dragView.setLayoutParams(lp);
        if (reqMicListener != null) {
            reqMicListener.onRegionChanged(lp.leftMargin, lp.topMargin, lp.width, lp.height);
        }

        // Stays hidden until onMicEnabled(true).
        hideMicView();
    }

    /**
     * Hides both parts: the popup is removed through the activity listener, and the drag view goes
     * INVISIBLE rather than GONE, so it keeps its layout size and margins for later placement.
     */
    private void hideMicView() {
        if (activityListener != null) {
            activityListener.onViewRemoved(popupView);
        }

        dragView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the drag view on its own: the popup is removed and the hint and status text are gone.
     */
    private void showMicView() {
        if (activityListener != null) {
            activityListener.onViewRemoved(popupView);
        }

        dragView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

    }

    /**
     * Swaps the drag view for the popup only while the room is open, the feature is enabled, fewer
     * than three users are on mic and micBlocked is false; otherwise it changes nothing. Each time
     * it shows, the status text is reset to its default string.
     */
    private void showRequestHint() {
        if (!roomClosed && showing && !(micCount >= 3 || micBlocked)) {
            dragView.setVisibility(View.INVISIBLE);
            if (activityListener != null) {
                activityListener.onViewAdded(popupView);

            }

            if (statusText != null) {
                statusText.setText(Util.getResString(R.string.kk_req_mic_status_default));
            }
        }
    }

    /**
     * offsetX and offsetY are the wanted right and bottom edges, so the view's size is subtracted
     * to get the margins. The top then shifts by half the navigation bar height, up when
     * isPortrait is true and down when it is false. Example: offsetY 1800, height 150 and a bar of
     * 120 give topMargin 1590 when isPortrait is true.
     */
    private void placeView(int offsetX, int offsetY) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
        lp.leftMargin = offsetX - lp.width;
        lp.topMargin = offsetY - lp.height;
        if (isPortrait) {
            lp.topMargin = lp.topMargin - Global.navigationBarHeight / 2;
        } else {
            lp.topMargin = lp.topMargin + Global.navigationBarHeight / 2;
        }
        dragView.setLayoutParams(lp);
        if (reqMicListener != null) {
            reqMicListener.onRegionChanged(lp.leftMargin, lp.topMargin, lp.width, lp.height);
        }
    }

    /**
     * Shows the drag view with its hint and status text, and removes the popup.
     */
    private void showAllViews() {
        if (activityListener != null) {
            activityListener.onViewRemoved(popupView);
        }
        dragView.setVisibility(View.VISIBLE);

        hintView.setVisibility(View.VISIBLE);

        statusText.setVisibility(View.VISIBLE);

    }

    /**
     * The requested state is stored before showing and roomClosed are checked, so a state set
     * while hidden is applied by later calls that pass displayState back in.
     */
    public void updateDisplayState(int state) {
        displayState = state;
        if (!showing || roomClosed) {
            hideMicView();
            return;
        }

        switch (displayState) {
            case 0:
                showRequestHint();
                break;
            case 1:
                showAllViews();
                break;
            case 2:
                // State 2 shows the view only after a request, a pending mic name or a dismissal.
                // The last two are cleared once used, so a second state-2 update with no new event
                // hides the view again unless micRequested is still set.
                if (micRequested || requestPending || micDismissed) {
                    showMicView();
                    requestPending = false;
                    micDismissed = false;
                } else {
                    hideMicView();
                }
                break;
            default:
                hideMicView();
                break;
        }
    }

    /**
     * Set by onMicEvent and cleared by resume; while it is set, onStateChanged ignores its calls.
     */
    private boolean paused = false;

    @Override
    public void onMicEvent() {
        paused = true;

        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Forces the hint state whatever state was stored last.
                displayState = 0;
                updateDisplayState(displayState);
            }
        });
    }

    @Override
    public void onMicIndexChanged(int id) {
        micTemplate = id;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        roomInfo = info;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // New room info resets the position to the default spot before the state is
                // reapplied.
                placeView(Global.screenWidth - Util.dpToPx2(9),
                        Global.screenHeight - Util.dpToPx2(150));
                updateDisplayState(displayState);
            }
        });
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void onRoomEvent() {
        roomClosed = false;
        // This clears roomClosed without redrawing anything; only room source 11 re-shows the hint
        // right away.
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.getRoomSource() == 11) {
            if (showing) {
                showRequestHint();
            }
        }
    }

    /**
     * showing_ does not update the showing field. A false value only forces a hide after the state
     * is applied, overriding whatever updateDisplayState showed.
     */
    public void onStateChanged(boolean showing_, int displayState) {
        if (paused) {
            return;
        }

        updateDisplayState(displayState);

        if (!showing_) {
            hideMicView();
        }
    }

    @Override
    public void onMicEnabled(boolean showing) {
        // Assigned before posting, so the updateDisplayState call inside the runnable, which reads
        // the field, sees the new value.
        this.showing = showing;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (roomClosed) {
                    hideMicView();
                } else {
                    if (showing) {
                        displayState = 0;
                        updateDisplayState(displayState);
                    } else {
                        hideMicView();
                    }
                }
            }
        });
    }

    @Override
    public void onRoomStateChanged() {
        roomClosed = true;
        // roomClosed is set at once, so updates that arrive before the posted hide also keep the
        // view hidden; the hide itself goes through handlerCheck.
        handlerCheck.post(new Runnable() {
            @Override
            public void run() {
                hideMicView();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        RoomNavigationBarChecker.removeListener(this);
    }

    @Override
    public void onNavBarHide() {
        // isPortrait is true while the navigation bar is hidden and false while it shows.
        // Replaying the stored mic list recomputes the seat-based position with the new offset.
        // onMicListUpdate does not read mainAnchor or conIds, so 0 and null are passed.
        isPortrait = true;
        if (micUserIds != null) {
            onMicListUpdate(0, micUserIds, null);
        }
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();

    }


    @Override
    public void onMicUpdate(final long userId, final int status) {

        // Only the current user's entries change the status text: status 1 shows the active
        // string, and any other value shows the default.
        if (userId == MeshowSetting.getInstance().getUserId()) {
            if (statusText != null) {
                runOnMain(new Runnable() {
                    public void run() {
                        if (status == 1) {
                            statusText.setText(Util.getResString(R.string.kk_req_mic_status_active));
                        } else {
                            statusText.setText(Util.getResString(R.string.kk_req_mic_status_default));
                        }
                    }
                });
            }
        }
    }

    public void onUserStatusChanged(long userId, int status) {

    }

    @Override
    public void onMicName(String nickName) {
        // Marks a pending request that the next state-2 update consumes.
        requestPending = true;
    }

    public void onMicStateUpdate(int status) {

    }


    public void onUserMicChanged(long userId, int index) {

    }


    @Override
    public void onKeyboardShown(int keyboardHeight) {
        super.onKeyboardShown(keyboardHeight);

    }

    public void setMicDismissed() {
        micDismissed = true;
    }

    public void setMicStateCount(int status) {
        micStateCount = status;
    }

    public void onMicIdle() {

    }

    private boolean micBlocked = false;

    @Override
    public void release2() {
        super.release2();
        hideMicView();
        displayState = -1;
        micBlocked = false;
    }

    private boolean suppressed = false;

    @Override
    public void onNavBarShow() {
        // Same replay as onNavBarHide, with isPortrait now false.
        isPortrait = false;
        if (micUserIds != null) {
            onMicListUpdate(0, micUserIds, null);
        }
    }

    /**
     * Read by placeView and placeAboveSeat to choose the direction of the navigation-bar offset.
     */
    private boolean isPortrait = true;

    /** Places the view 20dp above the last seat's region. */
    private void placeAboveSeat(MicTemplateManager.Region region) {
        // This changes the caller's region object. With a navigation bar and isPortrait, this
        // half-bar shift plus the one in placeView moves the view up by the whole bar. Example:
        // region.y 1500, a bar of 120 and 20dp = 60px give offsetY 1380 and topMargin 1380 -
        // height - 60.
        if (Global.hasNavigationBar() && isPortrait) {
            region.y -= Global.navigationBarHeight / 2;
        }
        placeView(Global.screenWidth - Util.dpToPx2(9),
                region.y - Util.dpToPx2(20));
    }

    @Override
    public void onMicListUpdate(long mainAnchor, final ArrayList<Long> micIds, ArrayList<Long> conIds) {
        // Stored before the template check, so navigation-bar replays always have the latest list.
        micUserIds = micIds;

        if (!MicTemplateManager.isSpecialTemplateId(micTemplate)) {
            return;
        }

        // If the current user is on mic, micCount and the view's state are left as they are; the
        // view moves above the user's own seat (the last), as it does above another's below.
        if (micIds.contains(MeshowSetting.getInstance().getUserId())) {
            runOnMain(() -> reqMicListener.requestRegion(this::placeAboveSeat));
            return;
        }

        micCount = micIds.size();


        runOnMain(new Runnable() {
            @Override
            public void run() {

                // With three or more users on mic, the hint state is hidden outright; otherwise
                // the stored state is reapplied unless setSuppressed(true) is in effect.
                if (micIds.size() >= 3 && displayState == 0) {
                    hideMicView();
                } else {
                    if (!suppressed) {
                        updateDisplayState(displayState);
                    }
                }

                // Two or more users place the view above the last seat's region, exactly one uses
                // the default spot, and an empty list leaves the position unchanged.
                if (micIds.size() > 1) {
                    reqMicListener.requestRegion(ReqMicViewManager.this::placeAboveSeat);
                } else {
                    if (micIds.size() == 1) {
                        placeView(Global.screenWidth - Util.dpToPx2(9),
                                Global.screenHeight - Util.dpToPx2(150));
                    }
                }
            }
        });
    }

    @Override
    public void pause() {
        // Same reset as release2, done after the base pause.
        super.pause();
        hideMicView();
        displayState = -1;
        micBlocked = false;
    }

    public void setMicRequested(boolean state) {
        micRequested = state;
    }

    /**
     * While set, onMicListUpdate skips reapplying the display state, but it still hides at three
     * or more users and still moves the view.
     */
    public void setSuppressed(boolean flag) {
        suppressed = flag;
    }

    public void onMicPositionChanged(int pos) {

    }
}
