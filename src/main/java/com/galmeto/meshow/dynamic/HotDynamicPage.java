/*
 * Connects the hot dynamic model to its UI and decides when the feed is reloaded. It relays every
 * model callback to the UI when one exists. A successful media-news reply stamps lastRefreshTime,
 * and refresh reloads only once that stamp is more than three minutes old. A global dispatcher can
 * force staleness or a reload until the page unregisters on activity resume.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;
import com.galmeto.meshow.goldtask.PageWrapper;

import java.util.List;

/**
 * Model and ui are inherited fields filled by createModel and createUi, and each callback checks
 * ui for null before use.
 */
public class HotDynamicPage extends PageWrapper<HotDynamicModel, HotDynamicUi> implements IHttpCallback {
    /**
     * Starts at 0, so the first refresh always counts as expired.
     */
    private Long lastRefreshTime = 0L;
    private String requestTag;

    public HotDynamicPage(Context context) {
        super(context);
        // Registers for dispatcher messages handled in onResult.
        requestTag = HttpMessageDump.getInstance().addCallback(this);
        model.setCallback(new HotDynamicModel.IHotDynamicModelCallback() {
            @Override
            public void onItemsLoaded(int totalCount, List<DynamicItemT> items) {
                if (ui != null) {
                    ui.onItemsLoaded(totalCount, items);
                }
            }

            @Override
            public void onFollowed(long userId) {
                if (ui != null) {
                    ui.onFollowed(userId);
                }
            }

            @Override
            public void onUnfollowed(long userId) {
                if (ui != null) {
                    ui.onUnfollowed(userId);
                }
            }

            @Override
            public void onCommentsLoaded(List<NewsComment> newsComments) {
                if (ui != null) {
                    ui.onCommentsLoaded(newsComments);
                }
            }

            @Override
            public void onHotNewsLoaded(List<DynamicItemT> items) {
                if (ui != null) {
                    ui.onHotNewsLoaded(items);
                }
            }

            @Override
            public void onRequestStart() {
                // The stamp comes from each successful media-news reply, not from when the request
                // was sent.
                lastRefreshTime = System.currentTimeMillis();
            }
        });
    }

    // Data older than three minutes is reloaded
    private boolean isRefreshExpired() {
        // For example, a stamp at t makes the data stale at t+180001 ms.
        return (System.currentTimeMillis() - lastRefreshTime) > 180000L;
    }

    @Override
    protected HotDynamicUi createUi(View root) {

        // Reuses an existing UI, so repeated calls keep a single instance bound to this page.
        if (ui == null) {
            ui = new HotDynamicUi(context, root);
            ui.setPage(this);
        }
        return ui;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk_dynamic_hot_layout, null);
    }

    @Override
    protected HotDynamicModel createModel() {
        if (model == null) {
            model = new HotDynamicModel(context);
        }
        return model;
    }

    @Override
    public void onActivityResumed() {
        super.onActivityResumed();

        // Unregisters once and clears the tag. After this, onResult no longer receives messages.
        if (requestTag != null) {
            HttpMessageDump.getInstance().unregister(requestTag);
            requestTag = null;
        }
    }

    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // Reloads and scrolls to the top only when the data is stale and the page is shown.
        if (isRefreshExpired() && isShown()) {
            refresh();
            onPageStart();
        }
    }

    @Override
    public void setPageVisible(boolean visible, boolean hardViewStateChange) {
        super.setPageVisible(visible, hardViewStateChange);
        // Only hard view-state changes touch the adapter: hiding refreshes it and showing resumes
        // it.
        if (hardViewStateChange) {
            if (ui != null) {
                if (!visible) {
                    ui.refreshAdapter();
                } else {
                    ui.resumeAdapter();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPageStart() {
        if (ui != null) {
            // Scrolls the list back to the first item.
            ui.getListView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void refresh() {
        Log.logHttpReturn("hsw", "hotdynamic onPageSelected + " + isRefreshExpired());
        // Calls loadPage only when more than three minutes have passed since the last successful
        // media-news reply.
        if (isRefreshExpired()) {
            loadPage();
        }
    }

    @Override
    public void onPageSelected(boolean asTop) {
        super.onPageSelected(asTop);
        if (ui != null) {
            if (asTop) {
                ui.refreshAdapter();
            } else {
                ui.resumeAdapter();
            }
        }
    }

    @Override
    public void loadPage() {
        // Runs the base page load, then asks the model for the media-news feed, whose reply
        // reaches the UI through onItemsLoaded.
        super.loadPage();

        if (model != null) {
            model.loadMediaNews();
        }
    }

    public void reloadIfStale() {
        // Calls the base loadPage, not this class's, so the media-news request goes out only
        // through refresh when the data is stale.
        super.loadPage();
        if (isRefreshExpired() && isShown()) {
            refresh();
            onPageStart();
        }
    }

    public void loadHotComments() {
        if (model != null) {
            model.loadHotComments();
        }
    }

    public void loadHotNews(int startIndex, int pageSize) {
        if (model != null) {
            model.loadHotNews(startIndex, pageSize);
        }
    }

    /**
     * Setting this to 0 makes the next refresh reload.
     */
    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        switch (parser.getMode()) {
            // Mode -65516 clears the stamp so the next refresh reloads. Mode -65501 reloads
            // immediately, whatever the stamp.
            case -65516:
                lastRefreshTime = 0l;
                break;
            case -65501:
                loadPage();
                break;
        }
    }
}
