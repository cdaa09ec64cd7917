package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.push.poplayout.MultiPKCloseMicDialog;
import com.galmeto.meshow.push.poplayout.RoomMultiPKAcceptDialog;
import com.galmeto.meshow.room.widget.MultiPKItemUserInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The multi PK link from a live anchor's room: the anchor, who followed Bea from her room, taps PK
 * match, the operators' play Multi PK (51070310) and, in the invite pop (Bea under the followed live
 * anchors, getFollowActors, and the recommended), the action button of Bea's live room (invitationLink); Bea's
 * app takes it (handleInvitationLink: both are linked). The anchor's Multi PK button opens the link's
 * pop (MultiPKMicPop), whose icon leaves the link (leave: 10022105, the link of one ends). Bea's app
 * then invites the anchor, who takes it; in the link's pop the anchor sets the PK play's length
 * (MultiPKTimeSetPop) and offers it (openPk: she is told she waits), Bea's app takes it (prepared):
 * the fight begins, the anchor's room seats Bea, and the anchor mutes her seat (mutedActor: 10022102).
 * Then she ends her live by back and the exit dialog: the stand-in's room is no longer live.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPKLinkTest {

    @Test
    public void aLiveAnchorInvitesLeavesTakesALinkMutesAndEndsHerLive() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.User bea = server.store().addUser("bea", "pw", "Bea");
            PlaysApi plays = PlaysApi.of(server.store());
            KKPushRoomActivity room = liveBesideBea(server, anchor, bea, true);
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();

            ProgramRun.click(live, "PK match");
            View[] pop = new View[1];
            assertTrue("the PK pop offers the multi PK", ProgramRun.waitFor(() -> (pop[0] = shownWith("Link with other live anchors")) != null));
            ProgramRun.click(pop[0], "Multi PK");
            assertTrue("the invite pop lists Bea, live", ProgramRun.waitFor(() -> (pop[0] = shownWith("Bea")) != null));
            View followed = pop[0].findViewById(com.galmeto.meshow.push.R.id.follow_list);
            assertTrue("Bea shows among the followed, above the recommended", ProgramRun.waitFor(() -> ProgramRun.find(followed, "Bea", true) != null
                    && ProgramRun.find(pop[0], "Recommended live anchors", true) != null));
            String listed = ProgramRun.screen(pop[0], "multi-pk-invite-pop");
            assertTrue(listed, listed.contains("[Live anchors you follow]") && listed.contains("[Recommended live anchors]") && !listed.contains("Title"));
            ProgramRun.click((View) ProgramRun.find(pop[0], "Bea", true).getParent().getParent(), "o〇");
            assertTrue("Bea is invited", ProgramRun.waitFor(() -> plays.linkInvitations.getOrDefault(bea.userId, java.util.Set.of()).contains(anchor.userId)));
            assertEquals(200, beaSends(server, bea, "handleInvitationLink", "{\"sendUserId\":" + anchor.userId + ",\"isReceived\":0}"));
            View invitePop = pop[0];
            assertTrue("the two anchors are linked, the invite pop closes", ProgramRun.waitFor(() -> plays.multiLinks.size() == 1 && !invitePop.isShown()));

            ProgramRun.click(live, "Multi PK");
            assertTrue("the link's pop names Bea", ProgramRun.waitFor(() -> (pop[0] = shownWith("Linked with Bea")) != null));
            ProgramRun.screen(pop[0], "multi-pk-mic-pop");
            ProgramRun.tap(pop[0].findViewById(com.galmeto.meshow.push.R.id.multi_pk_mic_icon));
            Dialog[] leave = new Dialog[1];
            assertTrue("the anchor is asked to leave", ProgramRun.waitFor(() -> (leave[0] = ShadowDialog.getLatestDialog()) instanceof MultiPKCloseMicDialog && leave[0].isShowing()));
            ProgramRun.click(leave[0].getWindow().getDecorView(), "Leave");
            View micPop = pop[0];
            assertTrue("the link ends and its pop closes", ProgramRun.waitFor(() -> plays.multiLinks.isEmpty() && !micPop.isShown()));

            assertEquals(200, beaSends(server, bea, "invitationLink", "{\"targetActorId\":" + anchor.userId + "}"));
            Dialog invitation = shownAcceptDialog();
            String asked = ProgramRun.screen(invitation.getWindow().getDecorView(), "multi-pk-invitation");
            assertTrue("the invitation names Bea in words, with Decline and Accept", asked.contains("[Bea]") && asked.contains("[invites you to link]")
                    && asked.contains("[Accept]") && asked.contains("[Decline (") && !asked.contains("Confirm button") && !asked.contains("Countdown text"));
            ProgramRun.click(invitation.getWindow().getDecorView(), "Accept");
            assertTrue("the two anchors are linked again, the invitation closes", ProgramRun.waitFor(() -> plays.multiLinks.size() == 1 && !invitation.isShowing()));
            String linkId = plays.multiLinks.keySet().iterator().next();

            ProgramRun.click(live, "Multi PK"); // she offers the link a PK: the play's Time, 10 min, Confirm, then the play's button
            assertTrue("the link's pop offers the PK play", ProgramRun.waitFor(() -> (pop[0] = shownWith("Linked with Bea")) != null && ProgramRun.find(pop[0], "PK", true) != null));
            View micPop2 = pop[0];
            ProgramRun.click(micPop2, "Time");
            assertTrue("the play's lengths show", ProgramRun.waitFor(() -> (pop[0] = shownWith("10 min")) != null));
            ProgramRun.screen(pop[0], "multi-pk-time-set");
            ProgramRun.click(pop[0], "10 min");
            ProgramRun.click(pop[0], "Confirm");
            View times = pop[0];
            assertTrue("the lengths close", ProgramRun.waitFor(() -> !times.isShown()));
            ProgramRun.click(micPop2, room.getString(com.galmeto.meshow.push.R.string.oo〇O));
            assertTrue("she waits for Bea", ProgramRun.waitFor(() -> "A PK of 10 minutes is offered: waiting for all to accept".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(200, beaSends(server, bea, "prepared", "{\"linkId\":\"" + linkId + "\",\"isPrepared\":0}"));
            assertTrue("the PK of 10 minutes begins, her link's pop closes", ProgramRun.waitFor(() -> plays.multiPks.containsKey(linkId)
                    && plays.multiPks.get(linkId).seconds == 600 && !micPop2.isShown()));
            assertTrue("the anchor's room seats Bea", ProgramRun.waitFor(() -> ProgramRun.find(live, "Bea", true) != null));
            View seat = ProgramRun.find(live, "Bea", true);
            while (!(seat instanceof MultiPKItemUserInfoView)) seat = (View) seat.getParent();
            ImageView volume = seat.findViewById(com.galmeto.meshow.room.R.id.volumeIcon);
            ProgramRun.tap(volume);
            assertTrue("Bea's seat is muted", ProgramRun.waitFor(() -> plays.multiPks.get(linkId).muted.getOrDefault(anchor.userId, java.util.Set.of()).contains(bea.userId)
                    && Shadows.shadowOf(volume.getDrawable()).getCreatedFromResId() == com.galmeto.meshow.room.R.drawable.volumeOffIcon));
            ProgramRun.screen(room.getWindow().getDecorView(), "multi-pk-link");

            // After the PK she ends her live: back, the exit dialog asks, she ends it.
            Store.Room stage = server.store().rooms.get(anchor.userId);
            ProgramRun.back(room);
            assertTrue("the exit dialog asks", ProgramRun.waitFor(() -> EndLiveTest.exitDialog(room) != null));
            ProgramRun.click(EndLiveTest.exitDialog(room).getWindow().getDecorView(), room.getString(com.galmeto.meshow.push.R.string.o0O00));
            assertTrue("the stand-in's room is no longer live", ProgramRun.waitFor(() -> !stage.live));
        } finally {
            server.stop();
        }
    }

    /** The anchor goes live in her Stage beside Bea's live room, with the operators' Multi PK play on offer. */
    static KKPushRoomActivity liveBesideBea(StandInServer server, Store.User anchor, Store.User bea) throws Exception {
        return liveBesideBea(server, anchor, bea, false);
    }

    /** As above; following: first she enters Bea's room from the Live tab, taps Follow and leaves. */
    static KKPushRoomActivity liveBesideBea(StandInServer server, Store.User anchor, Store.User bea, boolean following) throws Exception {
        server.store().addRoom(anchor.userId, "Stage", 29);
        server.store().addRoom(bea.userId, "Bea's stage", 1).live = true;
        PlaysApi.of(server.store()).pkGames.add(new PlaysApi.PkGame(4, "Multi PK", "Link with other live anchors"));
        MainActivity main = LiveAnchor.start(server, anchor, "pw");
        if (following) {
            View home = main.getWindow().getDecorView();
            assertTrue("Bea's room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Bea", true) != null));
            ProgramRun.click(home, "Bea");
            KKRoomActivity beaRoom = ProgramRun.next(KKRoomActivity.class);
            // the first room shows its swipe guide over the room once its info is in: a tap puts it away
            if (ProgramRun.waitFor(() -> beaRoom.getRoomInfo() != null) && ProgramRun.waitFor(() -> beaRoom.findViewById(com.galmeto.meshow.room.R.id.room_exit_guide_svga) != null)) {
                ProgramRun.tap((View) beaRoom.findViewById(com.galmeto.meshow.room.R.id.room_exit_guide_svga).getParent());
            }
            String follow = beaRoom.getString(com.galmeto.meshow.room.R.string.follow);
            assertTrue("the room offers Follow", ProgramRun.waitFor(() -> ProgramRun.find(beaRoom.getWindow().getDecorView(), follow, true) != null));
            ProgramRun.click(beaRoom.getWindow().getDecorView(), follow);
            assertTrue("the anchor follows Bea, and the room hears it", ProgramRun.waitFor(() -> anchor.follows.contains(bea.userId)
                    && ProgramRun.find(beaRoom.getWindow().getDecorView(), follow, true) == null));
            ProgramRun.back(beaRoom);
            assertTrue("she leaves Bea's room", ProgramRun.waitFor(beaRoom::isFinishing));
        }
        return LiveAnchor.goLive(main);
    }

    /** The content of the pop on top, when it shows the text. */
    static View shownWith(String text) {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && ProgramRun.find(p.getContentView(), text, true) != null ? p.getContentView() : null;
    }

    /** The multi PK's accept dialog once it shows. */
    private static Dialog shownAcceptDialog() throws InterruptedException {
        Dialog[] d = new Dialog[1];
        assertTrue("the anchor is asked", ProgramRun.waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) instanceof RoomMultiPKAcceptDialog && d[0].isShowing()));
        return d[0];
    }

    /** Bea's own app sends a multi PK step. */
    static int beaSends(StandInServer server, Store.User bea, String step, String body) throws Exception {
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
