/*
 * Connects VideoDynamicModel to VideoDynamicUi inside PageWrapper by forwarding every model
 * callback to the ui. A reload happens only when the data is stale. lastRefreshTime is stamped
 * when a non-empty item list arrives, and resetting it to 0 forces the next refresh to load. The
 * page listens to HttpMessageDump from construction until the first activity resume, and two
 * message modes either expire the data or reload at once.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;
import com.galmeto.meshow.goldtask.PageWrapper;

import java.util.List;

public class VideoDynamicPage extends PageWrapper<VideoDynamicModel, VideoDynamicUi> implements IHttpCallback {

    /**
     * Stays 0 until a non-empty item list arrives, which makes isDataStale true so the first
     * refresh always loads.
     */
    private Long lastRefreshTime = 0L;
    private String messageDumpKey;

    public VideoDynamicPage(Context context) {
        super(context);
        messageDumpKey = HttpMessageDump.getInstance().addCallback(this);
        model.setCallback(new VideoDynamicModel.IVideoDynamicModelCallback() {
            @Override
            public void onItemsLoaded(List<DynamicItemT> items, boolean more) {
                ui.onItemsLoaded(items, more);
                if (items != null && items.size() > 0)
                    lastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public void onUserNewsLoaded(List<UserNews> items, boolean more) {
                ui.onUserNewsLoaded(items, more);
            }

            @Override
            public void onHasMoreChanged(boolean hasMore) {
                ui.onHasMoreChanged(hasMore);
            }
        });
    }

    private boolean isDataStale() {
        // Stale means more than 180000 ms (three minutes) since the last non-empty load, so a
        // refresh two minutes after a load does nothing.
        return System.currentTimeMillis() - lastRefreshTime > 3 * 60 * 1000;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.kk_dynamic_video_layout, null);
    }

    @Override
    protected VideoDynamicUi createUi(View view) {
        // Returns the existing instance when one is already set, so repeated calls keep the same
        // ui; createModel does the same for the model.
        if (ui == null) {
            ui = new VideoDynamicUi(context, view);
            ui.setPage(this);
        }
        return ui;
    }

    @Override
    protected VideoDynamicModel createModel() {
        if (model == null){
            model = new VideoDynamicModel(context);
        }
        return model;
    }

    @Override
    public void refresh() {
        Log.logHttpReturn("VideoDynamicPage", "hotdynamic onPageSelected + " + isDataStale());
        if (isDataStale()) {
            loadPage();
        }
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // When the data is stale and the page is shown, reloads through refresh and then scrolls
        // the list to the top.
        if (isDataStale() && isShown()) {
            refresh();
            onPageStart();
        }
    }

    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
    }

    @Override
    public void onPageStart() {
        if (ui != null) {
            ui.scrollToTop();
        }
    }

    @Override
    public void loadPage() {
        // model.refresh resets paging, so every loadPage starts again from the first page.
        super.loadPage();
        if (model != null) {
            model.refresh();
        }
    }


    @Override
    public void onActivityResumed() {
        super.onActivityResumed();
        // Clearing the key after removal means later resumes skip the removal step.
        if (messageDumpKey != null) {
            HttpMessageDump.getInstance().removeCallback(messageDumpKey);
            messageDumpKey = null;
        }
    }

    @Override
    public void onResult(Parser object) throws Exception {
        // Mode -65516 zeroes lastRefreshTime so the next refresh reloads; mode -65501 reloads at
        // once; other modes are ignored.
        int mode = object.getMode();
        switch (mode) {
            case -65516:
                lastRefreshTime = 0L;
                break;
            case -65501:
                loadPage();
                break;
        }
    }
}
