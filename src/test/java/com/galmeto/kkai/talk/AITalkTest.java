/*
 * Runs one chat round trip through the real screens against the local server from ProgramRun. The
 * test seeds a user whose AI feature is on and whose companion is already finished, logs her in,
 * opens the chat from the card on the live tab and sends one text. It then checks two things: the
 * server's chat log for that companion, and the last rows of the chat list's adapter. The chat is
 * then opened a second time from the same card, and its adapter must show the same two lines.
 */
package com.galmeto.kkai.talk;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.talk.adapter.AITalkPageAdapter;
import com.galmeto.kkai.talk.model.AIMessage;
import com.galmeto.kkai.talk.model.AITalkMessage;
import com.galmeto.kkai.talk.model.AITalkResponseMessage;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user with an AI companion opens the chat (her AI's card on the live tab), sends a text and
 * gets the companion's answer to it; the stand-in keeps both lines, and the chat opened again
 * shows them as its history.
 */
@RunWith(RobolectricTestRunner.class)
public class AITalkTest {

    @Test
    public void aUserChatsWithHerAi() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            FeedApi feed = FeedApi.of(server.store());
            // The feature is turned on first. createAi followed by finishAi then gives a finished
            // companion, whose picture URL points at the server's own HTTP port.
            feed.openAi(amy.userId, true);
            FeedApi.Companion mira = feed.createAi(amy.userId, "Mira", "the sea", 0, 41, Arrays.asList(51), Arrays.asList(13, 21));
            feed.finishAi(mira.id, "http://localhost:" + server.httpPort() + "/pic/mira.png", 512, 768);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            View card = main.findViewById(R.id.ai_card_container); // her AI's card on the live tab
            assertTrue("the live tab shows her AI's card", waitFor(card::isShown));
            ProgramRun.tap(card);
            AITalkPageActivity talk = next(AITalkPageActivity.class);
            EditText input = talk.findViewById(R.id.ai_talk_input);
            input.setText("Let us go sailing tomorrow");
            ProgramRun.pressSendKey(input); // the keyboard's send key

            // Polls until the server holds exactly two lines, the sent text and then the reply at
            // index 1; the reply is read only after this wait.
            assertTrue("the stand-in keeps the text and the answer", waitFor(() -> feed.chat(mira.id).size() == 2));
            String answer = feed.chat(mira.id).get(1).content;
            assertTrue("the answer is to what she wrote: " + answer, answer.contains("Let us go sailing tomorrow") && answer.contains("witty"));
            AITalkPageAdapter shown = adapter(talk);
            // lastReply stays null while the last row is not a reply, so the wait keeps polling
            // while only her own line is listed.
            assertTrue("the chat shows the answer", waitFor(() -> answer.equals(lastReply(shown))));
            ProgramRun.screen(talk.getWindow().getDecorView(), "ai-talk");

            ProgramRun.back(talk);
            // Idling after going back lets the closing page settle before the card is tapped
            // again.
            ProgramRun.idle(600);
            ProgramRun.tap(card);
            AITalkPageActivity again = next(AITalkPageActivity.class);
            AITalkPageAdapter history = adapter(again);
            assertTrue("the history holds the text and the answer", waitFor(() -> answer.equals(lastReply(history))));
            // getItemCount() - 2 is the row just before the reply; with the two stored lines that
            // is her text, so the cast to AITalkMessage is expected to hold.
            assertEquals("Let us go sailing tomorrow", ((AITalkMessage) history.getItem(history.getItemCount() - 2)).getContent());
        } finally {
            // Stopped in finally, so the server also goes down when an assertion or wait fails.
            server.stop();
        }
    }

    /**
     * Reads the adapter from the chat page's recycler view; the cast expects an AITalkPageAdapter
     * to have been set on it.
     */
    private static AITalkPageAdapter adapter(AITalkPageActivity talk) {
        return (AITalkPageAdapter) ((RecyclerView) talk.findViewById(R.id.ai_talk_recycler_view)).getAdapter();
    }

    /**
     * instanceof is false for a null last message, so an empty list also yields null.
     */
    private static String lastReply(AITalkPageAdapter adapter) {
        AIMessage last = adapter.getLastMessage();
        return last instanceof AITalkResponseMessage ? ((AITalkResponseMessage) last).getContent() : null;
    }
}
