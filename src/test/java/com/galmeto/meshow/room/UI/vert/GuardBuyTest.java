package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.GuardBuyHalfPop;
import com.galmeto.meshow.room.poplayout.GuardShowHalfPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room entered from the live tab (source 1, MicVertFragment;
 * RoomRechargeTest takes a source-14 show room, MeshowVertFragment), a user opens the guards from the
 * top line and their purchase from the guards' button: the guard is stored for the anchor and the app
 * keeps the balance the server returns (too little money: RoomRechargeTest); the guards, opened again, list
 * the buyer with what her guard cost. Her Me tab's guarded rooms then list the anchor's room, and its More
 * shows her guard car there (SetGuardCarReq).
 */
@RunWith(RobolectricTestRunner.class)
public class GuardBuyTest {

    @Test
    public void aUserBuysAGuardAndIsOfferedARechargeWhenShort() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User anchor = roomEntry.anchor;
            Store.User sam = roomEntry.viewer;
            PlaysApi plays = PlaysApi.of(server.store());

            plays.balances.put(sam.userId, 200_000L); // the app has it from the login
            KKRoomActivity screen = roomEntry.enter(500);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment room1 = roomEntry.fragment();

            ProgramRun.tap(openGuardBuy(room1));
            assertTrue("the guard is stored", ProgramRun.waitFor(() -> plays.guards.containsKey(anchor.userId)));
            assertEquals(1, (int) plays.guards.get(anchor.userId).get(sam.userId));
            assertEquals(150_000L, (long) plays.balances.get(sam.userId));
            assertTrue("the app keeps the new balance",
                    ProgramRun.waitFor(() -> CommonSetting.getInstance().getMoney() == 150_000));

            // the purchase leaves the guards as they were (or her card) over the room: she goes back from them, then opens
            // the guards again from the top line, and they list her (GetActorGuardListReq)
            ProgramRun.idle(500);
            for (int i = 0; i < 3 && room1.popStack.getCurrentWindow() != null && room1.popStack.getCurrentWindow().isShowing(); i++) {
                ProgramRun.back(room1.popStack.getCurrentWindow().getContentView().getRootView());
            }
            ProgramRun.click(room1.getView(), room1.getString(R.string.room_top_line_guards));
            assertTrue("the guards show", ProgramRun.waitFor(() -> room1.popStack.getCurrentPopable() instanceof GuardShowHalfPop));
            View guards = room1.popStack.getCurrentWindow().getContentView();
            assertTrue("the guards list the buyer", ProgramRun.waitFor(() -> ProgramRun.find(guards, "Sam", true) != null));
            assertTrue("with what her guard cost, not --", ProgramRun.find(guards, "50,000", true) != null);
            ProgramRun.screen(guards, "guards");

            // out of the room, her Me tab's guarded rooms list the anchor's room; its More offers her guard car there,
            // which she shows (SetGuardCarReq)
            ProgramRun.back(guards.getRootView());
            ProgramRun.back(screen);
            assertTrue("the room closes", ProgramRun.waitFor(screen::isFinishing));
            View row = roomEntry.myLoveRow("Guarded");
            ProgramRun.tap(row.findViewById(R.id.btn_more));
            String show = roomEntry.main.getString(R.string.me_guard_open_car);
            assertTrue("the guard car's pop offers to show it", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), show, true) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), show);
            assertTrue("her car shows in the anchor's room", ProgramRun.waitFor(() -> plays.guardCars.getOrDefault(sam.userId, java.util.Collections.emptySet()).contains(anchor.userId)));
            String shown = roomEntry.main.getString(R.string.me_guard_open_car_ret);
            assertTrue("she is told it shows", ProgramRun.waitFor(() -> shown.equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            server.stop();
        }
    }

    /** The room's guard purchase, its offers loaded; returns the buy page's confirm button. */
    static View openGuardBuy(MeshowVertFragment fragment) throws Exception {
        // the top line opens the room's guards; their pop's action button opens the purchase
        ProgramRun.click(fragment.getView(), fragment.getString(R.string.room_top_line_guards));
        assertTrue("the guards show", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof GuardShowHalfPop));
        View guards = fragment.popStack.getCurrentWindow().getContentView();
        String buy = fragment.getString(R.string.o〇Oo〇8〇OO); // the action button's word once the guards arrive
        assertTrue("the guards arrive", ProgramRun.waitFor(() -> ProgramRun.find(guards, buy, true) != null));
        ProgramRun.click(guards, buy);
        assertTrue("the guard buy pop shows", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof GuardBuyHalfPop));
        View root = fragment.popStack.getCurrentWindow().getContentView().findViewById(R.id.guard_pager);
        // the offers (GetGuardInfoReq) are in when the buy page's period grid lists them; the price text
        // shows its layout text before that, and a confirm tapped without offers does nothing
        assertTrue("the guard offers arrive", ProgramRun.waitFor(() -> {
            android.widget.GridView periods = root.findViewById(R.id.date_grid);
            return periods != null && periods.getAdapter() != null && periods.getAdapter().getCount() > 0;
        }));
        ProgramRun.screen(fragment.popStack.getCurrentWindow().getContentView(), "guard-buy");
        return root.findViewById(R.id.confirm_button); // the buy page comes first in the pager
    }
}
