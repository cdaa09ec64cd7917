package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.galmeto.meshow.welfare.model.TaskAwardModel;
import com.galmeto.meshow.welfare.request.GetTaskAwardReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import standin.server.FeedApi;
import standin.server.StandInServer;

/**
 * Job 37: the gold tasks a viewer sees in a room: a tap on the bottom line's welfare entrance opens
 * the room's welfare panel (onBottomLineEnd -> WelfareManager -> RoomWelfarePop). Seated in a live room, the
 * viewer's watch task is finished and offers its gold, the follow task is not; claiming the watch
 * task (GetTaskAwardReq) pays the gold once, the row shows it claimed, a second claim is refused.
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
        View name = pop == null ? null : ProgramRun.find(pop.getContentView(), taskName);
        return name == null ? null : (View) name.getParent();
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
            ProgramRun.screen(latestPop().getContentView(), "37-room-gold-tasks");

            ProgramRun.clickListener(row("Watch a live room"), "Task button"); // a finger does not reach it yet: the task pop's rows run below its window
            assertTrue("the stand-in pays the gold", ProgramRun.waitFor(() -> feed.gold(entry.viewer.userId) == 20));
            assertEquals(Collections.singleton(301), feed.dailyTasksClaimed.get(entry.viewer.userId));
            String completed = entry.screen.getString(R.string.welfare_task_completed);
            assertTrue("the row shows it claimed", ProgramRun.waitFor(() -> completed.equals(status("Watch a live room"))));
            View gold = latestPop().getContentView().findViewById(R.id.welfare_gold_coin);
            assertTrue("with the new gold", ProgramRun.waitFor(() -> "20".contentEquals(((android.widget.TextView) gold).getText())));
            ProgramRun.screen(latestPop().getContentView(), "37-room-gold-task-claimed");

            ObjectValueParser<?>[] again = new ObjectValueParser<?>[1];
            HttpTaskManager.getInstance().sendRequest(new GetTaskAwardReq(entry.screen, 301,
                    (ObjectValueParser<TaskAwardModel> p) -> again[0] = p));
            assertTrue(ProgramRun.waitFor(() -> again[0] != null));
            assertFalse("a second claim is refused", again[0].isSuccess());
            assertEquals(20, feed.gold(entry.viewer.userId));
        } finally {
            server.stop();
        }
    }
}
