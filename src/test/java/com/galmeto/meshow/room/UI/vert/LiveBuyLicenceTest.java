package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.LiveBuyRoomShareTypePop;
import com.galmeto.meshow.room.widget.EvidencePop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.UploadApi;

/**
 * In a seller's live-buy room (source 20), the seller being on the auction white list (22),
 * the room offers no "I want to buy" (LiveBuyShopTest taps it in a room of a seller on no list) but
 * its auction licence button: its pop opens and shows no picture, as the stand-in holds none. The
 * room's Share opens the live-buy share pop, which asks the stand-in for the share's QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBuyLicenceTest {

    @Test
    public void aViewerOpensTheSellersLicenceAndTheShare() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "seller", "Tea Shop", "viewer", "Viewer", "Tea auction", 20);
            BroadcastApi.of(server.store()).allow(22, roomEntry.anchor.userId);
            roomEntry.enter(1500);
            LiveBuyFragment fragment = roomEntry.fragment();
            View licence = fragment.getView().findViewById(R.id.white_list_button);
            assertTrue("the licence button shows", ProgramRun.waitFor(licence::isShown));
            assertFalse("no I want to buy", fragment.getView().findViewById(R.id.i_want_buy_icon).isShown());
            ProgramRun.tap(licence);
            assertTrue("the licence pop shows", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof EvidencePop
                    && fragment.popStack.isCurrentShowing()));
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            ProgramRun.screen(pop.getRootView(), "auction-licence");
            assertEquals("no licence picture is held", 0, ((ViewGroup) pop.findViewById(R.id.evidence_container)).getChildCount());
            ProgramRun.back(pop.getRootView());
            assertTrue(ProgramRun.waitFor(() -> !fragment.popStack.isCurrentShowing()));

            Map<String, byte[]> files = UploadApi.of(server.store()).files;
            ProgramRun.click(fragment.getView(), fragment.getString(R.string.share));
            assertTrue("the share pop shows", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof LiveBuyRoomShareTypePop
                    && fragment.popStack.isCurrentShowing()));
            assertTrue("the stand-in draws the share's QR code", ProgramRun.waitFor(() -> files.keySet().stream().anyMatch(k -> k.startsWith("share/qrc_"))));
        } finally {
            server.stop();
        }
    }
}
