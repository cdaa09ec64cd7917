// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the project's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/** Draws a web of spokes and rings and each data set as a polygon on it, one axis per entry index. */
public class RadarChart extends Chart<RadarData> {
    private final YAxis yAxis = new YAxis();
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint setPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float webLineWidth = 1.5f;
    private int webColor = 0xFF7A7A7A;
    private float webLineWidthInner = 0.75f;
    private int webColorInner = 0xFF7A7A7A;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    private int axisCount() {
        int count = 0;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IRadarDataSet set = data.getDataSetByIndex(i);
            if (set instanceof RadarDataSet) {
                count = Math.max(count, ((RadarDataSet) set).getValues().size());
            }
        }
        return count;
    }

    @Override
    protected boolean hasValues() {
        return axisCount() > 0;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int axes = axisCount();
        float yMin = yAxis.minOr(0f);
        float yMax = yAxis.maxOr(maxValue());
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float labelSpace = xAxis.isEnabled() && xAxis.isDrawLabels() ? dp(xAxis.getTextSize()) * 2.2f : 0;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - labelSpace;
        if (radius <= 0) {
            return;
        }
        double slice = 2 * Math.PI / axes;
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setStrokeWidth(dp(webLineWidth));
        webPaint.setColor(webColor);
        for (int i = 0; i < axes; i++) {
            double a = -Math.PI / 2 + slice * i;
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)), webPaint);
        }
        webPaint.setStrokeWidth(dp(webLineWidthInner));
        webPaint.setColor(webColorInner);
        int rings = Math.max(1, yAxis.getLabelCount() - 1);
        for (int r = 1; r <= rings; r++) {
            float rr = radius * r / rings;
            Path ring = new Path();
            for (int i = 0; i < axes; i++) {
                double a = -Math.PI / 2 + slice * i;
                float x = cx + (float) (rr * Math.cos(a));
                float y = cy + (float) (rr * Math.sin(a));
                if (i == 0) {
                    ring.moveTo(x, y);
                } else {
                    ring.lineTo(x, y);
                }
            }
            ring.close();
            canvas.drawPath(ring, webPaint);
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IRadarDataSet raw = data.getDataSetByIndex(s);
            // Only RadarDataSet instances are counted and drawn; other IRadarDataSet
            // implementations are skipped here, while MPAndroidChart draws any IRadarDataSet
            // through the interface.
            if (!(raw instanceof RadarDataSet)) {
                continue;
            }
            RadarDataSet set = (RadarDataSet) raw;
            List<RadarEntry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            Path shape = new Path();
            float[] px = new float[values.size()];
            float[] py = new float[values.size()];
            for (int i = 0; i < values.size(); i++) {
                // Each value is clamped to the web: with yMin 0 and yMax 100, a value of 130 gives
                // 1.3, cut to 1, so the point sits on the outer ring; MPAndroidChart does not
                // clamp and draws such a point beyond the web.
                float v = Math.max(0f, Math.min(1f, (values.get(i).getY() - yMin) / (yMax - yMin)));
                double a = -Math.PI / 2 + slice * i;
                px[i] = cx + (float) (radius * v * Math.cos(a));
                py[i] = cy + (float) (radius * v * Math.sin(a));
                if (i == 0) {
                    shape.moveTo(px[i], py[i]);
                } else {
                    shape.lineTo(px[i], py[i]);
                }
            }
            shape.close();
            if (set.isDrawFilled()) {
                setPaint.setStyle(Paint.Style.FILL);
                setPaint.setColor(set.getFillColor());
                setPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(shape, setPaint);
            }
            if (set.getLineWidth() > 0) {
                setPaint.setStyle(Paint.Style.STROKE);
                setPaint.setStrokeWidth(dp(set.getLineWidth()));
                setPaint.setColor(set.getColor());
                canvas.drawPath(shape, setPaint);
            }
            for (int i = 0; i < values.size(); i++) {
                Drawable icon = values.get(i).getIcon();
                if (icon != null) {
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(8);
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(8);
                    icon.setBounds((int) (px[i] - w / 2f), (int) (py[i] - h / 2f), (int) (px[i] + w / 2f),
                            (int) (py[i] + h / 2f));
                    icon.draw(canvas);
                }
            }
            if (data.isDrawValues() && set.isDrawValues()) {
                textPaint.setColor(data.getValueTextColor());
                textPaint.setTextSize(dp(data.getValueTextSize()));
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < values.size(); i++) {
                    canvas.drawText(yAxis.format(values.get(i).getY()), px[i], py[i] - dp(4), textPaint);
                }
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabels()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = radius + labelSpace / 2f;
            for (int i = 0; i < axes; i++) {
                double a = -Math.PI / 2 + slice * i;
                float x = cx + (float) (labelRadius * Math.cos(a));
                float y = cy + (float) (labelRadius * Math.sin(a)) + dp(xAxis.getTextSize()) / 3f;
                canvas.drawText(xAxis.format(i), x, y, textPaint);
            }
        }
        if (yAxis.isEnabled() && yAxis.isDrawLabels()) {
            textPaint.setColor(yAxis.getTextColor());
            textPaint.setTextSize(dp(yAxis.getTextSize()));
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (int r = 0; r <= rings; r++) {
                float value = yMin + (yMax - yMin) * r / rings;
                canvas.drawText(yAxis.format(value), cx + dp(2), cy - radius * r / rings, textPaint);
            }
        }
    }

    private float maxValue() {
        float max = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IRadarDataSet raw = data.getDataSetByIndex(s);
            if (raw instanceof RadarDataSet) {
                for (RadarEntry e : ((RadarDataSet) raw).getValues()) {
                    max = Math.max(max, e.getY());
                }
            }
        }
        return max;
    }
}
