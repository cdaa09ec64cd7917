package com.galmeto.kkcommon.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece. Each setter styles the piece appended last; create()
 * returns the text and, when built with(textView), also sets it on that view.
 */
public class SpanUtils {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int pieceStart;
    private int pieceEnd;

    public SpanUtils() {
        this(null);
    }

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        pieceStart = builder.length();
        if (text != null) {
            builder.append(text);
        }
        pieceEnd = builder.length();
        return this;
    }

    /**
     * Appends a blank of the given width in px.
     */
    public SpanUtils appendSpace(int widthPx) {
        pieceStart = builder.length();
        builder.append(' ');
        pieceEnd = builder.length();
        builder.setSpan(new SpaceSpan(widthPx), pieceStart, pieceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        if (pieceEnd > pieceStart) {
            builder.setSpan(new ForegroundColorSpan(color), pieceStart, pieceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Text size in px for the last piece.
     */
    public SpanUtils setFontSize(int sizePx) {
        if (pieceEnd > pieceStart) {
            builder.setSpan(new AbsoluteSizeSpan(sizePx), pieceStart, pieceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        if (textView != null) {
            textView.setText(builder);
        }
        return builder;
    }

    private static class SpaceSpan extends ReplacementSpan {
        private final int width;

        SpaceSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }
}
