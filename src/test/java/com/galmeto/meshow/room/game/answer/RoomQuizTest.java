package com.galmeto.meshow.room.game.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The room runs a quiz (game 113). The viewer, seated on the anchor's team, hears the game
 * info (10040010, answering), asks for the question (10040025) and sees it with its options; the
 * option tapped goes out on the room socket (10040029) and the stand-in keeps it; a second tap after
 * answering is ignored by the room (nothing sent). When the question's time is up the room sees the
 * right answer and the team's score; the next question follows, and a wrong answer scores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomQuizTest {

    @Test
    public void aViewerAnswersTheRoomsQuiz() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry entry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Quiz night", 1);
            Store.User viewer = entry.viewer;
            Store.Room room = entry.room;
            PlaysApi plays = PlaysApi.of(server.store());
            entry.enter(1500);
            View root = entry.fragment().getView();

            PlaysApi.Quiz quiz = plays.openQuiz(room.roomId, Arrays.asList(entry.anchor.userId, viewer.userId),
                    Collections.emptyList(), Arrays.asList(
                            new PlaysApi.QuizQuestion("Which planet is red", 2, "Venus", "Mars", "Jupiter"),
                            new PlaysApi.QuizQuestion("How many legs has a spider", 3, "Six", "Four", "Eight")));
            assertTrue("the question and its options show", ProgramRun.waitFor(() -> ProgramRun.find(root, "Mars") != null));
            TextView title = root.findViewById(R.id.answer_title);
            assertTrue(title.getText().toString().contains("Which planet is red"));
            ProgramRun.screen(root.findViewById(R.id.knowledge_answer_layout), "quiz-question");

            ProgramRun.click(root, "Mars");
            assertTrue("the answer reaches the stand-in", ProgramRun.waitFor(() -> quiz.answers.containsKey(1)
                    && Integer.valueOf(2).equals(quiz.answers.get(1).get(viewer.userId))));
            assertFalse("a second answer cannot be tapped", ProgramRun.find(root, "Venus", true).isEnabled());
            assertEquals(1, quiz.heard.size());

            plays.endQuestion(room.roomId);
            TextView score = root.findViewById(R.id.answer_left_score_count);
            assertTrue("the team's score shows", ProgramRun.waitFor(() -> "10".equals(score.getText().toString())));
            ProgramRun.screen(root.findViewById(R.id.knowledge_answer_layout), "quiz-scored");

            assertTrue(plays.nextQuestion(room.roomId));
            assertTrue("the next question shows", ProgramRun.waitFor(() -> ProgramRun.find(root, "Six") != null));
            ProgramRun.click(root, "Six");   // a wrong answer
            assertTrue(ProgramRun.waitFor(() -> quiz.answers.containsKey(2)));
            plays.endQuestion(room.roomId);
            ProgramRun.idle(1000);
            assertEquals("a wrong answer scores nothing", "10", score.getText().toString());
        } finally {
            server.stop();
        }
    }
}
