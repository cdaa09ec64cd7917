package com.galmeto.meshow.order;

import android.view.View;

/**
 * Close click hides the panel first and then notifies the listener, if one is set.
 */
class SettledResultView$1 implements View.OnClickListener {
    SettledResultView resultView;

    @Override
    public void onClick(View view) {
        resultView.rootView.setVisibility(View.GONE);
        if (resultView.listener != null) {
            resultView.listener.onClose();
        }
    }
}
