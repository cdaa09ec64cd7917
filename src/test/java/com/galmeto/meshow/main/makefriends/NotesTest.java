package com.galmeto.meshow.main.makefriends;

import static com.galmeto.meshow.main.ProgramRun.find;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.makefriends.friendtask.FriendsTaskActivity;
import com.galmeto.meshow.main.makefriends.note.replay.NoteReplayActivity;
import com.galmeto.meshow.main.makefriends.sendNotes.SendNotesAdapter;
import com.galmeto.meshow.main.makefriends.sendNotes.SendNotesNewActivity;
import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.server.HomeApi;
import standin.server.ImApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The notes: on the make-friends tab the task card's "Post a note" opens the notes page; a
 * note sent there is stored by the server, reaches the other users and lists them; Bob answers it,
 * and Amy finds him under the replies to her notes and answers him in the chat. Once the day's free
 * notes are used up, a note asks to pay and the server refuses it for the balance. A home banner
 * opens the friend tasks, where she takes the note task's award of 2 chat cards.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Test
    public void aNoteReachesOthersAndAReplyIsAnswered() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store store = server.store();
            Store.User amy = store.addUser("amy", "secret", "Amy");
            Store.User bob = store.addUser("bob", "secret", "Bob");
            store.addUser("carl", "secret", "Carl");
            // a social channel, as in MakeFriendsTest: the program opens on the make-friends tab with its task card
            HomeApi.of(store).deviceChannel = 108;
            HomeApi.of(store).appConfig.addProperty("kk_switch", 1L << 14);
            HomeApi.of(store).appConfig.add("kk_social_channel_id", com.google.gson.JsonParser.parseString("[108]"));
            store.addBanner(19, "Friend tasks", "", "KKComp://app/FriendsTaskActivity", 0); // a home banner
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            String amyId = "bang_" + amy.userId, bobId = "bang_" + bob.userId;

            assertTrue("the task card offers the note task", waitFor(() -> taskCard("Post a note") != null));
            View row = taskCard("Post a note");
            while (row.findViewById(R.id.friend_task_item_iv_state) == null) row = (View) row.getParent();
            ProgramRun.tap(row.findViewById(R.id.friend_task_item_iv_state));

            SendNotesNewActivity notes = next(SendNotesNewActivity.class);
            View root = notes.getWindow().getDecorView();
            assertTrue("the note kinds are shown", waitFor(() -> notes.findViewById(R.id.kk_friend_notes_bubble).getVisibility() == View.VISIBLE));
            assertTrue("the page's links and free notes read their words", waitFor(() -> find(root, "How notes work", true) != null
                    && find(root, "Note settings", true) != null && find(root, ImApi.FREE_NOTES_A_DAY + " free notes left today", true) != null));
            ProgramRun.screen(root, "notes");
            ProgramRun.click(notes.getWindow().getDecorView(), "Send");

            ImApi im = ImApi.of(store);
            assertTrue("the server stored the note", waitFor(() -> im.notesOf(amy.userId).size() == 1));
            assertEquals(2, im.notesOf(amy.userId).get(0).replies.size());
            SendNotesAdapter reached = (SendNotesAdapter) ((RecyclerView) notes.findViewById(R.id.kk_friend_notes_rv)).getAdapter();
            assertTrue("the users it reached are listed, the latest on top", waitFor(() -> reached.getData().size() == 2 && find(root, "Carl") != null));
            assertEquals("Bob", reached.getData().get(1).getNickname());
            ProgramRun.screen(root, "note-sent");

            // Bob's app answers the note: its letter check, then the IM message
            Map<String, String> letter = new HashMap<>();
            letter.put("toUserId", String.valueOf(amy.userId));
            letter.put("content", "Hi Amy, got your note");
            im.rest("/profileSecurity/privateLetter/sendChatFriendPrivateLetter", letter, bob);
            LocalIMStore.get().sendFrom(bobId, V2TIMManager.getMessageManager().createTextMessage("Hi Amy, got your note"), amyId);

            ProgramRun.click(notes.getWindow().getDecorView(), "Replies");
            NoteReplayActivity replies = next(NoteReplayActivity.class);
            View list = replies.findViewById(R.id.recycler_view);
            assertTrue("Bob's reply is listed", waitFor(() -> find(list, "Hi Amy, got your note") != null));
            ProgramRun.screen(replies.getWindow().getDecorView(), "note-replies");
            ProgramRun.click(list, "Hi Amy, got your note");

            MeshowIMDetailActivity chat = next(MeshowIMDetailActivity.class);
            EditText input = chat.findViewById(com.galmeto.kkaudio.R.id.et_input);
            input.setText("Hi Bob");
            ProgramRun.pressSendKey(input);
            assertTrue("Amy's answer reaches Bob", waitFor(() -> LocalIMStore.get().unreadCount(bobId, amyId) == 1));
            assertEquals("no error toast: " + ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
            ProgramRun.back(chat);
            ProgramRun.back(replies);

            // two more notes use up the day's free ones; the next costs money, which the stand-in's users have not paid
            for (int n = 2; n <= ImApi.FREE_NOTES_A_DAY; n++) {
                int count = n;
                sendAnother(notes);
                assertTrue(waitFor(() -> im.notesOf(amy.userId).size() == count));
            }
            String price = notes.getString(R.string.kk_friends_notes_supplement_str3, ImApi.NOTE_PRICE);
            assertTrue("the page shows the price", waitFor(() -> price.contentEquals(((TextView) notes.findViewById(R.id.kk_friend_notes_tv_num)).getText())));
            sendAnother(notes);
            String sendOnce = notes.getString(R.string.kk_friends_notes_today_need);
            assertTrue("sending asks to pay", waitFor(() -> dialogWith(sendOnce) != null));
            ProgramRun.click(dialogWith(sendOnce), sendOnce);
            String lowBalance = notes.getString(R.string.kk_friends_notes_money_low);
            assertTrue("the server refuses for the balance", waitFor(() -> dialogWith(lowBalance) != null));
            assertEquals(ImApi.FREE_NOTES_A_DAY, im.notesOf(amy.userId).size());

            // A home banner links to the friend tasks: "Post a note" is done and its award
            // (2 chat cards) waits; tapping its state takes it, and the chat cards held go up by 2.
            ProgramRun.back(dialogWith(lowBalance));
            ProgramRun.back(notes);
            if (taskCard("Post a note") != null) ProgramRun.back(dialogWith("Post a note")); // the task card, still open
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_live));
            ProgramRun.tapBanner(main, 0);
            FriendsTaskActivity tasks = next(FriendsTaskActivity.class);
            TextView held = tasks.findViewById(R.id.kk_friend_blt_top_num);
            assertTrue("the page shows the chat cards held and the tasks", waitFor(() -> held.getText().length() > 0 && find(tasks.findViewById(R.id.friend_task_rv), "Post a note", true) != null));
            int before = Integer.parseInt(held.getText().toString());
            ProgramRun.screen(tasks.getWindow().getDecorView(), "friend-tasks");
            View task = find(tasks.findViewById(R.id.friend_task_rv), "Post a note", true);
            while (task.findViewById(R.id.friend_task_item_iv_state) == null) task = (View) task.getParent();
            ProgramRun.tap(task.findViewById(R.id.friend_task_item_iv_state));
            assertTrue("the award is taken: 2 more chat cards", waitFor(() -> String.valueOf(before + 2).contentEquals(held.getText())));
        } finally {
            server.stop();
        }
    }

    /** Back to the note kinds, and send (OK shows 500 ms after the last user reached: past Send's repeated-tap guard). */
    private static void sendAnother(SendNotesNewActivity notes) throws InterruptedException {
        View root = notes.getWindow().getDecorView(); // the note's send animation ends (its timer thread) with the OK button
        assertTrue("the note screen offers OK", waitFor(() -> find(root, "OK", true) != null));
        assertNull("Send is hidden beside OK", find(root, "Send", true));
        assertEquals("the progress bar hides beside OK", View.GONE, notes.findViewById(R.id.kk_friend_notes_seekbar).getVisibility());
        ProgramRun.click(root, "OK");
        assertTrue("OK goes back to the note kinds", waitFor(() -> find(root, "Send", true) != null));
        ProgramRun.click(root, "Send");
    }

    /** The view showing text in a shown dialog (the task card, a pop). */
    private static View taskCard(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) return v;
        }
        return null;
    }

    /** The window of the shown dialog that shows text. */
    private static View dialogWith(String text) {
        View v = taskCard(text);
        return v == null ? null : v.getRootView();
    }
}
