package com.galmeto.meshow.room.livebuy;

import android.content.Context;
import android.view.View;

public abstract class BaseViewPage {

    protected Context context;

    // The view inflated once in the constructor
    protected View rootView;

    /**
     * Constructor that inflates and holds the view
     * @param context context used to inflate the view
     */
    public BaseViewPage(Context context) {
        // Assigned before createView below, because subclasses inflate their layout with this
        // context.
        this.context = context;
        // Inflate the view once during construction
        this.rootView = createView();
    }

    /**
     * Returns null instead of throwing when createView produced no view.
     */
    protected View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    /**
     * Subclass must override this method to inflate and return its own view
     * @return The inflated root view
     */
    protected abstract View createView();

    /**
     * Get the inflated view
     * @return The root view of this page
     */
    public View getRootView() {
        return rootView;
    }
}
