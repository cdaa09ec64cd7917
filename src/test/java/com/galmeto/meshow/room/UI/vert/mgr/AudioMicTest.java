package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.FragmentFactory;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.RoomApi;
import standin.server.StandInServer;

/**
 * In a voice room (room source 17: FragmentFactory builds AudioVert with its AudioMicManager)
 * in mic mode (roomLiveMode 2, asked with 61000003) a viewer taps the apply button of AudioReqManager;
 * the mic request (61000005) is queued by the server. The anchor accepts it: the room gets the new
 * mic member (61000010), on which the viewer's client asks again and gets the channel to speak on
 * (61000007: the RTC engine stand-in switches to broadcaster); the viewer asks for their own member
 * info (10010320) and their seat appears on the voice panel's grid beside the anchor's (the grid
 * replaces the anchor's single seat), and seated (state 2) the button leaves the bar and the mute
 * toggle shows. A tap on the own seat opens the take-mic menu; its Leave mic takes the viewer off:
 * the seat empties, the button offers applying again, and the close (10010396) takes the viewer off the
 * server's mic list, which the room hears (61000013, here by the anchor's client). Back on the mic asks
 * "Leave the mic?": Stay keeps the viewer on it, Leave takes them off, on the server too; the room stays
 * either way.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMicTest {

    @Test
    public void aViewerAsksForAMicAndIsSeatedWhenTheAnchorAccepts() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Vera", "Voice chat", 17);
            entry.room.roomMode = 2;
            RoomSocketGuest anchorClient = new RoomSocketGuest(server, entry.anchor, entry.room.roomId);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            KKRoomActivity screen = entry.enter(1000);
            assertTrue("the factory builds the voice room", entry.fragment() instanceof FragmentFactory.AudioVert);
            View root = screen.getWindow().getDecorView();
            boolean applying = ProgramRun.waitFor(() -> root.findViewById(R.id.audio_req_btn) != null);
            assertTrue("mic mode offers applying; the room showed: " + (applying ? "" : ProgramRun.screen(root, "no-apply")), applying);
            assertTrue("the anchor's seat shows alone", ProgramRun.waitFor(() -> root.findViewById(R.id.audio_single_layout).getVisibility() == View.VISIBLE));
            assertNull("no multi PK runs: no team names show", ProgramRun.find(root, screen.getString(R.string.multi_pk_left_team_name), true));
            ProgramRun.screen(root, "voice-room");
            ProgramRun.click(root, "Request mic");
            RoomApi rooms = RoomApi.of(server.store());
            long roomId = entry.room.roomId, viewer = entry.viewer.userId;
            assertTrue("the server queues the request", ProgramRun.waitFor(() ->
                    rooms.micApplicants.getOrDefault(roomId, Collections.emptyList()).contains(viewer)));

            assertTrue("the anchor accepts", rooms.acceptMic(roomId, viewer));
            assertEquals(Collections.singletonList(viewer), rooms.micMembers.get(roomId));
            assertTrue("the acceptance tells the viewer they are on the mic", ProgramRun.waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.audio_mic_on))));
            View seats = root.findViewById(R.id.audio_mic_grid);
            assertTrue("the viewer's seat shows on the panel, beside the anchor's", ProgramRun.waitFor(() ->
                    seats.getVisibility() == View.VISIBLE && ProgramRun.find(seats, "Vera") != null));
            assertTrue("seated, the apply button leaves the bar and the mute toggle shows", ProgramRun.waitFor(() ->
                    root.findViewById(R.id.audio_req_btn) == null && root.findViewById(R.id.toggle_view).isShown()));
            ProgramRun.screen(root, "on-mic");
            // Back on the mic asks first; Stay keeps the viewer in the room, on the mic
            ProgramRun.back(screen);
            assertTrue("Back on the mic asks to leave it", ProgramRun.waitFor(() -> endMicDialog() != null));
            ProgramRun.screen(endMicDialog(), "end-mic");
            ProgramRun.click(endMicDialog(), "Stay");
            assertTrue("Stay keeps the viewer on the mic, in the room", ProgramRun.waitFor(() -> endMicDialog() == null
                    && !screen.isFinishing() && ProgramRun.find(seats, "Vera", true) != null && root.findViewById(R.id.toggle_view).isShown()));
            // the viewer leaves by the own seat's menu
            ProgramRun.click(seats, "Vera");
            assertTrue("the own seat opens the take-mic menu", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave mic", true) != null));
            ProgramRun.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "seat-menu");
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave mic");
            assertTrue("the viewer's seat empties and the button offers applying again", ProgramRun.waitFor(() ->
                    ProgramRun.find(seats, "Vera", true) == null && ProgramRun.find(root, "Request mic", true) != null));
            assertTrue("the server takes the viewer off the mic and the room hears it", ProgramRun.waitFor(() ->
                    !rooms.micMembers.get(roomId).contains(viewer) && heardLeaving(anchorClient, viewer)));
            // on the mic again (asked and accepted again), Back and Leave take the viewer off the mic; the room stays
            ProgramRun.click(root, "Request mic");
            assertTrue(ProgramRun.waitFor(() -> rooms.micApplicants.get(roomId).contains(viewer)));
            assertTrue(rooms.acceptMic(roomId, viewer));
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(seats, "Vera", true) != null && root.findViewById(R.id.toggle_view).isShown()));
            anchorClient.heard.clear();
            ProgramRun.back(screen);
            assertTrue(ProgramRun.waitFor(() -> endMicDialog() != null));
            ProgramRun.click(endMicDialog(), "Leave");
            assertTrue("Leave empties the viewer's seat; the room stays", ProgramRun.waitFor(() -> endMicDialog() == null && !screen.isFinishing()
                    && ProgramRun.find(seats, "Vera", true) == null && ProgramRun.find(root, "Request mic", true) != null));
            assertTrue("Leave takes the viewer off the server's mic list and the room hears it", ProgramRun.waitFor(() ->
                    rooms.micMembers.get(roomId).isEmpty() && heardLeaving(anchorClient, viewer)));
            ProgramRun.screen(root, "left-mic");
            // the top line's word opens the anchor's name card
            MeshowVertFragment fragment = entry.fragment();
            ProgramRun.click(root, screen.getString(R.string.room_top_line_anchor));
            assertTrue("the anchor's name card opens", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomMemMenuPop));
            // Back closes the card; the top line's Close leaves the room
            ProgramRun.back(fragment.popStack.getCurrentWindow().getContentView().getRootView());
            assertTrue(ProgramRun.waitFor(() -> !fragment.popStack.isCurrentShowing() && !screen.isFinishing()));
            ProgramRun.tap(root.findViewById(R.id.top_line_close));
            assertTrue("the top line's Close leaves the voice room", ProgramRun.waitFor(screen::isFinishing));
        } finally {
            server.stop();
        }
    }

    /** Whether the room's socket told the client that the user left the mic (61000013). */
    static boolean heardLeaving(RoomSocketGuest client, long userId) {
        return client.heard.stream().anyMatch(f -> f.has("MsgTag") && f.get("MsgTag").getAsInt() == 61000013
                && f.has("userId") && f.get("userId").getAsLong() == userId);
    }

    /** The end-mic dialog's window while it shows ("Leave the mic?"), else null. */
    private static View endMicDialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && ProgramRun.find(d.getWindow().getDecorView(), "Leave the mic?", true) != null ? d.getWindow().getDecorView() : null;
    }
}
