/*
 * Scrolls a breaking-news message across the view as one pre-rendered bitmap. bindMsg stores the
 * message under a lock, and show posts a parse on the main looper 500 ms later. The parse callback
 * applyDrawItems keeps the items only if that message is still bound, then measures them and
 * starts scrolling. onDraw renders the items into bufferBitmap once and shifts its x offset each
 * frame, pausing for up to 100 frames once its left edge passes the view's left edge. cancel drops
 * pending posts and unbinds, and stopScroll hides the view and tells the BreakingNewsState
 * listener.
 */
package com.galmeto.meshow.room.breakingnews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.kkcommon.widget.MarqueeTextView;

import java.util.ArrayList;

public class BreakingNewsTextView extends MarqueeTextView implements IBreakingNewsView {
    Handler handler;

    public BreakingNewsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreakingNewsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = getPaint();
        // Posting to the main looper makes the delayed parse run on the UI thread.
        handler = new Handler(context.getMainLooper());
        // Gap in px around bitmap items; measureItems and renderBuffer both apply it by the same
        // rule.
        itemSpacing = ViewUtil.dpToPx(context, 3f);
    }

    @Override
    public void onClick(View view) {


    }

    BreakingNewsState stateListener;

    public void setBreakingNewsState(BreakingNewsState listener) {
        this.stateListener = listener;
    }

    @Override
    public void show() {
        // Parses whichever message is bound when the delay ends, not the one bound at call time;
        // if none is bound, nothing happens.
        handler.postDelayed(this::parseCurrentMsg, 500);
    }

    public void cancel() {
        // Drops a pending show; unbinding also makes a parse still in flight apply nothing.
        handler.removeCallbacksAndMessages(null);
        clearMsg();
    }

    private void applyDrawItems(BreakingNewsMsg msg, ArrayList<BufferDrawItem> drawItems) {
        // Same lock as bindMsg and clearMsg, so items are applied only while their message is
        // still the bound one (a late parse of a replaced message applies nothing).
        synchronized (lock) {
            if (currentMsg == msg) {
                this.drawItems = drawItems;
                setVisibility(VISIBLE);
                if (stateListener != null) stateListener.onMsgReady(currentMsg);
                measureItems();
                setGaps(8, 3);
                startScrolling();
            }
        }

    }

    private void parseCurrentMsg() {
        // Captured locally so the callback is checked against the message that was actually
        // parsed.
        BreakingNewsMsg msg = currentMsg;
        if (msg != null) {
            msg.parseDrawItems(paint,(items)-> applyDrawItems(msg, items));
        }
    }

    BreakingNewsMsg currentMsg;
    Object lock = new Object();
    int frameCount;
    /**
     * Limit on frames the pause branch in onDraw holds the content still; frameCount is reset to 0
     * by measureItems and stopScroll.
     */
    int maxFrames = 100;
    public int itemSpacing;

    private void clearMsg() {
        synchronized (lock) {
            currentMsg = null;
        }
    }

    public void setGaps(int leftGap, int rightGap) {
        this.leftGap = leftGap;
        this.rightGap = rightGap;
    }

    public IBreakingNewsView bindMsg(BreakingNewsMsg msg) {
        synchronized (lock) {
            currentMsg = msg;
            return this;
        }
    }

    /**
     * resetX becomes the buffer width. It adds each non-spacer item's width, plus itemSpacing
     * twice for a bitmap after a non-bitmap (before and after) and once for a bitmap after a
     * bitmap, then 5 dp. Spacers don't update preItem, so they don't break bitmap adjacency. With
     * itemSpacing 9 px, text 100 then two bitmaps of 20 gives 100 + 38 + 29 = 167 px before the 5
     * dp.
     */
    private void measureItems() {
        frameCount = 0;
        resetX = 0;
        BufferDrawItem preItem = null;
        for (int i = 0; i < drawItems.size(); i++) {
            BufferDrawItem drawItem = drawItems.get(i);
            if (drawItem.isSpacer) {
                continue;
            }
            resetX += drawItems.get(i).width;
            if (drawItem.type == BufferDrawItem.Type.Bitmap) {
                if (preItem != null && preItem.type == BufferDrawItem.Type.Bitmap) {
                    resetX += itemSpacing;
                } else {
                    resetX += itemSpacing * 2;
                }
            }
            preItem = drawItem;
        }
        resetX += Util.dpToPx2(5);
        // Before layout the width is 0, so it falls back to the screen width.
        verticalOffset = this.getWidth();

        if (verticalOffset == 0) {
            verticalOffset = Global.screenWidth;
        }

        // With scrollX = resetX the draw offset startX - scrollX starts at the view width, so the
        // content begins just past the right edge. textWidth = width + 2*resetX is where scrollX
        // wraps back to resetX. Nulling bufferBitmap forces a re-render of the new items.
        scrollX = resetX;
        startX = verticalOffset + scrollX;
        textWidth = startX + scrollX;
        baselineY = getTextSize() + getPaddingTop();
        bufferBitmap = null;
    }

    private int leftGap;
    private int rightGap;
    private ArrayList<BufferDrawItem> drawItems;

    @Override
    public void onDraw(Canvas canvas) {
        int addX;
        addX = leftGap;
        // Once the content's left edge passes x = 0, the step drops to rightGap. For up to
        // maxFrames frames the buffer is drawn rightGap px further right without advancing
        // scrollX, which holds it still.
        if (startX - scrollX < 0) {
            addX = rightGap;
            if (frameCount < maxFrames) {
                frameCount++;
                if (bufferBitmap == null) {
                    renderBuffer();
                }
                paint.setColor(Color.WHITE);
                canvas.drawBitmap(bufferBitmap, startX - scrollX + addX, 0, paint);
                invalidate();
                return;
            }
        }
        // When the content's right end (offset + resetX) is left of the view's right edge, running
        // is cleared. This frame then draws the buffer and returns without advancing or
        // invalidating.
        if ((startX - scrollX) < -resetX + verticalOffset) {
            running = false;
        }

        if (resetX > 0) {
            if (bufferBitmap == null) {
                renderBuffer();
            }
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(bufferBitmap, startX - scrollX, 0, paint);
        }
        if (!running) {
            return;
        }

        // Each frame moves the content left by addX px: leftGap (8) normally, rightGap (3) once
        // past the left edge.
        scrollX = scrollX + addX;

        if (scrollX > textWidth) {
            scrollX = resetX;
        }
        invalidate();
    }

    Bitmap bufferBitmap;
    private Canvas bufferCanvas;

    private void renderBuffer() {
        // Width is resetX px, so measureItems must run first; height is a fixed 22 dp.
        bufferBitmap = Bitmap.createBitmap((int) resetX,
                ViewUtil.dpToPx(getContext(), 22),
                Bitmap.Config.ARGB_4444);

        int marginLeft = 5;
        // x starts at 5 px and y is a 5 dp top offset. The text baseline sits at y + baselineY,
        // and bitmaps start 2 dp below y, scaled into each item's width and height.
        int y = Util.dpToPx2(marginLeft);
        bufferCanvas = new Canvas(bufferBitmap);
        BufferDrawItem preItem = null;
        for (BufferDrawItem drawItem : drawItems) {
            if (drawItem.isSpacer) {
                continue;
            }
            if (drawItem.type.equals(BufferDrawItem.Type.Text)) {
                String content = (String) drawItem.content;
                paint.setColor(drawItem.color);

                bufferCanvas.drawText(content, 0, content.length(), marginLeft, y + baselineY, paint);
            } else if (drawItem.type.equals(BufferDrawItem.Type.Bitmap)) {
                paint.setColor(Color.WHITE);

                Bitmap bitmap = (Bitmap) drawItem.content;
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                int spcing = 0;
                // a bitmap following another bitmap gets no leading gap
                if (preItem == null || !preItem.type.equals(BufferDrawItem.Type.Bitmap)) {
                    spcing = itemSpacing;
                }
                float left = marginLeft + spcing;
                float top = y + ViewUtil.dpToPx(getContext(), 2);
                float right = left + drawItem.width;
                float bottom = top + drawItem.height;

                Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
                bufferCanvas.drawBitmap(bitmap, src, dst, paint);
                // A bitmap uses its leading gap plus one trailing itemSpacing, matching the widths
                // summed in measureItems.
                marginLeft += spcing + itemSpacing;
            }
            marginLeft += drawItem.width;

            preItem = drawItem;
        }

    }

    private void hideAndNotify() {
        setVisibility(GONE);
        if (stateListener != null) stateListener.onHidden();
    }

    public interface BreakingNewsState {
        void onMsgReady(BreakingNewsMsg msg);

        void onHidden();
    }

    public void stopScroll() {
        frameCount = 0;
        // Posted, so the hiding and the onHidden callback run in a later message-loop task, not
        // during this call.
        post(this::hideAndNotify);
    }
}
