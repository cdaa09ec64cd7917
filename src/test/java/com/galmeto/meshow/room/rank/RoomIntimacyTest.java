package com.galmeto.meshow.room.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.StandInServer;

/**
 * A member of the anchor's fan club opens the room's intimacy pop (the rank pop's intimacy
 * entry) and sees her intimacy with the anchor as the stand-in keeps it (GetIntimacyInfo): what is left
 * to the next level and how far the level's bar is filled; opened again after her intimacy grew, the
 * pop shows the new level's numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomIntimacyTest {

    @Test
    public void aMemberSeesHerIntimacyWithTheAnchor() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            long sam = entry.viewer.userId, anchor = entry.anchor.userId;
            ProfileApi profiles = ProfileApi.of(server.store());
            profiles.joinFanClub(anchor, sam, 250); // level 3 of the stand-in's steps of 100: 200..300
            KKRoomActivity screen = entry.enter(1000);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment fragment = entry.fragment();

            ProgramRun.click(fragment.getView(), screen.getString(R.string.rank)); // the top line's rank entry
            assertTrue(ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomRankPop));
            RoomRankPop rank = (RoomRankPop) fragment.popStack.getCurrentPopable();
            View rankView = fragment.popStack.getCurrentWindow().getContentView();
            ProgramRun.click(rankView, "Intimacy");
            View pop = rank.intimacyPop.getContentView();
            TextView left = pop.findViewById(R.id.intimacy_left_text);
            View fill = pop.findViewById(R.id.intimacy_progress_fill);
            assertTrue("50 left to the next level", ProgramRun.waitFor(() ->
                    screen.getString(R.string.intimacy_to_next_level, "50").contentEquals(left.getText())));
            assertEquals("half the level is reached", 50f, ((LinearLayout.LayoutParams) fill.getLayoutParams()).weight, 0f);
            ProgramRun.screen(pop, "intimacy");

            ProgramRun.tap(pop.findViewById(R.id.intimacy_close_btn)); // the pop's own Close
            assertTrue("the pop closes", ProgramRun.waitFor(() -> !rank.intimacyPop.isShowing()));
            profiles.fanClub(anchor).intimacy.put(sam, 1075L); // level 11: 1000..1100
            ProgramRun.idle(600); // a later tap: the rank pop drops taps less than 500 ms apart
            ProgramRun.click(rankView, "Intimacy");
            assertTrue("the pop reads the new intimacy", ProgramRun.waitFor(() ->
                    screen.getString(R.string.intimacy_to_next_level, "25").contentEquals(left.getText())));
            assertEquals(25f, ((LinearLayout.LayoutParams) fill.getLayoutParams()).weight, 0f);
        } finally {
            server.stop();
        }
    }
}
