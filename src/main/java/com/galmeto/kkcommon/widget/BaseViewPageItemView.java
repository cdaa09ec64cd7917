/*
 * Base for pager pages: the subclass builds the root view in createView and fills it in bindData.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.view.View;

public abstract class BaseViewPageItemView {
    protected View rootView;
    protected Context context;

    public BaseViewPageItemView(Context context) {
        this.context = context;
        // createView runs from this constructor, before subclass field initializers, so it must
        // not rely on subclass fields.
        this.rootView = createView();
    }

    protected abstract View createView();

    protected View findView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }


    public View getRootView() {
        return rootView;
    }

    public abstract void bindData();
}
