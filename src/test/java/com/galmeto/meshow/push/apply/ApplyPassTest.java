/*
 * Seeds a user with a bound phone, a real name and an application reviewed with status 1, signs in
 * and opens "my room" to reach the pass page. On that page it first tries signing with the offered
 * family, then goes on without one, then takes that choice back. Each step is checked in the
 * server's actorTags map and in which tip view is shown. After the page is closed, a second review
 * with BroadcastApi.PASSED is made, and "my room" is expected to offer the live type dialog
 * instead of the pass page.
 */
package com.galmeto.meshow.push.apply;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.BroadcastApi;
import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * An applicant whose application passed goes on from "my room" to the live types of her new room.
 * Before that, while her application has passed (status 1) but she is no anchor yet, "my room" opens
 * the pass page: the family it offers is unknown to the server, so signing with it is refused; she goes on
 * without a family and sees the passed view, then takes that choice back and is at the family view again.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyPassTest {

    @Test
    public void aPassedApplicantOpensMyRoomAndIsOfferedTheLiveTypes() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("fan", "pw", "Fan");
            // Unlike the payee test, this user has both a bound phone and a real name on record.
            AccountApi.of(server.store()).phones.put(fan.userId, "13800002222");
            AccountApi.of(server.store()).realNames.put(fan.userId, new String[]{"Han Mei", "110101199202021234"});
            // Status 1 is the passed-but-not-anchor state from the class comment; the later review
            // with BroadcastApi.PASSED is followed by a check that she has a room.
            BroadcastApi.of(server.store()).review(fan.userId, 1, null);
            ProfileApi profile = ProfileApi.of(server.store());
            MainActivity main = ProgramRun.startAs(server, "fan", "pw");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My room");
            ApplyPassActivity page = ProgramRun.next(ApplyPassActivity.class);
            android.view.View root = page.getWindow().getDecorView();
            ProgramRun.screen(root, "apply-pass-family");
            // This button both signs with the offered family and, once a choice is stored, takes
            // it back; here it is the first use, so it tries to sign.
            ProgramRun.click(root, page.getString(R.string.apply_pass_family_or_take_back));
            // The refusal is not shown at once, so the assertion polls until the latest dialog is
            // showing and has an OK button.
            assertTrue("the unknown family is refused", ProgramRun.waitFor(() -> {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && ProgramRun.find(d.getWindow().getDecorView(), "OK", true) != null;
            }));
            ProgramRun.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
            // actorTags is the server's record of the choice; no entry for her means the refused
            // signing stored nothing.
            assertFalse("no choice is stored", profile.actorTags.containsKey(fan.userId));
            assertFalse("and the page stays", page.isFinishing());
            ProgramRun.click(root, page.getString(R.string.apply_pass_without_family));
            // Going on without a family stores 0 for her in actorTags, which is what the wait
            // checks.
            assertTrue("she goes on without a family", ProgramRun.waitFor(() -> Integer.valueOf(0).equals(profile.actorTags.get(fan.userId))));
            // Both tips are checked, so the test also fails if the page shows the family view and
            // the passed view at once.
            assertTrue("the passed view shows", ProgramRun.waitFor(() -> root.findViewById(R.id.apply_pass_tip).isShown()
                    && !root.findViewById(R.id.apply_family_tip).isShown()));
            ProgramRun.screen(root, "apply-pass-passed");
            // With a choice now stored, the same button takes it back; this is confirmed by the
            // toast and by her entry leaving actorTags.
            ProgramRun.click(root, page.getString(R.string.apply_pass_family_or_take_back));
            assertTrue("she is told the choice is taken back", ProgramRun.waitFor(() -> page.getString(R.string.apply_cancel_tag_success)
                    .equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            assertFalse(profile.actorTags.containsKey(fan.userId));
            assertTrue("the family view shows again", root.findViewById(R.id.apply_family_tip).isShown());
            // Closing the page returns to the main screen, where "my room" is clicked again after
            // the second review.
            ProgramRun.back(page);

            BroadcastApi.of(server.store()).review(fan.userId, BroadcastApi.PASSED, null);
            assertTrue("the stand-in gives the anchor a room", server.store().rooms.containsKey(fan.userId));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My room");
            // Once she is an anchor, "my room" is expected to open a dialog containing the
            // iv_choose_high view, and no longer the pass page.
            assertTrue("the live type choice opens", ProgramRun.waitFor(() -> {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.iv_choose_high) != null;
            }));
        } finally {
            server.stop();
        }
    }
}
