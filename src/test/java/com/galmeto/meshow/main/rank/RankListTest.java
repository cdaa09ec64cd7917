package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertTrue;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.ProgramRun;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 60: the rank screen (opened as the gift pop opens it) lists the anchors by the gifts they got
 * today (star rank) and the senders by the gifts they sent (rich rank), most first.
 */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    private static void gift(Store.Room room, Store.User from, int count) {
        JsonObject m = new JsonObject();
        m.addProperty("MsgTag", 10010208);
        m.addProperty("giftId", 40001);
        m.addProperty("giftCount", count);
        m.addProperty("sUserId", from.userId);
        m.addProperty("roomId", room.roomId);
        m.addProperty("time", System.currentTimeMillis());
        room.messages.add(m);
    }

    @Test
    public void theStarAndRichRanksFollowTheGiftsSent() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            store.addUser("alice", "secret", "Alice");
            Store.User fan = store.addUser("fan", "secret", "Generous fan");
            Store.Room songs = store.addRoom(store.addUser("anna", "secret", "Anna sings").userId, "Songs", 1);
            Store.Room talk = store.addRoom(store.addUser("tom", "secret", "Tom talks").userId, "Talk", 1);
            gift(songs, fan, 5);
            gift(talk, fan, 2);
            ProgramRun.startAs(server, "alice", "secret");

            ((KKService) Router.getInstance().getService(KKService.class.getSimpleName())).jumpToStarRankActivity();
            RankActivity rank = ProgramRun.next(RankActivity.class);
            rank.findViewById(R.id.tab_star_text).performClick();
            ProgramRun.waitFor(() -> ProgramRun.find(rank.getWindow().getDecorView(), "Tom talks") != null);
            String star = ProgramRun.screen(rank.getWindow().getDecorView(), "60-star-rank");
            assertTrue(star, star.contains("Anna sings") && star.contains("Tom talks"));
            assertTrue("most gifts first: " + star, star.indexOf("Anna sings") < star.indexOf("Tom talks"));

            rank.findViewById(R.id.tab_rich_text).performClick();
            ProgramRun.waitFor(() -> ProgramRun.find(rank.getWindow().getDecorView(), "Generous fan") != null);
            String rich = ProgramRun.screen(rank.getWindow().getDecorView(), "60-rich-rank");
            assertTrue(rich, rich.contains("Generous fan"));
        } finally {
            server.stop();
        }
    }
}
