package com.galmeto.meshow.welfare;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 75: a user opens the welfare centre (a home banner links to /goldTask), signs in for today and gets the gold
 * of the day; the row then shows today as signed and the gold label the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {

    @Test
    public void aUserSignsInForTodayAndGetsGold() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            FeedApi feed = FeedApi.of(server.store());
            server.store().addBanner(19, "Welfare centre", "", "KKComp://meshow/goldTask", 0);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            assertTrue("the banner is shown", waitFor(() -> main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg) != null));
            ProgramRun.tap(main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg));
            WelfareActivity welfare = next(WelfareActivity.class);
            View root = welfare.getWindow().getDecorView();
            String signIn = welfare.getString(R.string.welfare_sign_in);
            assertTrue("the sign-in row is shown", waitFor(() -> ProgramRun.find(root, signIn) != null));

            ProgramRun.click(root, signIn);
            assertTrue("the stand-in stores today's sign-in", waitFor(() -> feed.signedIn(amy.userId, LocalDate.now())));
            String signed = welfare.getString(R.string.welfare_signed);
            assertTrue("the row shows today as signed", waitFor(() -> ProgramRun.find(root, signed) != null));
            TextView goldText = root.findViewById(R.id.welfare_gold_coin);
            assertTrue("the gold label shows the balance", waitFor(() -> String.valueOf(feed.gold(amy.userId)).equals(goldText.getText().toString())));
            assertTrue("the first day pays gold", feed.gold(amy.userId) > 0);
            screen(root, "75-welfare-sign-in");
        } finally {
            server.stop();
        }
    }
}
