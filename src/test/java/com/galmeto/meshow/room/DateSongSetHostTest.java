package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.meta.MetaRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The owner of a meta date room opens the host setting from the room's right menu (item
 * 275), sets a user as host by id; the stand-in stores the host and the screen lists it. The owner taps
 * the host's star (updateStarCompere): the stand-in keeps the star host and
 * the reloaded row shows the star on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSongSetHostTest {

    @Test
    public void theOwnerSetsAHost() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User owner = server.store().addUser("owner", "secret", "Owner");
            Store.User host = server.store().addUser("host", "secret", "Hosty");
            Store.Room room = server.store().addRoom(owner.userId, "Meta dates", 40);
            room.live = true;
            MainActivity main = ProgramRun.startAs(server, "owner", "secret");
            // The owner's meta date room (source 40) in MetaRoomActivity, as the scene's entry would open it
            // (no scene runs on the stand-in; the live tab sends an owner to the push room instead).
            Intent enter = new Intent(main, MetaRoomActivity.class);
            enter.putExtra("roomId", room.roomId);
            enter.putExtra("roomSource", 40);
            main.startActivity(enter);
            MetaRoomActivity meta = ProgramRun.next(MetaRoomActivity.class);
            assertTrue("the meta date room is shown", ProgramRun.waitFor(() -> meta.findViewById(R.id.btn_action) != null));
            ProgramRun.idle(1000);
            ProgramRun.screen(meta.getWindow().getDecorView(), "meta-date-room");

            ProgramRun.tap(meta.findViewById(R.id.btn_action)); // the bottom line's menu
            ProgramRun.idle(500);
            ProgramRun.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                    meta.getString(R.string.date_menu_host_set));
            DateSongSetHostActivity screen = ProgramRun.next(DateSongSetHostActivity.class);

            ProgramRun.click(screen.getWindow().getDecorView(), "〇o〇0〇8"); // "add"
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue("the host id dialog opens", dialog != null && dialog.isShowing());
            ((EditText) dialog.findViewById(R.id.idHostInput)).setText("12a"); // not an id: the field tells so
            ProgramRun.click(dialog.getWindow().getDecorView(), "Confirm");
            assertTrue("a wrong id is told", ((EditText) dialog.findViewById(R.id.idHostInput)).getError() != null);
            ((EditText) dialog.findViewById(R.id.idHostInput)).setText(String.valueOf(host.userId));
            ProgramRun.click(dialog.getWindow().getDecorView(), "Confirm");

            RoomApi api = RoomApi.of(server.store());
            assertTrue("the stand-in stores the host", ProgramRun.waitFor(() ->
                    api.roomHosts.getOrDefault(owner.userId, java.util.Collections.emptySet()).contains(host.userId)));
            assertEquals(1, api.roomHosts.get(owner.userId).size());
            View root = screen.getWindow().getDecorView();
            assertTrue("the list shows the host", ProgramRun.waitFor(() -> ProgramRun.find(root, "Hosty") != null));
            assertTrue("the dialog's container shows no name", !ProgramRun.screen(root, "host-set").contains("[oo〇o〇o]"));

            // the owner taps the host's star: the stand-in marks a star host, the reloaded row shows the star on
            ImageView star = root.findViewById(R.id.〇8〇0O0O80);
            ProgramRun.tap(star);
            assertTrue("the stand-in stores the star host", ProgramRun.waitFor(() ->
                    api.starHosts.getOrDefault(owner.userId, java.util.Collections.emptySet()).contains(host.userId)));
            assertTrue("the row shows the star on", ProgramRun.waitFor(() ->
                    Shadows.shadowOf(((ImageView) root.findViewById(R.id.〇8〇0O0O80)).getDrawable()).getCreatedFromResId() == R.drawable.oOO8o));
            ProgramRun.screen(root, "host-star");
        } finally {
            server.stop();
        }
    }
}
