/*
 * Drives the welfare centre's daily sign-in through the app's own screens against the in-process
 * StandInServer, reading the server's records through FeedApi. The user signs in on day one, then
 * feed.passDays moves the server's date two days on, so the reopened centre offers Make up for the
 * missed day; confirming it in a popup records yesterday. She then signs in on each following day
 * up to the seventh and claims its award. The helpers below find the latest popup, check that its
 * fade-in has ended, and reopen the centre from the home banner.
 */
package com.galmeto.meshow.welfare;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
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
import org.robolectric.shadows.ShadowChoreographer;

import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user signs in for today in the welfare centre, which begins her seven-day cycle. Two days later she
 * opens the centre again: yesterday, missed, offers Make up; she confirms it in the dialog, the day shows signed, the
 * days in a row and the gold label go up.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeUpSignInTest {

    /**
     * Robolectric records the last PopupWindow the app created, so a popup that has already closed
     * gives null and waitFor keeps polling until a popup is on screen.
     */
    private static View latestPop() {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** No alpha below 1 on the view or around it (a pop's content fades in). */
    private static boolean opaque(View v) {
        // The loop climbs while the parent is a View and stops at the first parent that is not, so
        // it checks the view and every ancestor that has an alpha.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p.getAlpha() < 1f) return false;
        return true;
    }

    /**
     * Each day cell holds its own sign_action, so the lookup starts from day_7 to get that day's
     * label rather than another day's.
     */
    private static TextView day7(View welfare) {
        return welfare.findViewById(R.id.day_7).findViewById(R.id.sign_action);
    }

    /** Taps the home banner that links to the welfare centre, and waits for its sign-in row. */
    private static WelfareActivity openWelfare(MainActivity main) throws Exception {
        // Requires isShown as well as presence because this helper also runs after going back to
        // the main screen, where the banner has to be visible before it is tapped.
        assertTrue("the banner is shown", waitFor(() -> main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg) != null
                && main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg).isShown()));
        ProgramRun.tap(main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg));
        WelfareActivity welfare = next(WelfareActivity.class);
        // A present but empty label is not enough; the helper returns only once the row has text
        // to show.
        assertTrue("the sign-in row is shown", waitFor(() -> welfare.findViewById(R.id.welfare_sign) != null
                && ((TextView) welfare.findViewById(R.id.welfare_sign)).getText().length() > 0));
        return welfare;
    }

    @Test
    public void aMissedDayIsMadeUp() throws Exception {
        // Frames are drawn only as the clock moves, so animations that never stop do not keep the
        // looper busy forever.
        ShadowChoreographer.setPaused(true);
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            FeedApi feed = FeedApi.of(server.store());
            // This banner's goldTask link is the only way in to the centre here; without it
            // openWelfare fails at its first wait.
            server.store().addBanner(19, "Welfare centre", "", "KKComp://meshow/goldTask", 0);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            WelfareActivity welfare = openWelfare(main);
            View root = welfare.getWindow().getDecorView();
            ProgramRun.click(root, main.getString(R.string.welfare_sign_in));
            assertTrue("the stand-in stores today's sign-in", waitFor(() -> feed.signedIn(amy.userId, feed.today())));
            TextView goldText = root.findViewById(R.id.welfare_gold_coin);
            // The first day pays 10 gold.
            assertTrue("the gold label shows the first day's gold", waitFor(() -> "10".contentEquals(goldText.getText())));
            ProgramRun.back(welfare);

            // Day one's sign-in is now two days back, so yesterday (the day_2 cell) is the missed
            // day.
            feed.passDays(2); // two days later; she did not sign in yesterday
            WelfareActivity day = openWelfare(main);
            View again = day.getWindow().getDecorView();
            TextView day2 = again.findViewById(R.id.day_2).findViewById(R.id.sign_action);
            String makeUp = main.getString(R.string.sign_make_up);
            assertTrue("yesterday is offered a make-up", waitFor(() -> makeUp.contentEquals(day2.getText()) && day2.isShown()));
            TextView inRow = again.findViewById(R.id.welfare_sign_day_value);
            // Read at once: with yesterday missed and today not yet signed, the run of days is 0.
            assertEquals("no days in a row", "0", inRow.getText().toString());
            screen(again, "welfare-make-up");

            // The make-up confirmation is a PopupWindow, not a Dialog, so latestPop finds it
            // rather than ShadowDialog.
            ProgramRun.tap(day2);
            String confirm = main.getString(R.string.confirm_btn);
            assertTrue("the make-up dialog shows", waitFor(() -> latestPop() != null && ProgramRun.find(latestPop(), confirm, true) != null));
            screen(latestPop(), "make-up-dialog");
            ProgramRun.click(latestPop(), confirm);
            assertTrue("the stand-in stores yesterday's sign-in", waitFor(() -> feed.signedIn(amy.userId, feed.today().minusDays(1))));
            String signed = main.getString(R.string.sign_completed);
            TextView gold = again.findViewById(R.id.welfare_gold_coin);
            // The run now reads 2, day one plus the made-up day, while today is still unsigned.
            assertTrue("yesterday shows signed, two days in a row", waitFor(() -> signed.contentEquals(
                    ((TextView) again.findViewById(R.id.day_2).findViewById(R.id.sign_action)).getText())
                    && "2".contentEquals(((TextView) again.findViewById(R.id.welfare_sign_day_value)).getText())));
            // 10 from day one plus 20 for the made-up day gives 30; the next line checks that the
            // server's balance agrees.
            assertTrue("the gold label adds the second day's gold", waitFor(() -> "30".contentEquals(gold.getText())));
            assertEquals(30, feed.gold(amy.userId));
            screen(again, "welfare-made-up");

            // she signs in each day up to the seventh; its Get award pays the seven days' award, once
            for (int n = 3; ; n++) {
                ProgramRun.click(day.getWindow().getDecorView(), main.getString(R.string.welfare_sign_in));
                assertTrue("the stand-in stores day " + n, waitFor(() -> feed.signedIn(amy.userId, feed.today())));
                if (n == 7) break;
                ProgramRun.back(day);
                feed.passDays(1);
                day = openWelfare(main);
            }
            View week = day.getWindow().getDecorView();
            String getAward = main.getString(R.string.sign_receive_award);
            assertTrue("the seventh day offers its award", waitFor(() -> getAward.contentEquals(day7(week).getText())));
            // The five sign-ins for days 3 to 7 raised the balance from 30 to 280, and the award
            // is not paid yet.
            assertEquals(280, feed.gold(amy.userId));
            ProgramRun.tap(day7(week));
            // The opaque check waits until the popup's fade-in has ended, so the screenshot that
            // follows shows it fully drawn.
            assertTrue("the award shows its gold, its pop's animation done", waitFor(() -> latestPop() != null
                    && ProgramRun.find(latestPop(), "Gold x100", true) != null && opaque(ProgramRun.find(latestPop(), "Gold x100", true))));
            // 280 plus the award's 100 gives 380.
            assertEquals("the stand-in pays it", 380, feed.gold(amy.userId));
            screen(latestPop(), "seven-days-award");
            assertTrue("the seventh day shows signed, the label the gold", waitFor(() -> signed.contentEquals(day7(week).getText())
                    && "380".contentEquals(((TextView) week.findViewById(R.id.welfare_gold_coin)).getText())));
        } finally {
            // Runs even when an assertion fails, so the server is always stopped.
            server.stop();
        }
    }
}
