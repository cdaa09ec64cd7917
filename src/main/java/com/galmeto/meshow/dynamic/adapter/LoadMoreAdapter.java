/*
 * Base adapter for paged lists that shows a footer row and requests the next page when that footer
 * is bound. The first page arrives through setData or updateItems, and later pages through
 * appendItems or appendItemsWithTotal. Each of these sets hasMore, loadingMore and loadFailed,
 * which getCount, getFooterType and getView read to decide whether a footer exists and what it
 * shows. Subclasses supply the page size, start offset and footer view type, and must build their
 * own row views when getView returns null.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends BaseAdapter {

    public static int NO_LIMIT = Integer.MAX_VALUE;
    protected boolean hasMore = false;
    /**
     * Set while a page request is out, so rebinding the footer does not fire a second request; any
     * arriving data clears it.
     */
    protected boolean loadingMore = false;
    protected boolean loadFailed = false;
    public Context context;
    public List<T> items;
    protected LayoutInflater inflater;
    public ILoadMoreListener loadMoreListener;
    protected int loadedCount; // 已经加载的数量，用来计算加载下一页起始的偏移量
    protected int itemCount; // 当前的页面视图数量

    private int pageSize;

    public LoadMoreAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        // Cached once here, so a subclass's getPageSize must not depend on its own fields, which
        // are not yet set during this call.
        this.pageSize = getPageSize();
        inflater = LayoutInflater.from(context);
    }

    public void appendItems(List<T> items) {
        loadingMore = false;
        // A null page marks a failure: paging stops, and the footer shows the failure text if the
        // subclass still renders a footer row.
        if (items == null) {
            hasMore = false;
            loadFailed = true;
            notifyDataSetChanged();
            return;
        }
        // With pageSize 10, a page of 10 keeps paging on and a page of 7 ends it.
        hasMore = items.size() >= pageSize;
        this.loadFailed = false;
        this.items.addAll(items);
        loadedCount += items.size();
        notifyDataSetChanged();
    }

    protected boolean isLastPage(List<T> items, int total) {
        return items.size() <= total;
    }

    public void updateItems(List<T> items, int total, int pageSize, boolean isFirstPage) {
        // Empty or zero-total input only stops paging; existing items stay and no refresh is
        // posted.
        if (items == null || items.size() == 0 || total == 0) {
            hasMore = false;
            return;
        }
        Log.logDoTaskMsgIn("xlg", "total = " + total);
        if (isFirstPage) {
            this.items.clear();
        }
        this.items.addAll(items);
        // The next request's offset counts the start offset plus every item held, so an offset of
        // 2 with 10 items gives 12.
        loadedCount = getStartOffset() + this.items.size();
        loadingMore = false;
        loadFailed = false;
        // hasMore is true when this page's size is at most total, for example 10 items with a
        // total of 10.
        hasMore = isLastPage(items, total);
        notifyDataSetChanged();
    }

    public void setDataAndRefresh(List<T> items, int pageSize, boolean isRefresh) {
        // Needed because updateItems returns early on an empty list without clearing, so a refresh
        // to nothing would otherwise keep the old rows.
        if (isRefresh && (items == null || items.isEmpty())) {
            this.items.clear();
            notifyDataSetChanged();
        }
        setData(items, pageSize);
    }

    public void setData(List<T> items, int pageSize) {
        setDataWithLimit(items, pageSize, -1);
    }

    public List<T> getItems() {
        return this.items;
    }

    public void setDataWithLimit(List<T> items, int pageSize, int limit) {
        // The pageSize argument fills updateItems' total slot and limit fills its pageSize slot.
        // Through setData, a page no larger than pageSize therefore keeps hasMore on.
        updateItems(items, pageSize,limit, true);
    }

    public void appendItemsWithTotal(List<T> items, int total) {
        loadingMore = false;
        if (items == null) {
            hasMore = false;
            loadFailed = true;
            notifyDataSetChanged();
            return;
        }
        // Unlike appendItems, paging continues based on the reported total rather than on the size
        // of this page.
        hasMore = total >= pageSize;
        this.loadFailed = false;
        this.items.addAll(items);
        loadedCount += items.size();
        notifyDataSetChanged();
    }

    protected int getFooterType(int position) {
        // itemCount comes from the latest getCount call, so getCount must run before view types
        // are requested; -1 marks an ordinary row.
        if (hasMore && position == itemCount - 1) {
            return getLoadMoreViewType();
        } else {
            return -1;
        }
    }

    @Override
    public int getCount() {
        itemCount = items.size();
        // The extra slot is the footer row, which exists only while more pages are expected.
        if (hasMore) itemCount ++;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return getFooterType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == getLoadMoreViewType()) {
            View view;
            DefaultHolder holder;
            if (convertView == null) {
                view = inflater.inflate(getLoadMoreLayoutRes(), parent, false);
                holder = new DefaultHolder();
                holder.progressBar = view.findViewById(R.id.loading_more_progress);
                holder.infoText = view.findViewById(R.id.loading_more_info);
                view.setTag(holder);
            } else {
                holder = (DefaultHolder) convertView.getTag();
                view = convertView;
            }
            Log.logDoTaskMsgIn("xlg", "isLoadingMore = " + loadingMore + ", has more = " + hasMore);
            // A request is already in flight, so the footer keeps its loading state.
            if (loadingMore) {
                // 如果已经点击了loading more
                return view;
            }
            if (hasMore) {
                // Binding the footer is what requests the next page, starting at loadedCount.
                loadingMore = true;
                // 请求更多数据
                if (loadMoreListener != null) {
                    Log.logDoTaskMsgIn("xlg", "request start = " + loadedCount + ", count = " + getPageSize());
                    loadMoreListener.onLoadMore(loadedCount, getPageSize());
                }
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.infoText.setText(R.string.kk_loading);
            } else if (loadFailed) {
                // 加载失败
                holder.progressBar.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.infoText.setText(R.string.kk_load_failed);
            } else {
                int textRes = getEndTextRes();
                // A zero resource, the base default, hides both the spinner and the text.
                if (textRes > 0) {
                    // 显示结尾文字
                    holder.progressBar.setVisibility(View.GONE);
                    holder.infoText.setVisibility(View.VISIBLE);
                    holder.infoText.setText(textRes);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.infoText.setVisibility(View.GONE);
                    Log.logDoTaskMsgIn("xlg", "size = " + items.size() + ", count = " + itemCount);
                }
            }
            return view;
        }
        // Null tells the subclass that the row is not a footer and that it must build the row
        // itself.
        return null;
    }

    protected int getLoadMoreLayoutRes() {
        return R.layout.kk_room_list_loadmore;
    }

    protected int getEndTextRes() {
        return 0;
    }

    public void setLoadMoreListener(ILoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public abstract int getLoadMoreViewType();

    public abstract int getPageSize();

    public abstract int getStartOffset();

    protected static class DefaultHolder {
        ProgressBar progressBar;
        TextView infoText;
    }

    public interface ILoadMoreListener {
        /**
         * start is the offset of the first wanted item and count is the page size.
         */
        void onLoadMore(int start, int count);
    }

    public class SectionHolder {
        public View firstView;
        public View secondView;
    }
}
