/*
 * Moves a video SurfaceView between a small frame and a large frame, and keeps the tip, sponsor,
 * cover, switch button and action views in step with room entry and exit and with the soft
 * keyboard. The field frameState is shared by every path: -1 means no surface is placed, 0 means
 * small and 1 means big. addSurface stores the surface and puts it in the small frame. Tapping the
 * small frame, once room info has arrived, calls resumeBigFrame, and the switch button calls
 * addToSmallFrame to move it back. The keyboard callbacks act only while active, which is true
 * from onEnterRoom until onExitRoom. A nested touch listener drags a view within bounds and snaps
 * it to a horizontal edge on release.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

/**
 * 约会房成员窗口控制器
 */
public class DateActorWindowControl extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState {

    private static final String TAG = "DateActorWindowControl";
    private FrameLayout smallFrame;   // 小尺寸容器
    private ViewGroup bigFrame;       // 大尺寸容器
    private View coverView;
    /**
     * Fixed 120x90 dp size, applied to the surface whenever it is moved into the small frame.
     */
    private ViewGroup.LayoutParams smallLayoutParams;
    private ImageView switchToSmallButton;
    private View actionView;

    /**
     * Set on the surface in big mode, which makes the surface clickable, so taps on it are used up
     * and do nothing.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    // 视频区域状态：-1 未添加，0 小窗，1 大窗
    private int frameState = -1;
    /**
     * Set by the keyboard callbacks; addToSmallFrame reads it so it does not show the tip or
     * sponsor while the keyboard is up.
     */
    private boolean keyboardShowing;

    /**
     * Acts only from the small state (0); in state -1 or 1 it does nothing. The state becomes 1
     * even when no surface is held, and only the view move below depends on surfaceView being
     * non-null.
     */
    private void resumeBigFrame() {
        if (frameState == 0) {
            Log.i(TAG, "resumeBigFrame");
            frameState = 1;
            switchToSmallButton.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.VISIBLE);
            fragment.getConfigManager().hide();
            if (surfaceView != null && bigLayoutParams != null) {
                // The surface must leave smallFrame before it is added to bigFrame, because
                // Android throws if a view that already has a parent is added to another.
                smallFrame.removeView(surfaceView);
                smallFrame.setVisibility(View.INVISIBLE);
                coverView.setVisibility(View.INVISIBLE);
                surfaceView.setLayoutParams(bigLayoutParams);
                surfaceView.setOnClickListener(emptyClickListener);
                // Index 0 puts the surface first among bigFrame's children, so it is drawn beneath
                // the controls in that frame.
                bigFrame.addView(surfaceView, 0);
            }
        }
    }

    private boolean isBigFrame() {
        return frameState == 1;
    }


    /**
     * Runs from state -1 (first surface) or 1 (big), and does nothing when already small. It also
     * hides the big-mode controls and calls show4 on the config manager.
     */
    private void addToSmallFrame() {
        if (frameState != 0) {
            Log.i(TAG, "addToSmallFrame");
            smallFrame.setVisibility(View.VISIBLE);
            frameState = 0;
            switchToSmallButton.setVisibility(View.GONE);
            actionView.setVisibility(View.GONE);
            if (!keyboardShowing) {
                tipView.setVisibility(View.VISIBLE);
                if (SponsorModel.hasSponsor())
                    sponsorView.setVisibility(View.VISIBLE);
            }
            fragment.getConfigManager().show4();
            if (surfaceView != null) {
                bigFrame.removeView(surfaceView);
                surfaceView.setLayoutParams(smallLayoutParams);
                smallFrame.addView(surfaceView, 0);
                // Not clickable in small mode, so taps reach smallFrame's listener, which enlarges
                // the video.
                surfaceView.setClickable(false);
                smallFrame.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
            }
        }

    }

    private boolean isSmallFrame() {
        return frameState == 0;
    }

    /**
     * Drags a view by following the finger, clamping it to [minX,maxX] and [minY,maxY]. On release
     * it animates parentView's X to maxX or minX.
     */
    static class MyTouchListener implements View.OnTouchListener {

        private int minX;
        private int minY;
        private int maxX;
        int maxY;
        private View parentView;
        private int snapThreshold;

        private float downRawX;
        private float downRawY;
        private float downViewX;
        private float downViewY;

        // 动画持续时间（毫秒）
        private static final long ANIMATION_DURATION = 300;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录手指按下时的初始位置
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downViewX = view.getX();
                    downViewY = view.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentRawX = event.getRawX();
                    float currentRawY = event.getRawY();
                    // The offsets use raw screen coordinates measured from the down point,
                    // truncated to int. Example: down raw X 200 with view X 50, move to raw X 230,
                    // deltaX = -30, finalX = 80 before clamping.
                    int deltaX = (int) (downRawX - currentRawX);
                    int deltaY = (int) (downRawY - currentRawY);

                    float finalX = downViewX - deltaX;
                    float finalY = downViewY - deltaY;

                    if (finalX < minX) finalX = minX;
                    if (finalX > maxX) finalX = maxX;
                    if (finalY < minY) finalY = minY;
                    if (finalY > maxY) finalY = maxY;

                    view.setX(finalX);
                    view.setY(finalY);
                    break;
                case MotionEvent.ACTION_UP:
                    float currentX = view.getX();
                    // Snap rule: half the parent width plus the current X is compared with
                    // snapThreshold. With a width of 300 and X 100 the sum is 250, so a threshold
                    // of 200 sends it to maxX.
                    if ((parentView.getWidth() / 2 + currentX) >= snapThreshold) {
                        animateX(currentX, maxX);
                    } else {
                        animateX(currentX, minX);
                    }
                    // A release at exactly the down position counts as a tap, so the view's own
                    // click listener fires through performClick.
                    float currentX1 = view.getX();
                    float currentY = view.getY();
                    if (currentX1 == downViewX && currentY == downViewY) {
                        // 如果位置没有实际变化，说明是点击事件
                        // 触发点击操作
                        view.performClick();
                    }
                    break;
            }
            return true; // 消耗掉所有触摸事件，防止它传递给下层视图
        }

        /**
         * Animates parentView's X from startX to endX over ANIMATION_DURATION (300 ms).
         */
        private void animateX(float startX, float endX) {
            ValueAnimator animator = ValueAnimator.ofFloat(startX, endX);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (value != null)
                        parentView.setX(value);
                }
            });
            animator.start();
        }

        /**
         * Sets the listener's maxY to the parent height minus 50 dp and minus 90 dp. getHeight is
         * 0 until layout, so this must run after the parent is laid out.
         */
        static class MaxYRunnable implements Runnable {
            ViewGroup parentView;
            DateActorWindowControl.MyTouchListener listener;

            @Override
            public void run() {
                listener.maxY = parentView.getHeight() - Util.dpToPx(50.0F)
                        - Util.dpToPx(90.0F);
            }
        }
    }

    /**
     * Full screen width with a height of three quarters of it, truncated to int. For example, 1080
     * gives 810.
     */
    private ViewGroup.MarginLayoutParams bigLayoutParams;
    private DateVertFragment fragment;
    private View tipView;
    private View sponsorView;
    /**
     * True between onEnterRoom and onExitRoom; the keyboard callbacks ignore events while it is
     * false.
     */
    private boolean active;
    /**
     * Set by onRoomInfoChanged; until then, taps on the small frame are ignored.
     */
    private boolean roomInfoReady;

    /**
     * Finds the frames and controls under parentView and wires their clicks. It sizes bigFrame to
     * bigLayoutParams and keeps the tip hidden and the sponsor invisible until onEnterRoom.
     */
    public DateActorWindowControl(Context context, DateVertFragment fragment, View parentView,
                                  View smallWindowContainer) {
        super();
        this.fragment = fragment;
        smallFrame = parentView.findViewById(R.id.small_video_frame);
        bigFrame = parentView.findViewById(R.id.big_video_frame);
        coverView = parentView.findViewById(R.id.small_video_cover);
        smallFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomInfoReady) {
                    resumeBigFrame();
                    // Records the enlarge tap through MeshowUtilActionEvent with fixed codes; the
                    // shrink tap below uses a second code.
                    MeshowUtilActionEvent.postSimple("319", "31911");
                }
            }
        });
        smallLayoutParams = new ViewGroup.LayoutParams(Util.dpToPx(120.0F), Util.dpToPx(90.0F));
        switchToSmallButton = parentView.findViewById(R.id.switch_small_btn);
        switchToSmallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToSmallFrame();
                MeshowUtilActionEvent.postSimple("319", "31912");
            }
        });
        actionView = parentView.findViewById(R.id.actor_action_view);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user info for the current room id.
                fragment.showUserInfo(DateActorWindowControl.this.fragment.getRoomId());
            }
        });
        tipView = parentView.findViewById(R.id.tip_view);
        tipView.setVisibility(View.GONE);
        sponsorView = parentView.findViewById(R.id.sponsor_view);
        sponsorView.setVisibility(View.INVISIBLE);
        bigLayoutParams = new RelativeLayout.LayoutParams(Global.screenWidth, (int) (Global.screenWidth
                * 3f / 4));
        // Gives bigFrame the same size as the big surface params, so the container matches the
        // enlarged video.
        ViewGroup.LayoutParams bigParams = bigFrame.getLayoutParams();
        bigParams.width = bigLayoutParams.width;
        bigParams.height = bigLayoutParams.height;
        bigFrame.setLayoutParams(bigParams);
        switchToSmallButton.setLayoutParams((ViewGroup.MarginLayoutParams) switchToSmallButton.getLayoutParams());
    }

    /**
     * Detaches the surface from the frame that holds it (the else branch covers both big and -1).
     * It then resets frameState to -1 so the next addSurface runs addToSmallFrame again.
     */
    @Override
    public void onExitRoom() {
        if (surfaceView != null) {

            if (isSmallFrame()) {
                smallFrame.removeView(surfaceView);
            } else {
                bigFrame.removeView(surfaceView);
            }
            surfaceView = null;
        }
        active = false;
        switchToSmallButton.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        // isShown is true only if the view and all its ancestors are visible, so the tip and
        // sponsor are hidden only when the tip is actually on screen.
        if (tipView.isShown()) {
            tipView.setVisibility(View.INVISIBLE);
            sponsorView.setVisibility(View.INVISIBLE);
        }
        frameState = -1;
    }

    public void release() {

    }

    public void onSurfaceViewChanged(int old, int neww) {
        Log.i(TAG, "onSurfaceViewChanged width = " + old + ",height = " + neww);
    }

    /**
     * The tip, cover and sponsor are hidden in both modes. In big mode the surface and big
     * controls are hidden and the config manager is shown; in small mode the whole small frame is
     * hidden.
     */
    @Override
    public void onKeyboardShown(int height) {
        if (active) {
            keyboardShowing = true;
            Log.i(TAG, "onKeyboardShown type = " + frameState);
            tipView.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            sponsorView.setVisibility(View.INVISIBLE);
            if (isBigFrame()) {
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.INVISIBLE);
                }
                fragment.getConfigManager().show4();
                switchToSmallButton.setVisibility(View.GONE);
                actionView.setVisibility(View.GONE);
            } else {
                smallFrame.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onRoomStateChanged(int height) {

    }

    /**
     * Marks the room active and shows the tip if it is not already on screen. The sponsor is shown
     * only when SponsorModel reports one.
     */
    public void onEnterRoom() {
        active = true;
        if (!tipView.isShown()) {
            tipView.setVisibility(View.VISIBLE);
            if (SponsorModel.hasSponsor())
                sponsorView.setVisibility(View.VISIBLE);
        }
    }

    private SurfaceView surfaceView;

    /**
     * Undoes onKeyboardShown for the current mode. In big mode it restores the surface and
     * controls and hides the config manager; in small mode it restores the overlays, the cover,
     * the frame and the surface.
     */
    @Override
    public void onKeyboardHidden() {
        if (active) {
            keyboardShowing = false;
            Log.i(TAG, "onKeyboardHide type = " + frameState);
            if (isBigFrame()) {
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.VISIBLE);
                }
                fragment.getConfigManager().hide();
                switchToSmallButton.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.VISIBLE);
                if (SponsorModel.hasSponsor())
                    sponsorView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                smallFrame.setVisibility(View.VISIBLE);
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A null surface is ignored. setKeepScreenOn keeps the display awake while the surface is
     * visible, and the surface then starts in the small frame.
     */
    public void addSurface(long userId, SurfaceView surfaceView) {
        if (surfaceView == null) return;
        Log.i(TAG, "添加声网surface");
        this.surfaceView = surfaceView;
        if (surfaceView != null)
            surfaceView.setKeepScreenOn(true);
        addToSmallFrame();
    }

    /**
     * Removes the surface from its current frame and hides the big-mode controls. Because
     * frameState returns to -1, resumeBigFrame does nothing until another addSurface.
     */
    public void removeSurface() {
        if (surfaceView != null) {
            Log.i(TAG, "移除声网surface");
            if (isSmallFrame()) {
                smallFrame.removeView(surfaceView);
            } else if (isBigFrame()) {
                bigFrame.removeView(surfaceView);
            }
        }
        switchToSmallButton.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        frameState = -1;
        surfaceView = null;
    }

    /**
     * The RoomInfo content is not read; only its arrival matters, as it enables tap-to-enlarge.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        roomInfoReady = true;
    }
}
