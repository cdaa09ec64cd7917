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

import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;
import standin.server.ConfigApi;
import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user opens the Discover tab, whose dating page lists the other users, and whose hot page lists every post under the topics used
 * most (More lists the popular topics, a topic opens its page) and the comments made; she likes a friend's post, comments on it and praises her comment (the editor offers
 * the comments made most; the same comment twice is refused), reads her comment under the post in its detail, sees the post on the followed page, which leaves out the users she
 * does not follow, and taps the topic link of another post, which lists every post under that topic.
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
            amy.follows.add(bob.userId);
            AccountApi.of(server.store()).phones.put(amy.userId, "13800000001");
            FeedApi feed = FeedApi.of(server.store());
            FeedApi.News clip = feed.addNews(bob.userId, null, "Skate clip"); // Bob's video post (as the publish stores one), the oldest
            clip.mediaType = 3;
            clip.mediaUrl = "/video/skate.mp4";
            ConfigApi.of(server.store()).fansTeamQrCodes.put(bob.userId, "/pic/bob-fans-qr.png"); // Bob's fans-team QR code, set by his operators
            feed.addComment(carol.userId, feed.addNews(bob.userId, "Beaches", "Sunset at the pier", "/pic/sunset.jpg"), "Lovely light");
            feed.addNews(carol.userId, "Beaches", "Waves all day");
            FeedApi.News run = feed.addNews(bob.userId, null, "Morning run", "/pic/run.jpg");
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            View home = main.getWindow().getDecorView();
            ProgramRun.click(home, main.getString(R.string.kk_navigation_tab_dis));
            assertTrue("the tab opens on its dating page, which lists the others to chat with", waitFor(() -> onScreen(home, "Bob") != null
                    && onScreen(home, "Carol") != null));
            screen(home, "feed-dating");
            ProgramRun.click(home, "Hot"); // the Discover tab's hot page: the topics used most and the comments made (a label as wide as its words), then every post, newest first
            View[] tops = new View[2];
            assertTrue("the hot page shows its topics and hot comments", waitFor(() -> (tops[0] = row(home, "#Beaches#")) != null
                    && (tops[1] = row(home, main.getString(R.string.kk_dynamic_hot_comments_heading))) != null
                    && find(tops[1], "Lovely light", true) != null && find(tops[1], "Lovely light").getWidth() < tops[1].getWidth() / 2
                    && settled(home, (View) tops[0].getParent()))); // the pager has come to rest: while it settles it catches a touch as a drag
            screen(home, "feed-hot");
            AbsListView hot = (AbsListView) tops[0].getParent();
            ProgramRun.tap(tops[0].findViewById(R.id.hot_topic_more)); // More: the popular topics, with their posts counted
            com.galmeto.meshow.dynamic.HotTopicListActivity popular = next(com.galmeto.meshow.dynamic.HotTopicListActivity.class);
            View topics = popular.getWindow().getDecorView();
            assertTrue("the popular topics list Beaches with its two posts", waitFor(() -> onScreen(topics, "#Beaches#") != null
                    && onScreen(topics, main.getString(R.string.kk_num_part, 2)) != null));
            screen(topics, "feed-popular-topics");
            ProgramRun.click(topics, "#Beaches#"); // a topic opens its page
            TopicActivity listed = next(TopicActivity.class);
            assertTrue("which lists its posts", waitFor(() -> findContaining(listed.getWindow().getDecorView(), "Waves all day") != null));
            ProgramRun.back(listed);
            ProgramRun.back(popular);
            assertTrue("the hot page lists the posts", scrollTo(hot, "Morning run") != null);
            assertTrue("the three posts, Carol's too", hot.getAdapter().getCount() >= 5);

            ProgramRun.tap(rowOf(find(hot, "Morning run")).findViewById(R.id.comment_love_btn));
            assertTrue("the stand-in stores the like", waitFor(() -> run.likedBy.contains(amy.userId)));
            assertTrue("the row shows one like", waitFor(() ->
                    "1".contentEquals(((TextView) rowOf(find(hot, "Morning run")).findViewById(R.id.comment_love_num)).getText())));

            for (int i = 0; i < 2; i++) { // the second time the same words are refused
                ProgramRun.tap(rowOf(find(hot, "Morning run")).findViewById(R.id.complaints_btn));
                assertTrue("the comment pop opens", waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
                View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
                ProgramRun.tap(pop.findViewById(R.id.comment_edit)); // the field opens the editor with its add button
                if (i == 0) assertTrue("the editor offers the comments made most (Carol's), and no error toast shows", // the stand-in's 20006021
                        waitFor(() -> find(pop, "Lovely light", true) != null) && ShadowToast.shownToastCount() == 0);
                ((EditText) pop.findViewById(R.id.comment_edit)).setText("Great pace!");
                if (i == 0) screen(pop.getRootView(), "feed-comment-pop");
                ProgramRun.click(pop, main.getString(R.string.add_comment));
                assertTrue("the pop closes on the answer", waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()
                        || refused() != null));
            }
            android.app.Dialog refused = refused();
            assertTrue("the same words again are refused", refused != null);
            ProgramRun.click(refused.getWindow().getDecorView(), main.getString(R.string.kk_dynamic_comment_re_enter));
            android.widget.PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ProgramRun.back(again.getContentView().getRootView()); // she writes nothing more: the back key closes the comment pop
            assertTrue("the comment pop is closed", !again.isShowing());
            assertEquals("one comment is stored", 1, run.comments.size());
            assertEquals("Great pace!", run.comments.get(0).content);
            assertTrue("the row shows the comment", waitFor(() -> find(rowOf(find(hot, "Morning run")), "Great pace!") != null));
            ProgramRun.click(rowOf(find(hot, "Morning run")), "Great pace!"); // a comment's label praises it
            assertTrue("the stand-in stores the praise", waitFor(() -> run.comments.get(0).likedBy.contains(amy.userId)));
            screen(home, "feed-liked-and-commented");
            ProgramRun.tap(find(hot, "Morning run", true)); // the post's text opens its detail
            android.app.Dialog[] opened = new android.app.Dialog[1];
            assertTrue("the detail opens", waitFor(() -> (opened[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null
                    && opened[0].isShowing() && opened[0].findViewById(R.id.list_view) != null));
            View detail = opened[0].getWindow().getDecorView();
            View comments = opened[0].findViewById(R.id.list_view);
            assertTrue("the detail lists her comment under the post, with her name", waitFor(() -> { // she drags the list up to the comments
                View name = find(comments, "Amy", true);
                if (name == null) ProgramRun.swipe(comments, -1);
                else ProgramRun.reveal(name);
                return onScreen(detail, "Great pace!") != null && onScreen(detail, "Amy") != null;
            }));
            assertTrue("and offers no retry", find(detail, main.getString(R.string.retry_text), true) == null);
            screen(detail, "feed-post-detail");
            ProgramRun.back(detail);

            ProgramRun.click(home, "Following"); // the followed page: the posts of the users she follows
            boolean followed = waitFor(() -> row(home, "Morning run") != null && row(home, "Morning run").getParent() != hot
                    && settled(home, (View) row(home, "Morning run").getParent()));
            screen(home, "feed-followed");
            assertTrue("the followed page lists Bob's post", followed);
            assertTrue("and not Carol's, whom she does not follow", findContaining((View) row(home, "Morning run").getParent(), "Waves all day") == null);

            ProgramRun.click(home, "Hot");
            assertTrue("the hot page shows again", waitFor(() -> settled(home, hot)));
            TextView sunset = scrollTo(hot, "Sunset at the pier");
            assertTrue("the older post is listed under its topic", sunset != null && sunset.getText().toString().startsWith("#Beaches#"));
            screen(home, "feed-topic-post"); // drawn: the post's text gets its topic link
            tapLink(sunset, ((Spanned) sunset.getText()).getSpans(0, sunset.length(), ClickableSpan.class)[0]);
            TopicActivity topic = next(TopicActivity.class);
            View topicRoot = topic.getWindow().getDecorView();
            AbsListView topicList = listIn(topicRoot);
            assertTrue("the topic lists the posts of both users", waitFor(() -> topicList != null && topicList.getCount() > 2)
                    && scrollTo(topicList, "Waves all day") != null && scrollTo(topicList, "Sunset at the pier") != null);
            screen(topicRoot, "feed-topic");
            ProgramRun.back(topic);

            TextView skate = scrollTo(hot, "Skate clip"); // Bob's video post: a tap on its picture opens the full-screen video
            assertTrue("the hot page lists the video post", skate != null);
            ProgramRun.tap(rowOf(skate).findViewById(R.id.dynamic_video));
            android.app.Dialog[] video = new android.app.Dialog[1];
            assertTrue("the video opens", waitFor(() -> (video[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null
                    && video[0].isShowing() && video[0].findViewById(R.id.benefits_rl) != null));
            View player = video[0].getWindow().getDecorView();
            assertTrue("it shows Bob's name and the post's text, and the entry to his fans-team QR code", waitFor(() ->
                    findContaining(player, "Bob") != null && findContaining(player, "Skate clip") != null && player.findViewById(R.id.benefits_iv).isShown()));
            screen(player, "feed-video");
            android.widget.PopupWindow[] hint = new android.widget.PopupWindow[1]; // beside the entry, a hint to join (the code's type 1)
            assertTrue("a hint beside the entry invites her to the fans team", waitFor(() -> (hint[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                    && hint[0].isShowing() && find(hint[0].getContentView(), main.getString(R.string.benefits_popup_tip_type1), true) != null));
            ProgramRun.click(hint[0].getContentView(), main.getString(R.string.fans_team_qrcode_view));
            android.app.Dialog[] qr = new android.app.Dialog[1];
            assertTrue("View opens the QR code with its tip", waitFor(() -> (qr[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null
                    && qr[0].isShowing() && find(qr[0].getWindow().getDecorView(), android.text.Html.fromHtml(main.getString(R.string.qrcode_tip_type1)).toString(), true) != null));
            screen(qr[0].getWindow().getDecorView(), "feed-video-qrcode");
            ProgramRun.tap(qr[0].findViewById(R.id.close));
            assertTrue("Close closes it, and the hint goes by itself", waitFor(() -> !qr[0].isShowing() && !hint[0].isShowing()));
            ProgramRun.tap(player.findViewById(R.id.benefits_iv)); // the entry opens it again
            assertTrue("the entry opens the QR code again", waitFor(qr[0]::isShowing));
        } finally {
            server.stop();
        }
    }

    /**
     * A text view under the window's root showing the words and lying on the screen (not on a pager's page off it), or null. The window
     * is drawn first, as the display draws each frame (Robolectric draws none): a pager moves on to the tapped tab's page while drawn.
     */
    private static View onScreen(View root, String words) {
        draw(root);
        return shownIn(root, words);
    }

    /** Whether the pager's page that holds the list has come to the screen's left edge, once the window is drawn. */
    private static boolean settled(View root, View list) {
        draw(root);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        return list.isShown() && at[0] == 0;
    }

    private static void draw(View root) {
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    private static View shownIn(View v, String words) {
        if (v instanceof TextView && v.isShown() && words.contentEquals(((TextView) v).getText()) && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownIn(((ViewGroup) v).getChildAt(i), words);
                if (f != null) return f;
            }
        }
        return null;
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

    /** The shown dialog that refuses the same comment again, or null. */
    private static android.app.Dialog refused() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), d.getContext().getString(R.string.kk_dynamic_comment_exist), true) != null ? d : null;
    }

    /** The list row on the screen that shows the words, or null. */
    private static View row(View root, String words) {
        View v = onScreen(root, words);
        return v == null ? null : rowOf(v);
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
