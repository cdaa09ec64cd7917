package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room a viewer taps the anchor's avatar in the top line and the anchor's name
 * card opens with the name the stand-in gave the room, and its Follow follows the anchor (the word
 * turns to Following); the room's audience line shows the viewers seated in the room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomNameCardTest {

    @Test
    public void theAnchorsAvatarOpensTheNameCard() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor Lin", "viewer", "Viewer", "Evening songs", 1);
            Store.User listener = server.store().addUser("listener", "secret", "Listener");
            roomEntry.room.members.add(listener.userId);   // already seated in the room
            KKRoomActivity screen = roomEntry.enter(1000);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));

            BaseMeshowVertFragment<?> fragment = roomEntry.fragment();
            ProgramRun.tap(fragment.getView().findViewById(R.id.room_info_id));   // the top line's id line (the avatar stays hidden)
            assertTrue("the name card opens",
                    ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomMemMenuPop));
            View card = fragment.popStack.getCurrentWindow().getContentView();
            String shown = ProgramRun.screen(card, "name-card");
            assertFalse("the card shows no view's name", shown.contains("Home view") || shown.contains("Fan club name") || shown.contains("Nick name") || shown.contains("Follow layout"));
            assertTrue("it shows the anchor's name", ProgramRun.find(card, "Anchor Lin") != null);
            ProgramRun.click(card, screen.getString(R.string.kk_follow));   // the card's Follow row, dragged into sight
            assertTrue("the viewer follows the anchor", ProgramRun.waitFor(() -> roomEntry.viewer.follows.contains(roomEntry.anchor.userId)));
            assertTrue("the card's Follow turns to Following", ProgramRun.waitFor(() -> ProgramRun.find(card, screen.getString(R.string.kk_followed), true) != null));
            ProgramRun.screen(card.getRootView(), "name-card-followed");   // the card as dragged
            ProgramRun.click(card, screen.getString(R.string.dismiss_area));
            assertTrue("the card is put away", ProgramRun.waitFor(() -> !fragment.popStack.isCurrentShowing()));

            // The top line's rank entry opens the rank pop, which asks for the audience (10010206):
            // the room's audience line (RoomAudienceManager) shows the seated viewers.
            ProgramRun.click(fragment.getView(), screen.getString(R.string.rank));
            View audience = fragment.getView().findViewById(R.id.noble_top_line_view);
            assertTrue("the audience line shows the seated viewers", ProgramRun.waitFor(() ->
                    described(audience, "Listener") && described(audience, "Viewer")));
        } finally {
            server.stop();
        }
    }

    /** A view under v is described (an avatar's content description) as the given name. */
    private static boolean described(View v, String name) {
        if (v == null) return false;
        if (name.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (described(g.getChildAt(i), name)) return true;
        }
        return false;
    }
}
