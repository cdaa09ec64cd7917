package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.Store;

/** A start with a saved account: no agreement dialog, a login with the stored credentials. */
@RunWith(RobolectricTestRunner.class)
public class SavedLoginTest {

    @Test
    public void aSavedAccountLogsInWithItsStoredCredentials() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("saved", "secret", "Saved fan");
            String oldToken = server.store().issueToken(fan);
            KKSpUtil.getSp().putInt("userAgreeResult_3.1.3", 1);
            CommonSetting.getInstance().setUserId(fan.userId);
            CommonSetting.getInstance().setToken(oldToken);
            CommonSetting.getInstance().setUP(Util.buildEncryptedCredentials("saved", "secret"));
            CommonSetting.getInstance().setLoginType(-2);

            ProgramRun.launch();
            assertNull("an agreed user sees no agreement dialog", ShadowDialog.getLatestDialog());
            ProgramRun.mainActivity();
            boolean kept = ProgramRun.waitFor(() ->
                    fan.token != null && !fan.token.equals(oldToken) && fan.token.equals(CommonSetting.getInstance().getToken()));
            assertTrue("the token of the new login is kept: " + fan.token + " / " + CommonSetting.getInstance().getToken() + " / " + oldToken, kept);
            assertEquals(fan.userId, CommonSetting.getInstance().getUserId());
        } finally {
            server.stop();
        }
    }
}
