package com.galmeto.meshow.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import standin.server.FeedApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;

/**
 * The blind box. A viewer in a room (the default screen) opens the room's Welfare and its blind box, which
 * shows the prizes it holds and, behind Rules, its rules in words; a box tapped without gold shows the hint that says why and stores nothing; with the
 * gold of the room's watch task the box opens again with its shine over the box that it marks, and Open one takes one box's price off the gold the
 * pop shows, the stand-in stores the prize and the result dialog shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlindBoxTest {

    private static View latestPop() {
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    private static boolean boxShows(View pop, String gold) {
        TextView t = pop == null ? null : pop.findViewById(R.id.OO800〇0);
        return t != null && gold.contentEquals(t.getText());
    }

    /** Shown to the eye: shown, no alpha 0 on it or around it, wholly on its window. */
    private static boolean seen(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getAlpha() <= 0f) return false;
        }
        Rect r = new Rect();
        return v.isShown() && v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.height() > 0;
    }

    /** The shine shows its animation, and one box is hidden, the one whose centre is under the shine's centre. */
    private static boolean shineOverItsBox(View pop) {
        SVGAImageView shine = pop.findViewById(R.id.O8OOoo);
        if (!(shine.getDrawable() instanceof SVGADrawable) || !shine.isShown() || shine.isLayoutRequested()) return false;
        int[] at = new int[2];
        shine.getLocationInWindow(at);
        float x = at[0] + shine.getWidth() / 2f, y = at[1] + shine.getHeight() / 2f;
        int hidden = 0, under = 0;
        int[] boxes = {R.id.box1, R.id.box2, R.id.box3, R.id.box4, R.id.box5, R.id.box6, R.id.box7, R.id.box8, R.id.box9};
        for (int id : boxes) {
            View b = pop.findViewById(id);
            if (b.getVisibility() != View.INVISIBLE) continue;
            hidden++;
            b.getLocationInWindow(at);
            if (Math.abs(at[0] + b.getWidth() / 2f - x) <= 2 && Math.abs(at[1] + b.getHeight() / 2f - y) <= 2) under++;
        }
        return hidden == 1 && under == 1;
    }

    @Test
    public void aViewerDrawsABlindBoxInTheRoom() throws Exception {
        // frames come as the clock goes, as a screen's do: Robolectric's default runs a frame at once and moves the
        // clock 15 ms for it, so the pop's endless auto-scroll would run the clock on by two minutes within one tap
        ShadowChoreographer.setPaused(true);
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "amy", "Amy", "Gold night", 1);
            PlaysApi plays = PlaysApi.of(server.store());
            plays.blindBoxPool.add("Lucky Star");
            FeedApi feed = FeedApi.of(server.store());
            KKRoomActivity screen = entry.enter(0);
            ProgramRun.tap(entry.fragment().getView().findViewById(R.id.welfare_btn)); // the room's Welfare
            assertTrue("the welfare panel offers the blind box", ProgramRun.waitFor(() -> latestPop() != null
                    && ProgramRun.find(latestPop(), "Blind box", true) != null));
            View welfare = latestPop();
            ProgramRun.click(welfare, "Blind box");
            assertTrue("the blind box opens with the user's gold", ProgramRun.waitFor(() -> boxShows(latestPop(), "0")));
            ProgramRun.screen(latestPop(), "blind-box");
            // what the boxes hold: the prize pool's list, under the draws
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(latestPop(), "Lucky Star", true) != null));
            View prize = ProgramRun.find(latestPop(), "Lucky Star", true);
            ProgramRun.reveal(prize);
            assertTrue("the pool shows its prize", seen(prize));

            View boxes = latestPop();
            ProgramRun.click(boxes, "Rules");
            String rules = screen.getString(R.string.blind_box_rule_text);
            assertTrue("Rules shows the rules in words", ProgramRun.waitFor(() -> latestPop() != null
                    && ProgramRun.find(latestPop(), rules, true) != null && seen(ProgramRun.find(latestPop(), rules, true))));
            View rulesPage = latestPop();
            ProgramRun.screen(rulesPage, "blind-box-rules");
            ProgramRun.tap(rulesPage.findViewById(R.id.blind_box_rule_close));
            assertTrue("Close goes back to the boxes", ProgramRun.waitFor(() -> !rulesPage.isShown() && boxes.isShown()));

            ProgramRun.tap(boxes.findViewById(R.id.box7)); // a box, without gold
            long firstDraw = System.currentTimeMillis();
            String why = screen.getString(R.string.blind_box_money_short);
            assertTrue("the hint says why", ProgramRun.waitFor(() -> latestPop() != null && ProgramRun.find(latestPop(), why, true) != null));
            assertEquals("nothing is drawn", 0, plays.blindDraws.size());
            ProgramRun.click(latestPop(), "Confirm"); // closes the hint and the box

            ProgramRun.click(welfare, screen.getString(R.string.welfare_task_receive)); // the watch task's gold
            assertTrue(ProgramRun.waitFor(() -> feed.gold(entry.viewer.userId) == 20));
            ProgramRun.click(welfare, "Blind box");
            assertTrue("the box shows the gold", ProgramRun.waitFor(() -> boxShows(latestPop(), "20")));
            View box = latestPop();
            assertTrue("the shine lies over the box that it marks", ProgramRun.waitFor(() -> shineOverItsBox(box)));
            ProgramRun.screen(box, "blind-box-shine");
            // the pop ignores a draw within a second (of its clock, the wall clock) of the last one
            assertTrue(ProgramRun.waitFor(() -> System.currentTimeMillis() - firstDraw > 1000));
            ProgramRun.click(box, screen.getString(R.string.blind_box_open_one));
            assertTrue("the stand-in stores the draw", ProgramRun.waitFor(() -> plays.blindDraws.size() == 1));
            assertEquals("Lucky Star", plays.blindDraws.get(0).prizes.get(0));
            assertEquals("it takes one box's price in gold", 10, feed.gold(entry.viewer.userId));
            String single = screen.getString(R.string.blind_box_get_single_title);
            assertTrue("the result dialog shows", ProgramRun.waitFor(() -> latestPop() != null && ProgramRun.find(latestPop(), single) != null));
            View result = latestPop();
            assertTrue("the result shows the prize", ProgramRun.waitFor(() -> seen(ProgramRun.find(result, single))
                    && ProgramRun.find(result, "Lucky Star") != null && seen(ProgramRun.find(result, "Lucky Star"))));
            ProgramRun.screen(result, "blind-box-drawn");
            assertTrue("the box shows the gold less the price", ProgramRun.waitFor(() -> boxShows(box, "10")));
        } finally {
            server.stop();
        }
    }
}
