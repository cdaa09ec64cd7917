/*
 * Implements the IM service by forwarding login and logout to the lazily created
 * KV2TIMLoginManager, and does nothing while IMConfig.enabledFlag is false.
 */
package com.galmeto.bangim.serviceimpl;

import com.galmeto.compservice.im.IMService;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkim.IMConfig;
import com.galmeto.kkim.common.KV2TIMLoginManager;

public class IMServiceImpl implements IMService {

    @Override
    public void clearByChangeAccount() {
        // Changing account only logs the current user out, so it is also skipped when IM is
        // disabled.
        logout();
    }

    @Override
    public void login(long uid) {
        if (IMConfig.enabledFlag) {
            Log.i("hsw", "===im login()");
            KV2TIMLoginManager.Companion.getLazyInstance().loginWithUid(uid);
        }
    }

    @Override
    public void logout() {
        if (IMConfig.enabledFlag) {
            Log.i("hsw", "===im logout()");
            KV2TIMLoginManager.Companion.getLazyInstance().logout3();
        }
    }
}
