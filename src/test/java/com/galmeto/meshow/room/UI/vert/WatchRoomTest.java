package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.meshow.FragmentFactory;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * A guest opens a live room from the live tab's list, as a person does; the room screen
 * builds its portrait fragment through FragmentFactory (a room of source 1 is a multi-mic room),
 * loads the room over the room socket, seats the guest and shows the anchor's room info from the socket.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest {

    @Test
    public void aGuestEntersALiveRoomFromTheList() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            Store.Room room = server.store().addRoom(anchor.userId, "Evening songs", 1);
            room.live = true;
            MainActivity main = ProgramRun.startAsGuest();
            View home = main.getWindow().getDecorView();
            assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Anchor") != null));
            ProgramRun.click(home, "Anchor");

            KKRoomActivity screen = ProgramRun.next(KKRoomActivity.class);
            assertTrue("the portrait fragment comes from the factory",
                    FragmentManager.getInstance().getCurrentFragment() instanceof FragmentFactory.MicVert);
            assertTrue("the room's info comes from the socket", ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            assertEquals("Anchor", screen.getRoomInfo().getNickName());
            long guestId = CommonSetting.getInstance().getUserId();
            assertTrue("the guest is seated in the room", room.members.contains(guestId));
            View root = screen.getWindow().getDecorView();
            assertTrue("the room shows its anchor", ProgramRun.waitFor(() -> ProgramRun.find(root, "Anchor") != null));
            assertTrue("the guest's entry banner says that she entered", ProgramRun.waitFor(() -> ProgramRun.find(root, " entered the room", true) != null));
            ProgramRun.screen(root, "room");

            // The room asks the guest to log in: its login pop offers its ways, then its visitor dialog asks, in words.
            assertTrue("the login pop shows", ProgramRun.waitFor(() -> loginPop() != null));
            assertEquals("[Log in][Keep watching][Log in with phone][Recharge]", ProgramRun.screen(loginPop(), "room-login-pop"));
            String asks = screen.getString(R.string.visitor_login_message);
            Dialog[] visitor = new Dialog[1];
            assertTrue("then the visitor dialog", ProgramRun.waitFor(() -> (visitor[0] = ShadowDialog.getLatestDialog()) != null && visitor[0].isShowing()
                    && ProgramRun.find(visitor[0].getWindow().getDecorView(), asks, true) != null));
            String dialog = ProgramRun.screen(visitor[0].getWindow().getDecorView(), "room-visitor-login");
            assertTrue("it shows no generated words: " + dialog, dialog.endsWith("[" + asks + "][Not now][Log in]") && !dialog.contains("Visitor login"));
            ProgramRun.click(visitor[0].getWindow().getDecorView(), "Log in");
            ProgramRun.next(UserLogin.class);
        } finally {
            server.stop();
        }
    }

    /** The shown login pop's content, else null. */
    private static View loginPop() {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop != null && pop.isShowing() && pop.getContentView().findViewById(R.id.login_content) != null ? pop.getContentView() : null;
    }
}
