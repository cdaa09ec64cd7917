package com.galmeto.meshow.main.mynamecard;

import static com.galmeto.meshow.main.ProgramRun.find;
import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AccountApi;
import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 73: a user opens the Discover tab, whose hot page lists every post; on a friend's posts she likes one and comments on it (the same comment
 * twice is refused), and taps the topic link of another, which lists every post under that topic.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseFeedTest {

    @Test
    public void aUserBrowsesAFriendsPostsLikesCommentsAndOpensATopic() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User bob = server.store().addUser("bob", "secret", "Bob");
            Store.User carol = server.store().addUser("carol", "secret", "Carol");
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            AccountApi.of(server.store()).phones.put(amy.userId, "13800000001");
            FeedApi feed = FeedApi.of(server.store());
            feed.addNews(bob.userId, "Beaches", "Sunset at the pier", "/pic/sunset.jpg");
            feed.addNews(carol.userId, "Beaches", "Waves all day");
            FeedApi.News run = feed.addNews(bob.userId, null, "Morning run", "/pic/run.jpg");
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_dis));
            View home = main.getWindow().getDecorView();
            ProgramRun.click(home, "Txt hot"); // the Discover tab's hot page: every post, newest first
            assertTrue("the Discover tab's hot page lists the posts", waitFor(() -> find(home, "Morning run", true) != null));
            screen(home, "73-feed-hot");
            AbsListView hot = (AbsListView) rowOf(find(home, "Morning run", true)).getParent();
            assertTrue("the hot page lists the three posts, Carol's too", hot.getAdapter().getCount() >= 3);

            // The Discover page's pager is left 50 px under its upload progress views (kk_dynamic_fragment.xml), too
            // little for a row's buttons: the like and the comment are done on Bob's posts, as a chat opens them.
            UIRouter.getInstance().openUri(main, "KKComp://app/dynamic?userId=" + bob.userId, null);
            DynamicActivity posts = next(DynamicActivity.class);
            View root = posts.getWindow().getDecorView();
            assertTrue("the newest post comes first", waitFor(() -> find(root, "Morning run") != null));
            screen(root, "73-feed-posts");

            ProgramRun.tap(rowOf(find(root, "Morning run", true)).findViewById(R.id.comment_love_btn));
            assertTrue("the stand-in stores the like", waitFor(() -> run.likedBy.contains(amy.userId)));
            assertTrue("the row shows one like", waitFor(() ->
                    "1".contentEquals(((TextView) rowOf(find(root, "Morning run", true)).findViewById(R.id.comment_love_num)).getText())));

            for (int i = 0; i < 2; i++) { // the second time the same words are refused
                ProgramRun.tap(rowOf(find(root, "Morning run", true)).findViewById(R.id.complaints_btn));
                assertTrue("the comment pop opens", waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
                View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                ProgramRun.tap(pop.findViewById(R.id.comment_edit)); // the field opens the editor with its add button
                ((EditText) pop.findViewById(R.id.comment_edit)).setText("Great pace!");
                ProgramRun.click(pop, posts.getString(R.string.add_comment));
                ProgramRun.idle(1000);
            }
            assertEquals("one comment is stored", 1, run.comments.size());
            assertEquals("Great pace!", run.comments.get(0).content);
            assertTrue("the row shows the comment", waitFor(() -> find(rowOf(find(root, "Morning run")), "Great pace!") != null));
            screen(root, "73-feed-liked-and-commented");

            TextView sunset = scrollTo(posts.findViewById(R.id.body_list), "Sunset at the pier");
            assertTrue("the older post is listed under its topic", sunset != null && sunset.getText().toString().startsWith("#Beaches#"));
            screen(root, "73-feed-topic-post"); // drawn: the post's text gets its topic link
            tapLink(sunset, ((Spanned) sunset.getText()).getSpans(0, sunset.length(), ClickableSpan.class)[0]);
            TopicActivity topic = next(TopicActivity.class);
            View topicRoot = topic.getWindow().getDecorView();
            AbsListView topicList = listIn(topicRoot);
            assertTrue("the topic lists the posts of both users", waitFor(() -> topicList != null && topicList.getCount() > 2)
                    && scrollTo(topicList, "Waves all day") != null && scrollTo(topicList, "Sunset at the pier") != null);
            screen(topicRoot, "73-feed-topic");
        } finally {
            server.stop();
        }
    }

    /** Drags the list up, as a finger does, until a row shows the words; that text view, or null. */
    private static TextView scrollTo(AbsListView list, String words) throws InterruptedException {
        for (int i = 0; i < 30 && list.canScrollVertically(1); i++) {
            TextView t = findContaining(list, words);
            if (t != null) {
                ProgramRun.reveal(t);
                return t;
            }
            ProgramRun.drag(list, -list.getHeight() / 2f);
            ProgramRun.idle(300);
        }
        return findContaining(list, words);
    }

    /** A finger's tap on the link's first words in the text (down and up there, given to its window's root). */
    private static void tapLink(TextView text, ClickableSpan link) throws InterruptedException {
        int at = ((Spanned) text.getText()).getSpanStart(link) + 1;
        android.text.Layout layout = text.getLayout();
        int line = layout.getLineForOffset(at);
        int[] origin = new int[2];
        text.getLocationInWindow(origin);
        float x = origin[0] + text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        float y = origin[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        View root = text.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ProgramRun.idle(300);
    }

    private static AbsListView listIn(View v) {
        if (v instanceof AbsListView) return (AbsListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The list row that holds the given view. */
    private static View rowOf(View v) {
        while (!(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
        return v;
    }

    /** A shown text view whose text contains the given words (a post under a topic starts with it). */
    private static TextView findContaining(View v, String words) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(words)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = findContaining(((ViewGroup) v).getChildAt(i), words);
                if (f != null) return f;
            }
        }
        return null;
    }
}
