package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live portrait room (a MeshowVertFragment: RoomLuckyPlayManager), another viewer challenges
 * this viewer to a lucky play (teeth): the room shows the panel with the challenger and the teeth;
 * the viewer picks a tooth (SelectLuckyPlayTeethReq), the stand-in stores the pick and the room
 * marks it and hands the turn over; the challenger then picks the bad tooth, so the viewer wins the
 * stake (MoneyApi) and the panel closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyPlayTest {

    private static StandInServer server;

    /** The server is up before the program starts, as for a person: the Application's onCreate fetches the animation config (the dice). */
    @BeforeClass
    public static void serverFirst() throws Exception {
        server = ProgramRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aViewerPlaysTheTeethGame() throws Exception {
        RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Vera", "Teeth night", 1);
        Store.User viewer = roomEntry.viewer;
        Store.Room room = roomEntry.room;
        Store.User bob = server.store().addUser("bob", "secret", "Bob");
        MoneyApi money = MoneyApi.of(server.store());
        money.credit(bob.userId, 500);
        KKRoomActivity screen = roomEntry.enter(1500);
        Object fragment = roomEntry.fragment();
        assertTrue("the room is a portrait meshow room (MicVert is one)", fragment instanceof MeshowVertFragment);
        View root = ((MeshowVertFragment) fragment).getView();
        PlaysApi plays = PlaysApi.of(server.store());
        PlaysApi.LuckyPlay game = plays.startLuckyPlay(room.roomId, bob.userId, viewer.userId, 200, 6);
        assertNotNull(game);
        assertEquals("the stake is taken from the challenger", 300, money.balance(bob.userId));
        assertTrue("the room shows the play with its challenger", ProgramRun.waitFor(() -> ProgramRun.find(root, "Bob") != null));
        ViewGroup teeth = root.findViewById(R.id.teeth_container);
        assertEquals("with its six teeth", 6, teeth.getChildCount());
        ViewGroup panel = (ViewGroup) teeth.getParent();
        View dice = null; // the panel's own dice layer (not one inside a tooth)
        for (int i = 0; i < panel.getChildCount(); i++) if (panel.getChildAt(i).getId() == R.id.dice_layout) dice = panel.getChildAt(i);
        View diceLayout = dice;
        assertTrue("the dice give way", ProgramRun.waitFor(() -> diceLayout.getVisibility() == View.GONE));

        int safe = game.badTooth == 1 ? 2 : 1;
        ProgramRun.click(teeth, String.valueOf(safe));
        assertTrue("the stand-in stores the pick", ProgramRun.waitFor(() -> game.picks.contains(safe)));
        assertEquals("and hands the turn to the challenger", 2, game.index);
        assertTrue("the room marks the tooth picked", ProgramRun.waitFor(() -> teeth.getChildAt(safe - 1).getAlpha() == 0.5f));
        assertTrue("and tells the pick", ProgramRun.waitFor(() -> ProgramRun.find(root, "Vera picked tooth " + safe) != null));
        ProgramRun.screen(screen.getWindow().getDecorView(), "lucky-play");
        int other = game.badTooth == 3 ? 4 : 3;
        ProgramRun.click(teeth, String.valueOf(other));
        ProgramRun.idle(500);
        assertEquals("on the challenger's turn the viewer's taps pick nothing", 1, game.picks.size());

        plays.selectLuckyTooth(bob.userId, game.gameId, game.badTooth);
        assertEquals("the challenger picked the bad tooth: the viewer wins", 1, game.winUserIndex);
        assertEquals("and is paid the stake", 200, money.balance(viewer.userId));
        assertTrue("the room closes the play after the win", ProgramRun.waitFor(() -> panel.getVisibility() == View.GONE));
    }
}
