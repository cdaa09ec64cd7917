package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The PK task list (RoomPKTaskManager, GetPKTaskListReq): while a ladder season is on, a live
 * anchor opens the full feature from "more" and sees the season's PK tasks with its progress, counted
 * by the stand-in from the anchor's ladder matches and wins (two wins of three played). Before, its PK
 * button's pop lists the operators' PK plays with the season, its ladder points and its ladder PKs left.
 */
@RunWith(RobolectricTestRunner.class)
public class PKTaskListTest {

    @Test
    public void aLiveAnchorSeesItsPkTasksOfTheSeason() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.User rival = server.store().addUser("rival", "pw", "Rhea");
            server.store().addRoom(anchor.userId, "Stage", 29);
            Store.Room rivalRoom = server.store().addRoom(rival.userId, "Rhea's stage", 1);
            rivalRoom.live = true;
            anchor.follows.add(rival.userId);
            PlaysApi plays = PlaysApi.of(server.store());
            plays.seasonEnd = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
            plays.recordPk(anchor.userId, rival.userId, false);
            plays.recordPk(rival.userId, anchor.userId, false);
            plays.recordPk(anchor.userId, rival.userId, false);
            plays.pkGames.add(new PlaysApi.PkGame(2, "Random PK", "Match with a live anchor"));
            plays.pkGames.add(new PlaysApi.PkGame(3, "Invite PK", "Invite an anchor you follow"));
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();

            // the PK pop (RoomHappyPKPop): the operators' PK plays, the season, the anchor's points and its ladder PKs left
            ProgramRun.click(live, room.getString(com.galmeto.meshow.push.R.string.push_btn_pk_guide));
            View[] pk = new View[1];
            assertTrue("the PK pop lists the plays", ProgramRun.waitFor(() -> (pk[0] = shownWith("Random PK")) != null
                    && ProgramRun.find(pk[0], "Ladder PKs left today: unlimited", true) != null
                    && ProgramRun.find(pk[0], "Points: 45", true) != null));
            String shown = ProgramRun.screen(pk[0], "happy-pk-pop");
            assertTrue(shown, shown.contains("[Invite PK]") && shown.contains("[Points: 45]") && shown.contains("[Season]"));
            ProgramRun.back(pk[0].getRootView());
            assertTrue("the PK pop closes", ProgramRun.waitFor(() -> !pk[0].isShown()));

            ProgramRun.click(live, room.getString(com.galmeto.meshow.push.R.string.push_btn_more)); // the bottom line's "More"
            String full = room.getString(com.galmeto.meshow.push.R.string.push_more_full_feature);
            View[] menu = new View[1];
            assertTrue("the more menu offers the full feature", ProgramRun.waitFor(() -> (menu[0] = shownWith(full)) != null));
            ProgramRun.click(menu[0], full);

            String played = "Play PKs (3/5)"; // pk_task_content_progress in words
            String won = room.getString(com.galmeto.meshow.room.R.string.pk_task_content_progress, "Win PKs", "2", "3");
            View[] tasks = new View[1];
            assertTrue("the anchor's PK tasks show its progress", ProgramRun.waitFor(() -> (tasks[0] = shownWith(played)) != null));
            assertNotNull(ProgramRun.find(tasks[0], won));
            ProgramRun.screen(tasks[0], "pk-tasks");
            ProgramRun.back(tasks[0].getRootView());

            // the PK pop's Invite PK lists the live anchors the anchor follows; Rhea's app, in her
            // own live room, hears the anchor's invite and takes it: the PK starts and the anchor's room shows it
            try (RoomSocketGuest rhea = new RoomSocketGuest(server, rival, rivalRoom.roomId)) {
                ProgramRun.click(live, room.getString(com.galmeto.meshow.push.R.string.push_btn_pk_guide));
                assertTrue(ProgramRun.waitFor(() -> (pk[0] = shownWith("Invite PK")) != null));
                ProgramRun.click(pk[0], "Invite PK");
                View[] invite = new View[1];
                assertTrue("the invite list names Rhea", ProgramRun.waitFor(() -> (invite[0] = shownWith("Rhea")) != null));
                ProgramRun.screen(invite[0], "pk-invite-list");
                ProgramRun.idle(600); // past the repeated-tap guard (QuickClickHelper, 500 ms) the play's tap set: a time, no event
                ProgramRun.click(invite[0], "Invite");
                JsonObject[] asked = new JsonObject[1];
                assertTrue("Rhea's app hears the invite", ProgramRun.waitFor(() -> (asked[0] = rhea.heard.stream()
                        .filter(f -> f.get("MsgTag").getAsInt() == 10010411).findFirst().orElse(null)) != null));
                assertEquals("Anchor", asked[0].get("inviterName").getAsString());
                JsonObject take = new JsonObject(); // her accept dialog's Accept (formInviteIdMessage)
                take.addProperty("MsgTag", 10010413);
                take.addProperty("inviteId", asked[0].get("inviterId").getAsLong());
                rhea.send(take);
                View window = room.getWindow().getDecorView();
                assertTrue("the anchor's room shows the PK", ProgramRun.waitFor(() -> pkShows(window)));
                assertTrue("the stand-in holds the PK", plays.pks.values().stream().anyMatch(p -> p.roomB == rivalRoom.roomId || p.roomA == rivalRoom.roomId));
                ProgramRun.screen(window, "pk-by-invite");
            }
        } finally {
            server.stop();
        }
    }

    /** Whether the room's window shows a single PK (its PK bar), as the PK tests wait for it. */
    static boolean pkShows(View window) {
        View panel = window.findViewById(com.galmeto.meshow.room.R.id.single_pk_info_view);
        return panel != null && panel.isShown();
    }

    /** The shown pop's content when it shows the text (as PKRandomMatchTest uses it too). */
    static View shownWith(String text) {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && ProgramRun.find(p.getContentView(), text) != null ? p.getContentView() : null;
    }
}
