/*
 * Opens an H5 game link in an entered room, finds the game layout placed in the room's game
 * container, and talks to the page through the JavaScript interface registered on its WebView, as
 * page script would. A request sent over the room socket through that bridge comes back to the
 * page as evaluated JavaScript, which the test reads from the WebView's shadow. Closing the page
 * through the same bridge hides the layout.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.widget.BaseGameInterface;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomH5GameLayout;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.net.URLEncoder;

import standin.server.StandInServer;

/**
 * An H5 game in a room. A game link (KKJump://H5Game, as banners and pages carry it) opened
 * in the room goes to the shown portrait fragment, which opens the game over the room (H5GameManager ->
 * RoomH5GameLayout loads its page); the page reads who plays through its bridge (gameAPIJava), asks the
 * room socket for the room's members and hears the answer; the page closes itself and the game goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomH5GameTest {

    @Test
    public void aViewerPlaysAnH5GameInTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Game night", 1);
            entry.enter(1500);
            View root = entry.fragment().getView();

            // The game URL is URL-encoded so that its own query stays inside the link's url
            // parameter.
            String game = "https://h5-game.streamapp.example/dice/index.html?gameId=7";
            UrlChecker.INSTANCE.open("KKJump://H5Game?url=" + URLEncoder.encode(game, "UTF-8"));
            // Passes only once the container has a first child and that child is visible.
            assertTrue("the game opens over the room", ProgramRun.waitFor(() -> {
                ViewGroup c = root.findViewById(R.id.h5_game_container);
                return c != null && c.getChildCount() > 0 && c.getChildAt(0).getVisibility() == View.VISIBLE;
            }));
            // The cast assumes the container's first child is the game layout that was just
            // opened.
            RoomH5GameLayout layout = (RoomH5GameLayout) ((ViewGroup) root.findViewById(R.id.h5_game_container)).getChildAt(0);
            WebView page = webView(layout);
            // The loaded URL matching the plain game URL shows that the link's parameter was
            // decoded.
            assertEquals(game, shadowOf(page).getLastLoadedUrl());

            BaseGameInterface bridge = (BaseGameInterface) shadowOf(page).getJavascriptInterface("gameAPIJava");
            // getNativeInfo returns JSON text, and the player's userId is compared as a string.
            JSONObject player = new JSONObject(bridge.getNativeInfo());
            assertEquals(String.valueOf(entry.viewer.userId), player.optString("userId"));

            // Registering for tag 10010206 before sending lets the reply be passed on to the page.
            bridge.listen(10010206, false);
            bridge.sendSocketMessage("{\"MsgTag\":10010206,\"startIndex\":0,\"endIndex\":20}");
            assertTrue("the page hears the room's members", ProgramRun.waitFor(() -> {
                String js = shadowOf(page).getLastEvaluatedJavascript();
                // The reply is checked after URL decoding, so it matches whether or not the
                // payload was encoded.
                return js != null && js.startsWith("javascript:onSocketMessage(")
                        && decode(js).contains("\"MsgTag\":10010206") && decode(js).contains("Sam");
            }));

            bridge.closePage();
            assertTrue("the game closes", ProgramRun.waitFor(() -> layout.getVisibility() != View.VISIBLE));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static String decode(String js) {
        try {
            return URLDecoder.decode(js, "UTF-8");
        } catch (Exception e) {
            // On any decoding failure the raw string is returned, so the contains checks still run
            // on it.
            return js;
        }
    }
}
