/*
 * Seeds two live rooms, starts the program as a guest, opens the search from the main screen and
 * checks the search's empty first state. It then searches for one anchor's nickname and checks
 * three things: only that room is listed, the screen's labels read as words, and tapping the row
 * asks to start the room activity with that room's id. A second keyword that matches nothing must
 * bring up the no-match text. The server is created first and stopped in the finally block, so
 * each assertion runs against it.
 */
package com.galmeto.meshow.main.search;

import static com.galmeto.meshow.main.ProgramRun.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.server.Store;

/** The live tab's search box opens the search; a keyword lists the matching anchor's room, which opens on a tap. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchingANicknameListsTheAnchorAndOpensTheRoom() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            // The room is kept so that its roomId can be compared with the started intent's extra
            // further down.
            Store.Room room = server.store().addRoom(server.store().addUser("anchor", "secret", "Moonlight Singer").userId, "Evening songs", 1);
            room.live = true;
            // The second room is also live, so only the keyword keeps it out of the results; the
            // Somebody Else check below relies on this.
            server.store().addRoom(server.store().addUser("other", "secret", "Somebody Else").userId, "Talk", 1).live = true;
            MainActivity main = ProgramRun.startAsGuest();
            ProgramRun.click(main.getWindow().getDecorView(), "Search");
            SearchActivity search = ProgramRun.next(SearchActivity.class);
            // The screen text wraps each label in brackets, and the checks here match on that
            // form.
            String first = screen(search.getWindow().getDecorView(), "search-first");
            // This fails if any one of the three shows: the no-match text, a visible loading
            // progress, or a Clear history label.
            assertFalse("before a search: no no-match text, no loading line, and with no history no clear",
                    first.contains("[" + search.getString(R.string.search_relevant_empty_text) + "]") || search.findViewById(R.id.loading_progress).isShown() || first.contains("[Clear history]"));

            ((EditText) search.findViewById(R.id.search_edit)).setText("moonlight");
            ProgramRun.tap(search.findViewById(R.id.search_btn));
            // the first search asks whether to keep the search history
            ProgramRun.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), search.getString(R.string.kk_yes));
            ListView results = search.findViewById(R.id.search_relevant_user);
            // The results come back later, so waitFor polls for the row and its result is
            // asserted.
            assertTrue("the stand-in's match is listed", ProgramRun.waitFor(() -> ProgramRun.find(results, "Moonlight Singer") != null));
            String text = screen(search.getWindow().getDecorView(), "search");
            assertTrue(text.contains("[Moonlight Singer]"));
            assertFalse("the row shows no name of its views", text.contains("[Tv age]"));
            assertTrue("the bar's controls read words, its title no name", text.contains("[Back]") && text.contains("[Clear]") && text.contains("[Search]") && !text.contains("[Title text]"));
            assertFalse("a room that does not match is not listed", text.contains("[Somebody Else]"));

            ProgramRun.click(results, "Moonlight Singer");
            // Robolectric records the started intent instead of launching the room, so the intent
            // can be read and checked here.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.galmeto.kkcommon.activity.KKRoomActivity", next.getComponent().getClassName());
            // getLongExtra falls back to 0, so a missing roomId extra fails this check unless the
            // room's id were 0.
            assertEquals(room.roomId, next.getLongExtra("roomId", 0));
            // a search that finds nothing says so
            ((EditText) search.findViewById(R.id.search_edit)).setText("nobody");
            ProgramRun.tap(search.findViewById(R.id.search_btn));
            assertTrue("no match reads its words", ProgramRun.waitFor(() -> ProgramRun.find(search.getWindow().getDecorView(), "No match found. Tap to search again", true) != null));
        } finally {
            // Runs even when an assertion fails, so the server is always stopped.
            server.stop();
        }
    }
}
