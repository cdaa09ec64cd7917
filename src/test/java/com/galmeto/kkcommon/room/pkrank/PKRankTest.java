package com.galmeto.kkcommon.room.pkrank;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.playtogether.PKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 29: the PK ladder screen, opened from the PK hall's rank button, lists the anchors by ladder
 * points. No screen of the build opens the PK hall (PKActivity): its only opener, the play list's
 * GameListAdapter, belongs to KKPlayFragment, which nothing creates (README, screens nothing opens),
 * so the test starts the hall itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PKRankTest {

    @Test
    public void theLadderListsAnchorsByPoints() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User ann = server.store().addUser("ann", "pw", "Ann");
            Store.User bo = server.store().addUser("bo", "pw", "Bo");
            Store.User cy = server.store().addUser("cy", "pw", "Cy");
            PlaysApi plays = PlaysApi.of(server.store());
            plays.recordPk(bo.userId, ann.userId, false);
            plays.recordPk(bo.userId, cy.userId, false);
            plays.recordPk(cy.userId, ann.userId, false);

            MainActivity main = ProgramRun.startAsGuest();
            main.startActivity(new Intent(main, PKActivity.class)); // no screen opens the hall (see above)
            PKActivity hall = ProgramRun.next(PKActivity.class);
            ProgramRun.click(hall.getWindow().getDecorView(), hall.getString(com.galmeto.meshow.R.string.kk_pk_rank));
            PKRankActivity rank = ProgramRun.next(PKRankActivity.class);
            View root = rank.getWindow().getDecorView();
            assertTrue("the ladder arrives", ProgramRun.waitFor(() -> ProgramRun.find(root, "Ann") != null));
            String text = ProgramRun.screen(root, "pk_rank");
            assertTrue("Bo (60) before Cy (15) before Ann (0): " + text,
                    text.indexOf("[Bo]") >= 0 && text.indexOf("[Bo]") < text.indexOf("[Cy]") && text.indexOf("[Cy]") < text.indexOf("[Ann]"));
        } finally {
            server.stop();
        }
    }
}
