package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 29: a team PK seen by a viewer. The room's anchor and two other anchors play against three
 * anchors of other live rooms, one round each: the room hears the PK's info (10022024) and
 * RoomTeamPKManager shows the step, the players of each side (this room's team on the left) and
 * the teams' scores; the viewer's gift to the anchor and a gift in a rival's room move the scores
 * (10022028); each step puts the round that plays first (10022025-10022027); the result (10022029)
 * names the MVP, and the end (10022030) takes the timer down.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPKTest {

    private static String text(View root, int id) {
        TextView t = root.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    private static Store.User liveAnchor(StandInServer server, String name, String nick) {
        Store.User u = server.store().addUser(name, RoomEntry.PASSWORD, nick);
        server.store().addRoom(u.userId, nick + "'s room", 1).live = true;
        return u;
    }

    @Test
    public void aViewerSeesATeamPkScoreAndItsResult() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Vera", "Team night", 1);
            Store.User amy = liveAnchor(server, "amy", "Amy");
            Store.User ann = liveAnchor(server, "ann", "Ann");
            Store.User bea = liveAnchor(server, "bea", "Bea");
            Store.User ben = liveAnchor(server, "ben", "Ben");
            Store.User bo = liveAnchor(server, "bo", "Bo");
            Store.User bob = server.store().addUser("bob", RoomEntry.PASSWORD, "Bob");
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            MoneyApi money = MoneyApi.of(server.store());
            money.credit(entry.viewer.userId, 250);
            money.credit(bob.userId, 100);
            KKRoomActivity screen = entry.enter(1500);
            BaseMeshowVertFragment<?> fragment = entry.fragment();
            View root = fragment.getView();
            View first = root.findViewById(R.id.team_pk_region_0);
            View second = root.findViewById(R.id.team_pk_region_1);
            View rivalFirst = root.findViewById(R.id.team_pk_region_3);
            PlaysApi plays = PlaysApi.of(server.store());

            // The rivals' team is listed first by the server: this room's team still shows on the left.
            PlaysApi.TeamPk pk = plays.startTeamPk(new long[]{bea.userId, ben.userId, bo.userId},
                    new long[]{entry.anchor.userId, amy.userId, ann.userId}, 120);
            assertTrue("the team PK shows its first step", ProgramRun.waitFor(() ->
                    screen.getString(R.string.kk_team_pk_step_1).equals(text(root, R.id.team_pk_title))));
            assertEquals("the anchor plays the first round on the left", "Anchor", text(first, R.id.team_pk_first_name));
            assertEquals("the rivals' first player on the right", "Bea", text(rivalFirst, R.id.team_pk_right_first_name));
            assertEquals("the second round waits", screen.getString(R.string.kk_team_pk_waiting), text(second, R.id.team_pk_left_seat_rank));
            assertTrue(root.findViewById(R.id.team_pk_timer_layout).isShown());

            Field field = BaseMeshowVertFragment.class.getDeclaredField("roomGiftManager");
            field.setAccessible(true);
            BaseRoomGiftManager gifts = (BaseRoomGiftManager) field.get(fragment);
            gifts.sendGiftQuick(1001, false);
            assertTrue("the viewer's gift raises the left team's score", ProgramRun.waitFor(() ->
                    "100".equals(text(root, R.id.team_pk_bar_left)) && "100".equals(text(first, R.id.team_pk_first_rank))));
            try (RoomSocketGuest guest = new RoomSocketGuest(server, bob, bea.userId)) {
                guest.sendGift(1001, 1, bea.userId);
                assertTrue("a gift in a rival's room raises the right team's score", ProgramRun.waitFor(() ->
                        "100".equals(text(root, R.id.team_pk_bar_right))));
            }

            plays.nextTeamPkStep(pk);
            assertTrue("the second step puts its round first", ProgramRun.waitFor(() ->
                    screen.getString(R.string.kk_team_pk_step_2).equals(text(root, R.id.team_pk_title))
                            && "Amy".equals(text(first, R.id.team_pk_first_name))));
            assertEquals("Anchor", text(second, R.id.team_pk_left_seat_name));
            gifts.sendGiftQuick(1001, false);
            assertTrue(ProgramRun.waitFor(() -> "200".equals(text(root, R.id.team_pk_bar_left))));
            assertEquals("the viewer paid for both gifts", 50, money.balance(entry.viewer.userId));
            ProgramRun.screen(screen.getWindow().getDecorView(), "29-team-pk-running");

            plays.nextTeamPkStep(pk);
            plays.nextTeamPkStep(pk);
            plays.nextTeamPkStep(pk);
            assertTrue("the result names the MVP", ProgramRun.waitFor(() ->
                    screen.getString(R.string.kk_team_pk_step_5).equals(text(root, R.id.team_pk_title))
                            && screen.getString(R.string.kk_team_pk_mvp, "Anchor").equals(text(root, R.id.team_pk_tip_text))));
            assertTrue(root.findViewById(R.id.team_pk_left_label).isShown());
            ProgramRun.screen(screen.getWindow().getDecorView(), "29-team-pk-result");

            plays.nextTeamPkStep(pk);
            assertTrue("the end takes the timer down", ProgramRun.waitFor(() -> !root.findViewById(R.id.team_pk_timer_layout).isShown()));
        } finally {
            server.stop();
        }
    }
}
