/*
 * Sets up a gift marked as a big event gift (extend type 8), one operator entry of words and the
 * viewer's right to his own words, then enters the room. It picks the gift, follows the pop's
 * own-words slot into RoomBigEventSet, types words and sends them. It checks both the toast and
 * RoomApi.bigEventWords for the words under review, and these steps must run in this order.
 */
package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.RoomBigEventSet;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlaysApi;
import standin.server.RoomApi;
import standin.server.StandInServer;

/**
 * A viewer the operators allow to set his own big event words picks the big event gift in a room:
 * its pop lists the operators' words and his own slot; from the slot he goes to the setting, types his words
 * and sends them for review.
 */
@RunWith(RobolectricTestRunner.class)
public class BigEventWordsTest {

    /** The shown big event words pop, or null. */
    private static View wordsPop() {
        // The pop is recognised as the latest popup that is showing and holds both a recycler_view
        // and a background_layout; anything else yields null, so the polling in the test retries.
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().findViewById(R.id.recycler_view) != null
                && p.getContentView().findViewById(R.id.background_layout) != null ? p.getContentView() : null;
    }

    @Test
    public void aViewerSendsHisBigEventWordsForReview() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "ann", "Ann", "vic", "Vic", "Ann sings", 1);
            RoomApi rooms = RoomApi.of(server.store());
            rooms.addGift(1, "Hot", 1001, "Big day", 100);
            // Extend type 8 is set on the same id 1001 that was added to the catalogue, which
            // makes "Big day" the big event gift.
            PlaysApi.of(server.store()).setGiftExtendType(1001, 8); // a big event gift (Gift.isBigEventGift)
            rooms.offeredBigEventWords.add("Happy birthday");
            rooms.bigEventRights.add(entry.viewer.userId);
            entry.enter(1500);

            GiftPanelSteps.pickGift(entry.fragment(), "Big day");
            assertTrue("the pop lists the operators' words", ProgramRun.waitFor(() -> wordsPop() != null && ProgramRun.find(wordsPop(), "Happy birthday", true) != null));
            View pop = wordsPop();
            ProgramRun.screen(pop, "big-event-words");
            // The empty own slot is found by the text of its hint resource, read through the pop's
            // own context.
            ProgramRun.click(pop, pop.getContext().getString(R.string.big_event_custom_content_hint)); // his own, empty slot

            RoomBigEventSet set = ProgramRun.next(RoomBigEventSet.class);
            View root = set.getWindow().getDecorView();
            TextView times = root.findViewById(R.id.times_tv);
            // A non-empty times text is taken as the setting having loaded its data before typing
            // starts.
            assertTrue("the setting shows his sends left", ProgramRun.waitFor(() -> times.getText().length() > 0));
            EditText field = root.findViewById(R.id.big_event_content_et);
            ProgramRun.tap(field);
            // Each character is inserted at the cursor; a negative selection end (no cursor) falls
            // back to the text's length, so the characters append in order.
            for (char key : "Best day ever".toCharArray()) field.getText().insert(field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd(), String.valueOf(key));
            ProgramRun.tap(root.findViewById(R.id.set_tv));

            assertTrue("he is told the words went for review", ProgramRun.waitFor(() -> set.getString(R.string.kk_submitted_for_review)
                    .equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            // The server keeps the submitted words in checkContent under the viewer's id.
            assertEquals("Best day ever", rooms.bigEventWords.get(entry.viewer.userId).checkContent);
            // Under review means state_tv is shown and the content text shows exactly the typed
            // words.
            assertTrue("the setting shows them under review", ProgramRun.waitFor(() -> root.findViewById(R.id.state_tv).isShown()
                    && "Best day ever".contentEquals(((TextView) root.findViewById(R.id.big_event_content_tv)).getText())));
            ProgramRun.screen(root, "big-event-set");
        } finally {
            server.stop();
        }
    }
}
