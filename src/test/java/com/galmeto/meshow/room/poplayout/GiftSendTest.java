package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Checkable;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.MoneyApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A logged-in viewer in a live room taps the gift entrance of the bottom line and the gift
 * panel opens; a gift sent goes out on the room socket (10010208), the stand-in takes its price
 * from the viewer's coins and the room gets the gift back; a gift the coins cannot pay is refused
 * and the room says the money is not enough.
 * The panel lists the room's gift catalog, and the gift that comes back shows in the room.
 * The bottom line's More holds the spending alert (VertConsumeAlertPop): off while the stand-in keeps
 * none; turned on at a picked amount, the stand-in keeps it and the alert shows it when opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {

    /** The bottom line's More, then its Spending alert: the alert's pop. */
    private static View openSpendingAlert(BaseMeshowVertFragment<?> fragment) throws InterruptedException {
        ProgramRun.tap(fragment.getView().findViewById(R.id.btn_action));
        ProgramRun.click(fragment.popStack.getCurrentWindow().getContentView(), fragment.getString(R.string.menu_close));
        assertTrue("the spending alert opens", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof VertConsumeAlertPop));
        return fragment.popStack.getCurrentWindow().getContentView();
    }

    @Test
    public void aViewerSendsAGift() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Viewer", "Evening songs", 1);
            Store.User anchor = roomEntry.anchor;
            Store.User viewer = roomEntry.viewer;
            Store.Room room = roomEntry.room;
            MoneyApi money = MoneyApi.of(server.store());
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            RoomApi.of(server.store()).addGift(1, "Hot", 1002, "Lollipop", 10);
            money.credit(viewer.userId, 150);
            KKRoomActivity screen = roomEntry.enter(1500);

            BaseMeshowVertFragment<?> fragment = roomEntry.fragment();

            // More: Spending alert, off; it is turned on at 2000 coins
            View alert = openSpendingAlert(fragment);
            assertTrue("off while the stand-in keeps none", ProgramRun.waitFor(() ->
                    !((Checkable) alert.findViewById(R.id.consume_alert_switch_button)).isChecked() && !alert.findViewById(R.id.consume_alert_container).isShown()));
            ProgramRun.tap(alert.findViewById(R.id.consume_alert_switch_button));
            assertTrue("the amounts show", ProgramRun.waitFor(() -> fragment.popStack.getCurrentWindow() != null
                    && fragment.popStack.getCurrentWindow().getContentView().findViewById(R.id.tv_money_2000) != null));
            View amounts = fragment.popStack.getCurrentWindow().getContentView();
            ProgramRun.screen(amounts, "spending-alert-amounts");
            ProgramRun.click(amounts, "2000 coins");
            ProgramRun.click(amounts, fragment.getString(R.string.confirm_btn));
            AccountApi account = AccountApi.of(server.store());
            assertTrue("the stand-in keeps it", ProgramRun.waitFor(() -> account.consumeAlerts.containsKey(viewer.userId)
                    && account.consumeAlerts.get(viewer.userId)[0] == 1 && account.consumeAlerts.get(viewer.userId)[1] == 2000));
            ProgramRun.back(alert.getRootView());
            View again = openSpendingAlert(fragment);
            assertTrue("opened again it shows on, at 2000 coins", ProgramRun.waitFor(() -> ((Checkable) again.findViewById(R.id.consume_alert_switch_button)).isChecked()
                    && ProgramRun.find(again, "2000" + fragment.getString(R.string.consume_alert_unit), true) != null));
            ProgramRun.screen(again, "spending-alert");
            ProgramRun.back(again.getRootView());
            assertTrue("the back key closes it", ProgramRun.waitFor(() -> !fragment.popStack.isCurrentShowing()));

            PopupWindow pop = GiftPanelSteps.openPanel(fragment);
            assertTrue("the gift panel opens", pop != null && pop.isShowing());
            assertNotNull("it is the gift panel", pop.getContentView().findViewById(R.id.gift_scroller));
            assertTrue("the panel lists the room's catalog", ProgramRun.waitFor(() ->
                    ProgramRun.find(pop.getContentView(), "Red rose") != null && ProgramRun.find(pop.getContentView(), "Lollipop") != null));
            String panel = ProgramRun.screen(pop.getContentView(), "gift-panel");
            assertTrue("its stock tabs read words, not their names: " + panel, panel.contains("[" + fragment.getString(R.string.gift_category_package) + "]")
                    && panel.contains("[" + fragment.getString(R.string.gift_category_product) + "]") && !panel.contains("OoO8") && !panel.contains("Oo0o08"));
            View backpack = ProgramRun.find(pop.getContentView(), fragment.getString(R.string.gift_category_package), true);
            assertEquals("the backpack tab has room for its word", 1, ((android.widget.TextView) backpack).getLineCount());

            GiftPanelSteps.sendGift(fragment, "Red rose");
            assertTrue("the gift goes out on the room socket", ProgramRun.waitFor(() -> !room.messages.isEmpty()));
            assertEquals(1001, room.messages.get(0).get("giftId").getAsInt());
            assertEquals(anchor.userId, room.messages.get(0).get("dUserId").getAsLong());
            assertEquals("the stand-in takes its price", 50, money.balance(viewer.userId));
            View combo = fragment.getView().findViewById(R.id.gift_combo_top);
            assertTrue("the gift shows in the room's combo line, from the viewer",
                    ProgramRun.waitFor(() -> ProgramRun.find(combo, "Viewer") != null));
            ProgramRun.screen(screen.getWindow().getDecorView(), "gift-sent");

            GiftPanelSteps.sendGift(fragment, "Red rose");   // 50 coins left: the next one is refused
            String notEnough = fragment.getString(R.string.kk_room_money_not_enough);
            assertTrue("the room says the money is not enough (20020111: the viewer's room asks in a dialog)",
                    ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                            && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), notEnough, true) != null));
            assertEquals("a gift the coins cannot pay is not sent", 1, room.messages.size());
            assertEquals(50, money.balance(viewer.userId));
        } finally {
            server.stop();
        }
    }
}
