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

import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 14: the Channels tab shows the server's channels after its own hot list, each opening the
 * fragment of its kind; the room columns list the live room, the Shopping channel the posts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Test
    public void eachChannelOpensItsKindAndTheColumnsListTheLiveRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            server.store().addRoom(anchor.userId, "Evening songs", 1).live = true;
            FeedApi.of(server.store()).addNews(anchor.userId, null, "A dress for tonight");

            MainActivity main = ProgramRun.startAsGuest();
            View root = main.getWindow().getDecorView();
            ProgramRun.click(root, "Channels");
            assertTrue("the channels are shown", ProgramRun.waitFor(() -> ProgramRun.find(root, "Music") != null));
            Object[][] channels = {{"Recommend", RecommendV2Fragment.class, "Anchor"}, {"Hot", HotFragment.class, "Anchor"},
                    {"Chat", ChannelFragment.class, "Anchor"}, {"City", ChannelCityFragment.class, "Anchor"},
                    {"Shopping", LiveBuyCatalogueFragment.class, "A dress for tonight"}, {"Live buy", LiveBuyV2CatalogueFragment.class, "Anchor"},
                    {"Music", ChannelWithCatalogueFragment.class, "Anchor"}};
            for (Object[] c : channels) {
                ProgramRun.click(root, (String) c[0]); // the strip dragged sideways to the tab first
                Class<?> kind = (Class<?>) c[1];
                assertTrue(c[0] + " opens its kind", ProgramRun.waitFor(() -> channelView(main.getSupportFragmentManager(), kind) != null));
                assertTrue(c[0] + " lists " + c[2], ProgramRun.waitFor(() ->
                        ProgramRun.find(channelView(main.getSupportFragmentManager(), kind), (String) c[2], true) != null));
                if ("Shopping".equals(c[0])) ProgramRun.screen(root, "14-shopping");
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
