package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.userreport.UserReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 40: in a live room a user reports the anchor from the room's report menu: picks a photo as
 * evidence and commits. The first commit only shows the report rules and sends nothing; the next
 * uploads the photo and the stand-in keeps the report with the photo's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void aUserReportsTheAnchorWithAPhoto() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User anchor = roomEntry.anchor;
            Store.User sam = roomEntry.viewer;
            PlaysApi plays = PlaysApi.of(server.store());
            File photo = File.createTempFile("evidence", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);

            KKRoomActivity screen = roomEntry.enter(500);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment room1 = roomEntry.fragment();

            room1.getMenuClickListener().onMenuClick(4, anchor.userId, "Anchor", false, "", 0, false, false); // the room's report entry
            UserReport report = ProgramRun.next(UserReport.class);
            View form = report.getWindow().getDecorView();
            report.findViewById(R.id.report_type_red_tv).performClick();
            report.findViewById(R.id.report_pic_1).performClick(); // the picker opens
            ShadowActivity.IntentForResult pick = shadowOf(report).peekNextStartedActivityForResult();
            shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            ProgramRun.idle(1000);

            report.commitReport(null); // the first commit shows the rules only
            ProgramRun.idle(1000);
            assertFalse("the rules show once", MeshowSetting.getInstance().isShowReportRule());
            assertTrue("nothing is reported yet", plays.reports.isEmpty());

            report.commitReport(null);
            assertTrue("the report is kept", ProgramRun.waitFor(() -> plays.reports.size() == 1));
            PlaysApi.Report r = plays.reports.get(0);
            assertEquals(sam.userId, r.reporterId);
            assertEquals(String.valueOf(anchor.userId), r.params.get("toUserId"));
            assertTrue("with the photo's address", r.params.get("evidenceUrls") != null && !r.params.get("evidenceUrls").isEmpty());
            ProgramRun.screen(form, "report");
        } finally {
            server.stop();
        }
    }
}
