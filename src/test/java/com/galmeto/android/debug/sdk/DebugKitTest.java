/*
 * Starts the ProgramRun server, adds a user and logs in through ProgramRun.startAs, then goes from
 * the Me tab through Settings to the About page. Six taps on the page title must open an
 * AlertDialog. Confirming it must store kk_debug_tool_enable as true in KKSpUtil's preferences and
 * give MsKit a MainIconMsKitView on the About page. The server is stopped in finally.
 */
package com.galmeto.android.debug.sdk;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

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
            // Lets the tab switch settle before the "Settings" text is searched for.
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            // next returns the activity that the previous action started.
            ProgramRun.tap(next(SettingActivity.class).findViewById(R.id.about_view));
            AboutActivity about = next(AboutActivity.class);
            View title = about.findViewById(R.id.kk_title_text);
            // The taps go to the page title view.
            for (int i = 0; i < 6; i++) ProgramRun.tapPage(title);
            // Only a latest dialog that is an AlertDialog and is showing counts.
            assertTrue("the debug dialog opens", waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            ProgramRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // The default false makes a missing key fail the check.
            assertTrue("the setting read at start is on", KKSpUtil.getSp().getBoolean("kk_debug_tool_enable", false));
            assertNotNull("the floating icon is shown", MsKit.INSTANCE.getMsKitView(about, MainIconMsKitView.class));
        } finally {
            server.stop();
        }
    }
}
