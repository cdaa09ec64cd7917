/*
 * Seeds one subscription directly in RoomApi's map, opens the subscribed rooms from the Me tab and
 * checks the row, then unsubscribes through the confirm dialog. The server's map entry must end
 * empty and the row's button must change to offer a new subscription.
 */
package com.galmeto.meshow.main.myfollow;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.LinkedHashSet;

import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/** Me > Subscribed rooms lists the room the user subscribed to; its Subscribed button, confirmed, unsubscribes it. */
@RunWith(RobolectricTestRunner.class)
public class SubscribedRoomsTest {

    @Test
    public void theSubscribedRoomIsListedAndUnsubscribed() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User viewer = store.addUser("viewer", "secret", "Viewer");
            Store.Room room = store.addRoom(store.addUser("singer", "secret", "Singer").userId, "Night songs", 1);
            room.live = true;
            // The RoomApi part of the store holds the subscriptions that the server serves and
            // changes.
            RoomApi rooms = store.part(RoomApi.class);
            // The set is synchronized because waitFor reads it on the test thread while server
            // requests change it.
            rooms.subscriptions.put(viewer.userId, Collections.synchronizedSet(new LinkedHashSet<>(Collections.singleton(room.roomId))));
            MainActivity main = ProgramRun.startAs(server, "viewer", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(1000);
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.me_order_room));
            EHFollowActivity page = ProgramRun.next(EHFollowActivity.class);
            View root = page.getWindow().getDecorView();
            assertTrue("the subscribed room is listed", ProgramRun.waitFor(() -> ProgramRun.find(root, "Night songs", true) != null));
            String shown = ProgramRun.screen(root, "subscribed-rooms");
            // The count of 1 comes from the single subscription seeded above.
            assertTrue(shown, shown.contains("1 subscribers") && shown.contains(page.getString(R.string.kk_follow_order)));

            ProgramRun.click(root, page.getString(R.string.kk_attention_already));
            assertTrue("the unsubscribe asks first", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            // Only the confirm button sends the unsubscribe.
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.kk_okay));
            // The user's entry stays in the map but must become empty.
            assertTrue("the room is unsubscribed", ProgramRun.waitFor(() -> rooms.subscriptions.get(viewer.userId).isEmpty()));
            assertTrue("the button offers to subscribe again", ProgramRun.waitFor(() -> ProgramRun.find(root, page.getString(R.string.kk_subscribe_live_room), true) != null));
        } finally {
            server.stop();
        }
    }
}
