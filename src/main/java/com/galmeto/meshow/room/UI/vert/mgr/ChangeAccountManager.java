/*
 * Opens the account change activity, which is looked up by class name at run time. It first checks
 * two conditions and shows a toast instead of opening the activity when the application reports
 * being in the foreground or when accountChanging is set. Room info changes are ignored.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

public class ChangeAccountManager extends BaseMeshowVertManager implements IMeshowVertMgr.IGameState {

    private final Context context;

    private boolean accountChanging;

    public ChangeAccountManager(Context context) {
        this.context = context;
    }

    public void changeAccount() {
        if (KKCommonApplication.getInstance().isForeground()) {
            Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.change_account_disabled_tip));
            return;
        }
        if (accountChanging) {
            Util.showToastOnUiThread(ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.change_account_in_progress_tip));
            return;
        }

        // The activity class is resolved by reflection; if it cannot be found or started, the
        // exception is swallowed and nothing happens.
        try {
            Intent changeAccountIntent = new Intent(context, Class.forName("com.galmeto.meshow.account.ChangeAccountActivity"));
            context.startActivity(changeAccountIntent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
    }

}
