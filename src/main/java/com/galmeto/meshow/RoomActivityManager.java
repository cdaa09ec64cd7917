/*
 * Controls an in-room activity bar that stays in a ViewStub until the first activity update
 * inflates it and connects a WebView-backed RoomActivityBar to it. updateActivity stores the
 * latest bean and, through runOnMain, either refreshes the bar or makes it invisible. A first
 * inflation or a changed bean reloads the page, and the bar's loaded callback then slides it in.
 * show and hide animate translationX between 0 and hiddenTranslationX, and each show restarts a
 * ten-second auto-hide on a main-thread handler. lock and unlock keep a counter that hides the bar
 * and keeps it from reappearing while it is above zero.
 */
package com.galmeto.meshow;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.struct.RoomActivityBean;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 房间内活动条的处理
 */

public class RoomActivityManager extends BaseMeshowVertManager {

    /**
     * Off-screen offset for the slide animations, -200 dp converted to pixels, so the bar moves
     * left. Click handling and show compare the current translation to it exactly, so the bar only
     * counts as hidden once a hide animation has finished.
     */
    static final int hiddenTranslationX = Util.dpToPx2(-200.0F);
    // 保存当前活动活动信息
    private RoomActivityBean activityBean;

    View rootView;

    Handler handler;

    // 展示活动活动的 view
    View contentView;

    RoomActivityBar activityBar;

    // 展示动画
    ValueAnimator showAnimator;

    // 隐藏动画
    ValueAnimator hideAnimator;


    /**
     * Number of active locks; the bar is only shown while this is zero or below. Each anonymous
     * lock adds one, and keyed locks add one per distinct key.
     */
    private AtomicInteger lockCount = new AtomicInteger();

    public RoomActivityManager(View rootView) {
        this.rootView = rootView;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 更新房间活动条
     */
    private void updateBar(RoomActivityBean activityBean) {
        // On the first call the stub is inflated and true comes back, so a new WebView always gets
        // its URL even when the bean reports no change.
        boolean inflated = inflateIfNeeded();
        // Inflation failed, so there is nothing to update.
        if (contentView == null) {
            return;
        }

        // A reload leaves visibility to the loaded callback, which calls show. Otherwise the
        // loaded page only gets new parameters and is made visible again unless a lock is held.
        if (inflated || activityBean.isChange()) {
            activityBar.loadUrl(activityBean.url);
            activityBar.sendParam(activityBean.param);
        } else {
            activityBar.sendParam(activityBean.param);
            // 显示活动条
            if (lockCount.get() <= 0) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onBarClicked(View v) {
        // Toggles only from a resting position: at 0 the bar slides out, at hiddenTranslationX it
        // slides in, and a click during an animation does nothing.
        if (contentView.getTranslationX() == 0) {
            hide();
        } else if (contentView.getTranslationX() == hiddenTranslationX) {
            show();
        }
    }

    private boolean inflateIfNeeded() {
        try {

            if (contentView != null)
                return false;
            ViewStub viewStub = rootView.findViewById(R.id.activity_bar_stub);
            contentView = viewStub.inflate().findViewById(R.id.activity_bar_layout);

            View bar = contentView.findViewById(R.id.activity_bar_toggle);
            bar.setOnClickListener(this::onBarClicked);
            activityBar = new RoomActivityBar((WebView) contentView.findViewById(R.id.activity_bar_webview));
            // Once the page reports it has loaded, the bar is slid into view through show.
            activityBar.setOnLoadedCallback(this::onBarRequestShow);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 自动隐藏
    Runnable autoHideTask = this::onAutoHideTimeout;

    /**
     * Posted ten seconds after each show; show and hide remove it first, so only one timeout is
     * pending at a time.
     */
    private void onAutoHideTimeout() {
        hide();
    }

    /**
     * Shared by both animators; each frame writes the animated integer pixel offset to
     * translationX.
     */
    ValueAnimator.AnimatorUpdateListener translationListener = this::onTranslationAnimated;

    private void onTranslationAnimated(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        contentView.setTranslationX(value);
    }

    private void onBarRequestShow() {
        show();
    }

    /**
     * 更新活动信息
     */
    public void updateActivity(RoomActivityBean activityBean) {
        // Stored even when there is no activity, so unlock can replay the latest state.
        this.activityBean = activityBean;
        if (activityBean.isActivity()) {
            // 如果有活动则显示活动条
            runOnMain(() -> updateBar(activityBean));
        } else if (contentView != null) {
            // Only hides the view; the translation and any pending auto-hide are left unchanged.
            runOnMain(() -> contentView.setVisibility(View.INVISIBLE));
        }

    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    @Override
    public void destroy() {
        super.destroy();

        // Drops the pending auto-hide so it cannot run after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    // 显示互动活动条
    public void show() {
        // Any active lock blocks showing, including the request from the loaded callback.
        if (lockCount.get() > 0) {
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, 10 * 1000);
        float translationX = contentView.getTranslationX();
        // The slide-in runs only from the fully hidden offset; a bar already at 0 only gets its
        // timeout renewed.
        if (translationX == hiddenTranslationX) {
            if (showAnimator == null) {
                showAnimator = ValueAnimator.ofInt(hiddenTranslationX, 0);
                showAnimator.addUpdateListener(translationListener);
            }
            showAnimator.start();
        }
    }

    HashMap<String, Boolean> lockedKeys = new HashMap<>();

    /**
     * 隐藏互动活动条
     */
    public void lock(String... keys) {
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        // Zero or several keys count as an anonymous lock and always increment. A single key
        // increments only the first time it is seen; for example, lock("a") twice and then lock()
        // gives a count of 2.
        if (keys == null || keys.length != 1) {
            lockCount.incrementAndGet();
        } else {
            if (lockedKeys.get(keys[0]) == null) {
                lockCount.incrementAndGet();
                lockedKeys.put(keys[0], true);
            }
        }
    }

    /**
     * 隐藏互动活动条
     */
    public void hide() {
        handler.removeCallbacks(autoHideTask);
        // Before the bar is inflated (updateBar) there is nothing to slide away.
        if (contentView == null) {
            return;
        }
        if (hideAnimator == null) {
            // Always animates starting from 0, wherever the bar currently sits.
            hideAnimator = ValueAnimator.ofInt(0, hiddenTranslationX);
            hideAnimator.addUpdateListener(translationListener);
        }
        hideAnimator.start();
    }

    /**
     * 解除锁定并刷新互动活动条
     */
    public void unlock(String... keys) {
        // Mirrors lock: anonymous unlocks always decrement, and a single key decrements only if it
        // is held, so unlocking an unknown key changes nothing. Continuing the example,
        // unlock("a") leaves the count at 1 and the bar stays hidden.
        if (keys == null || keys.length != 1) {
            lockCount.decrementAndGet();
        } else {
            if (lockedKeys.get(keys[0]) != null) {
                lockCount.decrementAndGet();
                lockedKeys.remove(keys[0]);
            }
        }

        // Replays the latest bean so the bar can reappear once the count allows it; nothing is
        // replayed before inflation.
        if (contentView != null && activityBean != null) {
            updateActivity(activityBean);
        }
    }
}
