// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the project's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws each data set as a line (straight or smoothed), with optional fill, circles and values. */
public class LineChart extends Chart<LineData> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawGridBackground;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    @Override
    protected boolean hasValues() {
        for (int i = 0; i < data.getDataSetCount(); i++) {
            if (!data.getDataSetByIndex(i).getValues().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (Entry e : data.getDataSetByIndex(i).getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        xMin = xAxis.minOr(xMin);
        xMax = xAxis.maxOr(xMax);
        // Only the left axis limits the y range, and no y axis is drawn: the right axis is never
        // read, while MPAndroidChart draws both axes with their labels and grid lines and scales
        // each set against its own axis.
        yMin = axisLeft.minOr(yMin);
        yMax = axisLeft.maxOr(yMax);
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float labelHeight = xAxis.isEnabled() && xAxis.isDrawLabels() ? dp(xAxis.getTextSize()) * 1.6f : 0;
        boolean labelsTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float left = getPaddingLeft() + dp(10);
        float right = getWidth() - getPaddingRight() - dp(10);
        float top = getPaddingTop() + dp(8) + (labelsTop ? labelHeight : 0);
        float bottom = getHeight() - getPaddingBottom() - dp(4) - (labelsTop ? 0 : labelHeight);
        if (drawGridBackground) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, fillPaint);
        }
        float sx = (right - left) / (xMax - xMin);
        float sy = (bottom - top) / (yMax - yMin);
        if (xAxis.isEnabled()) {
            drawXAxis(canvas, left, right, top, bottom, xMin, xMax, sx, labelsTop);
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            Path line = new Path();
            float[] px = new float[values.size()];
            float[] py = new float[values.size()];
            for (int j = 0; j < values.size(); j++) {
                px[j] = left + (values.get(j).getX() - xMin) * sx;
                py[j] = bottom - (values.get(j).getY() - yMin) * sy;
            }
            line.moveTo(px[0], py[0]);
            for (int j = 1; j < px.length; j++) {
                switch (set.getMode()) {
                    case STEPPED:
                        line.lineTo(px[j], py[j - 1]);
                        line.lineTo(px[j], py[j]);
                        break;
                    case CUBIC_BEZIER:
                    case HORIZONTAL_BEZIER: {
                        // For CUBIC_BEZIER the control points stay level with their end points,
                        // shifted by twice the intensity times the x gap (0.2 over 50 px gives 20
                        // px); MPAndroidChart derives them from the neighbouring points' slopes.
                        float dx = (px[j] - px[j - 1]) * (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER
                                ? 0.5f : set.getCubicIntensity() * 2);
                        line.cubicTo(px[j - 1] + dx, py[j - 1], px[j] - dx, py[j], px[j], py[j]);
                        break;
                    }
                    default:
                        line.lineTo(px[j], py[j]);
                        break;
                }
            }
            if (set.isDrawFilled()) {
                Path fill = new Path(line);
                fill.lineTo(px[px.length - 1], bottom);
                fill.lineTo(px[0], bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    int save = canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    fillPaint.setStyle(Paint.Style.FILL);
                    fillPaint.setColor(set.getFillColor());
                    fillPaint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(fill, fillPaint);
                }
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, linePaint);
            if (set.isDrawCircles()) {
                // Circles here are solid, 4 dp, in the line colour; MPAndroidChart uses the set's
                // circle radius, colour and hole, 8 dp with a 4 dp hole by default.
                linePaint.setStyle(Paint.Style.FILL);
                for (int j = 0; j < px.length; j++) {
                    canvas.drawCircle(px[j], py[j], dp(4), linePaint);
                }
            }
            if (data.isDrawValues() && set.isDrawValues()) {
                textPaint.setColor(data.getValueTextColor());
                textPaint.setTextSize(dp(data.getValueTextSize()));
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (int j = 0; j < px.length; j++) {
                    // Value labels use the left axis formatter here; MPAndroidChart formats them
                    // with the data set's own value formatter.
                    canvas.drawText(axisLeft.format(values.get(j).getY()), px[j], py[j] - dp(6), textPaint);
                }
            }
        }
    }

    private void drawXAxis(Canvas canvas, float left, float right, float top, float bottom, float xMin, float xMax,
                           float sx, boolean labelsTop) {
        float axisY = labelsTop ? top : bottom;
        if (xAxis.getAxisLineColor() != 0) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(1));
            linePaint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(left, axisY, right, axisY, linePaint);
        }
        int count = xAxis.getLabelCount();
        float step = (xMax - xMin) / (count - 1);
        if (!xAxis.isForceLabels() && step > 1) {
            step = (float) Math.ceil(step);
        }
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = xMin; v <= xMax + 1e-3f; v += step) {
            float x = left + (v - xMin) * sx;
            if (xAxis.isDrawGridLines()) {
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(dp(0.5f));
                linePaint.setColor(0xFFE0E0E0);
                canvas.drawLine(x, top, x, bottom, linePaint);
            }
            if (xAxis.isDrawLabels()) {
                float y = labelsTop ? top - dp(4) : bottom + dp(xAxis.getTextSize()) * 1.3f;
                canvas.drawText(xAxis.format(v), x, y, textPaint);
            }
            if (step <= 0) {
                break;
            }
        }
    }
}
