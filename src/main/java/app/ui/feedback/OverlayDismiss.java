/*
 * Hides the page host's views through hideViews and reports success, deferring to ApiHandler when
 * there is no page host.
 */
package app.ui.feedback;

import app.bridge.api.ApiHandler;
import app.bridge.dialog.DialogHost;

public final class OverlayDismiss extends ApiHandler {
    @Override
    public void dispatch() {
        PageHost pageHost = this.api.pageHost;
        if (pageHost == null) {
            super.dispatch();
            return;
        }
        ((DialogHost) pageHost).hideViews();
        callback("success", null);
    }
}
