package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.UI.vert.mgr.SudGameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import standin.server.GameApi;
import standin.server.StandInServer;
import standin.server.Store;
import tech.renlefen.mgp.SudMGPWrapper.logic.QuickStartGameViewModel;

/**
 * Job 33: in a live room the anchor opens a Sud game: the room is told (10100001) and loads it
 * through SudGameManager and QuickStartGameViewModel, which gets its login code and the SDK's id from
 * the stand-in and goes on to the game SDK (its stand-in is not available here).
 */
@RunWith(RobolectricTestRunner.class)
public class SudRoomGameTest {

    private static Object field(Class<?> type, Object o, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static long gameId(SudGameManager manager) {
        try {
            return (long) field(SudGameManager.class, manager, "gameId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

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
            SudGameManager manager = fragment.getGameManager();
            // No screen of the room offers a viewer the game list or the Sud game picker (README):
            // the anchor opens a game, the room is told (10100001) and loads it.
            games.start(room.roomId, 7, anchor.userId);
            assertTrue("the room loads the anchor's game", ProgramRun.waitFor(() -> gameId(manager) == numberGame));
            assertTrue("the game goes on to the game SDK", ProgramRun.waitFor(() ->
                    ShadowLog.getLogsForTag("BaseGameViewModel").stream().anyMatch(l -> l.msg.startsWith("game SDK init failed"))));
            Object model = field(SudGameManager.class, manager, "gameViewModel");
            assertEquals("the SDK id from the login code answer", "standin-sud-app", field(QuickStartGameViewModel.class, model, "sudAppId"));
        } finally {
            server.stop();
        }
    }
}
