package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.struct.BoxApngDownloadInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The room's treasure box. A viewer enters a live portrait room, which fetches the box image
 * pack (GetBoxApngReq: a zip the stand-in serves, unpacked on the device); a box drops into the
 * room (10010824) and shows; the viewer taps it (OpenBoxReq), the stand-in stores who opened it and
 * what it gave, and the result pop shows the prize. Back in the room while that box runs, the viewer
 * finds it opened: the room asks its result (86000053) and shows her prize. A second box, emptied by
 * another viewer first, gives this viewer nothing: the pop says so and nothing is stored for them.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxTest {

    private static PopupWindow latestPop() {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** Once the prize has risen, the result pop's own continue button (a prize card holds one of the same id) closes it. */
    private static void goOn() throws InterruptedException {
        ViewGroup pop = (ViewGroup) latestPop().getContentView();
        View[] next = new View[1];
        assertTrue("once the prize has risen, the pop offers to go on", ProgramRun.waitFor(() -> {
            for (int i = 0; i < pop.getChildCount(); i++) if (pop.getChildAt(i).getId() == R.id.right_btn) next[0] = pop.getChildAt(i);
            return next[0] != null && next[0].isShown();
        }));
        ProgramRun.tap(next[0]);
        assertTrue("the pop closes", ProgramRun.waitFor(() -> latestPop() == null));
    }

    @Test
    public void aViewerOpensTheRoomsTreasureBox() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "viewer", "Vera", "Box night", 1);
            Store.User anchor = entry.anchor, viewer = entry.viewer;
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            KKRoomActivity screen = entry.enter(0);
            assertTrue("the box image pack is unpacked on the device", ProgramRun.waitFor(() -> {
                List<BoxApngDownloadInfo> pack = DownloadAndZipManager.getInstance().getBoxApngList();
                return pack != null && new File(pack.get(0).getFolderPath() + "kk_box_inroom.png").exists();
            }));
            // The app asks for the pack again at each start (MeshowApp): the unpacked folder is kept, not deleted and unpacked anew.
            List<BoxApngDownloadInfo> first = DownloadAndZipManager.getInstance().getBoxApngList();
            File kept = new File(first.get(0).getFolderPath() + "kept");
            assertTrue(kept.createNewFile());
            DownloadAndZipManager.getInstance().requestBoxApngs();
            assertTrue("the pack is listed again", ProgramRun.waitFor(() -> DownloadAndZipManager.getInstance().getBoxApngList() != first));
            assertTrue("its unpacked folder stays", kept.exists());
            ProgramRun.idle(1000);
            MeshowVertFragment fragment = entry.fragment();
            // The device's part, no tap gives it: the room's player reports a full-screen portrait video
            // (KKPullPlayer.applyFragmentSize hands the stream's size to the fragment so; Robolectric
            // decodes no video). A box opens only in full screen.
            fragment.onKeyboardHide(Global.screenWidth, Global.screenHeight);
            View root = fragment.getView();
            ViewGroup boxes = root.findViewById(R.id.room_box_container);

            PlaysApi plays = PlaysApi.of(server.store());
            PlaysApi.RoomBox box = plays.dropBox(entry.room.roomId, anchor.userId, 60, new PlaysApi.BoxAward(7, "Rose", 3, 100, "pcs"));
            assertTrue("the box shows in the room", ProgramRun.waitFor(() -> boxes.getChildCount() == 1));
            ProgramRun.screen(screen.getWindow().getDecorView(), "box-in-room");
            ProgramRun.tap(boxes.findViewById(R.id.room_box_icon));
            assertTrue("the stand-in stores who opened the box", ProgramRun.waitFor(() -> box.opened.containsKey(viewer.userId)));
            assertEquals("and what it gave", "Rose", box.opened.get(viewer.userId).name);
            assertTrue("the result pop shows the prize", ProgramRun.waitFor(() -> latestPop() != null && ProgramRun.find(latestPop().getContentView(), "Rose") != null));
            ProgramRun.screen(latestPop().getContentView(), "box-opened");
            assertEquals("the small box leaves the room", 0, boxes.getChildCount());
            goOn();

            // The viewer leaves and comes back while the box still runs: the room shows it again (an entrant
            // hears the running boxes). She opened it before, so her tap finds it opened (OpenBoxReq answers no
            // award) and the room asks what it gave her (GetOpenBoxResult, 86000053): the pop shows her Rose.
            ProgramRun.back(screen);
            assertTrue("the viewer leaves the room", ProgramRun.waitFor(screen::isFinishing));
            ProgramRun.click(entry.main.getWindow().getDecorView(), anchor.nickname);
            KKRoomActivity back = ProgramRun.next(KKRoomActivity.class);
            assertTrue("she is back", ProgramRun.waitFor(() -> back.getRoomInfo() != null && entry.fragment() != fragment));
            ProgramRun.idle(1000);
            MeshowVertFragment again = entry.fragment();
            again.onKeyboardHide(Global.screenWidth, Global.screenHeight);
            ViewGroup shown = again.getView().findViewById(R.id.room_box_container);
            assertTrue("the running box shows again", ProgramRun.waitFor(() -> shown.getChildCount() == 1));
            ProgramRun.tap(shown.findViewById(R.id.room_box_icon));
            assertTrue("the pop shows what the box gave her", ProgramRun.waitFor(() -> latestPop() != null && ProgramRun.find(latestPop().getContentView(), "Rose") != null));
            assertEquals("and she took nothing more", 1, box.opened.size());
            goOn();

            // Bob opens the next box first and takes its only prize: the viewer's tap finds it empty.
            PlaysApi.RoomBox second = plays.dropBox(entry.room.roomId, anchor.userId, 60, new PlaysApi.BoxAward(8, "Star", 1, 500, "pcs"));
            assertTrue("the second box shows", ProgramRun.waitFor(() -> shown.getChildCount() == 1));
            plays.openBox(bob.userId, second.ticket);
            ProgramRun.tap(shown.findViewById(R.id.room_box_icon));
            assertTrue("the pop tells there was nothing for the viewer", ProgramRun.waitFor(() -> {
                PopupWindow p = latestPop();
                TextView title = p == null ? null : p.getContentView().findViewById(R.id.open_box_title);
                return title != null && title.getText().toString().equals(screen.getString(R.string.open_box_no_award));
            }));
            assertFalse("and nothing is stored for the viewer", second.opened.containsKey(viewer.userId));
            assertEquals("Star", second.opened.get(bob.userId).name);
        } finally {
            server.stop();
        }
    }
}
