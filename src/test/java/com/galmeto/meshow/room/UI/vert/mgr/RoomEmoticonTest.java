package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.GameApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;

/**
 * The room's emoticons change while a viewer watches (10010375): the viewer's room fetches the new
 * emoticons' pictures for its emoticon panel, and the panel stays closed (it opens at the viewer's
 * tap, not over the room).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEmoticonTest {

    @Test
    public void theRoomFetchesItsNewEmoticonsAndStaysInView() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage, where downloads go
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            roomEntry.enter(1000);
            View root = roomEntry.fragment().getView();

            PlaysApi.of(server.store()).changeEmoticons(roomEntry.room.roomId, 7, 8);
            GameApi files = GameApi.of(server.store());
            assertTrue("the room fetches the new emoticons", ProgramRun.waitFor(() -> files.fetches("emo_7.png") == 1 && files.fetches("emo_8.png") == 1));
            ProgramRun.idle(200);
            assertFalse("the emoticon panel stays closed", root.findViewById(R.id.emo_panel).isShown());
        } finally {
            server.stop();
        }
    }
}
