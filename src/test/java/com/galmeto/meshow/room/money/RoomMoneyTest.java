package com.galmeto.meshow.room.money;

import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.MoneyApi;
import standin.server.RoomApi;
import standin.server.StandInServer;

/**
 * Money in the room. A change of the viewer's coins outside the room's socket (a spend that
 * the stand-in books: a bet, a draw, a fan group join, a barrage) reaches the room at once: the stand-in tells it on the room socket.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMoneyTest {

    @Test
    public void theRoomKeepsTheCoinsTheAccountHolds() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Viewer", "Evening songs", 1);
            MoneyApi money = MoneyApi.of(server.store());
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            money.credit(roomEntry.viewer.userId, 250);
            roomEntry.enter(1500);
            BaseMeshowVertFragment<?> fragment = roomEntry.fragment();

            ProgramRun.tap(fragment.getView().findViewById(R.id.gift_icon)); // the gift panel shows the coins
            PopupWindow first = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            TextView before = first.getContentView().findViewById(R.id.balance_text);
            assertTrue("the gift panel shows the coins", ProgramRun.waitFor(() -> "250".contentEquals(before.getText())));

            money.credit(roomEntry.viewer.userId, -200); // the account pays 200 outside the room (the stand-in tells the room)
            // the room keeps the account's coins (MoneyUpdateParser); the open panel does not redraw its balance text on
            // it (VertRoomGiftPop.refreshGiftList only shows its tip), so the kept coins are read
            assertTrue("the room keeps the new balance", ProgramRun.waitFor(() -> CommonSetting.getInstance().getMoney() == 50));
        } finally {
            server.stop();
        }
    }
}
