package com.galmeto.meshow.room.UI.vert.mgr;

import static com.galmeto.meshow.room.UI.vert.mgr.PkTeams.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * PK props as a viewer sees them in a single PK. The rooms hear the props of the PK at its
 * start (10022014); when the anchor uses "Double up" the viewer sees it announced on the PK panel
 * (10022015) and its buff (10022016) doubles the viewer's next gift in the score; when the rival
 * uses "Half down" on this side, the two buffs together make a gift count one and a half times.
 */
@RunWith(RobolectricTestRunner.class)
public class PKPropsTest {

    @Test
    public void aViewerSeesThePropsOfASinglePkWeighTheScore() throws Exception {
        // The server must be stopped in every case, so the finally block below does it even when
        // an assertion fails.
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Vera", "PK night", 1);
            Store.User rival = server.store().addUser("rival", RoomEntry.PASSWORD, "Rhea");
            Store.Room rivalRoom = server.store().addRoom(rival.userId, "Rhea's room", 1);
            rivalRoom.live = true;
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            MoneyApi money = MoneyApi.of(server.store());
            // 250 coins pay for two 100-coin roses and leave 50, which the balance check at the
            // end relies on.
            money.credit(entry.viewer.userId, 250);
            KKRoomActivity screen = entry.enter(1500);
            BaseMeshowVertFragment<?> fragment = entry.fragment();
            View root = fragment.getView();
            PlaysApi plays = PlaysApi.of(server.store());

            PlaysApi.SinglePk pk = plays.startPk(entry.room.roomId, rivalRoom.roomId, 120);
            // Waiting for the panel and a starting score of 0 means later values are counted from
            // zero.
            assertTrue("the PK panel shows", ProgramRun.waitFor(() -> {
                View panel = root.findViewById(R.id.single_pk_info_view);
                return panel != null && panel.isShown() && "0".equals(text(panel, R.id.O〇〇o0O));
            }));
            // Looked up again because the lambda's local is out of scope; the same view serves
            // every later check.
            View panel = root.findViewById(R.id.single_pk_info_view);

            assertTrue(plays.usePkProp(pk, entry.room.roomId, 1));
            String ownSide = screen.getString(R.string.〇〇O8〇8〇〇〇);
            // The expected announcement is built from the program's own string resources, so the
            // check does not depend on the wording of one language.
            assertTrue("the anchor's prop is announced for this side", ProgramRun.waitFor(() ->
                    panel.findViewById(R.id.o〇80O).isShown()
                            && screen.getString(R.string.o8O808o8O, ownSide, "Double up").equals(text(panel, R.id.〇8o0O0))));
            assertEquals(screen.getString(R.string.oO0o88o0O, 100), text(panel, R.id.〇〇o〇008oO));

            GiftPanelSteps.sendGift(fragment, "Red rose");
            assertTrue("the doubled gift counts 200", ProgramRun.waitFor(() -> "200".equals(text(panel, R.id.O〇〇o0O))));
            assertEquals(200, pk.totalA);

            assertTrue(plays.usePkProp(pk, rivalRoom.roomId, 2));
            assertTrue("the rival's cut is announced", ProgramRun.waitFor(() ->
                    String.valueOf(text(panel, R.id.〇8o0O0)).contains("Half down")));
            GiftPanelSteps.sendGift(fragment, "Red rose");
            // With both buffs a 100-coin rose counts 150, so 200 + 150 = 350.
            assertTrue("with both props a gift counts 150", ProgramRun.waitFor(() -> "350".equals(text(panel, R.id.O〇〇o0O))));
            assertEquals("the rival's score is untouched", "0", text(panel, R.id.O0〇〇O88Oo));
            // 250 - 2 × 100 = 50: the props change the score but not the price.
            assertEquals("the viewer paid the gifts' price only", 50, money.balance(entry.viewer.userId));
            ProgramRun.screen(screen.getWindow().getDecorView(), "pk-props");
        } finally {
            server.stop();
        }
    }
}
