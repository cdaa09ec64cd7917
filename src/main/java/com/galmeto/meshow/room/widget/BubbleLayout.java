/*
 * Shows one bubble: a 50x54dp container holding an amount or countdown text and a hidden "+N"
 * text, with a label below it. bind reads the bean's ripe, full and rub status and isMine, and
 * from them sets the background, alpha, text and click behaviour. For an unripe bean, bind starts
 * a Handler loop that runs once a minute. The loop changes the bean's countdown and calls bind
 * again once the bubble is ripe. Taps on active bubbles go to the callback set by
 * setOnBubbleListener, and taps on locked ones show a toast. Pending loop messages are removed by
 * stopCountdown, on detach and at each bind.
 */
package com.galmeto.meshow.room.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.TrainFodderBean;

/**
 * 包含多个状态（锁定/成熟未收获/成熟可收获/偷能量中）
 */
public class BubbleLayout extends LinearLayout implements View.OnClickListener {
    private RelativeLayout container;
    private TextView timeText, labelView, increaseText;
    private TrainFodderBean.FodderListBean bean;
    private Callback2<View, TrainFodderBean.FodderListBean> bubbleListener;
    /**
     * True for the viewer's own bubble; it decides the label text, the event post and whether ripe
     * bubbles can be tapped.
     */
    private boolean isMine;
    private Typeface typeface;
    /**
     * Bound to the main looper, so the countdown's view updates run on the UI thread.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs once a minute. It subtracts 60000 ms from the bean itself, then shows the new
            // countdown, so the caller's bean changes too. Example: 150000 becomes 90000, then
            // 30000, then -30000. At that point the bubble is marked ripe and bound again.
            if (msg.what == 1) {
                TrainFodderBean.FodderListBean bean = (TrainFodderBean.FodderListBean) msg.obj;
                bean.setRipeCountdown(bean.getRipeCountdown() - 1 * 60 * 1000);
                timeText.setText(ResourceUtil.getStringFormatted(R.string.bubble_ripe_countdown, Util.formatHourMinute(bean.getRipeCountdown() / 1000)));
                Message next = Message.obtain();
                next.arg1 = 0;
                next.arg2 = 1;
                next.what = 1;
                next.obj = bean;
                if (bean.getRipeCountdown() > 0) {
                    sendMessageDelayed(next, 1 * 60 * 1000);
                } else {//立即刷新container区域，无需再等一个周期
                    bean.setRipeStatus(1);
                    bean.setRubStatus(1);
                    // Because the ripe status is now 1, bind takes the ripe branch and schedules
                    // no further messages.
                    bind(bean, isMine);
                }
            }
        }
    };

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initChildViews();
        // The asset font is loaded once per instance and set on timeText only for ripe bubbles.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-Condensed-Bold-2.ttf");
    }

    private void onLockedClick(TrainFodderBean.FodderListBean bean, android.view.View view) {
        // The countdown is in milliseconds and is divided down to seconds for formatting, e.g.
        // 150000 becomes 150.
        Util.showToastOnUiThread(ResourceUtil.getStringFormatted(R.string.bubble_ripe_later_tip, Util.formatHourMinute(bean.getRipeCountdown() / 1000)));
        if (isMine) {
            // The event with the remaining time and source type is posted only for the viewer's
            // own bubbles.
            MeshowUtilActionEvent.postParamList("629", "62901", "0"
                    , Util.formatHourMinute(bean.getRipeCountdown() / 1000), String.valueOf(bean.getSourceType()));
        }
    }

    private TextView createTimeText() {
        TextView timerText = new TextView(getContext());
        RelativeLayout.LayoutParams timerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        timerText.setLayoutParams(timerParams);
        timerText.setGravity(Gravity.CENTER);
        timerText.setTextColor(Color.parseColor("#4288FF"));
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return timerText;
    }

    private void initChildViews() {
        timeText = createTimeText();
        // increaseText reuses the countdown text styling and is hidden in createContainer until
        // showIncrease is called.
        increaseText = createTimeText();
        labelView = createLabelView();
        container = createContainer();

        // In this vertical layout the container comes first, so the label sits under the bubble.
        addView(container);
        addView(labelView);
    }

    private RelativeLayout createContainer() {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(Util.dpToPx2(50), Util.dpToPx2(54)));
        layout.addView(timeText);
        layout.addView(increaseText);
        increaseText.setVisibility(GONE);
        return layout;
    }

    private TextView createLabelView() {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setShadowLayer(2, 1, 1, ResourceUtil.getColorById(R.color.bubble_label_shadow));
        return tv;
    }

    public void stopCountdown() {
        // This removes every pending message, so the countdown stays stopped until bind is called
        // again with an unripe bean.
        if (countdownHandler != null)
            countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 展示奖励增加
     *
     * @param count
     */
    public void showIncrease(int count) {
        // Each call sets new text and starts again from translationY 0 and alpha 1. The view ends
        // 60 px up at alpha 0 but stays VISIBLE.
        increaseText.setText(ResourceUtil.getStringFormatted(R.string.bubble_increase_count, count));
        increaseText.setVisibility(VISIBLE);
        //做一个+N向上飘的动画
        ObjectAnimator ojme = ObjectAnimator.ofFloat(increaseText, "translationY", 0, -60);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(increaseText, "alpha", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ojme).with(alpha);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // This handler is only registered inside bind, so bean has been set by the time it runs.
        if (bubbleListener != null) {
            Log.logDoTaskMsgIn("BubbleLayout", "" + bean.getFodderId());
            bubbleListener.accept(view, bean);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending minute messages hold the bean and the handler, which holds this view, so they
        // are dropped on detach.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    public void bind(TrainFodderBean.FodderListBean bean, boolean isMine) {
        this.isMine = isMine;
        this.bean = bean;
        if (isMine) {
            labelView.setText(String.valueOf(bean.getSourceType()));
        } else {
            labelView.setText("");
        }
        // This is the default tap target. The branches below can replace it with a no-op or the
        // locked-toast handler.
        setOnClickListener((OnClickListener) this);
        setClickable(true);

        // Clearing earlier countdown messages keeps a rebind from running two minute loops on the
        // same view.
        countdownHandler.removeMessages(1);
        if (this.bean.getRipeStatus() == 1) {//已成熟
            timeText.setTypeface(typeface);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Ripe and full: the bubble is tappable at full opacity when it is being rubbed or is
            // the viewer's own. Otherwise it is dimmed to 0.7 and taps do nothing.
            if (this.bean.getFullStatus() == 1) {//已满
                setAlpha(1.0f);
                container.setBackgroundResource(R.drawable.bubble_bg_default);//满状态
                timeText.setText(bean.getNumber() + "g");
                if (bean.getRubStatus() == 1 || isMine) {//被偷或者是自己
                    setOnClickListener((OnClickListener) this);
                    if (!isMine) {//被偷显示被偷
                        // For someone else's bubble, this replaces the empty label set at the top
                        // of bind.
                        labelView.setText(ResourceUtil.getStringById(R.string.bubble_rub_label));
                    }
                } else {
                    setAlpha(0.7f);
                    // An empty listener keeps the view clickable while taps do nothing.
                    setOnClickListener((OnClickListener) v -> {
                    });
                }

            } else {//未满
                // Ripe but not full and being rubbed: full opacity and the rubbing background. The
                // tap still goes to the callback.
                if (bean.getRubStatus() == 1) {//偷收中
                    setAlpha(1.0f);
                    container.setBackgroundResource(R.drawable.bubble_bg_rubbing);//偷收中
                    timeText.setText(bean.getNumber() + "g");
                    if (!isMine) {
                        labelView.setText(ResourceUtil.getStringById(R.string.bubble_rub_label));
                    }
                } else {//未满之前就熟了
                    // Ripe before full: the viewer's own bubble stays tappable, while someone
                    // else's is dimmed and ignores taps.
                    if (isMine) {
                        setAlpha(1.0f);
                        container.setBackgroundResource(R.drawable.bubble_bg_ripe);//成熟未收
                        timeText.setText(bean.getNumber() + "g");
                    } else {
                        setAlpha(0.7f);
                        setOnClickListener((OnClickListener) v -> {
                        });
                        container.setBackgroundResource(R.drawable.bubble_bg_ripe);//成熟未收
                        timeText.setText(bean.getNumber() + "g");
                    }
                }
            }
        } else {//未成熟
            timeText.setTypeface(Typeface.DEFAULT);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // A locked bubble's tap shows the time-left toast instead of reaching the callback.
            setOnClickListener((OnClickListener) v -> onLockedClick(bean, v));
            setAlpha(0.7f);
            container.setBackgroundResource(R.drawable.bubble_bg_default);//未成熟
            timeText.setText(ResourceUtil.getStringFormatted(R.string.bubble_ripe_countdown, Util.formatHourMinute(bean.getRipeCountdown() / 1000)));
            Message message = countdownHandler.obtainMessage();
            message.what = 1;
            message.obj = bean;
            // The first decrement comes one minute after bind; handleMessage then reschedules
            // itself while time remains.
            countdownHandler.sendMessageDelayed(message, 1 * 60 * 1000);
        }
    }

    public void setOnBubbleListener(Callback2<View, TrainFodderBean.FodderListBean> listener) {
        this.bubbleListener = listener;
    }
}
