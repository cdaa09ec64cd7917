/*
 * Shows the user level-up dialog for level-update custom messages. execute skips an update whose
 * history id matches the one persisted in ConfigMapDatabase under user_level_update_dlg. Otherwise
 * it stores the new id, then either refreshes the dialog already on screen or builds a new one,
 * and shows it. onDestroy dismisses any visible dialog and clears the builder, so the next execute
 * builds a new dialog.
 */
package com.galmeto.bangim.filter;

import android.content.Context;

import com.galmeto.bangim.app.meshow.levelup.UserLevelUpdateDialog;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkim.common.Message;
import com.galmeto.kkim.filter.CommonUiFilter;

public class UserLevelUpdateUiFilter extends CommonUiFilter {

    private static final String TAG = UserLevelUpdateUiFilter.class.getSimpleName();

    private UserLevelUpdateDialog.Builder dialogBuilder;

    @Override
    public void onDestroy() {

        if (dialogBuilder != null && dialogBuilder.isDialogShowing()) {
            dialogBuilder.dismiss();
        }

        dialogBuilder = null;

    }


    @Override
    public void execute(Context context) {

        Log.info(TAG, "showUI topContext = " + context);
        final IMUserUpdateModel userUpdate = message instanceof CustomMessage ? ((CustomMessage) message).userUpdate : null;
        if (userUpdate == null) {
            return;
        }
        Log.info(TAG, "UserLevelUpdateUiFilter showUI userUpdate = " + userUpdate.toString());

        // The id is stored as a decimal string, so it parses back to a long for the comparison,
        // and a missing key skips the check.
        if (ConfigMapDatabase.getInstance().getString("user_level_update_dlg") != null &&
                Long.parseLong(ConfigMapDatabase.getInstance().getString("user_level_update_dlg")) == userUpdate.getUserLevelHistId()) {
            return;
        }

        ConfigMapDatabase.getInstance().putValue("user_level_update_dlg", "" + userUpdate.getUserLevelHistId());

        // A dialog that is still visible gets the new model instead of a second dialog being
        // stacked on top.
        if (dialogBuilder != null && dialogBuilder.isDialogShowing()) {
            dialogBuilder
                    .setUserModel(userUpdate);
        } else {
            dialogBuilder = new UserLevelUpdateDialog.Builder(context, userUpdate);
            dialogBuilder.createDialog();
        }
        dialogBuilder.show();
    }


}
