/*
 * Wires an AttentionDynamicModel to an AttentionDynamicUI. The constructor registers a callback
 * that forwards every model result unchanged to the UI's onDataLoaded. The UI calls back into
 * loadPage for pull-to-refresh, retry and broadcast reloads, and into the three-argument loadPage
 * for load-more. A full load always asks for rows 0 to 9 as a non-load-more request, while
 * load-more offsets come from the UI's adapter.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.goldtask.PageWrapper;

import java.util.List;

/**
 * 关注动态页
 */
public class AttentionDynamicPage extends PageWrapper<AttentionDynamicModel, AttentionDynamicUI> {
    public AttentionDynamicPage(Context context) {
        super(context);
        // This relies on model already being set once the superclass constructor returns.
        model.setCallback(new AttentionDynamicModel.IAttentionModelCallback() {
            @Override
            public void onDataLoaded(long rc, int total, List<DynamicItemT> list, boolean isLoadMore, boolean lastpage) {
                ui.onDataLoaded(rc, total, list, isLoadMore, lastpage);
            }
        });
    }

    @Override
    protected AttentionDynamicModel createModel() {
        // The null checks make repeated calls return the same model instance instead of building a
        // new one.
        if (model == null) {
            model = new AttentionDynamicModel(context);
        }
        return model;
    }

    @Override
    protected AttentionDynamicUI createUi(View rootView) {
        if (ui == null) {
            // setPage gives the UI the back-reference it uses for reloads and load-more. Without
            // it those actions are skipped.
            ui = new AttentionDynamicUI(context, rootView);
            ui.setPage(this);
        }
        return ui;
    }

    @Override
    public void onPageStart() {
        // The UI may not be built yet when the page starts, so the scroll to the top is skipped in
        // that case.
        if (null != ui) {
            ui.getListView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void loadPage() {
        super.loadPage();
        // For example, a refresh sends startRow 0 and limit 10 with isLoadMore false, so the UI
        // replaces its items rather than appending them.
        loadPage(0, 10, false);
    }

    @Override
    public void refresh() {
        loadPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void loadPage(int start, int count, boolean isLoadMore) {
        // With no model the request is skipped without notice.
        if (model != null) {
            model.requestNews(start, count, isLoadMore);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with a null parent, so layout params from the root view are not applied against
        // a container here.
        return inflater.inflate(R.layout.kk_dynamic_hot_layout, null);
    }

    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
    }
}
