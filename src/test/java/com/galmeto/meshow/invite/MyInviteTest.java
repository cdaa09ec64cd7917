/*
 * Drives the inviter's flow through the app against a StandInServer: the test seeds users, a room,
 * a gift, two recommender bindings, invite incomes and two home banners on the server, logs in,
 * binds a bank card, then walks the invites page, an invited anchor's task page, the income
 * detail, a withdrawal and its record. It then switches the same phone to a viewer account and
 * checks that Withdraw only shows a notice. The private helpers find views by exact visible text
 * or find the first visible list, so assertions only pass on what is actually on screen.
 */
package com.galmeto.meshow.invite;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.payee.bindBankCard.BindBankCardActivity;
import com.galmeto.meshow.payee.cash.WithdrawCashActivity;
import com.galmeto.meshow.payee.cash.WithdrawCashResultActivity;
import com.galmeto.meshow.payee.payee.BindBankCardTest;
import com.galmeto.meshow.payee.payee.PayeeActivity;
import com.galmeto.meshow.payee.payeeRecord.PayeeRecordActivity;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountApi;
import standin.server.FeedApi;
import standin.server.MoneyApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The inviter's side: a user opens her invites (a home banner links to app/myInvite). Two friends bound
 * her as recommender, one of them an anchor: the anchors tab lists only the anchor, the tab of all
 * invited users lists both (and not a user invited by nobody), and each tab title carries its count.
 * A viewer's Withdraw (the viewers' banner links My invites without isActor) shows only a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInviteTest {

    @Test
    public void anInviterSeesTheFriendsAndAnchorsSheInvited() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            Store.User carol = server.store().addUser("carol", "secret", "Carol");
            Store.User dan = server.store().addUser("dan", "secret", "Dan");
            Store.Room stage = server.store().addRoom(carol.userId, "Carol sings", 1);
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            MoneyApi.of(server.store()).credit(dan.userId, 300);
            // The gift runs over the room socket as the app would send it; the guest stays open
            // until a message with that tag comes back, so the 300 coins are booked before the
            // task page reads them, and the try block closes the socket afterwards.
            try (RoomSocketGuest fan = new RoomSocketGuest(server, dan, stage.roomId)) { // Dan's app, in Carol's room, gives her 3 roses
                fan.sendGift(1001, 3, carol.userId);
                assertTrue(waitFor(() -> fan.heard.stream().anyMatch(m -> m.has("MsgTag") && m.get("MsgTag").getAsInt() == 10010208)));
            }
            FeedApi feed = FeedApi.of(server.store());
            feed.bindLeader(bob.userId, amy.userId);
            feed.bindLeader(carol.userId, amy.userId);
            // Incomes are stored in thousandths and shown with two decimals: 312500 shows as
            // 312.50, 2000 as 2.00, 330750 as 330.75.
            feed.inviteIncomes.put(amy.userId, new long[]{312500, 2000, 330750});
            // Banner order matters: tapBanner index 0 is this anchor link with isActor=true, and
            // index 1 is the viewers' link added next.
            server.store().addBanner(19, "My invites", "", "KKComp://app/myInvite?isActor=true", 0);
            server.store().addBanner(19, "Invite friends", "", "KKComp://app/myInvite", 0); // the viewers' link: no isActor
            // The real name and phone are put on the server before startAs, so they are already
            // there when the app asks during card binding.
            AccountApi.of(server.store()).realNames.put(amy.userId, new String[]{"Amy Li", "110101199001011234"});
            AccountApi.of(server.store()).phones.put(amy.userId, "13800000000");
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            // The card is bound first because the withdrawal below needs it; the record later
            // shows that card as "MerchantsBank 0123".
            bindBankCard(main, () -> MoneyApi.of(server.store()).bankCard(amy.userId) != null);
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_live));

            ProgramRun.tapBanner(main, 0);
            MyInviteActivity invites = next(MyInviteActivity.class);
            View root = invites.getWindow().getDecorView();
            TextView anchorsTab = root.findViewById(R.id.left_title);
            TextView allTab = root.findViewById(R.id.right_title);
            assertTrue("the anchors tab lists the invited anchor", waitFor(() -> shown(root, "Carol")));
            assertFalse("a friend without a room is no anchor", shown(root, "Bob"));
            // The title carries its count after a space, so " 1" also keeps "11" from matching.
            assertTrue("the anchors tab counts one", waitFor(() -> anchorsTab.getText().toString().endsWith(" 1")));
            assertTrue("the tab of all invited users counts two", waitFor(() -> allTab.getText().toString().endsWith(" 2")));
            screen(root, "my-invite-anchors");
            assertTrue("the header shows the income outline", waitFor(() -> shown(root, "312.50") && shown(root, "2.00") && shown(root, "330.75")));

            // Carol's row opens her invite task: the stand-in counts Dan's roses (300 coins) and no live time (she is not live)
            ProgramRun.click(root, "Carol");
            InviteActorActivity task = next(InviteActorActivity.class);
            View taskRoot = task.getWindow().getDecorView();
            // 300 is Dan's 3 roses at 100 coins each, set up above.
            assertTrue("her gifts' worth against the target", waitFor(() -> shown(taskRoot, "300") && shown(taskRoot, "/50,000 coins")));
            // Carol's room is never set live, so her minutes stay at 0 of 90.
            assertTrue("no minutes live of 90", shown(taskRoot, "0") && shown(taskRoot, "/90 min") && shown(taskRoot, "Not completed"));
            assertTrue("she invited no anchor", waitFor(() -> shown(taskRoot, "Anchors invited: 0") && shown(taskRoot, "No invited anchors yet")));
            screen(taskRoot, "invited-anchor-task");
            ProgramRun.back(task);

            // The invites page stays open underneath the task page, so root and allTab still point
            // at it after back.
            ProgramRun.tap(allTab);
            assertTrue("the first invited user is listed", waitFor(() -> shown(root, "Bob")));
            screen(root, "my-invite-all");
            RecyclerView list = shownList(root);
            // Each poll of waitFor drags half a list height up again, so Carol's row is reached
            // however far down it lies.
            assertTrue("the second invited user is listed", waitFor(() -> {
                ProgramRun.drag(list, -list.getHeight() / 2f); // a finger's drag up the list
                return shown(root, "Carol");
            }));
            assertFalse("users invited by nobody are not", shown(root, "Dan"));

            ProgramRun.tap(root.findViewById(R.id.detail_layout));
            InviteDetailActivity detail = next(InviteDetailActivity.class);
            TextView month = detail.findViewById(R.id.month_income_text);
            // this month's detail holds the one day the stand-in has income for, yesterday (2.00), when it is of this month
            String income = java.time.LocalDate.now().minusDays(1).getMonth() == java.time.LocalDate.now().getMonth() ? "2.00" : "0.00";
            // On the first of a month, yesterday falls in the previous month, so this month's
            // total is expected to be 0.00 rather than 2.00.
            assertTrue("the month's income", waitFor(() -> month.getText().toString().endsWith(income)));
            screen(detail.getWindow().getDecorView(), "invite-income-detail");
            ProgramRun.back(detail);

            // She withdraws 300 of her 312.50: the result shows it, and the withdraw page's record lists it
            ProgramRun.tap(root.findViewById(R.id.withdraw_text));
            WithdrawCashActivity cash = next(WithdrawCashActivity.class);
            assertTrue("the form offers her balance", shown(cash.getWindow().getDecorView(), cash.getString(R.string.kk_payee_cash_amount, "312.50")));
            ((EditText) cash.findViewById(R.id.edit_withdraw_amount)).setText("300");
            screen(cash.getWindow().getDecorView(), "withdraw-form");
            ProgramRun.tap(cash.findViewById(R.id.btn_ok));
            WithdrawCashResultActivity result = next(WithdrawCashResultActivity.class);
            assertTrue("the result shows the amount", shown(result.getWindow().getDecorView(), "300"));
            screen(result.getWindow().getDecorView(), "invite-withdraw-result");
            // 312.50 minus 300 leaves 12.50, which is 12500 in the stored thousandths.
            assertEquals("the amount is taken from her invite balance", 12500, feed.inviteIncomes.get(amy.userId)[0]);
            ProgramRun.tap(result.findViewById(R.id.btn_ok));
            ProgramRun.tap(root.findViewById(R.id.withdraw_text));
            WithdrawCashActivity again = next(WithdrawCashActivity.class);
            ProgramRun.tap(again.findViewById(R.id.tv_record));
            PayeeRecordActivity record = next(PayeeRecordActivity.class);
            View recordRoot = record.getWindow().getDecorView();
            // The record formats the amount with two decimals, so "300" is checked here as
            // "300.00".
            assertTrue("the record lists the withdrawal", waitFor(() -> shown(recordRoot, "300.00") && shown(recordRoot, "MerchantsBank 0123")));
            screen(recordRoot, "withdraw-record");

            // Bob, a viewer, on the same phone: the viewers' banner opens his invites, where Withdraw only tells him why not
            for (android.app.Activity open : new android.app.Activity[]{record, again, cash, invites}) {
                // Pages are closed top down, and any page already finishing is skipped so back is
                // never sent to it twice.
                if (!open.isFinishing()) ProgramRun.back(open);
            }
            // The same MainActivity is reused, so the Live tab and its banners are reloaded for
            // the viewer account.
            ProgramRun.switchAccount(server, main, "bob", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_live));
            ProgramRun.tapBanner(main, 1);
            MyInviteActivity bobs = next(MyInviteActivity.class);
            ProgramRun.tap(bobs.findViewById(R.id.withdraw_text));
            // Withdraw on a page opened without isActor shows a dialog instead of starting
            // WithdrawCashActivity, so the latest dialog is the notice.
            android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            View noticeRoot = notice.getWindow().getDecorView();
            assertTrue("a viewer's Withdraw shows the notice", notice.isShowing() && shown(noticeRoot, "Only anchors can withdraw invite income"));
            screen(noticeRoot, "withdraw-viewer-notice");
            ProgramRun.click(noticeRoot, "OK");
            assertFalse("OK closes the notice", notice.isShowing());
        } finally {
            server.stop();
        }
    }

    /** Me > Settings > the payee page > Bind bank card: she binds her card, as a withdrawal needs. */
    private static void bindBankCard(MainActivity main, java.util.function.BooleanSupplier bound) throws Exception {
        // Path: Me tab, Settings, the user_verify entry that opens PayeeActivity, then the shared
        // binding steps of BindBankCardTest; the supplier confirms the card on the server rather
        // than on screen.
        ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
        assertTrue(waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "Settings", true) != null));
        ProgramRun.click(main.getWindow().getDecorView(), "Settings");
        SettingActivity settings = next(SettingActivity.class);
        ProgramRun.click(settings.getWindow().getDecorView(), settings.getString(R.string.user_verify));
        PayeeActivity payee = next(PayeeActivity.class);
        // The payee root must be visible before binding, as its content arrives asynchronously.
        assertTrue(waitFor(() -> payee.findViewById(R.id.kk_payee_root).isShown()));
        BindBankCardActivity bind = BindBankCardTest.bindBankCard(payee);
        assertTrue("the card is bound", waitFor(bound));
        // Back is sent to the pages from the top down, leaving MainActivity in front for the tab
        // clicks that follow.
        for (android.app.Activity open : new android.app.Activity[]{bind, payee, settings}) {
            if (!open.isFinishing()) ProgramRun.back(open);
        }
    }

    /**
     * Depth-first search for a visible TextView whose whole text equals the given string; a
     * substring does not count, so "Anchors invited: 0" has to match the full label, and hidden
     * views never match.
     */
    private static boolean shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shown(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Returns the first visible RecyclerView in depth-first order, or null if none is visible;
     * hidden lists, such as the other tab's, are passed over so the drag reaches the list on
     * screen.
     */
    private static RecyclerView shownList(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = shownList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
