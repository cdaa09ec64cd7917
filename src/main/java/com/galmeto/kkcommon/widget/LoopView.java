/*
 * Shows a rotating list of text items in a horizontal layout: an optional fixed icon, then a
 * container in which two stacked TextViews take turns sliding up, each item optionally showing a
 * circle-cropped remote image as its left drawable. setData copies the items and URLs, appends the
 * first item again at the end so the cycle wraps without a jump, shows the first item and starts
 * flipping. startFlipping posts flipRunnable on a Handler; each run sets the texts, animates both
 * views' translationY and reposts itself after delayTime while flipping is set and the handler
 * exists. Attaching creates a new handler and starts flipping; detaching drops all pending posts
 * and nulls the handler, which ends the loop. The runnable, setData and getPosition share index,
 * flipped, items, imageUrls and iconCount.
 */
package com.galmeto.kkcommon.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends LinearLayout {
    /**
     * Pixel size that every remote image is resized to before the circle crop; computed once per
     * class.
     */
    private static final int iconSize = Util.dpToPx2(18.0F);
    /**
     * Length of imageUrls, counting the duplicated first URL; loadIcon loads only for positions
     * below this, so items past the end of the URL list get no image.
     */
    private int iconCount;

    private int delayTime = 5000; // 滚动间隔时间
    /**
     * Toggled at the start of each flip; when true, currentText takes the outgoing item and slides
     * out while nextText brings in the new one, and when false the roles swap.
     */
    private boolean flipped = false; // 是否已经翻过一页
    private int initialIconSize = Util.dpToPx2(18.0F);
    private float textSize; // 文字大小
    private int textColor; // 文字颜色
    private Drawable icon; // 图标
    /**
     * Index into items, whose last entry duplicates the first; after each flip it points at the
     * item that has just slid in.
     */
    private int index = 0; // 当前显示的索引
    private List<CharSequence> items; // 数据列表
    /**
     * Offset in pixels that places a TextView just below (positive) or above (negative) the
     * visible spot.
     */
    private int slideDistance = 100; // 滑动距离
    private RelativeLayout textContainer; // 文字容器
    private ImageView iconView; // 图标视图
    private TextView currentText; // 显示当前文字
    private TextView nextText; // 显示下一个文字
    /**
     * Volatile and checked first in flipRunnable, so a run already posted when stopFlipping clears
     * it does nothing.
     */
    private volatile boolean flipping = false; // 是否滚动

    private int paddingStart = 25; // 开始填充
    private int paddingEnd = 25; // 结束填充
    private int maxLines = 1; // 最大行数
    private boolean singleLine = true; // 是否单行

    //资源变量
    private Handler handler;
    private Runnable flipRunnable;
    private List<String> imageUrls;

    //动画变量
    private int currentStartY, currentEndY;
    private int nextStartY, nextEndY;

    public LoopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * readAttributes must run before initViews, because the create methods read the padding, size,
     * color, line and icon fields that it fills.
     */
    public LoopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL); // 水平布局
        items = new ArrayList<>(); // 初始化列表

        // 读取自定义属性
        readAttributes(context, attrs);

        // 初始化视图
        initViews();
    }

    private TextView createTextView() {
        TextView textView;
        // Only a single-line view with maxLines 1 uses LoopTextView, which the flip animations
        // start and stop scrolling; otherwise a plain TextView ends overflow with an ellipsis.
        if (maxLines == 1 && singleLine) {
            textView = new LoopTextView(getContext());
            textView.setSingleLine();
        } else {
            textView = new TextView(getContext());
            textView.setMaxLines(maxLines); // 设置最大行数
            textView.setEllipsize(TextUtils.TruncateAt.END); // 设置省略符
        }
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL); // 设置居中对齐
        // textSize stays 0 when the attribute is absent, and then the TextView keeps its default
        // size.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); // 设置文字大小
        }
        textView.setTextColor(textColor); // 设置文字颜色
        textView.setPadding(paddingStart, 0, paddingEnd, 0); // 设置内边距
        textView.setCompoundDrawablePadding(Util.dpToPx2(3.0F));
        return textView;
    }

    private void initHandler() {
        handler = new Handler();
    }

    /**
     * Both TextViews are added with no layout rules, so they overlap at the same spot and only
     * translationY separates them.
     */
    private RelativeLayout createTextContainer() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.addView(currentText);
        relativeLayout.addView(nextText);
        return relativeLayout;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoopView);
        if (typedArray == null) {
            return;
        }

        // 获取自定义属性
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.LoopView_textColor) {
                textColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.LoopView_textSize) {
                textSize = typedArray.getDimension(attr, 1.0f);
            } else if (attr == R.styleable.LoopView_icon) {
                icon = typedArray.getDrawable(attr);
            } else if (attr == R.styleable.LoopView_paddingLeft) {
                paddingStart = (int) typedArray.getDimension(attr, 25.0f);
            } else if (attr == R.styleable.LoopView_paddingRight) {
                paddingEnd = (int) typedArray.getDimension(attr, 25.0f);
            } else if (attr == R.styleable.LoopView_maxLines) {
                maxLines = typedArray.getInteger(attr, 1);
            } else if (attr == R.styleable.LoopView_singleLine) {
                singleLine = typedArray.getBoolean(attr, true);
            }
        }
        typedArray.recycle();
    }

    private void initViews() {
        iconView = createIconView(); // 创建图标
        currentText = createTextView(); // 创建当前文字
        nextText = createTextView(); // 创建下一个文字
        textContainer = createTextContainer(); // 创建文字容器
        // 添加视图到布局
        if (null != iconView) {
            addView(iconView);
        }
        addView(textContainer);

        initHandler();
        // Trace for setData(A,B,C): items becomes A,B,C,A with index 0. Run 1 puts A in
        // currentText and B in nextText, leaving index 1. Run 2 puts B in nextText and C in
        // currentText, index 2. Run 3 puts C and then the duplicate A, index 3. Run 4 resets index
        // to 0 and shows A then B, so the visible A never jumps.
        flipRunnable = new Runnable() {
            @Override
            public void run() {
                if (!flipping) {
                    return;
                }
                flipped = !flipped;

                // When index sits on the last entry, the duplicate of the first, it is reset to 0,
                // so items.get(index) after the increment stays in range.
                if (index == items.size() - 1) {
                    index = 0;
                }

                if (flipped) {
                    currentText.setText(items.get(index++));
                    nextText.setText(items.get(index));
                    loadIcon(currentText, index - 1);
                    loadIcon(nextText, index);
                } else {
                    nextText.setText(items.get(index++));
                    currentText.setText(items.get(index));
                    loadIcon(nextText, index - 1);
                    loadIcon(currentText, index);
                }

                // With slideDistance 100, a flipped run moves currentText from 0 to -100 and
                // nextText from 100 to 0; an unflipped run moves nextText from 0 to -100 and
                // currentText from 100 to 0.
                currentStartY = flipped ? 0 : slideDistance; // 起始位置
                currentEndY = flipped ? -slideDistance : 0; // 结束位置
                ObjectAnimator currentAnimator = ObjectAnimator.ofFloat(currentText, "translationY", currentStartY, currentEndY).setDuration(500);
                currentAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A view starting at 0 is the one leaving, so its marquee scroll stops. A
                        // view starting below (start > 0) is arriving and starts scrolling once in
                        // place. The listeners read the shared start fields when they fire.
                        if (0 == currentStartY && currentText instanceof LoopTextView) {
                            ((LoopTextView) currentText).stopScroll();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (currentStartY > 0 && currentText instanceof LoopTextView) {
                            ((LoopTextView) currentText).startScroll();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                nextStartY = flipped ? slideDistance : 0;
                nextEndY = flipped ? 0 : -slideDistance;
                ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(nextText, "translationY", nextStartY, nextEndY).setDuration(500);
                nextAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (0 == nextStartY && nextText instanceof LoopTextView) {
                            ((LoopTextView) nextText).stopScroll();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (nextStartY > 0 && nextText instanceof LoopTextView) {
                            ((LoopTextView) nextText).startScroll();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                // Both 500 ms animations start together, so one item slides out while the other
                // slides in; the run then reposts itself only if flipping is still set and the
                // handler has not been nulled by a detach.
                currentAnimator.start();
                nextAnimator.start();

                // 滚动多条，由 Handler 自触发下一次
                if (flipping && handler != null)
                    handler.postDelayed(flipRunnable, delayTime);
            }
        };
    }

    /**
     * Loads the URL at iconPos through Glide with the application context and sets the result as
     * the left compound drawable once ready; positions at or beyond iconCount load nothing and
     * leave the current drawable as it is.
     */
    private void loadIcon(TextView textView, int iconPos) {
        if (iconCount > iconPos) {
            Glide.with(KKCommonApplication.getInstance())
                    .load(imageUrls.get(iconPos))
                    .override(iconSize, iconSize)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    private ImageView createIconView() {
        if (null == icon) {
            return null;
        }
        ImageView image = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Util.dpToPx2(10.0F);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        image.setImageDrawable(icon);
        image.setLayoutParams(layoutParams);
        return image;
    }

    public void setList(List<CharSequence> items) {
        setData(items, null);
    }

    /**
     * Stops flipping and scrolling first, so no pending run or animation starts from a list being
     * rebuilt.
     */
    public void setData(List<CharSequence> items, List<String> imageUrls) {
        stopFlipping();
        if (currentText instanceof LoopTextView) {
            ((LoopTextView) currentText).stopScroll();
        }
        this.items.clear();
        this.items.addAll(items);
        if (null != imageUrls) {
            if (null == this.imageUrls) {
                this.imageUrls = new ArrayList<>();
            } else {
                this.imageUrls.clear();
            }
            this.imageUrls.addAll(imageUrls);
        }

        iconCount = this.imageUrls == null ? 0 : this.imageUrls.size();

        // A single item is shown still: currentText is put in place, nextText is parked below, and
        // flipping is not started.
        if (this.items.size() == 1) {
            index = 0;
            flipped = false;
            // Resets translations, which a previous list may have left mid-cycle, so the one item
            // is visible.
            currentText.setTranslationY(0);
            nextText.setTranslationY(slideDistance);

            currentText.setText(this.items.get(0));
            loadIcon(currentText, 0);
            if (currentText instanceof LoopTextView) {
                ((LoopTextView) currentText).startScroll();
            }
        }

        // Tests the argument list, whose size is unchanged by the append; an empty list takes
        // neither branch and leaves the old text shown.
        if (items.size() > 1) {
            // 首项追加到末尾，循环时无缝衔接
            this.items.add(items.get(0));

            index = 0;

            currentText.setText(this.items.get(index));
            // The first URL is appended too, so the URL at each position still matches its item
            // after the duplicate is added.
            if (null != imageUrls && !imageUrls.isEmpty()) {
                this.imageUrls.add(imageUrls.get(0));
                ++iconCount;
            }
            loadIcon(currentText, 0);

            if (currentText instanceof LoopTextView) {
                ((LoopTextView) currentText).startScroll();
            }

            startFlipping();
        }
    }

    /**
     * Clears the flag and removes a pending run; animations already started still finish.
     */
    public void stopFlipping() {
        Log.logHttpReturn("LoopView","loopview stopFlipping "+this);
        flipping = false;
        if (null != handler)
            handler.removeCallbacks(flipRunnable);
    }

    public List<CharSequence> getList() {
        return items;
    }

    /**
     * Returns the index of the item now shown, mapping the trailing duplicate to 0 and an empty
     * list to -1; with A,B,C,A and index 3 it returns 0.
     */
    public int getPosition() {
        if (items.isEmpty()) {
            return -1;
        }
        if (index >= items.size() - 1) {
            return 0;
        } else {
            return index;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.logHttpReturn("LoopView","loopview attach "+this);
        // A new Handler is made here because onDetachedFromWindow nulls it; startFlipping then
        // resumes only when there is more than one item.
        initHandler();
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.logHttpReturn("LoopView","loopview detach "+this);
        if (null != handler) {
            // Removes every pending flip; nulling the handler also stops a run already executing
            // from reposting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Delay in milliseconds, read at the next post, so it does not reschedule a run already
     * posted.
     */
    public void setDelayTime(int time) {
        delayTime = time;
    }

    public void startFlipping() {
        Log.logHttpReturn("LoopView","loopview startFlipping "+this);
        if (items.size() > 1 && null != handler) {
            // Removing first keeps repeated calls, for example from setData and then
            // onAttachedToWindow, from queueing two loops.
            handler.removeCallbacks(flipRunnable);
            flipping = true;
            handler.postDelayed(flipRunnable, delayTime);
        }
    }
}
