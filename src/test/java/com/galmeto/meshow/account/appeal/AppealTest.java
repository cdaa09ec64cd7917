package com.galmeto.meshow.account.appeal;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.IdentifyCodeUtil;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.findpwd.FindPwdPhoneOrIdActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The owner of a stolen account appeals from the login's "forgot password" page: the
 * account's id with the picture code, a new phone checked by SMS, then what he remembers (an old
 * phone of the account). The server keeps the appeal, decides it from what it knows of the account
 * and binds the new phone; the last page shows the appeal code. A second appeal for the account is
 * refused and leads to the query, where the code shows the appeal's success.
 */
@RunWith(RobolectricTestRunner.class)
public class AppealTest {

    @Test
    public void aStolenAccountIsAppealedAndTheResultQueried() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User lost = server.store().addUser("stolen", "thief-set1", "Stolen");
            AccountApi account = AccountApi.of(server.store());
            account.phones.put(lost.userId, "13200001111");
            MainActivity main = ProgramRun.startAsGuest();
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            click(main.getWindow().getDecorView(), main.getString(R.string.me_tv_login_register));
            UserLogin login = next(UserLogin.class);
            ProgramRun.tap(login.findViewById(R.id.agree));
            click(login.getWindow().getDecorView(), "Account");
            click(next(StartKKLogin.class).getWindow().getDecorView(), "Forgot password?");
            FindPwdPhoneOrIdActivity find = next(FindPwdPhoneOrIdActivity.class);
            click(find.getWindow().getDecorView(), "Account appeal");

            AppealIdActivity id = enterAccount(next(AppealIdActivity.class), lost.userId);
            AppealPhoneActivity phone = next(AppealPhoneActivity.class);
            text(phone, R.id.kk_phone_edit, "13900002222");
            click(phone.getWindow().getDecorView(), "Get code");
            assertTrue("an SMS code goes to the new phone", waitFor(() -> account.smsCode("13900002222") != null));
            text(phone, R.id.kk_code_edit, account.smsCode("13900002222"));
            click(phone.getWindow().getDecorView(), "Next");

            AppealProcessActivity process = next(AppealProcessActivity.class);
            text(process, R.id.kk_name_edit, "Lee Stolen");
            text(process, R.id.kk_card_edit, "110101199003074514");
            click(process.getWindow().getDecorView(), "Phone"); // a row for an old phone of the account
            LinearLayout oldPhones = process.findViewById(R.id.phone_list_ly);
            ((EditInputLayout) oldPhones.getChildAt(0).findViewById(R.id.item_edit)).getEditext().setText("13200001111");
            click(process.getWindow().getDecorView(), "Next");

            AppealCompleteActivity complete = next(AppealCompleteActivity.class);
            AccountApi.Appeal appeal = account.appealOf(lost.userId);
            assertNotNull("the server kept the appeal", appeal);
            assertEquals("13900002222", appeal.phone);
            assertEquals("13200001111", appeal.oldPhones);
            assertEquals("the old phone proves the owner: the new phone is bound", "13900002222", account.phones.get(lost.userId));
            assertEquals(complete.getString(R.string.account_appeal_done_c, appeal.code),
                    ((TextView) complete.findViewById(R.id.appeal_code)).getText().toString());
            screen(complete.getWindow().getDecorView(), "appeal-complete");
            // the appeal's result goes back up the screens that asked for it (the system passes it on)
            android.app.Activity[] flow = {id, phone, process};
            for (int i = flow.length - 1; i > 0; i--) {
                assertTrue(waitFor(flow[i]::isFinishing));
                shadowOf(flow[i - 1]).receiveResult(flow[i].getIntent(), shadowOf(flow[i]).getResultCode(), shadowOf(flow[i]).getResultIntent());
            }
            assertTrue("the appeal screens close", id.isFinishing());
            ProgramRun.back(complete);

            // the same account again: refused, the dialog offers the query
            click(find.getWindow().getDecorView(), "Account appeal");
            enterAccount(next(AppealIdActivity.class), lost.userId);
            String toQuery = id.getString(R.string.account_appeal_query_i);
            assertTrue("a second appeal is refused", waitFor(() -> dialogShowing(toQuery) != null));
            click(dialogShowing(toQuery), toQuery);
            AppealResultQueryActivity query = next(AppealResultQueryActivity.class);
            text(query, R.id.kk_code_edit, appeal.code);
            click(query.getWindow().getDecorView(), "Next");
            AppealResultActivity result = next(AppealResultActivity.class);
            assertEquals(result.getString(R.string.account_appeal_result_success), ((TextView) result.findViewById(R.id.result_txt)).getText().toString());
            assertTrue(((TextView) result.findViewById(R.id.result_state)).getText().toString().contains("139****2222"));
            screen(result.getWindow().getDecorView(), "appeal-result");
        } finally {
            server.stop();
        }
    }

    /** Enters the account id and the picture code shown, and goes on. */
    private static AppealIdActivity enterAccount(AppealIdActivity id, long userId) throws InterruptedException {
        text(id, R.id.kk_id_edit, String.valueOf(userId));
        text(id, R.id.kk_code_edit, IdentifyCodeUtil.getInstance().getCode());
        click(id.getWindow().getDecorView(), "Next");
        return id;
    }

    private static void text(android.app.Activity a, int id, String text) {
        ((EditInputLayout) a.findViewById(id)).getEditext().setText(text);
    }

    /** The window of the shown dialog that shows text. */
    private static View dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ProgramRun.find(d.getWindow().getDecorView(), text) != null) return d.getWindow().getDecorView();
        }
        return null;
    }
}
