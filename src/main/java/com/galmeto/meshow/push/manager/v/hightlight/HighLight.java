/*
 * Shows a dimmed overlay over an anchor view, with holes over the registered views and a tip
 * layout beside each one. The setters and addHighLight only store settings. show measures each
 * view's rectangle relative to the anchor, lets its OnPosCallback fill in the tip margins, and
 * then adds a HighLightView that fills the anchor. The overlay draws the mask and cuts the holes
 * with CLEAR. On touch-up it finds the first registered view under the tap, removes itself and
 * reports the tap according to the click type. remove detaches the overlay, so show can run again.
 */
package com.galmeto.meshow.push.manager.v.hightlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: darkens the anchor (the activity's content by default), leaves holes over the
 * highlighted views and shows a tip layout next to each of them, placed by its OnPosCallback.
 */
public class HighLight {

    public enum ClickCallbackType {
        /**
         * Only a tap on a highlighted view is reported (with that view's id); any tap closes.
         */
        CALLBACK_HIGHLIGHT,
        /**
         * Every tap is reported (with the id of the highlighted view hit, or -1); any tap closes.
         */
        CALLBACK_ALL
    }

    public enum HightLightShape {
        RECTANGULAR, CIRCLE
    }

    /**
     * Margins of a tip inside the anchor, in pixels. The callback gets the highlighted view's own
     * right and bottom margins and sets where the tip goes; unset (negative) sides are not used.
     */
    public static class MarginInfo {
        /**
         * -1 marks a side as unset, because tip placement only uses values of 0 or more.
         */
        public float topMargin = -1;
        public float leftMargin = -1;
        public float rightMargin = -1;
        public float bottomMargin = -1;
    }

    public interface OnPosCallback {
        /**
         * rightMargin and bottomMargin are the gaps from the view's right and bottom edges to the
         * anchor's, and rectF is in anchor coordinates.
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick(long id);
    }

    private static class ViewPosInfo {
        View view;
        int tipLayoutId;
        OnPosCallback posCallback;
        HightLightShape shape;
        RectF rectF;
        MarginInfo marginInfo;
    }

    private final Activity activity;
    private final List<ViewPosInfo> viewPosInfos = new ArrayList<>();
    private View anchor;
    private boolean shadow = true;
    private boolean animationEnabled = true;
    /**
     * The default mask is black with alpha 0xCC.
     */
    private int maskColor = 0xCC000000;
    private ClickCallbackType clickCallbackType = ClickCallbackType.CALLBACK_HIGHLIGHT;
    private OnClickCallback clickCallback;
    private HighLightView highLightView;

    public HighLight(Activity activity) {
        this.activity = activity;
        // By default the anchor is the activity's content frame, and setAnchor replaces it.
        this.anchor = activity.findViewById(android.R.id.content);
    }

    public HighLight setAnchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public HighLight setClickCallbackType(ClickCallbackType type) {
        this.clickCallbackType = type;
        return this;
    }

    public HighLight setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
        return this;
    }

    public HighLight setMaskColor(int color) {
        this.maskColor = color;
        return this;
    }

    public HighLight addHighLight(View view, int tipLayoutId, OnPosCallback posCallback, HightLightShape shape) {
        ViewPosInfo info = new ViewPosInfo();
        info.view = view;
        info.tipLayoutId = tipLayoutId;
        info.posCallback = posCallback;
        // A null shape falls back to RECTANGULAR.
        info.shape = shape == null ? HightLightShape.RECTANGULAR : shape;
        viewPosInfos.add(info);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback callback) {
        this.clickCallback = callback;
        return this;
    }

    /**
     * Adds the overlay to the anchor; the anchor must be a ViewGroup that is laid out.
     */
    public void show() {
        // show does nothing while an overlay is already up, and also when the anchor is not a
        // ViewGroup, since the overlay must be added as the anchor's child.
        if (highLightView != null || !(anchor instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) anchor;
        int[] anchorLoc = new int[2];
        parent.getLocationInWindow(anchorLoc);
        for (ViewPosInfo info : viewPosInfos) {
            int[] loc = new int[2];
            info.view.getLocationInWindow(loc);
            // Window coordinates minus the anchor's give anchor-relative coordinates, which match
            // the overlay's touch coordinates because the overlay fills the anchor. For example, a
            // view at window (100, 300) under an anchor at (0, 200) gets its top-left corner at
            // (100, 100).
            float left = loc[0] - anchorLoc[0];
            float top = loc[1] - anchorLoc[1];
            info.rectF = new RectF(left, top, left + info.view.getWidth(), top + info.view.getHeight());
            // A new MarginInfo on each show keeps margins set by an earlier show from being used
            // again.
            info.marginInfo = new MarginInfo();
            if (info.posCallback != null) {
                // For example, with an anchor 1080 wide and a rectangle whose right edge is at
                // 900, the callback gets a rightMargin of 180.
                info.posCallback.getPos(parent.getWidth() - info.rectF.right, parent.getHeight() - info.rectF.bottom,
                        info.rectF, info.marginInfo);
            }
        }
        // The overlay is created only after the loop, because its constructor reads each entry's
        // marginInfo.
        highLightView = new HighLightView(activity);
        parent.addView(highLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (animationEnabled) {
            highLightView.setAlpha(0f);
            highLightView.animate().alpha(1f).setDuration(200).start();
        }
    }

    public void remove() {
        if (highLightView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) highLightView.getParent();
        if (parent != null) {
            parent.removeView(highLightView);
        }
        highLightView = null;
    }

    private void onTap(float x, float y) {
        // -1 means the tap hit no highlighted view.
        long id = -1;
        for (ViewPosInfo info : viewPosInfos) {
            if (info.rectF != null && info.rectF.contains(x, y)) {
                id = info.view.getId();
                // When rectangles overlap, the entry added first wins.
                break;
            }
        }
        boolean report = clickCallbackType == ClickCallbackType.CALLBACK_ALL || id != -1;
        // The overlay is removed before the callback runs, so the callback can call show again.
        remove();
        if (report && clickCallback != null) {
            clickCallback.onClick(id);
        }
    }

    private class HighLightView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighLightView(Context context) {
            super(context);
            // A FrameLayout skips onDraw by default, and this turns it on so the mask is drawn.
            setWillNotDraw(false);
            // The software layer gives the view its own buffer, so CLEAR erases only this view's
            // pixels.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (ViewPosInfo info : viewPosInfos) {
                // A layout id of 0 means this view has no tip.
                if (info.tipLayoutId == 0) {
                    continue;
                }
                View tip = inflater.inflate(info.tipLayoutId, this, false);
                // The inflated root's own width and height are kept, falling back to WRAP_CONTENT
                // when it has no layout params.
                LayoutParams lp = new LayoutParams(tip.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : tip.getLayoutParams().width,
                        tip.getLayoutParams() == null ? LayoutParams.WRAP_CONTENT : tip.getLayoutParams().height);
                MarginInfo m = info.marginInfo;
                int gravity = 0;
                // Left wins over right and top wins over bottom. When no side on an axis is set,
                // that axis gets no gravity bit and FrameLayout puts the tip at the left or top.
                if (m.leftMargin >= 0) {
                    lp.leftMargin = (int) m.leftMargin;
                    gravity |= android.view.Gravity.LEFT;
                } else if (m.rightMargin >= 0) {
                    lp.rightMargin = (int) m.rightMargin;
                    gravity |= android.view.Gravity.RIGHT;
                }
                if (m.topMargin >= 0) {
                    lp.topMargin = (int) m.topMargin;
                    gravity |= android.view.Gravity.TOP;
                } else if (m.bottomMargin >= 0) {
                    lp.bottomMargin = (int) m.bottomMargin;
                    gravity |= android.view.Gravity.BOTTOM;
                }
                lp.gravity = gravity;
                addView(tip, lp);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // FrameLayout draws its children after onDraw, so the tips appear above the mask.
            super.onDraw(canvas);
            // With shadow off, no mask or holes are drawn and only the tips show.
            if (!shadow) {
                return;
            }
            canvas.drawColor(maskColor);
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            for (ViewPosInfo info : viewPosInfos) {
                if (info.rectF == null) {
                    continue;
                }
                if (info.shape == HightLightShape.CIRCLE) {
                    canvas.drawCircle(info.rectF.centerX(), info.rectF.centerY(),
                            Math.max(info.rectF.width(), info.rectF.height()) / 2, paint);
                } else {
                    canvas.drawRect(info.rectF, paint);
                }
            }
            // The transfer mode is reset so later drawing with this paint does not clear pixels.
            paint.setXfermode(null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onTap(event.getX(), event.getY());
            }
            // Every touch is consumed, so views beneath get no input while the overlay is shown.
            return true;
        }
    }
}
