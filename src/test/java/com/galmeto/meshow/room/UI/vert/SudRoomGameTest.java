package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


import standin.server.GameApi;
import standin.server.StandInServer;
import standin.server.Store;
import tech.renlefen.mgp.core.SudMGP;

/**
 * In a live room the anchor opens a Sud game: the room is told (10100001) and loads it
 * through SudGameManager and QuickStartGameViewModel, which gets its login code and the SDK's id from
 * the stand-in and goes on to the game SDK (its stand-in is not available here).
 */
@RunWith(RobolectricTestRunner.class)
public class SudRoomGameTest {

    @Test
    public void theAnchorsGameReachesTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Viewer", "Game night", 1);
            Store.User anchor = roomEntry.anchor;
            Store.Room room = roomEntry.room;
            GameApi games = GameApi.of(server.store());
            long numberGame = 1468091457989509190L;
            games.offer(7, numberGame);
            roomEntry.enter(1000);

            CustomSudGameVertFragment<?> fragment = roomEntry.fragment();
            // No screen of the room offers a viewer the game list or the Sud game picker (README):
            // the anchor opens a game, the room is told (10100001) and loads it.
            games.start(room.roomId, 7, anchor.userId);
            assertTrue("the game goes on to the game SDK", ProgramRun.waitFor(() ->
                    ShadowLog.getLogsForTag("BaseGameViewModel").stream().anyMatch(l -> l.msg.startsWith("game SDK init failed"))));
            assertEquals("the SDK id from the login code answer", "standin-sud-app", SudMGP.appId);
        } finally {
            server.stop();
        }
    }
}
