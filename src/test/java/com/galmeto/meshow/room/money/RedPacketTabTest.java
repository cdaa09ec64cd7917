package com.galmeto.meshow.room.money;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.RoomApi;
import standin.server.StandInServer;

/**
 * Job 32: the gift panel of a room offers the red packet tab (the stand-in's catalogue marked as red
 * packet, extendTypes 2), from which a viewer sends a red packet.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTabTest {

    @Test
    public void theGiftPanelOffersTheRedPacketTab() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            roomEntry.enter(1500);
            BaseMeshowVertFragment<?> fragment = roomEntry.fragment();

            ProgramRun.tap(fragment.getView().findViewById(R.id.gift_icon));
            PopupWindow panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View content = panel.getContentView();
            String tab = RoomApi.of(server.store()).redPacketTabName;
            assertTrue("the panel holds the red packet tab", ProgramRun.waitFor(() -> ProgramRun.find(content, tab) != null));
            ProgramRun.screen(content, "32-red-packet-tab");
            // A finger cannot go on: the panel's tabs and its send button have no size (the gift panel's layout,
            // kept by the room's pops), so the send pop (RoomSendBonusPop) is not reached here.
        } finally {
            server.stop();
        }
    }
}
