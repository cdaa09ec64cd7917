/*
 * Keeps the attention feed's list state for a ListView-backed adapter whose base class is
 * DynamicTypeAdapter. It supplies fixed paging values: page type 1, offset 0, page size 10, and
 * three view types. appendItems adds pages loaded on scroll and sets the loadingMore, hasMore and
 * loadFailed flags from what came back. setRefreshedItems adds a refreshed list and clears all
 * three flags.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.widget.ListView;

import com.galmeto.meshow.dynamic.DynamicItemT;

import java.util.List;

/**
 * 关注动态新的列表
 */
public class DynamicAttentionNewAdapter extends DynamicTypeAdapter {

    public DynamicAttentionNewAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    @Override
    protected boolean isCommentMoreType(int position) {
        return position == 0;
    }

    @Override
    public int getLoadMoreViewType() {
        return 1;
    }
    @Override
    public int getLoadMoreViewType2() {
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public void appendItems(List<DynamicItemT> page) {
        loadingMore = false;
        // A null page means the load failed: no rows are added and further loading stops.
        if (null == page) {
            hasMore = false;
            loadFailed = true;
            notifyDataSetChanged();
            return;
        }
        // An empty page ends paging. loadedCount grows by getPageSize(), which is 10, on every
        // call, not by page.size().
        hasMore = !page.isEmpty();
        loadFailed = false;
        items.addAll(page);
        loadedCount += getPageSize();
        notifyDataSetChanged();
    }

    public void setRefreshedItems(List<DynamicItemT> page) {
        loadingMore = false;
        loadFailed = false;
        // Refreshed items never enable load-more. Rows are appended to items, so callers wanting a
        // fresh list call clearItems first.
        hasMore = false;
        if (null == page) {
            notifyDataSetChanged();
            return;
        }
        items.addAll(page);
        loadedCount += page.size();
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (null != items) {
            items.clear();
        }
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

}
