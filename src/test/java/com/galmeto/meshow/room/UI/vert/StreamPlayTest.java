package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.ijkplayer.widget.media.KKPullPlayer;
import com.galmeto.kkcommon.widget.BackPlayingView;
import com.galmeto.kkcommon.widget.VideoBackPlayingView;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A guest enters a live room from the live tab's list; the room puts its pull
 * player into the video container, and the room socket's video url frame (10010326) carrying the
 * anchor's push address is handed to that player, which plays it once its view has a surface.
 * With the floating window on (the program's default; Settings, Playback turns it off),
 * leaving the room keeps that player playing in the main screen's floating window (BackPlayingManager, an IFloatVideoManager), a 90x160dp
 * frame at the screen's edge beside Home's rows; a tap on it enters the room again and stops the window's player.
 * Entering another room closes the window and stops its player, as the video screens do (-65463).
 * A room whose stream can't be opened plays nothing and lets the failed player go.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayTest {

    @Test
    public void theRoomPlaysTheAnchorsStream() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            Store.Room room = server.store().addRoom(anchor.userId, "Evening songs", 1);
            room.live = true;
            String stream = "rtmp://localhost/live1/" + room.roomId + "_1a2b";
            BroadcastApi.of(server.store()).pushAddresses.put(room.roomId, stream);
            // The device's side: the stream can be opened (an hour of it), and each player is seen.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3_600_000, 100));
            // A second live room, entered while the window plays the first.
            Store.Room other = server.store().addRoom(server.store().addUser("singer", "secret", "Singer").userId, "Late songs", 1);
            other.live = true;
            String otherStream = "rtmp://localhost/live1/" + other.roomId + "_3c4d";
            BroadcastApi.of(server.store()).pushAddresses.put(other.roomId, otherStream);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(otherStream), new ShadowMediaPlayer.MediaInfo(3_600_000, 100));
            // A third live room whose stream the device can't open.
            Store.Room dead = server.store().addRoom(server.store().addUser("mute", "secret", "Mute").userId, "Quiet songs", 1);
            dead.live = true;
            String deadStream = "rtmp://localhost/live1/" + dead.roomId + "_5e6f";
            BroadcastApi.of(server.store()).pushAddresses.put(dead.roomId, deadStream);
            ShadowMediaPlayer.addException(DataSource.toDataSource(deadStream), new IOException("no stream"));
            List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
            ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
            MainActivity main = ProgramRun.startAsGuest();
            View home = main.getWindow().getDecorView();
            assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Anchor") != null));
            ProgramRun.click(home, "Anchor");

            KKRoomActivity screen = ProgramRun.next(KKRoomActivity.class);
            KKPullPlayer player = playerOf(screen);
            assertTrue("it plays the room's stream", players.stream().anyMatch(p -> DataSource.toDataSource(stream).equals(p.getDataSource()) && p.isReallyPlaying()));

            // Leaving with the floating window on (as it starts), the player goes on in the
            // main screen's floating window with the same stream.
            ProgramRun.back(screen);
            assertTrue("the room closes", ProgramRun.waitFor(screen::isFinishing));
            assertTrue("the player moves to the floating window", ProgramRun.waitFor(() -> inBackPlayingView(player)));
            assertTrue("it goes on playing", player.isPlaying());

            // The window keeps to its small frame on the screen: a row of Home beside it takes its
            // own tap. Entering another room from Home closes the window and stops the first room's stream.
            View firstWindow = player.getRootView();
            assertTrue("the window is laid out", ProgramRun.waitFor(firstWindow::isLaidOut));
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) firstWindow.getLayoutParams();
            Rect frame = new Rect(at.x, at.y, at.x + firstWindow.getWidth(), at.y + firstWindow.getHeight());
            assertTrue("the window " + frame + " lies on the screen", new Rect(0, 0, home.getWidth(), home.getHeight()).contains(frame));
            View row = ProgramRun.find(home, "Singer", true);
            int[] rowAt = new int[2];
            row.getLocationOnScreen(rowAt);
            assertFalse("the row lies beside the window", frame.contains(rowAt[0] + row.getWidth() / 2, rowAt[1] + row.getHeight() / 2));
            ProgramRun.tap(row);
            KKRoomActivity second = ProgramRun.next(KKRoomActivity.class);
            assertEquals("the row opens its own room", other.roomId, second.getRoomId());
            KKPullPlayer otherPlayer = playerOf(second);
            assertTrue("the window closes", ProgramRun.waitFor(() -> !firstWindow.isAttachedToWindow()));
            assertTrue("the first room's stream stops", ProgramRun.waitFor(() -> players.stream().noneMatch(p -> DataSource.toDataSource(stream).equals(p.getDataSource()) && p.isReallyPlaying())));
            assertTrue("the second room plays", otherPlayer.isPlaying());
            // Its Back hands its player to the window; nothing of the first room plays again.
            ProgramRun.back(second);
            assertTrue("the player moves to the floating window", ProgramRun.waitFor(() -> inBackPlayingView(otherPlayer)));
            assertTrue("the first room's stream stays stopped", players.stream().noneMatch(p -> DataSource.toDataSource(stream).equals(p.getDataSource()) && p.isReallyPlaying()));

            // A tap on the floating window's video enters that room again, and the window closes
            // with its player: only the room's own player plays.
            View floating = otherPlayer.getRootView();
            ProgramRun.tap(findView(floating, VideoBackPlayingView.class));
            KKRoomActivity again = ProgramRun.next(KKRoomActivity.class);
            assertEquals("the same room opens", other.roomId, again.getRoomId());
            assertTrue("the window closes", ProgramRun.waitFor(() -> !floating.isAttachedToWindow()));
            KKPullPlayer roomPlayer = playerOf(again);
            assertTrue("the window's player is let go: only the room's plays", ProgramRun.waitFor(() -> roomPlayer.isPlaying()
                    && players.stream().filter(p -> p.getState() != ShadowMediaPlayer.State.END).count() == 1));

            // Entering the room whose stream can't be opened: nothing plays, and its error path lets
            // the failed player go (none is left open).
            ProgramRun.back(again);
            assertTrue("the room closes", ProgramRun.waitFor(again::isFinishing));
            ProgramRun.click(home, "Mute");
            KKRoomActivity deadRoom = ProgramRun.next(KKRoomActivity.class);
            KKPullPlayer deadPlayer = findView(deadRoom.getWindow().getDecorView(), KKPullPlayer.class);
            int before = players.size();
            SurfaceView surface = findView(deadPlayer, SurfaceView.class); // its surface, as in playerOf
            for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
            assertTrue("the dead stream's player is let go", ProgramRun.waitFor(() -> players.size() > before
                    && players.subList(before, players.size()).stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END)));
            assertFalse("nothing plays", deadPlayer.isPlaying());
        } finally {
            server.stop();
        }
    }

    /** The room's pull player, playing once its view has a surface. */
    private static KKPullPlayer playerOf(KKRoomActivity screen) throws InterruptedException {
        KKPullPlayer player = findView(screen.getWindow().getDecorView(), KKPullPlayer.class);
        assertNotNull("the room has its pull player", player);
        // Robolectric's SurfaceView shadow never creates a surface (its holder only emits changes): the system's surfaceCreated is called as a device's compositor does
        SurfaceView surface = findView(player, SurfaceView.class);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(surface.getHolder());
        assertTrue("the player plays", ProgramRun.waitFor(player::isPlaying));
        return player;
    }

    private static boolean inBackPlayingView(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof BackPlayingView) return true;
        }
        return false;
    }

    private static <T extends View> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findView(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
