/*
 * A ripple view built on DateWave that lets the caller set the ring colour and stroke width, and
 * sizes itself from the wave size plus margins. start() builds three stroked rings, using the
 * custom colour or width where one was set to a non-zero value and the default otherwise, then
 * launches each ring with startWave.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateWave;

public class PasswordGiftWave extends DateWave {
    public PasswordGiftWave(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Zero means unset, so start falls back to the fixed default colour. This also means a colour
     * value of 0 cannot be chosen.
     */
    private int color=0;
    private int strokeWidth2=0;
    @Override
    public void setDimensions(int waveSize, int offsetX, int offsetY) {
        // setSize runs first for waveSize and radius. The width, height and offsetX it sets are
        // then replaced from the given offsets, with width = 2 * offsetX + waveSize and height =
        // waveSize + 2 * topGap.
        setSize(waveSize);
        this.offsetX = Util.dpToPx2(offsetX);
        this.topGap = Util.dpToPx2(offsetY);
        this.width = this.offsetX*2 + this.waveSize;
        this.height = this.waveSize + 2*this.topGap;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }
    @Override
    public void setSize(int waveSize) {
        this.waveSize = waveSize;
        this.radius = this.waveSize/2;
        // The margin is Util.dpToPx2(50), split evenly. For example, waveSize 100 gives radius 50
        // and offsetX equal to half the added margin.
        this.width = this.waveSize+Util.dpToPx2(50);
        this.height = this.waveSize+Util.dpToPx2(50);
        this.offsetX = (int) ((this.width - this.waveSize) / 2f);
    }

    public void setStokeWide(int wide) {
        // Stored for rings built by later start calls, while the current paint is updated at once.
        this.strokeWidth2 = wide;
        paint.setStrokeWidth(wide);
    }

    @Override
    public void start() {
        if (handler != null) {
            handler.removeMessages(10);
        }
        if (active) {
            return;
        }
        if (started) {
            return;
        }

        // Any existing rings are stopped before three new ones are added. The started and active
        // flags set at the end make repeated start calls return early.
        stop();
        // 创建三道波纹
        for (int i = 0; i < 3; i++) {
            Wave wave = new Wave();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if(color != 0){
                paint.setColor(color);
            }else{
                paint.setColor(Color.parseColor("#2ABDFF"));
            }
            if(strokeWidth2 != 0){
                paint.setStrokeWidth(strokeWidth2);
            }else{
                paint.setStrokeWidth(strokeWidth);
            }

            paint.setStyle(Paint.Style.STROKE);
            wave.paint = paint;
            wave.radius = radius;
            waves.add(wave);
            startWave(i);
        }
        started = true;
        active = true;
    }
}
