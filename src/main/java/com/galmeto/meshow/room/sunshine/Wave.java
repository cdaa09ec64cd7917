/*
 * Draws a moving sine wave across the chord width of a circle at a fill level. setWaveLevel picks
 * the wavelength, amplitude and speed, and sizes the view to twice the amplitude.
 * setAboveWaveColor and then initPaint prepare the paint, and updateDimensions converts the
 * wavelength to pixels once the view has a width. setProgress works out the chord width.
 * startAnimation runs a handler loop that shifts the phase, rebuilds the path and invalidates
 * about every 16 ms; stopAnimation or detaching ends it.
 */
package com.galmeto.meshow.room.sunshine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

import java.lang.ref.WeakReference;

/**
 * 绘制波纹的View
 */

 public class Wave extends View {

    private static final String logTag = Wave.class.getSimpleName();
    private int left;
    private int rightEdge;
    private int bottom;
    private float width;

    public final int maxAlpha = 255;
    private int aboveWaveColor;
    private Paint abovePaint;
    private Path wavePath;

    private float chordLength;
    private int amplitude;

    private float waveLength;
    private float waveLengthPixels;
    private float waveSpeed;


    /**
     * Phase in radians, advanced by waveSpeed on each frame.
     */
    private float waveOffset;
    private double waveFrequency;

    private float progressRatio = 0.0F;
    private final float stepSize = 5.0F;

    private float extendedRightEdge;

    private final double twoPi = 2 * Math.PI;


    private MyHandler handler;

    public Wave(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.waveStyle);
    }


    public Wave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wavePath = new Path();
        abovePaint = new Paint();
        waveOffset = 0;
        handler = new MyHandler(this);
        
    }

    private void getWaveOffset() {
        if (waveOffset > Float.MAX_VALUE) {
            waveOffset = 0;
        } else {
            waveOffset += waveSpeed;
        }
    }

    /**
     * Samples y = A·sin(k·x + offset) + A every 5 px, so y runs from 0 to 2A, matching the view
     * height set by setWaveLevel. The path starts at the left margin on the bottom, follows the
     * samples and ends at the right margin on the bottom. Example: width 200, chord 173.2 and left
     * edge 0 give a margin of 13.4, and sampling runs from 8.4 toward 191.6.
     */
    private void updateWavePath() {
        wavePath.reset();
        getWaveOffset();

        // x 每次前进 5 像素

        float start = Math.abs((width - chordLength) / 2);
        float end = extendedRightEdge - Math.abs((width - chordLength) / 2);
        if (start > 5) {
            start -= 5;
        }
        if (end <= 5) {
            end += 5;
        }

        wavePath.moveTo(Math.abs((width - chordLength) / 2), bottom);

        for (float i = start; i <= end; i += 5) {
            float y = (float) (amplitude * Math.sin(waveFrequency * i + waveOffset) + amplitude);
            wavePath.lineTo(i, y);
        }
        wavePath.lineTo(rightEdge - Math.abs((width - chordLength) / 2), bottom);
    }

    /**
     * Leaves only move points and no segments, so onDraw then paints nothing.
     */
    private void resetWavePath() {
        wavePath.reset();
        wavePath.moveTo(left, bottom);
        wavePath.moveTo(left, rightEdge);
        wavePath.moveTo(rightEdge, bottom);
    }

    /**
     * Needs a laid-out width and a waveLength from setWaveLevel. Example: width 200 at level 1
     * gives 260 px and a frequency of 2π/260 ≈ 0.024 rad per px.
     */
    public void updateDimensions() {
        if (getWidth() != 0) {
            waveLengthPixels = getWidth() * waveLength;
            left = getLeft();
            rightEdge = getRight();
            bottom = getBottom();

            // 向右多延长一步，保证波纹能填满
            extendedRightEdge = rightEdge + stepSize;
            waveFrequency = twoPi / waveLengthPixels;
        }
    }

    /**
     * Returns the live paint, so changes to it show on the next draw.
     */
    public Paint getAboveWavePaint() {

        return abovePaint;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Dropping the handler ends the loop for good, and later startAnimation and stopAnimation
        // calls do nothing.
        super.onDetachedFromWindow();
        if (handler != null) {
            Log.logVerbose(logTag, "onDetachedFromWindow");
            handler.removeMessages(1);
            handler = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(wavePath,abovePaint);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Retries sizing on focus while no earlier updateDimensions call has set the wavelength.
        if (hasFocus && waveLengthPixels == 0) {
            updateDimensions();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

     private static class MyHandler extends Handler {

         private WeakReference<Wave> waveRef;

         public MyHandler(Wave wave) {
             waveRef = new WeakReference<Wave>(wave);
         }

         @Override
         public void dispatchMessage(Message msg) {
             Wave wave = waveRef.get();

             if (wave == null) {
                 return;
             }

             switch (msg.what) {

                 case 1:
                     // Example: if rebuilding takes 4 ms, the next frame is sent 12 ms later; past
                     // 16 ms it is sent at once. Clearing queued frames first keeps a single chain
                     // running.
                     synchronized (wave) {
                         long start = System.currentTimeMillis();
                         wave.updateWavePath();
                         wave.invalidate();
                         // 约每 16ms 刷新一帧
                         long delay = 16 - (System.currentTimeMillis() - start);
                         wave.handler.removeMessages(1);
                         wave.handler.sendEmptyMessageDelayed(1, delay < 0 ? 0 : delay);
                     }

                     break;

                 default:
                     break;
             }
         }
     }

     public void stopAnimation() {
         if(handler != null){
             handler.removeMessages(1);
             resetWavePath();
             postInvalidate();
         }
     }

    public void setAboveWaveColor(int aboveWaveColor) {
        this.aboveWaveColor = aboveWaveColor;
    }

    /**
     * Half the chord is sqrt(r² − v²), where v is the fill height's distance from the centre.
     * Example: width 200 and progress 25 give v = 50 and a chord of 2·sqrt(10000 − 2500) ≈ 173.2.
     * Progress 0 or 100 gives 0. It reads getWidth, so call it after layout.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            this.progressRatio = 0;
        } else if (progress > 100) {
            this.progressRatio = 1;
        } else {
            this.progressRatio = progress / 100;
        }

        width = getWidth();
        chordLength = width;


        float v = Math.abs(progressRatio * width - width / 2);  // v相当于圆形扇形左右绘制部分的宽

        double v2 = chordLength / 2;
        try {
            chordLength = 2 * (float) Math.sqrt(Math.pow(v2, 2) - Math.pow(v, 2));
        } catch (ArithmeticException e) {

        }
    }

    /**
     * Clears any queued frame first, so repeated calls don't run two loops.
     */
    public void startAnimation(){
        if(handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * Copies the current colour, so setAboveWaveColor must come first; setAlpha then forces full
     * opacity.
     */
    public void initPaint() {
        abovePaint.setColor(aboveWaveColor);
        abovePaint.setAlpha(maxAlpha);
        abovePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        abovePaint.setAntiAlias(true);
    }


    // 波纹尺寸
    private final int amplitudeLevel1 = 10;
    private final int amplitudeLevel2 = 5;
    private final int amplitudeLevel3 = 3;

    // 波纹宽度，相对 View 宽度的倍数
    private final float waveLengthLevel1 = 1.3f;
    private final float waveLengthLevel2 = 0.5f;
    private final float waveLengthLevel3 = 0.3f;

    // 波纹速度
    private final float speedLevel1 = 0.26f;
    private final float speedLevel2 = 0.09f;
    private final float speedLevel3 = 0.05f;


    /**
     * Levels outside 1 to 3 give 0 here and in the two lookups below, which flattens or freezes
     * the wave.
     */
    private float waveLengthForLevel(int level) {
        switch (level) {
            case 1:
                return waveLengthLevel1;
            case 2:
                return waveLengthLevel2;
            case 3:
                return waveLengthLevel3;
        }
        return 0;
    }

    private int amplitudeForLevel(int level) {
        switch (level) {
            case 1:
                return amplitudeLevel1;
            case 2:
                return amplitudeLevel2;
            case 3:
                return amplitudeLevel3;
        }
        return 0;
    }

    private float speedForLevel(int level) {
        switch (level) {
            case 1:
                return speedLevel1;
            case 2:
                return speedLevel2;
            case 3:
                return speedLevel3;
        }
        return 0.0F;
    }

    /**
     * Replaces the layout params with full width and a height of twice the amplitude in pixels;
     * for example, amplitude level 1 gives 20 px.
     */
    public void setWaveLevel(int wavelevel, int amplitudeLevel, int speedLevel) {
        waveLength = waveLengthForLevel(wavelevel);
        amplitude = amplitudeForLevel(amplitudeLevel);
        waveSpeed = speedForLevel(speedLevel);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2 * amplitude);
        setLayoutParams(params);
    }
}
