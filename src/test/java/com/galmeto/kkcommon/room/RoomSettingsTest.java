/*
 * Logs in as the anchor of a live room and drives its three text settings: name, welcome and
 * notice. Each screen is opened with a RoomInfo that carries only the anchor's userId, and each
 * save is checked on the server's Store.Room or in BroadcastApi's maps keyed by roomId. The name
 * is checked again on the Home card, and the notice screen is reopened to show what was saved.
 */
package com.galmeto.kkcommon.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/** An anchor sets up the room: its name (shown on the room's Home card), its notice and its welcome text. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {

    /** Opens a settings screen the way the room manager does, types the text and saves it. */
    private static <T extends Activity> T edit(MainActivity main, Class<T> screen, RoomInfo room, String text) throws Exception {
        // Both extras are set on every edit, and next then picks up the screen that startActivity
        // opened.
        main.startActivity(new Intent(main, screen).putExtra("room_type", "room").putExtra("room_info", room));
        T page = ProgramRun.next(screen);
        ((EditText) page.findViewById(R.id.edit_text)).setText(text);
        // Save is clicked by its text; the page is returned so callers can check isFinishing.
        ProgramRun.click(page.getWindow().getDecorView(), "Save");
        return page;
    }

    @Test
    public void theAnchorSetsNameNoticeAndWelcome() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Anchor");
            Store.Room room = server.store().addRoom(anchor.userId, "Old title", 1);
            room.live = true; // Home lists the live rooms
            BroadcastApi api = BroadcastApi.of(server.store());
            MainActivity main = ProgramRun.startAs(server, "anchor", "pw");
            // Only userId is set; the assertions find the saved values under this user's room,
            // room.roomId.
            RoomInfo info = new RoomInfo();
            info.setUserId(anchor.userId);

            main.startActivity(new Intent(main, RoomNameSetActivity.class).putExtra("room_type", "room").putExtra("room_info", info));
            RoomNameSetActivity empty = ProgramRun.next(RoomNameSetActivity.class);
            ((EditText) empty.findViewById(R.id.edit_text)).setText("");
            // With an empty text, Save is disabled, so the test backs out instead of saving.
            assertFalse("an empty name cannot be saved", ProgramRun.find(empty.getWindow().getDecorView(), "Save", true).isEnabled());
            ProgramRun.back(empty);
            // Backing out leaves the title as it was, "Old title".
            assertEquals("Old title", room.title);

            RoomNameSetActivity name = edit(main, RoomNameSetActivity.class, info, "Friday songs");
            // Both must hold: the title is stored and the screen has closed after saving.
            assertTrue("the new name is saved", ProgramRun.waitFor(() -> "Friday songs".equals(room.title) && name.isFinishing()));
            View root = main.getWindow().getDecorView();
            // Leaving Home for the Me tab is needed before the next click can show Home again.
            ProgramRun.click(root, main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.click(root, main.getString(R.string.kk_navigation_tab_live)); // Home, shown again, builds its list anew
            assertTrue("the room's Home card (the one with its anchor's name) shows the new title", ProgramRun.waitFor(() -> {
                // The card is located by the anchor's nickname; its parent holds tv_room_name,
                // which should read "Friday songs".
                View nick = ProgramRun.find(main.findViewById(R.id.rv_home_list), "Anchor", true);
                return nick != null && "Friday songs".contentEquals(((TextView) ((View) nick.getParent()).findViewById(R.id.tv_room_name)).getText());
            }));

            RoomWelcomeSetActivity welcome = edit(main, RoomWelcomeSetActivity.class, info, "Welcome, friend!");
            // welcomes is keyed by roomId; the screen must also be finishing, just as for the
            // name.
            assertTrue(ProgramRun.waitFor(() -> "Welcome, friend!".equals(api.welcomes.get(room.roomId)) && welcome.isFinishing()));
            // The returned page is not needed here; only the server's notices map is checked.
            edit(main, RoomNoticeSetActivity.class, info, "Be kind in the chat");
            assertTrue(ProgramRun.waitFor(() -> "Be kind in the chat".equals(api.notices.get(room.roomId))));
            // Reopened without the room_type extra, to check that the saved notice is loaded back
            // into edit_text.
            main.startActivity(new Intent(main, RoomNoticeSetActivity.class).putExtra("room_info", info));
            RoomNoticeSetActivity again = ProgramRun.next(RoomNoticeSetActivity.class);
            EditText notice = again.findViewById(R.id.edit_text);
            // The saved text reaches the field asynchronously, so it is polled.
            assertTrue("the saved notice is shown again", ProgramRun.waitFor(() -> "Be kind in the chat".contentEquals(notice.getText())));
        } finally {
            server.stop();
        }
    }
}
