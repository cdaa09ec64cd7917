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
 * The Channels tab shows the server's channels after its own hot list, each tapped one sliding
 * its page of its kind on screen with its rows: the room columns list the live room, the Shopping
 * channel the posts.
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
                View[] entry = new View[1];
                assertTrue(c[0] + " opens its kind, its page on screen with its row " + c[2], ProgramRun.waitFor(() -> channelView(main.getSupportFragmentManager(), kind) != null
                        && (entry[0] = ProgramRun.find(channelView(main.getSupportFragmentManager(), kind), (String) c[2], true)) != null && onScreen(entry[0])));
                assertTrue(c[0] + " lists " + c[2] + " with a size", entry[0].getWidth() > 0 && entry[0].getHeight() > 0);
                if ("City".equals(c[0])) ProgramRun.screen(root, "city"); // the card's city on its cover
                if ("Shopping".equals(c[0])) { // the post as a person sees it in the channel: its picture, content and poster's name
                    View page = channelView(main.getSupportFragmentManager(), kind), post = (View) entry[0].getParent(), name = ProgramRun.find(post, "Anchor", true);
                    assertTrue("the post shows its picture, content and name whole", name != null
                            && seenWhole(post.findViewById(R.id.image_bg), page) && seenWhole(entry[0], page) && seenWhole(name, page));
                    ProgramRun.idle(600); // the channel's page scrolls in as the device draws its frames
                    ProgramRun.screen(root, "shopping");
                }
                if ("Music".equals(c[0])) { // its catalogues above the rooms, led by the page's own "all"
                    View page = channelView(main.getSupportFragmentManager(), kind);
                    View[] all = new View[1];
                    assertTrue("Music shows its catalogues", ProgramRun.waitFor(() -> (all[0] = ProgramRun.find(page, main.getString(R.string.kk_all), true)) != null && onScreen(all[0])));
                }
            }
            ProgramRun.screen(root, "channels");
        } finally {
            server.stop();
        }
    }

    /** The view has a size and lies whole inside each view around it up to the given one, as a person sees it there. */
    static boolean seenWhole(View v, View within) {
        int[] at = new int[2], p = new int[2];
        v.getLocationInWindow(at);
        for (View a = v; a != within && a.getParent() instanceof View; ) {
            a = (View) a.getParent();
            a.getLocationInWindow(p);
            if (at[0] < p[0] || at[1] < p[1] || at[0] + v.getWidth() > p[0] + a.getWidth() || at[1] + v.getHeight() > p[1] + a.getHeight()) return false;
        }
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    /** The view is on the screen: each pager that holds it rests on its page, and the view shows there its whole width. */
    static boolean onScreen(View v) {
        for (View a = v; a.getParent() instanceof View; a = (View) a.getParent()) {
            if (a.getParent() instanceof androidx.viewpager.widget.ViewPager && !ProgramRun.onItsPage(a)) return false;
        }
        android.graphics.Rect shown = new android.graphics.Rect();
        return v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() > 0;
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
