/*
 * Shows a long toast with the required title on the page host's activity and reports success;
 * without a page host it defers to ApiHandler.
 */
package app.ui.feedback;

import android.widget.Toast;

import app.bridge.api.ApiHandler;
import app.bridge.dialog.DialogHost;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToastOptions extends ApiHandler {
    public String toastTitle;

    @Override
    public void dispatch() {
        PageHost pageHost = this.api.pageHost;
        if (pageHost == null) {
            super.dispatch();
            return;
        }
        DialogHost dialogHost = (DialogHost) pageHost;
        // The toast is kept on the host so a later hide call can cancel it.
        dialogHost.toast = Toast.makeText(dialogHost.activity, this.toastTitle, Toast.LENGTH_LONG);
        dialogHost.toast.show();
        callback("success", null);
    }

    @Override
    public void parseParams(JSONObject json) throws JSONException {
        this.toastTitle = json.getString("title");
        // Only title is kept. icon, image, duration and mask are read with defaults but do not
        // shape the toast, whose length is fixed at LENGTH_LONG.
        json.optString("icon", "success");
        json.optString("image");
        json.optInt("duration", 1500);
        json.optBoolean("mask", false);
    }
}
