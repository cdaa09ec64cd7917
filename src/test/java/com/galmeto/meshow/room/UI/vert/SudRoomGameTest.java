package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.RoomH5GameLayout;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.SudGameManager;
import com.galmeto.meshow.room.struct.RoomTrickData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import standin.server.GameApi;
import standin.server.StandInServer;
import standin.server.Store;
import tech.renlefen.mgp.SudMGPWrapper.logic.QuickStartGameViewModel;

/**
 * Job 33: in a live room a viewer picks an H5 game from the room's game menu: its page loads into the
 * room's game layout and the page bridge answers with the viewer and the room. The viewer picks a
 * Sud game from the room's game list: the stand-in keeps the room's game, and the room loads it
 * through SudGameManager and QuickStartGameViewModel, which gets its login code and the SDK's id from
 * the stand-in and goes on to the game SDK (its stand-in is not available here). A second pick while
 * it is open is refused; closing it releases it; a game the anchor opens reaches the room (10100001).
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

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aViewerStartsAGameInTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Viewer", "Game night", 1);
            Store.User anchor = roomEntry.anchor;
            Store.User viewer = roomEntry.viewer;
            Store.Room room = roomEntry.room;
            GameApi games = GameApi.of(server.store());
            long numberGame = 1468091457989509190L;
            games.offer(7, numberGame);
            roomEntry.enter(1000);

            CustomSudGameVertFragment<?> fragment = roomEntry.fragment();
            // An H5 game picked from the room's game menu loads into the room's game layout, whose
            // page bridge answers with the viewer and the room.
            RoomGameInfo h5 = new RoomGameInfo();
            h5.gameType = 2;
            h5.gameName = "Dice";
            String gameUrl = System.getProperty("kk.server") + games.publish("h5-dice.html", "<html>dice</html>".getBytes());
            h5.gameUrl = gameUrl;
            Method menu = BaseMeshowVertFragment.class.getDeclaredMethod("getRightMenuListener");
            menu.setAccessible(true);
            ((RoomListener.BaseRightMenuListener) menu.invoke(fragment)).onMenuGame(h5);
            assertTrue("the game page is loaded in the room", ProgramRun.waitFor(() -> {
                RoomH5GameLayout layout = find(fragment.getView(), RoomH5GameLayout.class);
                return layout != null && layout.getVisibility() == View.VISIBLE && gameUrl.equals(shadowOf(find(layout, WebView.class)).getLastLoadedUrl());
            }));
            RoomH5GameLayout layout = find(fragment.getView(), RoomH5GameLayout.class);
            Object bridge = shadowOf(find(layout, WebView.class)).getJavascriptInterface("gameAPIJava");
            JSONObject info = new JSONObject((String) bridge.getClass().getMethod("getNativeInfo").invoke(bridge));
            assertEquals(String.valueOf(viewer.userId), info.getString("userId"));
            assertEquals(room.roomId, info.getLong("roomId"));
            bridge.getClass().getMethod("closePage").invoke(bridge);
            assertTrue("the page closes the game", ProgramRun.waitFor(() -> layout.getVisibility() != View.VISIBLE));

            SudGameManager manager = fragment.getGameManager();
            RoomTrickData item = new RoomTrickData("Numbers", 7, null, 0, null, numberGame, true);
            fragment.createTrickItemClickListener().onGameItemClick(item);
            assertTrue("the stand-in keeps the viewer's game", ProgramRun.waitFor(() -> games.roomGames.containsKey(room.roomId)));
            assertEquals(viewer.userId, games.roomGames.get(room.roomId).starterId);
            assertTrue("the room loads the game", ProgramRun.waitFor(() -> gameId(manager) == numberGame));
            assertTrue("the game goes on to the game SDK", ProgramRun.waitFor(() ->
                    ShadowLog.getLogsForTag("BaseGameViewModel").stream().anyMatch(l -> l.msg.startsWith("game SDK init failed"))));
            Object model = field(SudGameManager.class, manager, "gameViewModel");
            assertEquals("the SDK id from the login code answer", "standin-sud-app", field(QuickStartGameViewModel.class, model, "sudAppId"));

            fragment.createTrickItemClickListener().onGameItemClick(item);
            assertTrue("a start while a game is open is refused", ProgramRun.waitFor(() -> ShadowToast.showedToast("a game is open in the room")));

            manager.closeGame();
            assertTrue("the stand-in closes the game", ProgramRun.waitFor(() -> games.roomGames.get(room.roomId).openStatus == 0));
            assertTrue("the room releases it", ProgramRun.waitFor(() -> gameId(manager) == 0L));
            ProgramRun.idle(1500);  // the close answer and the room's frame (10100001) both release it

            games.start(room.roomId, 7, anchor.userId);     // the anchor opens a game: the room is told (10100001)
            assertTrue("the room loads the anchor's game", ProgramRun.waitFor(() -> gameId(manager) == numberGame));
        } finally {
            server.stop();
        }
    }
}
