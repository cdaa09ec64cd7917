/*
 * Runs a set of bridge handlers through one HostRuntime built on a Robolectric activity and checks
 * the answer each one sends back to the game. Each row of calls goes to the handler at the same
 * index and must answer "fail" with errMsg "not supported". A basic handler and a payment call
 * follow with their own failure answers. The size of host.answers is taken as a baseline before
 * the update-listener checks, and it must stay the same through them and through a payment call
 * that fails while parsing.
 */
package app.bridge.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.HostRuntime;
import app.bridge.api.NativeApi;
import app.bridge.options.OptionsHandler;
import app.bridge.payment.PaymentHandler;
import app.bridge.update.UpdateListenerHandler;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game asks the host for platform services; this host has none of them, so each call
 * answers "fail" (payment: "not impl", errCode 1, nothing paid) and the update listener stays silent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {

    @Test
    public void servicesTheHostLacksAnswerFail() throws Exception {
        HostRuntime host = new HostRuntime(Robolectric.buildActivity(Activity.class).setup().get());

        // Each row holds an API name, used only as the assertion message, and its JSON arguments.
        // Row i is sent to handlers[i], so both arrays must keep the same length and order; a row
        // without a handler throws ArrayIndexOutOfBoundsException.
        String[][] calls = {
                {"navigateToMiniProgram", "{\"appId\":\"wx01\",\"path\":\"/p\",\"extraData\":{\"a\":1}}"},
                {"addCard", "{\"cardList\":[{\"cardId\":\"c1\",\"cardExt\":\"{}\"}]}"},
                {"openCard", "{\"cardList\":[{\"cardId\":\"c1\",\"code\":\"x\"}]}"},
                {"authorize", "{\"scope\":\"scope.userInfo\"}"},
                {"openCustomerServiceConversation", "{\"sessionFrom\":\"game\"}"},
                {"getUserInfo", "{\"withCredentials\":true,\"lang\":\"zh_CN\"}"},
                {"getLocation", "{\"type\":\"wgs84\"}"},
                {"login", "{\"timeout\":3000}"},
                {"reportPlayedTime", "{\"todayPlayedTime\":120}"},
        };
        app.bridge.api.ApiHandler[] handlers = {new AppLaunchHandler(), new CardListExtHandler(), new CardListHandler(),
                new ScopeHandler(), new SessionHandler(), new CredentialsHandler(), new OptionsHandler(),
                new TimeoutHandler(), new LaunchTimeHandler()};
        for (int i = 0; i < calls.length; i++) {
            host.call(handlers[i], calls[i][1]);
            // The first argument of assertEquals is the message, so a failure names the API of the
            // failing row.
            assertEquals(calls[i][0], "fail", host.last().event);
            assertEquals(calls[i][0], "not supported", host.last().data.getString("errMsg"));
        }
        // Only the event is checked here; errMsg is not read for this handler.
        host.call(new BasicHandler(), "{}");
        assertEquals("fail", host.last().event);

        host.call(new PaymentHandler(), "{\"mode\":\"game\",\"env\":0,\"offerId\":\"1450\",\"currencyType\":\"CNY\",\"buyQuantity\":60}");
        assertEquals("fail", host.last().event);
        assertEquals("not impl", host.last().data.getString("errMsg"));
        // getInt throws JSONException when errCode is absent, which fails the test instead of
        // comparing.
        assertEquals(1, host.last().data.getInt("errCode"));

        int before = host.answers.size();
        NativeApi update = host.create(new UpdateListenerHandler.ApplyHandlerFactory(), "{}");
        // Both operations get a null argument; the return value alone is checked, true for "apply"
        // and false for "check".
        assertTrue(update.handleOperation("apply", null));
        assertFalse(update.handleOperation("check", null));
        // Neither operation may add an answer to the game.
        assertEquals(before, host.answers.size());

        // A call missing a required key (a payment without offerId) is refused while parsing.
        try {
            host.call(new PaymentHandler(), "{\"mode\":\"game\",\"currencyType\":\"CNY\"}");
            // This line is reached only when the call returns normally. AssertionError is not a
            // JSONException, so the catch below does not swallow it.
            throw new AssertionError("a payment without offerId was accepted");
        } catch (JSONException expected) {
            // A refusal during parsing must leave the answer count at the baseline taken earlier.
            assertEquals(before, host.answers.size());
        }
    }
}
