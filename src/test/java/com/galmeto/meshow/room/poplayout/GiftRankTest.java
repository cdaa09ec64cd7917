/*
 * Checks that a gift set as a rank gift opens a rank of its receivers and senders, built from gift
 * frames in two rooms. The test stores three frames: Ann sends 5 and the viewer Sam sends 2 in the
 * entered room, and Ann sends 9 in the other room. It then turns gift 1001 into a rank gift, picks
 * it in the gift panel and taps its notice icon. Last, it reads the rows of the rank's two pages
 * through row.
 */
package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.room.poplayout.GiftPanelSteps.giftFrame;
import static com.galmeto.meshow.room.poplayout.GiftPanelSteps.pickGift;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A star rank gift (the operators' gift config, frame 10023000) shows its notice icon in
 * the gift panel; tapping it opens the gift's rank (RoomGiftRankManager, frame 10023001): the
 * anchors who received the gift and the users who sent it, from the gifts sent in the rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRankTest {

    @Test
    public void theStarGiftsRankListsItsReceiversAndSenders() throws Exception {
        // The finally block stops this server even when an assertion fails.
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User other = store.addUser("other", "pw", "Other");
            Store.User ann = store.addUser("ann", "pw", "Ann");
            Store.Room otherRoom = store.addRoom(other.userId, "Morning talk", 1);
            // Gift 1001 is named Star, which is the label pickGift later looks for in the panel.
            RoomApi.of(store).addGift(1, "Hot", 1001, "Star", 10);
            long now = System.currentTimeMillis();
            // The entered room's anchor receives 5 + 2 = 7 from these two frames.
            entry.room.messages.add(giftFrame(ann.userId, 1001, 5, now));
            entry.room.messages.add(giftFrame(entry.viewer.userId, 1001, 2, now));
            // This frame counts toward the anchor of the other room and adds to Ann's total as a
            // sender: 5 + 9 = 14.
            otherRoom.messages.add(giftFrame(ann.userId, 1001, 9, now));

            entry.enter(1500);
            // The rank type is set only after the viewer has entered, so the wait below lets the
            // changed config reach the client before the panel is opened.
            PlaysApi.of(store).setGiftExtendType(1001, PlaysApi.GIFT_EXTEND_RANK);
            assertTrue("the gift becomes a star rank gift", ProgramRun.waitFor(() ->
                    GiftDataManager.getInstance().getGift(1001) != null && GiftDataManager.getInstance().getGift(1001).isRankGift()));

            BaseMeshowVertFragment<?> fragment = entry.fragment();
            // pickGift opens the panel, picks Star and returns the notice icon, which the
            // assertion then expects to be visible.
            View notice = pickGift(fragment, "Star");
            assertEquals("the star gift shows its notice icon", View.VISIBLE, notice.getVisibility());
            ProgramRun.tap(notice);

            assertTrue("the gift's rank opens", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof GiftRankPop));
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            // Child 0 of the pager holds the receivers' list and child 1 holds the senders' list.
            ViewGroup pages = pop.findViewById(R.id.view_pager);   // the receivers' page, then the senders'
            RecyclerView receivers = pages.getChildAt(0).findViewById(R.id.rank_recycler);
            RecyclerView senders = pages.getChildAt(1).findViewById(R.id.rank_recycler);
            // The test waits for two rows in each list, because the rank fills in after the pop
            // opens.
            assertTrue("the rank is filled", ProgramRun.waitFor(() -> receivers.getChildCount() == 2 && senders.getChildCount() == 2));
            // The receivers are ordered by count, 9 before 7.
            assertEquals("Other 9", row(receivers, 0));
            assertEquals("Anchor 7", row(receivers, 1));
            // The senders are ordered 14 before 2; Sam is the viewer's name.
            assertEquals("Ann 14", row(senders, 0));
            assertEquals("Sam 2", row(senders, 1));
            ProgramRun.screen(pop, "gift rank");
        } finally {
            server.stop();
        }
    }

    /** The name and count a rank row on screen shows. */
    private static String row(RecyclerView list, int position) {
        // getChildAt indexes the rows on screen, not adapter positions, so this relies on both
        // rows being visible.
        View v = list.getChildAt(position);
        return ((TextView) v.findViewById(R.id.nickname_text)).getText() + " " + ((TextView) v.findViewById(R.id.count_text)).getText();
    }
}
