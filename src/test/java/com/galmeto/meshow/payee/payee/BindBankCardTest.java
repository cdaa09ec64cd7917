package com.galmeto.meshow.payee.payee;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.MyMoneyActivity;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.payee.EHActorCashActivity;
import com.galmeto.meshow.payee.bindBankCard.BindAliPayActivity;
import com.galmeto.meshow.payee.bindBankCard.BindBankCardActivity;
import com.galmeto.meshow.payee.bindBankCard.BindCashAccountActivity;
import com.galmeto.meshow.payee.cash.EHCashActivity;
import com.galmeto.meshow.payee.payeeRecord.EHIncomeRecordActivity;
import com.galmeto.kkcommon.widget.EditInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Withdrawing earnings: an anchor with a passed real-name check and a bound phone binds a bank
 * card from Settings' payee screen; the card is stored for withdrawals. The wallet's withdraw button
 * opens the withdraw page, which shows her earnings; she withdraws to the card, sees the result, and
 * the page's withdraw record shows it (its time as a date), and her income record her earnings. On
 * the way she turns off her same-city listing in Settings' region page. Last she unbinds the card there, with an SMS code,
 * and adds a card again from the withdraw page's payment accounts, which then list it. The agreement's
 * button, the exchange's SMS check and the withdraw page's account chooser read words.
 */
@RunWith(RobolectricTestRunner.class)
public class BindBankCardTest {

    @Test
    public void anAnchorBindsABankCardForWithdrawals() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            server.store().addRoom(anchor.userId, "Songs", 1);
            AccountApi account = AccountApi.of(server.store());
            account.realNames.put(anchor.userId, new String[]{"Li Lei", "110101199001011234"});
            account.phones.put(anchor.userId, "13800000000");
            MoneyApi money = MoneyApi.of(server.store());
            money.earn(anchor.userId, 500L);
            MainActivity main = ProgramRun.startAs(server, "anchor", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "Settings", true) != null));
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            SettingActivity settings = ProgramRun.next(SettingActivity.class);
            // the region page shows her same-city switch on, as the stand-in has it; she turns it off
            ProgramRun.click(settings.getWindow().getDecorView(), "Region");
            com.galmeto.meshow.main.more.AreaSettingActivity area = ProgramRun.next(com.galmeto.meshow.main.more.AreaSettingActivity.class);
            com.galmeto.kkcommon.widget.SwitchButton sameCity = area.findViewById(R.id.area_choice);
            assertTrue("the same-city switch is on", ProgramRun.waitFor(sameCity::isChecked));
            ProgramRun.tap(sameCity);
            ProgramRun.back(area);
            assertTrue("the stand-in takes her off the same-city lists", ProgramRun.waitFor(() -> account.sameCityOff.contains(anchor.userId)));
            ProgramRun.click(settings.getWindow().getDecorView(), settings.getString(R.string.user_verify));
            PayeeActivity payee = ProgramRun.next(PayeeActivity.class);
            assertTrue("the payee rows are shown", ProgramRun.waitFor(() -> payee.findViewById(R.id.kk_payee_root).isShown()));
            BindBankCardActivity bind = bindBankCard(payee);
            assertTrue("the card is bound", ProgramRun.waitFor(() -> money.bankCard(anchor.userId) != null));
            assertArrayEquals(new String[]{"6222021234567890123", "MerchantsBank", "Xihu"}, money.bankCard(anchor.userId));

            for (android.app.Activity open : new android.app.Activity[]{bind, payee, settings}) {
                if (!open.isFinishing()) ProgramRun.back(open); // back to the Me tab
            }
            // The wallet's withdraw button opens the withdraw page that the server names, with the earnings.
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.me_money_layout));
            MyMoneyActivity wallet = ProgramRun.next(MyMoneyActivity.class);
            ProgramRun.click(wallet.getWindow().getDecorView(), wallet.getString(R.string.withdraw_btn));
            EHActorCashActivity cash = ProgramRun.next(EHActorCashActivity.class);
            assertTrue("the earnings are shown", ProgramRun.waitFor(() -> "500.00".contentEquals(((TextView) cash.findViewById(R.id.withdraw_amount_text)).getText())));
            screen(cash.getWindow().getDecorView(), "withdraw");

            // Her withdraw accounts list that card; she binds an Alipay account (bound as the default)...
            View cashRoot = cash.getWindow().getDecorView();
            ProgramRun.click(cashRoot, cash.getString(R.string.bind_account_layout));
            BindCashAccountActivity accounts = ProgramRun.next(BindCashAccountActivity.class);
            assertTrue("her card is listed", ProgramRun.waitFor(() -> ProgramRun.find(accounts.getWindow().getDecorView(), "6222021234567890123", true) != null));
            ProgramRun.click(accounts.getWindow().getDecorView(), accounts.getString(R.string.kk_bind_account_add_alipay));
            BindAliPayActivity alipay = ProgramRun.next(BindAliPayActivity.class);
            assertTrue("her verified name is shown", ProgramRun.waitFor(() -> ProgramRun.find(alipay.getWindow().getDecorView(), "Li Lei", true) != null));
            ((EditInputLayout) alipay.findViewById(R.id.account_input)).getEditext().setText("lilei@example.com");
            screen(alipay.getWindow().getDecorView(), "bind-alipay");
            ProgramRun.click(alipay.getWindow().getDecorView(), alipay.getString(R.string.kk_bind_account_submit));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), alipay.getString(R.string.kk_confirm));
            assertTrue("the bind is done", ProgramRun.waitFor(alipay::isFinishing));
            ProgramRun.back(accounts);
            // ...then, on the accounts again, she makes the card her default and unbinds the Alipay account.
            ProgramRun.click(cashRoot, cash.getString(R.string.bind_account_layout));
            BindCashAccountActivity accounts2 = ProgramRun.next(BindCashAccountActivity.class);
            View accountsRoot = accounts2.getWindow().getDecorView();
            assertTrue("the Alipay account is listed", ProgramRun.waitFor(() -> ProgramRun.find(accountsRoot, "lilei@example.com", true) != null));
            screen(accountsRoot, "accounts");
            ProgramRun.tap(accounts2.findViewById(R.id.kk_res_7f0915ba)); // the card's default badge
            ProgramRun.tap(accounts2.findViewById(R.id.kk_res_7f0915a8)); // the Alipay account's More
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), accounts2.getString(R.string.kk_unbind));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), accounts2.getString(R.string.kk_ok));
            assertTrue("the Alipay account is gone", ProgramRun.waitFor(() -> ProgramRun.find(accountsRoot, "lilei@example.com", true) == null
                    && ProgramRun.find(accountsRoot, accounts2.getString(R.string.kk_bind_account_add_alipay), true) != null));
            ProgramRun.back(accounts2);

            // She exchanges 100 of her earnings into coins, signing the service company's agreement first (the cash screen opens on its exchange page)
            // with the SMS code sent to her phone: the result shows.
            ProgramRun.click(cashRoot, cash.getString(R.string.submit_btn));
            View agreement = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            screen(agreement, "agreement");
            ProgramRun.click(agreement, "Sign");
            EHCashActivity exchange = ProgramRun.next(EHCashActivity.class);
            assertTrue(money.signedServiceCompany.contains(anchor.userId));
            View exchangeRoot = exchange.getWindow().getDecorView();
            ((EditInputLayout) exchange.findViewById(R.id.cash_input_layout)).getEditext().setText("100");
            screen(exchangeRoot, "exchange");
            ProgramRun.click(exchangeRoot, exchange.getString(R.string.kk_cash_exchange_submit));
            screen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "exchange-confirm");
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), exchange.getString(R.string.kk_confirm));
            assertTrue("the code is sent", ProgramRun.waitFor(() -> account.smsCode("13800000000") != null));
            // the SMS check reads the code's hint, her phone masked, and the send button's countdown
            TextView send = exchange.findViewById(R.id.kk_res_7f0905ec);
            assertTrue("the send button counts down to a resend", ProgramRun.waitFor(() -> send.getText().toString().matches("\\d+s to resend") && !send.isEnabled()));
            assertEquals("Enter the 6-digit code", ((EditText) exchange.findViewById(R.id.kk_res_7f0904c7)).getHint().toString());
            assertTrue("her phone is shown masked", ProgramRun.find(exchangeRoot, "The code goes to 138****0000", true) != null);
            screen(exchangeRoot, "sms-check");
            ((EditText) exchange.findViewById(R.id.kk_res_7f0904c7)).setText(account.smsCode("13800000000"));
            ProgramRun.tap(exchange.findViewById(R.id.kk_res_7f090ceb));
            assertTrue("the exchange's result is shown", ProgramRun.waitFor(() -> exchange.findViewById(R.id.result_layout).isShown()));
            screen(exchangeRoot, "exchange-result");
            assertEquals(100L * 100, money.balance(anchor.userId));
            ProgramRun.click(exchangeRoot, exchange.getString(R.string.kk_res_7f090234));
            ProgramRun.back(cash); // to the wallet: its withdraw button opens the withdraw page again
            ProgramRun.click(wallet.getWindow().getDecorView(), wallet.getString(R.string.withdraw_btn));
            EHActorCashActivity cash2 = ProgramRun.next(EHActorCashActivity.class);

            // She withdraws 300 to the card: the cash screen's withdraw page shows the result.
            ProgramRun.click(cash2.getWindow().getDecorView(), cash2.getString(R.string.submit_btn));
            EHCashActivity form = ProgramRun.next(EHCashActivity.class);
            View formRoot = form.getWindow().getDecorView();
            ProgramRun.click(formRoot, form.getString(R.string.cash_wave_to_rmb_tab));
            assertTrue("her card is offered", ProgramRun.waitFor(() -> ProgramRun.find(formRoot, "6222021234567890123") != null));
            // She types 0 first: the withdraw button stays off (the RmbWithdrawControl mend)
            ((EditInputLayout) form.findViewById(R.id.input_amount)).getEditext().setText("0");
            assertFalse("0 cannot be withdrawn", ProgramRun.find(formRoot, form.getString(R.string.btn_withdraw)).isEnabled());
            ((EditInputLayout) form.findViewById(R.id.input_amount)).getEditext().setText("300");
            View withdraw = ProgramRun.find(formRoot, form.getString(R.string.btn_withdraw));
            android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(formRoot.getWidth(), formRoot.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            assertTrue("the tab's page slides in", ProgramRun.waitFor(() -> {
                formRoot.draw(frame); // the screen's frames, which move the pager's slide on (a whole frame: a drawn canvas skips the views outside it)
                int[] at = new int[2];
                withdraw.getLocationInWindow(at);
                return at[0] >= 0 && at[0] < formRoot.getWidth();
            }));
            // her card's row opens the account chooser, which lists her card; she picks it and submits
            ProgramRun.tap(form.findViewById(R.id.bank_select_layout));
            PopupWindow chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View chooserRoot = chooser.getContentView();
            assertTrue("the chooser lists her card", ProgramRun.waitFor(() -> chooser.isShowing() && ProgramRun.find(chooserRoot, "6222021234567890123", true) != null));
            screen(chooserRoot, "account-chooser");
            ProgramRun.click(chooserRoot, "Bank card");
            ProgramRun.click(chooserRoot, "Submit");
            assertTrue("the chooser closes", ProgramRun.waitFor(() -> !chooser.isShowing()));
            ProgramRun.tap(withdraw);
            assertTrue("the result is shown", ProgramRun.waitFor(() -> form.findViewById(R.id.result_layout).isShown()));
            screen(formRoot, "withdraw-result");
            assertEquals(1, money.withdrawalsOf(anchor.userId).size());

            // Back on the withdraw page, its withdraw record opens the records at the withdrawal to her card.
            ProgramRun.click(formRoot, form.getString(R.string.kk_res_7f090234));
            assertTrue(form.isFinishing());
            ProgramRun.click(cash2.getWindow().getDecorView(), "Withdraw records");
            EHIncomeRecordActivity records = ProgramRun.next(EHIncomeRecordActivity.class);
            View recordsRoot = records.getWindow().getDecorView();
            assertTrue("the withdrawal is in the records", ProgramRun.waitFor(() -> ProgramRun.find(recordsRoot, "6222021234567890123") != null));
            assertTrue("it is being processed", ProgramRun.find(recordsRoot, records.getString(R.string.cash_processing_text)) != null);
            Date applied = new Date(money.withdrawalsOf(anchor.userId).get(0).get("applyTime").getAsLong());
            assertTrue("its time is a date", ProgramRun.find(recordsRoot, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(applied)) != null);
            screen(recordsRoot, "withdraw-records");
            // The income tab lists her earnings by the day they came in.
            ProgramRun.click(recordsRoot, records.getString(R.string.kk_res_7f100133));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            assertTrue("the income is in the records", ProgramRun.waitFor(() -> ProgramRun.find(recordsRoot, today) != null));
            // The exchange tab lists her exchange.
            ProgramRun.click(recordsRoot, records.getString(2131755444));
            assertTrue("the exchange is in the records", ProgramRun.waitFor(() -> ProgramRun.find(recordsRoot, "Coins: 10,000", true) != null));

            // back in Settings' payee screen, her bound card offers its unbind; she confirms with the SMS code sent to her phone
            for (android.app.Activity open : new android.app.Activity[]{records, cash2, wallet}) {
                if (!open.isFinishing()) ProgramRun.back(open);
            }
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            SettingActivity settings2 = ProgramRun.next(SettingActivity.class);
            ProgramRun.click(settings2.getWindow().getDecorView(), settings2.getString(R.string.user_verify));
            PayeeActivity payee2 = ProgramRun.next(PayeeActivity.class);
            assertTrue(ProgramRun.waitFor(() -> payee2.findViewById(R.id.kk_payee_root).isShown()));
            ProgramRun.click(payee2.getWindow().getDecorView(), payee2.getString(R.string.bind_bank_card));
            BindBankCardActivity card = ProgramRun.next(BindBankCardActivity.class);
            assertTrue("her card offers its unbind", ProgramRun.waitFor(() -> card.findViewById(R.id.un_bind_card_btn) != null && card.findViewById(R.id.un_bind_card_btn).isShown()));
            screen(card.getWindow().getDecorView(), "bound-card");
            ProgramRun.tap(card.findViewById(R.id.un_bind_card_btn));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.getString(R.string.kk_payee_unbind_card));
            assertTrue("the code is sent", ProgramRun.waitFor(() -> account.smsCode("13800000000") != null && card.findViewById(R.id.kk_verify_phone_code_in) != null));
            ((EditInputLayout) card.findViewById(R.id.kk_verify_phone_code_in)).getEditext().setText(account.smsCode("13800000000"));
            screen(card.getWindow().getDecorView(), "unbind-card");
            ProgramRun.tap(card.findViewById(R.id.un_bind_card_btn));
            assertTrue("the stand-in unbinds the card", ProgramRun.waitFor(() -> money.bankCard(anchor.userId) == null));
            assertTrue("the screen offers a bind again", ProgramRun.waitFor(() -> card.findViewById(R.id.bind_card_btn) != null && card.findViewById(R.id.bind_card_btn).isShown()));

            // her withdraw accounts offer a card again; she adds one there and sees it listed
            for (android.app.Activity open : new android.app.Activity[]{card, payee2, settings2}) {
                if (!open.isFinishing()) ProgramRun.back(open);
            }
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.me_money_layout));
            MyMoneyActivity wallet2 = ProgramRun.next(MyMoneyActivity.class);
            ProgramRun.click(wallet2.getWindow().getDecorView(), wallet2.getString(R.string.withdraw_btn));
            EHActorCashActivity cash3 = ProgramRun.next(EHActorCashActivity.class);
            ProgramRun.click(cash3.getWindow().getDecorView(), cash3.getString(R.string.bind_account_layout));
            BindCashAccountActivity accounts3 = ProgramRun.next(BindCashAccountActivity.class);
            assertTrue("a card can be added", ProgramRun.waitFor(() -> ProgramRun.find(accounts3.getWindow().getDecorView(), accounts3.getString(R.string.kk_bind_account_add_bank), true) != null));
            ProgramRun.click(accounts3.getWindow().getDecorView(), accounts3.getString(R.string.kk_bind_account_add_bank));
            com.galmeto.meshow.payee.bindBankCard.BindBankActivity bank = ProgramRun.next(com.galmeto.meshow.payee.bindBankCard.BindBankActivity.class);
            assertTrue("her verified name is shown", ProgramRun.waitFor(() -> ProgramRun.find(bank.getWindow().getDecorView(), "Li Lei", true) != null));
            ((EditInputLayout) bank.findViewById(R.id.bank_name_input)).getEditext().setText("Merchants Bank");
            ((EditInputLayout) bank.findViewById(R.id.card_number)).getEditext().setText("6222029876543210987");
            ((EditInputLayout) bank.findViewById(R.id.phone_input)).getEditext().setText("13800000000");
            screen(bank.getWindow().getDecorView(), "bind-bank");
            ProgramRun.tap(bank.findViewById(R.id.submit_btn));
            assertTrue("the confirm dialog shows", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                    && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bank.getString(R.string.kk_confirm), true) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bank.getString(R.string.kk_confirm));
            assertTrue("the bind is done", ProgramRun.waitFor(bank::isFinishing));
            assertArrayEquals(new String[]{"6222029876543210987", "MerchantsBank", "13800000000"}, money.bankCard(anchor.userId));
            ProgramRun.back(accounts3); // the accounts, opened again, list the new card
            ProgramRun.click(cash3.getWindow().getDecorView(), cash3.getString(R.string.bind_account_layout));
            BindCashAccountActivity accounts4 = ProgramRun.next(BindCashAccountActivity.class);
            assertTrue("the new card is listed", ProgramRun.waitFor(() -> ProgramRun.find(accounts4.getWindow().getDecorView(), "6222029876543210987", true) != null));
            screen(accounts4.getWindow().getDecorView(), "accounts-card");
        } finally {
            server.stop();
        }
    }

    /**
     * The payee page's Bind bank card: she opens the bind form, fills in her card (Merchants Bank, Xihu,
     * 6222021234567890123) and confirms it in the dialog. Returns the bind screen; the caller waits on the bind.
     */
    public static BindBankCardActivity bindBankCard(PayeeActivity payee) throws Exception {
        ProgramRun.click(payee.getWindow().getDecorView(), payee.getString(R.string.bind_bank_card));
        BindBankCardActivity bind = ProgramRun.next(BindBankCardActivity.class);
        View root = bind.getWindow().getDecorView();
        assertTrue("the bind is offered", ProgramRun.waitFor(() -> ProgramRun.find(root, bind.getString(R.string.bind_card_btn), true) != null));
        ProgramRun.click(root, bind.getString(R.string.bind_card_btn));
        assertTrue("the form is shown", ProgramRun.waitFor(() -> bind.findViewById(R.id.bank_cate_name_content) != null && bind.findViewById(R.id.bank_cate_name_content).isShown()));
        ((EditText) bind.findViewById(R.id.bank_cate_name_content)).setText("Merchants Bank");
        ((EditText) bind.findViewById(R.id.bank_branch_name_content)).setText("Xihu");
        ((EditText) bind.findViewById(R.id.bank_bind_edit)).setText("6222021234567890123");
        screen(root, "bind-card");
        ProgramRun.click(root, bind.getString(R.string.bind_card_btn));
        assertTrue("the confirm dialog shows", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bind.getString(R.string.kk_payee_bank_card_confirm), true) != null));
        ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bind.getString(R.string.kk_payee_bank_card_confirm));
        return bind;
    }
}
