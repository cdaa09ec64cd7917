package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.push.fragment.MeshowPushPreviewFragment;
import com.galmeto.meshow.push.fragment.MeshowVertPushFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountApi;
import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * An anchor goes live from "my room": the checks, the live type, the push room with its preview, and the
 * push address of the CDN line the anchor picks; start: the live screen, the start-live frame, the room live on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

    @Test
    public void anAnchorPicksARoomTypeAndGoesLive() throws Exception {
        // The server is stopped in the finally below, so a failed assertion still frees it for the
        // next test.
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.Room stage = server.store().addRoom(anchor.userId, "Stage", 29);
            // The phone and real-name records make the anchor bound and verified, which the
            // go-live checks ask for; LiveAnchor.start seeds the same two.
            AccountApi.of(server.store()).phones.put(anchor.userId, "13800001111");
            AccountApi.of(server.store()).realNames.put(anchor.userId, new String[]{"Li Lei", "110101199001011234"});
            BroadcastApi broadcast = BroadcastApi.of(server.store());
            // Two lines are seeded, so the line list checked below must hold exactly 2 rows.
            broadcast.addCdnLine(1);
            broadcast.addCdnLine(2);
            // Three modes here are what room.getLiveModes() and the mode menu's adapter are both
            // expected to count.
            broadcast.liveModes.put(anchor.userId, new int[]{9, 17, 20});
            MainActivity main = ProgramRun.startAs(server, "anchor", "pw");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            assertTrue("the Me tab offers My room", ProgramRun.waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "My room", true) != null));
            ProgramRun.click(main.getWindow().getDecorView(), "My room");

            // tapType waits for the latest dialog to show the choose-room word, then taps the
            // picture with this id.
            LiveAnchor.tapType(main.getString(R.string.choose_live_room), R.id.iv_choose_high);
            KKPushRoomActivity room = ProgramRun.next(KKPushRoomActivity.class);
            assertEquals(anchor.userId, room.getRoomId());
            Fragment preview = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.preview_container);
            assertTrue("the preview is shown", preview instanceof MeshowPushPreviewFragment);
            String shown = ProgramRun.screen(preview.getView(), "push-preview");
            // The screen dump writes each word in brackets, so the share row reads as four
            // adjacent bracketed names.
            assertTrue("the preview's buttons and share row read words", shown.contains("[Start live]") && shown.contains("[Live mode]") && shown.contains("[Moments][WeChat][QQ][Qzone]"));

            // The beauty panel's filter page lists the stand-in's filters; the anchor picks one, which the setting keeps.
            ProgramRun.click(preview.getView(), room.getString(com.galmeto.meshow.push.R.string.push_btn_beauty));
            String filters = room.getString(com.galmeto.kkcommon.R.string.beauty_filter_title);
            assertTrue("the beauty panel opens", ProgramRun.waitFor(() ->
                    LiveAnchor.shownPop() != null && ProgramRun.find(LiveAnchor.shownPop().getContentView(), filters, true) != null));
            PopupWindow beauty = LiveAnchor.shownPop();
            ProgramRun.click(beauty.getContentView(), filters);
            // Finding the "Natural" label is not enough: it must also lie on the page currently
            // shown, or a click could miss it.
            assertTrue("the filters are offered", ProgramRun.waitFor(() -> {
                View natural = ProgramRun.find(beauty.getContentView(), "Natural", true);
                return natural != null && ProgramRun.onItsPage(natural);
            }));
            // A dump containing "text]" would mean a label still shows a placeholder name rather
            // than a word.
            assertFalse("no generated names on the beauty panel", ProgramRun.screen(beauty.getContentView(), "beauty-filter").contains("text]"));
            ProgramRun.click(beauty.getContentView(), "Natural");
            assertEquals("Natural", BeautySetting.getInstance().getCurrentModel().name);
            // The label's parent is the filter item, and the selection border is a child of that
            // item.
            View picked = (View) ProgramRun.find(beauty.getContentView(), "Natural", true).getParent();
            assertTrue("the picked filter shows its border", picked.findViewById(com.galmeto.kkcommon.R.id.beauty_item_selected_border).isShown());
            // Back is sent through the pop's root view, since the pop, not the activity, has
            // focus.
            ProgramRun.back(beauty.getContentView().getRootView());
            assertTrue("the back key closes the beauty panel", ProgramRun.waitFor(() -> !beauty.isShowing()));

            // The live mode menu offers the modes the anchor may push in; the video one is kept.
            assertTrue(ProgramRun.waitFor(() -> room.getLiveModes().size() == 3));
            ProgramRun.click(preview.getView(), "Live mode");
            assertTrue("the live mode menu opens", ProgramRun.waitFor(() ->
                    LiveAnchor.shownPop() != null && LiveAnchor.shownPop().getContentView().findViewById(com.galmeto.meshow.push.R.id.lv_live_mode) != null));
            PopupWindow modes = LiveAnchor.shownPop();
            View menu = modes.getContentView();
            // The menu's rows come from the same three modes seeded above.
            assertEquals(3, ((ListView) menu.findViewById(com.galmeto.meshow.push.R.id.lv_live_mode)).getAdapter().getCount());
            ProgramRun.click(menu, "Video live");
            assertTrue("the picked mode closes the menu", ProgramRun.waitFor(() -> !modes.isShowing()));
            // Picking the video mode leaves the push room out of audio-only.
            assertFalse(room.isAudioOnly());

            // A CDN line is picked: the push address of the room on that line is asked for.
            ProgramRun.click(preview.getView(), room.getString(com.galmeto.meshow.push.R.string.push_preview_line));
            assertTrue("the CDN lines are offered", ProgramRun.waitFor(() -> LiveAnchor.lines() != null));
            ListView list = LiveAnchor.lines();
            assertEquals(2, list.getAdapter().getCount());
            ProgramRun.tap(list.getChildAt(0)); // the lines come last first: line 2
            assertTrue("the stand-in gave the room a push address", ProgramRun.waitFor(() -> broadcast.pushAddresses.containsKey(stage.roomId)));
            assertTrue(broadcast.pushAddresses.get(stage.roomId).contains("/live2/"));
            assertTrue("the push keeps it", ProgramRun.waitFor(() -> broadcast.pushAddresses.get(stage.roomId).equals(room.getPushManager().getPushUrl())));

            // Start: the live screen takes over and the room goes live on the stand-in.
            ProgramRun.click(preview.getView(), "Start live");
            assertTrue("the stand-in's room is live", ProgramRun.waitFor(() -> stage.live));
            LiveAnchor.waitForLive(room);
            assertTrue("the live screen is shown", room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container) instanceof MeshowVertPushFragment);
            assertTrue("viewers find it among the live rooms", server.store().liveRooms().contains(stage));
            String live = ProgramRun.screen(room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView(), "push-live");
            // The screen dump is searched for words that must be absent: an entry banner with no
            // viewer in the room, and a tab still carrying its placeholder title.
            assertFalse("no entry banner while nobody enters", live.contains("User in"));
            assertFalse("no untitled tabs", live.contains("Left title"));
        } finally {
            // Stopping here also runs after any failure above.
            server.stop();
        }
    }
}
