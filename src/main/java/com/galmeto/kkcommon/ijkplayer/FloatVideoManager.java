/*
 * Shows one floating window over other apps that hosts a single view, usually a live video player,
 * and lets the user drag it or tap it. The shared instance comes from the nested holder class, and
 * init must store a context before show2 can inflate the layout. show2 builds the window
 * parameters once, swaps the hosted view, sizes the window from the float surface type and adds
 * the root layout to the window manager. onTouch moves the window, and removeFloatView detaches it
 * and releases any player it held. How many times permission has been requested is kept in the
 * config database across launches.
 */
package com.galmeto.kkcommon.ijkplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.ijkplayer.widget.media.KKPullPlayer;
import com.galmeto.kkcommon.play.PlaySurfaceType;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 后台播放直播视频悬浮窗管理类
 *
 */

public class FloatVideoManager implements View.OnTouchListener{

    /**
     * Set once a permission request has been made in this process, and nothing here resets it.
     */
    private static boolean permissionRequested = false;


    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private RelativeLayout rootLayout;
    private View closeButton;
    private View floatingView;
    private View overlayView;

    /**
     * Latest raw pointer position during a drag.
     */
    private float rawX;
    private float rawY;
    /**
     * Time of ACTION_DOWN, which ACTION_UP uses to tell a tap from a hold.
     */
    private long pressTime;

    /**
     * Window position and raw pointer position captured at ACTION_DOWN. Each move sets the window
     * to the start position plus the total pointer offset, so rounding does not build up across
     * events.
     */
    private int startX;
    private int startY;
    private float downRawX;
    private float downRawY;
    /**
     * Set when the offset from the down point passes 50 px, and cleared again right after the
     * window is moved.
     */
    private boolean movedX, movedY;

    /**
     * Held weakly so the manager does not keep an Activity alive. show2 inflates with it and
     * returns false when it is null or cleared.
     */
    private static WeakReference<Context> contextRef;
    static FloatVideoManager instance;



    /**
     * Not synchronized; the first call copies the holder's instance into the field.
     */
    public static FloatVideoManager getInstance() {
        if (instance == null) {
            instance = Builder.INSTANCE;
        }
        return instance;
    }

    /**
     * Does nothing before an instance exists. Otherwise it hands the views and the stored context
     * to FixAndroidBugUtil.setViewContext.
     */
    public static void fixAndroidBug(final View... views){
        if (instance == null) return;
        KKNullCheck.ifRefPresent(contextRef, context->{
           FixAndroidBugUtil.setViewContext(context, views);
        });
    }

    /**
     * Must run before show2, which needs this context to inflate its layout; a second call
     * replaces the stored context.
     */
    public static void init(Context context) {
        getInstance();
        contextRef = new WeakReference<>(context);
    }

    /**
     * 检查有没有打开悬浮窗权限，如果没有，申请权限
     *
     * @param context context
     * @return 0没有打开悬浮窗权限，1已拒绝, 2已经打开了权限
     */
    public static int checkOverlayPermission(Context context) {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            // Once a request has been made, a still-missing permission reads as denied instead of
            // prompting again.
            if (permissionRequested) {
                return 1;
            }
            // Counts requests across launches. With 0, 1 or 2 earlier requests, a new request is
            // made and the count rises by one. On the fourth check the count is 3, so the float
            // video setting is switched off and the count goes back to 0, which starts the cycle
            // over.
            int permissionDeny = ConfigMapDatabase.getInstance().getIntOrDefault("permissionDeny", 0);
            if (permissionDeny < 3) {
                //申请权限
                KKPermissions.with((Activity) context).setOptions(true, false).permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .request(new OnPermission() {
                            @Override
                            public void onDenied(List<String> denied) {

                            }

                            @Override
                            public void onGranted(List<String> granted, boolean all) {

                            }
                        });
                // Marked and counted as soon as the request starts, before the user answers; the
                // callbacks change neither.
                permissionRequested = true;
                ConfigMapDatabase.getInstance().putValue("permissionDeny", String.valueOf(permissionDeny + 1));
                return 0;
            } else {
                CommonSetting.getInstance().setFloatVideo(false);
                ConfigMapDatabase.getInstance().putValue("permissionDeny", "0");
                return 1;
            }
        } else {
            // Also returned on API 23 and above once drawing overlays is allowed.
            return 2;
        }
    }

    private void showFirstGuide() {
        // The guide is shown only while the key has no value. It is stored as "1" inside the
        // callback, so it is marked only once a top activity was supplied.
        if (ConfigMapDatabase.getInstance().getString("float_view_first_guid") == null) {
            KKCommonApplication.getInstance().getTopActivity(context -> {
                new KKDialog.Builder(context).setTitle(R.string.float_guide_title)
                        .setMessage(R.string.float_guide_message)
                        .setHideNeutralButton()
                        .create()
                        .show();
                ConfigMapDatabase.getInstance().putValue("float_view_first_guid", "1");
            });
        }
    }

    /**
     * 清除上下文并移除悬浮窗
     */
    public static void release() {
        //销毁前先关闭悬浮窗
        if (instance != null) {
            // The context is cleared first, so show2 cannot inflate a new layout until init runs
            // again.
            contextRef = null;
            instance.removeFloatView();
        }
    }

    /**
     * Kept as a field so every inflated close button gets the same listener.
     */
    private View.OnClickListener closeClickListener = v -> onCloseClick(v);

    private void onCloseClick(View v) {
        closeFloatView();
        showFirstGuide();
    }


    /**
     * Returns true once the root is attached with the new view, and false if no context is stored
     * or any step throws. The window parameters are reused, so the last dragged position is kept
     * and only the size is recomputed.
     */
    public boolean show2(View view) {
        try {
            // Built once; removeFloatView only zeroes the width and height.
            if (windowManager == null) {
                windowManager = (WindowManager) KKCommonApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
                layoutParams = new WindowManager.LayoutParams();
                // 设置window type
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                // 设置图片格式，效果为背景透明
                layoutParams.format = PixelFormat.RGBA_8888;
                // 设置浮动窗口不可获得焦点和拖动event
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                // 调整悬浮窗口至左上角，便于调整坐标
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            }

            if (rootLayout == null) {
                if (contextRef == null || contextRef.get() == null) return false;
                // Rebuilt after each removeFloatView, because that method nulls the root layout.
                rootLayout = (RelativeLayout) LayoutInflater.from(contextRef.get()).inflate(R.layout.float_video_layout, null);

                overlayView = rootLayout.findViewById(R.id.float_overlay);

                closeButton = rootLayout.findViewById(R.id.float_close);
                closeButton.setOnClickListener(instance.closeClickListener);

                rootLayout.setOnTouchListener(this);
            }
            // Only one view is hosted at a time. The previous one is detached, and it is released
            // if it is a different player, so passing the same player again keeps it alive.
            if (floatingView != null) {
                rootLayout.removeView(floatingView);
                if (floatingView != view && floatingView instanceof KKPullPlayer) {
                    ((KKPullPlayer) floatingView).releaseAll();
                }
            }
            floatingView = view;


            // Index 0 places it first, so the overlay and close button from the layout draw over
            // it.
            rootLayout.addView(view, 0);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            PlaySurfaceType surfaceType = PlaySurfaceType.FLOAT;
            if (floatingView instanceof KKPullPlayer) {
                closeButton.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);

                // The size comes from the float surface type's video dimensions, not from the
                // view. For example, 1280x720 has a ratio of 1.78, which is above 16/12, so the
                // width is 202 dp and the height is width*720/1280. A 640x480 source has a ratio
                // of 1.33, not above 16/12, so it gets 170 dp. Portrait sources get 110 dp.
                int mVideoWidth = surfaceType.videoWidth;
                int mVideoHeight = surfaceType.videoHeight;
                if (mVideoWidth > mVideoHeight) {
                    //横屏
                    if (mVideoWidth / (mVideoHeight + 0.0f) > 16f / 12f) {
                        //16:9
                        layoutParams.width = Util.dp2px(202);
                    } else {
                        //4:3
                        layoutParams.width = Util.dp2px(170);
                    }
                    layoutParams.height = layoutParams.width * surfaceType.videoHeight / surfaceType.videoWidth;
                } else {
                    //竖屏
                    layoutParams.width = Util.dp2px(110);
                    layoutParams.height = layoutParams.width * surfaceType.videoHeight / surfaceType.videoWidth;
                }
            } else {
                // Any view that is not a player gets a fixed 85 dp square with no close button or
                // overlay.
                closeButton.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
                layoutParams.width = Util.dp2px(85);
                layoutParams.height = Util.dp2px(85);
            }

            view.setLayoutParams(params);


            // Zero means no position yet, so the window starts at the right edge, halfway down the
            // screen. A window dragged exactly to 0 is also moved here on the next show2.
            if (layoutParams.x == 0) {
                layoutParams.x = Global.screenWidth - layoutParams.width;
            }
            if (layoutParams.y == 0) {
                layoutParams.y = Global.screenHeight / 2;
            }

            // The tag marks the root as attached, so it is removed first and addView below does
            // not add it twice. A failed removal is ignored.
            if (rootLayout.getTag() != null) {
                try {
                    windowManager.removeViewImmediate(rootLayout);
                    rootLayout.setTag(null);
                } catch (Exception e) {
                }
            }
            windowManager.addView(rootLayout, layoutParams);
            rootLayout.setTag(true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                movedX = false;
                movedY = false;
                pressTime = System.currentTimeMillis();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                int moveX = (int) (rawX - downRawX);
                int moveY = (int) (rawY - downRawY);
                // Small jitter inside a 50 px box around the down point does not move the window.
                // Any move event beyond it repositions the window from the total offset.
                if (Math.abs(moveX) > 50) {
                    movedX = true;
                }
                if (Math.abs(moveY) > 50) {
                    movedY = true;
                }
                if (movedX || movedY) {
                    movedX = false;
                    movedY = false;
                    layoutParams.x = startX + moveX;
                    layoutParams.y = startY + moveY;
                    //防止view出去屏幕外
                    if (layoutParams.y < Util.dp2px(50)) {
                        layoutParams.y = Util.dp2px(50);
                    } else if (layoutParams.y + layoutParams.height > Global.screenHeight - Util.dp2px(50) - Global.statusBarHeight) {
                        layoutParams.y = Global.screenHeight - Util.dp2px(50) - layoutParams.height - Global.statusBarHeight;
                    }
                    windowManager.updateViewLayout(rootLayout, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Any press shorter than 100 ms counts as a tap, whether or not the window moved,
                // and sends a module notification.
                if (System.currentTimeMillis() - pressTime < 100) {
                    //跳转直播间
                    HttpMessageDump.getInstance().notifyModule("BackPlayingMgr", -65401);
                }
                break;


        }
        // Consumes every event so the window receives the whole gesture.
        return true;
    }

    /**
     * Detaches the root only when the tag says it is attached, then drops the view references so
     * the next show2 inflates afresh. A hosted player is released last, after it is off screen.
     * Exceptions are swallowed.
     */
    public void removeFloatView() {
        try {
            if (windowManager != null) {
                if (rootLayout != null && rootLayout.getTag() != null) {
                    windowManager.removeViewImmediate(rootLayout);
                }

                //如果是kkplayer
                View preFloatingView = floatingView;


                //回收资源
                floatingView = null;
                rootLayout = null;
                closeButton = null;
                overlayView = null;
                // Only the size is zeroed; x and y keep the last position for the next show2.
                layoutParams.width = 0;
                layoutParams.height = 0;


                if (preFloatingView instanceof KKPullPlayer) {
                    KKPullPlayer kkPullPlayer = (KKPullPlayer) preFloatingView;
                    kkPullPlayer.releaseAll();
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no view is hosted, so Global.playingRoomId is cleared only when a view is
     * actually closed.
     */
    public void closeFloatView() {
        if (floatingView == null) return;
        Global.playingRoomId = 0;
        removeFloatView();
    }


    /**
     * Holder class whose static field is created when the class is first initialized, which
     * happens on the first getInstance call.
     */
    static class Builder {
        static FloatVideoManager INSTANCE = new FloatVideoManager();
    }

}
