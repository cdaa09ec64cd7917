package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.push.poplayout.RoomMultiPKAcceptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The multi PK link from a live anchor's room: Bea's app invites the anchor to link
 * (/pkApi/newVideoPk/invitationLink); the anchor's room asks and the anchor takes it
 * (handleInvitationLink: both are linked); Bea offers a PK of the two teams (openPk) and the
 * anchor takes it too (prepared): the fight begins and the anchor's room seats both.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPKLinkTest {

    @Test
    public void aLiveAnchorTakesALinkAndItsPk() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.User bea = server.store().addUser("bea", "pw", "Bea");
            server.store().addRoom(anchor.userId, "Stage", 29);
            server.store().addRoom(bea.userId, "Bea's stage", 1).live = true;
            PlaysApi plays = PlaysApi.of(server.store());
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");

            assertEquals(200, beaSends(server, bea, "invitationLink", "{\"targetActorId\":" + anchor.userId + "}"));
            Dialog invitation = shownAcceptDialog(null);
            String asked = ProgramRun.screen(invitation.getWindow().getDecorView(), "multi-pk-invitation");
            assertTrue("the invitation names Bea in words, with Decline and Accept", asked.contains("[Bea]") && asked.contains("[invites you to link]")
                    && asked.contains("[Accept]") && asked.contains("[Decline (") && !asked.contains("Confirm button") && !asked.contains("Countdown text"));
            ProgramRun.click(invitation.getWindow().getDecorView(), "Accept");
            assertTrue("the two anchors are linked", ProgramRun.waitFor(() -> plays.multiLinks.values().stream()
                    .anyMatch(l -> l.anchors.contains(anchor.userId) && l.anchors.contains(bea.userId))));
            String linkId = plays.multiLinks.keySet().iterator().next();

            assertEquals(200, beaSends(server, bea, "openPk", "{\"playType\":1,\"linkId\":\"" + linkId + "\",\"team1List\":\""
                    + bea.userId + "\",\"team2List\":\"" + anchor.userId + "\",\"pkDuration\":5}"));
            Dialog offer = shownAcceptDialog(invitation);
            assertTrue("the offer reads its PK", ProgramRun.find(offer.getWindow().getDecorView(), "Your link is offered a 5-minute PK", true) != null);
            ProgramRun.click(offer.getWindow().getDecorView(), "Accept");
            assertTrue("the PK begins", ProgramRun.waitFor(() -> plays.multiPks.containsKey(linkId)));
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();
            assertTrue("the anchor's room seats Bea", ProgramRun.waitFor(() -> ProgramRun.find(live, "Bea", true) != null));
            ProgramRun.screen(room.getWindow().getDecorView(), "multi-pk-link");
        } finally {
            server.stop();
        }
    }

    /** The multi PK's accept dialog once it shows (another than the one before). */
    private static Dialog shownAcceptDialog(Dialog before) throws InterruptedException {
        Dialog[] d = new Dialog[1];
        assertTrue("the anchor is asked", ProgramRun.waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != before
                && d[0] instanceof RoomMultiPKAcceptDialog && d[0].isShowing()));
        return d[0];
    }

    /** Bea's own app sends a multi PK step. */
    private static int beaSends(StandInServer server, Store.User bea, String step, String body) throws Exception {
        if (bea.token == null) server.store().issueToken(bea);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + "/pkApi/newVideoPk/" + step).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("userId", String.valueOf(bea.userId));
        c.setRequestProperty("token", bea.token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(answer, answer.contains("\"data\":true"));
        }
        return c.getResponseCode();
    }
}
