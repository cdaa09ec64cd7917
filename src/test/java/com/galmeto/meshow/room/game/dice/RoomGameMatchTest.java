package com.galmeto.meshow.room.game.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The room's quiz match waits for players (game 113, state 1). The viewer taps the open seat on
 * the anchor's side (10040011) and holds it (own-seat mark), taps it again and confirms leaving
 * (10040012), takes it once more; when the rival's side is full too the match starts (10040016 state 3)
 * and the room shows the start. While the rule shows (state 4) the seated viewer bets on the score
 * (10040018, times from GetGameConfigReq): the show-money goes and the bet panel shows it placed.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGameMatchTest {

    @Test
    public void aViewerTakesASeatInTheRoomsMatch() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Quiz match", 1);
            Store.User rival = server.store().addUser("rival", RoomEntry.PASSWORD, "Rival");
            Store.User rivalFan = server.store().addUser("fan", RoomEntry.PASSWORD, "Fan");
            Store.User viewer = entry.viewer;
            PlaysApi plays = PlaysApi.of(server.store());
            plays.quizMultiples.add(new int[]{2, 1_000, 1, 20});   // the match's bet: double the score for 1,000 show-money
            plays.balances.put(entry.viewer.userId, 1_500L);   // the app has it from the login
            entry.enter(1500);
            View root = entry.fragment().getView();

            PlaysApi.Quiz match = plays.openMatch(entry.room.roomId, Arrays.asList(entry.anchor.userId, 0L),
                    Arrays.asList(rival.userId, 0L), Collections.singletonList(
                            new PlaysApi.QuizQuestion("Which planet is red", 2, "Venus", "Mars")));
            assertTrue("the match shows", ProgramRun.waitFor(() -> root.findViewById(R.id.left_seat_list) != null));
            RecyclerView seats = root.findViewById(R.id.left_seat_list);
            assertTrue("the open seat shows", ProgramRun.waitFor(() -> seats.getChildCount() == 1));
            ProgramRun.tap(seats.getChildAt(0));
            assertTrue("the stand-in seats the viewer", ProgramRun.waitFor(() -> match.team.get(1) == viewer.userId));
            assertTrue("the seat is marked as the viewer's", ProgramRun.waitFor(() -> seats.getChildAt(0).findViewById(R.id.seat_mark).getVisibility() == View.VISIBLE));

            ProgramRun.tap(seats.getChildAt(0));   // the own seat: asks to leave it
            assertTrue("the leave dialog shows", ProgramRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave seat", true) != null));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Leave seat");
            assertTrue("the seat is free again", ProgramRun.waitFor(() -> match.team.get(1) == 0L));
            assertTrue(ProgramRun.waitFor(() -> seats.getChildAt(0).findViewById(R.id.seat_mark).getVisibility() != View.VISIBLE));

            ProgramRun.tap(seats.getChildAt(0));
            assertTrue(ProgramRun.waitFor(() -> match.team.get(1) == viewer.userId));
            assertEquals(0, plays.rivalTakesSeat(entry.room.roomId, rivalFan.userId, 1));
            TextView hint = root.findViewById(R.id.game_hint);
            assertTrue("the match starts", ProgramRun.waitFor(() -> "The game is about to start".contentEquals(hint.getText())));
            assertEquals(3, match.state);

            assertTrue(plays.showMatchRule(entry.room.roomId, 60));
            View bet = root.findViewById(R.id.game_confirm);
            TextView status = root.findViewById(R.id.game_status);
            TextView amount = root.findViewById(R.id.game_amount);
            assertTrue("the bet is offered", ProgramRun.waitFor(() -> "now".contentEquals(status.getText())
                    && "Amount: 20".contentEquals(amount.getText()) && bet.isShown() && bet.isEnabled()));
            ProgramRun.click(root, "Bet");
            assertTrue("the stand-in takes the bet", ProgramRun.waitFor(() -> Integer.valueOf(2).equals(match.bets.get(viewer.userId))));
            assertEquals(500L, (long) plays.balances.get(viewer.userId));
            assertTrue("the bet is placed", ProgramRun.waitFor(() -> "wait for the result".contentEquals(status.getText()) && !bet.isEnabled()));
            ProgramRun.screen(root, "match-bet");
        } finally {
            server.stop();
        }
    }
}
