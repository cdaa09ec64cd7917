package com.galmeto.meshow.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

/**
 * Holds the result panel's views. rootView and listener are package-visible so the click listeners
 * in this package can read them.
 */
public class SettledResultView {
    View rootView;
    SettledResultListener listener;

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView actionView;
    private View closeView;

    public SettledResultView(View root, SettledResultListener l) {
        rootView = root;
        listener = l;
        iconView = rootView.findViewById(R.id.settled_result_icon);
        titleView = rootView.findViewById(R.id.settled_result_title);
        subtitleView = rootView.findViewById(R.id.settled_result_subtitle);
        actionView = rootView.findViewById(R.id.settled_result_action);
        closeView = rootView.findViewById(R.id.settled_result_close);
    }

    /**
     * After this, the close and action clicks still hide the panel or log the event, but no
     * callback runs.
     */
    public void clearListener() {
        listener = null;
    }

    public static interface SettledResultListener {
        void onClose();

        void onAction();
    }
}
