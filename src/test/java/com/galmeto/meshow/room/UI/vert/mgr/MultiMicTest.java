package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.FragmentFactory;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.server.RoomApi;
import standin.server.StandInServer;

/**
 * In the multi-mic room (room source 1: FragmentFactory builds MicVert with its
 * MultiMicManager, ReqMicViewManager and MicVertEnlargeManager) in mic mode (61000003, roomLiveMode
 * 2) the anchor's client has set the mic template (61000017) and laid out its own mic (61000016); the
 * viewer's room asks for both (61000015, 61000018) and shows the anchor's seat. The viewer taps the
 * request button of ReqMicViewManager, the mic window opens (up to the RTC engine's boundary) and its
 * apply button sends the request (61000005), which the server queues. The anchor takes the viewer on
 * mic (61000019) and lays out both mics: the viewer's seat shows on the seats layer, and the channel
 * sent to the viewer alone (61000007) connects their mic (its clock runs) and clears the window's
 * cover, its button among it. Back on the mic (the mic window's back hook) asks to leave it: Stay keeps
 * the viewer on it. The viewer taps the close of their mic frame and Leave in the dialog that asks (up to
 * the RTC engine's boundary): the window closes, and the close (10010396) takes the viewer off the
 * server's mic list, which the room hears (61000013).
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMicTest {

    private static JsonObject frame(int tag, long userId, long... positions) {
        JsonObject o = new JsonObject();
        o.addProperty("MsgTag", tag);
        if (userId != 0) o.addProperty("userId", userId);
        if (positions.length > 0) {
            JsonArray list = new JsonArray();
            for (long p : positions) list.add(p);
            o.add("positions", list);
        }
        return o;
    }

    /** The view with the id in the room screen's own layers (ooo), not the one of the same id in the fragment's layout. */
    private static View screenLayer(View view, View fragmentRoot, int id) {
        if (view == fragmentRoot) return null;
        if (view.getId() == id) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = screenLayer(((android.view.ViewGroup) view).getChildAt(i), fragmentRoot, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The seat layers show the name: the room screen's own, or the room fragment's, which the mic manager finds when the fragment is in place as it looks the layer up. */
    private static boolean seatShows(View root, View fragmentRoot, String name) {
        return ProgramRun.find(screenLayer(root, fragmentRoot, R.id.mic_info_container), name) != null
                || ProgramRun.find(fragmentRoot.findViewById(R.id.mic_info_container), name) != null;
    }

    @Test
    public void aViewerIsTakenOnMicAndLeavesIt() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Ann", "viewer", "Vera", "Mic room", 1);
            entry.room.roomMode = 2;
            long roomId = entry.room.roomId, anchor = entry.anchor.userId, viewer = entry.viewer.userId;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            RoomApi rooms = RoomApi.of(server.store());
            try (RoomSocketGuest anchorClient = new RoomSocketGuest(server, entry.anchor, roomId)) {
                JsonObject template = frame(61000017, 0);
                template.addProperty("templateId", 40916); // as PushMultiMicManager sets it
                anchorClient.send(template);
                anchorClient.send(frame(61000016, 0, anchor));
                assertTrue(ProgramRun.waitFor(() -> rooms.micLayouts.containsKey(roomId)));

                KKRoomActivity screen = entry.enter(2000);
                assertTrue("the factory builds the multi-mic room", entry.fragment() instanceof FragmentFactory.MicVert);
                View root = screen.getWindow().getDecorView();
                assertTrue("the anchor's seat shows", ProgramRun.waitFor(() -> seatShows(root, entry.fragment().getView(), "Ann")));
                assertTrue("mic mode offers the request button", ProgramRun.waitFor(() -> root.findViewById(R.id.btn_req_mic) != null));
                ProgramRun.screen(root, "multi-mic-room");

                ProgramRun.click(root, "Request mic");
                View window = screenLayer(root, entry.fragment().getView(), R.id.mic_enlarge_root);
                assertTrue("the mic window opens", ProgramRun.waitFor(() -> window.getVisibility() == View.VISIBLE));
                ProgramRun.click(window, "Apply");
                assertTrue("the server queues the request", ProgramRun.waitFor(() ->
                        rooms.micApplicants.getOrDefault(roomId, Collections.emptyList()).contains(viewer)));

                anchorClient.send(frame(61000019, viewer));
                assertTrue("the anchor takes the viewer on mic", ProgramRun.waitFor(() ->
                        rooms.micMembers.getOrDefault(roomId, Collections.emptyList()).contains(viewer)));
                anchorClient.send(frame(61000016, 0, anchor, viewer));
                assertTrue("the viewer's seat shows", ProgramRun.waitFor(() -> seatShows(root, entry.fragment().getView(), "Vera")));
                ProgramRun.screen(root, "multi-mic-seated");

                android.widget.TextView tips = window.findViewById(R.id.mic_step_tips);
                assertTrue("the channel (61000007, to the viewer alone) connects the viewer: the mic clock runs", ProgramRun.waitFor(() ->
                        tips.getText().toString().matches("[0-9:]*:[0-9][0-9]")));
                assertFalse(rooms.micApplicants.get(roomId).contains(viewer));

                assertNull("on the mic the window's cover (its button among it) is cleared", ProgramRun.find(window, "Apply", true));
                ProgramRun.screen(root, "multi-mic-on-mic");
                ProgramRun.back(screen);
                assertTrue("Back on the mic asks to leave it", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().isShowing() && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave the mic?", true) != null));
                ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Stay");
                assertTrue("Stay keeps the viewer on the mic, in the room", ProgramRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                        && !screen.isFinishing() && window.getVisibility() == View.VISIBLE && rooms.micMembers.get(roomId).contains(viewer)));
                ProgramRun.tap(entry.fragment().getView().findViewById(R.id.iv_req_mic_close)); // the close of the viewer's mic frame
                assertTrue("the leave dialog shows", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                        && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave", true) != null));
                ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave"); // the viewer ends the mic (leaves the RTC channel)
                assertTrue("the mic window closes", ProgramRun.waitFor(() -> window.getVisibility() != View.VISIBLE));
                assertTrue("the server takes the viewer off the mic and the room hears it", ProgramRun.waitFor(() ->
                        !rooms.micMembers.get(roomId).contains(viewer) && AudioMicTest.heardLeaving(anchorClient, viewer)));
                ProgramRun.tap(entry.fragment().getView().findViewById(R.id.top_line_close));
                assertTrue("the top line's Close leaves the multi-mic room", ProgramRun.waitFor(screen::isFinishing));
            }
        } finally {
            server.stop();
        }
    }
}
