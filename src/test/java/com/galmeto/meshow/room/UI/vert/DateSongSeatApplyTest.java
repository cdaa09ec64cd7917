package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.meshow.FragmentFactory;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 30: in a date song room (room source 29: FragmentFactory builds DateSongVertFragment) a
 * listener applies for a guest seat with the bottom bar's mic button. The emotional-song server
 * queues them (userRequireToBeGuest) and tells everyone in the room, the host's side included, on
 * the room socket (10030003, the applicant list); the listener's bar then shows their place in the
 * queue.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSongSeatApplyTest {


    @Test
    public void aListenerAppliesForASeatAndSeesTheQueue() throws Exception {
        // A phone-sized screen: on the small default one the date layout counts as full screen, where
        // applying for a seat is not offered.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxhdpi");
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            Store.Room room = server.store().addRoom(anchor.userId, "Love songs", 29);
            room.live = true;
            Store.User fan = server.store().addUser("fan", "secret", "Fan");
            MainActivity main = ProgramRun.startAs(server, "fan", "secret");
            // The listener allows the microphone, which applying for a seat asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

            View home = main.getWindow().getDecorView();
            assertTrue("the date song room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Anchor") != null));
            ProgramRun.click(home, "Anchor");
            KKRoomActivity screen = ProgramRun.next(KKRoomActivity.class);
            assertTrue("the factory builds the date song room",
                    FragmentManager.getInstance().getCurrentFragment() instanceof FragmentFactory.DateSongVert);
            assertTrue("the room's info comes from the socket", ProgramRun.waitFor(() -> screen.getRoomInfo() != null));

            View root = screen.getWindow().getDecorView();
            ProgramRun.tap(root.findViewById(R.id.date_song_mic_layout));
            RoomApi songs = server.store().part(RoomApi.class);
            assertTrue("the server queues the listener", ProgramRun.waitFor(() ->
                    songs.seatApplicants.getOrDefault(room.roomId, Collections.emptyList()).contains(fan.userId)));
            assertEquals(1, songs.seatApplicants.get(room.roomId).size());

            ImageView micImage = root.findViewById(R.id.date_song_mic_image);
            assertTrue("the mic button turns to the queue state", ProgramRun.waitFor(micImage::isSelected));
            TextView micText = root.findViewById(R.id.date_song_mic_text);
            assertTrue("it shows place 1", micText.getText().toString().contains("1"));
            ProgramRun.screen(root, "30-date-song-queue");
        } finally {
            server.stop();
        }
    }
}
