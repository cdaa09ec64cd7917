package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * While a song is performed in a live room (10038003), the room shows it; a viewer taps
 * it, sees the tickets left (SongUserTicketReq) and votes (SongVoteReq): the song gets the ticket
 * and the room hears the new count. A second vote the same day is refused and counts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SongVoteTest {

    @Test
    public void aViewerVotesForTheSongPerformed() throws Exception {
        // Robolectric's Choreographer by default moves the main looper's clock on by a frame at each
        // frame asked for, so one idle ran the song's countdown to its end (the panel went); paused,
        // frames come as the clock goes
        ShadowChoreographer.setPaused(true);
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.Room room = roomEntry.room;
            PlaysApi plays = PlaysApi.of(server.store());

            roomEntry.enter(1000);
            BaseMeshowVertFragment fragment = roomEntry.fragment();

            plays.startSong(room.roomId, "Moon River", 180_000);
            View root = fragment.getView();
            assertTrue("the room shows the song", ProgramRun.waitFor(() -> root.findViewById(R.id.song_panel) != null
                    && "Moon River".equals(((TextView) root.findViewById(R.id.song_name)).getText().toString())));
            ProgramRun.screen(root, "song-room");

            vote(root);
            assertTrue("the song gets the ticket", ProgramRun.waitFor(() -> plays.songs.get(room.roomId).ticket == 1));
            assertTrue("the program closes the ticket dialog on the answer", ProgramRun.waitFor(() -> ticketDialog() == null));
            assertTrue("the viewer is told the ticket went", ShadowToast.showedToast("Ticket given"));

            vote(root);  // one vote a day: refused, no ticket spent
            ProgramRun.idle(1500);
            assertEquals(1, plays.songs.get(room.roomId).ticket);
        } finally {
            server.stop();
        }
    }

    /** Taps the song, waits for the ticket dialog and gives a ticket. */
    private static void vote(View root) throws Exception {
        ProgramRun.tap(root.findViewById(R.id.song_item));
        assertTrue("the ticket dialog opens", ProgramRun.waitFor(() -> ticketDialog() != null));
        ProgramRun.screen(ticketDialog().getWindow().getDecorView(), "song-ticket");
        assertTrue("the dialog's way out has its word", ProgramRun.find(ticketDialog().getWindow().getDecorView(), "Not now", true) != null);
        View ok = ticketDialog().findViewById(R.id.dialog_ok);
        assertTrue("a ticket is left", ok.isEnabled());
        ProgramRun.tap(ok);
    }

    /** The ticket dialog (song_ticket_dialog) when it is showing. */
    private static Dialog ticketDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.ticket_confirm) != null) return d;
        }
        return null;
    }
}
