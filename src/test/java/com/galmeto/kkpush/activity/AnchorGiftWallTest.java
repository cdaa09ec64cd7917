package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.MoneyApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The gift wall's awards from the anchor's side (GiftWallTest shows the viewer's): a viewer's
 * gifts during the live bring the anchor's wall to its first award (5 points); the wall line of her live
 * room (10034600) opens her wall, its reward line the Rewards page, where she, the wall's owner, is offered
 * Claim (GetActorGiftWallRewardReq) and then sees the award Claimed.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorGiftWallTest {

    @Test
    public void theAnchorClaimsHerGiftWallsAward() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.Room stage = server.store().addRoom(anchor.userId, "Stage", 29);
            Store.User fan = server.store().addUser("fan", "pw", "Fan");
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            MoneyApi.of(server.store()).credit(fan.userId, 500);
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();
            View line = live.findViewById(com.galmeto.meshow.room.R.id.vp_gift_wall); // the gift wall line under the top line
            try (RoomSocketGuest viewer = new RoomSocketGuest(server, fan, stage.roomId)) {
                viewer.sendGift(1001, 5, anchor.userId);
                assertTrue("the wall line shows the gift sent", ProgramRun.waitFor(() -> shownPage(line) != null));
            }
            ProgramRun.tap(shownPage(line));
            View[] wall = new View[1];
            assertTrue("her gift wall opens", ProgramRun.waitFor(() -> (wall[0] = wallShown()) != null));
            View rewardLine = wall[0].findViewById(com.galmeto.meshow.room.R.id.unlock_tv);
            assertTrue(ProgramRun.waitFor(rewardLine::isShown));
            ProgramRun.tap(rewardLine);
            assertTrue("the Rewards page offers her the award reached", ProgramRun.waitFor(
                    () -> ProgramRun.find(wall[0], "Rose coupe", true) != null && ProgramRun.find(wall[0], "Claim", true) != null));
            ProgramRun.click(wall[0], "Claim");
            assertTrue("the award reads Claimed", ProgramRun.waitFor(() -> ProgramRun.find(wall[0], "Claimed", true) != null));
            ProgramRun.screen(wall[0], "anchor-gift-wall-rewards");
        } finally {
            server.stop();
        }
    }

    /** The shown gift wall pop's content (it holds the wall's reward line), else null. */
    private static View wallShown() {
        PopupWindow pop = LiveAnchor.shownPop();
        return pop != null && pop.getContentView().findViewById(com.galmeto.meshow.room.R.id.unlock_tv) != null ? pop.getContentView() : null;
    }

    /** The page of the gift wall line that shows whole (the line turns its pages by itself). */
    private static View shownPage(View line) {
        Rect shown = new Rect();
        for (int i = 0; i < ((ViewGroup) line).getChildCount(); i++) {
            View page = ((ViewGroup) line).getChildAt(i);
            if (page.isShown() && page.getHeight() > 0 && page.getGlobalVisibleRect(shown) && shown.height() == page.getHeight()) return page;
        }
        return null;
    }
}
