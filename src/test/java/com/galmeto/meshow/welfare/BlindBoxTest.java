package com.galmeto.meshow.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.FeedApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 36: the blind box. A user opens the welfare centre (a home banner links to /goldTask) and its banner's blind
 * box; a draw without gold shows the hint and stores nothing; with the gold of the day's sign-in the draw takes one box's
 * price off the gold the pop shows, the stand-in stores the prize and the result dialog holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlindBoxTest {

    private static View latestPop() {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    private static boolean boxShows(View pop, String gold) {
        TextView t = pop == null ? null : pop.findViewById(R.id.OO800〇0);
        return t != null && gold.contentEquals(t.getText());
    }

    @Test
    public void aUserDrawsABlindBox() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            PlaysApi plays = PlaysApi.of(server.store());
            plays.blindBoxPool.add("Lucky Star");
            FeedApi feed = FeedApi.of(server.store());
            server.store().addBanner(19, "Welfare centre", "", "KKComp://meshow/goldTask", 0);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            assertTrue("the banner is shown", ProgramRun.waitFor(() -> main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg) != null));
            ProgramRun.tap(main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg));
            WelfareActivity welfare = ProgramRun.next(WelfareActivity.class);
            View root = welfare.getWindow().getDecorView();
            String canOpen = welfare.getString(R.string.blind_box_can_open);
            assertTrue("the banner offers the blind box", ProgramRun.waitFor(() -> ProgramRun.find(root, canOpen) != null));
            ProgramRun.click(root, "Blind box");
            assertTrue("the blind box opens with the user's gold", ProgramRun.waitFor(() -> boxShows(latestPop(), "0")));
            ProgramRun.screen(latestPop(), "36-blind-box");

            String openOne = welfare.getString(R.string.blind_box_open_one);
            ProgramRun.click(latestPop(), openOne); // one box, without gold
            long firstDraw = System.currentTimeMillis();
            assertTrue("the hint shows", ProgramRun.waitFor(() -> latestPop() != null && latestPop().findViewById(R.id.o880) == null));
            assertEquals("nothing is drawn", 0, plays.blindDraws.size());
            ProgramRun.click(latestPop(), "Confirm"); // closes the hint and the box

            ProgramRun.click(root, welfare.getString(R.string.welfare_sign_in)); // the day's gold
            TextView goldText = root.findViewById(R.id.welfare_gold_coin);
            String signed = welfare.getString(R.string.welfare_signed);
            assertTrue("the page shows the day signed and the gold it pays", ProgramRun.waitFor(() ->
                    ProgramRun.find(root, signed) != null && "10".contentEquals(goldText.getText())));
            assertEquals(10, feed.gold(amy.userId));
            ProgramRun.click(root, "Blind box");
            assertTrue("the box shows the gold", ProgramRun.waitFor(() -> boxShows(latestPop(), "10")));
            View box = latestPop();
            // the pop ignores a draw within a second (of its clock, the wall clock) of the last one
            assertTrue(ProgramRun.waitFor(() -> System.currentTimeMillis() - firstDraw > 1000));
            ProgramRun.click(box, openOne);
            assertTrue("the stand-in stores the draw", ProgramRun.waitFor(() -> plays.blindDraws.size() == 1));
            assertEquals("Lucky Star", plays.blindDraws.get(0).prizes.get(0));
            assertEquals("it takes one box's price in gold", 0, feed.gold(amy.userId));
            String single = welfare.getString(R.string.blind_box_get_single_title);
            assertTrue("the result dialog shows", ProgramRun.waitFor(() -> latestPop() != null && ProgramRun.find(latestPop(), single) != null));
            View result = latestPop();
            assertTrue("the result shows the prize", ProgramRun.waitFor(() -> ProgramRun.find(result, "Lucky Star") != null));
            ProgramRun.screen(result, "36-blind-box-drawn");
            assertTrue("the box shows the gold less the price", ProgramRun.waitFor(() -> boxShows(box, "0")));
        } finally {
            server.stop();
        }
    }
}
