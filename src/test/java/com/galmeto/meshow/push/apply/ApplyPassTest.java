package com.galmeto.meshow.push.apply;

import static org.junit.Assert.assertTrue;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountApi;
import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/** Job 45: an applicant whose application passed goes on from "my room" to the live types of her new room. */
@RunWith(RobolectricTestRunner.class)
public class ApplyPassTest {

    @Test
    public void aPassedApplicantOpensMyRoomAndIsOfferedTheLiveTypes() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("fan", "pw", "Fan");
            AccountApi.of(server.store()).phones.put(fan.userId, "13800002222");
            AccountApi.of(server.store()).realNames.put(fan.userId, new String[]{"Han Mei", "110101199202021234"});
            BroadcastApi.of(server.store()).review(fan.userId, BroadcastApi.PASSED, null);
            assertTrue("the stand-in gives the anchor a room", server.store().rooms.containsKey(fan.userId));
            MainActivity main = ProgramRun.startAs(server, "fan", "pw");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(500);
            ProgramRun.click(main.getWindow().getDecorView(), "My room");
            assertTrue("the live type choice opens", ProgramRun.waitFor(() -> {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.iv_choose_high) != null;
            }));
        } finally {
            server.stop();
        }
    }
}
