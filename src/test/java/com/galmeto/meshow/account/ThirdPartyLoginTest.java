/*
 * Tries the three third-party logins in turn on one UserLogin screen against the in-process
 * server. Each outcome is read through Robolectric's shadows: the latest dialog, the next started
 * activity, the latest toast and the log. The user count taken before any attempt is compared at
 * the end. The Alipay signing key is set as a system property only for the Alipay step and cleared
 * in finally, so it does not stay set for other tests.
 */
package com.galmeto.meshow.account;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.util.Base64;

import standin.server.StandInServer;

/**
 * WeChat, QQ and Alipay login from the login screen, with their sign-in services not
 * available here: WeChat is reported as not installed (with a download offer), QQ's authorization
 * error is shown, the Alipay request is signed and handed to the Alipay SDK, which cannot log in
 * here; the user stays a guest and the server gets no account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void weChatAndQqLoginsFailAndTheGuestStays() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            MainActivity main = ProgramRun.startAsGuest();
            // Counted before any attempt so the end can prove no account was added.
            int users = server.store().users.size();
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            click(main.getWindow().getDecorView(), main.getString(R.string.me_tv_login_register));
            UserLogin login = next(UserLogin.class);
            ProgramRun.tap(login.findViewById(R.id.agree));

            // Kept so the wait can tell the new download offer from any dialog shown earlier.
            Dialog before = ShadowDialog.getLatestDialog();
            click(login.getWindow().getDecorView(), "WeChat");
            assertTrue("the download offer shows", waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
            Dialog offer = ShadowDialog.getLatestDialog();
            String text = screen(offer.getWindow().getDecorView(), "wechat-not-installed");
            assertTrue(text.contains("[" + login.getString(R.string.wechat_not_installed) + "]"));
            click(offer.getWindow().getDecorView(), login.getString(R.string.go_download)); // the offer's one button: the WeChat site
            // A one-element array lets the lambda hand the started intent out to the checks that
            // follow in the same condition.
            Intent[] site = new Intent[1];
            // The started intent must be a VIEW action whose data is the WeChat download page.
            assertTrue("the WeChat download page opens", waitFor(() -> (site[0] = shadowOf(login).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(site[0].getAction()) && "https://weixin.qq.com/m".equals(String.valueOf(site[0].getData()))));
            assertTrue("the offer closes", !offer.isShowing());

            click(login.getWindow().getDecorView(), "QQ");
            assertTrue("QQ's error is shown", waitFor(() -> "QQ login is not available".equals(ShadowToast.getTextOfLatestToast())));
            ProgramRun.idle(500);

            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA"); // a signing key of the test's own making
            // A 1024-bit RSA pair; only the private key is used, stored Base64-encoded from its
            // PKCS#8 form in kk.alipay.key for signing the request.
            rsa.initialize(1024);
            System.setProperty("kk.alipay.key", Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPrivate().getEncoded()));
            click(login.getWindow().getDecorView(), "More"); // "more" shows the Alipay button
            click(login.getWindow().getDecorView(), "Alipay");
            // The SDK's answer shows only as a log line under the tag TAG starting with ali auth
            // resultStatus=, so the wait looks for that line.
            assertTrue("the signed request reaches the Alipay SDK, which cannot log in here", waitFor(() ->
                    ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("ali auth resultStatus="))));
            ProgramRun.idle(500);
            assertTrue("still a guest", CommonSetting.getInstance().isVisitor());
            assertEquals("no account was made", users, server.store().users.size());
            // All three failed attempts leave the login screen open.
            assertTrue("the login screen stays", !login.isFinishing());
        } finally {
            // Cleared even when an assertion fails, so the key does not stay set for later tests.
            System.clearProperty("kk.alipay.key");
            server.stop();
        }
    }
}
