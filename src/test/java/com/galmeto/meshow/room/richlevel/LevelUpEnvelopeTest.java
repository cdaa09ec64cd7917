package com.galmeto.meshow.room.richlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.MoneyApi;
import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A viewer rises a rich level in a room; the room shows his level-up card, he types coins into
 * his red envelope and confirms: they are taken from his balance and the card shows the envelope's sum.
 * When its time is up, Sam (seated in the room) gets the coins and Vic's result dialog lists his share.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpEnvelopeTest {

    /** The shown level-up card pop, or null. */
    private static View cardPop() {
        // Only the latest popup window counts, and it is taken as the card only if it holds the
        // money input, so a popup shown later over the card makes this return null.
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().findViewById(R.id.money_input) != null ? p.getContentView() : null;
    }

    @Test
    public void aRisenViewerPutsCoinsIntoHisLevelUpEnvelope() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "ann", "Ann", "vic", "Vic", "Ann sings", 1);
            MoneyApi money = MoneyApi.of(server.store());
            // Worked numbers: 500 credited, less the 200 typed in, leaves the 300 checked after
            // confirming.
            money.credit(entry.viewer.userId, 500);
            Store.User sam = server.store().addUser("sam", RoomEntry.PASSWORD, "Sam");
            // Sam is added to the members directly, with no socket of his own, so he is a seated
            // member who can receive a share.
            entry.room.members.add(sam.userId); // already seated in the room
            entry.enter(1500);

            // The returned envelope is kept to read its stored sum and to share it later.
            PlaysApi.LevelUpEnvelope envelope = PlaysApi.of(server.store()).levelUp(entry.viewer.userId, entry.room.roomId, 5, 300);
            assertTrue("the room shows his level-up card", ProgramRun.waitFor(() -> cardPop() != null));
            View pop = cardPop();
            EditText input = pop.findViewById(R.id.money_input);
            ProgramRun.tap(input);
            // Each key goes in at the cursor, or at the end of the text when there is no
            // selection, as typing would.
            for (char key : "200".toCharArray()) input.getText().insert(input.getSelectionEnd() < 0 ? input.length() : input.getSelectionEnd(), String.valueOf(key));
            ProgramRun.screen(pop, "level-up-card");
            ProgramRun.tap(pop.findViewById(R.id.confirm_button));

            assertTrue("he is told the coins went in", ProgramRun.waitFor(() -> RuntimeEnvironment.getApplication()
                    .getString(R.string.increase_money_tip, "200").equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            assertEquals("the coins are taken from his balance", 300, money.balance(entry.viewer.userId));
            assertEquals(200, envelope.showMoney);
            // The card is looked up again on each poll, since the shown popup can change while
            // waiting.
            assertTrue("the card shows the envelope's sum", ProgramRun.waitFor(() -> {
                View card = cardPop();
                return card != null && ((TextView) card.findViewById(R.id.show_money_text)).getText().toString().contains("200");
            }));

            PlaysApi.of(server.store()).shareLevelUpEnvelope(envelope); // the time is up
            Dialog[] result = new Dialog[1];
            // The one-slot array carries the dialog the lambda found out of it, for the screenshot
            // below.
            assertTrue("his result lists Sam's share", ProgramRun.waitFor(() -> (result[0] = ShadowDialog.getLatestDialog()) instanceof LevelUpEvelopeResultDialog
                    && result[0].isShowing() && ProgramRun.find(result[0].getWindow().getDecorView(), "Sam", true) != null
                    && ProgramRun.find(result[0].getWindow().getDecorView(), "+200", true) != null));
            ProgramRun.screen(result[0].getWindow().getDecorView(), "level-up-result");
            assertEquals("Sam got the coins", 200, money.balance(sam.userId));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            server.stop();
        }
    }
}
