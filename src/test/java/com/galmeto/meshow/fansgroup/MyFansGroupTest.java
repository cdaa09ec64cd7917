/*
 * Drives the anchor's own fan group screens against a local server from ProgramRun: the store is
 * seeded with Mia, her room and two fan club members, then the test logs in as her and walks the
 * member tab, her nameplate pop and the manage page's name editor. Each step is checked either on
 * screen or against the store through ProfileApi. The server must be started before any seeding
 * and is stopped in the finally block whatever the outcome.
 */
package com.galmeto.meshow.fansgroup;

import static com.galmeto.meshow.main.ProgramRun.click;
import static com.galmeto.meshow.main.ProgramRun.find;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.FansGroupManageActivity;
import com.galmeto.meshow.main.more.FansGroupNameActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * An anchor opens her fan group (as her anchor page does), sees its members and names the
 * group through the manage page; the stand-in keeps the new name.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFansGroupTest {

    @Test
    public void theAnchorSeesHerMembersAndNamesHerFanGroup() throws Exception {
        // Starting the server first gives the store that every later seeding call writes into.
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User mia = store.addUser("mia", "secret", "Mia");
            store.addRoom(mia.userId, "Mia's stage", 1);
            ProfileApi profiles = ProfileApi.of(store);
            // The third argument is the member's intimacy, as the fan task test's 40 shows up
            // there as "40/100"; here Bob has 120 and Carl 80.
            profiles.joinFanClub(mia.userId, store.addUser("bob", "secret", "Bob").userId, 120);
            profiles.joinFanClub(mia.userId, store.addUser("carl", "secret", "Carl").userId, 80);
            MainActivity main = ProgramRun.startAs(server, "mia", "secret");

            // The screen is opened directly from the main activity rather than by tapping through
            // her anchor page.
            main.startActivity(new Intent(main, MyFansGroupActivity.class)); // as IamActorActivity's fan group row opens it
            MyFansGroupActivity group = next(MyFansGroupActivity.class);
            View root = group.getWindow().getDecorView();
            click(root, group.getString(R.string.strMemberTab));
            // Which member is laid out first is not fixed, so either name satisfies the wait.
            assertTrue("the first member is listed", waitFor(() -> find(root, "Bob") != null || find(root, "Carl") != null));
            // Which names were already found is kept, so the later check still accepts a name that
            // the swipe scrolls out of view.
            boolean bob = find(root, "Bob") != null, carl = find(root, "Carl") != null;
            View list = find(root, bob ? "Bob" : "Carl");
            while (!(list instanceof RecyclerView)) list = (View) list.getParent();
            ProgramRun.swipe(list, -1); // the rows show their pictures: the second member may sit below the list's first screen
            // Each name counts if it was seen before the swipe or is found after it.
            assertTrue("both members are listed", (bob || find(root, "Bob") != null) && (carl || find(root, "Carl") != null));
            screen(root, "fan-group-members");

            // A RoomPopStack is built on this activity's decor view so the nameplate pop can be
            // shown and inspected here.
            com.galmeto.kkcommon.pop.newpop.RoomPopStack stack = new com.galmeto.kkcommon.pop.newpop.RoomPopStack(root);
            stack.show(new MyFansNameplatePop(group, stack)).showAtGravity(android.view.Gravity.BOTTOM); // her nameplate pop shows
            click(stack.getCurrentWindow().getContentView(), "Wear room option");
            assertTrue("its room option offers her clubs", waitFor(() -> stack.getCurrentPopable() instanceof FansNameplateSelectPop));
            // Closing both pops lets the following clicks reach the activity's own window.
            stack.dismissAll();

            ProgramRun.click(group.getWindow().getDecorView(), "Manage");
            FansGroupManageActivity manage = next(FansGroupManageActivity.class);
            ProgramRun.click(manage.getWindow().getDecorView(), "Fan club name");
            FansGroupNameActivity name = next(FansGroupNameActivity.class);
            ((EditInputLayout) name.findViewById(R.id.name_edit)).getEditext().setText("Owl");
            ProgramRun.click(name.getWindow().getDecorView(), "Save");
            // Polls the store until the save request has reached the server and set the club's
            // name.
            assertTrue("the stand-in keeps the name", waitFor(() -> "Owl".equals(profiles.fanClub(mia.userId).name)));
            assertTrue("the manage page shows it", waitFor(() -> find(manage.getWindow().getDecorView(), "Owl") != null));
        } finally {
            server.stop();
        }
    }
}
