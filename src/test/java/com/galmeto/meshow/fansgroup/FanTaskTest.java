package com.galmeto.meshow.fansgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.fansgroup.widget.ActorFansGroupTaskProgress;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.RoomApi;
import standin.server.StandInServer;

/**
 * A member of the anchor's fan club opens the fan club from the anchor's name card in the
 * room; its task page lists today's tasks (GetFansTaskInfoReq): signing in and sending a gift. She
 * signs in (CompleteFanTaskReq): the stand-in adds the sign-in's intimacy, the pop shows her intimacy
 * risen, the sign-in done (no longer tappable) and one task unit of the day on the progress; the gift
 * task stays open. Its month rank row shows the club's place, and opens the month's rank of fan clubs listing it. Then she quits the fan club from the pop's menu (QuitFansClub): the stand-in takes her out.
 */
@RunWith(RobolectricTestRunner.class)
public class FanTaskTest {

    @Test
    public void aMemberSignsInAndHerIntimacyRises() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            long sam = entry.viewer.userId, anchor = entry.anchor.userId;
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            ProfileApi profiles = ProfileApi.of(server.store());
            profiles.fanClub(anchor).name = "Owl";
            profiles.joinFanClub(anchor, sam, 40);
            KKRoomActivity screen = entry.enter(1000);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment fragment = entry.fragment();

            ProgramRun.tap(fragment.getView().findViewById(R.id.room_info_id)); // the top line's id line opens the anchor's name card
            assertTrue(ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof RoomMemMenuPop));
            ProgramRun.click(fragment.popStack.getCurrentWindow().getContentView(), "Fan club"); // its fan club entry
            assertTrue("the fan club opens", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof ActorFansGroupPop));
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            assertTrue("today's two tasks are listed", ProgramRun.waitFor(() -> pop.findViewById(R.id.task_container) != null
                    && ((ViewGroup) pop.findViewById(R.id.task_container)).getChildCount() == 2));
            ViewGroup tasks = pop.findViewById(R.id.task_container); // the task page, the pager's first
            TextView intimacy = pop.findViewById(R.id.intimacy_text);
            assertEquals("40/100", intimacy.getText().toString());
            View signIn = tasks.getChildAt(0), gift = tasks.getChildAt(1);
            assertEquals(screen.getString(R.string.fans_task_name_progress, "Sign in", 0, 1), text(signIn, R.id.task_name));
            assertEquals(screen.getString(R.string.fans_task_name_progress, "Send a gift", 0, 1), text(gift, R.id.task_name));
            String seen = ProgramRun.screen(pop, "fan-tasks");
            assertFalse("the pop shows no generated names: " + seen, seen.contains("Member layout") || seen.contains("Month rank layout") || seen.contains("Second tab btn") || seen.contains("Fans task title"));

            ProgramRun.click(signIn, "Sign in");
            assertTrue("the sign-in's intimacy is stored", ProgramRun.waitFor(() -> profiles.fanClub(anchor).intimacy.get(sam) == 50L));
            assertTrue("the pop shows it", ProgramRun.waitFor(() -> "50/100".contentEquals(intimacy.getText())));
            assertTrue("the sign-in shows done", ProgramRun.waitFor(() -> tasks.getChildCount() == 2
                    && screen.getString(R.string.fans_task_completed).equals(text(tasks.getChildAt(0), R.id.task_action))));
            assertFalse("and cannot be tapped again", tasks.getChildAt(0).findViewById(R.id.task_action).isEnabled());
            assertEquals("the gift task is still open", "Send", text(tasks.getChildAt(1), R.id.task_action));
            assertEquals("one task unit of the day", 1, ((ActorFansGroupTaskProgress) pop.findViewById(R.id.task_progress)).getFinishedNum());
            ProgramRun.screen(pop, "fan-tasks-signed-in");

            // the month rank row shows her club's place; a tap opens the month's rank of fan clubs, which lists it
            assertTrue(ProgramRun.waitFor(() -> "1".contentEquals(((TextView) pop.findViewById(R.id.rank_text)).getText())));
            ProgramRun.tap(pop.findViewById(R.id.month_rank_layout));
            assertTrue(ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof FansGroupMonthPop));
            View month = fragment.popStack.getCurrentWindow().getContentView();
            assertTrue("her club is ranked first", ProgramRun.waitFor(() -> ProgramRun.find(month, "Anchor", true) != null
                    && ProgramRun.find(month, screen.getString(R.string.rank_first_text), true) != null));
            ProgramRun.screen(month, "fan-month-rank");
            ProgramRun.tap(month.findViewById(R.id.oo)); // its close
            assertTrue(ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof ActorFansGroupPop));

            ProgramRun.tap(pop.findViewById(R.id.more_btn)); // the member's menu: quit the fan club
            assertTrue(ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof ActorFansGroupMorePop));
            ProgramRun.tap(fragment.popStack.getCurrentWindow().getContentView().findViewById(R.id.more_item_second));
            String quit = screen.getString(R.string.fans_group_quit);
            assertTrue("the quit is asked", ProgramRun.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && ProgramRun.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), quit) != null));
            ProgramRun.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), quit);
            assertTrue("the stand-in takes her out", ProgramRun.waitFor(() -> !profiles.fanClub(anchor).intimacy.containsKey(sam)));
            assertTrue("the app says so", ProgramRun.waitFor(() -> screen.getString(R.string.quit_fans_group_success)
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        } finally {
            server.stop();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
