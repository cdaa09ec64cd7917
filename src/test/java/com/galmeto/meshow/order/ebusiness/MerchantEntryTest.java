package com.galmeto.meshow.order.ebusiness;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.order.CommodityManage.CommodityCategoryActivity;
import com.galmeto.meshow.order.CommodityManage.CommodityEditActivity;
import com.galmeto.meshow.order.CommodityManage.CommodityManageActivity;
import com.galmeto.meshow.order.CommodityManage.CommoditySearchActivity;
import com.galmeto.meshow.order.MyCustomerServiceActivity;
import com.galmeto.meshow.order.income.OrderIncomeActivity;
import com.galmeto.meshow.order.income.OrderIncomeDetailAct;
import com.galmeto.meshow.order.income.OrderShareActivity;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import standin.server.MoneyApi;
import standin.server.SellerApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The merchant's entry: a supplier taps "my orders" on the Me tab, gets the supplier's
 * page (not the buyer's), opens his shop, whose tools offer sub-shops to a supplier, removes a
 * sub-shop, and from "commodity manage" sees his own products (not another seller's). On My
 * goods he holds a product and drags it below the next, and the list loaded next shows the new order; he takes a
 * product off the shelf: the tabs count one on sale and one removed, which Removed lists;
 * the tabs count his goods on the first open too; he searches his goods by the Search button; he adds a product by
 * Add goods (a picture from the gallery, the sale type, its name, category, price, stock and shipping fee), and it is
 * listed on sale; he puts the removed one back on the shelf from Removed (the tabs count it on sale again) and, by its
 * row's Edit, changes the added one's name and price, which the list then shows; a drag of a product taken down elsewhere
 * fails, and the rows show the old order again. His Income shows the stand-in's
 * figures (none of his: nought), its Settled income detail says it lists none, and All direct invitees says none is
 * bound to him.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantEntryTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's screen: on the 470dp default a row dragged below its neighbour leaves the list, which then scrolls on its own
    public void aSupplierOpensHisShopAndSeesHisProducts() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User seller = server.store().addUser("seller", "secret", "Tea Shop");
            Store.User other = server.store().addUser("other", "secret", "Coffee Shop");
            Store.User helper = server.store().addUser("helper", "secret", "Tea Helper");
            MoneyApi money = MoneyApi.of(server.store());
            money.setShopRole(seller.userId, 5); // a selling supplier: his goods offer Add goods
            MoneyApi.Product greenTea = money.addProduct(seller.userId, 7, "Green tea", 1990, 500, 5);
            MoneyApi.Product blackTea = money.addProduct(seller.userId, 7, "Black tea", 2990, 500, 3);
            money.addProduct(other.userId, 8, "Espresso", 990, 0, 9);
            money.addSubShop(seller.userId, helper.userId);
            SellerApi sellers = SellerApi.of(server.store());
            sellers.addCategory("Tea", 0);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage
            File photo = File.createTempFile("tea", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
            android.net.ConnectivityManager network = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                    android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)); // the phone is on Wi-Fi (on mobile data the editor asks first)

            MainActivity main = ProgramRun.startAs(server, "seller", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My orders");
            SupplierEBusinessActivity home = ProgramRun.next(SupplierEBusinessActivity.class);
            assertEquals("Tea Shop", ((TextView) home.findViewById(R.id.name)).getText().toString());
            assertEquals(View.VISIBLE, home.findViewById(R.id.my_shop).getVisibility());
            ProgramRun.click(home.getWindow().getDecorView(), "My shop");

            SupplierShopActivity shop = ProgramRun.next(SupplierShopActivity.class);
            View shopScreen = shop.getWindow().getDecorView();
            String subShops = shop.getString(R.string.tool_customer_service);
            assertTrue("a supplier may add sub-shops", ProgramRun.waitFor(() -> ProgramRun.find(shopScreen, subShops) != null));
            screen(shopScreen, "supplier-shop");
            ProgramRun.click(shopScreen, subShops);

            MyCustomerServiceActivity service = ProgramRun.next(MyCustomerServiceActivity.class);
            View serviceScreen = service.getWindow().getDecorView();
            assertTrue("his sub-shop is listed", ProgramRun.waitFor(() -> ProgramRun.find(serviceScreen, "Tea Helper") != null));
            View row = ProgramRun.find(serviceScreen, "Tea Helper");
            while (row.findViewById(R.id.delete_button) == null) row = (View) row.getParent();
            ProgramRun.click(row, "Delete");
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), service.getString(R.string.delete_confirm_button));
            assertTrue("the sub-shop is removed", ProgramRun.waitFor(() -> money.subShopsOf(seller.userId).isEmpty()));
            ProgramRun.back(service);
            ProgramRun.click(shopScreen, shop.getString(R.string.tool_commodity_manage));

            CommodityManageActivity manage = ProgramRun.next(CommodityManageActivity.class);
            View manageScreen = manage.getWindow().getDecorView();
            assertTrue("his goods' tabs show", ProgramRun.waitFor(() -> manageScreen.findViewById(R.id.commodity_mgr_indicator).isShown()));
            String manageShown = screen(manageScreen, "commodity-manage");
            assertTrue("they read words: " + manageShown, manageShown.contains("[" + manage.getString(R.string.kk_on_sale)));
            for (String name : new String[] {"Title text", "Title right", "Left title", "Right title", "Commodity hint"}) {
                assertFalse("the goods management shows no view's name: " + manageShown, manageShown.contains(name));
            }
            ProgramRun.click(manageScreen, manage.getString(R.string.commodity_list_tab));
            assertTrue("his products are listed", ProgramRun.waitFor(() -> ProgramRun.find(manageScreen, "Green tea") != null));
            String listShown = screen(manageScreen, "commodity-list");
            assertTrue("the goods rows show no view's name: " + listShown, !listShown.contains(" btn]") && !listShown.contains("[Click area]"));
            View green = ProgramRun.find(manageScreen, "Green tea");
            while (!(green.getParent() instanceof RecyclerView)) green = (View) green.getParent();
            View list = (View) green.getParent();
            assertTrue("the second one too, a finger's drag down the list", ProgramRun.waitFor(() -> {
                if (ProgramRun.find(manageScreen, "Black tea", true) == null) ProgramRun.swipe(list, -1);
                return ProgramRun.find(manageScreen, "Black tea", true) != null;
            }));
            assertNull("another seller's product is not his", ProgramRun.find(manageScreen, "Espresso"));

            // he proxies Green tea, the first of Goods to sell, by its row's button; the dialog asks in words, and the row reads it proxied
            View proxy = ProgramRun.find(manageScreen, manage.getString(R.string.O8O8), true);
            View sourceList = (View) row(proxy).getParent();
            assertTrue(ProgramRun.find(row(proxy), "Green tea", true) != null);
            ProgramRun.tap(proxy);
            View proxyAsk = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            String proxyShown = screen(proxyAsk, "goods-proxy");
            assertTrue("the dialog asks in words: " + proxyShown, proxyShown.contains("[" + manage.getString(R.string.commodity_key_agent_clear_message) + "]")
                    && !proxyShown.contains("Commodity "));
            ProgramRun.click(proxyAsk, manage.getString(R.string.commodity_key_agent_clear_confirm));
            assertTrue("it is proxied", ProgramRun.waitFor(() -> sellers.proxied(greenTea.productId)
                    && ProgramRun.find(row(sourceList, "Green tea"), manage.getString(R.string.〇OOO), true) != null));

            // My goods counts his goods; he takes one off the shelf and finds it under Removed
            ProgramRun.click(manageScreen, manage.getString(R.string.commodity_manage_tab));
            View goods = manageScreen.findViewById(R.id.commodity_mgr_viewPager);
            String onSale = manage.getString(R.string.kk_on_sale), removed = manage.getString(R.string.kk_removed);
            assertTrue("his goods are on sale", ProgramRun.waitFor(() -> ProgramRun.find(goods, "Green tea", true) != null
                    && ProgramRun.onItsPage(goods) && ProgramRun.onItsPage(ProgramRun.find(goods, "Green tea"))));
            assertTrue("the tabs count them on the first open", ProgramRun.waitFor(() -> ProgramRun.find(manageScreen, onSale + "(2)", true) != null
                    && ProgramRun.find(manageScreen, removed + "(0)", true) != null));
            String goodsShown = screen(manageScreen, "goods");

            // he holds Green tea and drags it just below Black tea; the list loaded next shows the new order
            View greenRow = row(goods, "Green tea"), blackRow = row(goods, "Black tea");
            ProgramRun.longPressDrag(greenRow, blackRow.getY() - greenRow.getY() + greenRow.getHeight() / 4f);
            assertTrue("the new order is kept", ProgramRun.waitFor(() -> sellers.onSaleOrder(seller.userId).equals(List.of("Black tea", "Green tea"))));
            ProgramRun.click(manageScreen, removed + "(0)");
            ProgramRun.click(manageScreen, onSale + "(2)");
            assertTrue("and shown next", ProgramRun.waitFor(() -> ProgramRun.find(goods, "Black tea", true) != null && ProgramRun.find(goods, "Green tea", true) != null
                    && ProgramRun.onItsPage(ProgramRun.find(goods, "Black tea", true))
                    && row(goods, "Black tea").getY() < row(goods, "Green tea").getY()));

            // he turns his shop cart on by its switch (none of his goods sells at a discount: it asks nothing); he turns it off below
            View cart = ProgramRun.find(manageScreen, manage.getString(R.string.shelf_switch_btn), true);
            switchCart(cart, 1, sellers, seller.userId);
            assertTrue("a row reads its stock and Remove: " + goodsShown, goodsShown.contains("[Stock: 5]") && goodsShown.contains("[Remove]"));
            View tea = ProgramRun.find(goods, "Green tea", true);
            while (!(tea.getParent() instanceof RecyclerView)) tea = (View) tea.getParent();
            ProgramRun.click(tea, manage.getString(R.string.commodity_shelf_btn));
            View shelfAsk = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue("it asks in words", ProgramRun.find(shelfAsk, manage.getString(R.string.commodity_shelf_message), true) != null);
            ProgramRun.click(shelfAsk, manage.getString(R.string.commodity_shelf_confirm));
            assertTrue("the tabs count one on sale, one removed", ProgramRun.waitFor(() -> ProgramRun.find(manageScreen, onSale + "(1)", true) != null
                    && ProgramRun.find(manageScreen, removed + "(1)", true) != null));
            ProgramRun.click(manageScreen, removed + "(1)");
            assertTrue("it is listed under Removed, to put back", ProgramRun.waitFor(() -> {
                View r = ProgramRun.find(goods, "Green tea", true);
                if (r == null || !ProgramRun.onItsPage(r)) return false;
                while (!(r.getParent() instanceof RecyclerView)) r = (View) r.getParent();
                return ProgramRun.find(r, manage.getString(R.string.put_on_shelf), true) != null;
            }));
            screen(manageScreen, "goods-removed");
            switchCart(cart, 0, sellers, seller.userId);

            // he searches his goods by the Search button
            ProgramRun.click(manageScreen, manage.getString(R.string.commodity_list_tab));
            ProgramRun.click(manageScreen, manage.getString(R.string.search_btn));
            CommoditySearchActivity search = ProgramRun.next(CommoditySearchActivity.class);
            View searchScreen = search.getWindow().getDecorView();
            ((EditText) search.findViewById(R.id.search_input)).setText("Black");
            assertTrue("Search reads its word", ProgramRun.find(searchScreen, search.getString(R.string.commodity_search_button), true) != null);
            ProgramRun.tap(search.findViewById(R.id.search_btn));
            assertTrue("his goods that hold the word are found", ProgramRun.waitFor(() -> ProgramRun.find(searchScreen, "Black tea", true) != null));
            assertNull(ProgramRun.find(searchScreen, "Green tea", true));
            screen(searchScreen, "goods-search");

            // he adds a product by Add goods, and it is on sale
            ProgramRun.back(search);
            ProgramRun.click(manageScreen, manage.getString(R.string.commodity_manage_tab));
            ProgramRun.click(manageScreen, manage.getString(R.string.add_commodity_btn));
            CommodityEditActivity edit = ProgramRun.next(CommodityEditActivity.class);
            View editScreen = edit.getWindow().getDecorView();
            ProgramRun.click(editScreen, edit.getString(R.string.pic_grid_add));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.pick_from_gallery));
            ShadowActivity.IntentForResult pick = shadowOf(edit).peekNextStartedActivityForResult();
            shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))); // the system hands the photo back
            assertTrue("the picture is the cover", ProgramRun.waitFor(() -> ProgramRun.find(editScreen, edit.getString(R.string.pic_grid_cover), true) != null));
            ProgramRun.click(editScreen, edit.getString(R.string.commodity_edit_sale_type));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(android.R.string.ok));
            type(editScreen, edit.getString(R.string.commodity_edit_name), "White tea");
            type(editScreen, edit.getString(R.string.commodity_edit_price), "39.9");
            type(editScreen, edit.getString(R.string.commodity_edit_stock), "12");
            type(editScreen, edit.getString(R.string.commodity_edit_shipping_fee), "5");
            ProgramRun.click(editScreen, edit.getString(R.string.commodity_edit_category));
            CommodityCategoryActivity category = ProgramRun.next(CommodityCategoryActivity.class);
            assertTrue("the categories are listed", ProgramRun.waitFor(() -> ProgramRun.find(category.getWindow().getDecorView(), "Tea", true) != null));
            ProgramRun.click(category.getWindow().getDecorView(), "Tea");
            assertTrue(ProgramRun.waitFor(category::isFinishing));
            shadowOf(edit).receiveResult(category.getIntent(), shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
            View save = ProgramRun.find(editScreen, edit.getString(R.string.commodity_edit_save), true);
            assertTrue("the form is complete", ProgramRun.waitFor(save::isEnabled));
            String editShown = screen(editScreen, "goods-add");
            assertTrue("the editor reads words: " + editShown, editShown.contains("[Tea]") && !editShown.contains("Add layout"));
            ProgramRun.tap(save);
            assertTrue("the product is saved", ProgramRun.waitFor(edit::isFinishing));
            MoneyApi.Product added = money.products.values().stream().filter(p -> p.name.equals("White tea")).findFirst().orElse(null);
            assertTrue("it is his, at its price, stock and shipping fee", added != null && added.sellerId == seller.userId
                    && added.price == 3990 && added.stock == 12 && added.express == 500);
            shadowOf(manage).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
            assertTrue("the tabs count it on sale", ProgramRun.waitFor(() -> ProgramRun.find(manageScreen, onSale + "(2)", true) != null));
            ProgramRun.click(manageScreen, onSale + "(2)");
            assertTrue("it is listed on sale", ProgramRun.waitFor(() -> ProgramRun.find(goods, "White tea", true) != null));
            screen(manageScreen, "goods-added");

            // he puts the removed one back on the shelf: the tabs count it on sale again
            ProgramRun.click(manageScreen, removed + "(1)");
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(goods, "Green tea", true) != null && ProgramRun.onItsPage(ProgramRun.find(goods, "Green tea"))));
            ProgramRun.click(row(goods, "Green tea"), manage.getString(R.string.put_on_shelf));
            assertTrue("the tabs count three on sale, none removed", ProgramRun.waitFor(() -> ProgramRun.find(manageScreen, onSale + "(3)", true) != null
                    && ProgramRun.find(manageScreen, removed + "(0)", true) != null));
            ProgramRun.click(manageScreen, onSale + "(3)");
            assertTrue("it is on sale again", ProgramRun.waitFor(() -> ProgramRun.find(goods, "Green tea", true) != null
                    && ProgramRun.onItsPage(ProgramRun.find(goods, "Green tea"))));

            // he edits the added one's name and price by its Edit button, and the list shows them
            View onSaleList = (View) row(goods, "Green tea").getParent();
            assertTrue("the added one shows, a finger's drag up the list", shows(onSaleList, "White tea"));
            ProgramRun.click(row(goods, "White tea"), manage.getString(R.string.commodity_update_btn));
            CommodityEditActivity change = ProgramRun.next(CommodityEditActivity.class);
            View changeScreen = change.getWindow().getDecorView();
            String changeShown = screen(changeScreen, "goods-edit");
            assertTrue("the editor holds the product: " + changeShown, changeShown.contains("[White tea]") && changeShown.contains("[Tea]")
                    && changeShown.contains("[" + edit.getString(R.string.〇0O8〇o) + "]"));
            type(changeScreen, edit.getString(R.string.commodity_edit_name), "White tea gift");
            type(changeScreen, edit.getString(R.string.commodity_edit_price), "45");
            ProgramRun.click(changeScreen, edit.getString(R.string.commodity_edit_save));
            assertTrue("the change is saved", ProgramRun.waitFor(change::isFinishing));
            shadowOf(manage).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
            assertTrue("the list shows its new name", shows(onSaleList, "White tea gift"));
            assertTrue("and its new price", ProgramRun.find(row(goods, "White tea gift"), "45", true) != null);
            screen(manageScreen, "goods-edited");

            // Black tea is taken down elsewhere for a moment while he drags it two rows down: the sort fails, and the rows show the old order
            assertTrue(shows(onSaleList, "Black tea") && shows(onSaleList, "White tea gift"));
            money.products.remove(blackTea.productId);
            blackRow = row(goods, "Black tea");
            View giftRow = row(goods, "White tea gift");
            ProgramRun.longPressDrag(blackRow, giftRow.getY() - blackRow.getY() + blackRow.getHeight() / 4f);
            assertTrue("the rows show the old order", ProgramRun.waitFor(() -> row(goods, "Black tea").getY() < row(goods, "Green tea").getY()
                    && row(goods, "Green tea").getY() < row(goods, "White tea gift").getY()));
            money.products.put(blackTea.productId, blackTea);

            // he deletes one by its row's Remove: it leaves the list, and the tabs count two on sale
            assertTrue(shows(onSaleList, "Black tea"));
            ProgramRun.click(row(goods, "Black tea"), manage.getString(R.string.oOoO0O08o));
            View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            String askShown = screen(ask, "goods-delete");
            assertTrue("the dialog asks in words: " + askShown, askShown.contains("[" + manage.getString(R.string.commodity_remove_message) + "]")
                    && !askShown.contains("Commodity "));
            ProgramRun.click(ask, manage.getString(R.string.commodity_remove_confirm));
            assertTrue("the tabs count two on sale", ProgramRun.waitFor(() -> ProgramRun.find(manageScreen, onSale + "(2)", true) != null));
            assertNull("it leaves the list", ProgramRun.find(goods, "Black tea", true));

            // his Income: the stand-in binds no buyer to his shares, so it holds no dividend of his: nought, and a detail lists none
            ProgramRun.back(manage);
            ProgramRun.back(shop);
            View homeScreen = home.getWindow().getDecorView();
            ProgramRun.click(homeScreen, home.getString(R.string.tool_income));
            OrderIncomeActivity income = ProgramRun.next(OrderIncomeActivity.class);
            View incomeScreen = income.getWindow().getDecorView();
            String nought = com.galmeto.kkcommon.util.Util.formatYuanFromCents(0);
            boolean shown = ProgramRun.waitFor(() -> nought.contentEquals(((TextView) income.findViewById(R.id.settled_income)).getText()));
            String incomeShown = screen(incomeScreen, "income");
            assertTrue("it shows the stand-in's figures", shown);
            assertTrue("the income page reads words: " + incomeShown, incomeShown.contains("[" + income.getString(R.string.order_income_title) + "]")
                    && !incomeShown.contains(" layout]") && !incomeShown.contains("Kk "));
            ProgramRun.click(incomeScreen, income.getString(R.string.settled_income_detail));
            OrderIncomeDetailAct settled = ProgramRun.next(OrderIncomeDetailAct.class);
            View settledScreen = settled.getWindow().getDecorView();
            assertTrue("no dividend is listed, the detail says so", ProgramRun.waitFor(() -> ProgramRun.find(settledScreen, settled.getString(R.string.order_income_empty), true) != null));
            screen(settledScreen, "income-settled");

            // All direct invitees opens his direct shares on the All tab: none bound to him, which it says
            ProgramRun.back(settled);
            ProgramRun.click(incomeScreen, income.getString(R.string.order_income_all_direct));
            OrderShareActivity share = ProgramRun.next(OrderShareActivity.class);
            View shareScreen = share.getWindow().getDecorView();
            assertTrue("no invitee is listed, the page says so", ProgramRun.waitFor(() -> ProgramRun.find(shareScreen, share.getString(R.string.order_share_empty), true) != null));
            String shareShown = screen(shareScreen, "income-shares");
            assertTrue("it reads words: " + shareShown, shareShown.contains("[" + share.getString(R.string.direct_share_title) + "]")
                    && shareShown.contains("[" + share.getString(R.string.share_tab_all) + "]") && !shareShown.contains("Share ") && !shareShown.contains(" text]"));
        } finally {
            server.stop();
        }
    }

    /** Taps the shop-cart switch: it turns to the status, which the stand-in keeps. */
    private static void switchCart(View cart, int status, SellerApi sellers, long sellerId) throws InterruptedException {
        ProgramRun.tap(cart);
        assertTrue("the switch is " + status, ProgramRun.waitFor(() -> ((android.widget.Checkable) cart).isChecked() == (status == 1)
                && Integer.valueOf(status).equals(sellers.shelfStatusOf(sellerId))));
    }

    /** The list row that shows the text. */
    private static View row(View list, String text) {
        return row(ProgramRun.find(list, text, true));
    }

    /** The list row that holds the view. */
    private static View row(View r) {
        while (!(r.getParent() instanceof RecyclerView)) r = (View) r.getParent();
        return r;
    }

    /** Whether a row of the list shows the text, the list dragged up by a finger until one does. */
    private static boolean shows(View list, String text) throws InterruptedException {
        return ProgramRun.waitFor(() -> {
            if (ProgramRun.find(list, text, true) == null) ProgramRun.swipe(list, -1);
            return ProgramRun.find(list, text, true) != null;
        });
    }

    /** Types the text into the shown field that asks for it (its hint). */
    private static void type(View root, String hint, String text) throws InterruptedException {
        EditText field = field(root, hint);
        assertTrue("a field asks for " + hint, field != null);
        ProgramRun.tap(field);
        field.setText(text);
    }

    private static EditText field(View v, String hint) {
        if (v instanceof EditText && v.isShown() && hint.contentEquals(((EditText) v).getHint())) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText f = field(((ViewGroup) v).getChildAt(i), hint);
                if (f != null) return f;
            }
        }
        return null;
    }
}
