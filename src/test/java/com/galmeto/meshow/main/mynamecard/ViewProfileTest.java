package com.galmeto.meshow.main.mynamecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.myfollow.FansOrFollows;
import com.galmeto.meshow.userreport.UserReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A logged-in user opens, from the Me tab's follow list, the profile of a user it follows,
 * sees that user's page, not its own, already marked followed; from its fans list it opens a fan's
 * profile and follows the fan from it. From the followed user's page, its report menu opens
 * the report form, whose report, with a photo as evidence, reaches the stand-in once the rules shown
 * on the first commit are read.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {

    @Test
    public void aUserOpensProfilesFromItsListsAndFollows() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User alice = store.addUser("alice", "secret", "Alice");
            Store.User bob = store.addUser("bob", "secret", "Bob the singer");
            Store.User carol = store.addUser("carol", "secret", "Carol the fan");
            // Alice follows Bob, so Bob appears in her follow list; Carol follows Alice but is not
            // followed back, so Carol appears in her fans list and her page offers Follow rather
            // than Followed.
            alice.follows.add(bob.userId);
            carol.follows.add(alice.userId);
            MainActivity main = ProgramRun.startAs(server, "alice", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // Gives the Me tab time to load before its follow counter is tapped.
            ProgramRun.idle(1500);

            ProgramRun.tap(main.findViewById(R.id.me_followsview));
            FansOrFollows follows = ProgramRun.next(FansOrFollows.class);
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(follows.getWindow().getDecorView(), "Bob the singer") != null));
            // The tap goes to the row that holds the name, not the name's own text view.
            tapRow(follows.getWindow().getDecorView(), "Bob the singer");
            ProfileActivity profile = ProgramRun.next(ProfileActivity.class);
            View page = profile.getWindow().getDecorView();
            assertTrue("the followed user shows as followed", ProgramRun.waitFor(() ->
                    ProgramRun.find(page, profile.getString(R.string.eh_profile_followed)) != null));
            String text = ProgramRun.screen(page, "profile");
            // The page must name Bob and must not contain Alice, which shows it is the followed
            // user's page rather than the viewer's own.
            assertTrue(text, text.contains("Bob the singer") && !text.contains("Alice"));

            // The page's report menu opens the report form; a photo picked as evidence goes with the report.
            File photo = File.createTempFile("evidence", ".png");
            // An 8 by 8 PNG written to a temp file gives the picker a real image file to hand
            // back.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
            View reportButton = profile.findViewById(R.id.iv_report);
            assertTrue("the page offers the report", reportButton.isShown());
            ProgramRun.tap(reportButton);
            String title = profile.getString(R.string.kk_user_report_title);
            assertTrue("the report menu shows", ProgramRun.waitFor(() -> ProgramRun.find(dialogView(), title) != null));
            ProgramRun.click(dialogView(), title);
            UserReport report = ProgramRun.next(UserReport.class);
            View form = report.getWindow().getDecorView();
            ProgramRun.screen(form, "report-form");
            ProgramRun.tap(report.findViewById(R.id.report_type_red_tv));
            ProgramRun.tap(report.findViewById(R.id.report_pic_1)); // the picker opens
            // Peeking leaves the picker's intent in the queue; only its intent is needed to answer
            // it.
            ShadowActivity.IntentForResult pick = shadowOf(report).peekNextStartedActivityForResult();
            // Delivers the file's URI to the report form as if the system picker had returned it.
            shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            ProgramRun.idle(1000);
            String commit = report.getString(R.string.kk_user_report_commit);
            ProgramRun.click(form, commit);
            // The first commit does not send; it opens the rules dialog, which carries a confirm
            // button.
            assertTrue("the rules show first", ProgramRun.waitFor(() -> dialogView().findViewById(R.id.report_rule_confirm) != null));
            ProgramRun.idle(6500);                                                  // the rules' countdown
            ProgramRun.tap(dialogView().findViewById(R.id.report_rule_confirm));
            PlaysApi plays = PlaysApi.of(store);
            // Confirming the rules alone sends nothing; only the second commit below files the
            // report.
            assertTrue("nothing is reported yet", plays.reports.isEmpty());
            ProgramRun.click(form, commit);
            assertTrue("the report is kept", ProgramRun.waitFor(() -> plays.reports.size() == 1));
            PlaysApi.Report r = plays.reports.get(0);
            assertEquals(alice.userId, r.reporterId);
            // The target is stored as a request parameter, so it is compared as a string, while
            // the reporter id is compared as a number.
            assertEquals(String.valueOf(bob.userId), r.params.get("toUserId"));
            assertTrue("with the photo's address", r.params.get("evidenceUrls") != null && !r.params.get("evidenceUrls").isEmpty());
            // Closes the report form, the profile and the follow list in that order, skipping any
            // already finishing, so the Me tab is in front for the fans tap.
            for (Activity open : new Activity[]{report, profile, follows}) {
                if (!open.isFinishing()) ProgramRun.back(open); // back to the Me tab
            }
            ProgramRun.tap(main.findViewById(R.id.me_fansview));
            FansOrFollows fans = ProgramRun.next(FansOrFollows.class);
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(fans.getWindow().getDecorView(), "Carol the fan") != null));
            tapRow(fans.getWindow().getDecorView(), "Carol the fan");
            ProfileActivity fan = ProgramRun.next(ProfileActivity.class);
            View fanPage = fan.getWindow().getDecorView();
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(fanPage, fan.getString(R.string.eh_profile_follow)) != null));
            ProgramRun.click(fanPage, fan.getString(R.string.eh_profile_follow));
            // The follow is checked on Alice's own follow set in the store, not only on the
            // button.
            assertTrue("the stand-in records the follow", ProgramRun.waitFor(() -> alice.follows.contains(carol.userId)));
            assertTrue("the button shows the follow", ProgramRun.waitFor(() ->
                    ProgramRun.find(fanPage, fan.getString(R.string.eh_profile_followed)) != null));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the decor view of the most recently shown dialog, or null when none has been shown.
     */
    private static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(View root, String text) throws InterruptedException {
        // The text must lie inside a ListView row; the loop climbs the parents until it reaches
        // the ListView's direct child.
        View row = ProgramRun.find(root, text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ProgramRun.tap(row);
    }
}
