/*
 * Generic base page pairing a model T with a UI K. The model is created in the constructor. The
 * view and UI are built lazily on the first getView() call. Visibility is stored in a flag and
 * pushed to the UI whenever one exists. Activity callbacks are forwarded as follows: resume calls
 * model.onShow and ui.onRelease, pause calls ui.onBind, and destroy calls ui.onInit. Loading,
 * refresh and selection are empty hooks for subclasses.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

public abstract class PageWrapper <T extends BasePageModel, K extends BasePageUI> implements IPage {
    /**
     * Set only by the two-argument constructor; otherwise it stays 0.
     */
    protected int pageType;
    public Context context;
    public T model;
    public K ui;
    public IPageListener listener;
    public LayoutInflater inflater;
    public View pageView;
    protected boolean loaded = false;
    private boolean isResumed;
    /**
     * Remembers visibility requested before the UI exists; getView applies it once built.
     */
    private boolean shown;

    public PageWrapper(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Called from the base constructor, so a subclass's createModel runs before that
        // subclass's own field initializers.
        this.model = createModel();
    }

    public PageWrapper(Context context, int type) {
        this.pageType = type;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.model = createModel();
    }

    public void setPageListener(IPageListener listener) {
        this.listener = listener;
    }

    protected abstract K createUi(View rootView);

    /** Builds the page's UI in getView(); pages that wire their UI up override this. */
    protected K initUi(View rootView) {
        return createUi(rootView);
    }

    @Override
    public void setPageVisible(boolean visible, boolean isUserVisible) {
        // Only the flag is kept when no UI exists yet; isUserVisible is not used here.
        this.shown = visible;
        if (ui != null) {
            ui.setVisible(visible);
        }
    }

    protected abstract T createModel();

    protected abstract View createView(LayoutInflater inflater);

    @Override
    public View getView() {
        // The null check limits view and UI creation to a single run per page instance.
        if (pageView == null) {
            pageView = createView(inflater);
            ui = initUi(pageView);
            ui.setVisible(shown);
        }
        return pageView;
    }

    @Override
    public boolean isShown() {
        return shown;
    }

    @Override
    public void onActivityResumed() {
        if (model != null) {
            model.onShow();
        }
        if (ui != null) {
            ui.onRelease();
        }
    }

    @Override
    public void loadPage() {
        // Delegates to the overridable onLoadPage hook, which does nothing by default.
        onLoadPage();
    }

    public void onLoadPage() { }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void onActivityPaused() {
        isResumed = false;
        if (ui != null) {
            ui.onBind();
        }
    }

    @Override
    public void onActivityDestroyed() {
        isResumed = false;
        if (ui != null) {
            ui.onInit();
        }
    }

    @Override
    public void onPageStart() {

    }

    /**
     * Counterpart of onPageStart; subclasses release what the shown page holds.
     */
    public void onPageStop() {

    }

    @Override
    public void onPageSelected(boolean isUserVisible) {

    }

    /**
     * Pages without data of their own have nothing to reload.
     */
    @Override
    public void refresh() {

    }

    /**
     * Pages that start no activities for a result have nothing to do here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Frees what the page holds; subclasses release their own resources and call this.
     */
    public void release() {
        if (ui != null) {
            ui.onRelease();
        }
    }

    public interface IPageListener {
        void onPageChanged();
    }

}
