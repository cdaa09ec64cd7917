package com.galmeto.meshow.room.game.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.widget.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The room runs a gift draw. The viewer in the live room gets its notice (10040034) and the
 * cards with the prizes; a card picked goes out on the room socket (10040033), the stand-in takes
 * the pick's cost and draws a prize the viewer has not won, and the card shows it; a pick the
 * viewer's show-money cannot pay is refused (1015) and the tip says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDrawTest {

    @Test
    public void aViewerPicksACardOfTheRoomsGiftDraw() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User viewer = roomEntry.viewer;
            Store.Room room = roomEntry.room;
            String[] names = {"Rose", "Lollipop", "Star", "Crown", "Yacht", "Castle"};
            for (int i = 0; i < names.length; i++) RoomApi.of(store).addGift(1, "Hot", 1001 + i, names[i], 10);
            PlaysApi plays = PlaysApi.of(store);
            plays.balances.put(viewer.userId, 40L);   // the first pick is free, the second costs 50

            roomEntry.enter(1500);
            MeshowVertFragment fragment = roomEntry.fragment();

            PlaysApi.GiftDraw draw = plays.openGiftDraw(room.roomId,
                    Arrays.asList(1001L, 1002L, 1003L, 1004L, 1005L, 1006L), Arrays.asList(0L, 50L, 100L));
            View root = fragment.getView();
            assertTrue("the draw opens in the room", ProgramRun.waitFor(() -> root.findViewById(R.id.draw_container) != null
                    && root.findViewById(R.id.draw_container).getVisibility() == View.VISIBLE));
            ViewGroup cards = root.findViewById(R.id.draw_layout);
            assertTrue("the cards show the prizes", ProgramRun.find(cards, "Crown") != null);
            DrawView card = firstCard(cards);   // the cards turn, gather and come back; then they can be picked
            assertTrue("the cards gather", ProgramRun.waitFor(() -> card.getTranslationX() != 0 || card.getTranslationY() != 0));
            assertTrue("the cards come back, under the finger", ProgramRun.waitFor(() ->
                    card.getTranslationX() == 0 && card.getTranslationY() == 0 && ProgramRun.underFinger(card)));
            ProgramRun.tap(card);
            assertTrue("the pick reaches the stand-in", ProgramRun.waitFor(() -> draw.won.containsKey(viewer.userId)
                    && draw.won.get(viewer.userId).size() == 1));
            long prize = draw.won.get(viewer.userId).get(0);
            String prizeName = names[(int) (prize - 1001)];
            assertTrue("the card shows the prize won", ProgramRun.waitFor(() -> ProgramRun.find(card, prizeName) != null));
            TextView tip = root.findViewById(R.id.draw_tip);
            assertTrue("the tip tells the next pick's cost", ProgramRun.waitFor(() -> tip.getText().toString().contains("50")));
            ProgramRun.screen(root.findViewById(R.id.draw_container), "draw-picked");

            ProgramRun.tap(firstCard(cards));   // 40 show-money cannot pay 50
            String refused = fragment.getString(R.string.draw_code_1015_tip);
            assertTrue("a pick that cannot be paid is refused", ProgramRun.waitFor(() -> refused.equals(tip.getText().toString())));
            assertEquals(1, draw.won.get(viewer.userId).size());
            assertEquals(40L, (long) plays.balances.get(viewer.userId));
        } finally {
            server.stop();
        }
    }

    /** The first card not picked yet (DrawLayout tags a card 0 until it is picked). */
    private static DrawView firstCard(ViewGroup cards) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            View v = cards.getChildAt(i);
            if (v instanceof ViewGroup && !(v instanceof DrawView)) return firstCard((ViewGroup) v);
            if (v instanceof DrawView && Integer.valueOf(0).equals(v.getTag())) return (DrawView) v;
        }
        return null;
    }
}
