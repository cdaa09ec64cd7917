/*
 * Reacts to scrolling of the video detail list on behalf of the dialog, and all state it reads and
 * writes lives there. Each onScrolled call first finishes a scroll that scrollToItem marked as
 * pending. It then requests the next comment page when the load-more row is the last visible row.
 * Finally, while row 0 is the first visible row, it places the comment bar and fades the header
 * according to the scroll offset.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.DynamicVideoRecyclerAdapter;

/**
 * Drives the second phase of scrollToItem, loading more comments, and the header fade while
 * scrolling.
 */
class DynamicVideoDetailScrollListener extends RecyclerView.OnScrollListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }


    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The header height, together with the status bar height, sets both the fade distance and
        // the scroll target offset.
        int headerHeight = dialog.headerLayout.getMeasuredHeight();

        // A 60 px status bar plus a 90 px header gives an offset of 150.
        int offset = Global.statusBarHeight + headerHeight;

        // 滚动到指定高度
        if (dialog.pendingScroll) {
            // The flag is cleared before scrolling, because the smoothScrollBy below triggers more
            // onScrolled calls and must run only once.
            dialog.pendingScroll = false;
            // Row 1 is fixed here. The offset is applied only if that row is among the laid-out
            // children.
            int sbp = 1;
            // This is row 1's child index among the attached views: with row 0 first visible it is
            // child 1. If row 1 is above the screen, pdelta is negative.
            int pdelta = sbp - dialog.layoutManager.findFirstVisibleItemPosition();

            if (pdelta >= 0 && pdelta < recyclerView.getChildCount()) {
                View childAt = recyclerView.getChildAt(pdelta);
                int top = childAt.getTop();
                // Brings row 1's top to 30dp plus offset below the list top. A top of 900, 30dp of
                // 90 px and an offset of 150 scroll by 660.
                recyclerView.smoothScrollBy(0, top - Util.dpToPx2(30f) - offset);
            }
        }

        // 是否到达底部，需要加载更多
        if (dialog.adapter == null)
            return;

        float scrollOffset = recyclerView.computeVerticalScrollOffset();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();

        Log.info(DynamicVideoDetailDialog.TAG, "position = " + position + " offset = " + scrollOffset);

        // Only laid-out rows are counted, so the footer test below sees just what is on screen.
        int endp = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int adapterp = dialog.adapter.getItemCount();
        Log.info(DynamicVideoDetailDialog.TAG, "endp = " + endp + "\t adapterp = " + adapterp);

        // When the last visible row is the load-more footer, the next comment page is requested.
        if (dialog.adapter.getItemViewType(endp) == DynamicVideoRecyclerAdapter.ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
            // This can fire on each scroll event while the footer stays visible.
            dialog.loadMoreComments();
        }

        Log.info(DynamicVideoDetailDialog.TAG, "list height = " + recyclerView.getHeight() + " screenHeight = " + (Global.screenHeight - Global.statusBarHeight));

        // Header fade and comment bar are handled only while row 0 is the first visible row.
        if (position != 0) {
            // Further down the list, the header and bar keep whatever state the last row-0 pass
            // left.
            return;
        }

        if (dialog.headerOverlay) {
            // On first display the bar is made visible 58dp down before updateCommentBarPosition
            // places it.
            if (dialog.commentInput.getVisibility() == View.GONE) {
                dialog.commentInput.setVisibility(View.VISIBLE);
                dialog.commentInput.setTranslationY(Util.dpToPx(dialog.context, 58f));
            }

            dialog.updateCommentBarPosition();

            // At the end of the list, the bar shows fully.
            if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                    >= recyclerView.computeVerticalScrollRange()) {
                // Overrides the computed position when the list cannot scroll further: an extent
                // of 1600 plus an offset of 400 reaches a range of 2000.
                dialog.commentInput.setTranslationY(0);
            }

            // From 2×offset on, the header is opaque. Between offset and 2×offset, alpha grows
            // linearly: offset 150 and scroll 225 give 127. Below offset, the header is
            // transparent.
            if (scrollOffset >= 2 * offset) {
                // With the header fully white, the dark close icon and dark text are used so they
                // stay readable.
                dialog.headerLayout.setBackgroundColor(ColorUtils.setAlphaComponent
                        (dialog.context.getResources().getColor(R.color.kk_white), 255));
                dialog.titleBar.setBackgroundColor(dialog.context.getResources().getColor(R.color.kk_white));
                dialog.closeButton.setImageResource(ResourceUtil.getDrawableIdByName("kk_meshow_vert_top_close_black"));

                dialog.nameView.setTextColor(dialog.context.getResources().getColor(R.color.kk_333333));
                dialog.timeView.setTextColor(dialog.context.getResources().getColor(R.color.kk_333333));
            } else if (scrollOffset >= offset) {
                // scrollOffset is a float, so the ratio is computed in floating point before
                // truncation: offset 150 and scroll 200 give 85.
                int alpha = (int) (255 * ((scrollOffset - offset) / offset));
                if (alpha >= 255)
                    alpha = 255;

                dialog.headerLayout.setBackgroundColor(ColorUtils.setAlphaComponent
                        (dialog.context.getResources().getColor(R.color.kk_white), alpha));
                // While the header is still partly transparent, the light close icon, the title
                // bar background and white text are kept.
                dialog.titleBar.setBackgroundDrawable(ResourceUtil.getDrawableByName("kk_meshow_vert_top_avatar_backgound9"));
                dialog.closeButton.setImageResource(ResourceUtil.getDrawableIdByName("kk_meshow_vert_top_close"));

                dialog.nameView.setTextColor(dialog.context.getResources().getColor(R.color.kk_white));
                dialog.timeView.setTextColor(dialog.context.getResources().getColor(R.color.kk_white));
            } else {
                dialog.headerLayout.setBackgroundDrawable(null);
                dialog.titleBar.setBackgroundDrawable(ResourceUtil.getDrawableByName("kk_meshow_vert_top_avatar_backgound9"));
                dialog.closeButton.setImageResource(ResourceUtil.getDrawableIdByName("kk_meshow_vert_top_close"));

                dialog.nameView.setTextColor(dialog.context.getResources().getColor(R.color.kk_white));
                dialog.timeView.setTextColor(dialog.context.getResources().getColor(R.color.kk_white));
            }
        } else {
            // Without overlay, the bar always sits at 0.
            dialog.commentInput.setTranslationY(0);
        }
    }
}
