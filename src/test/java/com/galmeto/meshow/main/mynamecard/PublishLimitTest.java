package com.galmeto.meshow.main.mynamecard;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupWindow;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/** The publishing rule (DynamicLimit): publishing needs a bound phone and a rich level above the config's. */
@RunWith(RobolectricTestRunner.class)
public class PublishLimitTest {

    /** Without a rich level (and no family) the feed tab's publish button shows the requirements instead of the dialog. */
    @Test
    public void aUserWithoutARichLevelGetsTheRequirementsInstead() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            // The phone number is stored before login, so the user starts with it bound.
            AccountApi.of(server.store()).phones.put(amy.userId, "13800000001");
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_dis));
            ProgramRun.idle(500);
            ProgramRun.tap(main.findViewById(R.id.send_dynmic)); // the feed's publish button: a picture under its word
            ProgramRun.idle(500);
            // A dialog counts as the publish dialog only if it is showing and holds the
            // multi-picture grid; dismissed dialogs are ignored.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                assertTrue("no publish dialog", !d.isShowing() || d.findViewById(R.id.kk_dynamic_multi_grid) == null);
            }
            // The application's shadow reports the most recently shown popup window, or null if
            // none was shown.
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("the requirements pop-up shows", pop != null && pop.isShowing() && pop.getContentView().findViewById(R.id.i_know_btn) != null);
            assertTrue("it reads what is left to do", ProgramRun.find(pop.getContentView(), "To post, complete one more of these:", true) != null
                    && ProgramRun.find(pop.getContentView(), "Bind your phone", true) != null);
            screen(pop.getContentView(), "publish-requirements");
        } finally {
            server.stop();
        }
    }
}
