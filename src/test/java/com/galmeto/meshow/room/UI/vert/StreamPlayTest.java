package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.ijkplayer.widget.media.KKPullPlayer;
import com.galmeto.kkcommon.widget.BackPlayingView;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 21 (stream): a guest enters a live room from the live tab's list; the room puts its pull
 * player into the video container, and the room socket's video url frame (10010326) carrying the
 * anchor's push address is handed to that player, which opens it and is asked to play.
 * Job 22: leaving the room with the float video option keeps that player playing in the main
 * screen's floating window (BackPlayingManager, an IFloatVideoManager).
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
            MainActivity main = ProgramRun.startAsGuest();
            View home = main.getWindow().getDecorView();
            assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Anchor") != null));
            ProgramRun.click(home, "Anchor");

            KKRoomActivity screen = ProgramRun.next(KKRoomActivity.class);
            KKPullPlayer player = findPlayer(screen.getWindow().getDecorView());
            assertNotNull("the room has its pull player", player);
            assertTrue("the player is handed the room's stream",
                    ProgramRun.waitFor(() -> String.valueOf(field(player, "videoUri")).equals(stream)));
            assertTrue("the player is asked to play",
                    ProgramRun.waitFor(() -> Integer.valueOf(3).equals(field(player, "targetState"))));
            assertEquals(stream, String.valueOf(field(player, "videoUri")));

            // Job 22: leaving with the float video option (the finish pop's leave sets it), the
            // player goes on in the main screen's floating window with the same stream.
            CommonSetting.getInstance().setFloatVideo(true);
            screen.onBackPressed();
            assertTrue("the room closes", ProgramRun.waitFor(screen::isFinishing));
            assertTrue("the player moves to the floating window", ProgramRun.waitFor(() -> inBackPlayingView(player)));
            assertEquals(stream, String.valueOf(field(player, "videoUri")));
        } finally {
            server.stop();
        }
    }

    private static boolean inBackPlayingView(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof BackPlayingView) return true;
        }
        return false;
    }

    private static KKPullPlayer findPlayer(View v) {
        if (v instanceof KKPullPlayer) return (KKPullPlayer) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                KKPullPlayer p = findPlayer(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** The player keeps its source and wanted state to itself; they are read as they are. */
    private static Object field(KKPullPlayer player, String name) {
        try {
            Field f = KKPullPlayer.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(player);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
