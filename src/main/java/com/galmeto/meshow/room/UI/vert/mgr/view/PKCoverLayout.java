/*
 * Paints thin gradient strips over a RelativeLayout: one along each of its four edges, a vertical
 * line through the horizontal centre and a horizontal line from the middle to the right edge. The
 * setters store a colour array and optional stop positions, then call postInvalidate, and onDraw
 * builds a fresh LinearGradient for each strip whose colour array holds at least two colours. A
 * strip whose array is null or has one colour is skipped, so clearColors hides everything by
 * nulling the arrays. The arrays are kept by reference, so later edits by the caller show up on
 * the next draw.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ViewUtil;

public class PKCoverLayout extends RelativeLayout {
    private static final String TAG = PKCoverLayout.class.getSimpleName();
    /**
     * Each colours/positions pair feeds one LinearGradient; positions may be null for even
     * spacing, but when set their length must equal the colour count or the gradient constructor
     * throws.
     */
    private int[] leftColors;
    private float[] leftColorPer;
    private int[] topColors;
    private float[] topColorPer;
    private int[] rightColors;
    private float[] rightColorPer;
    private int[] bottomColors;
    private float[] bottomColorPer;
    private int[] horiCenterColors;
    private float[] horiCenterColorPer;
    private int[] centerRightColors;
    private float[] centerRightColorPer;
    /**
     * Percentage of the height, from 0 to 100, where the centre line starts; 0 or less starts it
     * at the top.
     */
    private int horiCenterPercent = 0;
    /**
     * Thickness in pixels of every strip, stored as an int so the centring divisions below
     * truncate.
     */
    private int edgeWidth = 0;

    public PKCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; without this the strips would never be painted.
        setWillNotDraw(false);

        initEdgeWidth();

    }

    private void initEdgeWidth() {
        // Computed once from 1.5 through ViewUtil.dpToPx, so a later density change is not picked
        // up.
        edgeWidth = ViewUtil.dpToPx(getContext(), 1.5f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.logDoTaskMsgIn(TAG, "onDraw");
        // Strips are drawn in this order, so later ones cover earlier ones where they meet, for
        // example the top strip over the left strip's upper corner.
        if (leftColors != null && leftColors.length > 1) {

            // draw left
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Vertical gradient over the full height, so the colours change from top to bottom of
            // the left edge.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), leftColors, leftColorPer, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);

            float left = 0;
            float top = 0;
            float right = edgeWidth;
            float bottom = getMeasuredHeight();

            Log.logDoTaskMsgIn(TAG, "onDraw Left left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        if (topColors != null && topColors.length > 1) {
            // draw top
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Horizontal gradient across the full width for the top edge.
            LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, topColors, topColorPer, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);

            float left = 0;
            float top = 0;
            float right = getMeasuredWidth();
            float bottom = edgeWidth;

            Log.logDoTaskMsgIn(TAG, "onDraw Top left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);

            canvas.drawRect(left, top, right, bottom, paint);

        }

        if (rightColors != null && rightColors.length > 1) {
            // draw right
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), rightColors, rightColorPer, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);

            // Right strip occupies the last edgeWidth pixels, e.g. width 300 and edgeWidth 4 gives
            // 296 to 300.
            float left = getMeasuredWidth() - edgeWidth;
            float top = 0;
            float right = getMeasuredWidth();
            float bottom = getMeasuredHeight();

            Log.logDoTaskMsgIn(TAG, "onDraw Right left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
            canvas.drawRect(left, top, right, bottom, paint);
        }


        if (bottomColors != null && bottomColors.length > 1) {
            // draw bottom
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, bottomColors, bottomColorPer, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);

            float left = 0;
            float top = getMeasuredHeight() - edgeWidth;
            float right = getMeasuredWidth();
            float bottom = getMeasuredHeight();

            Log.logDoTaskMsgIn(TAG, "onDraw Bottom left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
            canvas.drawRect(left, top, right, bottom, paint);

        }


        if (horiCenterColors != null && horiCenterColors.length > 1) {
            // draw horizonal center
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), horiCenterColors, horiCenterColorPer, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);

            // Centres the line using integer division: width 101 and edgeWidth 3 gives left 49 and
            // right 52.
            float left = (getMeasuredWidth() - edgeWidth) / 2;
            float top = 0;
            if (horiCenterPercent > 0) {
                // Converts the percentage to a pixel offset, truncated: 30 percent of a 200 pixel
                // height starts the line at 60.
                top = (int) (horiCenterPercent * getMeasuredHeight() * 1.0f / 100);
            }
            float right = left + edgeWidth;
            float bottom = getMeasuredHeight();
            Log.logDoTaskMsgIn(TAG, "onDraw HoriCenter left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
            canvas.drawRect(left, top, right, bottom, paint);
        }


        if (centerRightColors != null && centerRightColors.length > 1) {
            // draw center right
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Gradient runs only from the horizontal middle to the right edge, matching the span
            // of the strip below.
            LinearGradient linearGradient = new LinearGradient(getMeasuredWidth() / 2, 0, getMeasuredWidth(), 0, centerRightColors, centerRightColorPer, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);


            float left = getMeasuredWidth() / 2;
            // Vertically centred: height 100 and edgeWidth 4 gives a strip from 48 to 52.
            float top = (getMeasuredHeight() - edgeWidth) / 2;
            float right = getMeasuredWidth();
            float bottom = top + edgeWidth;
            Log.logDoTaskMsgIn(TAG, "onDraw CenterRight left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Calls with null or fewer than two colours are ignored and leave the current line unchanged,
     * because LinearGradient needs at least two colours.
     */
    public void setHoriCenterColors(int[] colors, float[] colorsPer, int percent) {
        if (colors != null && colors.length > 1) {
            Log.logDoTaskMsgIn(TAG, "setHoriCenterColors 1 colors = " + colors);
            horiCenterColors = colors;

            // Stored along with the colours, so the start offset changes only when a valid colour
            // array arrives.
            horiCenterPercent = percent;
            // A null colorsPer keeps the previously stored positions when they match the new colour
            // count, and clears them otherwise.
            if (colorsPer != null)  {
                Log.logDoTaskMsgIn(TAG, "setHoriCenterColors 2 colorPer = " + colorsPer);
                horiCenterColorPer = colorsPer;
            } else if (horiCenterColorPer != null && horiCenterColorPer.length != colors.length) {
                horiCenterColorPer = null;
            }
            // postInvalidate lets this be called off the UI thread; the redraw happens later on
            // it.
            postInvalidate();
        }
    }

    /**
     * Nulling the colour arrays is enough to stop each strip from drawing, since onDraw checks
     * them before use.
     */
    public void clearColors() {
        leftColors = null;
        topColors = null;
        rightColors = null;
        bottomColors = null;
        horiCenterColors = null;
        centerRightColors = null;

        leftColorPer = null;
        topColorPer = null;
        rightColorPer = null;
        bottomColorPer = null;
        horiCenterColorPer = null;
        // Resets the centre line to start at the top for the next setHoriCenterColors call.
        horiCenterPercent = 0;
        postInvalidate();
    }

    /**
     * Same rules as setHoriCenterColors: arrays with fewer than two colours are ignored, and a
     * null colorsPer keeps matching positions.
     */
    public void setTopColors(int[] colors, float[] colorsPer) {
        if (colors != null && colors.length > 1) {
            Log.logDoTaskMsgIn(TAG, "setTopColors 1 colors = " + colors);
            topColors = colors;
            // A null colorsPer keeps the earlier positions when they match the length of the new
            // colour array, and clears them otherwise.
            if (colorsPer != null) {
                Log.logDoTaskMsgIn(TAG, "setTopColors 2 colorPer = " + colorsPer);
                topColorPer = colorsPer;
            } else if (topColorPer != null && topColorPer.length != colors.length) {
                topColorPer = null;
            }
            postInvalidate();
        }
    }


}
