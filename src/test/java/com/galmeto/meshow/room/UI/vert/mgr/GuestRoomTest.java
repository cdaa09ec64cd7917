package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.meshow.FragmentFactory;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.poplayout.GuestVertRoomGiftPop;
import com.galmeto.meshow.room.rank.RoomGuestRankPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.MoneyApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A viewer enters a guest room (room source 7: FragmentFactory builds GuestVert with its
 * guest top line) from the live tab; the room shows its top line, whose wide button opens the guest rank
 * (its tabs read words, its pages show no generated names), whose Artists page shows the room's
 * performer; its gift panel's receiver label lists the performer, a gift sent to them goes out with
 * their artistId and the Artists page shows what it earned; the top line's Close leaves the room.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestRoomTest {

    @Test
    public void aViewerEntersAGuestRoomAndItsCloseLeavesIt() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Vera", "Guest night", 7);
            // The artist only becomes a performer when its id is added to the room's performers on
            // the next line.
            Store.User artist = server.store().addUser("artist", RoomEntry.PASSWORD, "Aria");
            entry.room.performers.add(artist.userId);
            // The rose costs 100 and the viewer gets 150 credit, so the viewer can afford exactly
            // one rose. That same 100 is what the Artists page shows as earnings later on.
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            MoneyApi.of(server.store()).credit(entry.viewer.userId, 150);
            KKRoomActivity screen = entry.enter(1000);
            assertTrue("the factory builds the guest room", entry.fragment() instanceof FragmentFactory.GuestVert);
            View root = screen.getWindow().getDecorView();
            // the room screen also holds the landscape room's top line, hidden: the finger finds the Close shown
            assertTrue("the top line shows its Close", ProgramRun.waitFor(() -> ProgramRun.find(root, screen.getString(R.string.close), true) != null));
            View close = ProgramRun.find(root, screen.getString(R.string.close), true);
            // The Close view found here is kept in a variable and tapped again at the very end to
            // leave the room.
            assertEquals("the shown Close is the top line's", R.id.top_line_close, close.getId());
            ProgramRun.screen(root, "guest-room");
            // The fragment reference is kept because its popStack is polled to tell which pop is
            // current and whether it is still showing.
            BaseKKFragment<?, ?> room = entry.fragment();
            ProgramRun.tap(ProgramRun.find(root, screen.getString(R.string.room_top_line_guards), true));
            assertTrue("the top line's wide button opens the guest rank", ProgramRun.waitFor(() -> room.popStack.getCurrentPopable() instanceof RoomGuestRankPop));
            // The content view is captured once here, and every later lookup in this rank pop goes
            // through it.
            View rank = room.popStack.getCurrentWindow().getContentView();
            ProgramRun.tap(ProgramRun.find(rank, screen.getString(R.string.guest_artist_rank_tab), true));
            // A plain find is not enough here: the name must be found and must also pass
            // onItsPage.
            assertTrue("the Artists page shows the room's performer", ProgramRun.waitFor(() -> {
                View name = ProgramRun.find(rank, artist.nickname, true);
                return name != null && ProgramRun.onItsPage(name);
            }));
            // The text that screen returns feeds both of the assertions below, and appears in
            // their failure messages.
            String seen = ProgramRun.screen(rank, "guest-rank");
            assertTrue("the rank's tabs read words: " + seen, seen.contains(screen.getString(R.string.guest_artist_rank_tab)) && seen.contains(screen.getString(R.string.guest_fans_rank_tab)));
            assertFalse("the rank shows no generated names: " + seen, seen.contains("Rank empty") || seen.contains("Rank action btn") || seen.contains("rank tab") || seen.contains("Artist name"));
            ProgramRun.back(rank.getRootView());
            assertTrue("back closes the guest rank", ProgramRun.waitFor(() -> !room.popStack.isCurrentShowing()));
            // This is the same fragment as room, typed so that getView can be used to reach the
            // gift icon.
            BaseMeshowVertFragment<?> vert = entry.fragment();
            ProgramRun.tap(vert.getView().findViewById(R.id.gift_icon));
            String choose = screen.getString(R.string.choose_receiver);
            assertTrue("the gift panel asks to choose its receiver", ProgramRun.waitFor(() -> room.popStack.getCurrentPopable() instanceof GuestVertRoomGiftPop
                    && ProgramRun.find(room.popStack.getCurrentWindow().getContentView(), choose, true) != null));
            // The panel view stays valid after the receiver list opens above it, so the label and
            // the gift can still be checked in it.
            View panel = room.popStack.getCurrentWindow().getContentView();
            ProgramRun.tap(ProgramRun.find(panel, choose, true));
            // the receiver list opens in the gift panel's own pop stack, above the panel
            assertTrue("its receiver list shows the performer", ProgramRun.waitFor(() -> latestPop().isShowing()
                    && ProgramRun.find(latestPop().getContentView(), artist.nickname, true) != null));
            // Tapping the performer's name in the list picks them as the receiver, and the label
            // at 83 then shows that name.
            ProgramRun.tap(ProgramRun.find(latestPop().getContentView(), artist.nickname, true));
            assertTrue("the label names the performer", ProgramRun.waitFor(() -> ProgramRun.find(panel, artist.nickname, true) != null));
            assertTrue("the panel lists the room's gift", ProgramRun.waitFor(() -> ProgramRun.find(panel, "Red rose", true) != null));
            ProgramRun.click(panel, "Red rose"); // picks the gift
            ProgramRun.click(panel, "Send");
            assertTrue("the gift goes out to the performer", ProgramRun.waitFor(() -> !entry.room.messages.isEmpty()));
            // The room's message list was empty before the send, so index 0 is the gift, and its
            // artistId must equal the performer's userId.
            assertEquals(artist.userId, entry.room.messages.get(0).get("artistId").getAsLong());
            // Back is pressed only if a pop is still showing after the send, so that it is not
            // applied to the room itself.
            if (room.popStack.isCurrentShowing()) ProgramRun.back(panel.getRootView());
            assertTrue("back closes the gift panel", ProgramRun.waitFor(() -> !room.popStack.isCurrentShowing()));
            ProgramRun.tap(ProgramRun.find(root, screen.getString(R.string.room_top_line_guards), true));
            assertTrue("the guest rank opens again", ProgramRun.waitFor(() -> room.popStack.getCurrentPopable() instanceof RoomGuestRankPop));
            // The rank was closed and opened again, so its content view is read afresh and the old
            // rank view is not reused.
            View rank2 = room.popStack.getCurrentWindow().getContentView();
            ProgramRun.tap(ProgramRun.find(rank2, screen.getString(R.string.guest_artist_rank_tab), true));
            // The expected "100" is one rose at the price set at 48, credited to the performer.
            assertTrue("the Artists page shows the gift's earnings", ProgramRun.waitFor(() -> ProgramRun.find(rank2, artist.nickname, true) != null
                    && ProgramRun.find(rank2, "100", true) != null));
            ProgramRun.back(rank2.getRootView());
            assertTrue("back closes the guest rank", ProgramRun.waitFor(() -> !room.popStack.isCurrentShowing()));
            ProgramRun.tap(close);
            assertTrue("the top line's Close leaves the guest room", ProgramRun.waitFor(screen::isFinishing));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            server.stop();
        }
    }

    /**
     * Robolectric's application shadow returns the most recently created PopupWindow, which is the
     * receiver list while it is open.
     */
    private static android.widget.PopupWindow latestPop() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
