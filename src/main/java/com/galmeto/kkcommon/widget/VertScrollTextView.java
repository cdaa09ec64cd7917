/*
 * Cycles a list of text lines through a two-view TextSwitcher, sliding each new line up into place
 * at a fixed interval. It hides itself once the display limit is passed or when it is detached. A
 * Handler created by setTextStillTime reposts message 0 to itself, and each delivery shows the
 * next line, counts it, then reschedules or resets. So setTextStillTime must run before
 * startScroll, and padding and text style must be set before setAnimTime, whose setFactory call
 * builds the text views from those fields.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动切换文字的控件
 *
 */
public class VertScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public static final String DEFAULT_TEXT = Util.getStringRes(R.string.vert_scroll_default_text);
    public static final String PLACEHOLDER_TEXT = Util.getStringRes(R.string.vert_scroll_placeholder_text);

    /**
     * <p>上下滚动消息的文字大小</p>
     * <p>单位: sp</p>
     */
    private float textSize = 16f;

    /**
     * 文字左内边距
     */
    private int paddingLeft = 5;

    /**
     * 文字顶内边距
     */
    private int paddingTop = 5;

    /**
     * 文字右内边距
     */
    private int paddingRight = 5;

    /**
     * 文字底内边距
     */
    private int paddingBottom = 5;

    /**
     * 文字颜色
     */
    private int textColor = Color.BLACK;

    /**
     * 消息队列
     */
    private List<CharSequence> textList;

    private Context context;

    /**
     * 消息停留时间
     * <p>单位: ms</p>
     */
    private long textStillTime;

    /**
     * 消息重复次数
     */
    private int repeatCount;

    /**
     * 消息最大显示次数
     * <p>默认不设限制</p>
     */
    private int maxCount = Integer.MAX_VALUE;

    /**
     * Created lazily by setTextStillTime; startScroll does nothing while it is null.
     */
    private Handler scrollHandler;

    /**
     * Counts the lines shown since the last reset and is compared against maxCount.
     */
    private int shownCount;

    /**
     * Index of the next line to show; it wraps modulo the list size when used.
     */
    private int currentIndex;

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public VertScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        textList = new ArrayList<CharSequence>();
        // Stays hidden until the first scroll message arrives.
        setVisibility(View.GONE);
    }

    public void startScroll() {
        if (scrollHandler != null) {
            scrollHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        t.setTextColor(textColor);
        t.setTextSize(textSize);
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null && textList.size() > 0 && currentIndex != -1) {
                    // currentIndex has already moved past the line on screen, so the shown line is
                    // one back. Adding the size keeps the result non-negative: size 3 with
                    // currentIndex 0 gives 2.
                    itemClickListener.onItemClick((currentIndex + textList.size() - 1) % textList.size());
                }
            }
        });
        return t;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    public void reset() {
        shownCount = 0;
        setVisibility(View.GONE);
        currentIndex = 0;
        if (scrollHandler != null) {
            scrollHandler.removeMessages(0);
        }
    }

    /**
     * 设置滚动消息文字切换动画时间
     */
    public void setAnimTime(long animTime) {
        setFactory(this);
        // animTime is both the duration in ms and the vertical travel in pixels: the new line
        // starts animTime px below, and the old one moves animTime px up.
        TranslateAnimation ta = new TranslateAnimation(0, 0, animTime, 0);
        ta.setDuration(animTime);
        ta.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation taInOut = new TranslateAnimation(0, 0, 0, -animTime);
        taInOut.setDuration(animTime);
        taInOut.setInterpolator(new AccelerateInterpolator());

        setInAnimation(ta);
        setOutAnimation(taInOut);
    }

    /**
     * 设置滚动消息的点击监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置滚动消息文字的内边距
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Stores the padding for the text views only; the switcher's own padding is not changed,
        // and views already made keep theirs.
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    /**
     * 设置滚动消息的重复次数
     */
    public void setRepeatCount(int repeatCount) {
        if (textList != null) {
            // maxCount depends on the current list size, so setTextList should be called first; 3
            // lines repeated twice give 6.
            maxCount = textList.size() * repeatCount;
        } else {
            maxCount = repeatCount;
        }
        this.repeatCount = repeatCount;
    }

    /**
     * 设置滚动消息队列
     */
    public void setTextList(List<CharSequence> textList) {
        this.textList.clear();
        this.textList.addAll(textList);
        // shownCount is not reset here, so a new list keeps counting toward the same maxCount.
        currentIndex = 0;
    }

    public void setTextStillTime(final long textStillTime) {
        this.textStillTime = textStillTime;
        if (scrollHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper.
            scrollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        if (!isShown()) {
                            setVisibility(View.VISIBLE);
                        }
                        if (textList.size() > 0) {
                            setText(textList.get(currentIndex % textList.size()));
                            currentIndex++;
                            shownCount++;
                        }

                        // The check uses <=, so with maxCount 6 the seventh line is set and then
                        // hidden at once by the reset below.
                        if (shownCount <= maxCount) {
                            // Reads the field, not the parameter, so a later setTextStillTime
                            // changes the interval for this same handler.
                            scrollHandler.sendEmptyMessageDelayed(0, VertScrollTextView.this.textStillTime);
                        } else {
                            reset();

                            shownCount = 0;
                            setVisibility(View.GONE);
                        }
                    }
                }
            };
        }
    }

    /**
     * 设置滚动消息文字的大小和颜色
     */
    public void setTextStyle(float textSize, int color) {
        // Only makeView reads these, so they affect only text views created afterwards.
        this.textSize = textSize;
        this.textColor = color;
    }
}
