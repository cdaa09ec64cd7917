/*
 * Shows a list of choices in a dialog. parseParams copies itemList into items, and dispatch builds
 * a Holo light AlertDialog on the page host's activity. Item clicks and cancellation go to
 * listeners that receive both the host and this handler. Without a page host, dispatch falls back
 * to ApiHandler.
 */
package app.ui.feedback;

import android.app.AlertDialog;

import app.bridge.api.ApiHandler;
import app.bridge.dialog.CancelListener;
import app.bridge.dialog.DialogHost;
import app.bridge.dialog.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionSheet extends ApiHandler {
    public String[] items;

    @Override
    public void dispatch() {
        PageHost pageHost = this.api.pageHost;
        if (pageHost == null) {
            super.dispatch();
            return;
        }
        DialogHost dialogHost = (DialogHost) pageHost;
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogHost.activity, android.R.style.Theme_Holo_Light_Dialog);
        builder.setItems(this.items, new ItemClickListener(dialogHost, this));
        builder.setOnCancelListener(new CancelListener(dialogHost, this));
        builder.show();
    }

    @Override
    public void parseParams(JSONObject json) throws JSONException {
        JSONArray itemList = json.getJSONArray("itemList");
        if (itemList != null) {
            this.items = new String[itemList.length()];
            for (int i = 0; i < itemList.length(); i++) {
                // optString turns each entry into text at the same position, so the dialog's click
                // index matches the itemList index.
                this.items[i] = itemList.optString(i);
            }
        }
        json.optString("itemColor");
    }
}
