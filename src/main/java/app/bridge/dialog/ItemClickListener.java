/*
 * Turns a tap on an action-sheet item into a "success" callback carrying {"tapIndex": which}, so
 * tapping the third item sends tapIndex 2.
 */
package app.bridge.dialog;

import android.content.DialogInterface;

import app.ui.feedback.ActionSheet;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemClickListener implements DialogInterface.OnClickListener {

    public final ActionSheet actionSheet;

    public ItemClickListener(DialogHost dialogHost, ActionSheet actionSheet) {
        this.actionSheet = actionSheet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            JSONObject result = new JSONObject();
            result.put("tapIndex", which);
            this.actionSheet.callback("success", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
