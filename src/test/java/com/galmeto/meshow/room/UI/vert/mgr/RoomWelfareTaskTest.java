package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.FeedApi;
import standin.server.StandInServer;

/**
 * The gold tasks a viewer sees in a room: a tap on the bottom line's welfare entrance opens
 * the room's welfare panel (onBottomLineEnd -> WelfareManager -> RoomWelfarePop). Seated in a live room, the
 * viewer's watch task is finished and offers its gold, the follow task is not; claiming the watch
 * task (GetTaskAwardReq) pays the gold once, the row shows it claimed, a second tap claims nothing.
 * The panel's Gold lottery opens the lucky draw pan, which offers the viewer, who has not
 * recharged, the recharge (IsChargeLotteryDrawReq).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomWelfareTaskTest {

    private static PopupWindow latestPop() {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The row (welfare_normal_task_item) of the task with the given name, or null. */
    private static View row(String taskName) {
        PopupWindow pop = latestPop();
        View row = pop == null ? null : ProgramRun.find(pop.getContentView(), taskName);
        while (row != null && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static String status(String taskName) {
        View row = row(taskName);
        return row == null ? null : ((android.widget.TextView) row.findViewById(R.id.task_status)).getText().toString();
    }

    @Test
    public void aViewerClaimsAFinishedGoldTaskOnce() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "vic", "Vic", "Gold night", 1);
            FeedApi feed = FeedApi.of(server.store());
            entry.enter(0);
            // the bottom line's welfare entrance opens the room's welfare panel
            com.galmeto.kkcommon.room.BaseKKFragment<?, ?> room = entry.fragment();
            View welfare = room.getView().findViewById(R.id.welfare_btn);
            assertEquals("the bottom line offers the welfare entrance", View.VISIBLE, welfare.getVisibility());
            ProgramRun.tap(welfare);

            String receive = entry.screen.getString(R.string.welfare_task_receive);
            assertTrue("the watch task offers its gold", ProgramRun.waitFor(() -> receive.equals(status("Watch a live room"))));
            assertEquals("the follow task is not finished", entry.screen.getString(R.string.welfare_task_closed), status("Follow an anchor"));
            ProgramRun.screen(latestPop().getContentView(), "room-gold-tasks");

            ProgramRun.click(row("Watch a live room"), receive);
            assertTrue("the stand-in pays the gold", ProgramRun.waitFor(() -> feed.gold(entry.viewer.userId) == 20));
            assertEquals(Collections.singleton(301), feed.dailyTasksClaimed.get(entry.viewer.userId));
            String completed = entry.screen.getString(R.string.welfare_task_completed);
            assertTrue("the row shows it claimed", ProgramRun.waitFor(() -> completed.equals(status("Watch a live room"))));
            View gold = latestPop().getContentView().findViewById(R.id.welfare_gold_coin);
            assertTrue("with the new gold", ProgramRun.waitFor(() -> "20".contentEquals(((android.widget.TextView) gold).getText())));
            ProgramRun.screen(latestPop().getContentView(), "room-gold-task-claimed");

            ProgramRun.click(row("Watch a live room"), completed);
            ProgramRun.idle(1500);
            assertNotEquals("a second tap sends no claim (the stand-in would refuse it)", "the award is claimed already", ShadowToast.getTextOfLatestToast());
            assertEquals(20, feed.gold(entry.viewer.userId));

            // the panel's Gold lottery opens the lucky draw pan; the viewer has not recharged, so it offers the recharge
            ProgramRun.click(latestPop().getContentView(), entry.screen.getString(R.string.welfare_roll));
            String recharge = entry.screen.getString(R.string.lottery_go_recharge);
            assertTrue("the pan offers the recharge", ProgramRun.waitFor(() -> latestPop() != null
                    && ProgramRun.find(latestPop().getContentView(), recharge, true) != null));
            String seen = ProgramRun.screen(latestPop().getContentView(), "lucky-draw-pan");
            assertFalse("the pan shows no generated names: " + seen, seen.contains("Outer view") || seen.contains("Rule button") || seen.contains("Scroll text"));
        } finally {
            server.stop();
        }
    }
}
