package com.galmeto.meshow.growing;

import static org.junit.Assert.assertTrue;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/** An anchor opens the growth page and sees the live data, the operators' advice and the tutorial videos (a play is counted), and the detail's hour line and radar. */
@RunWith(RobolectricTestRunner.class)
public class AnchorGrowingTest {

    @Test
    public void theAnchorSeesLiveDataAdviceAndVideos() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User anchor = store.addUser("anchor", "pw", "Anchor");
            Store.Room room = store.addRoom(anchor.userId, "Stage", 1);
            room.live = true;
            room.liveStartTime = System.currentTimeMillis() - 5_400_000L;
            for (int i = 0; i < 3; i++) room.members.add(store.addUser("fan" + i, "pw", null).userId);
            BroadcastApi api = BroadcastApi.of(store);
            api.advise(anchor.userId, 1, "Mia", "Greet every newcomer by name");
            BroadcastApi.Video video = api.addVideo("Lighting basics", "1", "http://127.0.0.1/v1.mp4");
            store.addBanner(19, "Anchor growth", "", "KKComp://app/anchorGrowing", 0); // a home banner links to the page (README)
            MainActivity main = ProgramRun.startAs(server, "anchor", "pw");

            assertTrue("the banner is shown", ProgramRun.waitFor(() -> main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg) != null));
            ProgramRun.tap(main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg));
            AnchorGrowingActivity page = ProgramRun.next(AnchorGrowingActivity.class);
            assertTrue("the advice is shown", ProgramRun.waitFor(() ->
                    ProgramRun.find(page.getWindow().getDecorView(), "Greet every newcomer by name") != null));
            ProgramRun.idle(1000);
            String text = ProgramRun.screen(page.getWindow().getDecorView(), "anchor_growing");
            assertTrue("the advice names the operator: " + text, text.contains("Mia"));
            assertTrue("the tutorial video is listed: " + text, text.contains("[Lighting basics]"));
            assertTrue("an hour and a half live: " + text, text.contains("1.5"));
            ProgramRun.click(page.getWindow().getDecorView(), "Lighting basics"); // plays it: the stand-in counts the play, and the row shows it
            assertTrue("the play is counted", ProgramRun.waitFor(() -> video.hits == 1
                    && ProgramRun.find(page.getWindow().getDecorView(), "Plays 1") != null));

            ProgramRun.tap(page.findViewById(com.galmeto.meshow.R.id.data_detail_tv));
            AnchorGrowingDetailDataActivity detail = ProgramRun.next(AnchorGrowingDetailDataActivity.class);
            android.widget.TextView share = detail.findViewById(com.galmeto.meshow.R.id.percentage_tv);
            // the radar's share of the other anchors with less gift income: there are none
            assertTrue("the radar's answer is shown", ProgramRun.waitFor(() -> "0%".contentEquals(share.getText())));
            com.github.mikephil.charting.charts.LineChart hours = detail.findViewById(com.galmeto.meshow.R.id.line_chart);
            // today's hour line: its live hours stand above zero
            assertTrue("the hour line shows the live hours", ProgramRun.waitFor(() -> hours.getData() != null
                    && hours.getData().getDataSetByIndex(0).getValues().stream().filter(e -> e.getY() > 0).count() >= 1));
        } finally {
            server.stop();
        }
    }
}
