package com.galmeto.meshow.im;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkaudio.R;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 52: a logged-in user opens the chat with another user (the program's entry
 * IMDetailUtil.openChatById, as the profile's chat button does). An empty text is refused; a
 * typed text goes through the server's letter check to the IM and into Bob's conversation; Bob's
 * answer appears; a quick reply that she saves in the quick reply sheet is sent with one tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @Test
    public void aUserChatsWithAnotherUser() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            String amyId = "bang_" + amy.userId, bobId = "bang_" + bob.userId;
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");
            assertTrue("the program logs in to the IM", waitFor(() -> amyId.equals(V2TIMManager.getInstance().getLoginUser())));

            IMDetailUtil.openChatById(main, bob.userId, IMDetailUtilKt.getTypeFour());
            MeshowIMDetailActivity chat = next(MeshowIMDetailActivity.class);
            View root = chat.getWindow().getDecorView();
            EditText input = chat.findViewById(R.id.et_input);
            input.setText("   ");
            chat.findViewById(R.id.btn_send).performClick();
            assertEquals(chat.getString(R.string.kk_im_input_empty), ShadowToast.getTextOfLatestToast());

            ProgramRun.idle(600); // a second tap within 500 ms is ignored
            input.setText("Hello Bob");
            chat.findViewById(R.id.btn_send).performClick();
            assertTrue("the text reaches Bob's conversation", waitFor(() -> LocalIMStore.get().unreadCount(bobId, amyId) == 1));
            assertTrue("the sent text is shown", waitFor(() -> ProgramRun.find(root, "Hello Bob") != null));
            LocalIMStore.get().sendFrom(bobId, V2TIMManager.getMessageManager().createTextMessage("Hi Amy"), amyId);
            assertTrue("Bob's answer is shown", waitFor(() -> ProgramRun.find(root, "Hi Amy") != null));
            screen(root, "52-private-chat");

            chat.findViewById(R.id.btn_emotion).performClick();
            View sheet = latestPopup().getContentView();
            sheet.findViewById(R.id.kk_im_quick_replay_add).performClick();
            View add = latestPopup().getContentView();
            ((EditText) add.findViewById(R.id.kk_im_quick_replay_input)).setText("See you soon");
            add.findViewById(R.id.kk_im_quick_replay_save).performClick();
            RecyclerView replies = latestPopup().getContentView().findViewById(R.id.recycler);
            assertTrue("the saved quick reply is listed", waitFor(() -> replies.getChildCount() == 1));
            replies.getChildAt(0).findViewById(R.id.content_text).performClick();
            assertTrue("the quick reply reaches Bob", waitFor(() -> LocalIMStore.get().unreadCount(bobId, amyId) == 2));
        } finally {
            server.stop();
        }
    }

    private static PopupWindow latestPopup() throws InterruptedException {
        ProgramRun.idle(500);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
