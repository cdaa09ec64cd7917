/*
 * Sets up two live rooms with a PK running between them, then opens the PK state tool from search
 * as a guest. Looking up the first anchor's id must show the PK's key and rival, clearing must end
 * the PK on the server and show a success toast, and a second lookup must show neither the key nor
 * the Clear button. The PK object returned by startPk is read directly to check its id and whether
 * it has ended.
 */
package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The PK state tool. "kk-pk" typed in the search box opens it; an anchor's id looks up
 * the room's PK state (the stand-in's running PK, /roomApi/room/roomStatusDTOList) and Clear ends
 * it (/roomApi/room/removeRoomStatus): the PK is over, and a second look finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearPKStateTest {

    @Test
    public void anAnchorsStuckPkIsLookedUpAndCleared() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anna");
            Store.User rival = server.store().addUser("rival", "secret", "Rhea");
            // Each user gets a room marked live before startPk pairs them; the rival's nickname is
            // what the found state must name.
            server.store().addRoom(anchor.userId, "Anna's room", 1).live = true;
            server.store().addRoom(rival.userId, "Rhea's room", 1).live = true;
            PlaysApi.SinglePk pk = PlaysApi.of(server.store()).startPk(anchor.userId, rival.userId, 600);

            // A guest is enough, since the tool is reached through the search box without logging
            // in.
            MainActivity main = ProgramRun.startAsGuest();
            ProgramRun.click(main.getWindow().getDecorView(), "Search");
            SearchActivity search = ProgramRun.next(SearchActivity.class);
            ((EditText) search.findViewById(R.id.search_edit)).setText("kk-pk");
            ProgramRun.tap(search.findViewById(R.id.search_btn));
            // the first search asks whether to keep the search history
            ProgramRun.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), search.getString(R.string.kk_yes));
            ClearPKStateActivity tool = ProgramRun.next(ClearPKStateActivity.class);
            String first = ProgramRun.screen(tool.getWindow().getDecorView(), "pk-state");
            // Before any lookup there is no Clear button, so its words must be absent from the
            // screen.
            assertTrue("the tool reads its words", first.contains("[PK state]") && first.contains("[Look up]") && !first.contains("[Clear this state]"));

            ((EditText) tool.findViewById(R.id.kkid)).setText(String.valueOf(anchor.userId));
            ProgramRun.click(tool.getWindow().getDecorView(), "Look up");
            TextView key = tool.findViewById(R.id.stateKey);
            assertTrue("the room's running PK is found", ProgramRun.waitFor(() -> key.isShown()));
            // The key reads pk: followed by the PK's id, which ties the shown state to the PK
            // started above.
            assertEquals("pk:" + pk.pkId, key.getText().toString());
            String found = ProgramRun.screen(tool.getWindow().getDecorView(), "pk-state-found");
            assertTrue("against the rival", found.contains("[PK against Rhea]"));

            ProgramRun.click(tool.getWindow().getDecorView(), "Clear this state");
            assertTrue("clearing ends the PK", ProgramRun.waitFor(() -> pk.ended));
            // The success toast is awaited separately, after the PK is seen as ended on the
            // server.
            assertTrue(ProgramRun.waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast())));
            ProgramRun.click(tool.getWindow().getDecorView(), "Look up");
            // A fixed pause instead of waitFor, because the check is that views stay hidden, and a
            // poll would pass before the lookup had replied.
            ProgramRun.idle(500);
            assertTrue("a second look finds no state", !key.isShown() && !tool.findViewById(R.id.clearstate).isShown());
        } finally {
            server.stop();
        }
    }
}
