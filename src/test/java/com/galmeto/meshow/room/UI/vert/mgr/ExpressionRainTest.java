package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.widget.FlutterView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import standin.server.GameApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;

/**
 * The operators have set up an expression rain for a keyword (ExpressionRainManager loads
 * the rains on entry); in a live room a chat line without the keyword starts nothing, a line
 * holding it starts the rain over the room (the falling-icons view).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionRainTest {

    @Test
    public void aChatLineWithTheKeywordStartsTheRain() throws Exception {
        // frames come as the clock goes (see SongVoteTest): by default each frame asked for moves the
        // clock on at once, so on a loaded machine one tap's idle ran the whole rain to its end
        ShadowChoreographer.setPaused(true);
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
            String drop = System.getProperty("kk.server") + GameApi.of(server.store()).publish("drop.png", png.toByteArray());
            long now = System.currentTimeMillis();
            PlaysApi.of(server.store()).addRain("rain,storm", now - 60_000, now + 3_600_000, drop);

            roomEntry.enter(1500);   // taps within a second of the last one are dropped
            // the room loads the operators' rains on entry (GetFlutterConfigReq); a line sent before
            // they are in starts nothing
            assertTrue("the rains are loaded", ProgramRun.waitFor(() -> !MeshowSetting.getInstance().getLastFlutterTime().isEmpty()));

            View portrait = roomEntry.fragment().getView();
            View screen = roomEntry.screen.getWindow().getDecorView();
            EditText input = portrait.findViewById(R.id.〇〇Oo0O〇8o);
            input.setText("hello everyone");
            ProgramRun.click(portrait, "Send");
            assertTrue("the line is sent", ProgramRun.waitFor(() -> roomEntry.room.messages.size() == 1));
            ProgramRun.idle(1500);   // taps within a second of the last one are dropped
            assertTrue("no keyword, no rain", !(screen.findViewById(R.id.flutter_view) instanceof FlutterView)
                    || !((FlutterView) screen.findViewById(R.id.flutter_view)).isRunning());

            input.setText("let it rain");
            ProgramRun.click(portrait, "Send");
            assertTrue("the line is sent", ProgramRun.waitFor(() -> roomEntry.room.messages.size() == 2));
            // the room shows the rain when the line comes back on the room socket
            assertTrue("the rain falls", ProgramRun.waitFor(() -> screen.findViewById(R.id.flutter_view) instanceof FlutterView
                    && ((FlutterView) screen.findViewById(R.id.flutter_view)).isRunning()));
            FlutterView rain = screen.findViewById(R.id.flutter_view);
            assertTrue("with the operators' icon", ProgramRun.waitFor(() -> rain.currentDrawable != null));
        } finally {
            server.stop();
        }
    }
}
