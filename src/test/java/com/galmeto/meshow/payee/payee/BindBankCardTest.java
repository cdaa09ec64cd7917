package com.galmeto.meshow.payee.payee;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.MyMoneyActivity;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.payee.EHActorCashActivity;
import com.galmeto.meshow.payee.bindBankCard.BindBankCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 71 (withdraw earnings): an anchor with a passed real-name check and a bound phone binds a bank
 * card from Settings' payee screen; the card is stored for withdrawals. The wallet's withdraw button
 * opens the withdraw page, which shows her earnings.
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
            MoneyApi.of(server.store()).withdrawable.put(anchor.userId, 500L);
            MainActivity main = ProgramRun.startAs(server, "anchor", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Me set panel");
            SettingActivity settings = ProgramRun.next(SettingActivity.class);
            settings.findViewById(R.id.user_verify).performClick();
            PayeeActivity payee = ProgramRun.next(PayeeActivity.class);
            assertTrue("the payee rows are shown", ProgramRun.waitFor(() -> payee.findViewById(R.id.kk_payee_root).isShown()));
            payee.findViewById(R.id.bind_bank_card).performClick();

            BindBankCardActivity bind = ProgramRun.next(BindBankCardActivity.class);
            ProgramRun.idle(500);
            bind.findViewById(R.id.bind_card_btn).performClick();
            ProgramRun.idle(500);
            ((EditText) bind.findViewById(R.id.bank_cate_name_content)).setText("Merchants Bank");
            ((EditText) bind.findViewById(R.id.bank_branch_name_content)).setText("Xihu");
            ((EditText) bind.findViewById(R.id.bank_bind_edit)).setText("6222021234567890123");
            screen(bind.getWindow().getDecorView(), "71-bind-card");
            bind.findViewById(R.id.bind_card_btn).performClick();
            ProgramRun.idle(200);
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bind.getString(R.string.kk_payee_bank_card_confirm));
            MoneyApi money = MoneyApi.of(server.store());
            assertTrue("the card is bound", ProgramRun.waitFor(() -> money.bankCard(anchor.userId) != null));
            assertArrayEquals(new String[]{"6222021234567890123", "MerchantsBank", "Xihu"}, money.bankCard(anchor.userId));

            // The wallet's withdraw button opens the withdraw page that the server names, with the earnings.
            main.findViewById(R.id.me_money_layout).performClick();
            MyMoneyActivity wallet = ProgramRun.next(MyMoneyActivity.class);
            wallet.findViewById(R.id.withdraw_btn).performClick();
            EHActorCashActivity cash = ProgramRun.next(EHActorCashActivity.class);
            assertTrue("the earnings are shown", ProgramRun.waitFor(() -> "500.00".contentEquals(((TextView) cash.findViewById(R.id.withdraw_amount_text)).getText())));
            screen(cash.getWindow().getDecorView(), "71-withdraw");
        } finally {
            server.stop();
        }
    }
}
