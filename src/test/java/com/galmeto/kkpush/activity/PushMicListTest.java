package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import standin.server.BroadcastApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The anchor's side: an anchor is live in a multi-mic room in mic mode; a viewer's client
 * asks for a mic (61000005); the server queues the request and tells the room of the applicant
 * (61000010, a mic member asking). The anchor's bottom line counts the applicant; its mic list button
 * opens PushMicListPop, which lists the viewer with the invite action. In the audio-only live (push
 * type 3) the anchor's invite takes the viewer on mic (61000019): the server seats them, the row shows
 * them on mic and that viewer alone gets the channel to speak on (61000007).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMicListTest {

    @Test
    public void theAnchorSeesAnApplicantAndInvitesThem() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "pw", "Ann");
            Store.User viewer = server.store().addUser("viewer", "pw", "Vera");
            Store.Room stage = server.store().addRoom(anchor.userId, "Stage", 29);
            stage.roomMode = 2; // the room is in mic mode
            BroadcastApi.of(server.store()).liveModes.put(anchor.userId, new int[]{17}); // audio alone: the preview takes it
            KKPushRoomActivity room = LiveAnchor.goLive(server, anchor, "pw");
            assertTrue("the audio-only live: push type 3", room.isAudioOnly());
            View live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container).getView();

            try (RoomSocketGuest client = new RoomSocketGuest(server, viewer, stage.roomId)) { // the viewer's client
                assertTrue(ProgramRun.waitFor(() -> stage.members.contains(viewer.userId)));
                JsonObject apply = new JsonObject(); // as the viewer's MicVertEnlargeManager sends it (buildEngineTypeRequest)
                apply.addProperty("MsgTag", 61000005);
                client.send(apply);
                RoomApi rooms = RoomApi.of(server.store());
                assertTrue("the server queues the request", ProgramRun.waitFor(() ->
                        rooms.micApplicants.getOrDefault(stage.roomId, Collections.emptyList()).contains(viewer.userId)));
                TextView count = live.findViewById(R.id.mic_count);
                assertTrue("the bottom line counts the applicant", ProgramRun.waitFor(() -> "1".contentEquals(count.getText())
                        && live.findViewById(R.id.mic_badge_layout).getVisibility() == View.VISIBLE));

                ProgramRun.click(live, room.getString(R.string.push_btn_mic_list)); // the bottom line's "Mic list"
                View[] list = new View[1];
                assertTrue("the mic list lists the viewer", ProgramRun.waitFor(() -> {
                    PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    return p != null && p.isShowing() && ProgramRun.find(list[0] = p.getContentView(), "Vera") != null;
                }));
                ProgramRun.screen(list[0], "anchor-mic-list");
                assertTrue("the applicant can be invited", ProgramRun.find(list[0], room.getString(R.string.mic_invite), true) != null);
                ProgramRun.click(list[0], room.getString(R.string.mic_invite));
                assertTrue("the invite takes the viewer on mic", ProgramRun.waitFor(() ->
                        rooms.micMembers.getOrDefault(stage.roomId, Collections.emptyList()).contains(viewer.userId)));
                assertTrue("the row shows the viewer on mic", ProgramRun.waitFor(() ->
                        ProgramRun.find(list[0], room.getString(R.string.mic_action_on_mic)) != null));
                assertTrue("the viewer alone gets the channel to speak on", ProgramRun.waitFor(() ->
                        client.heard.stream().anyMatch(m -> m.get("MsgTag").getAsInt() == 61000007
                                && ("room" + stage.roomId).equals(m.get("channelId").getAsString()))));
                assertTrue(!rooms.micApplicants.get(stage.roomId).contains(viewer.userId));
            }
        } finally {
            server.stop();
        }
    }
}
