package com.galmeto.meshow.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The Me tab's avatar row opens the meta room without a room id, which shows its changing
 * room. Once the scene reports the changing room ready, the costume tabs and pages load from the
 * stand-in; leaving with an unsaved costume is asked about, a saved costume is kept on the user's
 * avatar, and leaving then goes back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaRoomTest {

    @Test
    public void theChangingRoomDressesTheAvatarAndSavesIt() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User user = server.store().addUser("dress1", "secret", "Dresser");
            RoomApi shop = server.store().part(RoomApi.class);
            shop.addCostume("hair", "Hair", 11, "Short hair", 1, 111);
            shop.addCostume("hair", "Hair", 12, "Long hair", 1, 112);
            shop.addCostume("coat", "Coats", 21, "Red coat", 2, 121);
            MainActivity main = ProgramRun.startAs(server, "dress1", "secret");

            View home = main.getWindow().getDecorView();
            ProgramRun.click(home, main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.click(home, main.getString(R.string.rl_erhai_xiu)); // the Me tab's changing room row (MeRoomGroup)
            MetaRoomActivity room = ProgramRun.next(MetaRoomActivity.class);
            View panel = room.findViewById(R.id.change_clothing_root_ll);
            assertNotEquals("the costume panel waits for the scene", View.VISIBLE, panel.getVisibility());

            // The scene's view gets its drawing surface, as the screen gives it: the room starts the
            // engine's scene (the stand-in enters the changing room and reports it ready).
            TextureView sceneView = findTextureView(room.getWindow().getDecorView());
            sceneView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
            assertTrue("the costume tabs and the first page are shown", ProgramRun.waitFor(() ->
                    panel.getVisibility() == View.VISIBLE && room.findViewById(R.id.change_clothing_item) != null));
            View save = room.findViewById(R.id.btn_save);
            assertEquals("nothing to save before a costume is picked", false, save.isEnabled());

            ProgramRun.tap(room.findViewById(R.id.change_clothing_item)); // the first hair
            assertTrue("a picked costume can be saved", save.isEnabled());

            // Leaving before saving: the stand-in says the avatar was never dressed, so the room asks.
            Dialog before = ShadowDialog.getLatestDialog();
            ProgramRun.tap(room.findViewById(R.id.btn_exit));
            assertTrue("a dialog asks about the unsaved costume", ProgramRun.waitFor(() ->
                    ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
            assertNull("the room stays", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertNull("nothing is saved", shop.wornCostumes.get(user.userId));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.kk_stay_hear));

            ProgramRun.click(room.getWindow().getDecorView(), "Save");
            assertTrue("the avatar's costume is saved", ProgramRun.waitFor(() ->
                    List.of(11L).equals(shop.wornCostumes.get(user.userId))));
            assertTrue(ProgramRun.waitFor(() -> !save.isEnabled()));
            assertEquals("the app knows the avatar is dressed", 1, CommonSetting.getInstance().isSetChangeClothing());

            ProgramRun.idle(600); // past the exit button's double-tap guard
            ProgramRun.tap(room.findViewById(R.id.btn_exit)); // the scene is left and unloads
            Intent[] back = new Intent[1];
            assertTrue("the program goes back to the main screen", ProgramRun.waitFor(() ->
                    (back[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
            assertEquals(MainActivity.class.getName(), back[0].getComponent().getClassName());
            assertTrue(back[0].getBooleanExtra("is_from_meta", false));
        } finally {
            server.stop();
        }
    }

    private static TextureView findTextureView(View v) {
        if (v instanceof TextureView) return (TextureView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextureView found = findTextureView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
