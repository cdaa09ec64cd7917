/*
 * Base list adapter that asks for more pages as the user nears the end of the list. getView calls
 * loadMore five rows before the last. loadMore passes the loaded count to the listener and marks
 * loading until setLoading, clearLoading, resetPaging or onLoadFailed clears it. Subclasses supply
 * the loaded and total counts.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseRefreshAdapter extends BaseAdapter {

    /**
     * 是否正在执行页面加载
     */
    private boolean loading = false;

    /**
     * 加载更多的页码
     */
    private int page = 0;

    /**
     * 最后页码保存
     */
    private int lastLoadPage = 0;

    /**
     * 加载失败次数
     */
    private int errorCount = 0;

    protected OnMoreListener moreListener;
    protected int getPage() {
        return page;
    }

    protected boolean loadMore() {
        // Page passes at 0 through 3, so at most four requests run before resetPaging.
        // lastLoadPage blocks a second request for the same loaded count: reaching 20 loaded twice
        // triggers once.
        if (!loading && page <= 3 && moreListener != null && getLoadedCount() <= getTotalCount()
                && lastLoadPage != getLoadedCount()){
            lastLoadPage = getLoadedCount();
            loading = true;
            page = page + 1;
            moreListener.onLoadMore(getLoadedCount());
            return true;
        }
        return false;
    }

    protected abstract int getLoadedCount();
    protected abstract int getTotalCount();

    public void clearLoading() {
        lastLoadPage = 0;
        loading = false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 距离末尾还有5项时预加载更多
        if(getCount() - 1 - position == 5 && position > 0) {
            loadMore();
        }
        return null;
    }

    /**
     * 重置分页类变量
     * @param flag 为false时重置lastLoadPage
     */
    public void resetPaging(boolean flag) {
        if(!flag) {
            lastLoadPage = 0;
        }
        page = 0;
        loading = false;
    }

    /**
     * While set, loadMore requests nothing.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * A failed page load ends the pending load and counts one more error.
     */
    public void onLoadFailed() {
        errorCount++;
        loading = false;
    }

    protected int getErrorCount() {
        return errorCount;
    }

    public void setOnMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public interface OnMoreListener {
        void onLoadMore(int pageNum);
    }
}
