package com.galmeto.meshow.main.homeFrag;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.homeFrag.v.ChannelCityFragment;
import com.galmeto.meshow.main.homeFrag.v.ChannelFragment;
import com.galmeto.meshow.main.homeFrag.v.ChannelWithCatalogueFragment;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;
import com.galmeto.meshow.main.homeFrag.v.LiveBuyCatalogueFragment;
import com.galmeto.meshow.main.homeFrag.v.LiveBuyV2CatalogueFragment;
import com.galmeto.meshow.main.homeFrag.v.RecommendV2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 14: the Channels tab shows the server's channels after its own hot list, each opening the
 * fragment of its kind; the room columns list the live room.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Test
    public void eachChannelOpensItsKindAndTheColumnsListTheLiveRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            server.store().addRoom(server.store().addUser("anchor", "secret", "Anchor").userId, "Evening songs", 1).live = true;

            MainActivity main = ProgramRun.startAsGuest();
            View root = main.getWindow().getDecorView();
            ProgramRun.click(root, "Channels");
            assertTrue("the channels are shown", ProgramRun.waitFor(() -> ProgramRun.find(root, "Music") != null));
            Object[][] channels = {{"Recommend", RecommendV2Fragment.class, true}, {"Hot", HotFragment.class, true},
                    {"Chat", ChannelFragment.class, true}, {"City", ChannelCityFragment.class, true},
                    {"Shopping", LiveBuyCatalogueFragment.class, false}, {"Live buy", LiveBuyV2CatalogueFragment.class, true},
                    {"Music", ChannelWithCatalogueFragment.class, true}};
            for (Object[] c : channels) {
                ProgramRun.click(root, (String) c[0]);
                Class<?> kind = (Class<?>) c[1];
                assertTrue(c[0] + " opens its kind", ProgramRun.waitFor(() -> channelView(main.getSupportFragmentManager(), kind) != null));
                if ((Boolean) c[2]) {
                    assertTrue(c[0] + " lists the live room", ProgramRun.waitFor(() ->
                            ProgramRun.find(channelView(main.getSupportFragmentManager(), kind), "Anchor") != null));
                }
            }
            ProgramRun.screen(root, "14-channels");
        } finally {
            server.stop();
        }
    }

    /** The view of the Channels tab's fragment of exactly the given kind. */
    static View channelView(FragmentManager fm, Class<?> kind) {
        for (Fragment f : fm.getFragments()) {
            if (f.getClass() == kind) return f.getView();
            View v = f.isAdded() ? channelView(f.getChildFragmentManager(), kind) : null;
            if (v != null) return v;
        }
        return null;
    }
}
