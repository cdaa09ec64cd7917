package com.galmeto.meshow.room.UI.vert.mgr;

import static com.galmeto.meshow.room.UI.vert.mgr.PkTeams.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.poplayout.GiftPanelSteps;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import standin.server.GameApi;
import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A team PK seen by a viewer. The room's anchor and two other anchors play against three
 * anchors of other live rooms, one round each: the room hears the PK's info (10022024) and
 * RoomTeamPKManager shows the step, the players of each side (this room's team on the left) and
 * the teams' scores; the viewer's gift to the anchor and a gift in a rival's room move the scores
 * (10022028); each step puts the round that plays first (10022025-10022027); the result (10022029)
 * names the MVP, and the end (10022030) takes the timer down. The PK's start plays the entrance
 * animation of the "teamPkVideo" config. The rank entry opens the contributions
 * (TeamPKFansReq): each team's fans, counted from their gifts to the team's anchors.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamPKTest {

    private static View shownWith(String text) {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && ProgramRun.find(p.getContentView(), text) != null ? p.getContentView() : null;
    }

    @Test
    public void aViewerSeesATeamPkScoreAndItsResult() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Vera", "Team night", 1);
            PkTeams teams = new PkTeams(server, entry);
            Store.User amy = teams.amy, ann = teams.ann, bea = teams.bea, ben = teams.ben, bo = teams.bo, bob = teams.bob;
            MoneyApi money = teams.money;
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
            // The entrance plays the animation that the teamPkVideo config (asked at the start) names.
            SVGAImageView entrance = root.findViewById(R.id.team_pk_svga);
            assertTrue("the entrance animation plays", ProgramRun.waitFor(() -> entrance.getDrawable() instanceof SVGADrawable));
            assertTrue("from the stand-in's file", GameApi.of(server.store()).fetches("teampk_3V3Appear.svga") > 0);

            // A tap on a rival's seat (the room's touch layer takes it, no view) asks whether to enter
            // that rival's room, by the rival's name.
            ProgramRun.tapPage(rivalFirst);
            String toBea = screen.getString(R.string.kk_team_pk_enter_room_with_name, "Bea");
            assertTrue("tapping Bea's seat asks to enter Bea's room", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), toBea) != null));
            ProgramRun.tap(ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.oOO800o0)); // cancel
            assertFalse("cancel closes the question", ShadowDialog.getLatestDialog().isShowing());

            GiftPanelSteps.sendGift(fragment, "Red rose");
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
            GiftPanelSteps.sendGift(fragment, "Red rose");
            assertTrue(ProgramRun.waitFor(() -> "200".equals(text(root, R.id.team_pk_bar_left))));
            assertEquals("the viewer paid for both gifts", 50, money.balance(entry.viewer.userId));

            // The rank entry opens the contributions: this room's team's fans on the first tab, the
            // rivals' on the second, each counted from the gifts to its anchors.
            ProgramRun.back(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView()); // the gift pop
            ProgramRun.tap(root.findViewById(R.id.team_pk_rank_entry));
            View[] pop = new View[1];
            assertTrue("the contributions list the viewer for this room's team", ProgramRun.waitFor(() ->
                    (pop[0] = shownWith("Vera")) != null));
            assertEquals("200", text((View) ProgramRun.find(pop[0], "Vera").getParent(), R.id.score));
            String rivals = screen.getString(R.string.team_pk_rank_title);
            ProgramRun.click(pop[0], rivals);
            assertTrue(ProgramRun.find(pop[0], rivals).isSelected());
            assertEquals("Bob's gift to a rival counts for the rivals", "100",
                    text((View) ProgramRun.find(pop[0], "Bob").getParent(), R.id.score));
            ProgramRun.screen(pop[0], "team-pk-contributions");
            ProgramRun.back(pop[0].getRootView());
            assertFalse("the back key closes the contributions", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            ProgramRun.screen(screen.getWindow().getDecorView(), "team-pk-running");

            plays.nextTeamPkStep(pk);
            plays.nextTeamPkStep(pk);
            plays.nextTeamPkStep(pk);
            assertTrue("the result names the MVP", ProgramRun.waitFor(() ->
                    screen.getString(R.string.kk_team_pk_step_5).equals(text(root, R.id.team_pk_title))
                            && screen.getString(R.string.kk_team_pk_mvp, "Anchor").equals(text(root, R.id.team_pk_tip_text))));
            assertTrue(root.findViewById(R.id.team_pk_left_label).isShown());
            ProgramRun.screen(screen.getWindow().getDecorView(), "team-pk-result");

            plays.nextTeamPkStep(pk);
            assertTrue("the end takes the timer down", ProgramRun.waitFor(() -> !root.findViewById(R.id.team_pk_timer_layout).isShown()));
        } finally {
            server.stop();
        }
    }
}
