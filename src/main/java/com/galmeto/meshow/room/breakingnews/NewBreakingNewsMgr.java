/*
 * Queues breaking-news messages and plays them one at a time on a banner inside a room view.
 * enqueue inserts each message by compareTo order and wakes a background display thread. That
 * thread peeks the head, shows it, sleeps for its clamped duration minus one second, stops the
 * scroll, removes it and pauses 1.2 s before the next. The text view's state callbacks, wired
 * through setStateListener, set the container's visibility and run refreshMessageView, which picks
 * slide-in, burst, full-burst, flash and sweep animations by priority. Only the View constructor
 * binds the views, and destroy stops the thread and releases queued messages and animators.
 */
package com.galmeto.meshow.room.breakingnews;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.SequenceAnimation;
import com.galmeto.kkcommon.util.Util;

import java.util.Iterator;
import java.util.LinkedList;

public class NewBreakingNewsMgr {
    /**
     * Indexed by priority - 3 in createFullBurstAnimation, so the entries cover priorities 3 to 6;
     * for example, priority 5 plays 49 image frames plus a closing transparent one.
     */
    static final int[] burstFrameCounts = {24, 55, 49, 50}; // 新版的爆閃圖片幀數
    View containerView; // 跑馬燈容器
    View messageView;
    BreakingNewsTextView textView;
    ImageView iconView;
    private ImageView flashView; // 閃光圖層
    private View sweepView;
    private ImageView burstView;
    private ImageView fullBurstView;
    private SequenceAnimation burstAnimation;
    private SequenceAnimation fullBurstAnimation;
    AnimationDrawable flashDrawable; // 閃光動畫
    ObjectAnimator hintAnimator; // 掃光動畫
    ObjectAnimator slideInAnimator;
    /**
     * Read from the container in the constructor and reapplied when a message with content is
     * ready, so a container that started hidden stays hidden.
     */
    private int defaultVisibility = View.VISIBLE; // 容器初始的 visibility
    /**
     * Used as both the ceiling and the fallback for each message's display time, which the display
     * thread reads from msg.sourceType.
     */
    private int maxDisplayDuration = 20000; // 最多顯示時間 ms。
    private boolean isShowing; // 當前是否正在顯示跑馬燈。
    private BreakingNewsMsg currentMsg; // 當前顯示的消息
    /**
     * Shared by the message view and the text view, so a tap on either forwards the current
     * message's action.
     */
    View.OnClickListener clickListener = view -> onViewClicked(view);

    /**
     * 創建爆閃圖片的序幀動畫
     */
    public static SequenceAnimation createFullBurstAnimation(ImageView burstView, int priority) {
        // Priorities below 3 or above 6 fall outside burstFrameCounts and throw
        // ArrayIndexOutOfBoundsException.
        int size = burstFrameCounts[priority - 3];
        Integer[] frames = new Integer[size + 1];
        //添加幀到數組
        for (int i = 0; i < size; i++) {
            // Priorities 4 to 6 put their number in the resource name, but priority 3 uses the
            // unnumbered set: priority 3, frame 1 is "kk_breaking_news_burst_full_1", while
            // priority 5, frame 1 is "kk_breaking_news_burst_full5_1".
            frames[i] = ResourceUtil.getDrawableIdByName("kk_breaking_news_burst_full" + (priority >= 4 && priority <=6 ? priority : "") + "_" + (i + 1));
        }
        // 最後一幀設置透明
        frames[size] =  R.color.transparent;
        // The 50 here matches the frameCount * 50 delay that refreshMessageView uses to hide the
        // view after playback.
        SequenceAnimation animation = new SequenceAnimation<Integer>(burstView, frames, 50, 1) {
            @Override
            protected void loadFrame(ImageView v, Integer frame) {
                if (v == null || frame == null) {
                    return;
                }
                GlideUtil.setBackgroundRes(v, frame, (glideRequest) -> GlideUtil.applyScaledSize(glideRequest, 375, 134));
            }
        };
        return animation;
    }

    private void onViewClicked(View v) {
        // Taps that come before any message is shown, or on a message without a listener, are
        // ignored.
        if (null != currentMsg && null != currentMsg.listener) {
            currentMsg.listener.onAction(currentMsg.getAction());
        }
    }

    /**
     * 按優先級更新背景、圖標和佈局。
     *
     * @param priority 消息的優先級
     */
    private void updateBackground(int priority, BreakingNewsMsg msg) {
        try {
            // Falls back to the generic background when no per-priority drawable exists; for
            // example, priority 2 tries "kk_breaking_news_bg_new_2".
            messageView.setBackgroundResource(ResourceUtil.getDrawableIdOrFallback("kk_breaking_news_bg_new_" + priority,
                    com.galmeto.meshow.room.R.drawable.kk_breaking_news_bg));
            // Only priorities up to 3 set the icon. A non-empty title is loaded as an image
            // address through Glide with the application context; otherwise the bundled icon for
            // the priority is used.
            if (priority <= 3) {
                if (TextUtils.isEmpty(msg.title)) {
                    iconView.setImageResource(ResourceUtil.getDrawableIdByName("kk_breaking_news_icon_" + priority));
                } else {
                    Glide.with(KKCommonApplication.getInstance())
                            .asBitmap()
                            .load(msg.title)
                            .into(iconView);
                }
            }
        } catch (Exception e) {
            // Any exception from the lookups resets both the background and the icon to defaults,
            // and the layout step below still runs.
            messageView.setBackgroundResource(com.galmeto.meshow.room.R.drawable.kk_breaking_news_bg);
            iconView.setImageResource(com.galmeto.meshow.room.R.drawable.kk_breaking_news_1);
        }
        // The casts require all three views to sit in RelativeLayout parents; these params are
        // changed in place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        RelativeLayout.LayoutParams reportLayoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        // Priorities 4 to 6 get a 38dp banner with no icon, wider right padding and a lower
        // position; any other value gets the 28dp banner with the icon.
        switch (priority) {
            case 4:
            case 5:
            case 6:
                reportLayoutParams.height = Util.dpToPx2(38);
                messageView.setPadding(0, 0, Util.dpToPx2(20), 0);
                iconView.setVisibility(View.GONE);
                layoutParams.topMargin = Util.dpToPx2(8);
                rootLayoutParams.topMargin = Util.dpToPx2(16.5f);
                break;
            default:
                reportLayoutParams.height = Util.dpToPx2(28);
                messageView.setPadding(0, 0, Util.dpToPx2(10), 0);
                iconView.setVisibility(View.VISIBLE);
                layoutParams.topMargin = 0;
                rootLayoutParams.topMargin = Util.dpToPx2(9);
                break;
        }

    }

    /**
     * 創建爆閃圖片的序幀動畫
     */
    public static SequenceAnimation createBurstAnimation(ImageView burstView, int priority) {
        // Seven frames per priority, named by joining the priority and the frame index with no
        // separator; priority 2 gives "kk_breaking_news_burst_21" to "kk_breaking_news_burst_27".
        int size = 7;
        Integer[] frames = new Integer[size + 1];
        //添加幀到數組
        for (int i = 1; i <= size; i++) {
            frames[i - 1] = ResourceUtil.getDrawableIdByName("kk_breaking_news_burst_" + priority + i);
        }
        // 最後一幀設置透明
        frames[size] = R.color.transparent;
        SequenceAnimation animation = new SequenceAnimation<Integer>(burstView, frames, 50, 1) {
            @Override
            protected void loadFrame(ImageView v, Integer frame) {
                if (v == null || frame == null) {
                    return;
                }
                GlideUtil.setBackgroundRes(v, frame, (glideRequest) -> GlideUtil.applyScaledSize(glideRequest, 94, 117));
            }
        };
        return animation;
    }

    /**
     * 動畫結束
     */
    private void hideBurst() {
        // Runs from a delayed post once the frames have played, so the view stops taking layout
        // space.
        burstView.setVisibility(View.GONE);
    }

    private void hideFullBurst() {
        fullBurstView.setVisibility(View.GONE);
    }

    private void showMessage(BreakingNewsMsg msg) {
        // Set first so that refreshMessageView and the click handler see the new message.
        currentMsg = msg;
        textView.bindMsg(msg)
                .show();
        final int priority = msg.priority;
        // 在主線程中更新視圖
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> updateBackground(priority, msg));
    }

    /**
     * 設置狀態監聽器。
     *
     * @param stateListener 監聽器實例
     */
    public NewBreakingNewsMgr setStateListener(BreakingNewsTextView.BreakingNewsState stateListener) {
        // Wraps the caller's listener so that this manager updates isShowing, visibility and the
        // animations before the caller hears of the event. textView must already be bound.
        textView.setBreakingNewsState(new BreakingNewsTextView.BreakingNewsState() {
            @Override
            public void onMsgReady(BreakingNewsMsg msg) {
                // 檢查消息對象是否為null
                if (msg == null) {
                    return;
                }
                isShowing = true;
                // 控制容器可見性
                if (msg.hasContent()) {
                    // A message without content hides the whole container, but refreshMessageView
                    // still runs.
                    containerView.setVisibility(defaultVisibility);
                } else {
                    containerView.setVisibility(View.GONE);
                }

                // 刷新消息視圖
                refreshMessageView();
                stateListener.onMsgReady(msg);
            }

            @Override
            public void onHidden() {
                isShowing = false;
                hideMessageView();
                stateListener.onHidden();
            }

        });
        return this;
    }

    /**
     * Carries the delayed hide callbacks; destroy removes everything still pending on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public NewBreakingNewsMgr() {
        displayThread.start();
    }

    /**
     * Monitor that the display thread waits on while the queue is empty, and that enqueue
     * notifies.
     */
    Object queueLock = new Object();

    public void notifyQueue() {
        synchronized (queueLock) {
            queueLock.notifyAll();
        }
    }

    public void hideMessageView() {
        messageView.setVisibility(View.INVISIBLE);
    }

    protected void refreshMessageView() {
        if (currentMsg == null) {
            return;
        }
        messageView.setVisibility(View.VISIBLE);
        if (null == slideInAnimator) {
            // Built only once, so the start offset is the message view's width at the first shown
            // message.
            slideInAnimator = ObjectAnimator.ofFloat(messageView, "translationX", -messageView.getWidth(), 0);
            slideInAnimator.setDuration(100);
        }
        // 爆閃動畫設置
        final int priority = currentMsg.priority;

        // Priorities up to 3 rebuild the burst animation for every message and hide it after
        // frameCount * 50 ms; for example, 8 frames give 400 ms.
        if (priority <= 3) {
            // flashDrawable is created only in the block further down, so for the first message
            // this check finds null and that later block starts the flash.
            if (null != flashDrawable && !flashDrawable.isRunning()) {
                flashDrawable.start();
            }
            burstAnimation = createBurstAnimation(burstView, priority);
            burstView.setVisibility(View.VISIBLE);
            burstAnimation.start();
            handler.postDelayed(() -> hideBurst(), burstAnimation.getFrameCount() * 50);
        } else {
            burstView.setVisibility(View.GONE);
        }

        // Priority 3 reaches both this branch and the burst above, so it plays both animations.
        switch (currentMsg.priority) {
            case 3:
            case 4:
            case 5:
            case 6:
                // The view's tag records the priority the cached full-burst animation was built
                // for, so repeated messages at the same priority reuse it. The != compares an
                // unboxed int against the priority.
                Integer priorityTag = (Integer) fullBurstView.getTag();
                if (priorityTag == null || priorityTag != currentMsg.priority) {
                    fullBurstView.setTag(currentMsg.priority);
                    fullBurstAnimation = createFullBurstAnimation(fullBurstView, currentMsg.priority);
                }
                fullBurstView.setVisibility(View.VISIBLE);
                fullBurstAnimation.start();
                handler.postDelayed(() -> hideFullBurst(), fullBurstAnimation.getFrameCount() * 50);
                break;
        }

        // 閃光和掃光動畫設置
        if (currentMsg.priority <= 3) {
            if (flashDrawable == null) {
                flashDrawable = (AnimationDrawable) ResourceUtil.getDrawableById(com.galmeto.meshow.room.R.drawable.enter_flash_anim);
                flashView.setImageDrawable(flashDrawable);
            }
            flashView.setVisibility(View.VISIBLE);
            flashDrawable.start();

            if (null == hintAnimator) {
                hintAnimator = ObjectAnimator.ofFloat(sweepView, "translationX", 0f, messageView.getWidth() - sweepView.getWidth());
                hintAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        sweepView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sweepView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                hintAnimator.setDuration(800);
                hintAnimator.setStartDelay(2000);
            }
            // The sweep plays priority times; for example, priority 3 gives three 800 ms passes
            // after the 2 s start delay.
            hintAnimator.setRepeatCount(currentMsg.priority - 1);
            hintAnimator.start();
        }
        slideInAnimator.start();
    }

    // 存儲即將顯示的消息
    LinkedList<BreakingNewsMsg> messageQueue = new LinkedList<>();

    // 顯示線程：逐條取出隊列中的消息並展示
    private Thread displayThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                // The loop ends when destroy clears running or when an interrupt raises
                // InterruptedException out of a sleep or wait.
                while (running) {
                    // 獲取即將展示的消息
                    BreakingNewsMsg msg;
                    synchronized (queueLock) {
                        // The message is only peeked, so it stays at the head while shown;
                        // removeMessage later takes it out by value, even if newer messages were
                        // inserted before it.
                        msg = messageQueue.peek();
                        if (msg == null) {
                            // 隊列為空，等待新消息
                            waitForMessage();
                            continue;
                        }
                    }
                    // 展示消息
                    showMessage(msg);

                    // 持續時間不在 3000 ~ maxDisplayDuration 範圍內時改為 maxDisplayDuration
                    if (msg.sourceType < 3000 || msg.sourceType > maxDisplayDuration) {
                        msg.sourceType = maxDisplayDuration;
                    }
                    // 等待消息展示時間
                    Thread.sleep(msg.sourceType - 1000);
                    // 停止展示消息
                    textView.stopScroll();
                    // 從隊列中移除已展示的消息
                    removeMessage(msg);
                    // Gap between one message's removal and the next peek.
                    Thread.sleep(1200L);
                }
            } catch (InterruptedException e) {
                // 線程中斷時退出循環
            }
        }
    });

    // 移除消息
    public NewBreakingNewsMgr removeMessage(BreakingNewsMsg msg) {
        // Uses the same class-level lock as enqueue, so removal and insertion do not interleave.
        synchronized (NewBreakingNewsMgr.class) {
            messageQueue.remove(msg);
        }
        return this;
    }

    // 等待新消息
    public void waitForMessage() throws InterruptedException {
        synchronized (queueLock) {
            // The display thread calls this while already holding queueLock; wait releases the
            // monitor, so enqueue can add and notify.
            queueLock.wait();
        }
    }

    // 添加新消息到隊列
    public NewBreakingNewsMgr enqueue(BreakingNewsMsg msg) {
        synchronized (NewBreakingNewsMgr.class) {
            // 查找隊列中第一個 msg.compareTo 結果不小於 0 的消息的索引
            int insertIndex = -1;
            // Finds the first queued message that the new one ranks at or above, so among equal
            // ranks the newer message goes ahead of the older ones. A new head does not interrupt
            // the message being shown.
            for (int i = 0; i < messageQueue.size(); i++) {
                if (msg.compareTo(messageQueue.get(i)) >= 0) {
                    insertIndex = i;
                    break;
                }
            }
            synchronized (queueLock) {
                // 如果沒有找到，則插入到隊列末尾
                if (insertIndex == -1) {
                    messageQueue.add(msg);
                } else {
                    // 插入到該消息之前
                    messageQueue.add(insertIndex, msg);
                }
                // Runs while queueLock is held, so the queue change is made before the display
                // thread wakes.
                notifyQueue();
            }
        }
        return this;
    }

    /**
     * Cleared only by destroy and checked once per loop pass.
     */
    boolean running = true;

    // 停止跑馬燈顯示線程，銷毀資源
    public void destroy() {
        Log.logHttpReturn("hsw", "BreakingNewsMgr destroy");
        // Nulling the thread makes a second destroy skip the stop step.
        if (null != displayThread) {
            running = false;
            displayThread.interrupt();
            displayThread = null;
        }

        // Each pending message has its listener cleared before removal.
        KKNullCheck.ifNotEmpty(messageQueue, list -> {
            Iterator<BreakingNewsMsg> iterator = list.iterator();
            while (iterator.hasNext()) {
                BreakingNewsMsg msg = iterator.next();
                msg.clearListener();
                iterator.remove();
            }
        });
        KKNullCheck.ifNotEmpty(textView, view -> view.cancel());
        KKNullCheck.ifNotEmpty(hintAnimator, animator -> animator.cancel());
        KKNullCheck.ifNotEmpty(slideInAnimator, animator -> animator.cancel());
        // Only animations that are still running are released.
        KKNullCheck.<SequenceAnimation>ifNotNull(burstAnimation).filter(animation -> animation.isRunning())
                .ifPresent(animation -> animation.release());
        KKNullCheck.<SequenceAnimation>ifNotNull(fullBurstAnimation).filter(animation -> animation.isRunning())
                .ifPresent(animation -> animation.release());
        KKNullCheck.ifNotEmpty(handler, handler1 -> handler1.removeCallbacksAndMessages(null));
    }

    // 跑馬燈管理類
    public NewBreakingNewsMgr(View rootView) {
        // Starts the display thread through this() before the views below are bound.
        this();
        containerView = rootView.findViewById(com.galmeto.meshow.room.R.id.breaking_news_panel);
        defaultVisibility = containerView.getVisibility();
        messageView = rootView.findViewById(com.galmeto.meshow.room.R.id.new_breakingnews_ll);
        textView = rootView.findViewById(com.galmeto.meshow.room.R.id.new_breakingnews_text);
        iconView = rootView.findViewById(com.galmeto.meshow.room.R.id.new_breakingnews_icon);
        flashView = rootView.findViewById(com.galmeto.meshow.room.R.id.new_breakingnews_flash);
        sweepView = rootView.findViewById(com.galmeto.meshow.room.R.id.new_breakingnews_sweep);
        burstView = rootView.findViewById(com.galmeto.meshow.room.R.id.new_breakingnews_burst);
        fullBurstView = rootView.findViewById(com.galmeto.meshow.room.R.id.new_breakingnews_full_burst);
        messageView.setOnClickListener(clickListener);
        textView.setOnClickListener(clickListener);
    }
}
