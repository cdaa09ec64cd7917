package com.galmeto.meshow.main.bonus;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.MyMoneyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.FeedApi;
import standin.server.GameApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * My bonuses: from the Me tab's wallet a user opens her bonuses. She has a daily bonus
 * ready to open, one due in an hour and a bonus from a friend: all three are listed, the one due
 * later counts down and cannot be opened. She opens the two others: the stand-in adds what they
 * give to her bounty, which the screen shows, and she shares the friend's bonus from its result.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBonusTest {

    @Test
    public void aUserOpensAndSharesHerBonuses() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            FeedApi feed = FeedApi.of(server.store());
            feed.addDailyBonus(amy.userId, 1, "Morning", 150, 0);
            feed.addDailyBonus(amy.userId, 2, "Evening", 500, 3600);
            feed.addActionBonus(amy.userId, bob.userId, 88, "From Bob");
            android.graphics.Bitmap avatar = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
            avatar.eraseColor(0xFF00C8FF); // her avatar: a sky-blue picture on the server, in her profile
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            avatar.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            amy.portrait = System.getProperty("kk.server") + GameApi.of(server.store()).publish("amy.png", png.toByteArray());
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Wallet");
            MyMoneyActivity wallet = next(MyMoneyActivity.class);
            ProgramRun.tap(wallet.findViewById(R.id.bonus_layout));
            MyBonusActivity bonuses = next(MyBonusActivity.class);
            View root = bonuses.getWindow().getDecorView();
            ViewGroup list = root.findViewById(R.id.bonus_list);
            assertTrue("the three bonuses are listed", waitFor(() -> buttons(list, null).size() == 3));
            assertEquals("two can be opened", 2, buttons(list, bonuses.getString(R.string.kk_bonus_open)).size());
            screen(root, "my-bonuses");

            List<View> opens = buttons(list, bonuses.getString(R.string.kk_bonus_open));
            java.util.Collections.reverse(opens); // the friend's bonus, listed first, is opened last: its result stays
            for (View open : opens) {
                Dialog before = ShadowDialog.getLatestDialog();
                ProgramRun.tap(open);
                assertTrue("its result shows", waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
                String opened = screen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "bonus-opened");
                assertFalse("the result shows words, no view's name: " + opened, opened.contains("Kk res"));
                if (open != opens.get(opens.size() - 1)) { // the back key closes the result
                    View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                    shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    ProgramRun.idle(300);
                }
            }
            assertTrue("what they gave is her bounty", waitFor(() -> feed.bounty(amy.userId) == 238));
            TextView price = root.findViewById(R.id.price);
            assertTrue("the screen shows it", waitFor(() -> price.getText().toString().equals("¥ 2.38")));
            screen(root, "my-bonuses-opened");

            View result = null; // the result of the friend's bonus, with its share button
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && ProgramRun.find(d.getWindow().getDecorView(), "0.88") != null) result = d.getWindow().getDecorView();
            }
            assertTrue("the friend's bonus shows what it gave", result != null);
            screen(result, "bonus-result");
            File shared = new File(Global.cachePath + "MyBonus_Share.jpg");
            shared.delete();
            ProgramRun.click(result, bonuses.getString(R.string.bonus_dialog_share));
            assertTrue("the share picture is made", waitFor(() -> shared.length() > 0));
            assertTrue("and shows her avatar", waitFor(() -> skyBluePixels(shared) > 100));
        } finally {
            server.stop();
        }
    }

    /** How many pixels of the picture are (near) the avatar's sky blue. */
    private static int skyBluePixels(File picture) {
        android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeFile(picture.getPath());
        int n = 0;
        for (int y = 0; b != null && y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Math.abs(((p >> 16) & 0xFF) - 0x00) < 40 && Math.abs(((p >> 8) & 0xFF) - 0xC8) < 40 && Math.abs((p & 0xFF) - 0xFF) < 40) n++;
            }
        }
        return n;
    }

    /** The shown open buttons (bonus_state_text) of the list, with the given text (null: any, shown or not). */
    private static List<View> buttons(View v, String text) {
        List<View> out = new ArrayList<>();
        if (v.getId() == R.id.bonus_state_text && (text == null || v.isShown() && text.contentEquals(((TextView) v).getText()))) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(buttons(((ViewGroup) v).getChildAt(i), text));
        }
        return out;
    }
}
