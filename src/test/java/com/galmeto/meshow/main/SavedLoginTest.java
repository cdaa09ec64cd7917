/*
 * Starts the program with a saved account and checks that no agreement dialog appears and that the
 * saved user's id ends up in CommonSetting.
 */
package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galmeto.kkcommon.CommonSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
            // Logs in as the user just added with its password; the returned activity is not
            // needed here.
            ProgramRun.startAs(server, "saved", "secret");
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            // If no dialog was shown at all, null passes; otherwise the latest dialog must not
            // hold the agree text.
            assertNull("an agreed user sees no agreement dialog", shown == null ? null
                    : ProgramRun.find(shown.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(com.galmeto.kkaudio.R.string.kk_agreement_agree)));
            // The id read from CommonSetting must be the server's id for this user.
            assertEquals(fan.userId, CommonSetting.getInstance().getUserId());
        } finally {
            server.stop();
        }
    }
}
