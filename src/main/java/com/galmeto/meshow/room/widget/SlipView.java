/*
 * Image view that previews the neighbouring room while the user drags vertically. setNodes stores
 * the previous and next rooms, preloads their blurred thumbnails, hides the view and marks it
 * ready. During a drag, scrollSlip picks a direction on its first call, loads that room's blurred
 * thumbnail and scrolls the content so the image slides in from the top or bottom edge. On
 * release, onScrollUp either animates the image over the whole view and notifies the SlipListener,
 * or animates it back off screen. hide fades the view out and blanks the image.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.meshow.room.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class SlipView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Drag direction in progress: none between gestures, prev while the previous room slides down
     * from the top, next while the next room slides up from the bottom.
     */
    enum Slip {
        none, next, prev
    }

    private boolean hiding;
    private RoomNode prevNode, nextNode;

    private Slip slipState = Slip.none;
    private String tag = SlipView.class.getSimpleName();

    protected SlipListener slipListener;
    /**
     * Set by setNodes and cleared after a completed slip, so scrollSlip ignores drags until new
     * rooms are supplied.
     */
    protected boolean ready;
    private Drawable blankDrawable = new ColorDrawable(Color.parseColor("#000000"));
    /**
     * Time of the last completed slip. scrollSlip ignores drags for one second after it.
     */
    protected long lastSlipTime;
    /** 判断下滑的距离阈值 */
    public static int threshold;
    private Context appContext;
    RequestOptions requestOptions;
    /**
     * Drag distances are multiplied by this, so the image moves 10% further than the finger.
     */
    float scaleFactor = 1.1f;

    private void preloadImage(String url) {
        if(appContext == null) {
            return;
        }
        Log.logHttpReturn(tag, "preload img url = " + url + "\nwidth = " + getWidth() + " height = "
                + getHeight());
        int w, h;
        // Before layout the view reports 0, so the screen width and real screen height are used
        // instead. Sizing the preload like a full-screen display request lets Glide's size-keyed
        // cache serve the later load.
        if (getWidth() == 0) {
            w = Global.screenWidth;
        } else {
            w = getWidth();
        }
        if (getHeight() == 0) {
            h = ViewUtil.getRealHeight(getContext());
        } else {
            h = getHeight();
        }

        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(requestOptions)
                .preload(w, h);
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    private void preloadAdjacent() {
        if (prevNode != null) {
            preloadImage(prevNode.roomThumb_small);
        }
        if (nextNode != null) {
            preloadImage(nextNode.roomThumb_small);
        }
    }

    private void setImg(String url) {
        if(appContext == null) {
            return;
        }
        Log.logHttpReturn(tag, "setImg url = " + url);
        Log.logHttpReturn(tag, "setImg width = " + getWidth() + " height = " + getHeight());
        // Shows the placeholder colour until the blurred thumbnail arrives. It uses the same disk
        // strategy and blur options as the preload, so the cached result can be reused.
        Glide.with(KKCommonApplication.getInstance())
                .load(url)
                .placeholder(R.color.colorPlaceholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(requestOptions)
                .into(this);
    }

    public void setNodes(RoomNode prevNode, RoomNode nextNode) {
        Log.logVerbose(tag, "init : " + prevNode + " , " + nextNode);

        Log.logVerbose(tag, "init : width = " + getWidth() + " height = "
                + getHeight());
        this.prevNode = prevNode;
        this.nextNode = nextNode;
        // hide returns early while a drag is in progress. Setting ready afterwards lets scrollSlip
        // accept drags with the new neighbours.
        preloadAdjacent();
        hide();
        ready = true;
    }

    /** 控制纵向滑动距离
     * @return 是否开始滑动 */
    public synchronized boolean scrollSlip(int ydet) {
        // ydet is the total drag offset. With ydet 100, finalY is 110 and a prev slip scrolls to H
        // minus 110 (H is the real screen height), so only the bottom 110 px of the image show at
        // the top of the view. With ydet -100, it scrolls to minus H plus 110, showing the image's
        // top 110 px at the bottom. Returns false during the one-second cooldown, while not ready,
        // or when no room exists in the dragged direction.
        if (ready && System.currentTimeMillis() - lastSlipTime >= 1000) {
            int finalY = (int) (ydet * scaleFactor);
            if (slipState == Slip.none) {
                if (finalY > 0) {
                    if (prevNode == null) {
                        return false;
                    }
                    // Clears any view animation, such as the hide fade, before the image slides
                    // in.
                    if (getAnimation() != null) {
                        clearAnimation();
                    }
                    slipState = Slip.prev;
                    if (finalY <= 0) {
                        finalY = 0;
                    }
                    scrollTo(0, ViewUtil.getRealHeight(getContext()) - finalY);
                    Log.logHttpReturn(tag, "scrollY =" + finalY + ",to previous");
                    String url = prevNode.roomThumb_small;
                    if (TextUtils.isEmpty(url)) {
                        setImageResource(R.color.colorPlaceholder);
                    } else {
                        setImg(url);
                    }
                } else {
                    if (nextNode == null) {
                        return false;
                    }
                    if (getAnimation() != null) {
                        clearAnimation();
                    }
                    slipState = Slip.next;
                    Log.logHttpReturn(tag, "scrollY =" + finalY + ",to mext");
                    if (finalY >= 0) {
                        finalY = 0;
                    }
                    scrollTo(0, -ViewUtil.getRealHeight(getContext()) - finalY);
                    String url = nextNode.roomThumb_small;
                    if (TextUtils.isEmpty(url)) {
                        setImageResource(R.color.colorPlaceholder);
                    } else {
                        setImg(url);
                    }
                }
                if (slipState != Slip.none) {
                    show();
                }
            } else if (slipState == Slip.prev) {
                if (finalY <= 0) {
                    finalY = 0;
                }
                scrollTo(0, ViewUtil.getRealHeight(getContext()) - finalY);
            } else if (slipState == Slip.next) {
                if (finalY >= 0) {
                    finalY = 0;
                }
                scrollTo(0, -ViewUtil.getRealHeight(getContext()) - finalY);
            }
            return true;
        }
        return false;
    }

    /**
     * Called with the final drag offset when the drag ends. Past the threshold, the image animates
     * over 250 ms to scroll 0 and covers the view. Otherwise it animates back to H or minus H, off
     * screen. slipState is reset as soon as the animation starts, so the room-name label stops
     * drawing during it.
     */
    public void onScrollUp(float ydet) {
        Log.logHttpReturn(tag, "scrollUP ,ydet=" + ydet);
        int finalY = (int) (ydet * scaleFactor);
        if (slipState == Slip.prev) {
            if (finalY > threshold ) {
                animateScroll(ViewUtil.getRealHeight(getContext()) - finalY, 0, 250, new AniEndListener() {
                    @Override
                    public void onEnd() {
                        if (slipListener != null) {
                            // Clearing ready and stamping the time blocks new drags until setNodes
                            // runs again and one second has passed.
                            ready = false;
                            lastSlipTime = System.currentTimeMillis();
                            slipListener.onPrevSlipped(prevNode, null);
                            hide();
                        }
                    }
                });
            } else if (finalY > 0 ) {
                if (slipState == Slip.prev) {
                    animateScroll(ViewUtil.getRealHeight(getContext()) - finalY, ViewUtil.getRealHeight(getContext()), 250, null);
                }
            } else {
                if (slipState == Slip.prev) {
                    // A zero or negative offset means nothing was revealed, so a short 50 px slide
                    // back to H ends the gesture.
                    animateScroll(ViewUtil.getRealHeight(getContext()) - 50, ViewUtil.getRealHeight(getContext()), 250, null);
                }
            }
        } else if (slipState == Slip.next) {
            if (-finalY > threshold) {
                animateScroll(-ViewUtil.getRealHeight(getContext()) - finalY, 0, 250, new AniEndListener() {
                    @Override
                    public void onEnd() {
                        if (slipListener != null) {
                            ready = false;
                            lastSlipTime = System.currentTimeMillis();
                            slipListener.onNextSlipped(nextNode, null);
                            hide();
                        }
                    }
                });
            } else if (-finalY > 0 ) {
                if (slipState == Slip.next) {
                    animateScroll(-ViewUtil.getRealHeight(getContext()) - finalY, -ViewUtil.getRealHeight(getContext()), 250, null);
                }
            } else {
                if (slipState == Slip.next) {
                    animateScroll(-ViewUtil.getRealHeight(getContext()) + 50, -ViewUtil.getRealHeight(getContext()), 250, null);
                }
            }
        }
        slipState = Slip.none;
    }

    public void setSlipListener(SlipListener slipListener) {
        this.slipListener = slipListener;
    }

    /**
     * Does nothing during a drag or when the view is not shown. Otherwise it plays the hide
     * animation for 750 ms, then sets the black drawable and makes the view GONE. hiding marks the
     * span in which finishHide can cut this short.
     */
    synchronized public void hide() {
        Log.logVerbose(tag, "hide , mIsSlip = " + slipState);
        if (slipState != Slip.none) {
            return;
        }
        if (isShown()) {
            Animation slipAnim = AnimationUtils.loadAnimation(appContext, R.anim.animSlipHide);
            slipAnim.setDuration(750);
            slipAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    SlipView.this.setImageDrawable(blankDrawable);
                    SlipView.this.setVisibility(GONE);
                    hiding = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(slipAnim);
            hiding = true;
        }
    }

    public void release() {
        // After this, preloadImage and setImg return without loading anything.
        appContext = null;
    }

    /**
     * 以一定位移和速度实现滑动
     * @param yStart 起始位置
     * @param yEnd 结束位置
     * @param during 持续时间
     * @param listener 动画结束回调
     */
    protected void animateScroll(int yStart, int yEnd, int during, AniEndListener listener) {
        Log.logVerbose(tag, "start = " + yStart + " end = " + yEnd);
        // Each frame scrolls to the animated value. A normal end resets slipState and runs the
        // callback, while a cancel only logs.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(yStart, yEnd);
        valueAnimator.setDuration(during);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                scrollTo(0, value);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slipState = Slip.none;
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.logVerbose(tag, "onAnimationCancel");

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 隐藏动画进行中时直接隐藏
     */
    public void finishHide() {
        // Only acts while the hide animation runs, and sets the view GONE at once instead of
        // waiting for it.
        if (hiding) {
            setVisibility(GONE);
        }
    }

    /**
     * Both calls in this class pass null as the bitmap.
     */
    public interface SlipListener {
        void onNextSlipped(RoomNode roomNode, Bitmap bitmapFiled);
        void onPrevSlipped(RoomNode roomNode, Bitmap bitmapFiled);
    }

    public interface SlipActionListener {
        boolean canSlip(float ydet);
        /** 改变布局滑动距离 */
        void onSlipMove(float ydet);

    }

    Paint paint;
    public SlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // threshold is static, so every SlipView shares the value last set by this constructor.
        threshold = ViewUtil.dpToPx(context, 180);
        appContext = context;
        // Blur radius 20 on a 4x downsampled image, shared by every thumbnail request.
        BlurTransformation blurTransformation = new BlurTransformation(20, 4);
        requestOptions = new RequestOptions();
        requestOptions.transform(blurTransformation);

        // In the layout editor this returns here, leaving paint null so onDraw draws no label.
        if (isInEditMode())
            return;

        setDrawingCacheEnabled(true);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(Util.dpToPx2(14));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setShadowLayer(1, 1, 1, Color.BLACK);
    }

    /**
     * This constructor sets no context, blur options or paint, so image loads return early and no
     * label is drawn.
     */
    public SlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Draws the target room's name, centred horizontally, while a drag is in progress. Canvas
        // coordinates follow the scroll: the next room's name sits 30dp below the image top, which
        // is revealed first as the image rises, and the previous room's name sits 21dp above the
        // image bottom. Any exception while drawing is swallowed and only skips the label.
        if(paint != null) try {
                if (slipState == null || slipState == Slip.none){
                return;
            }
            if (slipState == Slip.next && nextNode != null){
                String name = nextNode.roomName;
                float wordWidth = paint.measureText(name);
                canvas.drawText(name, canvas.getWidth() / 2 - wordWidth / 2, Util.dpToPx2(30), paint);
                return;
            }
            if (slipState == Slip.prev && prevNode != null){
                String name = prevNode.roomName;
                float wordWidth = paint.measureText(name);
                canvas.drawText(name, canvas.getWidth() / 2 - wordWidth / 2, canvas.getHeight() - Util.dpToPx2(21), paint);
                return;
            }
        }catch (Exception e){

        }

    }

    public interface AniEndListener {
        void onEnd();
    }
}
