/*
 * Shows a loading overlay in the page host's container. parseParams takes the required title as
 * loadingText and the optional mask flag. dispatch calls hideViews, then reveals a spinner, an
 * optional text line and, when masked, a button that blocks touches. The spinner, text view and
 * button are created lazily on the host and reused later, so their sizes come from the container
 * size at first use.
 */
package app.ui.feedback;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.bridge.api.ApiHandler;
import app.bridge.dialog.DialogHost;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShowLoading extends ApiHandler {
    public String loadingText;
    public boolean masked;

    @Override
    public void dispatch() {
        PageHost pageHost = this.api.pageHost;
        if (pageHost == null) {
            super.dispatch();
            return;
        }
        DialogHost dialogHost = (DialogHost) pageHost;
        dialogHost.hideViews();
        dialogHost.container.bringToFront();
        // A container that has not been laid out yet reports 0 for both, giving a zero-sized
        // spinner and a zero top margin for the text.
        int width = dialogHost.container.getWidth();
        int height = dialogHost.container.getHeight();
        if (dialogHost.progressBar == null) {
            // Created once and then reused; sized at a tenth of the container, e.g. 1080x1920
            // gives 108x192, centered.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 10, height / 10, Gravity.CENTER);
            dialogHost.progressBar = new ProgressBar(dialogHost.activity);
            dialogHost.container.addView(dialogHost.progressBar, params);
        }
        dialogHost.progressBar.setVisibility(View.VISIBLE);
        // An empty title skips creating, filling and showing the text line.
        if (!this.loadingText.isEmpty()) {
            if (dialogHost.messageView == null) {
                dialogHost.messageView = new TextView(dialogHost.activity);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-2, -2);
                params2.gravity = Gravity.CENTER_HORIZONTAL;
                // Places the text just below center, at 55 percent of the container height, e.g.
                // 1056 px for a 1920 px container.
                params2.topMargin = height * 55 / 100;
                dialogHost.container.addView(dialogHost.messageView, params2);
            }
            dialogHost.messageView.setText(this.loadingText);
            dialogHost.messageView.setVisibility(View.VISIBLE);
        }
        if (this.masked) {
            // a transparent full-size button swallows touches behind the overlay
            if (dialogHost.confirmButton == null) {
                dialogHost.confirmButton = new Button(dialogHost.activity);
                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(-1, -1);
                // Index -1 appends the button at the end of the child list, so it is drawn above
                // views already in the container.
                dialogHost.container.addView(dialogHost.confirmButton, -1, params3);
                dialogHost.confirmButton.setBackgroundColor(0);
            }
            dialogHost.confirmButton.setVisibility(View.VISIBLE);
        }
        // The container is shown only after its children are configured, and success is reported
        // right away rather than when loading ends.
        dialogHost.container.setVisibility(View.VISIBLE);
        callback("success", null);
    }

    @Override
    public void parseParams(JSONObject json) throws JSONException {
        this.loadingText = json.getString("title");
        this.masked = json.optBoolean("mask");
    }
}
