package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * An anchor-side play: while live, the anchor opens the music mode from "more" (live state setting):
 * the stand-in keeps the mode open, the button shows it; the dance mode is refused while music is open;
 * pressing music again closes it. More's tools entry opens the paster pop, whose emotion tab shows the back office's emotions.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicModeTest {

    @Test
    public void theAnchorOpensAndClosesTheMusicMode() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            server.store().addRoom(anchor.userId, "Stage", 29);
            BroadcastApi broadcast = BroadcastApi.of(server.store());
            broadcast.allow(11, anchor.userId); // the operators let this anchor open the music mode
            broadcast.allow(12, anchor.userId);
            String host = "http://localhost:" + server.httpPort();
            standin.server.ConfigApi.of(server.store()).emotions.add(new standin.server.ConfigApi.Emotion(7, "Hearts", host + "/emotion/hearts.zip", host + "/pic/hearts.png"));
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();

            ProgramRun.click(live, room.getString(com.galmeto.meshow.push.R.string.push_btn_more)); // the bottom line's "More"
            View[] menu = new View[1];
            assertTrue("the more menu shows", ProgramRun.waitFor(() -> (menu[0] = shown(room.getString(com.galmeto.meshow.push.R.string.push_more_advanced_option))) != null));
            ProgramRun.click(menu[0], room.getString(com.galmeto.meshow.push.R.string.push_more_advanced_option));
            View[] pop = new View[1];
            assertTrue("the live state setting shows", ProgramRun.waitFor(() -> (pop[0] = shownWith(com.galmeto.meshow.push.R.id.kk_push_pop_state_blt_music_open)) != null));
            ProgramRun.screen(pop[0], "live-state");

            TextView music = pop[0].findViewById(com.galmeto.meshow.push.R.id.kk_push_pop_state_blt_music_open);
            ProgramRun.click(pop[0], "Open");
            assertTrue("the stand-in keeps the music mode open", ProgramRun.waitFor(() -> Integer.valueOf(1).equals(broadcast.activityModes.get(anchor.userId))));
            assertTrue(ProgramRun.waitFor(() -> room.getString(com.galmeto.meshow.push.R.string.live_state_btn_opened).contentEquals(music.getText())));

            // Dance while music is open: refused on the spot, nothing changes.
            ProgramRun.click(pop[0], "Open");
            ProgramRun.idle(1000);
            assertEquals(Integer.valueOf(1), broadcast.activityModes.get(anchor.userId));

            ProgramRun.click(pop[0], "Close");
            assertTrue("pressed again, the music mode closes", ProgramRun.waitFor(() -> broadcast.activityModes.get(anchor.userId) == null));
            assertTrue(ProgramRun.waitFor(() -> room.getString(com.galmeto.meshow.push.R.string.live_state_btn_open).contentEquals(music.getText())));

            // More's tools entry opens the paster pop: its emotion tab shows the back office's emotions (ConfigApi), one picture each after "none"
            ProgramRun.back(pop[0].getRootView());
            ProgramRun.click(live, room.getString(com.galmeto.meshow.push.R.string.push_btn_more));
            String tools = room.getString(com.galmeto.meshow.push.R.string.push_more_tool);
            assertTrue("the more menu shows", ProgramRun.waitFor(() -> (menu[0] = shown(tools)) != null));
            ProgramRun.click(menu[0], tools);
            assertTrue("the paster pop shows", ProgramRun.waitFor(() -> (pop[0] = shownWith(com.galmeto.meshow.R.id.emotion_tab)) != null));
            ProgramRun.tap(pop[0].findViewById(com.galmeto.meshow.R.id.emotion_tab));
            androidx.recyclerview.widget.RecyclerView emotions = pop[0].findViewById(com.galmeto.meshow.R.id.emotion_recycler_view);
            assertTrue("the emotion tab shows none and the one emotion", ProgramRun.waitFor(() -> emotions.isShown() && emotions.getChildCount() == 2));
            ProgramRun.screen(pop[0], "paster-emotions");
        } finally {
            server.stop();
        }
    }

    private static View shown(String text) {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && ProgramRun.find(p.getContentView(), text) != null ? p.getContentView() : null;
    }

    private static View shownWith(int id) {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().findViewById(id) != null ? p.getContentView() : null;
    }
}
