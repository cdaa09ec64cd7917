/*
 * Base for a page's UI part. It keeps the context and root view, finds child views by id under
 * that root through findView, and offers empty onInit, onBind and onRelease hooks for subclasses
 * to override.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

public abstract class BasePageUI {


    protected Context context;
    protected View rootView;
    public boolean visible = false;

    public BasePageUI(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
    }

    protected void setVisible(boolean visible) {
        this.visible = visible;
    }


    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    protected void onInit(){}

    protected void onBind(){}

    protected void onRelease(){}
}
