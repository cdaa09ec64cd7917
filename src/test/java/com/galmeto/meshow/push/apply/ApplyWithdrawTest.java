/*
 * Seeds a user whose application is under review, signs in and opens "my room" to reach the state
 * screen. It taps the state button, waits for the confirm dialog, and confirms. The test then
 * checks three things together: the server's applications map, whether the state activity is
 * finishing, and the application state held by ApplyLiveHelper.
 */
package com.galmeto.meshow.push.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/** The other branch of an application to become an anchor: an application still under review is withdrawn from "my room". */
@RunWith(RobolectricTestRunner.class)
public class ApplyWithdrawTest {

    /** An application under review can be withdrawn, after a confirmation; the next tap starts over. */
    @Test
    public void anApplicationUnderReviewIsWithdrawnAfterConfirming() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("fan", "pw", "Fan");
            BroadcastApi api = BroadcastApi.of(server.store());
            // Status 0 is the under-review case; ApplyLiveTest uses -1 and ApplyPassTest uses 1.
            api.review(fan.userId, 0, null);
            MainActivity main = ProgramRun.startAs(server, "fan", "pw");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My room");

            ApplyStateActivity state = ProgramRun.next(ApplyStateActivity.class);
            ProgramRun.screen(state.getWindow().getDecorView(), "apply-under-review");
            ProgramRun.tap(state.findViewById(com.galmeto.meshow.push.R.id.apply_state_button));
            String yes = state.getString(com.galmeto.meshow.push.R.string.apply_cancel_confirm_yes);
            // The null check covers the time before any dialog exists. The width check waits until
            // the confirm button has been laid out, not merely added to the dialog, before it is
            // clicked.
            assertTrue("the confirmation shows", ProgramRun.waitFor(() -> {
                View yesView = ShadowDialog.getLatestDialog() == null ? null : ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), yes, true);
                return yesView != null && yesView.getWidth() > 0;
            }));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), yes);
            // Withdrawal is checked on both sides at once: the entry must leave the server's
            // applications map and the state activity must be finishing.
            assertTrue("the application is withdrawn", ProgramRun.waitFor(() -> !api.applications.containsKey(fan.userId) && state.isFinishing()));
            // ApplyLiveHelper keeps the application state in its singleton instance, and after a
            // withdrawal the test expects it to read -100.
            assertEquals(-100, ApplyLiveHelper.getInstance().applyState);
        } finally {
            server.stop();
        }
    }
}
