package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.view.View;

/**
 * A page of the PK rank pager. The page's view is created in the constructor by
 * {@link #createContentView()} (or {@link #createView()}, which subclasses may override instead)
 * and kept, so the pager adds the same view back each time. createContentView runs before the
 * subclass's fields are initialised and may use only {@link #context}. Showing a page loads its data; the
 * paging state (page index, end of data, pull-to-refresh state) is kept here for the subclasses.
 */
public abstract class BasePKRankPage {

    public enum RefreshState {
        none,
        refreshing
    }

    protected Context context;

    protected IBasePKRankPageListener pageListener;

    /**
     * Same listener as {@link #pageListener}.
     */
    protected IBasePKRankPageListener listener;

    protected RefreshState refreshState = RefreshState.none;

    /**
     * Page last requested, starting at 1.
     */
    protected int currentPage = 1;

    protected int pageIndex = 1;

    /**
     * Set once the last page has arrived.
     */
    protected boolean noMoreData;

    protected View rootView;

    public BasePKRankPage(Context context) {
        this.context = context;
        this.rootView = createContentView();
    }

    /**
     * View of the page; defaults to {@link #createView()}.
     */
    protected View createContentView() {
        return createView();
    }

    /**
     * View of the page for subclasses that do not override {@link #createContentView()}; null
     * when neither is overridden.
     */
    protected View createView() {
        return null;
    }

    public View getView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    public void setListener(IBasePKRankPageListener listener) {
        this.pageListener = listener;
        this.listener = listener;
    }

    /**
     * Called each time the page is selected.
     */
    public void loadData() {
        onShow();
    }

    public void onShow() {
        refresh();
    }

    /**
     * Loads the first page again.
     */
    public void refresh() {
        onRefresh();
    }

    public void onRefresh() {
    }

    public void clearData() {
        clearList();
    }

    public void clearList() {
    }

    /**
     * Drops the page's rows when the pager is released.
     */
    public void onRelease() {
        clearData();
    }

    /**
     * Tap on a user of the list.
     */
    public interface IBasePKRankPageListener {
        void onItemSelected(long userId, String nickname);

        default void onItemClick(long userId, String nickname) {
            onItemSelected(userId, nickname);
        }

        default void onUserClick(long userId, String portrait) {
            onItemSelected(userId, portrait);
        }
    }
}
