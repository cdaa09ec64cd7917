/*
 * Wraps a result panel. The constructor looks up its icon, title, subtitle, action and close views
 * and keeps a SettledResultListener. The nested click handlers hide the panel on close, log a page
 * event on action, or copy a contact string to the clipboard. Close and action are forwarded to
 * the listener only when one is set.
 */
package com.galmeto.meshow.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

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
     * After this call, the click handlers still do their own work but no longer call back into the
     * listener.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * Lets the owning screen react to the panel's two buttons.
     */
    public static interface SettledResultListener {
        void onClose();

        void onAction();
    }

    /**
     * Hides the root view before notifying the listener, so the panel is already gone when onClose
     * runs.
     */
    static class CloseClickListener implements View.OnClickListener {
        SettledResultView resultView;

        @Override
        public void onClick(View view) {
            resultView.rootView.setVisibility(View.GONE);
            if (resultView.listener != null) {
                resultView.listener.onClose();
            }
        }
    }

    /**
     * Records the page event first, then forwards to onAction. The panel itself stays visible.
     */
    static class ActionClickListener implements View.OnClickListener {
        SettledResultView resultView;

        @Override
        public void onClick(View view) {
            MeshowUtilActionEvent.insertNormalPage(KKCommonApplication.getInstance().getTopActivity(), "645", "64501");
            if (resultView.listener != null) {
                resultView.listener.onAction();
            }
        }
    }

    /**
     * Copies a fixed contact string to the clipboard and confirms with a toast. No listener is
     * involved.
     */
    static class CopyContactClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Util.copyToClipboard("sample_contact");
            Util.showToastById(R.string.copy_success);
        }
    }
}
