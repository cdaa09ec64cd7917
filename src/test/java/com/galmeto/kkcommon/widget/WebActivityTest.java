package com.galmeto.kkcommon.widget;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.find;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.AboutActivity;
import com.galmeto.meshow.main.more.ActivityListActivity;
import com.galmeto.meshow.main.more.FeedBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user opens the activity list from the Me tab (two activities from the stand-in), opens
 * one in the web view, and the page calls the app through its "Application" bridge: it reads the
 * user's info, and routes to an app screen; the title bar's share button shares the page (the share pop
 * shows; the link is copied); a link to text a number opens the messaging app. The page opens the
 * feedback through the bridge (no other screen); its game bridge gives it the token, which a
 * partner's page does not get.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void opensAnActivityPageThatCallsTheApp() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("webber", "secret1", "Webber");
            String url = "http://127.0.0.1:" + server.httpPort() + "/h5/summer";
            AccountApi account = AccountApi.of(server.store());
            account.addActivity("Spring party", "Last spring's party", "http://127.0.0.1:" + server.httpPort() + "/h5/spring");
            account.addActivity("Summer party", "Win a trip", url);
            MainActivity main = ProgramRun.startAs(server, "webber", "secret1");
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Events");
            ActivityListActivity list = next(ActivityListActivity.class);
            assertTrue("the activities are listed", waitFor(() -> find(list.getWindow().getDecorView(), "Spring party") != null));
            screen(list.getWindow().getDecorView(), "activities");
            click(list.getWindow().getDecorView(), "Summer party");

            ActionWebview page = next(ActionWebview.class);
            WebView web = page.findViewById(R.id.web_view);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            BaseWebInterface bridge = (BaseWebInterface) shadowOf(web).getJavascriptInterface("Application");
            JSONObject user = new JSONObject(bridge.getUserInfo());
            assertEquals(String.valueOf(fan.userId), user.getString("userId"));
            assertEquals(fan.token, user.getString("token"));
            assertEquals(fan.token, nativeInfo(web).getString("token")); // the game bridge trusts the app's own page
            PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ProgramRun.tap(page.findViewById(R.id.web_right_button)); // the title bar's share button
            assertTrue("the share pop shows", waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
            PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            screen(share.getContentView(), "web-share");
            click(share.getContentView(), "Copy link");
            ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("the link is copied", url, clip.getPrimaryClip().getItemAt(0).getText().toString());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:10086"); // the page's link to text a number, with no message
            Intent[] sms = new Intent[1];
            assertTrue("the messaging app opens for the number", waitFor(() -> (sms[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && "smsto:10086".equals(sms[0].getDataString())));
            bridge.route("KKComp://app/about");
            next(AboutActivity.class);
            bridge.startCustomActivity(FeedBack.class.getName(), null, null); // the page's feedback link
            next(FeedBack.class);
            bridge.startCustomActivity("com.galmeto.meshow.main.more.SettingActivity", null, null); // no page opens the settings
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            UrlChecker.INSTANCE.open("https://www.partner.example/fair"); // a link to a partner's page
            WebView other = next(ActionWebview.class).findViewById(R.id.web_view);
            JSONObject partner = nativeInfo(other);
            assertEquals(String.valueOf(fan.userId), partner.getString("userId"));
            assertFalse("a page elsewhere gets no token", partner.has("token"));
        } finally {
            server.stop();
        }
    }

    /** The page asks the web view's game bridge (gameAPIJava) for the user's info. */
    private static JSONObject nativeInfo(WebView web) throws Exception {
        Object game = shadowOf(web).getJavascriptInterface("gameAPIJava");
        java.lang.reflect.Method get = game.getClass().getDeclaredMethod("getNativeInfo");
        get.setAccessible(true);
        return new JSONObject((String) get.invoke(game));
    }
}
