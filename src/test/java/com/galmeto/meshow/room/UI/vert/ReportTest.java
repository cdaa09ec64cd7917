package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.userreport.UserReport;
import com.galmeto.meshow.userreport.UserReportResult;
import com.galmeto.meshow.userreport.UserReportRule;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room a user reports the anchor from the anchor's name card: the rules show
 * once, a reason is picked and confirmed, and the screen capture is asked for; no capture can be
 * had here, so the report goes to the stand-in without a picture. The room's share pop opens the
 * report form for the room (the form itself: ViewProfileTest); its records list the reported anchor and lead to the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Returns the decor view of the dialog Robolectric saw last, or null before any dialog has
     * shown; the waits call it again and again, so each new dialog replaces the one read before.
     */
    private static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    @Test
    public void aUserReportsTheAnchor() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // Room source 1, unlike the live-buy tests' 20; the room's fragment is read back below
            // as a MeshowVertFragment.
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User anchor = roomEntry.anchor;
            Store.User sam = roomEntry.viewer;
            PlaysApi plays = PlaysApi.of(server.store());

            KKRoomActivity screen = roomEntry.enter(500);
            // The share and name-card taps need the room info loaded; enter waits for it only
            // while looking for the swipe guide and does not assert it, so this makes the failure
            // explicit.
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment room1 = roomEntry.fragment();

            // the room's share pop (the top line's share entry) holds the room's report: it opens the report form
            ProgramRun.click(room1.getView(), screen.getString(R.string.share));
            assertTrue("the share pop shows", ProgramRun.waitFor(() -> room1.popStack.getCurrentPopable() instanceof ShareTypePop));
            ProgramRun.click(room1.popStack.getCurrentWindow().getContentView(), screen.getString(R.string.share_bottom));
            UserReport form = ProgramRun.next(UserReport.class);
            // The form is opened for the room's anchor; the target comes in the intent extra, and
            // the default 0 would mean the extra is absent.
            assertEquals(anchor.userId, form.getIntent().getLongExtra("com.galmeto.meshow.room.UserReport.toUserId", 0));

            // the form's report goes with a photo as evidence: the picker's answer (the system's part) brings it
            File photo = File.createTempFile("evidence", ".png");
            // A real 8x8 RGB PNG on disk, so the form has a decodable file behind the Uri that is
            // given as the picker's result.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
            View page = form.getWindow().getDecorView();
            // A report type is chosen before the picture slot, whose tap starts the picker for a
            // result.
            ProgramRun.tap(form.findViewById(R.id.report_type_red_tv));
            ProgramRun.tap(form.findViewById(R.id.report_pic_1));
            ShadowActivity.IntentForResult pick = shadowOf(form).peekNextStartedActivityForResult();
            assertTrue("the picker opens", pick != null);
            // Delivers RESULT_OK with the file's Uri to the form as the system picker would; del_1
            // showing means the form took the photo.
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            assertTrue("the photo shows in the form", ProgramRun.waitFor(() -> form.findViewById(R.id.del_1).isShown()));
            String commit = form.getString(R.string.kk_user_report_commit);
            ProgramRun.click(page, commit);
            assertTrue("the rules show first", ProgramRun.waitFor(() -> dialogView() != null && dialogView().findViewById(R.id.report_rule_confirm) != null));
            // Showing the rules clears the setting, so the commit after the confirm goes straight
            // to sending.
            assertFalse("and once", MeshowSetting.getInstance().isShowReportRule());
            ProgramRun.idle(6500);                                                  // the rules' countdown
            ProgramRun.click(dialogView(), form.getString(R.string.report_rule_confirm));
            // Confirming the rules sends nothing by itself; the report needs the second commit.
            assertTrue("nothing is reported yet", plays.reports.isEmpty());
            ProgramRun.click(page, commit);
            assertTrue("the report is kept with its photo", ProgramRun.waitFor(() -> plays.reports.size() == 1));
            PlaysApi.Report withPhoto = plays.reports.get(0);
            assertEquals(sam.userId, withPhoto.reporterId);
            assertEquals(String.valueOf(anchor.userId), withPhoto.params.get("toUserId"));
            // evidenceUrls carries the uploaded photo's address; only its presence is checked, not
            // its value.
            assertTrue("with the photo's address", withPhoto.params.get("evidenceUrls") != null && !withPhoto.params.get("evidenceUrls").isEmpty());
            // The form may finish by itself after sending; backing out only when it is still up
            // brings the room back in front for the name card.
            if (!form.isFinishing()) ProgramRun.back(form);

            // the anchor's name card (the top line's id line) reports with a capture of the screen
            ProgramRun.tap(room1.getView().findViewById(R.id.room_info_id));
            assertTrue(ProgramRun.waitFor(() -> room1.popStack.getCurrentPopable() instanceof RoomMemMenuPop));
            ProgramRun.click(room1.popStack.getCurrentWindow().getContentView(), screen.getString(R.string.mem_card_report));
            String reason = screen.getString(R.string.report_reason_1);
            assertTrue("the reasons show", ProgramRun.waitFor(() -> ProgramRun.find(dialogView(), reason) != null));
            ProgramRun.click(dialogView(), reason);
            String go = screen.getString(R.string.report_continue);
            assertTrue("the report asks to go on", ProgramRun.waitFor(() -> ProgramRun.find(dialogView(), go) != null));
            ProgramRun.click(dialogView(), go);
            // Gives the continue step time to start the screen-capture request before it is
            // peeked.
            ProgramRun.idle(500);
            ShadowActivity.IntentForResult capture = shadowOf(screen).peekNextStartedActivityForResult();
            assertTrue("the screen capture is asked for", capture != null);
            shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent()); // consent
            // A size of 2 means this report was kept after the form's; index 1 is therefore the
            // name card's report.
            assertTrue("the report is kept", ProgramRun.waitFor(() -> plays.reports.size() == 2));
            PlaysApi.Report r = plays.reports.get(1);
            assertEquals(sam.userId, r.reporterId);
            assertEquals(String.valueOf(anchor.userId), r.params.get("toUserId"));
            // reportType "1" is the value kept for report_reason_1, the reason clicked above.
            assertEquals("the reason", "1", r.params.get("reportType"));
            ProgramRun.screen(screen.getWindow().getDecorView(), "report");

            // the report form's more menu opens the records of her reports: the anchor she reported
            ProgramRun.click(room1.getView(), screen.getString(R.string.share));
            assertTrue(ProgramRun.waitFor(() -> room1.popStack.getCurrentPopable() instanceof ShareTypePop));
            ProgramRun.click(room1.popStack.getCurrentWindow().getContentView(), screen.getString(R.string.share_bottom));
            // A fresh UserReport, as the first form was finished or backed out of.
            UserReport again = ProgramRun.next(UserReport.class);
            ProgramRun.tap(again.findViewById(R.id.right_bt));
            // right_bt opens a dialog menu; its results item leads to the records page.
            ProgramRun.click(dialogView(), again.getString(R.string.kk_user_report_result));
            UserReportResult records = ProgramRun.next(UserReportResult.class);
            // A records row names the reported user as nickname followed by the user id in
            // parentheses.
            String reported = "Anchor(" + anchor.userId + ")";
            assertTrue("the records name the reported anchor", ProgramRun.waitFor(() -> ProgramRun.find(records.getWindow().getDecorView(), reported, true) != null));
            assertTrue("under its head row", ProgramRun.find(records.getWindow().getDecorView(), records.getString(R.string.kk_user_report_records_head), true) != null);
            ProgramRun.screen(records.getWindow().getDecorView(), "report-records");
            ProgramRun.click(records.getWindow().getDecorView(), records.getString(R.string.kk_user_report_rule)); // the bar's rules
            ProgramRun.next(UserReportRule.class);
        } finally {
            server.stop();
        }
    }
}
