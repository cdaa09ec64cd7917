package com.galmeto.meshow.room.rank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.fansgroup.NamePlateManagerActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MoneyApi;
import standin.server.ProfileApi;
import standin.server.StandInServer;

/**
 * In a live room a viewer opens the room's rank pop, its intimacy entry and joins the anchor's
 * fan club (JoinFanClubReq): too little money opens the recharge dialog and joins nothing; with enough
 * the price comes off and the anchor's fan group lists the viewer. Then the viewer wears the club's
 * nameplate on the nameplate page (UpdateWearFanNameplateReq).
 */
@RunWith(RobolectricTestRunner.class)
public class FanClubJoinTest {

    @Test
    public void aViewerJoinsTheFanClubAndWearsItsNameplate() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            long sam = entry.viewer.userId, anchor = entry.anchor.userId;
            ProfileApi profiles = ProfileApi.of(server.store());
            profiles.fanClub(anchor).name = "Owl";
            profiles.fanClubPrice = 1600; // more than the 1500 sam has
            MoneyApi money = MoneyApi.of(server.store());
            money.credit(sam, 1500);
            KKRoomActivity screen = entry.enter(1000);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment fragment = entry.fragment();

            ProgramRun.click(fragment.getView(), screen.getString(R.string.rank)); // the top line's rank entry
            assertTrue(ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomRankPop));
            RoomRankPop rank = (RoomRankPop) fragment.popStack.getCurrentPopable();
            ProgramRun.click(fragment.popStack.getCurrentWindow().getContentView(), "Intimacy");
            View pop = rank.intimacyPop.getContentView();
            TextView status = pop.findViewById(R.id.intimacy_join_status_text);
            assertTrue("not yet a member", ProgramRun.waitFor(() -> screen.getString(R.string.intimacy_fan_club_not_joined).contentEquals(status.getText())));
            ProgramRun.idle(1000); // the price (CheckFreeJoinFanClubReq) arrives

            join(pop, screen, 1600L); // the balance the app has from the login (1500): short of the 1600 asked
            assertTrue("too little money: the recharge dialog", ProgramRun.waitFor(() -> ProgramRun.find(latest(),
                    screen.getString(R.string.intimacy_money_not_enough)) != null));
            ProgramRun.idle(500);
            assertFalse("nothing joined", profiles.fanClub(anchor).intimacy.containsKey(sam));

            ProgramRun.click(latest(), screen.getString(R.string.intimacy_dialog_cancel));
            profiles.fanClubPrice = 1200; // the price goes down; the entry shows the club again with it
            ProgramRun.click(pop, screen.getString(R.string.close)); // the intimacy pop covers the rank pop until closed
            ProgramRun.click(fragment.popStack.getCurrentWindow().getContentView(), "Intimacy");
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(pop, screen.getString(R.string.intimacy_join_price, 1200L)) != null));
            join(pop, screen, 1200L);
            assertTrue("the member is stored", ProgramRun.waitFor(() -> profiles.fanClub(anchor).intimacy.containsKey(sam)));
            assertEquals("the price is taken", 300L, money.balance(sam));
            assertTrue(ProgramRun.waitFor(() -> screen.getString(R.string.intimacy_fan_club_joined).contentEquals(status.getText())));
            assertEquals("the anchor's fan group lists sam", java.util.Collections.singletonList(sam), profiles.fanClub(anchor).ranked());

            screen.startActivity(new Intent(screen, NamePlateManagerActivity.class)); // no screen of the program opens the nameplate page (no intent to it in the tree)
            NamePlateManagerActivity plates = ProgramRun.next(NamePlateManagerActivity.class);
            View select = plates.findViewById(com.galmeto.meshow.R.id.select_checkbox);
            assertTrue("a fan club to wear", ProgramRun.waitFor(() -> select.isShown()));
            ProgramRun.click(plates.getWindow().getDecorView(), "Chosen club");
            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            PopupWindow before = app.getLatestPopupWindow();
            ProgramRun.tap(plates.findViewById(com.galmeto.meshow.R.id.select_ly));
            assertTrue("the club is offered", ProgramRun.waitFor(() -> app.getLatestPopupWindow() != before
                    && ProgramRun.find(app.getLatestPopupWindow().getContentView(), "Owl") != null));
            View list = app.getLatestPopupWindow().getContentView();
            ProgramRun.screen(list, "nameplate-select");
            ProgramRun.click(list, plates.getString(com.galmeto.meshow.R.string.kk_fans_nameplate_on));
            assertTrue("the worn nameplate is stored", ProgramRun.waitFor(() -> profiles.wornNameplates.containsKey(sam)));
            assertArrayEquals(new long[]{anchor, 1}, profiles.wornNameplates.get(sam));
        } finally {
            server.stop();
        }
    }

    /** Taps the pop's join button (showing the price) and confirms the price dialog. */
    private static void join(View pop, KKRoomActivity screen, long price) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        ProgramRun.click(pop, screen.getString(R.string.intimacy_join_price, price));
        assertTrue(ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        ProgramRun.click(latest(), screen.getString(R.string.intimacy_join));
    }

    private static View latest() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
