/*
 * Shows a modal confirm dialog and reports the user's choice. parseParams fills the title, text
 * and button fields, and dispatch builds the AlertDialog on the page host's activity with
 * listeners that hold this handler. sendResult sends the confirm and cancel flags in the success
 * callback. Without a page host, dispatch falls back to ApiHandler.
 */
package app.ui.feedback;

import android.app.AlertDialog;

import app.bridge.api.ApiHandler;
import app.bridge.dialog.DialogHost;
import app.bridge.dialog.NegativeClickListener;
import app.bridge.dialog.PositiveClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModalDialog extends ApiHandler {
    public String cancelText;
    public String confirmText;
    public String content;
    public boolean showCancel;
    public String title;

    @Override
    public void dispatch() {
        PageHost pageHost = this.api.pageHost;
        if (pageHost == null) {
            super.dispatch();
            return;
        }
        DialogHost dialogHost = (DialogHost) pageHost;
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogHost.activity);
        builder.setTitle(this.title);
        builder.setMessage(this.content);
        // Back-press cancellation is allowed only when no cancel button is shown, e.g. showCancel
        // false gives a cancelable dialog with a single button.
        builder.setCancelable(!this.showCancel);
        builder.setPositiveButton(this.confirmText, new PositiveClickListener(dialogHost, this));
        if (this.showCancel) {
            builder.setNegativeButton(this.cancelText, new NegativeClickListener(dialogHost, this));
        }
        builder.create().show();
    }

    /**
     * Builds an object with confirm and cancel and sends it as success. A JSONException is only
     * printed, so in that case no callback is made.
     */
    public void sendResult(boolean confirm, boolean cancel) {
        try {
            JSONObject data = new JSONObject();
            data.put("confirm", confirm);
            data.put("cancel", cancel);
            callback("success", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseParams(JSONObject json) throws JSONException {
        // title is required and throws when missing. showCancel defaults to true when absent, and
        // the color keys are read but not stored.
        this.title = json.getString("title");
        this.content = json.optString("content");
        this.showCancel = json.optBoolean("showCancel", true);
        this.cancelText = json.optString("cancelText");
        json.optString("cancelColor");
        this.confirmText = json.optString("confirmText");
        json.optString("confirmColor");
    }
}
