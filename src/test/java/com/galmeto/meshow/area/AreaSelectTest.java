package com.galmeto.meshow.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.HomeApi;
import standin.server.StandInServer;
import standin.server.Store;

/** Job 16: tapping the current city tab of the Channels tab opens the area list; picking a province stores it as my area. */
@RunWith(RobolectricTestRunner.class)
public class AreaSelectTest {

    @Test
    public void theCityTabOpensTheProvincesAndTheChosenOneIsStored() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            server.store().addRoom(anchor.userId, "Evening songs", 1).live = true;
            HomeApi.of(server.store()).addArea(11, "Hubei", anchor.userId, server.store().addUser("other", "secret", "Other").userId);
            HomeApi.of(server.store()).addArea(12, "Hunan");

            MainActivity main = ProgramRun.startAsGuest();
            View root = main.getWindow().getDecorView();
            ProgramRun.click(root, "Channels");
            assertTrue("the city tab is shown", ProgramRun.waitFor(() -> ProgramRun.find(root, "City") != null));
            ProgramRun.click(root, "City");
            ProgramRun.idle(300);
            ProgramRun.click(root, "City");

            AreaSelectActivity select = ProgramRun.next(AreaSelectActivity.class);
            View list = select.getWindow().getDecorView();
            assertTrue("the provinces are listed", ProgramRun.waitFor(() -> ProgramRun.find(list, "Hunan") != null));
            ProgramRun.screen(list, "16-area-select");
            ProgramRun.click(list, "Hubei");
            assertEquals("the chosen province is my area", 11, MeshowSetting.getInstance().getAreaId());
            assertTrue("the list closes", select.isFinishing());
        } finally {
            server.stop();
        }
    }
}
