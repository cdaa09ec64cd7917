/*
 * Checks that the home banner opens the episode list, that a series opens its detail page playing
 * episode 1, and that tapping episode 2 plays it. The banner is given the episodes page's address,
 * and a live room is added before a guest starts the program.
 */
package com.galmeto.meshow.main.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.HomeApi;
import standin.server.StandInServer;

/** The home banner to the episodes page lists the series; a series opens with its first episode. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeListTest {

    @Test
    public void aBannerOpensTheSeriesAndASeriesPlaysItsFirstEpisode() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // A live room is added before the guest starts, next to the series and the banner.
            server.store().addRoom(server.store().addUser("anchor", "secret", "Anchor").userId, "Evening songs", 1).live = true;
            // Episode 2 is added before episode 1, so the detail page playing Harbour first shows
            // it goes by episode number and not by the order added.
            HomeApi.of(server.store()).addSeries("Sea Tale", "")
                    .addEpisode(2, "Storm", "http://127.0.0.1:1/sea2.mp4", 600)
                    .addEpisode(1, "Harbour", "http://127.0.0.1:1/sea1.mp4", 540);
            // The banner's address is the episodes page's URL from MeshowServerConfig, so tapping
            // it opens EpisodeListActivity.
            server.store().addBanner(19, "Good stories", "", MeshowServerConfig.POSITIVE_ENERGY.getUrl(), 0);

            // Starts as a guest and returns the main activity that shows the banner.
            MainActivity main = ProgramRun.startAsGuest();
            assertTrue("the banner is shown", ProgramRun.waitFor(() -> main.findViewById(R.id.iv_home_bg) != null));
            ProgramRun.screen(main.getWindow().getDecorView(), "home-banner");
            ProgramRun.tap(main.findViewById(R.id.iv_home_bg));

            EpisodeListActivity list = ProgramRun.next(EpisodeListActivity.class);
            View listRoot = list.getWindow().getDecorView();
            assertTrue("the series is listed", ProgramRun.waitFor(() -> ProgramRun.find(listRoot, "Sea Tale") != null));
            ProgramRun.screen(listRoot, "episode-list");
            ProgramRun.click(listRoot, "Sea Tale");

            EpisodeDetailActivity detail = ProgramRun.next(EpisodeDetailActivity.class);
            View root = detail.getWindow().getDecorView();
            // The number 2 appears only once the episodes are laid out, so this waits until the
            // detail page has loaded.
            assertTrue("the episodes are numbered", ProgramRun.waitFor(() -> ProgramRun.find(root, "2") != null));
            TextView title = detail.findViewById(R.id.kk_title_text);
            assertNotNull(title);
            assertEquals("the first episode plays", "Harbour", title.getText().toString());
            String seen = ProgramRun.screen(root, "episode-detail");
            // The screen text must not contain the four id-like names listed, which would show up
            // where no word is set.
            assertFalse("the player shows no generated names: " + seen, seen.contains("Left time tv") || seen.contains("Right time tv") || seen.contains("Title text") || seen.contains("Title right"));
            ProgramRun.click(root, "2"); // the second episode's number
            // Read right after the tap without waitFor, so the title must already have changed
            // when the click returns.
            assertEquals("the second episode plays", "Storm", title.getText().toString());
        } finally {
            server.stop();
        }
    }
}
