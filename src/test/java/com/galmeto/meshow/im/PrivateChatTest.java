package com.galmeto.meshow.im;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.HomeApi;
import standin.server.MoneyApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A logged-in user opens the chat with another user from the Messages tab's row. An empty
 * text is refused; a typed text, sent with the keyboard's send key, goes through the server's letter
 * check to the IM and into Bob's conversation; Bob's answer appears; a quick reply that she saves in
 * the quick reply sheet is sent with one tap; the chat's gift
 * button, which the published config turns on, opens the panel of the server's gifts, and a gift sent from it
 * is paid on the server and reaches Bob; a picture picked with the chat's picture button reaches him too and
 * is listed in her chat, as is the one he sends back. The chat's chat-freely card button offers a card with
 * Bob at the stand-in's price; she opens it from her balance and sees it held.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @Test
    public void aUserChatsWithAnotherUser() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            HomeApi.of(server.store()).appConfig.addProperty("kk_switch", 1L << 8); // the chat's gifts (MeshowAppConfig.SwitchIndex.ImGiftEnable)
            MoneyApi money = MoneyApi.of(server.store());
            money.credit(amy.userId, 250);
            String amyId = "bang_" + amy.userId, bobId = "bang_" + bob.userId;
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            assertTrue("the program logs in to the IM", waitFor(() -> amyId.equals(V2TIMManager.getInstance().getLoginUser())));

            LocalIMStore.get().sendFrom(bobId, V2TIMManager.getMessageManager().createTextMessage("Hi Amy"), amyId);
            View tabs = main.getWindow().getDecorView();
            ProgramRun.click(tabs, main.getString(R.string.kk_navigation_tab_news));
            ProgramRun.idle(500);
            RecyclerView list = tabs.findViewById(R.id.recycler_view);
            assertTrue("Bob's chat is listed after the notices", waitFor(() -> { // a finger drags the list up to the chats
                if (ProgramRun.find(tabs, "Bob", true) == null) ProgramRun.swipe(list, -1);
                return ProgramRun.find(tabs, "Bob", true) != null;
            }));
            ProgramRun.click(tabs, "Bob");
            MeshowIMDetailActivity chat = next(MeshowIMDetailActivity.class);
            View root = chat.getWindow().getDecorView();
            EditText input = chat.findViewById(R.id.et_input);
            input.setText("   ");
            ProgramRun.pressSendKey(input);
            assertEquals(chat.getString(R.string.kk_im_input_empty), ShadowToast.getTextOfLatestToast());

            input.setText("Hello Bob");
            ProgramRun.pressSendKey(input);
            assertTrue("the text reaches Bob's conversation", waitFor(() -> LocalIMStore.get().unreadCount(bobId, amyId) == 1));
            assertTrue("the sent text is shown", waitFor(() -> ProgramRun.find(root, "Hello Bob") != null));
            LocalIMStore.get().sendFrom(bobId, V2TIMManager.getMessageManager().createTextMessage("How are you?"), amyId);
            assertTrue("Bob's answer is shown under hers", waitFor(() -> ProgramRun.find(root, "How are you?", true) != null));
            String rows = screen(root, "private-chat");
            assertFalse("the rows show what their code fills", rows.contains("Layout task") || rows.contains("Tv city"));
            assertFalse("the follow card's button and the screen show no names", rows.contains("Float follow bl text") || rows.contains("Title text"));

            ProgramRun.tap(chat.findViewById(R.id.btn_emotion));
            View sheet = latestPopup().getContentView();
            ProgramRun.click(sheet, chat.getString(R.string.empty_add_quick_replay)); // the empty list's own add button
            View add = latestPopup().getContentView();
            ((EditText) add.findViewById(R.id.kk_im_quick_replay_input)).setText("See you soon");
            ProgramRun.click(add, "Save");
            RecyclerView replies = latestPopup().getContentView().findViewById(R.id.recycler);
            assertTrue("the saved quick reply is listed", waitFor(() -> replies.getChildCount() == 1));
            ProgramRun.click(replies, "See you soon");
            assertTrue("the quick reply reaches Bob", waitFor(() -> LocalIMStore.get().unreadCount(bobId, amyId) == 2));

            // The published config turns the chat's gifts on: the gift button shows, its panel offers
            // the stand-in's gifts, and a rose (100 of her 250) goes to Bob, paid on the server.
            View sheetWindow = latestPopup().getContentView().getRootView(); // the back key closes the quick reply sheet
            sheetWindow.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            sheetWindow.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            ProgramRun.idle(300);
            if (chat.findViewById(R.id.emo_layout).isShown()) ProgramRun.tap(chat.findViewById(R.id.btn_emotion)); // and the emoticon area under it
            View giftButton = ProgramRun.find(root, chat.getString(R.string.im_chat_gift));
            assertTrue("the chat offers gifts", giftButton.isShown());
            ProgramRun.tap(giftButton);
            RecyclerView gifts = chat.findViewById(R.id.sticker_recyclerView);
            assertTrue("the panel offers the gifts", waitFor(() -> ProgramRun.find(gifts, "Red rose") != null && gifts.isShown()));
            assertTrue("the panel shows her balance", ProgramRun.find(root, "250") != null);
            View rose = ProgramRun.find(gifts, "Red rose");
            assertTrue("the rose's price stands under its name", ((View) rose.getParent()).findViewById(R.id.gift_price).getTop() >= rose.getBottom());
            ProgramRun.tap(((View) rose.getParent()).findViewById(R.id.gift_container));
            ProgramRun.idle(600);
            ProgramRun.click(root, chat.getString(R.string.im_chat_send_gift));
            assertTrue("the rose is paid", waitFor(() -> money.balance(amy.userId) == 150));
            assertTrue("the panel shows what is left", waitFor(() -> ProgramRun.find(root, "150") != null));
            assertTrue("the gift reaches Bob's conversation", waitFor(() -> LocalIMStore.get().unreadCount(bobId, amyId) == 3));
            assertFalse("the gift panel's Recharge shows its word", screen(root, "private-chat-gift").contains("Tv recharge"));

            ProgramRun.tap(giftButton); // closes the gift panel over the chat

            // The picture button (its word) opens the system picker; the photo picked goes to Bob.
            File photo = File.createTempFile("cat", ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ProgramRun.click(root, chat.getString(R.string.btn_call));
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals("the system picker opens", Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            assertTrue("the picture reaches Bob's conversation", waitFor(() -> LocalIMStore.get().unreadCount(bobId, amyId) == 4));
            assertTrue("her chat lists the picture", waitFor(() -> pictures(root) == 1));
            LocalIMStore.get().sendFrom(bobId, V2TIMManager.getMessageManager().createImageMessage(photo.getPath()), amyId);
            assertTrue("the picture Bob sends back is listed under hers", waitFor(() -> pictures(root) == 2));

            ProgramRun.click(root, chat.getString(R.string.emo_button)); // the emoticons: their VIP shop button lies in the VIP emoticons' prompt
            assertTrue("the emoticon panel opens", waitFor(() -> chat.findViewById(R.id.emo_panel).isShown()));
            assertFalse("no wordless VIP shop line under the emoticons", chat.findViewById(R.id.emo_vip_shop_btn).isShown());
            screen(root, "private-chat-emoticons");

            // The chat's chat-freely card: the stand-in sells one with Bob for 100 coins; she opens it with
            // 100 of her 150, and the card shows held, with its end 30 days on, when she opens the pop again.
            View card = ProgramRun.find(root, chat.getString(R.string.freely_card), true);
            ProgramRun.tap(card);
            PopupWindow offerWindow = latestPopup();
            View offer = offerWindow.getContentView();
            assertTrue("the pop shows her balance", waitFor(() -> ProgramRun.find(offer, chat.getString(R.string.chat_freely_card_balance, "150"), true) != null));
            assertTrue("and the price, and no card held", ProgramRun.find(offer, "100", true) != null
                    && ProgramRun.find(offer, chat.getString(R.string.chat_freely_card_none), true) != null);
            screen(offer.getRootView(), "chat-freely-card");
            ProgramRun.click(offer, chat.getString(R.string.chat_freely_card_open));
            assertTrue("she is asked to pay the price", waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            String[] ends = {endIn30Days()};
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.chat_freely_card_confirm));
            assertTrue("the card is paid", waitFor(() -> money.balance(amy.userId) == 50));
            assertTrue("and opened", waitFor(() -> chat.getString(R.string.chat_freely_card_open_success).equals(ShadowToast.getTextOfLatestToast())));
            assertTrue("the pop closes", waitFor(() -> !offerWindow.isShowing()));
            // The opening makes the chat reload its card; while that request is under way the program drops
            // an equal one (HttpTaskManager), so she looks again once the program's requests are answered (quiet on
            // three looks in a row, as a request just queued may not yet have woken its thread).
            int[] quiet = {0};
            assertTrue("the chat's card reload is answered", waitFor(() -> (quiet[0] = requestsUnderWay() ? 0 : quiet[0] + 1) >= 3));
            String end = endIn30Days();
            ProgramRun.tap(card);
            View[] shown = new View[1]; // the pop on top, once it shows the card held (on a busy machine, after the earlier one)
            assertTrue("the card held shows its end", waitFor(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()) != null
                    && shown[0].findViewById(R.id.hold_card_layout) != null && shown[0].findViewById(R.id.hold_card_layout).isShown()
                    && (ProgramRun.find(shown[0], chat.getString(R.string.chat_freely_card_expire, ends[0]), true) != null
                    || ProgramRun.find(shown[0], chat.getString(R.string.chat_freely_card_expire, end), true) != null)));
            View held = shown[0];
            assertTrue("and her balance left", ProgramRun.find(held, chat.getString(R.string.chat_freely_card_balance, "50"), true) != null);
        } finally {
            server.stop();
        }
    }


    private static int pictures(View v) { // the shown picture rows
        if (!v.isShown()) return 0;
        if (v.getId() == R.id.layout_image) return 1;
        int n = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += pictures(((ViewGroup) v).getChildAt(i));
        return n;
    }

    private static String endIn30Days() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    /** Whether a thread of the program's http pool is at a request: not back at its queue (getTask). */
    private static boolean requestsUnderWay() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getName().startsWith("HttpThreadPool-")
                && java.util.Arrays.stream(t.getValue()).noneMatch(f -> f.getMethodName().equals("getTask")));
    }

    private static PopupWindow latestPopup() throws InterruptedException {
        ProgramRun.idle(500);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
