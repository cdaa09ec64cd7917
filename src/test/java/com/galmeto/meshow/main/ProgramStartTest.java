/*
 * Walks a first start as a guest from launch to a seat in a live room. The server is seeded before
 * launch with a user, a live room owned by that user and a banner tied to that room's id. The test
 * agrees in the dialog and checks that the id saved in CommonSetting is the guest the server made.
 * It then visits the four tabs, tapping each tab, letting it settle with idle and checking the
 * text that screen returns. The server and the key property last for the whole test, and the
 * finally block removes both even when an assertion fails.
 */
package com.galmeto.meshow.main;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.util.Base64;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * The program's start (the README's start command): the Application, the splash with its
 * agreement dialog, the guest login against the local stand-in server, MainActivity with its tab
 * bar, the first tab and the channel tab's hot list. Each screen's text is printed and its picture written under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void aGuestAgreesIsLoggedInAndSeesTheFourTabs() throws Exception {
        // Started before any seeding, because every store call below goes to this server.
        StandInServer server = ProgramRun.startServer();
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA"); // the Alipay login's signing key, of the start's own making
        // A 1024-bit RSA pair; getEncoded gives the private key in PKCS#8 form, which the standard
        // Base64 encoder turns into the property's text.
        rsa.initialize(1024);
        // Set before launch so the property is in place for the whole run; the finally block
        // clears it.
        System.setProperty("kk.alipay.key", Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPrivate().getEncoded()));
        try {
            // The new user's id becomes the room's owner, and its display name "Anchor" is the
            // text the channel and live tabs are later searched for.
            Store.Room room = server.store().addRoom(server.store().addUser("anchor", "secret", "Anchor").userId, "Evening songs", 1);
            room.live = true;
            server.store().addBanner(19, "Summer party", "", "", room.roomId);

            // The returned Loading activity is used only to resolve the agree button's string.
            Loading loading = ProgramRun.launch();
            // getLatestDialog gives the dialog shown most recently, so right after launch this is
            // the agreement.
            Dialog agreement = ShadowDialog.getLatestDialog();
            assertNotNull("the agreement dialog is shown at the first start", agreement);
            screen(agreement.getWindow().getDecorView(), "start-agreement");
            click(agreement.getWindow().getDecorView(), loading.getString(R.string.kk_agreement_agree));

            MainActivity main = ProgramRun.mainActivity();
            assertFalse("the stand-in made a guest for this device", server.store().guestsByDevice.isEmpty());
            // With a single guest in the map, the first value is that guest's id, and it must
            // equal the user id the program saved.
            assertEquals(server.store().guestsByDevice.values().iterator().next().longValue(), CommonSetting.getInstance().getUserId());
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_live));
            ProgramRun.idle(500);
            // Each label in the returned text is wrapped in brackets, so contains("[label]")
            // matches only a whole label and not part of a longer text.
            String home = screen(main.getWindow().getDecorView(), "start-tab-live");
            assertNull("the room's row shows no name of its views", ProgramRun.find(main.getWindow().getDecorView(), "Tv age", true));
            for (int label : new int[]{R.string.kk_navigation_tab_live, R.string.kk_navigation_tab_eh_live, R.string.kk_navigation_tab_news, R.string.kk_navigation_tab_me}) {
                assertTrue("the tab bar shows " + main.getString(label), home.contains("[" + main.getString(label) + "]"));
            }

            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_eh_live));
            ProgramRun.idle(500);
            String channels = screen(main.getWindow().getDecorView(), "start-tab-channels");
            assertTrue("the hot channel lists the stand-in's live room", channels.contains("[Anchor]"));

            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_news));
            ProgramRun.idle(500);
            screen(main.getWindow().getDecorView(), "start-tab-messages");
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            screen(main.getWindow().getDecorView(), "start-tab-me");
            assertTrue("the me tab shows the guest's login entry", main.findViewById(R.id.me_tv_login_register).isShown());
            assertNull("the login entry shows its word, not its name", ProgramRun.find(main.getWindow().getDecorView(), "Me tv login register", true));

            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_live));
            ProgramRun.idle(500); // as after each tab: the tab shown again settles before the finger taps its room (a tap at once was lost at times)
            // waitFor polls until the check holds, or returns false so the assertion fails instead
            // of the test hanging.
            assertTrue("the live tab lists the room", ProgramRun.waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "Anchor", true) != null));
            click(main.getWindow().getDecorView(), "Anchor");
            KKRoomActivity inRoom = ProgramRun.next(KKRoomActivity.class);
            // A members size of exactly one means the guest is the only one the server seated.
            assertTrue("the guest is seated in the room", ProgramRun.waitFor(() -> inRoom.getRoomInfo() != null && room.members.size() == 1));
            ProgramRun.idle(3000);
            screen(inRoom.getWindow().getDecorView(), "start-room");
            // The latest toast's text is put in the message so a failure shows which toast
            // appeared.
            assertEquals("no error toast on the start and in the room: " + ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
        } finally {
            System.clearProperty("kk.alipay.key");
            server.stop();
        }
    }
}
