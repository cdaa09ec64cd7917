package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A live anchor is invited to a single PK by another (PKTaskListTest plays the inviting side;
 * one program start per test class, so the invited side has its own).
 */
@RunWith(RobolectricTestRunner.class)
public class PKInviteAcceptTest {

    /**
     * Rhea's app, in her own live room, invites the anchor: the anchor's room asks her with Rhea's name.
     * She refuses, and Rhea hears it; Rhea invites again, she accepts, and her room shows the PK.
     */
    @Test
    public void aLiveAnchorTakesAnInvitedPk() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.User rival = server.store().addUser("rival", "pw", "Rhea");
            Store.Room stage = server.store().addRoom(anchor.userId, "Stage", 29);
            Store.Room rivalRoom = server.store().addRoom(rival.userId, "Rhea's stage", 1);
            rivalRoom.live = true;
            PlaysApi plays = PlaysApi.of(server.store());
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");
            View window = room.getWindow().getDecorView();
            String refuse = room.getString(com.galmeto.meshow.push.R.string.happy_pk_reject);

            try (RoomSocketGuest rhea = new RoomSocketGuest(server, rival, rivalRoom.roomId)) {
                View asked = invitedBy(rhea, anchor);
                ProgramRun.screen(asked, "pk-invited");
                ProgramRun.click(asked, refuse);
                assertTrue("Rhea hears the refusal", ProgramRun.waitFor(() -> rhea.heard.stream().anyMatch(f -> f.get("MsgTag").getAsInt() == 10010414
                        && f.get("inviteId").getAsLong() == anchor.userId && f.get("state").getAsInt() == 0)));
                assertTrue("the ask closes", ProgramRun.waitFor(() -> !asked.isShown()));

                View again = invitedBy(rhea, anchor);
                TextView accept = again.findViewById(com.galmeto.meshow.push.R.id.happy_pk_accept);
                assertTrue(accept.getText().toString(), accept.getText().toString().startsWith("Accept ("));
                ProgramRun.tap(accept);
                assertTrue("the anchor's room shows the PK", ProgramRun.waitFor(() -> PKTaskListTest.pkShows(window)));
                assertTrue("against Rhea's room", plays.pks.values().stream().anyMatch(p -> p.roomA == rivalRoom.roomId && p.roomB == stage.roomId));
                ProgramRun.screen(window, "pk-invite-accepted");
            }
        } finally {
            server.stop();
        }
    }

    /** Rhea's PK pop's Invite on the anchor (10010411 {userId}); the anchor's room asks her: Rhea's name and the ask. */
    private static View invitedBy(RoomSocketGuest rhea, Store.User anchor) throws InterruptedException {
        JsonObject invite = new JsonObject();
        invite.addProperty("MsgTag", 10010411);
        invite.addProperty("userId", anchor.userId);
        rhea.send(invite);
        Dialog[] ask = new Dialog[1];
        assertTrue("the anchor is asked", ProgramRun.waitFor(() -> (ask[0] = ShadowDialog.getLatestDialog()) != null && ask[0].isShowing()
                && ProgramRun.find(ask[0].getWindow().getDecorView(), "Rhea", true) != null
                && ProgramRun.find(ask[0].getWindow().getDecorView(), "invites you to a PK", true) != null));
        return ask[0].getWindow().getDecorView();
    }
}
