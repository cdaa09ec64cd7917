package com.galmeto.meshow.main.homeFrag.m;

import android.content.Context;

import com.galmeto.kkcommon.ui.BaseMVPView;

/**
 * Base of the home-page models: holds the attached view and the context given at init.
 */
public abstract class IBaseModel<V extends BaseMVPView> {

    protected Context context;
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void init(Context context) {
        this.context = context;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }
}
