/*
 * Seeds a user whose application was reviewed with status -1 and a reason, signs in and opens "my
 * room". It checks that the reason is on the state screen, then taps the state button and follows
 * the two screens that button leads to. The final assertion reads the server's applications map
 * directly to confirm that applying again removed the old entry.
 */
package com.galmeto.meshow.push.apply;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/** A user whose application to become an anchor was refused sees why on "my room" and applies again. */
@RunWith(RobolectricTestRunner.class)
public class ApplyLiveTest {

    @Test
    public void aRefusedApplicantSeesTheReasonAndAppliesAgain() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("fan", "pw", "Fan");
            BroadcastApi api = BroadcastApi.of(server.store());
            // The reason passed here is the exact text asserted on screen below, so the two
            // strings must stay equal.
            api.review(fan.userId, -1, "The ID photo is blurred");
            MainActivity main = ProgramRun.startAs(server, "fan", "pw");
            View root = main.getWindow().getDecorView();
            ProgramRun.click(root, main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My room");

            ApplyStateActivity state = ProgramRun.next(ApplyStateActivity.class);
            String text = ProgramRun.screen(state.getWindow().getDecorView(), "apply-refused");
            assertTrue(text, text.contains("[The ID photo is blurred]"));
            // The button is found by id from the push module's R class and tapped directly. The
            // two next calls expect PreApplyLiveActivity and then ApplyPersonalActivity, in that
            // order.
            ProgramRun.tap(state.findViewById(com.galmeto.meshow.push.R.id.apply_state_button));
            ProgramRun.next(PreApplyLiveActivity.class);
            ProgramRun.next(ApplyPersonalActivity.class);
            // The assertion runs only after ApplyPersonalActivity is reached, so the entry must be
            // gone by the time that screen opens.
            assertFalse("the refused application is withdrawn", api.applications.containsKey(fan.userId));
        } finally {
            server.stop();
        }
    }
}
