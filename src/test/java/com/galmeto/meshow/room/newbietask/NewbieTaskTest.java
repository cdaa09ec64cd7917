package com.galmeto.meshow.room.newbietask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A new user's newbie tasks in a room (NewbieTaskManger). Entering a live room loads the
 * user's tasks (NewbieTaskListReq); following the anchor finishes the follow task, which the room
 * reports (NewbieTaskFinishReq) and the stand-in stores; a second follow event reports nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class NewbieTaskTest {

    @Test
    public void aNewViewersFollowFinishesTheFollowTaskOnce() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "newbie", "Nina", "First steps", 1);
            Store.User viewer = entry.viewer, anchor = entry.anchor;
            PlaysApi plays = PlaysApi.of(server.store());
            entry.enter(1500);
            View portrait = entry.fragment().getView();
            ProgramRun.tap(portrait.findViewById(R.id.room_info_attention_container));
            assertTrue("the viewer follows the anchor", ProgramRun.waitFor(() -> viewer.follows.contains(anchor.userId)));
            assertTrue("the follow task is reported and stored", ProgramRun.waitFor(() ->
                    Collections.singletonList(3).equals(plays.newbieTasksDone.get(viewer.userId))));
            // The viewer unfollows and follows again on the anchor's name card: the task is finished, nothing more is reported.
            BaseMeshowVertFragment<?> fragment = entry.fragment();
            ProgramRun.tap(portrait.findViewById(R.id.room_info_id));
            assertTrue("the name card opens", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomMemMenuPop));
            View card = fragment.popStack.getCurrentWindow().getContentView();
            ProgramRun.tap(card.findViewById(R.id.follow_layout));
            assertTrue("the viewer unfollows", ProgramRun.waitFor(() -> !viewer.follows.contains(anchor.userId)));
            ProgramRun.tap(card.findViewById(R.id.follow_layout));
            assertTrue("and follows again", ProgramRun.waitFor(() -> viewer.follows.contains(anchor.userId)));
            ProgramRun.idle(1500);
            assertEquals(Collections.singletonList(3), plays.newbieTasksDone.get(viewer.userId));
        } finally {
            server.stop();
        }
    }
}
