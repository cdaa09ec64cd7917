package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomGiftWallPop;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room, a user taps the gift wall line under the top line (the gifts the anchor
 * was sent, 10034600) and the anchor's gift wall opens; it lights one place per gift sent in rooms.
 * A lit gift's tap shows its senders' rank (GetGiftWallGiftPowerRankReq); the wall's reward line opens
 * its reward panel: the operators' awards (PlaysApi.giftWallAwards) by the wall's points, and its
 * helpers by points (GetUserGiftWallRewardPowerRankReq). Only the wall's owner is offered Claim
 * (GiftWallRewardItemView.bindRewardItem): the viewer sees the reached award without it.
 * Back on the wall, its info icon opens the wall's question page (GiftWallQuestionControl), not its rewards.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftWallTest {

    @Test
    public void theAnchorsGiftWallShowsTheGiftsSentInRooms() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.Room room = roomEntry.room;
            Store.User fan = server.store().addUser("fan", "pw2", "Fan");
            room.messages.add(giftFrame(fan.userId, 40, 3));
            room.messages.add(giftFrame(fan.userId, 41, 1));
            room.messages.add(giftFrame(fan.userId, 40, 2));

            KKRoomActivity screen = roomEntry.enter(500);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment room1 = roomEntry.fragment();

            View line = room1.getView().findViewById(R.id.vp_gift_wall); // the gift wall line under the top line
            assertTrue("the gift wall line shows the gifts sent", ProgramRun.waitFor(() -> shownPage(line) != null));
            ProgramRun.tap(shownPage(line));
            assertTrue("the gift wall opens",
                    ProgramRun.waitFor(() -> room1.popStack.getCurrentPopable() instanceof RoomGiftWallPop));
            View wall = room1.popStack.getCurrentWindow().getContentView();
            RecyclerView lit = wall.findViewById(R.id.light_rv);
            assertTrue("the two gifts sent are lit", ProgramRun.waitFor(
                    () -> lit.getAdapter() != null && lit.getAdapter().getItemCount() == 2));
            assertEquals(View.GONE, wall.findViewById(R.id.empty_tv).getVisibility());
            ProgramRun.screen(wall, "gift wall");
            String grid = ProgramRun.screen(lit, "gift wall grid");
            assertFalse("the grid shows no generated words: " + grid, grid.contains("tv]") || grid.contains("Gift wall"));
            assertTrue("its places read each gift's count of the wall's 99: " + grid, grid.contains("[5/99]") && grid.contains("[1/99]"));

            ProgramRun.tap(lit.getChildAt(0)); // a lit gift: its senders' rank
            assertTrue("the gift's rank shows who sent it", ProgramRun.waitFor(() -> {
                RecyclerView rank = wall.findViewById(R.id.rv_rank);
                return rank != null && rank.isShown() && ProgramRun.find(rank, "Fan") != null;
            }));

            ProgramRun.tap(wall.findViewById(R.id.iv_back)); // back to the wall, whose reward line opens its rewards
            View rewardLine = wall.findViewById(R.id.unlock_tv);
            assertTrue("the wall shows its reward line", ProgramRun.waitFor(rewardLine::isShown));
            assertEquals("it counts the wall's 6 points to the next award (50)", "Next reward in 44 points", ((android.widget.TextView) rewardLine).getText().toString());
            ProgramRun.tap(rewardLine);
            assertTrue("the Rewards page lists the operators' awards: the first (5 points) reached, not Sam's to claim",
                    ProgramRun.waitFor(() -> ProgramRun.find(wall, "At 5 points", true) != null && ProgramRun.find(wall, "Rose coupe", true) != null));
            assertTrue(ProgramRun.find(wall, "At 50 points", true) != null && ProgramRun.find(wall, "Claim", true) == null);
            ProgramRun.click(wall, screen.getString(R.string.gift_wall_reward_tab_power));
            assertTrue("the Helpers page ranks the fan by the wall's points (6 gifts, a point each)", ProgramRun.waitFor(() -> {
                View helpers = wall.findViewById(R.id.rank_recycler_view);
                return helpers.isShown() && ProgramRun.find(helpers, "Fan", true) != null && ProgramRun.find(helpers, "6 points", true) != null;
            }));
            View mine = wall.findViewById(R.id.gift_wall_reward_bottom_layout);
            assertTrue("its bottom line: the viewer, who sent nothing, is not ranked", ProgramRun.find(mine, "Sam", true) != null
                    && ProgramRun.find(mine, screen.getString(R.string.gift_wall_reward_no_rank), true) != null);
            ProgramRun.screen(wall, "gift wall rewards");

            ProgramRun.tap(wall.findViewById(R.id.gift_wall_reward_back)); // back to the wall, whose info icon opens its question page
            View info = wall.findViewById(R.id.info_iv);
            assertTrue("the wall shows its info icon", ProgramRun.waitFor(info::isShown));
            ProgramRun.tap(info);
            assertTrue("the info icon opens the question page, not the rewards", ProgramRun.waitFor(() -> {
                View question = wall.findViewById(R.id.web_container);
                return question != null && question.isShown() && !wall.findViewById(R.id.gift_wall_reward_pager).isShown();
            }));
        } finally {
            server.stop();
        }
    }

    /** The page of the gift wall line that shows whole (the line turns its pages by itself). */
    private static View shownPage(View line) {
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int i = 0; i < ((android.view.ViewGroup) line).getChildCount(); i++) {
            View page = ((android.view.ViewGroup) line).getChildAt(i);
            if (page.isShown() && page.getHeight() > 0 && page.getGlobalVisibleRect(shown) && shown.height() == page.getHeight()) return page;
        }
        return null;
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
