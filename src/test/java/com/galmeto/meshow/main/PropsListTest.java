/*
 * Checks wearing and removing props from a user's own props list and the failure path on another
 * user's list. Props are given to alice through ProfileApi before she logs in, and their inUse
 * fields on the server side are polled after each tap in the UI. Rows are looked up again on every
 * poll because the grid may rebuild its items after each change. The follow list leads to Bob's
 * page, and the server is stopped before his props list opens, so that list can only show its
 * error. The same server is stopped again in finally whether or not the test passes.
 */
package com.galmeto.meshow.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkaudio.R;
import com.galmeto.meshow.main.myfollow.FansOrFollows;
import com.galmeto.meshow.main.mynamecard.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * From the Me tab a user opens its own page, then its props list: it wears the car it
 * owns, one of its lucky ids and its chat bubble there; the stand-in keeps them, and the list opened
 * again shows the car and the lucky id worn; there it takes the lucky id off (the stand-in keeps that too).
 * The props list of a user it follows, opened from that user's page once the stand-in is
 * down, tells that it failed and stops loading.
 */
@RunWith(RobolectricTestRunner.class)
public class PropsListTest {

    @Test
    public void aUserWearsACarAndALuckyIdFromItsPropsList() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User alice = server.store().addUser("alice", "secret", "Alice");
            Store.User bob = server.store().addUser("bob", "secret", "Bob the singer");
            // Adding Bob's id to alice's follows puts Bob in her follow list for the second half
            // of the test.
            alice.follows.add(bob.userId);
            ProfileApi profiles = ProfileApi.of(server.store());
            // The returned prop objects belong to the server's store, so the waits below can read
            // inUse on them directly.
            ProfileApi.Prop car = profiles.giveProp(alice.userId, "car", 31, "Rover");
            ProfileApi.LuckyId lucky = profiles.giveLuckyId(alice.userId, 888888, 1);
            ProfileApi.Prop bubble = profiles.giveProp(alice.userId, "bubble", 41, "Stars");
            // Logs in as alice and returns the main activity the Me tab is opened from.
            MainActivity main = ProgramRun.startAs(server, "alice", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(1000);
            ProgramRun.tap(main.findViewById(R.id.tv_edit));
            ProfileActivity page = ProgramRun.next(ProfileActivity.class);
            // The props entry appears only after the page has loaded, so the check is for both
            // presence and visibility.
            assertTrue(ProgramRun.waitFor(() -> page.findViewById(R.id.ll_props) != null && page.findViewById(R.id.ll_props).isShown()));
            ProgramRun.tap(page.findViewById(R.id.ll_props));
            PropsListActivity list = ProgramRun.next(PropsListActivity.class);
            View root = list.getWindow().getDecorView();
            // Shot taken only once all three rows are laid out.
            assertTrue(ProgramRun.waitFor(() -> row(list, "Rover") != null && row(list, "888888") != null && row(list, "Stars") != null));
            ProgramRun.screen(root, "props-list");

            // Searching inside the car's row alone means the tap reaches that row's use button and
            // not another row's.
            ProgramRun.click(row(list, "Rover"), list.getString(R.string.kk_prop_item_dialog_use));
            assertTrue("the stand-in keeps the car worn", ProgramRun.waitFor(() -> car.inUse));
            // The worn car's row shows the kk_car_in text in place of its use button.
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(row(list, "Rover"), list.getString(R.string.kk_car_in), true) != null));
            ProgramRun.click(row(list, "888888"), list.getString(R.string.kk_prop_item_dialog_use));
            assertTrue("the stand-in keeps the lucky id worn", ProgramRun.waitFor(() -> lucky.inUse));
            assertTrue("the row shows it worn", ProgramRun.waitFor(() -> row(list, "888888") != null
                    && ProgramRun.find(row(list, "888888"), list.getString(R.string.kk_props_default_id), true) != null));
            // A bubble is put on with the kk_prop_wear text rather than the use text the car and
            // lucky id take.
            ProgramRun.click(row(list, "Stars"), list.getString(R.string.kk_prop_wear));
            assertTrue("the stand-in keeps the bubble on", ProgramRun.waitFor(() -> bubble.inUse));

            ProgramRun.back(list);
            // Opening the list again gives a new activity, so what it shows comes from the
            // server's state and not from the earlier screen.
            ProgramRun.tap(page.findViewById(R.id.ll_props));
            PropsListActivity again = ProgramRun.next(PropsListActivity.class);
            assertTrue("the next list shows both worn", ProgramRun.waitFor(() -> row(again, "Rover") != null && row(again, "888888") != null
                    && ProgramRun.find(row(again, "Rover"), again.getString(R.string.kk_car_in), true) != null
                    && ProgramRun.find(row(again, "888888"), again.getString(R.string.kk_props_default_id), true) != null));

            // A worn lucky id's row shows kk_props_default_id, and tapping that text takes the id
            // off.
            ProgramRun.click(row(again, "888888"), again.getString(R.string.kk_props_default_id));
            assertTrue("the stand-in keeps the lucky id taken off", ProgramRun.waitFor(() -> !lucky.inUse));
            assertTrue("the row offers it again", ProgramRun.waitFor(() -> row(again, "888888") != null
                    && ProgramRun.find(row(again, "888888"), again.getString(R.string.kk_prop_item_dialog_use), true) != null));

            // back on the Me tab, Bob's page from the follow list, and his props list once the stand-in is down.
            ProgramRun.back(again);
            // Closing her page leaves the main activity on the Me tab, where the follows entry is.
            ProgramRun.back(page);
            ProgramRun.tap(main.findViewById(R.id.me_followsview));
            FansOrFollows follows = ProgramRun.next(FansOrFollows.class);
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(follows.getWindow().getDecorView(), "Bob the singer") != null));
            View bobRow = ProgramRun.find(follows.getWindow().getDecorView(), "Bob the singer");
            while (!(bobRow.getParent() instanceof ListView)) bobRow = (View) bobRow.getParent();
            ProgramRun.tap(bobRow);
            ProfileActivity bobPage = ProgramRun.next(ProfileActivity.class);
            assertTrue("Bob's page shows", ProgramRun.waitFor(() -> ProgramRun.find(bobPage.getWindow().getDecorView(),
                    bobPage.getString(R.string.eh_profile_followed)) != null && bobPage.findViewById(R.id.ll_props).isShown()));
            server.stop(); // the list's three requests fail
            // The page itself was loaded while the server ran; only the props list opens after it
            // has stopped.
            ProgramRun.tap(bobPage.findViewById(R.id.ll_props));
            PropsListActivity his = ProgramRun.next(PropsListActivity.class);
            TextView error = his.findViewById(R.id.error_info);
            assertTrue("his list tells that it failed", ProgramRun.waitFor(() -> error.isShown()
                    && his.getString(R.string.kk_get_prop_failed).equals(error.getText().toString())));
            // Checked once, right after the error text shows, that the progress view is no longer
            // shown.
            assertFalse("and stops loading", his.findViewById(R.id.progress).isShown());
        } finally {
            server.stop();
        }
    }

    /** The props grid's item that shows the text, or null. */
    private static View row(PropsListActivity list, String text) {
        // Only the items the GridView holds as children are searched, so a row that is not laid
        // out gives null.
        GridView grid = list.findViewById(R.id.props_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            // The first item holding the text is returned, so texts shared by two rows would match
            // the upper one.
            if (ProgramRun.find(item, text, true) != null) return item;
        }
        return null;
    }
}
