/*
 * A single Robolectric scenario that starts a local server, seeds it with two users, a shop role,
 * a three-level area tree, two orders and three coupons, then logs in as the buyer and walks his
 * orders page. Each section opens a tool from the buyer's page, checks what the screens show and
 * what the server store now holds, and backs out so that the next section starts from the same
 * page. The order of steps matters: the area is picked after the text fields, a closed form's list
 * is resumed by hand before it is checked, and the server is stopped in the finally block even
 * when an assertion fails.
 */
package com.galmeto.meshow.order.ebusiness;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.EditInputLayout;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.MyOrderActivity;
import com.galmeto.meshow.order.OrderDetailActivity;
import com.galmeto.meshow.order.OrderOverActivity;
import com.galmeto.meshow.order.OrderPayListActivity;
import com.galmeto.meshow.order.SellerSettledActivity;
import com.galmeto.meshow.order.address.AddressEditActivity;
import com.galmeto.meshow.order.address.AddressListActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.SettledAddImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MoneyApi;
import standin.server.SellerApi;
import standin.server.StandInServer;
import standin.server.UploadApi;
import standin.server.Store;

/**
 * The rule the merchant's entry rests on: "my orders" of a user who is no supplier opens the buyer's page
 * (no shop of his own), which counts his unpaid order and offers settling in as a seller. Its Addresses
 * tool lists his delivery addresses: he adds one (its area picked level by level, last), changes it and deletes it;
 * Finished orders shows the tea he sold, received, as his balance and lists its record. He settles in as a seller:
 * the form, his ID card's sides uploaded, is sent and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyerOrdersPageTest {

    /**
     * One long test rather than several, because every section reuses the buyer's page reached at
     * its start and the data seeded at its top.
     */
    @Test
    public void aBuyerGetsTheBuyersPageWithTheWayToSettleIn() throws Exception {
        // The server must be started before login, and every seed below must be in place before
        // the pages that read it open.
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User seller = server.store().addUser("seller", "secret", "Tea Shop");
            // The buyer gets no shop role, which is why the page below must be the buyer's one and
            // must hide My shop.
            Store.User buyer = server.store().addUser("buyer", "secret", "Buyer");
            MoneyApi money = MoneyApi.of(server.store());
            money.setShopRole(seller.userId, 2);
            // Each area names its parent code: "0" is the root, "33" sits under it, "3301" under
            // "33" and "330106" under "3301"; the address form walks all three levels and the
            // settle-in form the first two.
            money.addArea("0", "33", "Zhejiang"); // the areas the address form picks from
            money.addArea("33", "3301", "Hangzhou");
            money.addArea("3301", "330106", "Xihu");
            // The buyer's own Oolong is ordered once by the seller and its state is set to 4 on
            // the returned order; 2000 and 500 add up to the 2500 cents that the balance check
            // expects, and the quantity 1 shows up as "Oolong ×1" in the record.
            money.addShopOrder(seller.userId, money.addProduct(buyer.userId, 9, "Oolong", 2000, 500, 3), 1).state = 4; // a tea he sold, received
            // The buyer's unpaid order of the seller's Green tea: 2 × 1990 = 3980 cents, the 39.80
            // that the coupon thresholds are measured against; no state is set, so it is the
            // single unpaid order counted below.
            money.addShopOrder(buyer.userId, money.addProduct(seller.userId, 7, "Green tea", 1990, 500, 5), 2);
            money.addCoupon(seller.userId, 500, 3000); // the seller's coupons: two fit his order of 39.80, one needs 50
            money.addCoupon(seller.userId, 300, 0);
            // Tracing the thresholds against 3980: 3000 and 0 are not above it, but 5000 is, so
            // two coupons are usable.
            money.addCoupon(seller.userId, 1000, 5000);

            MainActivity main = ProgramRun.startAs(server, "buyer", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // Gives the Me tab time to lay out before its "My orders" entry is searched for.
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My orders");
            // next fails unless this page class is the one started, so reaching it proves the
            // buyer took the buyer's route.
            UserEBusinessActivity page = ProgramRun.next(UserEBusinessActivity.class);
            // Later sections click their tools on this decor view after backing out, so it must
            // stay the buyer page's view.
            View screen = page.getWindow().getDecorView();
            TextView waitPay = page.findViewById(R.id.wait_pay_count);
            // The count arrives from the server after the page shows, so it is polled rather than
            // read at once.
            assertTrue("his unpaid order is counted", ProgramRun.waitFor(() -> waitPay.getVisibility() == View.VISIBLE));
            assertEquals("1", waitPay.getText().toString());
            assertEquals("no shop of his own", View.GONE, page.findViewById(R.id.my_shop).getVisibility());
            // screen returns the shown texts, each wrapped in brackets, which the later contains
            // checks rely on.
            screen(screen, "buyer-orders-page");

            // his unpaid order's detail counts the seller's coupons that fit it
            ProgramRun.click(screen, "To pay");
            MyOrderActivity toPay = ProgramRun.next(MyOrderActivity.class);
            View unpaid = toPay.getWindow().getDecorView();
            assertTrue("his unpaid order is listed", ProgramRun.waitFor(() -> ProgramRun.find(unpaid, "Green tea", true) != null));
            ProgramRun.click(unpaid, "Green tea");
            OrderDetailActivity unpaidDetail = ProgramRun.next(OrderDetailActivity.class);
            View detailScreen = unpaidDetail.getWindow().getDecorView();
            // The expected text is built from the app's own format string with 2, so the check
            // does not depend on its wording.
            String usable = unpaidDetail.getString(R.string.KK_usable_coupon_count, 2);
            assertTrue("the detail counts two usable coupons", ProgramRun.waitFor(() -> ProgramRun.find(detailScreen, usable, true) != null));
            screen(detailScreen, "order-detail-coupons");
            // Back twice, detail first and then the list, to return to the buyer's page.
            ProgramRun.back(unpaidDetail);
            ProgramRun.back(toPay);

            // his delivery addresses: none yet; he adds one, picking its area, changes it and deletes it
            ProgramRun.click(screen, page.getString(R.string.tool_address));
            AddressListActivity book = ProgramRun.next(AddressListActivity.class);
            View bookScreen = book.getWindow().getDecorView();
            // With no address stored, the list shows its empty view.
            assertTrue("he has none", ProgramRun.waitFor(() -> book.findViewById(R.id.address_empty_view).getVisibility() == View.VISIBLE));
            String bookShown = screen(bookScreen, "addresses-empty");
            assertTrue("the book reads words: " + bookShown, bookShown.contains("[My addresses]") && bookShown.contains("[" + book.getString(R.string.address_empty_text) + "]"));
            ProgramRun.click(bookScreen, "Add address");
            AddressEditActivity form = ProgramRun.next(AddressEditActivity.class);
            String formShown = screen(form.getWindow().getDecorView(), "address-new");
            // String.matches must cover the whole text, so the words are wrapped in .*; the check
            // fails if any one of them appears.
            assertTrue("the form reads words, no view's name and no Delete on a new address: " + formShown, formShown.contains("[Add address]")
                    && formShown.contains("[Save]") && formShown.contains("[Area]") && !formShown.matches(".*(〇|Room Res|Title|Delete).*"));
            ((EditInputLayout) form.findViewById(R.id.roomResId351)).getEditext().setText("Li Lei");
            ((EditInputLayout) form.findViewById(R.id.O0oOo)).getEditext().setText("13800000000");
            ((EditInputLayout) form.findViewById(R.id.O0〇0〇o〇oo)).getEditext().setText("1 Lake Road");
            ProgramRun.click(form.getWindow().getDecorView(), "Area"); // picked last: Save waits for it
            // The area picker opens as a popup window, so its content is taken from the
            // application's latest popup right after the click.
            View areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // Each level is loaded only after the previous one is clicked, so every name is
            // awaited until it is found and on its page before the tap.
            for (String area : new String[]{"Zhejiang", "Hangzhou", "Xihu"}) {
                assertTrue("the areas list " + area, ProgramRun.waitFor(() -> {
                    View shown = ProgramRun.find(areas, area, true);
                    return shown != null && ProgramRun.onItsPage(shown);
                }));
                ProgramRun.click(areas, area);
            }
            TextView area = form.findViewById(R.id.O0088800);
            // The picked names are joined with no separator, and the popup must have closed before
            // Save is tapped.
            assertTrue("the area is picked", ProgramRun.waitFor(() -> "ZhejiangHangzhouXihu".contentEquals(area.getText()) && !areas.isShown()));
            ProgramRun.click(form.getWindow().getDecorView(), "Save");
            assertTrue("the form closes", ProgramRun.waitFor(form::isFinishing));
            // Without this resume the list keeps showing what it held before the form opened.
            resumes(book);
            assertTrue("the new address is listed, his default", ProgramRun.waitFor(() -> ProgramRun.find(bookScreen, "Li Lei", true) != null
                    && ProgramRun.find(bookScreen, "Default", true) != null && !book.findViewById(R.id.address_empty_view).isShown()));
            // The only stored address is the first, and the server marks it default with 1.
            assertEquals("and kept, his default", 1, money.addressesOf(buyer.userId).get(0).get("defaultAddress").getAsInt());
            // With one address, the first Edit found belongs to it.
            ProgramRun.click(bookScreen, "Edit");
            AddressEditActivity edit = ProgramRun.next(AddressEditActivity.class);
            EditText detail = ((EditInputLayout) edit.findViewById(R.id.O0〇0〇o〇oo)).getEditext();
            // The edit form fills from the stored address after it opens, so its detail field is
            // polled.
            assertTrue("the form shows it", ProgramRun.waitFor(() -> "1 Lake Road".contentEquals(detail.getText())));
            detail.setText("2 Hill Road");
            ProgramRun.click(edit.getWindow().getDecorView(), "Save");
            assertTrue("the form closes", ProgramRun.waitFor(edit::isFinishing));
            resumes(book);
            assertTrue("the change is listed", ProgramRun.waitFor(() -> ProgramRun.find(bookScreen, "2 Hill Road", true) != null));
            screen(bookScreen, "addresses");
            ProgramRun.click(bookScreen, "Edit");
            AddressEditActivity remove = ProgramRun.next(AddressEditActivity.class);
            assertTrue(ProgramRun.waitFor(() -> "2 Hill Road".contentEquals(((EditInputLayout) remove.findViewById(R.id.O0〇0〇o〇oo)).getEditext().getText())));
            ProgramRun.click(remove.getWindow().getDecorView(), "Delete address");
            // Deleting asks first; the confirmation dialog's Delete makes the request.
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
            assertTrue("the form closes", ProgramRun.waitFor(remove::isFinishing));
            resumes(book);
            assertTrue("it is gone", ProgramRun.waitFor(() -> book.findViewById(R.id.address_empty_view).getVisibility() == View.VISIBLE));
            // Checks the store itself, not only the empty view.
            assertTrue(money.addressesOf(buyer.userId).isEmpty());
            // Back to the buyer's page for the next section.
            ProgramRun.back(book);

            // his shop balance (Finished orders): the tea he sold, received, is settled; its record is listed
            ProgramRun.click(screen, page.getString(R.string.tool_order_over));
            OrderOverActivity over = ProgramRun.next(OrderOverActivity.class);
            // Formatted by the app's own utility, 2500 cents becoming 25.0 before formatting, so
            // the expected text matches however the app renders decimals.
            String settled = Util.formatDecimal(2500 / 100.0);
            assertTrue("his received sale is his balance", ProgramRun.waitFor(() -> settled.contentEquals(((TextView) over.findViewById(R.id.balance_text)).getText())));
            ProgramRun.click(over.getWindow().getDecorView(), over.getString(R.string.pay_list_view));
            OrderPayListActivity list = ProgramRun.next(OrderPayListActivity.class);
            View records = list.getWindow().getDecorView();
            assertTrue("its record is listed", ProgramRun.waitFor(() -> ProgramRun.find(records, "Oolong ×1", true) != null));
            screen(records, "balance-records");
            ProgramRun.back(list);
            ProgramRun.back(over);

            // settling in as a seller: the form's main category offers the stand-in's categories
            SellerApi.of(server.store()).addCategory("Green tea", SellerApi.of(server.store()).addCategory("Tea", 0));
            ProgramRun.click(screen, page.getString(R.string.tool_seller));
            SellerSettledActivity settle = ProgramRun.next(SellerSettledActivity.class);
            View settleScreen = settle.getWindow().getDecorView();
            ProgramRun.click(settleScreen, "Main category");
            // A single retry covers a first tap that came before the category list loaded.
            if (!ProgramRun.waitFor(BuyerOrdersPageTest::pickerShows)) ProgramRun.click(settleScreen, "Main category"); // tapped before the categories came
            assertTrue("the category picker opens", ProgramRun.waitFor(BuyerOrdersPageTest::pickerShows));
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            String offered = screen(picker, "settle-in-categories");
            assertTrue("it offers the stand-in's category: " + offered, offered.contains("[Category]") && offered.contains("Tea") && offered.contains("Green tea"));
            ProgramRun.click(picker, "OK");
            TextView chosen = settle.findViewById(R.id.tv_main_camp);
            // The chosen parent and child are shown joined by a space.
            assertTrue("the form shows the chosen category", ProgramRun.waitFor(() -> "Tea Green tea".contentEquals(chosen.getText())));
            screen(settleScreen, "settle-in");

            // he fills the rest of the form, his ID card's two sides picked from the gallery, and submits it
            ProgramRun.click(settleScreen, settle.getString(R.string.settled_type_personal));
            type(settle.findViewById(R.id.et_apply_name), "LiLei");
            type(settle.findViewById(R.id.et_phone), "13800000000");
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device's storage
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE); // he lets the app read his photos
            android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                    android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)); // the phone is on Wi-Fi
            // A real 8×8 PNG, so that decoding the picked file succeeds.
            File photo = File.createTempFile("card", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
            // Both sides of the card go through the same pick-and-upload steps.
            for (int side : new int[]{R.id.iv_identify_front, R.id.iv_identify_back}) {
                SettledAddImageView card = settle.findViewById(side);
                ProgramRun.tap(card.findViewById(R.id.image));
                String gallery = settle.getString(R.string.pick_from_gallery);
                assertTrue("the photo's sources are offered", ProgramRun.waitFor(() -> ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gallery, true) != null));
                ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), gallery);
                // peek leaves the started picker intent in place, and its intent is then answered
                // with the photo's file URI.
                ShadowActivity.IntentForResult pick = shadowOf(settle).peekNextStartedActivityForResult();
                shadowOf(settle).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))); // the system hands the photo back
                // A side counts as done once its clear button shows and the progress or source
                // dialog has closed.
                assertTrue("the side is uploaded and shown", ProgramRun.waitFor(() -> card.findViewById(R.id.clear_btn).isShown() && !ShadowDialog.getLatestDialog().isShowing()));
            }
            // The settle-in area stops at the city, so only two levels are clicked.
            ProgramRun.click(settleScreen, settle.getString(R.string.settled_area));
            View cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (String place : new String[]{"Zhejiang", "Hangzhou"}) {
                assertTrue("the areas list " + place, ProgramRun.waitFor(() -> {
                    View shown = ProgramRun.find(cities, place, true);
                    return shown != null && ProgramRun.onItsPage(shown);
                }));
                ProgramRun.click(cities, place);
            }
            assertTrue("the area is picked", ProgramRun.waitFor(() -> "ZhejiangHangzhou".contentEquals(((TextView) settle.findViewById(R.id.tv_area)).getText())));
            ProgramRun.click(settleScreen, settle.getString(R.string.settled_agree));
            View submit = settle.findViewById(R.id.btn_submit);
            // Submit is enabled only when every required part, agreement included, is filled.
            assertTrue("the form is complete", ProgramRun.waitFor(submit::isEnabled));
            ProgramRun.tap(submit);
            // Tapping Submit opens a confirmation dialog, taken as the latest dialog.
            View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            screen(confirm, "settle-in-confirm");
            ProgramRun.click(confirm, settle.getString(R.string.ooO0oOoO〇)); // the dialog's default positive button, a hidden-name string
            // the review's progress would follow getApplyStatus, which sends nothing (SettledPresenter): the stand-in holds the application
            com.google.gson.JsonObject[] sent = new com.google.gson.JsonObject[1];
            // A lambda can only use effectively final locals, so the found application is stored
            // in a one-element array during the wait.
            assertTrue("his application is kept", ProgramRun.waitFor(() -> (sent[0] = SellerApi.of(server.store()).applicationOf(buyer.userId)) != null));
            assertEquals("LiLei", sent[0].get("name").getAsString());
            // Each side's URL must end with the key of a file the upload API stored.
            for (String side : new String[]{"idCardFront", "idCardReverse"}) {
                String url = sent[0].get(side).getAsString();
                assertTrue("the upload answered the url of a file the stand-in keeps: " + url,
                        UploadApi.of(server.store()).files.keySet().stream().anyMatch(url::endsWith));
            }
            screen(settleScreen, "settle-in-sent");
        } finally {
            // Stopped here so that a failed assertion still frees the server for the next test.
            server.stop();
        }
    }

    /** A finger's tap on the field, then the keyboard's typing. */
    private static void type(EditText field, String text) throws InterruptedException {
        // The tap comes first so that the field has focus when its text is set.
        ProgramRun.tap(field);
        field.setText(text);
    }

    /** The settle-in form's category picker (a bottom dialog titled Category) is shown. */
    private static boolean pickerShows() {
        // Null until any dialog has been shown, hence the check before reading it.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && ProgramRun.find(d.getWindow().getDecorView(), "Category", true) != null;
    }

    /** The system resumes the screen under one that closed (Robolectric leaves it as it was). */
    private static void resumes(Activity below) {
        // Calls onResume directly on the activity below, which the closing form does not trigger
        // here.
        new Instrumentation().callActivityOnResume(below);
    }
}
