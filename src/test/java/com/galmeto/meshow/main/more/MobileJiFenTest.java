/*
 * Checks the carrier-points shop end to end: the server is seeded with two goods and 1500 points
 * for one phone number, a banner leads from the home screen to the shop, and the SMS dialog
 * verifies the phone. Each check reads MoneyApi's records (SMS codes, orders, points) from the
 * same store the app talks to. Both the wrong-code and right-code attempts reuse one dialog, and
 * the exchange buttons are then tapped from the screen's view tree in the order they appear.
 */
package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.MoneyApi;
import standin.server.StandInServer;

/**
 * The user proves the phone with the SMS code (a wrong code is told why), sees its carrier
 * points, and exchanges them for coins: goods costing more than the points are refused, an
 * affordable one is ordered and goes to the carrier's checkout (the points stay until the carrier
 * takes them).
 */
@RunWith(RobolectricTestRunner.class)
public class MobileJiFenTest {

    @Test
    public void carrierPointsAreExchangedForCoins() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            server.store().addUser("mobile", "secret", "Mobile user");
            MoneyApi money = MoneyApi.of(server.store());
            // The goods are added in this order, and the buttons found by collect are expected in
            // the same order, so index 0 must be sku-100.
            money.addJifenGoods("sku-100", 1000, 1000, 100);
            money.addJifenGoods("sku-300", 3000, 3000, 300);
            // 1500 lies between the two prices, so exactly one of the two goods is affordable.
            money.setCarrierPoints("13800000000", 1500);

            // The banner's link is what opens the points shop when the home background image is
            // tapped.
            server.store().addBanner(19, "Carrier points", "", "KKComp://app/mobileCredit", 0);
            com.galmeto.meshow.main.MainActivity main = ProgramRun.startAs(server, "mobile", "secret");
            // The banner image only exists once the home page has loaded it, so the test waits for
            // the view.
            assertTrue("the banner is shown", ProgramRun.waitFor(() -> main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg) != null));
            ProgramRun.tap(main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg));
            MobileJiFenGoodsActivity shop = ProgramRun.next(MobileJiFenGoodsActivity.class);
            View root = shop.getWindow().getDecorView();
            // The "3000" text appears only after the goods list has come back from the server.
            assertTrue("the goods are listed", ProgramRun.waitFor(() -> ProgramRun.find(root, "3000") != null));

            ProgramRun.click(shop.getWindow().getDecorView(), "Check my points");
            // The click opened the verify dialog, so it is the latest dialog.
            Dialog verify = ShadowDialog.getLatestDialog();
            ((EditText) verify.findViewById(R.id.kk_phone_edit).findViewById(R.id.edit_input)).setText("13800000000");
            ProgramRun.click(verify.getWindow().getDecorView(), "Get code");
            assertTrue("an SMS code is sent", ProgramRun.waitFor(() -> money.smsCode("13800000000") != null));
            EditText code = verify.findViewById(R.id.kk_code_edit).findViewById(R.id.edit_input);
            // Adds one to the real code, wraps at a million and pads to six digits, so it always
            // differs: "012345" becomes "012346" and "999999" becomes "000000".
            code.setText(String.format("%06d", (Integer.parseInt(money.smsCode("13800000000")) + 1) % 1000000)); // a wrong code: the dialog says why
            ProgramRun.click(verify.getWindow().getDecorView(), "OK");
            assertTrue("a wrong code is told", ProgramRun.waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast())));
            // The same dialog and field are reused for the right code.
            code.setText(money.smsCode("13800000000"));
            ProgramRun.click(verify.getWindow().getDecorView(), "OK");
            TextView points = shop.findViewById(R.id.jifen_txt);
            assertTrue("the points are shown", ProgramRun.waitFor(() -> points.getText().toString().contains("1500")));
            // The result dialog is closed with its kk_know button before the buttons are
            // collected.
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shop.getString(R.string.kk_know));
            screen(root, "carrier-points");

            List<View> buttons = new java.util.ArrayList<>();
            // collect walks the whole decor view, so every exchange button on the screen is found.
            collect(root, R.id.exchange_btn, buttons);
            assertEquals(2, buttons.size());
            ProgramRun.tap(buttons.get(1));                      // 3000 points: more than the 1500 held
            ProgramRun.idle(100);
            // The refusal is a toast only; idle(100) lets it be posted before it is read.
            assertEquals(shop.getString(R.string.kk_mobile_jifen_low), ShadowToast.getTextOfLatestToast());
            // The refused exchange must send no order to the server.
            assertTrue(money.jifenOrders.isEmpty());
            ProgramRun.tap(buttons.get(0));                      // 1000 points
            assertTrue("the order is made", ProgramRun.waitFor(() -> !money.jifenOrders.isEmpty()));
            // Orders are kept as Gson JSON objects; productId names the goods that were ordered.
            assertEquals("sku-100", money.jifenOrders.get(0).get("productId").getAsString());
            // peekNextStartedActivityForResult reads the checkout intent without consuming it, so
            // the poll can repeat.
            assertTrue("the carrier's checkout opens", ProgramRun.waitFor(() -> org.robolectric.Shadows.shadowOf(shop).peekNextStartedActivityForResult() != null));
            assertEquals("the points stay until the carrier takes them", 1500, money.carrierPoints("13800000000"));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that checks a view before its children and appends matches to out in tree
     * order, which fixes the button order used above.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
        }
    }
}
