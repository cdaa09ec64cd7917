/*
 * Hosts a marquee renderer on a transparent GL surface and shows or hides a separate runway layout
 * around it, sweeping an image across when an item becomes ready. setMarqueeType builds the
 * manager, wraps its callbacks and installs it as renderer; those callbacks set the running flag,
 * forward to the external listener and, on end, queue a hide through the handler. updateRunway
 * chooses visibility from the show condition, the manager's queued items and the running flag.
 * setLayout must be called before any show or hide, since both move the layout, and setMarqueeType
 * before updateRunway when a show condition is set.
 */
package com.galmeto.kkcommon.room.flyway;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;

public class MarqueeView extends GLSurfaceView {
    private final String tag = MarqueeView.class.getSimpleName();

    private Handler messageHandler;

    private MarqueeManager manager;

    private boolean running;

    private Context context;
    private ImageView flowView;

    private View layout;
    private float originTranslationX;
    private float viewWidth;

    /**
     * Scaled by Global.density, so a density of 2.0 gives 58 pixels.
     */
    public static final float marqueeHeight = 29.0F * Global.density;

    /**
     * Height of one marquee item; the same as marqueeHeight.
     */
    public static final float itemHeight = marqueeHeight;

    private ObjectAnimator flowAnimator;
    /**
     * Passed as the alpha bit depth of the EGL config, so the default asks for 8 alpha bits.
     */
    private int bgAlpha = 0x08;
    public MarqueeListener marqueeListener;
    ShowByHoriOrVert showCondition;
    RunwayListener runwayListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // what 1: hide the runway, what 2: refresh its visibility
        messageHandler = new Handler() {
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        hideRunway();
                        break;
                    case 2:
                        updateRunway();
                        break;
                    default:
                        super.dispatchMessage(msg);
                        break;
                }
            }
        };
        this.context = context;
        // The styled alpha is read before setupRenderer because the EGL config is chosen there and
        // later calls to setBgAlpha do not change it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
        setBgAlpha(a.getInt(R.styleable.MarqueeView_alpha, 0x08));
        a.recycle();
        setupRenderer();
    }

    private void showRunway() {
        Log.d("dev", "onRunway show");
        setVisibility(View.VISIBLE);
        // Restores the offset captured in setLayout, undoing the off-screen shift applied when
        // hidden.
        layout.setTranslationX(originTranslationX);
        if (runwayListener != null) {
            runwayListener.onRunwayShow();
        }
    }

    private void startFlow() {
        if (flowView != null) {
            // Posting runs creation and start on the handler's thread, and the widths are read
            // when the runnable runs.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (flowAnimator == null) {
                        // Built once, so the range uses the widths from the first run: a 100 px
                        // image in a 720 px view moves from -100 to 720 over 1500 ms.
                        flowAnimator = ObjectAnimator.ofFloat(flowView, "translationX",
                                new float[]{-flowView.getWidth(), MarqueeView.this.getWidth()});
                        flowAnimator.setDuration(1500);
                        flowAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                flowView.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                flowView.setVisibility(GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    flowView.setVisibility(View.VISIBLE);
                    Log.d("dev", "start flow");
                    flowAnimator.start();
                }
            });

        }
    }


    private void setupRenderer() {
        // Skipped in layout previews, where no EGL surface is set up.
        if (!isInEditMode()) {
            setEGLConfigChooser(8, 8, 8, bgAlpha, 16, 0);
            getHolder().setFormat(PixelFormat.RGBA_8888);
            // Putting the surface above the window lets transparent pixels show what lies beneath.
            setZOrderOnTop(true);
        }
    }


    /**
     * With no condition the runway shows; with a false condition it is hidden without notifying
     * runwayListener; otherwise it shows while items are queued or a marquee is running, and is
     * hidden only when neither holds.
     */
    public void updateRunway() {
        if (showCondition != null) {
            if (showCondition.shouldShow()) {
                if (manager.getItems().size() > 0) {
                    showRunway();
                } else {
                    if (running) {
                        showRunway();
                    } else {
                        hideRunway();
                    }
                }
            } else {
                Log.d("dev", "onRunway hide");
                setVisibility(GONE);
                // Moves the layout two screen widths left, e.g. -2160 on a 1080 px screen.
                layout.setTranslationX(-Global.screenWidth * 2);
            }
        } else {
            showRunway();
        }
    }

    public interface VisibilityListener {
    }

    public interface ShowByHoriOrVert {
        boolean shouldShow();
    }

    public interface RunwayListener {
        void onRunwayShow();

        void onRunwayHide();
    }

    /**
     * Returns null before setMarqueeType or when the manager is not the fly-way kind.
     */
    public MarqueeItem getFlyWayMarqueeCurItem(){
        if(manager!=null&& manager instanceof FlyWayMarqueeManager){
            return  ((FlyWayMarqueeManager) manager).getCurrentItem();
        }
        return  null;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i(tag, "onFinishInflate");
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A set width fixes the size, e.g. 600 by 58 at density 2.0; otherwise normal measuring
        // applies.
        if(viewWidth>0){
            setMeasuredDimension((int) viewWidth, (int) marqueeHeight);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (manager != null) {
            manager.redraw();
        }
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setFlowView(ImageView flowView) {
        this.flowView = flowView;
    }

    /**
     * The current translation is saved here and becomes the position showRunway restores.
     */
    public void setLayout(View layout) {
        this.layout = layout;
        originTranslationX = layout.getTranslationX();
    }

    public void setMargueeListener(MarqueeListener marqueeListener) {
        this.marqueeListener = marqueeListener;
    }

    /**
     * Type 1 creates a FlyWayMarqueeManager; the listener and renderer are then attached to
     * whichever manager is held. A GLSurfaceView accepts setRenderer only once, so this runs once
     * per view.
     */
    public void setMarqueeType(int type){
        if(type==1){
            manager= new FlyWayMarqueeManager(context);
        }
        manager.setListener(new MarqueeListener() {
            @Override
            public void onItemReady(MarqueeItem item) {
                // Only items whose state is at least 2 start the sweep.
                if (item != null && item.getState() >= 2 ) {
                    startFlow();
                }
            }

            @Override
            public void onMarqueeStart(MarqueeItem item) {
                Log.i(tag, "onMarqueeStart");
                running = true;
                if (marqueeListener != null) {
                    marqueeListener.onMarqueeStart(item);
                }
            }
            @Override
            public void onMarqueeEnd() {
                Log.i(tag, "onMarqueeEnd");
                if(marqueeListener!=null){
                    marqueeListener.onMarqueeEnd();
                }
                // Pending refresh messages are dropped before the hide is queued, so an earlier
                // refresh cannot run after it.
                messageHandler.removeMessages(2);
                messageHandler.sendEmptyMessage(1);
                running = false;
            }
        });
        setRenderer(manager);
    }

    public void setRunwayListener(RunwayListener listener) {
        runwayListener = listener;
    }

    public void setShowByHoriOrVert(ShowByHoriOrVert showCondition) {
        this.showCondition=showCondition;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setZOrder(boolean b) {
        setZOrderOnTop(b);
    }

    /**
     * Unlike the hide inside updateRunway, this one also tells runwayListener.
     */
    public void hideRunway() {
        Log.d("dev", "onRunway hide");
        setVisibility(GONE);
        layout.setTranslationX(-Global.screenWidth * 2);
        if (runwayListener != null) {
            runwayListener.onRunwayHide();
        }
    }

    public interface MarqueeListener {
         void onItemReady(MarqueeItem item);

         void onMarqueeStart(MarqueeItem item);

         void onMarqueeEnd();
    }
}
