package com.galmeto.meshow.room.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room a viewer taps the top line and the room's rank pop opens; its contribution
 * list ranks the senders of gifts to the anchor by what the gifts cost, most first: today's list
 * from the room socket (10010233), the period list from FansRankReq. Its Audience tab lists the
 * viewers in the room (10010206); a viewer's row opens that viewer's name card. The runway's hour
 * rank entry shows the room's place in this hour's rank (HourRankInfoReq), first after its gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomRankTest {

    @Test
    public void theRankPopRanksTheGiftSendersByWhatTheySpent() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.Room room = roomEntry.room;
            Store.User ann = store.addUser("ann", "pw", "Ann");
            Store.User bob = store.addUser("bob", "pw", "Bob");
            MoneyApi.of(store).giftPrices.put(40, 10L);
            MoneyApi.of(store).giftPrices.put(41, 500L);
            room.messages.add(giftFrame(ann.userId, 40, 30));  // 300
            room.messages.add(giftFrame(bob.userId, 41, 1));   // 500
            room.messages.add(giftFrame(ann.userId, 40, 5));   // 350 in all

            KKRoomActivity screen = roomEntry.enter(1000);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment fragment = roomEntry.fragment();
            RoomSocketGuest guest = new RoomSocketGuest(server, ann, room.roomId);
            assertTrue(ProgramRun.waitFor(() -> room.members.contains(ann.userId)));

            // the runway's hour rank entry (HourRankInfoReq): the gifts of this hour put the room first
            String first = screen.getString(R.string.hour_rank_position, "1");
            assertTrue("the hour rank entry shows place 1", ProgramRun.waitFor(() -> ProgramRun.find(fragment.getView(), first, true) != null));

            ProgramRun.click(fragment.getView(), screen.getString(R.string.rank)); // the top line's rank entry
            assertTrue("the rank pop opens",
                    ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomRankPop));
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            ProgramRun.idle(1000);
            ProgramRun.screen(pop, "room rank");
            // RankControl's two lists: today's (room socket) and the week's (FansRankReq slot 1)
            java.util.List<ListView> lists = new java.util.ArrayList<>();
            collect(pop, lists);
            assertEquals(2, lists.size());
            for (ListView list : lists) {
                assertTrue("the list shows its rows", ProgramRun.waitFor(() -> list.getChildCount() == 2));
                assertEquals("Bob 500", row(list, 0));
                assertEquals("Ann 350", row(list, 1));
            }

            // the Audience tab lists the room's viewers: Sam and Ann, who came into the room before the pop opened
            ProgramRun.click(pop, screen.getString(R.string.audience_tab_title));
            View audience = pop.findViewById(R.id.audienceRecyclerView);
            boolean listed = ProgramRun.waitFor(() -> audience.isShown() && ProgramRun.onItsPage(audience)
                    && ProgramRun.find(audience, "Sam", true) != null && ProgramRun.find(audience, "Ann", true) != null);
            ProgramRun.screen(pop, "room rank audience");
            assertTrue("the audience page lists the viewers", listed);

            // a viewer's row opens that viewer's name card (the member comes in the socket's answer, 10010320)
            ProgramRun.click(audience, "Ann");
            assertTrue("Ann's name card opens", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomMemMenuPop));
            View card = fragment.popStack.getCurrentWindow().getContentView();
            ProgramRun.screen(card, "audience-name-card");
            assertTrue("it shows Ann's name", ProgramRun.find(card, "Ann", true) != null);
            guest.close();
        } finally {
            server.stop();
        }
    }

    private static void collect(View v, java.util.List<ListView> out) {
        if (v instanceof ListView && v.getId() == R.id.rank_list) out.add((ListView) v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The name and score a rank row on screen shows. */
    private static String row(ListView list, int position) {
        View v = list.getChildAt(position);
        return ((TextView) v.findViewById(R.id.name)).getText() + " " + ((TextView) v.findViewById(R.id.score)).getText();
    }

    /** A gift frame (10010208) as the room stores it: sender, gift, count, to the room's anchor. */
    private static JsonObject giftFrame(long sender, int giftId, int count) {
        JsonObject m = new JsonObject();
        m.addProperty("MsgTag", 10010208);
        m.addProperty("sUserId", sender);
        m.addProperty("giftId", giftId);
        m.addProperty("giftCount", count);
        m.addProperty("time", System.currentTimeMillis());
        return m;
    }
}
