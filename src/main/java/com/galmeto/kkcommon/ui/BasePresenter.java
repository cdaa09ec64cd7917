package com.galmeto.kkcommon.ui;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Presenter holding its view while attached. The view is kept weakly, so getView() is null after
 * detachView or once the view is gone.
 */
public class BasePresenter<V extends BaseMVPView> {

    private WeakReference<V> viewRef;

    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        onAttach();
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        onDetach();
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * Called after the view is attached.
     */
    public void onAttach() {
    }

    /**
     * Called after the view is detached.
     */
    public void onDetach() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
