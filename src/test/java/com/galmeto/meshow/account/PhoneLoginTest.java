/*
 * Steps through the phone login against the in-process server. It first exercises the number
 * field's grouping and the Get code button's enabling through typed, cleared and pasted input,
 * then checks the SMS code on both sides. AccountApi exposes the code the server issued and the
 * user it creates for a phone, while CommonSetting holds the client session. type is also reused
 * by ChangeAccountTest. The final toast count proves the whole flow shows no extra message.
 */
package com.galmeto.meshow.account;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A guest opens the login from the Me tab, has an SMS code sent to a phone, types a wrong
 * code (refused, still a guest), then the right one: a new account for the phone, logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void aGuestLogsInWithThePhoneAndTheSmsCode() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            AccountApi account = AccountApi.of(server.store());
            MainActivity main = ProgramRun.startAsGuest();
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            click(main.getWindow().getDecorView(), main.getString(R.string.me_tv_login_register));
            UserLogin login = next(UserLogin.class);
            ProgramRun.tap(login.findViewById(R.id.agree));
            screen(login.getWindow().getDecorView(), "login");
            click(login.getWindow().getDecorView(), "Phone");

            StartPhoneLogin phone = next(StartPhoneLogin.class);
            EditText number = phone.findViewById(R.id.edit_phone);
            type(number, "13 "); // a space typed after "13", as a person may
            assertEquals("the space after 13 is dropped", "13", number.getText().toString());
            type(number, "812345678");
            assertEquals("the rest of the number is grouped", "138 1234 5678", number.getText().toString());
            assertTrue("and enables get-code", phone.findViewById(R.id.get_verify_code).isEnabled());
            ProgramRun.tap(phone.findViewById(R.id.delete_phonenum_button));
            assertEquals("the clear button empties the field", "", number.getText().toString());
            type(number, "1381234567");
            // Ten digits are one short of a whole number, so Get code stays disabled until the
            // eleventh.
            assertFalse("get-code waits for the whole number", phone.findViewById(R.id.get_verify_code).isEnabled());
            type(number, "8");
            assertEquals("the number is shown in groups", "138 1234 5678", number.getText().toString());
            assertTrue("the whole number enables get-code", phone.findViewById(R.id.get_verify_code).isEnabled());
            // Replacing the whole range delivers all eleven digits at once, and they must still
            // come out grouped 3, 4 and 4.
            number.getText().replace(0, number.length(), "13812345678"); // the number pasted over the whole field
            assertEquals("a pasted number is grouped too", "138 1234 5678", number.getText().toString());
            assertTrue("a pasted whole number enables get-code", phone.findViewById(R.id.get_verify_code).isEnabled());
            click(phone.getWindow().getDecorView(), "Get code");
            assertTrue("the stand-in sent an SMS code", waitFor(() -> account.smsCode("13812345678") != null));
            // Read once so the wrong code typed next can be chosen to differ from it.
            String code = account.smsCode("13812345678");
            ProgramRun.tap(phone.findViewById(R.id.agree_check));

            ((EditText) phone.findViewById(R.id.edit_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
            // The code typed just above is 111111 when the server sent 000000 and 000000
            // otherwise, so it never matches and this login is always refused.
            click(phone.getWindow().getDecorView(), "Log in");
            assertTrue("a wrong code is refused with its message", waitFor(() ->
                    ErrorCode.getErrorMessage(1220005).equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(CommonSetting.getInstance().isVisitor());
            // A refused code leaves the server with no user for the number; the account is only
            // made on a successful check.
            assertNull("no account was made", account.userByPhone("13812345678"));

            ((EditText) phone.findViewById(R.id.edit_verify_code)).setText(code);
            screen(phone.getWindow().getDecorView(), "phone-login");
            // The issued code is now in the field, so this login should pass.
            click(phone.getWindow().getDecorView(), "Log in");
            assertTrue("logged in", waitFor(() -> account.userByPhone("13812345678") != null && !CommonSetting.getInstance().isVisitor()));
            Store.User u = account.userByPhone("13812345678");
            // The client's user id and token must be the ones the server recorded for the new
            // phone account.
            assertEquals(u.userId, CommonSetting.getInstance().getUserId());
            assertEquals(u.token, CommonSetting.getInstance().getToken());
            assertTrue("the login screen closes", waitFor(phone::isFinishing));
            ProgramRun.idle(500);
            // screen returns the window's text with labels in brackets, which the nickname check
            // below matches.
            String me = screen(main.getWindow().getDecorView(), "me-after-phone-login");
            assertTrue("the Me tab shows the new account", me.contains("[" + u.nickname + "]"));
            // the toasts are the code's sending, the wrong code's refusal and the login's success: the start and the login show no error
            assertEquals("no other toast: " + ShadowToast.getTextOfLatestToast(), 3, ShadowToast.shownToastCount());
        } finally {
            server.stop();
        }
    }

    /** Types the keys one by one at the cursor, as the keyboard does. */
    static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // A negative selection end means the field has no cursor, so the key goes at the end;
            // otherwise it goes at the cursor, which follows the field's own rewrites between
            // keys.
            int at = field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd();
            // Each key is a separate insert, so the field can rewrite the text after every
            // character; that is how the space typed after 13 gets dropped.
            field.getText().insert(at, String.valueOf(key));
        }
    }
}
