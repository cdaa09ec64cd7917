/*
 * Walks an anchor through bringing in goods by a merchant key, reordering them and taking one off
 * the shelf. The server is seeded with two goods under one key, a room that makes the user an
 * anchor, and a place on the goods white list. After each UI step the test reads the server
 * through MoneyApi, so both the on-screen and the stored order are checked. Two helpers find a
 * dialog's confirm button and the RecyclerView row that holds a given view. The sales record is
 * only checked for its empty text.
 */
package com.galmeto.meshow.main.bringgoods;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A white-listed anchor opens the seller side of the goods screen (the Me tab's third services,
 * their goods row), brings a merchant's goods in with the merchant's key (a wrong
 * key is refused), finds them on sale in the goods list, drags the first below the second (the new order is kept) and takes one off the shelf;
 * the sales record shows its empty text, as no bring-goods order is made here.
 */
@RunWith(RobolectricTestRunner.class)
public class BringGoodsTest {

    /** The dialog's only button with a text (its confirm button). */
    private static View okButton(View v) {
        // Depth-first in child order, so the first visible, clickable text view with any text is
        // returned, whatever its position in the dialog.
        if (v instanceof TextView && v.hasOnClickListeners() && ((TextView) v).getText().length() > 0 && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = okButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        // Null when no view in the subtree fits, which ProgramRun.tap would then receive.
        return null;
    }

    /** The list's row that shows the view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The view must lie inside a RecyclerView; the loop stops at the list's direct child,
        // which is the row.
        return v;
    }

    @Test
    public void anAnchorBringsAMerchantsGoodsInByItsKey() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Tea Anchor");
            MoneyApi money = MoneyApi.of(server.store());
            // Both goods share one key, and the order they are added in is the order expected on
            // sale after saving.
            money.addMerchantGood("MK88TEA", "Green tea", "1990", 50);
            money.addMerchantGood("MK88TEA", "Black tea", "2990", 20);
            // Owning a room is what makes this user an anchor here.
            server.store().addRoom(anchor.userId, "Tea time", 1); // an anchor
            // Being on this white list is what the seller layout checked below depends on.
            money.goodsWhiteActors.add(anchor.userId);

            MainActivity main = ProgramRun.startAs(server, "anchor", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Services");
            ThirdServiceActivity services = ProgramRun.next(ThirdServiceActivity.class);
            ProgramRun.click(services.getWindow().getDecorView(), "Goods");
            GoodsSellActivity sell = ProgramRun.next(GoodsSellActivity.class);
            assertEquals(View.VISIBLE, sell.findViewById(R.id.layout_sell).getVisibility());
            ProgramRun.click(sell.getWindow().getDecorView(), "Update goods");

            UpdateGoodsActivity update = ProgramRun.next(UpdateGoodsActivity.class);
            EditText key = update.findViewById(R.id.et_key);
            key.setText("MK00WRONG");
            ProgramRun.click(update.getWindow().getDecorView(), "Get goods");
            String failed = update.getString(R.string.kk_goods_key_failed);
            // String.valueOf turns a missing toast into the text "null", so equals is called
            // safely until the refusal toast shows.
            assertTrue("a wrong key finds no goods", ProgramRun.waitFor(() -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            key.setText("MK88TEA");
            ProgramRun.click(update.getWindow().getDecorView(), "Get goods");
            View updateScreen = update.getWindow().getDecorView();
            // The key's goods are listed with a number before each name; this is the first row's
            // text.
            assertTrue("the key's goods are shown", ProgramRun.waitFor(() -> ProgramRun.find(updateScreen, "1、Green tea") != null));
            screen(updateScreen, "goods-by-key");
            ProgramRun.click(update.getWindow().getDecorView(), "Save");
            // Saving finishes the screen; the goods list on the server is compared only after
            // that.
            assertTrue("committed, the screen closes", ProgramRun.waitFor(update::isFinishing));
            assertEquals(List.of("Green tea", "Black tea"), money.goodsOnSale(anchor.userId));

            ProgramRun.click(sell.getWindow().getDecorView(), "Sales record"); // no bring-goods order is made here
            BringGoodsSalesRecordActivity record = ProgramRun.next(BringGoodsSalesRecordActivity.class);
            String none = record.getString(R.string.kk_irecycler_page_empty);
            // The empty text must appear inside the record screen, as no order was placed.
            assertTrue("the sales record has none", ProgramRun.waitFor(() -> ProgramRun.find(record.getWindow().getDecorView(), none, true) != null));
            screen(record.getWindow().getDecorView(), "bring-goods-sales-record");
            ProgramRun.back(record);

            ProgramRun.click(sell.getWindow().getDecorView(), "My goods");
            GoodsListActivity list = ProgramRun.next(GoodsListActivity.class);
            View listScreen = list.getWindow().getDecorView();
            assertTrue("the goods are listed on sale", ProgramRun.waitFor(() -> ProgramRun.find(listScreen, "Green tea") != null));
            screen(listScreen, "goods-on-sale");
            View blackTea = ProgramRun.find(listScreen, "Black tea");
            // Climbs from a Black tea text to the first RecyclerView above it, the on-sale list,
            // so later checks stay inside that page of the pager.
            View onSale = blackTea; // the on-sale page's list (the removed page, beside it in the pager, lists it next)
            while (!(onSale instanceof RecyclerView)) onSale = (View) onSale.getParent();
            // A copy into a variable that is not reassigned, so the lambda below can use it.
            View onSaleList = onSale;
            View greenRow = row(ProgramRun.find(listScreen, "Green tea"));
            // The drag distance is the gap between the two rows plus a quarter of Green tea's
            // height, so the drop lands past Black tea's top; with rows at 0 and 200 and a height
            // of 200, it drags 250.
            ProgramRun.longPressDrag(greenRow, row(blackTea).getY() - greenRow.getY() + greenRow.getHeight() / 4f); // Green tea dragged below Black tea
            assertTrue("the new order is kept", ProgramRun.waitFor(() -> money.goodsOnSale(anchor.userId).equals(List.of("Black tea", "Green tea"))));
            // Looked up again after the move, as the views holding the texts may have changed.
            blackTea = ProgramRun.find(listScreen, "Black tea");
            assertTrue("and shown", row(blackTea).getY() < row(ProgramRun.find(listScreen, "Green tea")).getY());
            // Searching only Black tea's parent picks that row's take-off button.
            ProgramRun.click((View) blackTea.getParent(), "Take off shelf");
            ProgramRun.tap(okButton(ShadowDialog.getLatestDialog().getWindow().getDecorView())); // "sure to take it off?"
            assertTrue("taken off the shelf", ProgramRun.waitFor(() -> money.goodsOff(anchor.userId).equals(List.of("Black tea"))));
            // The remaining good stays on sale.
            assertEquals(List.of("Green tea"), money.goodsOnSale(anchor.userId));
            assertTrue("the on-sale list shows it no more", ProgramRun.waitFor(() -> ProgramRun.find(onSaleList, "Black tea") == null));
        } finally {
            server.stop();
        }
    }
}
