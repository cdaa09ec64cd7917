/*
 * Stacks a rotating disc (Pan), which draws the sectors from the shared Builder, under a fixed
 * triangle pointer at the top centre. startRotate turns the disc with a decelerating ValueAnimator
 * from its current angle to six full turns plus the offset of the requested sector. It then tells
 * the RotateListener which position and name ended under the pointer. setConfig only swaps the
 * Builder and redraws; Pan reads it on every draw.
 */
package com.galmeto.kkcommon.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmeto.kkcommon.listener.RotateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lucky-draw wheel: coloured sectors with a name (and, for type 1, an icon) each, under a fixed
 * pointer at the top. {@link #startRotate(int)} spins the wheel and stops with the given sector
 * under the pointer.
 */
public class WheelSurfView extends FrameLayout {

    /** Type that draws each sector's icon under its name. */
    public static final int TYPE_ICONS = 1;

    /**
     * Full clockwise turns added before the final offset, so each spin lasts several revolutions
     * whatever the target.
     */
    private static final int TURNS = 6;
    private static final long DURATION_MS = 5000;

    /** Wheel settings. */
    public static class Builder {
        private int textColor = Color.BLACK;
        private float textSize = 30f;
        private Integer[] colors;
        private String[] names;
        private List<Bitmap> icons;
        private int type = TYPE_ICONS;
        /**
         * Number of sectors drawn and used for the angle; names, colours and icons are matched to
         * it by index and may be shorter.
         */
        private int sectorCount;

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** In pixels. */
        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Sector colours, used in turn. */
        public Builder setColors(Integer[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setNames(String[] names) {
            this.names = names;
            return this;
        }

        public Builder setIcons(List<Bitmap> icons) {
            this.icons = icons;
            return this;
        }

        /** {@link #TYPE_ICONS} draws the icons; other values draw the names only. */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSectorCount(int sectorCount) {
            this.sectorCount = sectorCount;
            return this;
        }

        /**
         * Returns the same instance, so setConfig keeps a reference to it, and later setter calls
         * show up at the wheel's next redraw.
         */
        public Builder build() {
            return this;
        }
    }

    private final Pan pan;
    private final ImageView pointer;
    private Builder config = new Builder();
    private RotateListener rotateListener;
    private ValueAnimator animator;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pan = new Pan(context);
        // Added before the pointer, so FrameLayout draws the pointer above the disc; only the disc
        // is rotated.
        addView(pan, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = context.getResources().getDisplayMetrics().density;
        int pointerWidth = (int) (20 * density);
        int pointerHeight = (int) (24 * density);
        Path path = new Path();
        // A triangle with its point downwards at the bottom centre of the pointer box.
        path.moveTo(0, 0);
        path.lineTo(pointerWidth, 0);
        path.lineTo(pointerWidth / 2f, pointerHeight);
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, pointerWidth, pointerHeight));
        arrow.getPaint().setColor(0xFFFF4D4D);
        arrow.setIntrinsicWidth(pointerWidth);
        arrow.setIntrinsicHeight(pointerHeight);
        pointer = new ImageView(context);
        pointer.setImageDrawable(arrow);
        addView(pointer, new LayoutParams(pointerWidth, pointerHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Crops each bitmap to a centred square, so every sector icon has the same shape.
     */
    public static List<Bitmap> toWheelIcons(ArrayList<Bitmap> bitmaps) {
        List<Bitmap> icons = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                // A null entry stays null, so the icons keep the indices of their sectors.
                icons.add(null);
                continue;
            }
            // Example: a 300 x 200 bitmap gives side 200 and a crop starting at x 50, y 0.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            icons.add(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side));
        }
        return icons;
    }

    public void setConfig(Builder builder) {
        config = builder;
        pan.invalidate();
    }

    public void setRotateListener(RotateListener listener) {
        rotateListener = listener;
    }

    /**
     * Spins the wheel and stops it with sector {@code position} under the pointer. Position 1 is
     * the sector that starts under the pointer; position p is the one (p - 1) sectors
     * anticlockwise from it.
     */
    public void startRotate(int position) {
        int count = config.sectorCount;
        // Without sectors there is nothing to stop on, so nothing spins and no callback fires.
        if (count <= 0) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        float sweep = 360f / count;
        // Reduced to below one turn so that a repeated spin starts from the same visible angle
        // instead of from thousands of degrees.
        float from = pan.getRotation() % 360;
        // View rotation is clockwise and sector k sits k sweeps clockwise from the top, so turning
        // by (position - 1) sweeps brings sector count - (position - 1) under the pointer.
        // Example: 8 sectors and position 3 give a target of 2250 degrees and sector 6, which
        // starts at 270 degrees and ends at 360.
        float to = 360f * TURNS + (position - 1) * sweep;
        // The double modulo keeps the index in 0..count-1, even for positions above count or below
        // 1.
        final int sector = ((count - (position - 1)) % count + count) % count;
        if (rotateListener != null) {
            rotateListener.onRotationStart(pointer);
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            pan.setRotation((float) a.getAnimatedValue());
            if (rotateListener != null) {
                rotateListener.onAnimationUpdate(a);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per-spin flag: a cancel is followed by an end callback, and this flag keeps a
            // cancelled spin from reporting a result.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && rotateListener != null) {
                    String[] names = config.names;
                    // The name is looked up by the computed sector index, not by position; a
                    // missing name is reported as null.
                    rotateListener.onRotationUpdate(position,
                            names != null && sector < names.length ? names[sector] : null);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator from rotating a detached view; its cancelled flag suppresses the
        // result callback.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /** The rotating disc. Sector k is centred k sectors clockwise from the top. */
    private class Pan extends View {
        private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private final RectF iconRect = new RectF();

        Pan(Context context) {
            super(context);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = config.sectorCount;
            if (count <= 0) {
                return;
            }
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The disc is the largest circle centred in the view.
            float radius = Math.min(cx, cy);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float sweep = 360f / count;
            textPaint.setColor(config.textColor);
            textPaint.setTextSize(config.textSize);
            for (int k = 0; k < count; k++) {
                Integer[] colors = config.colors;
                // Colours repeat over the sectors; a missing or null colour falls back to two
                // built-in fills that alternate.
                Integer color = colors != null && colors.length > 0 ? colors[k % colors.length] : null;
                sectorPaint.setColor(color != null ? color : (k % 2 == 0 ? 0xFFFFE7A8 : 0xFFFFFFFF));
                // 0 degrees of drawArc is at 3 o'clock; -90 is the top.
                canvas.drawArc(oval, -90 + k * sweep - sweep / 2, sweep, true, sectorPaint);

                int save = canvas.save();
                // Rotating the canvas by the sector's angle lets the name and icon be drawn as if
                // the sector were at the top.
                canvas.rotate(k * sweep, cx, cy);
                // The text baseline sits at 78% of the radius above the centre.
                float textY = cy - radius * 0.78f;
                String[] names = config.names;
                if (names != null && k < names.length && names[k] != null) {
                    canvas.drawText(names[k], cx, textY, textPaint);
                }
                List<Bitmap> icons = config.icons;
                if (config.type == TYPE_ICONS && icons != null && k < icons.size() && icons.get(k) != null) {
                    float size = radius * 0.28f;
                    // The icon, a square of 28% of the radius, starts 0.4 text sizes below the
                    // text baseline, and drawBitmap scales the whole bitmap into it.
                    float top = textY + config.textSize * 0.4f;
                    iconRect.set(cx - size / 2, top, cx + size / 2, top + size);
                    canvas.drawBitmap(icons.get(k), null, iconRect, null);
                }
                // Undoes this sector's rotation before the next one is drawn.
                canvas.restoreToCount(save);
            }
        }
    }
}
