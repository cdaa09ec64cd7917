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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A competitive gift (the operators' gift config, frame 10023000, which a viewer entering
 * later gets too) shows its notice icon in the gift panel; tapping it closes the panel and shows the
 * gift records (RoomGiftRecordManager -> GiftRecordPop, 51160101): the room's senders ranked, the senders of all rooms ranked with their room, the
 * room's sends newest first and the viewer's own sends, all from the competitive gifts sent in
 * the rooms (other gifts do not count).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRecordTest {

    @Test
    public void theCompetitiveGiftsRecordsComeFromTheGiftsSent() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User other = store.addUser("other", "pw", "Other");
            Store.User ann = store.addUser("ann", "pw", "Ann");
            Store.User bob = store.addUser("bob", "pw", "Bob");
            Store.Room otherRoom = store.addRoom(other.userId, "Morning talk", 1);
            RoomApi.of(store).addGift(1, "Hot", 1001, "Rose", 10);
            RoomApi.of(store).addGift(1, "Hot", 1002, "Guess", 10);
            long now = System.currentTimeMillis();
            entry.room.messages.add(giftFrame(ann.userId, 1002, 3, now - 4000));
            entry.room.messages.add(giftFrame(bob.userId, 1002, 5, now - 3000));
            entry.room.messages.add(giftFrame(ann.userId, 1001, 50, now - 2500)); // not a competitive gift
            entry.room.messages.add(giftFrame(entry.viewer.userId, 1002, 1, now - 2000));
            otherRoom.messages.add(giftFrame(ann.userId, 1002, 4, now - 1000));

            // set before the viewer enters: the room's gift config (10023000) comes with the entry
            PlaysApi.of(store).setGiftExtendType(1002, PlaysApi.GIFT_EXTEND_COMPETITIVE);
            entry.enter(1500);
            assertTrue("the gift is a competitive gift", ProgramRun.waitFor(() ->
                    GiftDataManager.getInstance().getGift(1002) != null && GiftDataManager.getInstance().getGift(1002).isCompetitiveGift()));

            BaseMeshowVertFragment<?> fragment = entry.fragment();
            ProgramRun.tap(pickGift(fragment, "Guess")); // its notice icon

            // the gift panel closes and the records (RoomGiftRecordManager, -65392) show in its place
            assertTrue("the gift records open", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof GiftRecordPop));
            ProgramRun.idle(1000);
            assertTrue("the records stay on screen, the panel closed", fragment.popStack.getCurrentPopable() instanceof GiftRecordPop
                    && fragment.popStack.isCurrentShowing());
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            ViewGroup pages = pop.findViewById(R.id.gift_record_pager); // the ranks' page, then the sends'
            ViewGroup ranks = pages.getChildAt(0).findViewById(R.id.rank_view_pager);
            ViewGroup sends = pages.getChildAt(1).findViewById(R.id.rank_view_pager);
            assertTrue("the room's senders ranked", ProgramRun.waitFor(() -> rows(ranks, 0).size() == 3));
            assertEquals(Arrays.asList("Bob 5", "Ann 3", "Sam 1"), rows(ranks, 0));
            View myRank = ((ViewGroup) pages.getChildAt(0)).getChildAt(4); // below the page's lists
            assertEquals("the viewer's own place", "3", ((TextView) myRank.findViewById(R.id.my_rank_text)).getText().toString());
            ProgramRun.screen(pop, "gift-records");
            ProgramRun.click(pop, fragment.getString(R.string.record_second_tab_title));
            // the pager scrolls to the tab's page as the screen's frames are drawn (Robolectric draws none by itself)
            ProgramRun.idle(500);
            ProgramRun.screen(pop, "gift-records-all-rooms");
            assertTrue("the senders of all rooms ranked", ProgramRun.waitFor(() -> rows(ranks, 1).size() == 3));
            assertEquals(Arrays.asList("Ann 7 In Morning talk", "Bob 5 In Evening songs", "Sam 1 In Evening songs"), rows(ranks, 1));

            ProgramRun.click(pop, fragment.getString(R.string.pops_gift_record_sends));
            ProgramRun.idle(500);
            ProgramRun.screen(pop, "gift-sends");
            assertTrue("the room's sends, newest first", ProgramRun.waitFor(() -> rows(sends, 0).size() == 3));
            assertEquals(Arrays.asList("Sam 1", "Bob 5", "Ann 3"), rows(sends, 0));
            ProgramRun.click(pop, fragment.getString(R.string.record_tab_second_title));
            ProgramRun.idle(500);
            ProgramRun.screen(pop, "gift-sends-mine");
            assertTrue("the viewer's own sends", ProgramRun.waitFor(() -> rows(sends, 1).size() == 1));
            assertEquals(Arrays.asList("Sam 1"), rows(sends, 1));
        } finally {
            server.stop();
        }
    }

    /** The name and score each record row of a page's list on screen shows (and its room, where it shows one), swiping the list from its top to its end. */
    private static List<String> rows(ViewGroup pager, int page) {
        RecyclerView list = pager.getChildAt(page).findViewById(R.id.record_list);
        if (!list.getGlobalVisibleRect(new android.graphics.Rect())) return new ArrayList<>(); // not on screen: none shows
        for (int n = 0; n < 9 && list.canScrollVertically(-1); n++) ProgramRun.swipe(list, 1); // back to the top
        Map<Integer, String> rows = new TreeMap<>();
        for (int n = 0; n < 9; n++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                if (v.findViewById(R.id.record_score) == null) continue; // a header or footer row
                String score = ((TextView) v.findViewById(R.id.record_score)).getText().toString().replace(" coins", "");
                TextView time = v.findViewById(R.id.roomResId074);
                rows.put(list.getChildAdapterPosition(v), ((TextView) v.findViewById(R.id.roomResId384)).getText() + " " + score
                        + (time.getVisibility() == View.VISIBLE && time.getText().toString().startsWith("In ") ? " " + time.getText() : ""));
            }
            if (!list.canScrollVertically(1)) break;
            ProgramRun.swipe(list, -1);
        }
        return new ArrayList<>(rows.values());
    }
}
