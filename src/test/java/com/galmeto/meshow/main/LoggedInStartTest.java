package com.galmeto.meshow.main;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ConfigApi;
import standin.server.FeedApi;
import standin.server.StandInServer;

/**
 * A start with a saved account (ProgramStartTest's guest start, logged in): the login's online heartbeat reaches the
 * stand-in, the Discover tab counts the followed anchor's new posts, and in a room the barrage toggle asks for her barrage coupons, which the input then tells; no request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggedInStartTest {

    @Test
    public void aSavedAccountStartsLoggedInAndSwitchesTheRoomsBarrageOn() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            ConfigApi.of(server.store()).barrageCoupons.put(entry.viewer.userId, 2);
            entry.viewer.follows.add(entry.anchor.userId);
            FeedApi.of(server.store()).addNews(entry.anchor.userId, null, "Tonight's songs");
            FeedApi.of(server.store()).addNews(entry.anchor.userId, null, "Thanks for coming");
            entry.enter(1500);
            assertTrue("the login starts the online heartbeat", ConfigApi.of(server.store()).onlineSeconds.containsKey(entry.viewer.userId));
            View discoverTab = (View) ProgramRun.find(entry.main.getWindow().getDecorView(), "Discover").getParent();
            assertTrue("the Discover tab counts the two posts of the followed anchor", ProgramRun.waitFor(() -> ProgramRun.find(discoverTab, "2") != null));
            View portrait = entry.fragment().getView();
            ProgramRun.tap(portrait.findViewById(R.id.o8o0oo)); // the barrage toggle: the input tells her barrage coupons
            EditText input = portrait.findViewById(R.id.〇〇Oo0O〇8o);
            String hint = entry.screen.getString(R.string.O〇〇O, "2");
            assertTrue("the input tells the two coupons", ProgramRun.waitFor(() -> input.getHint() != null && hint.equals(input.getHint().toString())));
            screen(entry.screen.getWindow().getDecorView(), "room-barrage-logged-in");
            assertEquals("no error toast on a logged-in start and in the room: " + ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
        } finally {
            server.stop();
        }
    }
}
