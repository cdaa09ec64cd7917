/*
 * Checks that choosing a province narrows the Channels tab's city list to that province's anchors.
 * Two live rooms and two areas are seeded, and only Hubei (42) holds Anchor's id. As a guest the
 * test opens Channels, then City; a second tap on City opens the area picker. Picking Hubei must
 * store 42 in MeshowSetting and finish the picker. Its result is then handed to MainActivity, and
 * the city list must show Anchor and no longer Far away. cityList and shown search the fragment
 * tree for these checks.
 */
package com.galmeto.meshow.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.homeFrag.v.ChannelCityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.HomeApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The city tab of the Channels tab lists the live rooms; tapping it again opens the area
 * list; the province picked there is stored as my area, names the city tab, which then lists its anchors' rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaSelectTest {

    @Test
    public void theChosenProvinceIsStoredAndNarrowsTheCityList() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            server.store().addRoom(anchor.userId, "Evening songs", 1).live = true;
            // The owner of this second live room is in no area. Its room shows before the choice
            // and must be hidden after it.
            server.store().addRoom(server.store().addUser("far", "secret", "Far away").userId, "Talk", 1).live = true;
            HomeApi.of(server.store()).addArea(11, "Beijing");
            // Area 42 takes Anchor's id and that of a third user, who has no room; Beijing takes
            // no users.
            HomeApi.of(server.store()).addArea(42, "Hubei", anchor.userId, server.store().addUser("other", "secret", "Other").userId);

            MainActivity main = ProgramRun.startAsGuest();
            View root = main.getWindow().getDecorView();
            ProgramRun.click(root, "Channels");
            assertTrue("the city tab is shown", ProgramRun.waitFor(() -> ProgramRun.find(root, "City") != null));
            ProgramRun.click(root, "City");
            // cityList is checked for null before it is searched, since the fragment's view may
            // not exist yet.
            assertTrue("the city tab lists the live rooms", ProgramRun.waitFor(() -> cityList(main.getSupportFragmentManager()) != null
                    && ProgramRun.find(cityList(main.getSupportFragmentManager()), "Far away") != null));
            // City is already selected here, and tapping it again opens the area list.
            ProgramRun.click(root, "City");

            AreaSelectActivity select = ProgramRun.next(AreaSelectActivity.class);
            View list = select.getWindow().getDecorView();
            assertTrue("the provinces are listed", ProgramRun.waitFor(() -> ProgramRun.find(list, "Hubei") != null));
            ProgramRun.screen(list, "area-select");
            ProgramRun.click(list, "Hubei");
            // This is asserted straight after the click, without waiting.
            assertEquals("the chosen province is my area", 42, MeshowSetting.getInstance().getAreaId());
            assertTrue("the list closes", select.isFinishing());

            // The picker's result is handed to MainActivity by hand, in the same way the system
            // would deliver it.
            shadowOf(main).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
            // shown() is used rather than find(), so a view that is still present but hidden
            // counts as gone.
            assertTrue("the city tab lists the province's anchors only", ProgramRun.waitFor(() ->
                    !shown(cityList(main.getSupportFragmentManager()), "Far away") && shown(cityList(main.getSupportFragmentManager()), "Anchor")));
            assertTrue("the city tab takes the province's name", ProgramRun.waitFor(() -> ProgramRun.find(root, "Hubei", true) != null));
            ProgramRun.screen(root, "city-list");
        } finally {
            server.stop();
        }
    }

    /**
     * The result is false when no view carries the text, and also when one does but is not shown.
     */
    private static boolean shown(View root, String text) {
        View v = ProgramRun.find(root, text);
        return v != null && v.isShown();
    }

    /** The view of the Channels tab's city column, wherever the tab's fragments hold it. */
    static View cityList(FragmentManager fm) {
        // The search is depth-first over the fragments and returns the first ChannelCityFragment's
        // view. A fragment's children are searched only while it is added. Null means no such
        // fragment exists.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ChannelCityFragment) return f.getView();
            View v = f.isAdded() ? cityList(f.getChildFragmentManager()) : null;
            if (v != null) return v;
        }
        return null;
    }
}
