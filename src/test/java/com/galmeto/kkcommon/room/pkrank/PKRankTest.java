package com.galmeto.kkcommon.room.pkrank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.playtogether.PKActivity;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.poplayout.PKRankBattleSituationPop;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room a viewer opens the anchor's PK rank pop from More: its record page shows the
 * anchor's ladder record with its dan icons and, on a row's toggle, who helped that anchor win its PKs; its reward page the season on. The PK ladder screen, opened from the PK
 * hall's rank button, lists the anchors by ladder points. No screen of the build opens the PK hall
 * (PKActivity): its only opener, the play list's GameListAdapter, belongs to KKPlayFragment, which
 * nothing creates (README, screens nothing opens), so the test starts the hall itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PKRankTest {

    @Test
    public void theLadderListsAnchorsByPoints() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Viewer", "Evening songs", 1);
            Store.User ann = server.store().addUser("ann", "pw", "Ann");
            Store.User bo = server.store().addUser("bo", "pw", "Bo");
            Store.User cy = server.store().addUser("cy", "pw", "Cy");
            entry.enter(500);
            BaseKKFragment<?, ?> room = entry.fragment();
            // Before any PK both lists of the PK ladder screen are empty: a pull on each stops its spinner once the empty
            // answer comes, and no timeout toast follows 5 s on (showEmpty left the pull's state set: it ran on, then the toast)
            entry.main.startActivity(new Intent(entry.main, PKActivity.class)); // no screen opens the hall (see above)
            PKActivity emptyHall = ProgramRun.next(PKActivity.class);
            ProgramRun.click(emptyHall.getWindow().getDecorView(), emptyHall.getString(com.galmeto.meshow.R.string.kk_pk_rank));
            PKRankActivity emptyRank = ProgramRun.next(PKRankActivity.class);
            View emptyRoot = emptyRank.getWindow().getDecorView();
            for (int[] page : new int[][]{{com.galmeto.meshow.R.string.pk_rank_anchor_tab, com.galmeto.meshow.R.id.recycler_view, com.galmeto.meshow.R.id.empty_view},
                    {com.galmeto.meshow.R.string.pk_rank_tycoon_tab, com.galmeto.meshow.R.id.pk_rank_list, com.galmeto.meshow.R.id.pk_rank_empty}}) {
                String tab = emptyRank.getString(page[0]);
                ProgramRun.click(emptyRoot, tab);
                ViewGroup list = emptyRoot.findViewById(page[1]);
                View empty = emptyRoot.findViewById(page[2]);
                assertTrue(tab + ": the empty list shows", ProgramRun.waitFor(() -> empty.isShown() && ProgramRun.onItsPage(list)));
                ProgramRun.swipe(list, 1); // a pull down to refresh
                assertTrue(tab + ": the spinner stops", ProgramRun.waitFor(() -> list.getChildAt(0).getHeight() == 0)); // the refresh header's row
            }
            ProgramRun.idle(5500); // past the pulls' 5 s timeouts: a time, no event
            assertFalse("no false timeout toast", ShadowToast.showedToast(emptyRank.getString(com.galmeto.meshow.R.string.kk_refresh_timeout))
                    || ShadowToast.showedToast(emptyRank.getString(com.galmeto.meshow.R.string.pk_rank_refresh_failed)));
            ProgramRun.back(emptyRank);
            ProgramRun.back(emptyHall);
            PlaysApi plays = PlaysApi.of(server.store());
            plays.recordPk(bo.userId, ann.userId, false);
            plays.recordPk(bo.userId, cy.userId, false);
            plays.recordPk(cy.userId, ann.userId, false);
            plays.recordPk(entry.anchor.userId, ann.userId, false);
            plays.seasonEnd = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
            // Cy sends Ann a rose (100) in Ann's PK with Bo: the PK tycoons' list
            Store.Room annRoom = server.store().addRoom(ann.userId, "Ann's room", 1), boRoom = server.store().addRoom(bo.userId, "Bo's room", 1);
            annRoom.live = boRoom.live = true;
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            MoneyApi.of(server.store()).credit(cy.userId, 100);
            PlaysApi.SinglePk pk = plays.startPk(annRoom.roomId, boRoom.roomId, 120);
            try (RoomSocketGuest guest = new RoomSocketGuest(server, cy, annRoom.roomId)) {
                guest.sendGift(1001, 1, ann.userId);
                assertTrue(ProgramRun.waitFor(() -> pk.totalA == 100));
            }
            plays.endPk(pk); // Ann wins it, with Cy's help

            String spent = "100" + room.getString(com.galmeto.meshow.R.string.OO8o〇); // a tycoon row's spending
            ProgramRun.tap(room.getView().findViewById(com.galmeto.meshow.R.id.btn_action)); // the bottom line's "More"
            ProgramRun.click(room.popStack.getCurrentWindow().getContentView(), room.getString(com.galmeto.meshow.R.string.menu_pk_rank));
            assertTrue("the PK rank pop opens", ProgramRun.waitFor(() -> room.popStack.getCurrentPopable() instanceof PKRankBattleSituationPop));
            View pop = room.popStack.getCurrentWindow().getContentView();
            boolean rate = ProgramRun.waitFor(() -> ProgramRun.find(pop, "100%", true) != null);
            String record = ProgramRun.screen(pop, "pk-rank-record");
            assertTrue("the anchor's record: one win in one match: " + record, rate);
            assertTrue("the dan icon shows", pop.findViewById(com.galmeto.meshow.R.id.pk_rank_dan_icon).getBackground() != null);
            // Ann's ladder row opens on its toggle: who helped her win (GetWinningContributionList)
            View annRow = (View) ProgramRun.find(pop, "Ann", true).getParent().getParent();
            ProgramRun.tap(annRow.findViewById(com.galmeto.meshow.R.id.o〇o08Ooo〇));
            assertTrue("Cy helped Ann win one PK", ProgramRun.waitFor(() -> ProgramRun.find(annRow.findViewById(com.galmeto.meshow.R.id.OO880), "Cy", true) != null));
            ProgramRun.reveal(ProgramRun.find(annRow, "Cy", true));
            ProgramRun.screen(pop, "pk-rank-contributions");
            // the second of the tabs the indicator draws, "Supporters" (ClipPagerTitleView: no TextView to click by its word)
            ProgramRun.tap(((MagicIndicator) pop.findViewById(com.galmeto.meshow.R.id.pk_rank_indicator)).getNavigator().getTitleContainer().getChildAt(1));
            assertTrue("the user tab lists Cy's PK spending", ProgramRun.waitFor(() -> ProgramRun.find(pop, spent, true) != null));
            ProgramRun.click(pop, room.getString(com.galmeto.meshow.R.string.pk_rank_battle_reward_tab));
            assertTrue("the reward page shows the season on", ProgramRun.waitFor(() -> ProgramRun.find(pop, "Season", true) != null));
            ProgramRun.idle(500); // the pager's scroll to the page
            ProgramRun.screen(pop, "pk-rank-reward");

            MainActivity main = entry.main;
            main.startActivity(new Intent(main, PKActivity.class)); // no screen opens the hall (see above)
            PKActivity hall = ProgramRun.next(PKActivity.class);
            ProgramRun.click(hall.getWindow().getDecorView(), hall.getString(com.galmeto.meshow.R.string.kk_pk_rank));
            PKRankActivity rank = ProgramRun.next(PKRankActivity.class);
            View root = rank.getWindow().getDecorView();
            assertTrue("the ladder arrives", ProgramRun.waitFor(() -> ProgramRun.find(root, "Ann") != null));
            String text = ProgramRun.screen(root, "pk_rank");
            assertTrue("Bo (60) before Cy (15) before Ann (0): " + text,
                    text.indexOf("[Bo]") >= 0 && text.indexOf("[Bo]") < text.indexOf("[Cy]") && text.indexOf("[Cy]") < text.indexOf("[Ann]"));
            ProgramRun.click(root, rank.getString(com.galmeto.meshow.R.string.pk_rank_tycoon_tab));
            assertTrue("the tycoons arrive", ProgramRun.waitFor(() -> ProgramRun.find(root, spent, true) != null));
            ProgramRun.idle(500); // the pager's scroll to the page
            String tycoon = ProgramRun.screen(root, "pk_rank_tycoon");
            assertTrue("no raw format string: " + tycoon, !tycoon.contains("%1$s"));
            assertTrue("Cy tops the tycoons; the footers show the viewer, no views' names: " + tycoon, tycoon.indexOf("[Cy]" + "[" + spent) > 0
                    && tycoon.contains("[Viewer]") && !tycoon.contains("Pk rank my") && !tycoon.contains("My rank text"));
        } finally {
            server.stop();
        }
    }
}
