package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.RoomApi;
import standin.server.StandInServer;

/**
 * A room's play rules (RoomPlayRuleManager, RoomPlayRuleReq): a viewer who enters a room that has
 * rules sees them in the rule pop once the room is on (once a day), and a tap on the pop puts it away.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPlayRuleTest {

    @Test
    public void aViewerReadsTheRoomsRules() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Viewer", "Evening songs", 1);
            String rule = "One song a fan, in turn";
            RoomApi.of(server.store()).playRules.put(roomEntry.room.roomId, rule);
            roomEntry.enterShowingGuide(0);

            View[] pop = new View[1];
            assertTrue("the room's rules show", ProgramRun.waitFor(() -> (pop[0] = shownWith(rule)) != null));
            ProgramRun.screen(pop[0], "room-play-rule");
            ProgramRun.click(pop[0], rule);
            assertTrue("a tap puts the rules away", ProgramRun.waitFor(() -> shownWith(rule) == null));
        } finally {
            server.stop();
        }
    }

    private static View shownWith(String text) {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && ProgramRun.find(p.getContentView(), text, true) != null ? p.getContentView() : null;
    }
}
