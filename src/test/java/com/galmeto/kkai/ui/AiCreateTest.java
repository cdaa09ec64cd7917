/*
 * Walks a user through turning on the AI feature and creating a companion. The path runs from the
 * Me tab through Settings, the AI setting screen and the second setup screen to the creating
 * screen, against the server from ProgramRun. Between steps the test reads the server through
 * FeedApi: first that the feature is on, then that exactly one companion is stored with the name,
 * love text, voice and tags chosen. At the end the test finishes the companion itself, which moves
 * the creating screen to its done text. Each screen's views are reached through a view binding
 * bound to the layout under its content root.
 */
package com.galmeto.kkai.ui;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkai.R;
import com.galmeto.kkai.databinding.KkAiCreatingLayoutBinding;
import com.galmeto.kkai.databinding.KkMeshowAiSettingLayoutBinding;
import com.galmeto.kkai.databinding.KkMeshowAiSettingNextLayoutBinding;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.more.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user turns the AI feature on (agreeing to its terms), names her companion (a name the
 * word check refuses first), picks a voice and a character, lets the second screen pick the rest
 * at random and creates it; the stand-in stores the companion as sent, and the creating screen
 * follows it until it is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class AiCreateTest {

    @Test
    public void aUserCreatesHerAiCompanion() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            FeedApi feed = FeedApi.of(server.store());
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            ProgramRun.click(main.getWindow().getDecorView(), main.getString(com.galmeto.meshow.R.string.kk_navigation_tab_me));
            // The Settings entry exists only once the Me tab has been drawn, hence the wait before
            // clicking it by its text.
            assertTrue("the Me tab offers Settings", waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "Settings", true) != null));
            ProgramRun.click(main.getWindow().getDecorView(), "Settings");
            // next returns the SettingActivity that the click started; its AI row must be shown
            // before it is clicked by text through its root view.
            View aiEntry = next(SettingActivity.class).findViewById(com.galmeto.meshow.R.id.ai_companion_ll);
            assertTrue("the settings offer the AI companion", waitFor(aiEntry::isShown));
            ProgramRun.click(aiEntry.getRootView(), "AI companion");
            AiSettingActivity setting = next(AiSettingActivity.class);
            KkMeshowAiSettingLayoutBinding b = KkMeshowAiSettingLayoutBinding.bind(root(setting));
            // Tapping the switch opens the agreement dialog. Only after agreeing does the server
            // mark the feature on, and only then are three voices listed.
            ProgramRun.tap(b.switchButton);
            Dialog agreement = ShadowDialog.getLatestDialog();
            ProgramRun.click(agreement.getWindow().getDecorView(), setting.getString(R.string.kk_ai_agree));
            assertTrue("the stand-in turns the feature on", waitFor(() -> feed.aiOpen(amy.userId)));
            // count gives -1 while the list has no adapter, so the wait keeps polling instead of
            // failing on null.
            assertTrue("the voices are offered", waitFor(() -> count(b.contentList) == 3));

            // The name field's text ends up as the companion's love text and secondInput's as its
            // nickname, as the checks after creation show.
            b.nameInput.setText("rainy days");
            ProgramRun.idle(300);
            ProgramRun.tap(holder(b.contentList, 0).findViewById(R.id.oO8oo08)); // the first voice
            ProgramRun.tap(holder(b.historyList, 1)); // the second character tag
            // A nickname that the word check refuses. The footer tap must then show the refusal
            // toast and start no activity.
            b.secondInput.setText("Mira wechat");
            ProgramRun.idle(600);
            ProgramRun.tap(b.footerLabel);
            assertTrue("a name the word check refuses is shown as refused",
                    waitFor(() -> "the words are not allowed".equals(ShadowToast.getTextOfLatestToast())));
            // peekNextStartedActivity returning null shows that the refused tap opened no next
            // screen.
            assertNull("she stays on the first screen", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
            b.secondInput.setText("Mira");
            ProgramRun.idle(600); // past the footer's repeated-tap guard (500 ms): a time, no event
            ProgramRun.tap(b.footerLabel);

            AiSettingNextActivity nextStep = next(AiSettingNextActivity.class);
            KkMeshowAiSettingNextLayoutBinding n = KkMeshowAiSettingNextLayoutBinding.bind(root(nextStep));
            // Pick at random fills in the remaining choices; the subtitle that counts the picks
            // becomes visible once they are made.
            ProgramRun.click(root(nextStep), "Pick at random");
            assertTrue("the picks are counted", waitFor(n.subtitleText::isShown));
            ProgramRun.screen(root(nextStep), "ai-setting-next");
            ProgramRun.tap(n.actionText);

            AiCreatingActivity creating = next(AiCreatingActivity.class);
            // Exactly one stored companion also shows that the refused attempt stored none.
            assertEquals(1, feed.companions(amy.userId).size());
            FeedApi.Companion mira = feed.companions(amy.userId).get(0);
            assertEquals("Mira", mira.nickname);
            assertEquals("rainy days", mira.love);
            assertEquals(Arrays.asList(51), mira.voiceIds);
            // The character tag with id 12 is the one tapped. The other two tags are one random
            // pick from each other catalog, so only their count is fixed.
            assertTrue("the character tag and one tag of each other catalog", mira.tagIds.contains(12) && mira.tagIds.size() == 3);
            // The model is picked at random, so either of the two model ids is accepted.
            assertTrue("a model is chosen", mira.modelId == 41 || mira.modelId == 42);
            KkAiCreatingLayoutBinding c = KkAiCreatingLayoutBinding.bind(root(creating));
            assertTrue("the creating screen shows her love text", waitFor(() -> "rainy days".contentEquals(c.hintText.getText())));

            // Finishing the companion on the server, with a picture URL on its HTTP port, is what
            // the creating screen waits for before showing the success text.
            feed.finishAi(mira.id, "http://localhost:" + server.httpPort() + "/pic/mira.png", 512, 768);
            assertTrue("the screen shows the companion is made",
                    waitFor(() -> creating.getString(R.string.ai_create_success_button).contentEquals(c.subtitleText.getText())));
            // screen returns a text dump of the view tree. None of the listed view names may
            // appear in it in square brackets.
            String shown = ProgramRun.screen(root(creating), "ai-created");
            for (String name : new String[] {"Title text", "Desc text", "Status text", "Action button", "Bottom button", "Prompt view", "Title view"}) {
                assertTrue("the made screen shows no view's name: " + shown, !shown.contains("[" + name + "]"));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The first child of android.R.id.content is the layout the activity set, which is what each
     * binding is bound to.
     */
    private static View root(Activity a) {
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
     * assertion fails with the row number rather than a NullPointerException.
     */
    private static View holder(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("the list shows row " + position, h);
        return h.itemView;
    }
}
