/*
 * Drives a logged-in user through the help-and-feedback screen against a local StandInServer and
 * checks each submit by reading what the server's AccountApi recorded. The steps must run in this
 * order: a blank submit, a real submit with type and contact, the hotline dial from the recharge
 * tab, back out, Settings' contact-us page, then a second feedback that must land as the second
 * entry of account.feedbacks. The server is stopped in the finally block, so a failed assertion
 * still shuts it down.
 */
package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.widget.ActionWebview;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * From the Me tab's help a user sends feedback on the app (blank text is refused with the
 * field's hint and nothing is sent; then text and a contact); the stand-in keeps it with its type
 * and contact; the recharge tab's hotline button dials the customer service. From Settings "contact us" opens the customer-service page in the web view.
 * Back in the help, feedback with double quotes (I like "Evening songs") is stored exactly as typed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void sendsFeedbackAndOpensContactUs() throws Exception {
        // The server must be running before startAs, because the login goes to it.
        StandInServer server = ProgramRun.startServer();
        try {
            // The returned record gives the userId that the first field of the stored feedback is
            // checked against.
            Store.User fan = server.store().addUser("helped", "secret1", "Helped");
            // The AccountApi on the same store exposes what the server received; feedbacks gets
            // one String[] per accepted submit.
            AccountApi account = AccountApi.of(server.store());
            MainActivity main = ProgramRun.startAs(server, "helped", "secret1");
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Help and feedback");
            FeedBack help = next(FeedBack.class);

            EditText content = help.findViewById(R.id.edit_content);
            // Three spaces rather than an empty string, so whitespace-only text must also count as
            // blank.
            content.setText("   ");
            click(help.getWindow().getDecorView(), "Submit");
            // The refusal toast repeats the field's hint, so the expected text is read from
            // getHint instead of being fixed here.
            assertEquals("blank text is refused", content.getHint().toString(), ShadowToast.getTextOfLatestToast());
            // The idle gives any request that was wrongly sent time to arrive before the list is
            // checked for emptiness.
            ProgramRun.idle(500);
            assertTrue(account.feedbacks.isEmpty());

            click(help.getWindow().getDecorView(), "App");
            content.setText("The gift list does not scroll");
            ((EditText) help.findViewById(R.id.edit_qq)).setText("12345678");
            click(help.getWindow().getDecorView(), "Submit");
            // The submit is asynchronous, so waitFor polls until the server has the entry.
            assertTrue("the feedback is stored", waitFor(() -> !account.feedbacks.isEmpty()));
            // As the asserts below read it, the record holds the user id, the text and a contact
            // string, in that order.
            String[] sent = account.feedbacks.get(0);
            assertEquals(String.valueOf(fan.userId), sent[0]);
            assertEquals("The gift list does not scroll", sent[1]);
            // After "App" is chosen, the contact string starts with type 2 and the typed QQ
            // number; only that prefix is checked, so any later fields may vary.
            assertTrue(sent[2], sent[2].startsWith("{type:2;qqNum:12345678;"));
            // A successful send empties the text box; this is polled because it happens after the
            // server's reply.
            assertTrue("the text is cleared", waitFor(() -> content.getText().length() == 0));
            screen(help.getWindow().getDecorView(), "feedback");
            click(help.getWindow().getDecorView(), "Recharge"); // the recharge tab offers the customer service
            click(help.getWindow().getDecorView(), help.getString(R.string.btn_service_hotline));
            // getNextStartedActivity returns the intent the button fired; only its tel scheme is
            // checked, not the number.
            assertEquals("the hotline is dialled", "tel", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getScheme());
            ProgramRun.back(help);
            assertTrue("the back key closes the help", help.isFinishing());

            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            SettingActivity settings = next(SettingActivity.class);
            click(settings.getWindow().getDecorView(), "Contact us");
            ActionWebview page = next(ActionWebview.class);
            // The web view's last loaded URL must equal the configured contact-us address.
            assertEquals(MeshowServerConfig.CONTACT_US_URL.getUrl(), shadowOf(page.<android.webkit.WebView>findViewById(R.id.web_view)).getLastLoadedUrl());

            ProgramRun.back(page);
            ProgramRun.back(settings);
            // The main activity still shows the Me tab, so its help entry can be clicked again
            // without switching tabs.
            ProgramRun.click(main.getWindow().getDecorView(), "Help and feedback");
            FeedBack again = next(FeedBack.class);
            ((EditText) again.findViewById(R.id.edit_content)).setText("I like \"Evening songs\"");
            click(again.getWindow().getDecorView(), "Submit");
            // The first feedback stays stored, so the quoted one makes the count 2 and sits at
            // index 1.
            assertTrue("the quoted feedback is stored", waitFor(() -> account.feedbacks.size() == 2));
            assertEquals("the quotes arrive as typed", "I like \"Evening songs\"", account.feedbacks.get(1)[1]);
        } finally {
            server.stop();
        }
    }
}
