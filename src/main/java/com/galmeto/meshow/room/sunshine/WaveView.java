/*
 * Shows a fill level as a Solid view with a Wave view stacked above it, moving the wave's top
 * margin up as progress rises from 0 to 100. setProgress clamps values above 100 and either
 * publishes at once or, for the step values, hands an animation to a worker HandlerThread that
 * raises displayedProgress by one every 100 ms. Each step posts a message to a UI-thread Handler,
 * which turns the percentage into a top margin for the wave. onDetachedFromWindow tears down the
 * worker and UI handlers and onAttachedToWindow rebuilds them, while SavedState carries the last
 * requested progress across recreation.
 */
package com.galmeto.meshow.room.sunshine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

public class WaveView extends RelativeLayout {
    private final static String TAG = WaveView.class.getSimpleName();

    /*消息*/
    private static final int WHAT_UPDATE_PROGRESS = 2;

    private final int unset = -1;
    /**
     * 波浪的颜色
     */
    private int aboveWaveColor;


    /**
     * Y offset in pixels of the fill line, recomputed on the UI thread as height × (1 −
     * progress/100); a 300 px view at 40% gives 180.
     */
    private int waveTop = 0;

    /**
     * Layout params of aboveWave, fetched on the first progress message and then mutated and
     * reused for every later update.
     */
    private RelativeLayout.LayoutParams waveLayoutParams;

    /**
     * 波浪的长度
     */
    private int waveLength;
    private int waveAmplitude;
    /**
     * 波浪移动的速度
     */
    private int waveSpeed;

    private final int startValue = 0;

    /**
     * 当前进度
     */
    private float currentProgress;

    /**
     * 进度改变监听者
     */
    public interface IProgressListener {
    }

    private IProgressListener progressListener;

    /**
     * 正在播放动画
     */
    private volatile boolean isAnimating = false;
    /**
     * 主UI线程 handler
     */
    private Handler uiHandler;

    /**
     * 动画线程 handler
     */
    private Handler threadHandler;
    /**
     * 已显示的进度
     */
    private volatile float displayedProgress;
    /**
     * 是否显示进度
     */
    private boolean isProgressEnabled = true;
    /**
     * 目标进度
     */
    private volatile float targetProgress;

    /**
     * The moving wave; the UI handler shifts it vertically by changing its top margin.
     */
    private Wave aboveWave;
    /**
     * Flat fill under the wave; it is given the Paint object that aboveWave returns, and receives
     * each published progress value.
     */
    private Solid solidView;

    /**
     * Worker thread that runs progressRunnable; it is null after detach until initThread recreates
     * it.
     */
    private HandlerThread handlerThread;

    /**
     * Reads the styled attributes, builds both children, starts the worker thread, then forces the
     * view to an empty state.
     */
    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHandler();

        // Attributes resolve through the theme, falling back to the style referenced by
        // R.attr.waveViewStyle.
        TypedArray arrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WaveView, R.attr.waveViewStyle, 0);

        aboveWaveColor = arrs.getColor(R.styleable.WaveView_aboveWaveColor, Color.WHITE);
        currentProgress = arrs.getInt(R.styleable.WaveView_progress, 0);
        waveAmplitude = arrs.getInt(R.styleable.WaveView_waveAmplitude, 2);
        waveLength = arrs.getInt(R.styleable.WaveView_waveLength, 1);
        waveSpeed = arrs.getInt(R.styleable.WaveView_waveSpeed, 2);
        arrs.recycle(); //不要忘了这句, 把资源还给系统

        aboveWave = new Wave(context, null);
        // Level, color and paint are set in this order before the paint is handed to solidView
        // below.
        aboveWave.setWaveLevel(waveLength, waveAmplitude, waveSpeed);
        aboveWave.setAboveWaveColor(aboveWaveColor);
        aboveWave.initPaint();

        solidView = new Solid(context, null);
        solidView.setPaint(aboveWave.getAboveWavePaint());

        // The solid fill is added first, so the wave is the later child and draws over it.
        addView(solidView);
        addView(aboveWave);

        // The worker thread is created here. Once onDetachedFromWindow quits it,
        // onAttachedToWindow recreates it for this instance.
        initThread();

        // Any progress from the layout attribute is discarded here: stored and displayed progress
        // start at 0, and setProgress(0) takes the immediate publish path.
        currentProgress = 0;
        displayedProgress = 0;
        setProgress(0);
    }

    /**
     * Creates the worker thread and its handler only when none exists, so repeated attach calls
     * never start a second thread.
     */
    private void initThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("MyHandlerThread");
            handlerThread.start();
            threadHandler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * 初始化UI handler
     */
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread calling initHandler, which is
        // how messages sent from the worker thread reach the view's thread.
        uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_UPDATE_PROGRESS: {
                        // Only Float payloads from publishProgress are expected; a null payload is
                        // dropped.
                        if (msg.obj == null) {
                            return;
                        }

                        float progress = (float) msg.obj;

                        // Clamp to 0–100 so the margin stays inside the view; for example 120 is
                        // treated as 100.
                        if (progress < 0f) {
                            progress = 0;
                        } else if (progress > 100f) {
                            progress = 100;
                        }
                        waveTop = (int) (getHeight() * (1f - progress / 100f));

                        if (waveLayoutParams == null) {
                            waveLayoutParams = (RelativeLayout.LayoutParams) aboveWave
                                    .getLayoutParams();
                        }
                        // The wave's bottom edge lands one pixel below waveTop, overlapping the
                        // fill by a pixel. Example: waveTop 180 and a 40 px wave give topMargin
                        // 141, with the bottom at 181.
                        waveLayoutParams
                            .topMargin = (int) waveTop - (int) aboveWave.getHeight() + 1;
                        aboveWave.setLayoutParams(waveLayoutParams);
                    }
                    break;
                }
            }
        };
    }

    /**
     * 进度动画
     *
     * @param progress
     */
    private void animateProgress(float progress) {
        // A request that arrives while an animation runs is ignored; setProgress has already
        // stored it in currentProgress, but the wave keeps the old target.
        if (isAnimating) {
            return;
        }
        targetProgress = progress;
        isAnimating = true;


        // Wave motion starts only for jumps of more than 5 points: going from 20 to 40 starts it,
        // going from 88 to 90 does not.
        if (progress - displayedProgress > 5) {
            aboveWave.startAnimation();
        }

        Log.logHttpReturn(TAG, "mLastProgress = " + displayedProgress + "  progress = " + progress);

        // Nothing is posted while detached, because threadHandler is null then; queued runs are
        // removed first so only one progressRunnable is pending.
        if (threadHandler != null) {
            threadHandler.removeCallbacks(resetRunnable);
            threadHandler.removeCallbacks(progressRunnable);
            threadHandler.post(progressRunnable);
        }
    }

    /**
     * 通过主线程handler发送进度消息
     *
     * @param progress
     */
    private void publishProgress(float progress) {
        // Called from both the worker thread and setProgress. The message moves the wave on the UI
        // thread, while the two setters below receive the value directly on the calling thread.
        if (uiHandler != null && aboveWave != null) {
            Message msg = new Message();
            msg.what = WHAT_UPDATE_PROGRESS;
            msg.obj = progress;
            // Drops any update not yet handled, so the UI thread applies only the newest position.
            uiHandler.removeMessages(msg.what);
            uiHandler.sendMessage(msg);

            aboveWave.setProgress(progress);
            solidView.setProgressValue(progress);
        }
    }

    //进度
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // Steps up one point every 100 ms, so going from 20 to 40 takes about two seconds. If
            // the target is below the displayed value, the loop does not run and the view jumps
            // straight to the target. Clearing isProgressEnabled stops the stepping.
            while (displayedProgress < targetProgress && isProgressEnabled) {
                displayedProgress++;
                publishProgress(displayedProgress);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The loop can overshoot a target, for example 19.5 steps to 20.5 when the target is
            // 20, so the value is snapped to the target and published once more. Clearing
            // isAnimating last lets the next animateProgress through.
            aboveWave.stopAnimation();
            displayedProgress = targetProgress;
            publishProgress(displayedProgress);
            isAnimating = false;
        }
    };

    /**
     * Waits two seconds on the worker thread, then stops the wave and clears isAnimating;
     * animateProgress and onDetachedFromWindow remove it from the queue.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            aboveWave.stopAnimation();
            isAnimating = false;
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Rebuilds the UI handler and the worker thread that onDetachedFromWindow released.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (uiHandler == null) {
            initHandler();
        }
        initThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this, threadHandler and uiHandler are null until onAttachedToWindow recreates
        // them. Meanwhile animateProgress posts nothing, and publishProgress sends nothing.
        super.onDetachedFromWindow();

        // removeCallbacks only drops queued runs; a run already executing continues until its loop
        // ends.
        if (threadHandler != null) {
            Log.logVerbose(TAG, "removeCallbacks");
            threadHandler.removeCallbacks(resetRunnable);
            threadHandler.removeCallbacks(progressRunnable);
            threadHandler = null;
            isAnimating = false;
        }

        if (handlerThread != null){
            handlerThread.getLooper().quit();
            handlerThread = null;
        }

        if (uiHandler != null) {
            uiHandler.removeMessages(WHAT_UPDATE_PROGRESS);
            uiHandler = null;
        }
    }

    /**
     * The parcel holds the superclass state followed by one float; the reading constructor must
     * read them in that same order.
     */
    private static class SavedState extends BaseSavedState {
        float progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(progress);
        }


        /**
         * Required by Parcelable so the framework can rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below. Restoring goes through
        // setProgress, so the saved value is shown only if it is one that setProgress acts on.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setProgress(savedState.progress);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Saves the last requested value after clamping, not the value currently drawn.
        savedState.progress = currentProgress;
        return savedState;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        boolean isVisible = visibility == VISIBLE;
        Log.logVerbose(TAG, "onWindowVisibilityChanged ---isVisible = " + isVisible);
    }

    /**
     * 直接指定进度值
     *
     * @param progress （单位是百分比，取值0-100）
     */
    public void setProgress(float progress) {
        // Only the upper bound is clamped; a negative value is stored but never shown, since it
        // matches neither branch below.
        if (progress > 100) {
            progress = 100;
        }
        currentProgress = progress;
        if (!isProgressEnabled) {
            return;
        }
        // The exact values 20, 40, 60, 80 and 90 animate; 0 and anything above 90 are published at
        // once; any other value, such as 50, only updates currentProgress and leaves the wave
        // where it is.
        if (progress == 20 || progress == 40 || progress == 60 || progress == 80 || progress == 90) {
            animateProgress(progress);
        } else if (progress == 0 || progress > 90) {
            publishProgress(progress);
        }
    }

    /**
     * 设置当前进度值改变的监听器
     *
     * @param listener 设置当前进度值改变的监听器
     */
    public void setProgressListenerListener(IProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Creates only the UI handler: no attributes are read and no children are added, and the
     * worker thread first appears on attach.
     */
    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHandler();
    }
}
