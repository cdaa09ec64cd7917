/*
 * Drives share and ad APIs through HostRuntime the way a game would, then checks the answers
 * recorded on the host. Share handlers run through call, and each one's latest answer must be
 * "fail". Ads are built through create, must answer error 1008 on "_error", and still report
 * "show" as handled.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.HostRuntime;
import app.bridge.api.ApiHandler;
import app.bridge.api.NativeApi;
import app.share.options.DefaultShareOptions;
import app.share.options.ShareCardOptions;
import app.share.options.ShareTicketOptions;
import app.share.options.TicketOptions;
import app.share.options.UpdatableMessageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game shares and shows ads. The host has no share channel and no ad module: share calls
 * answer "fail", each ad answers error 1008 on its "_error" channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndAdsTest {

    @Test
    public void shareFailsAndAdsReportNoAdModule() throws Exception {
        // A fully set-up Robolectric activity, so the host can install its root layout on it.
        HostRuntime host = new HostRuntime(Robolectric.buildActivity(Activity.class).setup().get());

        // Handlers and params are paired by index; the last params carry a single template
        // parameter, which is checked below.
        ApiHandler[] share = {new DefaultShareOptions(), new ShareCardOptions(), new ShareTicketOptions(),
                new TicketOptions(), new UpdatableMessageOptions()};
        String[] params = {"{}", "{\"title\":\"Beat my score\",\"imageUrl\":\"a.png\",\"query\":\"s=1\"}",
                "{\"shareTicket\":\"t1\",\"timeout\":500}", "{\"withShareTicket\":true}",
                "{\"withShareTicket\":true,\"isUpdatableMessage\":true,\"activityId\":\"a1\","
                        + "\"templateInfo\":{\"parameterList\":[{\"name\":\"member_count\",\"value\":\"2\"}]}}"};
        for (int i = 0; i < share.length; i++) {
            host.call(share[i], params[i]);
            // The handler's class name is the assertion message, so a failure names the handler
            // that broke.
            assertEquals(share[i].getClass().getSimpleName(), "fail", host.last().event);
        }
        // The one-element parameterList was parsed into exactly one parameter.
        assertEquals(1, ((UpdatableMessageOptions) share[4]).parameters.length);

        NativeApi.NativeApiFactory[] ads = {new BannerAd.BannerAdFactory(), new InterstitialAd.InterstitialAdFactory(),
                new RewardedVideoAd.RewardedVideoAdFactory()};
        String[] adParams = {"{\"adUnitId\":\"u1\",\"style\":{\"left\":0,\"top\":80,\"width\":320}}",
                "{\"adUnitId\":\"u2\"}", "{\"adUnitId\":\"u3\"}"};
        for (int i = 0; i < ads.length; i++) {
            // create dispatches at once, so the ad's error is already the host's latest answer.
            NativeApi ad = host.create(ads[i], adParams[i]);
            assertEquals("_error", host.last().event);
            assertEquals(1008, host.last().data.getInt("errCode"));
            // handleOperation reports "show" as handled even with no ad module and null params.
            assertTrue(ad.handleOperation("show", null));
        }

        // An ad created without its unit id is not made, and the game gets no answer for it.
        int before = host.answers.size();
        // Without adUnitId the factory returns null, so create skips the wiring and the dispatch.
        assertNull(host.create(new RewardedVideoAd.RewardedVideoAdFactory(), "{\"style\":{}}"));
        // No answer was recorded for the ad that was not made.
        assertEquals(before, host.answers.size());
    }
}
