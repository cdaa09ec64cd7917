package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The rank screen, opened from the notice of the star-rank gift (icon 20) in a room's gift
 * panel, lists the anchors by the gifts they got today (star rank), the top three in its header,
 * and the senders by the gifts they sent (rich rank), most first; it opens on the week-star rank:
 * the star-marked gift with the anchors who got it this week and its senders. Its Party
 * tab lists the party rooms by their gifts and, under Party rich, the senders in them.
 */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    private static void gift(Store.Room room, Store.User from, int count) {
        gift(room, from, 40001, count);
    }

    private static void gift(Store.Room room, Store.User from, int giftId, int count) {
        JsonObject m = new JsonObject();
        m.addProperty("MsgTag", 10010208);
        m.addProperty("giftId", giftId);
        m.addProperty("giftCount", count);
        m.addProperty("sUserId", from.userId);
        m.addProperty("roomId", room.roomId);
        m.addProperty("time", System.currentTimeMillis());
        room.messages.add(m);
    }

    private static boolean bold(TextView tab) {
        return tab.getTypeface() != null && tab.getTypeface().isBold();
    }

    @Test
    public void theStarAndRichRanksFollowTheGiftsSent() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "alice", "Alice", "Evening", 1);
            RoomApi.of(store).addGift(1, "Hot", 1001, "Star rank", 10, 20);
            Store.User fan = store.addUser("fan", "secret", "Generous fan");
            Store.Room songs = store.addRoom(store.addUser("anna", "secret", "Anna sings").userId, "Songs", 1);
            Store.Room talk = store.addRoom(store.addUser("tom", "secret", "Tom talks").userId, "Talk", 1);
            Store.Room dance = store.addRoom(store.addUser("lena", "secret", "Lena dances").userId, "Dance", 1);
            Store.Room jokes = store.addRoom(store.addUser("max", "secret", "Max jokes").userId, "Jokes", 1);
            Store.Room party = store.addRoom(store.addUser("pia", "secret", "Pia parties").userId, "Party", 29);
            gift(songs, fan, 5);
            gift(talk, fan, 4);
            gift(dance, fan, 2);
            gift(jokes, fan, 1); // the fourth place: the list's first row under the header
            gift(party, fan, 1); // a party room's gift, after Max's by her later id
            gift(songs, fan, 1001, 2); // the week-star gift, to two anchors
            gift(talk, fan, 1001, 1);
            store.addBanner(19, "Audio rank", "", "KKComp://app/audiorank", 0); // a home banner links to the audio rank
            entry.enter(1500);

            BaseMeshowVertFragment<?> fragment = entry.fragment();
            ProgramRun.tap(fragment.getView().findViewById(com.galmeto.meshow.room.R.id.gift_icon));
            ProgramRun.idle(500);
            PopupWindow panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(panel.getContentView(), "Star rank") != null));
            View item = (View) ProgramRun.find(panel.getContentView(), "Star rank").getParent();
            ProgramRun.tap(item.findViewById(com.galmeto.meshow.room.R.id.gift_content_layout)); // picks the gift
            ProgramRun.idle(500);
            ProgramRun.tap(panel.getContentView().findViewById(com.galmeto.meshow.room.R.id.notice_icon));
            RankActivity rank = ProgramRun.next(RankActivity.class);
            // the notice opens the week-star rank: the star gift, its anchors (most first) and its sender
            assertTrue("the week's star gift is listed", ProgramRun.waitFor(() -> ProgramRun.find(rank.getWindow().getDecorView(), "Star rank", true) != null));
            View star3 = rank.findViewById(R.id.kk_week_star_rank_iv_avator0);
            assertTrue("two anchors and a sender fill its three places", star3.isShown() && star3.getWidth() > 0 && rank.findViewById(R.id.kk_week_star_rank_iv_avator2).isShown());
            ProgramRun.screen(rank.getWindow().getDecorView(), "week-star-rank");
            ProgramRun.click(rank.getWindow().getDecorView(), "Stars");
            ProgramRun.waitFor(() -> ProgramRun.find(rank.getWindow().getDecorView(), "Max jokes") != null);
            String star = ProgramRun.screen(rank.getWindow().getDecorView(), "star-rank");
            assertTrue(star, star.contains("Anna sings") && star.contains("Tom talks"));
            assertTrue("most gifts first: " + star, star.indexOf("Anna sings") < star.indexOf("Tom talks"));
            assertEquals("the header's first place", "Anna sings", ((TextView) rank.findViewById(R.id.rank_first_name)).getText().toString());
            assertEquals("the header's second place", "Tom talks", ((TextView) rank.findViewById(R.id.rank_second_name)).getText().toString());
            View fourth = ProgramRun.find(rank.getWindow().getDecorView(), "Max jokes", true);
            assertTrue("the fourth place shows its name", fourth != null && fourth.getHeight() >= ((TextView) fourth).getLineHeight() && fourth.getWidth() > fourth.getHeight());

            ProgramRun.click(rank.getWindow().getDecorView(), "Rich");
            ProgramRun.waitFor(() -> ProgramRun.find(rank.getWindow().getDecorView(), "Generous fan") != null);
            String rich = ProgramRun.screen(rank.getWindow().getDecorView(), "rich-rank");
            assertTrue(rich, rich.contains("Generous fan"));
            assertNull("no second place: its amount shows no name", ProgramRun.find(rank.getWindow().getDecorView(), "Rank second amount", true));

            // Party lists this hour's party rooms (only Pia's), Party rich their senders
            ProgramRun.click(rank.getWindow().getDecorView(), "Party");
            assertTrue("the party room is listed", ProgramRun.waitFor(() -> ProgramRun.find(rank.getWindow().getDecorView(), "Pia parties", true) != null));
            String parties = ProgramRun.screen(rank.getWindow().getDecorView(), "party-rank");
            assertTrue("only party rooms: " + parties, !parties.contains("Anna sings"));
            ProgramRun.click(rank.getWindow().getDecorView(), "Party rich");
            assertTrue("the party rooms' sender is listed", ProgramRun.waitFor(() -> ProgramRun.find(rank.getWindow().getDecorView(), "Generous fan", true) != null));
            ProgramRun.screen(rank.getWindow().getDecorView(), "party-rich");

            // she leaves the rank and the room; the home banner opens the audio rank on its hour list.
            // Stars shows the star list (the header's top three, the fourth place in the rows) with Stars marked;
            // Hourly then shows the hour list again (every place in the rows) with Hourly marked.
            ProgramRun.back(rank);
            if (panel.isShowing()) ProgramRun.back(panel.getContentView().getRootView());
            ProgramRun.back(entry.screen);
            assertTrue("she leaves the room", ProgramRun.waitFor(entry.screen::isFinishing));
            ProgramRun.tapBanner(entry.main, 0);
            AudioRankActivity audio = ProgramRun.next(AudioRankActivity.class);
            View board = audio.getWindow().getDecorView();
            ListView rows = audio.findViewById(R.id.viewpage_list);
            TextView hourTab = audio.findViewById(R.id.tab_hour_text), starTab = audio.findViewById(R.id.tab_star_text);
            assertTrue("the audio rank opens on its hour list", ProgramRun.waitFor(() -> ProgramRun.find(rows, "Max jokes", true) != null));
            ProgramRun.click(board, "Stars");
            assertTrue("Stars shows the star list: the first place in the header, the fourth in the rows", ProgramRun.waitFor(() ->
                    ProgramRun.find(rows, "Max jokes", true) != null && audio.findViewById(R.id.rank_first_name).isShown()
                            && "Anna sings".contentEquals(((TextView) audio.findViewById(R.id.rank_first_name)).getText())));
            assertTrue("Stars is marked, Hourly not", bold(starTab) && !bold(hourTab));
            ProgramRun.screen(board, "audio-star-rank");
            ProgramRun.click(board, "Hourly");
            assertTrue("Hourly shows the hour list: the first place in the rows", ProgramRun.waitFor(() ->
                    ProgramRun.find(rows, "Anna sings", true) != null && !audio.findViewById(R.id.rank_first_name).isShown()));
            assertTrue("Hourly is marked, Stars not", bold(hourTab) && !bold(starTab));
            ProgramRun.screen(board, "audio-hour-rank");
        } finally {
            server.stop();
        }
    }
}
