/*
 * Checks that the anchor's name card shows the room's medals and that its arrow opens the honour
 * wall pop listing them. The test awards two medals to the room and enters it. It taps the top
 * line's id to open the card, waits for the medal list to hold two items, then taps the arrow and
 * looks for both medal names.
 */
package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.PlaysApi;
import standin.server.StandInServer;

/**
 * The anchor's name card in a live room shows the room's honour wall (GetRoomHonorWallReq,
 * 10005066); its arrow opens the honour wall pop (RoomHonorManager -> RoomHonorPop) with the
 * medals the room holds.
 */
@RunWith(RobolectricTestRunner.class)
public class HonourWallTest {

    @Test
    public void theNameCardOpensTheRoomsHonourWall() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            PlaysApi.of(server.store()).awardMedal(entry.room.roomId, "Star of the week", 0);
            // This medal's time is three days ahead of now: 3 × 86,400,000 ms = 259,200,000 ms.
            PlaysApi.of(server.store()).awardMedal(entry.room.roomId, "Singer of the month", System.currentTimeMillis() + 3 * 86_400_000L);

            KKRoomActivity screen = entry.enter(0);
            // The test waits for the room info before it taps the top line, since the card opens
            // from that line.
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            BaseMeshowVertFragment<?> fragment = entry.fragment();
            ProgramRun.idle(500);

            ProgramRun.tap(fragment.getView().findViewById(R.id.room_info_id)); // the top line's id line: the anchor's name card
            assertTrue(ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomMemMenuPop));
            View card = fragment.popStack.getCurrentWindow().getContentView();
            RecyclerView wall = card.findViewById(R.id.medal_wall_list);
            // The adapter's count is checked rather than the children on screen, so both medals
            // count even if only one fits.
            assertTrue("the card shows the room's two medals", ProgramRun.waitFor(() ->
                    wall.getVisibility() == View.VISIBLE && wall.getAdapter().getItemCount() == 2));
            ProgramRun.tap(card.findViewById(R.id.medal_wall_arrow));

            assertTrue("the honour wall opens", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomHonorPop));
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            // The test waits on one name because the pop fills after it opens; the other name is
            // then checked at once.
            assertTrue("it shows the medals", ProgramRun.waitFor(() -> ProgramRun.find(pop, "Singer of the month") != null));
            assertNotNull(ProgramRun.find(pop, "Star of the week"));
            // A gone empty-state view shows that the pop displays its list and not the empty
            // notice.
            assertEquals(View.GONE, pop.findViewById(R.id.tv_empty).getVisibility());
            ProgramRun.screen(pop, "honour wall");
        } finally {
            server.stop();
        }
    }
}
