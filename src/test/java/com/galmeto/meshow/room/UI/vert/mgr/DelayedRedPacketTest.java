package com.galmeto.meshow.room.UI.vert.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A delayed red packet sent into a room (10041011) shows its countdown in the room; the
 * viewer opens the room's list of such packets, joins this one, and when it opens the stand-in draws
 * it and the pop shows what the viewer won, paid into their coins.
 */
@RunWith(RobolectricTestRunner.class)
public class DelayedRedPacketTest {

    /** A shown view with this id in any window of the screen (not of an Activity that finished: a room left keeps its window here), or null. */
    public static View shown(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            View content = root == null ? null : root.findViewById(android.R.id.content);
            Context c = content != null ? content.getContext() : root == null ? null : root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity && ((Activity) c).isFinishing()) continue;
            View v = root == null ? null : root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /**
     * Runs the main looper's clock (the program's countdowns) along with real time (the stand-in's
     * clock), neither ahead of it nor behind it on a loaded machine, until the condition holds.
     */
    public static boolean inRealTime(BooleanSupplier condition, long millis) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (long ran = 0, real = 0; real < millis; real = System.currentTimeMillis() - start) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(real - ran));
            ran = real;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Once the stand-in has opened the packet, runs the program's clock ahead to its own open (its wait ring) until the condition holds. */
    public static boolean ahead(BooleanSupplier condition) throws InterruptedException {
        for (int second = 0; second < 120 && !condition.getAsBoolean(); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        return ProgramRun.waitFor(condition);
    }

    @Test
    public void aViewerJoinsADelayedRedPacketAndWinsItWhenItOpens() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "ann", "Ann", "vic", "Vic", "Ann sings", 1);
            Store.User sam = server.store().addUser("sam", "pw", "Sam");
            MoneyApi money = MoneyApi.of(server.store());
            money.credit(sam.userId, 5000);
            PlaysApi plays = PlaysApi.of(server.store());
            entry.enter(1500);
            long before = money.balance(entry.viewer.userId);

            // Opens in 30 s of real time (the stand-in's clock): time enough for a loaded machine to reach the join.
            plays.sendDelayedRedPacket(sam.userId, entry.room.roomId, 3000, 2, 1, 30_000);
            PlaysApi.DelayedRedPacket packet = plays.delayedRedPackets.get(0);
            assertTrue("the room shows the packet's countdown", inRealTime(() -> {
                TextView t = (TextView) shown(R.id.delay_time_text);
                return t != null && t.getText().toString().matches("0:[12]\\d");
            }, 15_000));
            View countdown = shown(R.id.delay_time_text);
            ProgramRun.screen(countdown.getRootView(), "delayed-countdown");
            ProgramRun.tap(countdown);

            assertTrue("the room's delayed packets are listed", ProgramRun.waitFor(() -> shown(R.id.action_button) != null));
            View row = (View) shown(R.id.action_button).getParent();
            ProgramRun.screen(row, "delayed-list");
            assertTrue("with the sender", ProgramRun.find(row, "Sam") != null);
            ProgramRun.click(row, "Open");

            assertTrue("the packet's pop shows it to join", ProgramRun.waitFor(() -> shown(R.id.bonus_join_btn) != null));
            assertEquals(Util.formatNumberWithCommas(3000), ((TextView) shown(R.id.bonus_amount)).getText().toString());
            ProgramRun.click(shown(R.id.bonus_amount).getRootView(), "Join");
            assertTrue("the join is stored", ProgramRun.waitFor(() -> packet.joined.contains(entry.viewer.userId)));
            assertTrue("the pop waits for the open", ProgramRun.waitFor(() -> shown(R.id.bonus_waiting_time) != null));

            assertTrue("the stand-in opens the packet", inRealTime(() -> System.currentTimeMillis() > packet.openTime, 40_000));
            assertTrue("then the pop shows the viewer's win", ahead(() -> {
                View win = shown(R.id.bonus_win_amount);
                return win != null && ((TextView) win).getText().toString().equals(Util.formatNumberWithCommas(3000));
            }));
            ProgramRun.screen(shown(R.id.bonus_win_amount).getRootView(), "delayed-result");
            assertTrue("the pop's close shows its word", ProgramRun.find(shown(R.id.bonus_win_amount).getRootView(), "Close", true) != null);
            assertEquals("the one joiner takes the whole packet", before + 3000, money.balance(entry.viewer.userId));
            assertEquals(2000, money.balance(sam.userId));
            assertTrue("the room's countdown is gone", ProgramRun.waitFor(() -> shown(R.id.delay_time_text) == null));
        } finally {
            server.stop();
        }
    }
}
