/*
 * Runs one Robolectric scenario against a StandInServer, in which a viewer sends a delayed red
 * packet from the gift panel's tab and then the same app switches accounts to a second user who
 * joins the packet and collects it. After each UI step the test reads the server's shared store
 * (MoneyApi balances, PlaysApi.delayedRedPackets and the packet's joined set) to confirm the step
 * took effect. The order matters: the packet must be kept before Ann enters the room, so the room
 * can show its countdown. The server is stopped in finally, so a failed assertion still shuts it
 * down.
 */
package com.galmeto.meshow.room.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.account.ChangeAccountActivity;
import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.UI.vert.mgr.DelayedRedPacketTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The gift panel of a room offers the red packet tab (the stand-in's catalogue marked as red
 * packet, extendTypes 2); from it a viewer opens the send pop (RoomSendBonusPop) and sends a packet
 * of 3,000 coins in 2 shares: the stand-in takes it from the viewer's balance and tells the room
 * (10041011). Then Sam leaves the room and Ann logs in on the phone (Me, settings, switch account),
 * enters the room, opens the packet from its countdown and the room's list, joins it and, when it
 * opens, sees her win in the packet's pop, paid into her coins.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTabTest {

    @Test
    public void aViewerSendsARedPacketFromTheGiftPanelAndAnotherWinsIt() throws Exception {
        // MoneyApi, PlaysApi and RoomApi below are all built on this server's store, so what the
        // app does through the server shows up in them.
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User ann = server.store().addUser("ann", RoomEntry.PASSWORD, "Ann");
            MoneyApi money = MoneyApi.of(server.store());
            // The viewer is credited 5,000 so that, after the 3,000 packet, the balance checked
            // later is 5,000 − 3,000 = 2,000.
            money.credit(roomEntry.viewer.userId, 5000);
            PlaysApi plays = PlaysApi.of(server.store());
            plays.delayedOpenMillis = 45_000; // a packet sent with the server's delay opens in 45 s: time for Ann to come in
            roomEntry.enter(1500);
            BaseMeshowVertFragment<?> fragment = roomEntry.fragment();

            ProgramRun.tap(fragment.getView().findViewById(R.id.gift_icon));
            // The latest popup window is taken as the gift panel, so no other popup may open
            // between the tap and this line.
            PopupWindow panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View content = panel.getContentView();
            // The tab's label comes from the server's RoomApi rather than a literal, so the click
            // follows whatever name the catalogue gives the red packet tab.
            String tab = RoomApi.of(server.store()).redPacketTabName;
            assertTrue("the panel holds the red packet tab", ProgramRun.waitFor(() -> ProgramRun.find(content, tab, true) != null));
            ProgramRun.click(content, tab);
            ProgramRun.screen(content, "red-packet-tab");
            ProgramRun.click(content, fragment.getString(R.string.gift_send));

            // A one-element array lets the polling lambda hand the found pop back to the steps
            // that follow, since a lambda cannot assign a local variable.
            View[] pop = new View[1];
            // The pop is polled until the count field's hint contains a "~"; the test takes that
            // as the config being bound, and before then the hint may be null or lack it.
            assertTrue("the send pop shows, bound to the config", ProgramRun.waitFor(() -> {
                PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                pop[0] = p != null && p.isShowing() ? p.getContentView() : null;
                View count = pop[0] == null ? null : pop[0].findViewById(R.id.count_input);
                return count instanceof EditText && ((EditText) count).getHint() != null && ((EditText) count).getHint().toString().contains("~");
            }));
            ProgramRun.screen(pop[0], "send-red-packet");
            ((EditText) pop[0].findViewById(R.id.amount_input)).setText("3000"); // typed
            ((EditText) pop[0].findViewById(R.id.count_input)).setText("2");
            // The send button is found by its visible text, so that text has to match the label
            // exactly for the click to land.
            ProgramRun.click(pop[0], "Send, opens in 45 s");

            // Exactly one kept packet is required, so get(0) below is the packet just sent.
            assertTrue("the stand-in keeps the packet", ProgramRun.waitFor(() -> plays.delayedRedPackets.size() == 1));
            PlaysApi.DelayedRedPacket packet = plays.delayedRedPackets.get(0);
            assertEquals(roomEntry.viewer.userId, packet.senderId);
            assertEquals(roomEntry.room.roomId, packet.roomId);
            assertEquals(3000, packet.amount);
            assertEquals(2, packet.count);
            assertEquals("paid from the viewer's balance", 2000, money.balance(roomEntry.viewer.userId));

            // Ann takes the phone: Sam leaves the room, Ann logs in (Me, settings, switch account, add) and enters the room
            ProgramRun.back(roomEntry.screen);
            // Back finishes the room screen; the account switch then starts from the main
            // activity's home view.
            assertTrue("Sam leaves the room", ProgramRun.waitFor(roomEntry.screen::isFinishing));
            View home = roomEntry.main.getWindow().getDecorView();
            ProgramRun.click(home, roomEntry.main.getString(R.string.kk_navigation_tab_me));
            assertTrue("the Me tab shows", ProgramRun.waitFor(() -> ProgramRun.find(home, "Settings", true) != null));
            ProgramRun.click(home, "Settings");
            // Each screen on the login path is picked up with ProgramRun.next as it opens, so
            // these steps must follow the order the app opens them.
            SettingActivity settings = ProgramRun.next(SettingActivity.class);
            ProgramRun.click(settings.getWindow().getDecorView(), "Change account");
            ProgramRun.click(ProgramRun.next(ChangeAccountActivity.class).getWindow().getDecorView(), "Add account");
            UserLogin login = ProgramRun.next(UserLogin.class);
            ProgramRun.tap(login.findViewById(R.id.agree));
            ProgramRun.click(login.getWindow().getDecorView(), "Account");
            StartKKLogin kk = ProgramRun.next(StartKKLogin.class);
            ((EditText) kk.findViewById(R.id.edit_phone)).setText("ann"); // typed
            ((EditText) kk.findViewById(R.id.edit_verify_code)).setText(RoomEntry.PASSWORD);
            // The phone field holds the login name "ann" and the code field holds
            // RoomEntry.PASSWORD, the password Ann was registered with above.
            ProgramRun.click(kk.getWindow().getDecorView(), "Log in");
            // Login counts as done only when the server has given Ann a token and CommonSetting
            // holds that same token, so the app now acts as Ann.
            assertTrue("Ann is logged in", ProgramRun.waitFor(() -> ann.token != null && ann.token.equals(CommonSetting.getInstance().getToken())));
            // The login screen must finish and the reminder must show before the reminder can be
            // tapped away.
            assertTrue(ProgramRun.waitFor(() -> kk.isFinishing() && ProgramRun.reminderShows()));
            ProgramRun.tapReminderAway(); // the login's teenager mode reminder
            ProgramRun.back(settings);
            ProgramRun.click(home, roomEntry.main.getString(R.string.kk_navigation_tab_live));
            assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Anchor", true) != null
                    && ProgramRun.onItsPage(ProgramRun.find(home, "Anchor", true))));
            ProgramRun.click(home, "Anchor");
            ProgramRun.next(KKRoomActivity.class);
            // Ann's id among the room's members is the server-side evidence that she entered.
            assertTrue("Ann is seated", ProgramRun.waitFor(() -> roomEntry.room.members.contains(ann.userId)));
            // The countdown is polled with a 15,000 ms limit, well inside the 45 s before the
            // packet opens.
            assertTrue("the room shows the packet's countdown", DelayedRedPacketTest.inRealTime(() -> DelayedRedPacketTest.shown(R.id.delay_time_text) != null, 15_000));
            ProgramRun.tap(DelayedRedPacketTest.shown(R.id.delay_time_text));
            assertTrue("the room's delayed packets are listed", ProgramRun.waitFor(() -> DelayedRedPacketTest.shown(R.id.action_button) != null));
            // The action button's parent is taken as the list row, so the sender's name and the
            // Open button are searched only within that row.
            View row = (View) DelayedRedPacketTest.shown(R.id.action_button).getParent();
            assertTrue("with the sender", ProgramRun.find(row, "Sam") != null);
            ProgramRun.click(row, "Open");
            assertTrue("the packet's pop shows it to join", ProgramRun.waitFor(() -> DelayedRedPacketTest.shown(R.id.bonus_join_btn) != null));
            // The root view of the amount text is the packet's pop, so the screenshot and the Join
            // click act on the whole pop.
            ProgramRun.screen(DelayedRedPacketTest.shown(R.id.bonus_amount).getRootView(), "tab-packet-join");
            ProgramRun.click(DelayedRedPacketTest.shown(R.id.bonus_amount).getRootView(), "Join");
            assertTrue("Ann's join is stored", ProgramRun.waitFor(() -> packet.joined.contains(ann.userId)));
            assertTrue("the pop waits for the open", ProgramRun.waitFor(() -> DelayedRedPacketTest.shown(R.id.bonus_waiting_time) != null));
            // The wait ends once the clock passes the packet's openTime; its 90,000 ms limit
            // covers the 45 s delay set above.
            assertTrue("the stand-in opens the packet", DelayedRedPacketTest.inRealTime(() -> System.currentTimeMillis() > packet.openTime, 90_000));
            assertTrue("then the pop shows Ann's win", DelayedRedPacketTest.ahead(() -> {
                View win = DelayedRedPacketTest.shown(R.id.bonus_win_amount);
                // The expected text is 3000 run through Util.formatNumberWithCommas, so it matches
                // however the pop formats the whole amount.
                return win != null && ((TextView) win).getText().toString().equals(Util.formatNumberWithCommas(3000));
            }));
            ProgramRun.screen(DelayedRedPacketTest.shown(R.id.bonus_win_amount).getRootView(), "tab-packet-won");
            // Ann is never credited in this test, so a balance of 3,000 means she got the full
            // packet even though it was sent in 2 shares.
            assertEquals("the one who joined takes the whole packet", 3000, money.balance(ann.userId));
        } finally {
            server.stop();
        }
    }
}
