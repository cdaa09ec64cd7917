/*
 * Walks from the Me tab through Settings and Account security to the real-name form, fills in a
 * name and ID number, ticks its checkbox, presses Verify and agrees in the dialog that follows.
 * The server records the application's biz number, and the app keeps that number in CommonSetting.
 * Once the server's providerConfirms accepts it, a freshly built MainActivity asks for the kept
 * application's result, opens ZMCertStateActivity, and the server stores the name and ID. The kept
 * number is then reset to empty.
 */
package com.galmeto.meshow.zmcert;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.BindActivity;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

import standin.server.AccountApi;
import standin.server.StandInServer;

/**
 * A user with a bound phone applies for real-name verification from account
 * security (name and ID card); the provider (played here through the stand-in) confirms, and when
 * the main screen is created again it shows the passed verification, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void appliesWithNameAndIdCardAndSeesItPassed() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            AccountApi account = AccountApi.of(server.store());
            long userId = server.store().addUser("real", "secret1", "Real").userId;
            // The phone is set in the server's account data before login, so the account the app
            // loads already has one bound.
            account.phones.put(userId, "13433334444");
            MainActivity main = ProgramRun.startAs(server, "real", "secret1");

            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            // Gives the Me page time to load before its Settings text is searched for; the later
            // idle calls give the other pages the same time.
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            click(next(SettingActivity.class).getWindow().getDecorView(), "Account security");
            BindActivity bind = next(BindActivity.class);
            ProgramRun.idle(500);
            click(bind.getWindow().getDecorView(), "Real-name verification");
            ApplyPersonalActivity apply = next(ApplyPersonalActivity.class);
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_personal_name_edit)).getEditext().setText("LiLei");
            ((EditInputLayout) apply.findViewById(R.id.kk_apply_personal_num_edit)).getEditext().setText("11010519491231002X");
            ProgramRun.tap(apply.findViewById(R.id.kk_apply_personal_checkbox));
            screen(apply.getWindow().getDecorView(), "real-name");
            click(apply.getWindow().getDecorView(), "Verify");
            // Verify opens a dialog, and the application is sent only after its agree button.
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), apply.getString(R.string.kk_agree));
            // Waits for exactly one stored application.
            assertTrue("the application reached the server", waitFor(() -> account.realNameApplicationsOf(userId).size() == 1));
            String bizNo = account.realNameApplicationsOf(userId).get(0);
            // The number held by the CommonSetting singleton is what the new MainActivity reads
            // later to ask for the result.
            assertTrue("the program keeps the application to ask for its result", waitFor(() -> bizNo.equals(CommonSetting.getInstance().getZmBizNo())));

            assertTrue(account.providerConfirms(bizNo));
            // back from the provider's page the main screen is created anew; it asks for the kept application's result
            Robolectric.buildActivity(MainActivity.class).setup();
            ZMCertStateActivity state = next(ZMCertStateActivity.class);
            assertTrue("the result was asked for", waitFor(() -> account.realNames.containsKey(userId)));
            assertArrayEquals(new String[]{"LiLei", "11010519491231002X"}, account.realNames.get(userId));
            ProgramRun.idle(500);
            screen(state.getWindow().getDecorView(), "real-name-passed");
            // After the result arrives, the kept number is an empty string.
            assertEquals("", CommonSetting.getInstance().getZmBizNo());
        } finally {
            server.stop();
        }
    }
}
