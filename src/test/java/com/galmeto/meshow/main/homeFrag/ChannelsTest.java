package com.galmeto.meshow.main.homeFrag;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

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
                View tab = ProgramRun.find(root, (String) c[0], true);
                dragStripTo(tab);
                ProgramRun.tap(tab);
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

    /**
     * A finger's slow sideways drag on the tab strip (a HorizontalScrollView) until the whole tab
     * shows: ProgramRun.reveal drags only up and down.
     */
    private static void dragStripTo(View tab) throws InterruptedException {
        View strip = (View) tab.getParent().getParent();
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int i = 0; i < 10 && !(tab.getGlobalVisibleRect(shown) && shown.width() == tab.getWidth()); i++) {
            int[] at = new int[2], stripAt = new int[2];
            tab.getLocationInWindow(at);
            strip.getLocationInWindow(stripAt);
            float right = at[0] + tab.getWidth() - (stripAt[0] + strip.getWidth()), left = stripAt[0] - at[0];
            float by = Math.min(strip.getWidth() * 0.6f, Math.max(right, left) + ViewConfiguration.get(tab.getContext()).getScaledTouchSlop() + 1);
            float dx = right > 0 ? -by : by, y = strip.getHeight() / 2f, from = strip.getWidth() / 2f - dx / 2;
            long t = SystemClock.uptimeMillis();
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
            for (int s = 1; s <= 10; s++) strip.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 100, MotionEvent.ACTION_MOVE, from + dx * s / 10, y, 0));
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, from + dx, y, 0));
            ProgramRun.idle(300);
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
