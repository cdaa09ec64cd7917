package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.userreport.UserReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 40: in a live room a user reports the anchor from the anchor's name card: the rules show
 * once, a reason is picked and confirmed, and the screen capture is asked for; no capture can be
 * had here, so the report goes to the stand-in without a picture. The room's share pop opens the
 * report form for the room (the form itself: ViewProfileTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    @Test
    public void aUserReportsTheAnchor() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User anchor = roomEntry.anchor;
            Store.User sam = roomEntry.viewer;
            PlaysApi plays = PlaysApi.of(server.store());

            KKRoomActivity screen = roomEntry.enter(500);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment room1 = roomEntry.fragment();
            room1.getView().findViewById(R.id.room_info_avatar).performClick();      // the anchor's name card
            assertTrue(ProgramRun.waitFor(() -> room1.popStack.getCurrentPopable() instanceof RoomMemMenuPop));
            ProgramRun.click(room1.popStack.getCurrentWindow().getContentView(), screen.getString(R.string.report_button));
            String reason = screen.getString(R.string.report_reason_1);
            assertTrue("the reasons show", ProgramRun.waitFor(() -> ProgramRun.find(dialogView(), reason) != null));
            View reasons = dialogView();
            ProgramRun.click(reasons, reason);
            assertTrue("the rules show first", ProgramRun.waitFor(() -> dialogView().findViewById(R.id.report_rule_confirm) != null));
            assertFalse("and once", MeshowSetting.getInstance().isShowReportRule());
            ProgramRun.idle(6500);                                                  // the rules' countdown
            ProgramRun.click(dialogView(), screen.getString(R.string.report_rule_confirm));
            ProgramRun.click(reasons, reason);
            String go = screen.getString(R.string.report_continue);
            assertTrue("the report asks to go on", ProgramRun.waitFor(() -> ProgramRun.find(dialogView(), go) != null));
            ProgramRun.click(dialogView(), go);
            ProgramRun.idle(500);
            ShadowActivity.IntentForResult capture = shadowOf(screen).peekNextStartedActivityForResult();
            assertTrue("the screen capture is asked for", capture != null);
            assertTrue("nothing is reported yet", plays.reports.isEmpty());
            shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent()); // consent
            assertTrue("the report is kept", ProgramRun.waitFor(() -> plays.reports.size() == 1));
            PlaysApi.Report r = plays.reports.get(0);
            assertEquals(sam.userId, r.reporterId);
            assertEquals(String.valueOf(anchor.userId), r.params.get("toUserId"));
            assertEquals("the reason", "1", r.params.get("reportType"));
            ProgramRun.screen(screen.getWindow().getDecorView(), "report");

            // the room's share pop (the top line's follow view) holds the room's report: it opens the report form
            room1.getView().findViewById(R.id.top_line_follow).performClick();
            assertTrue("the share pop shows", ProgramRun.waitFor(() -> room1.popStack.getCurrentPopable() instanceof ShareTypePop));
            ProgramRun.click(room1.popStack.getCurrentWindow().getContentView(), screen.getString(R.string.share_bottom));
            UserReport form = ProgramRun.next(UserReport.class);
            assertEquals(anchor.userId, form.getIntent().getLongExtra("com.galmeto.meshow.room.UserReport.toUserId", 0));
        } finally {
            server.stop();
        }
    }
}
