/*
 * Logs a new user into the program against a test server, opens the Me tab, taps the shop entry
 * found by its string resource and checks that the web page opened next shows the title Shop. The
 * server is stopped in finally, so a failed step still shuts it down.
 */
package com.galmeto.meshow.main.me;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.find;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.widget.ActionWebview;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The Me tab's shop entry opens the shop's web page, titled Shop. */
@RunWith(RobolectricTestRunner.class)
public class MeShopTest {

    @Test
    public void theMeTabShopOpensTheShopPage() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            server.store().addUser("buyer", "secret1", "Buyer");
            MainActivity main = ProgramRun.startAs(server, "buyer", "secret1");
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // A half-second pause lets the Me tab fill in its rows before the shop entry is looked
            // up by its words.
            ProgramRun.idle(500);
            click(main.getWindow().getDecorView(), main.getString(R.string.me_shop)); // the shop entry, by its word
            ActionWebview page = ProgramRun.next(ActionWebview.class);
            assertTrue("the page is titled Shop", ProgramRun.waitFor(() -> find(page.getWindow().getDecorView(), "Shop", true) != null));
            ProgramRun.screen(page.getWindow().getDecorView(), "me-shop");
        } finally {
            server.stop();
        }
    }
}
