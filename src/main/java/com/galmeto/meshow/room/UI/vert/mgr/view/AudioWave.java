/*
 * Draws pulsing rings around a circle, building on DateWave's paint, wave list, handler and flags.
 * The sizing overrides compute the circle radius and the view bounds in pixels. setCicleGender
 * picks the ring colour. start resets the state, creates three stroked rings in that colour and
 * starts each one with startWave.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateWave;

public class AudioWave extends DateWave {
    private int circleColor = 0;
    public AudioWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setDimensions(int waveSize, int offsetX, int topGap) {
        // setSize fills in width, height and offsetX, but the lines below overwrite all three from
        // the dp arguments.
        setSize(waveSize);
        // Example: offsetX 10 dp at density 2 gives 20 px, so a 100 px wave gives a width of 140.
        this.offsetX = Util.dpToPx2(offsetX);
        this.topGap = Util.dpToPx2(topGap);
        width = this.offsetX * 2 + this.waveSize;
        height = this.waveSize + this.topGap * 2;
    }


    @Override
    public void setCicleGender(int gender) {
        // Gender 0 gets pink and every other value gets blue. The base paint and existing rings
        // are recoloured, and circleColor is kept for rings that start creates later.
        circleColor = Color.parseColor(gender == 0 ? "#FF2A7C" : "#2ABDFF");
        paint.setColor(circleColor);
        for (Wave wave : waves) {
            wave.paint.setColor(circleColor);
        }
        invalidate();
    }

    @Override
    public void setSize(int size) {
        waveSize = size;
        radius = waveSize / 2;
        // Pads by 50 dp in total. Example: at density 3 that is 150 px, so waveSize 200 gives a
        // width of 350, an offsetX of 75 and a radius of 100.
        width = waveSize + ViewUtil.dpToPx(getContext(), 50f);
        height = waveSize + ViewUtil.dpToPx(getContext(), 50f);
        offsetX = (int) ((width - waveSize) / 2f);
    }


    @Override
    public void start() {
        Handler handler = this.handler;
        if (handler != null) {
            // Removes any pending message with what 10 from the base handler before the flags are
            // checked.
            handler.removeMessages(10);
        }
        if (active) {
            return;
        }

        if (started) {
            return;
        }
        resetWaves();
        for (int i = 0; i < 3; i++) {
            Wave wave = new Wave();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // A circleColor of 0 means setCicleGender has not run, so the ring falls back to the
            // same blue used for non-zero genders.
            if (circleColor != 0) {
                paint.setColor(circleColor);
            } else {
                paint.setColor(Color.parseColor("#2ABDFF"));
            }
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            wave.paint = paint;
            wave.radius = radius;
            waves.add(wave);
            startWave(i);
        }
        started = true;
        active = true;
    }

    /**
     * Drops any leftover rings and restores the stroke width, keeping the size set through
     * setDimensions/setSize.
     */
    private void resetWaves() {
        // Reapplies a 2 dp stroke before stop(), so rings created afterwards use it.
        strokeWidth = ViewUtil.dpToPx(getContext(), 2f);
        paint.setStrokeWidth(strokeWidth);
        stop();
    }
}
