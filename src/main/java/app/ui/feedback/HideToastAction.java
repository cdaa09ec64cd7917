/*
 * Cancels the toast that an earlier show call stored on the page host, clears the stored reference
 * and reports success. It still reports success when no toast is stored, and it defers to
 * ApiHandler when there is no page host.
 */
package app.ui.feedback;

import android.widget.Toast;

import app.bridge.api.ApiHandler;
import app.bridge.dialog.DialogHost;

public final class HideToastAction extends ApiHandler {
    @Override
    public void dispatch() {
        Toast toast;
        PageHost pageHost = this.api.pageHost;
        if (pageHost == null) {
            super.dispatch();
            return;
        }
        DialogHost dialogHost = (DialogHost) pageHost;
        if ((toast = dialogHost.toast) != null) {
            toast.cancel();
            dialogHost.toast = null;
        }
        callback("success", null);
    }
}
