package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Pull-to-refresh header for list views: a loading spinner centred in the header area. The
 * list shows and sizes the header while the user pulls and while the refresh runs.
 */
public class KKRefreshHeaderView extends RelativeLayout {

    private static final int SPINNER_DP = 28;

    protected final ProgressBar progressBar;

    public KKRefreshHeaderView(Context context) {
        this(context, null);
    }

    public KKRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KKRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = (int) (SPINNER_DP * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_IN_PARENT);
        addView(progressBar, lp);
    }
}
