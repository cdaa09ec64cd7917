/*
 * Rotates through a list of strings in a TextSwitcher, one at a time, and hides itself when a run
 * ends. A Handler built in setTextStillTime does the work: each message 0 shows the next string,
 * wrapping by modulo, counts it and queues the next message after the still time until the count
 * passes maxCount, then calls reset. setAnimTime installs this view as its own factory along with
 * the slide animations, which the switcher needs before text is set. reset also runs on detach and
 * uses the handler, so setTextStillTime must come first.
 */
package com.galmeto.meshow.room.widget;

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

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动文字 View
 */
public class VertScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Context context;

    private float textSize = 16; // 文字大小
    private int padding = 5;
    private int textColor = Color.BLACK;
    private int repeatCount;
    private int shownCount; // 已播放的次数
    /**
     * Upper bound on shownCount; left at Integer.MAX_VALUE the rotation runs until reset.
     */
    private int maxCount = Integer.MAX_VALUE;
    private long textStillTime;
    private List<String> textList; // 文字列表

    private int currentIndex; //当前第几条数据
    private Handler handler;
    private OnItemClickListener onItemClickListener;

    public static final String DEFAULT_TEXT_1 = Util.getString(R.string.vert_scroll_default_text_1);
    public static final String DEFAULT_TEXT_2 = Util.getString(R.string.vert_scroll_default_text_2);

    public VertScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Starts hidden with two default strings; the first handler message makes it visible.
        textList = new ArrayList<>();
        textList.add(DEFAULT_TEXT_1);
        textList.add(DEFAULT_TEXT_2);
        setVisibility(GONE);
    }

    public void setTextList(List<String> list) {
        // Copies the items into the existing list and restarts from the first one; maxCount is not
        // recomputed, so call setRepeatCount afterwards.
        textList.clear();
        textList.addAll(list);
        currentIndex = 0;
    }

    public void setRepeatCount(int count) {
        if (textList != null) {
            // maxCount counts single items, not rounds: with 2 strings and count 3 it is 6, using
            // the list size at the time of this call.
            maxCount = textList.size() * count;
        } else {
            maxCount = count;
        }
        this.repeatCount = count;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setTextStillTime(final long time) {
        textStillTime = time;
        if (handler == null) {
            handler = new Handler() {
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
                        // Uses <=, so with maxCount 6 the seventh message still sets a seventh
                        // string, then finds 7 > 6 and reset clears the text and hides the view in
                        // the same call.
                        if (shownCount <= maxCount) {
                            handler.sendEmptyMessageDelayed(0, time);
                        } else {
                            reset();
                            shownCount = 0;
                            setVisibility(GONE);
                        }
                    }
                }
            };
        }
    }

    public void reset() {
        shownCount = 0;
        setVisibility(View.GONE);
        currentIndex = 0;
        setText("");
        // Removing pending message 0 stops the rotation; a later message 0 starts counting again
        // from the first item.
        handler.removeMessages(0);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(textSize);
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Maps the running counter into the list range with the same modulo used when
                    // showing text.
                    if (textList.size() > 0 && currentIndex != -1) {
                        onItemClickListener.onItemClick(currentIndex % textList.size());
                    }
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

    public void setAnimTime(long time) {
        // setFactory has the switcher create its child TextViews through makeView.
        this.setFactory(this);
        // time is both pixel offset and duration: with 300, incoming text slides up from 300px
        // below and outgoing text moves 300px up, each over 300 ms.
        TranslateAnimation in = new TranslateAnimation(0, 0, time, 0);
        in.setDuration(time);
        in.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation out = new TranslateAnimation(0, 0, 0, -time);
        out.setDuration(time);
        out.setInterpolator(new AccelerateInterpolator());
        this.setInAnimation(in);
        this.setOutAnimation(out);
    }

}
