package com.galmeto.kkcommon.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.Store;

/** The check before going live (job 46): an anchor without a bound identity phone is sent to bind one first. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveChecksTest {

    @Test
    public void anAnchorWithoutABoundPhoneIsSentToBindOne() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            server.store().addRoom(anchor.userId, "Stage", 29);
            MainActivity main = ProgramRun.startAs(server, "anchor", "pw");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My room");

            assertTrue("the stand-in's apply status makes the user an anchor", ProgramRun.waitFor(() -> CommonSetting.getInstance().getActorTAG() == 1));
            Dialog[] dialog = new Dialog[1];
            assertTrue("the bind-phone dialog is shown", ProgramRun.waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null
                    && ProgramRun.find(dialog[0].getWindow().getDecorView(), main.getString(R.string.kk_go_to_bind)) != null));
            View box = dialog[0].getWindow().getDecorView();
            ProgramRun.screen(box, "go-live-bind-phone");
            ProgramRun.click(box, main.getString(R.string.kk_go_to_bind));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("the bind page is opened", next);
            assertEquals("com.galmeto.meshow.retrievepw.ForgotPassWordActivity", next.getComponent().getClassName());
            assertEquals("ApplyLiveHelper", next.getStringExtra("backclass"));
        } finally {
            server.stop();
        }
    }
}
