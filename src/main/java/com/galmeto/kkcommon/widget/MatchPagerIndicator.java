/*
 * Draws one filled, rounded block behind the selected title of a navigator and slides it as the
 * pager scrolls. The navigator passes in the title positions through onPositionDataProvide. Each
 * onPageScrolled call blends the title at the current position with the next title and redraws,
 * and onDraw paints the rectangle that was last computed. Scroll events are ignored until
 * positions arrive, so the rectangle stays empty and nothing shows.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Navigator indicator that fills the whole area of the selected title with a rounded block and
 * slides it to the next title while the pager scrolls.
 */
public class MatchPagerIndicator extends View implements IPagerIndicator {

    /**
     * One fill paint shared by every draw, so a colour set through setFillColor persists across
     * redraws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<PositionData> positions;
    private float roundRadius;

    public MatchPagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Both indexes are clamped to the list, so on the last page next equals current and the
        // block stays still. Example: left goes from 0 to 100 and offset is 0.25, so left becomes
        // 25.
        PositionData current = positions.get(Math.min(Math.max(position, 0), positions.size() - 1));
        PositionData next = positions.get(Math.min(Math.max(position + 1, 0), positions.size() - 1));
        rect.left = current.left + (next.left - current.left) * positionOffset;
        rect.right = current.right + (next.right - current.right) * positionOffset;
        // Top and bottom come from the current title alone and are not blended. This works when
        // all titles share one row height.
        rect.top = current.top;
        rect.bottom = current.bottom;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is kept by reference, and a later call replaces it.
        positions = dataList;
    }
}
