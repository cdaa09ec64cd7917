package com.galmeto.meshow.room.UI.vert.mgr;

import static com.galmeto.meshow.room.UI.vert.mgr.PkTeams.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.poplayout.GiftPanelSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A multi PK seen by a viewer. The room's anchor is linked with five other anchors in two
 * teams of three: the room hears the link's info (10022100) and RoomMultiPKManager seats the six on
 * the mic template the app fetched, each with its value, and shows both teams' scores; the viewer's
 * gift and a gift in a rival's room move them (10022107); the result (10022100 at the result stage
 * and 10022104) shows the win and the settlement countdown; the end of the link (10022105) takes
 * the panel down.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPKTest {

    @Test
    public void aViewerSeesAMultiPkScoreAndItsResult() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Vera", "Linked night", 1);
            PkTeams teams = new PkTeams(server, entry);
            Store.User amy = teams.amy, ann = teams.ann, bea = teams.bea, ben = teams.ben, bo = teams.bo, bob = teams.bob;
            MoneyApi money = teams.money;
            KKRoomActivity screen = entry.enter(1500);
            BaseMeshowVertFragment<?> fragment = entry.fragment();
            View root = fragment.getView();
            ViewGroup users = root.findViewById(R.id.multi_pk_user_list);
            PlaysApi plays = PlaysApi.of(server.store());

            PlaysApi.MultiPk pk = plays.startMultiPk(new long[]{bea.userId, ben.userId, bo.userId},
                    new long[]{entry.anchor.userId, amy.userId, ann.userId}, 120);
            assertTrue("the six linked anchors take their seats", ProgramRun.waitFor(() ->
                    root.findViewById(R.id.multi_pk_root_layout).isShown() && users.getChildCount() == 6));
            assertNotNull("a rival's seat shows her name", ProgramRun.find(users, "Bea"));
            View topBar = root.findViewById(R.id.multi_pk_top_layout);
            View window = screen.getWindow().getDecorView();
            int[] at = new int[2];
            assertTrue("the multi-PK bar shows at the top of the viewer's screen", ProgramRun.waitFor(() -> {
                topBar.getLocationInWindow(at);
                return topBar.getGlobalVisibleRect(new android.graphics.Rect()) && at[1] >= 0 && at[1] < window.getHeight() / 2;
            }));
            assertEquals("0", text(root, R.id.multi_pk_left_score));

            GiftPanelSteps.sendGift(fragment, "Red rose");
            // Team 2 (this room's) has the left bar.
            assertTrue("the viewer's gift raises the room's team", ProgramRun.waitFor(() -> "100".equals(text(root, R.id.multi_pk_left_score))));
            try (RoomSocketGuest guest = new RoomSocketGuest(server, bob, bea.userId)) {
                guest.sendGift(1001, 1, bea.userId);
                assertTrue("a gift in a rival's room raises the rivals", ProgramRun.waitFor(() -> "100".equals(text(root, R.id.multi_pk_right_score))));
            }
            GiftPanelSteps.sendGift(fragment, "Red rose");
            assertTrue(ProgramRun.waitFor(() -> "200".equals(text(root, R.id.multi_pk_left_score))));
            assertEquals("the viewer paid for both gifts", 50, money.balance(entry.viewer.userId));
            ProgramRun.screen(screen.getWindow().getDecorView(), "multi-pk-running");

            plays.endMultiPk(pk);
            String settling = screen.getString(R.string.multi_pk_settlement_countdown, "");
            assertTrue("the result shows with its settlement countdown", ProgramRun.waitFor(() ->
                    root.findViewById(R.id.multi_pk_win_layout).isShown()
                            && String.valueOf(text(root, R.id.multi_pk_status_text)).startsWith(settling)));
            ProgramRun.screen(screen.getWindow().getDecorView(), "multi-pk-result");

            plays.closeMultiPk(pk);
            assertTrue("the end of the link takes the panel down", ProgramRun.waitFor(() -> !root.findViewById(R.id.multi_pk_root_layout).isShown()));
        } finally {
            server.stop();
        }
    }
}
