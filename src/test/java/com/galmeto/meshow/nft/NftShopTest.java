package com.galmeto.meshow.nft;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.fillmoney.AlipayActivity;
import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.nft.mystock.NftMyStockDetailActivity;
import com.galmeto.meshow.nft.nftdetail.NftDetailActivity;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room, the NFT entry of her own name card opens the NFT shop, which lists the collectibles on sale; a collectible's
 * details offer it for sale; buying it without a chain address opens the address form, which makes
 * one from her verified name and phone; with it the shop keeps one for an order that the Alipay
 * charge waits on. Unpaid, the fan holds nothing; once paid (the test's own call), the shop's "my"
 * page shows it, and its holding page her name as its holder and when she bought it, its Certificate
 * her as its owner and its series, copies the holding's hash and saves its picture; Save picture saves its card and offers to share it.
 */
@RunWith(RobolectricTestRunner.class)
public class NftShopTest {

    @Test
    public void aFanBrowsesTheShopAndBuysACollectible() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "fan", "Fan", "Evening songs", 1);
            Store.User fan = entry.viewer;
            AccountApi.of(server.store()).realNames.put(fan.userId, new String[]{"Fan Li", "110101199001011234"});
            MoneyApi money = MoneyApi.of(server.store());
            money.addNft("Silver Koi", 500, 10, "Koi Pond Studio");
            money.addNft("Golden Crane", "Birds of Dawn", 1280, 100, "Crane Art Studio");

            View roomScreen = entry.enter(500).getWindow().getDecorView();
            screen(roomScreen, "nft-room");
            assertTrue("the room shows her name", ProgramRun.waitFor(() -> ProgramRun.find(roomScreen, "Fan", true) != null));
            ProgramRun.click(roomScreen, "Fan"); // her own name card
            BaseMeshowVertFragment<?> room = entry.fragment();
            assertTrue("her name card opens", ProgramRun.waitFor(() -> room.popStack.getCurrentWindow() != null));
            View card = room.popStack.getCurrentWindow().getContentView();
            screen(card, "nft-name-card");
            ProgramRun.click(card, "My NFTs");
            MyNftActivity shop = ProgramRun.next(MyNftActivity.class);
            View shopScreen = shop.getWindow().getDecorView();
            assertTrue("the shop lists the NFTs on sale", ProgramRun.waitFor(() -> ProgramRun.find(shopScreen, "Silver Koi") != null));
            assertFalse("the shop shows no view's name", screen(shopScreen, "nft-shop").contains("o〇Oooo〇〇"));
            ProgramRun.click(shopScreen, "Golden Crane");
            NftDetailActivity detail = ProgramRun.next(NftDetailActivity.class);
            String buyNow = detail.getString(R.string.kk_buy_now);
            assertTrue("the details offer it", ProgramRun.waitFor(() -> ProgramRun.find(detail.getWindow().getDecorView(), buyNow) != null));
            assertTrue("the details show its price and copies", ProgramRun.find(detail.getWindow().getDecorView(), "¥ 12.8", true) != null
                    && ProgramRun.find(detail.getWindow().getDecorView(), detail.getString(R.string.kk_nft_publish_count, "100"), true) != null);
            screen(detail.getWindow().getDecorView(), "nft-detail");
            ProgramRun.click(detail.getWindow().getDecorView(), buyNow);
            // Without a chain address the form opens: her verified name shown, she types her phone
            // number, agrees to the terms and submits; the address is made and the form closes.
            NftAddrCreateActivity form = ProgramRun.next(NftAddrCreateActivity.class);
            assertEquals("none is kept for the fan", 0, money.ordersOf(fan.userId).size());
            View formScreen = form.getWindow().getDecorView();
            assertTrue("her verified name is shown", ProgramRun.waitFor(() -> ProgramRun.find(formScreen, "Fan Li") != null));
            ((EditInputLayout) form.findViewById(R.id.address_input)).getEditext().setText("13800001111");
            ProgramRun.tap(form.findViewById(R.id.oO80o〇o));
            assertTrue("the form may be sent", form.findViewById(R.id.submit_button).isEnabled());
            assertFalse("the form shows no view's name", screen(formScreen, "nft-address-form").contains("O88〇OoO8"));
            ProgramRun.click(form.getWindow().getDecorView(), "Submit");
            assertTrue("the address is made and the form closes", ProgramRun.waitFor(form::isFinishing));
            assertEquals(form.getString(R.string.kk_nft_addr_create_success), ShadowToast.getTextOfLatestToast());
            ProgramRun.click(detail.getWindow().getDecorView(), buyNow);
            assertTrue("the pay pop opens", ProgramRun.waitFor(() -> {
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return pop != null && pop.isShowing() && ProgramRun.find(pop.getContentView(), "Confirm", true) != null;
            }));
            ProgramRun.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Confirm");
            ProgramRun.next(AlipayActivity.class);
            assertTrue("the charge server made the payment order", ProgramRun.waitFor(() -> !money.ordersOf(fan.userId).isEmpty()));
            MoneyApi.Order order = money.ordersOf(fan.userId).get(0);
            assertTrue(order.kind.startsWith("shop:"));
            assertEquals("the order is of its price, in fen", 1280, order.rmb);
            // the Alipay SDK answers after its own wait (seconds of real time): not paid
            assertTrue("the payment SDK answers unpaid", ProgramRun.waitFor(() ->
                    detail.getString(R.string.kk_pay_failed).equals(ShadowToast.getTextOfLatestToast())));
            assertFalse("nothing paid it", order.paid);
            assertTrue("unpaid, the fan holds nothing", money.nftHoldings(fan.userId).isEmpty());

            assertTrue(money.pay(order.orderId));
            ProgramRun.tap(detail.findViewById(R.id.iv_back)); // back to the shop
            assertTrue(ProgramRun.waitFor(detail::isFinishing));
            ProgramRun.click(shop.getWindow().getDecorView(), "Mine"); // the shop's "my" tab
            View mine = shop.findViewById(R.id.my_page_name_text);
            while (mine.getParent() != shop.findViewById(R.id.shop_pager)) mine = (View) mine.getParent();
            View myPage = mine;
            View pager = shop.findViewById(R.id.shop_pager);
            // the display's frames drive the pager's scroll to that page (Robolectric draws none: the test does it)
            assertTrue("the shop's \"my\" page shows the collectible held", ProgramRun.waitFor(() -> {
                pager.computeScroll();
                return ProgramRun.find(myPage, "Golden Crane") != null && myPage.getLeft() == pager.getScrollX();
            }));
            screen(myPage, "nft-mine");
            ProgramRun.click(myPage, "Golden Crane");
            NftMyStockDetailActivity held = ProgramRun.next(NftMyStockDetailActivity.class);
            View heldScreen = held.getWindow().getDecorView();
            String bought = held.getString(R.string.nft_buy_time_format, Util.formatDateTimeDot(money.nftHoldings(fan.userId).get(0).get("buyTime").getAsLong()));
            assertTrue("its holding page shows it, her name as its holder and when she bought it", ProgramRun.waitFor(() -> ProgramRun.find(heldScreen, "Golden Crane") != null
                    && ProgramRun.find(heldScreen, "Fan", true) != null && ProgramRun.find(heldScreen, bought, true) != null));
            View holder = ProgramRun.find(heldScreen, "Fan", true), boughtText = ProgramRun.find(heldScreen, bought, true);
            ProgramRun.reveal(boughtText); // a finger's drag up the page
            Rect shown = new Rect();
            assertTrue("her name and the buy time show on the page", holder.getGlobalVisibleRect(shown) && shown.height() == holder.getHeight()
                    && boughtText.getGlobalVisibleRect(shown) && shown.height() == boughtText.getHeight());
            ProgramRun.click(heldScreen, held.getString(R.string.kk_nft_cert_entry));
            NftCertActivity cert = ProgramRun.next(NftCertActivity.class);
            String owner = cert.getString(R.string.kk_nft_cert_owner, "Fan");
            assertTrue("its certificate names her its owner", ProgramRun.waitFor(() -> ProgramRun.find(cert.getWindow().getDecorView(), owner, true) != null));
            View certScreen = cert.getWindow().getDecorView();
            assertFalse("the certificate shows no view's name", screen(certScreen, "nft-cert").matches("(?s).*(\\[[Oo0〇8]{3,}\\]|\\[Title ).*"));
            assertTrue("it names its series", ProgramRun.find(certScreen, cert.getString(R.string.kk_nft_cert_series, "Birds of Dawn"), true) != null);
            String hash = money.nftHoldings(fan.userId).get(0).get("userNftHash").getAsString();
            ProgramRun.click((View) ProgramRun.find(certScreen, hash, true).getParent(), cert.getString(R.string.copy_btn)); // the Copy beside the holding's hash
            ClipboardManager clipboard = (ClipboardManager) cert.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("its Copy copies the holding's hash", hash, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            ProgramRun.click(certScreen, cert.getString(R.string.btn_save));
            assertTrue("Save saves the certificate's picture", ProgramRun.waitFor(() -> cert.getString(R.string.kk_save_success).equals(ShadowToast.getTextOfLatestToast())));
            ProgramRun.back(cert);
            ProgramRun.click(heldScreen, held.getString(R.string.kk_nft_save_picture));
            assertTrue("the picture is saved and offered to share", ProgramRun.waitFor(() -> {
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return pop != null && pop.isShowing() && ProgramRun.find(pop.getContentView(), held.getString(R.string.share_default_hint), true) != null;
            }));
            assertFalse("the holding page shows no view's name", screen(held.getWindow().getDecorView(), "nft-held").contains("[Tv "));
        } finally {
            server.stop();
        }
    }
}
