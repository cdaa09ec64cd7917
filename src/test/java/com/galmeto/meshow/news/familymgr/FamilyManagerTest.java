/*
 * Drives the family-approval flow end to end against a local test server. The server's store is
 * seeded with three users and a family owned by the first, and the app starts logged in as that
 * owner. The other two users then apply over plain HTTP, using tokens issued by the same store.
 * From there the screens are driven only through ProgramRun's click, find and next helpers.
 * Outcomes are read straight from the family object's states and refuseReasons maps, which the
 * server updates as it handles each request, and the server is stopped whatever the result.
 */
package com.galmeto.meshow.news.familymgr;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.find;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galmeto.meshow.R;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Two anchors apply to Amy's family from their own apps; Amy gets the notice in her chats
 * (Messages tab), opens the family manager from it, approves Bob and refuses Carl with a reason
 * (a blank reason cannot be sent).
 * The stand-in keeps both decisions, and the list is empty afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyManagerTest {

    @Test
    public void theManagerApprovesOneApplicantAndRefusesAnother() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User amy = store.addUser("amy", "secret", "Amy");
            Store.User bob = store.addUser("bob", "secret", "Bob");
            Store.User carl = store.addUser("carl", "secret", "Carl");
            ProfileApi.Family family = ProfileApi.of(store).addFamily("Night Singers", amy.userId);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            // The applications are sent only once the chat client reports a logged-in user,
            // because the application notice is later looked for among the chats.
            assertTrue(waitFor(() -> V2TIMManager.getInstance().getLoginUser() != null));
            applyFromOwnApp(server, bob, family);
            applyFromOwnApp(server, carl, family);

            View root = main.getWindow().getDecorView();
            click(root, main.getString(R.string.kk_navigation_tab_news));
            ProgramRun.idle(500);
            androidx.recyclerview.widget.RecyclerView chats = root.findViewById(R.id.recycler_view);
            String application = "Bob applies to join Night Singers";
            assertTrue("Bob's application is in the chats", waitFor(() -> {
                // When the notice row is not yet in view, the chat list is swiped during that
                // check, so a later check can find it further down.
                if (find(root, application, true) == null) ProgramRun.swipe(chats, -1); // the chats are below the notice rows
                return find(root, application, true) != null;
            }));
            screen(root, "chats");
            click(root, application);
            // next returns the activity the click started; the clicks after this must use that
            // activity's own window, not the main one.
            MeshowIMDetailActivity chat = next(MeshowIMDetailActivity.class);
            assertTrue("the family notice is shown", waitFor(() -> chat.findViewById(R.id.layout_family) != null));
            click(chat.getWindow().getDecorView(), "Bob applies to join Night Singers");
            FamilyManagerActivity mgr = next(FamilyManagerActivity.class);
            View list = mgr.getWindow().getDecorView();
            // The expected row texts are built from the same format resource the manager's list
            // uses, so they match whatever that format adds around each name.
            String bobRow = mgr.getString(R.string.kk_family_mgr_name_item, "Bob"), carlRow = mgr.getString(R.string.kk_family_mgr_name_item, "Carl");
            assertTrue("both applicants are listed", waitFor(() -> find(list, bobRow) != null && find(list, carlRow) != null));
            screen(list, "family-manager");

            // row climbs from the name to its list row, so Accept is clicked in that applicant's
            // row and not in the other one.
            click(row(list, bobRow), "Accept");
            // Accepting asks for confirmation in a dialog; OK is pressed in the most recently
            // shown one.
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mgr.getString(R.string.kk_ok));
            // The accepted applicant's state on the server is expected to move from 1, set when
            // the application arrived, to 3.
            assertTrue("Bob is a member", waitFor(() -> Integer.valueOf(3).equals(family.states.get(bob.userId))));
            assertTrue("Bob's row is gone", waitFor(() -> find(list, bobRow) == null));

            click(row(list, carlRow), "Refuse");
            Dialog pop = ShadowDialog.getLatestDialog();
            ((EditText) pop.findViewById(R.id.kk_family_mgr_edit)).setText("   ");
            // Three spaces leave the submit button disabled, so text made only of whitespace
            // counts as no reason.
            assertFalse("a blank reason cannot be sent", pop.findViewById(R.id.kk_family_mgr_edit_submit_btn).isEnabled());
            ((EditText) pop.findViewById(R.id.kk_family_mgr_edit)).setText("Not this season");
            click(pop.getWindow().getDecorView(), "Send");
            // Refusal is expected to set the state to 2 and to keep the typed reason exactly as
            // entered.
            assertTrue("Carl is refused", waitFor(() -> Integer.valueOf(2).equals(family.states.get(carl.userId))));
            assertEquals("Not this season", family.refuseReasons.get(carl.userId));
            // With both rows handled, the manager's empty layout must become visible.
            assertTrue("no applicant is left", waitFor(() -> mgr.findViewById(R.id.kk_data_none_layout).getVisibility() == View.VISIBLE));
        } finally {
            // Stopped in finally, so a failed assertion still shuts the server down.
            server.stop();
        }
    }

    /** The list row (a direct child of the list) that shows the text. */
    private static View row(View list, String text) {
        View v = find(list, text);
        while (!(v.getParent() instanceof android.widget.ListView)) v = (View) v.getParent();
        return v;
    }

    /** The applicant's own app asks to join the family. */
    private static void applyFromOwnApp(StandInServer server, Store.User u, ProfileApi.Family family) throws Exception {
        String token = server.store().issueToken(u);
        // The parameter JSON carries the applicant's own id and token, so the server takes the
        // request as coming from that user rather than from the logged-in owner.
        String p = "{\"FuncTag\":10008005,\"userId\":" + u.userId + ",\"token\":\"" + token + "\",\"familyId\":" + family.familyId + "}";
        try (InputStream in = new URL("http://127.0.0.1:" + server.httpPort() + "/meShow/entrance?parameter=" + URLEncoder.encode(p, "UTF-8")).openStream()) {
            // The whole answer is read, so the request has finished before the state check below.
            in.readAllBytes();
        }
        // Each application must leave its applicant in state 1 before the next step starts.
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(family.states.get(u.userId))));
    }
}
