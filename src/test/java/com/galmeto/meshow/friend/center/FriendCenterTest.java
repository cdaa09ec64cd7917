package com.galmeto.meshow.friend.center;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.friend.freecard.FreeCardMembersActivity;
import com.galmeto.meshow.friend.mycards.MyOpenedCardsActivity;
import com.galmeto.meshow.friend.myconsume.MyConsumeRecordActivity;
import com.galmeto.meshow.friend.setting.ChargeSettingActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The friend centre (a home banner links to KKComp://app/friendCenter, as links from the server open it)
 * shows the user's friend info; its call charge entry opens the charge settings, where the user
 * picks a new voice call fee. The stand-in keeps it: a caller's call entry shows the new price. Two more
 * banners link to her opened chat-freely cards and her consumption record, which hold none.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCenterTest {

    @Test
    public void aUserSetsHerVoiceCallFeeInTheFriendCentre() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            server.store().addBanner(19, "Friend centre", "", "KKComp://app/friendCenter", 0);
            server.store().addBanner(19, "My chat-freely cards", "", "KKComp://app/myOpenedCards", 0);
            server.store().addBanner(19, "Consumption record", "", "KKComp://app/myConsumeRecord", 0);
            MoneyApi.of(server.store()).earnKGold(amy.userId, 470, "Bob");
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            ProgramRun.tapBanner(main, 0);
            FriendCenterActivity center = next(FriendCenterActivity.class);
            String kgold = center.getString(R.string.kk_friend_kgold_value, "470");
            assertTrue("the centre shows the account's K-gold", waitFor(() -> ProgramRun.find(center.getWindow().getDecorView(), kgold, true) != null));
            screen(center.getWindow().getDecorView(), "friend-centre");
            ProgramRun.tap(center.findViewById(R.id.top_free_card_v));
            FreeCardMembersActivity cards = next(FreeCardMembersActivity.class);
            String none = cards.getString(R.string.kk_friend_no_card);
            assertTrue("no chat-freely card is open", waitFor(() -> ProgramRun.find(cards.getWindow().getDecorView(), none, true) != null));
            ProgramRun.back(cards);
            ProgramRun.click(center.getWindow().getDecorView(), "Call fees");

            ChargeSettingActivity charges = next(ChargeSettingActivity.class);
            RecyclerView rows = charges.findViewById(R.id.charge_rv);
            assertTrue("the voice and video rows", waitFor(() -> rows.getAdapter().getItemCount() == 2));
            clickItem(rows, 0);
            // the fee steps of the voice call: 10, 20, 30 per minute; the second is picked
            RecyclerView fees = waitForFeeList();
            screen(fees.getRootView(), "fee-choice");
            clickItem(fees, 1);

            assertTrue("the stand-in keeps the new fee", waitFor(() -> entryInfo(server, amy).contains("\"voicePriceDesc\":\"20/min\"")));
            assertTrue("the settings show it", waitFor(() -> ProgramRun.find(charges.getWindow().getDecorView(), "20秀币/分钟") != null));
            screen(charges.getWindow().getDecorView(), "charge-settings");
            ProgramRun.back(charges);
            ProgramRun.back(center);

            // her opened chat-freely cards and her consumption record: she opened no card, and the stand-in's users pay for no
            // friend service (a note beyond the free ones is refused), so each shows its empty text
            ProgramRun.tapBanner(main, 1);
            MyOpenedCardsActivity opened = next(MyOpenedCardsActivity.class);
            showsOnly(opened, opened.getString(R.string.kk_my_card_empty), "My chat-freely cards");
            ProgramRun.back(opened);
            ProgramRun.tapBanner(main, 2);
            MyConsumeRecordActivity spent = next(MyConsumeRecordActivity.class);
            showsOnly(spent, spent.getString(R.string.kk_consume_no_record), "Consumption record");
        } finally {
            server.stop();
        }
    }

    /** The page reads its title and, holding none, its empty text. */
    private static void showsOnly(Activity page, String empty, String title) throws Exception {
        assertTrue("it holds none", waitFor(() -> ProgramRun.find(page.getWindow().getDecorView(), empty, true) != null));
        String shown = screen(page.getWindow().getDecorView(), page.getClass().getSimpleName());
        assertTrue("its title reads words: " + shown, shown.contains("[" + title + "]"));
    }

    /** The fee choice, a bottom pop-up (its own dialog window). */
    private static RecyclerView waitForFeeList() throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        assertTrue("the fee choice opens", waitFor(() -> {
            android.app.Dialog pop = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            list[0] = pop == null ? null : pop.getWindow().getDecorView().findViewById(R.id.fee_rcv);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 3;
        }));
        return list[0];
    }

    private static void clickItem(RecyclerView list, int position) throws InterruptedException {
        for (int i = 0; i < 10 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            ProgramRun.drag(list, -list.getHeight() / 2f); // a finger's drag up the list until the row shows
        }
        assertTrue("the row is laid out", waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        ProgramRun.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** What a caller of the user gets from the stand-in's call entry path. */
    private static String entryInfo(StandInServer server, Store.User callee) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort()
                    + "/friend/private/letter/entry/info?toUserId=" + callee.userId).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return String.valueOf(e);
        }
    }
}
