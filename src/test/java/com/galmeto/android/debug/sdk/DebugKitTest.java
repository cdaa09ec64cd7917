package com.galmeto.android.debug.sdk;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galmeto.android.debug.sdk.main.MainIconMsKitView;
import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.AboutActivity;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The debug kit: taps on the About page (Me tab, settings, About) open the debug dialog; turning the
 * tool on keeps the setting that MeshowApp reads at start and shows the floating icon.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugKitTest {

    @Test
    public void aboutPageTapsTurnTheDebugToolOn() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            server.store().addUser("tinker", "secret1", "Tinker");
            MainActivity main = ProgramRun.startAs(server, "tinker", "secret1");
            click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Me set panel");
            next(SettingActivity.class).findViewById(R.id.about_view).performClick();
            AboutActivity about = next(AboutActivity.class);
            for (int i = 0; i < 6; i++) {
                long now = SystemClock.uptimeMillis();
                about.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            }
            assertTrue("the debug dialog opens", waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ProgramRun.idle(200);
            assertTrue("the setting read at start is on", KKSpUtil.getSp().getBoolean("kk_debug_tool_enable", false));
            assertNotNull("the floating icon is shown", MsKit.INSTANCE.getMsKitView(about, MainIconMsKitView.class));
        } finally {
            server.stop();
        }
    }
}
