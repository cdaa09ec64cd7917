package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.poplayout.MovieOrderListPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Orders: in a live room whose title lets viewers order (CheckRoomByTitleIdReq), the bottom
 * line shows the movie order entrance; the viewer taps it and the anchor's works to order open
 * (MovieOrderListManager.showOrderList, GetWorkListReq); the list shows the works the stand-in keeps
 * for that anchor only; ordering one looks it up (GetWorkInfoReq), closes the list and opens the gift
 * panel for that work: the gift sent goes out on the room socket with the work's id (the order).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    @Test
    public void aViewerOrdersAWorkOfTheAnchor() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            Store.User other = server.store().addUser("other", "secret", "Other");
            Store.Room room = server.store().addRoom(anchor.userId, "Evening songs", 2);
            room.live = true;
            Store.User viewer = server.store().addUser("sam", "pw", "Sam");
            PlaysApi plays = PlaysApi.of(server.store());
            plays.giveTitle(anchor.userId, 1001); // the title that lets the room's viewers order works
            plays.addWork(anchor.userId, "Moon River", 1200);
            plays.addWork(other.userId, "Not here", 10);
            PlaysApi.Work yesterday = plays.addWork(anchor.userId, "Yesterday", 800);
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            MoneyApi.of(server.store()).credit(viewer.userId, 500);

            MainActivity main = ProgramRun.startAs(server, "sam", "pw");
            View home = main.getWindow().getDecorView();
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(home, "Anchor") != null));
            ProgramRun.click(home, "Anchor");
            ProgramRun.next(KKRoomActivity.class);
            assertTrue(ProgramRun.waitFor(() -> room.members.contains(viewer.userId)));
            BaseMeshowVertFragment fragment = (BaseMeshowVertFragment) FragmentManager.getInstance().getCurrentFragment();
            ProgramRun.idle(1000);

            View entrance = fragment.getView().findViewById(R.id.movie_order_btn);
            assertTrue("the bottom line shows the order entrance", ProgramRun.waitFor(entrance::isShown));
            ProgramRun.screen(fragment.getView(), "order-entrance");
            ProgramRun.click(fragment.getView(), main.getString(R.string.room_entry_order)); // the entrance, by its word
            assertTrue("the order list opens", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof MovieOrderListPop));
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            assertTrue("the anchor's works are listed", ProgramRun.waitFor(() -> ProgramRun.find(pop, "Yesterday") != null
                    && ProgramRun.find(pop, "Moon River") != null));
            ProgramRun.screen(pop, "works to order");
            assertTrue("another anchor's work is not", ProgramRun.find(pop, "Not here") == null);

            View row = (View) ProgramRun.find(pop, "Yesterday").getParent();
            ProgramRun.click(row, "Order");
            assertTrue("ordering closes the list", ProgramRun.waitFor(() -> !(fragment.popStack.getCurrentPopable() instanceof MovieOrderListPop)
                    || !fragment.popStack.isCurrentShowing()));

            // The order is paid with a gift: the gift panel opens for the work.
            assertTrue("the gift panel opens", ProgramRun.waitFor(() -> fragment.popStack.isCurrentShowing()
                    && ProgramRun.find(fragment.popStack.getCurrentWindow().getContentView(), "Red rose") != null));
            View panel = fragment.popStack.getCurrentWindow().getContentView();
            ProgramRun.click(panel, "Red rose");
            ProgramRun.idle(500);
            ProgramRun.click(panel, "Send");          // send
            assertTrue("the order goes out with the gift", ProgramRun.waitFor(() -> room.messages.stream().anyMatch(m ->
                    m.get("MsgTag").getAsInt() == 10010208 && m.has("workId"))));
            assertEquals(yesterday.wId, room.messages.stream().filter(m -> m.has("workId")).findFirst().get().get("workId").getAsLong());
            assertEquals("paid from the viewer's coins", 400, MoneyApi.of(server.store()).balance(viewer.userId));
        } finally {
            server.stop();
        }
    }
}
