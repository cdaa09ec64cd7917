package com.galmeto.kkai.album;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkai.R;
import com.galmeto.kkai.album.model.AICollectionData;
import com.galmeto.kkai.album.preview.AICollectionPreviewActivity;
import com.galmeto.kkai.databinding.KkAiCreatingLayoutBinding;
import com.galmeto.kkai.databinding.KkMeshowAiSettingNextLayoutBinding;
import com.galmeto.kkai.talk.AITalkPageActivity;
import com.galmeto.kkai.ui.AiSettingSketchActivity;
import com.galmeto.kkai.ui.AiSketchingActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.FeedApi;
import standin.server.MoneyApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user opens her AI album (the more menu of her AI's chat), enlarges a picture and deletes it from the
 * preview's menu; the stand-in no longer holds it and the album lists only the other pictures. Then she orders a quick
 * draw from the album's Settings (tags picked at random); it takes its coins and, once drawn, shows and joins the album.
 * Save offers a picture's paid full size, refused while she lacks the coins; Redraw on the sketch's
 * preview draws its prompt again, paid like the first, and the new sketch joins the album.
 */
@RunWith(RobolectricTestRunner.class)
public class AIAlbumTest {

    @Test
    public void aUserDeletesAPictureOfHerAlbum() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            FeedApi feed = FeedApi.of(server.store());
            feed.openAi(amy.userId, true);
            FeedApi.Companion mira = feed.createAi(amy.userId, "Mira", "the sea", 0, 41, Arrays.asList(51), Arrays.asList(13, 21));
            String host = "http://localhost:" + server.httpPort();
            feed.finishAi(mira.id, host + "/pic/mira.png", 512, 768); // her AI's own picture, the oldest
            FeedApi.Picture sea = feed.addPicture(amy.userId, 2, host + "/pic/sea.png", 512, 768);
            FeedApi.Picture hill = feed.addPicture(amy.userId, 2, host + "/pic/hill.png", 512, 768);
            MoneyApi.of(server.store()).credit(amy.userId, 300); // coins she holds
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            View card = main.findViewById(R.id.ai_card_container); // her AI's card on the live tab
            assertTrue("the live tab shows her AI's card", waitFor(card::isShown));
            ProgramRun.tap(card);
            AITalkPageActivity talk = next(AITalkPageActivity.class);
            ProgramRun.click(talk.getWindow().getDecorView(), "More");
            assertTrue("the more menu offers the album", waitFor(() -> popWith("Album") != null));
            ProgramRun.click(popWith("Album"), "Album");
            AIAlbumActivity album = next(AIAlbumActivity.class);
            RecyclerView list = album.findViewById(R.id.recycler_view);
            assertTrue("the three pictures are listed", waitFor(() -> shown(list) == 3 && list.findViewHolderForAdapterPosition(0) != null));
            ProgramRun.tap(list.findViewHolderForAdapterPosition(0).itemView); // the newest: hill

            AICollectionPreviewActivity preview = next(AICollectionPreviewActivity.class);
            // its full size is paid in coins (500), more than she holds: the stand-in refuses, the picture stays unpaid
            ProgramRun.click(preview.getWindow().getDecorView(), preview.getString(R.string.btn_save));
            String price = preview.getString(R.string.ai_download_price, "500");
            assertTrue("Save offers the full size at its price", waitFor(() -> popWith(price) != null));
            View offer = popWith(price);
            ProgramRun.click(offer, price);
            assertTrue("the screen tells her she lacks the coins",
                    waitFor(() -> preview.getString(R.string.ai_result_40001001_tip).equals(ShadowToast.getTextOfLatestToast())));
            assertFalse("the picture stays unpaid", hill.paid);
            assertEquals(300, MoneyApi.of(server.store()).balance(amy.userId));
            ProgramRun.back(offer.getRootView());
            assertTrue("back closes the offer", waitFor(() -> !offer.isShown()));
            // she tops up and pays; she leaves while it is drawn, and the preview she opens again polls it done and
            // offers Save and Redraw once more (its wait for the drawing hid them)
            MoneyApi.of(server.store()).credit(amy.userId, 500);
            ProgramRun.idle(600); // past the repeated-tap guard (QuickClickHelper, 500 ms) of her first tap: a time, no event
            ProgramRun.click(preview.getWindow().getDecorView(), preview.getString(R.string.btn_save));
            assertTrue(waitFor(() -> popWith(price) != null));
            ProgramRun.click(popWith(price), price);
            String wait = preview.getString(R.string.ai_loading_generating);
            assertTrue("the stand-in takes the coins; the full size is being drawn", waitFor(() -> hill.paid && popWith(wait) != null));
            ProgramRun.back(popWith(wait).getRootView());
            assertTrue("back leaves the preview", waitFor(preview::isFinishing));
            ProgramRun.tap(list.findViewHolderForAdapterPosition(0).itemView);
            AICollectionPreviewActivity reopened = next(AICollectionPreviewActivity.class);
            View page = reopened.getWindow().getDecorView();
            assertTrue("once it is drawn, the preview offers Save and Redraw", waitFor(() -> popWith(wait) == null
                    && ProgramRun.find(page, "Save", true) != null && ProgramRun.find(page, "Redraw", true) != null));
            ProgramRun.tap(reopened.findViewById(R.id.iv_more));
            assertTrue("the preview's menu offers Delete", waitFor(() -> popWith("Delete") != null));
            ProgramRun.click(popWith("Delete"), "Delete");
            Dialog confirm = ShadowDialog.getLatestDialog();
            ProgramRun.click(confirm.getWindow().getDecorView(), preview.getString(R.string.ai_delete));

            assertTrue("the stand-in deletes the picture", waitFor(() -> feed.pictures(amy.userId).size() == 2));
            assertEquals(sea.id, feed.pictures(amy.userId).get(1).id);
            assertTrue("the preview closes", waitFor(reopened::isFinishing));
            assertTrue("the album lists the other pictures", waitFor(() -> shown(list) == 2));
            screen(album.getWindow().getDecorView(), "ai-album");

            // a quick draw from the album's Settings: picked at random, paid in coins, then drawn by the server
            ProgramRun.click(album.getWindow().getDecorView(), album.getString(R.string.ai_album_setting));
            AiSettingSketchActivity sketchSetting = next(AiSettingSketchActivity.class);
            KkMeshowAiSettingNextLayoutBinding n = KkMeshowAiSettingNextLayoutBinding.bind(
                    ((ViewGroup) sketchSetting.findViewById(android.R.id.content)).getChildAt(0));
            ProgramRun.click(n.getRoot(), "Pick at random");
            assertTrue("the picks are counted", waitFor(n.subtitleText::isShown));
            ProgramRun.tap(n.actionText);
            AiSketchingActivity sketching = next(AiSketchingActivity.class);
            assertEquals("the draw takes its coins", 200, MoneyApi.of(server.store()).balance(amy.userId));
            FeedApi.Sketch drawing = feed.sketches(amy.userId).get(0);
            KkAiCreatingLayoutBinding c = drawn(sketching, feed, drawing, drawing.prompt, host + "/pic/sketch.png");
            assertEquals("the sketch is in her album", 3, feed.pictures(amy.userId).size());
            screen(c.getRoot(), "ai-sketch");
            assertTrue("the album lists the sketch", waitFor(() -> shown(list) == 3 && first(list).getId() == drawing.picture.id));
            ProgramRun.tap(c.actionButton); // her AI takes the sketch as its picture
            assertTrue("the stand-in gives her AI the sketch", waitFor(() -> (host + "/pic/sketch.png").equals(mira.picture)));

            // Redraw on the sketch's preview: a new draw of the same prompt, paid like the first
            assertTrue("the drawing screen closes", waitFor(sketching::isFinishing));
            // the album reloads after her AI took it (-390); its older reload's answer may land last, and then the list
            // settles without the in-use mark: either way the tap below meets a settled list
            waitFor(() -> first(list).getCurrentUsing() && list.findViewHolderForAdapterPosition(0) != null);
            assertTrue("the album lists the sketch", first(list).getId() == drawing.picture.id && list.findViewHolderForAdapterPosition(0) != null);
            ProgramRun.tap(list.findViewHolderForAdapterPosition(0).itemView);
            AICollectionPreviewActivity sketchPreview = next(AICollectionPreviewActivity.class);
            screen(sketchPreview.getWindow().getDecorView(), "ai-preview");
            ProgramRun.click(sketchPreview.getWindow().getDecorView(), sketchPreview.getString(R.string.ai_preview_redraw));
            Dialog ask = ShadowDialog.getLatestDialog(); // the redraw's price
            ProgramRun.click(ask.getWindow().getDecorView(), sketchPreview.getString(R.string.ai_confirm));
            AiSketchingActivity redrawing = next(AiSketchingActivity.class);
            assertEquals("the redraw takes its coins", 100, MoneyApi.of(server.store()).balance(amy.userId));
            FeedApi.Sketch again = feed.sketches(amy.userId).get(1);
            drawn(redrawing, feed, again, drawing.prompt, host + "/pic/again.png"); // the same prompt, drawn again
            assertTrue("the album lists it", waitFor(() -> shown(list) == 4));
        } finally {
            server.stop();
        }
    }

    /** The content of the latest pop, when it is showing the word. */
    private static View popWith(String word) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop != null && pop.isShowing() && ProgramRun.find(pop.getContentView(), word, true) != null ? pop.getContentView() : null;
    }

    /** The drawing screen shows the prompt; once the stand-in finishes the sketch, it shows the picture. */
    private static KkAiCreatingLayoutBinding drawn(AiSketchingActivity screen, FeedApi feed, FeedApi.Sketch sketch, String prompt, String picture) throws InterruptedException {
        KkAiCreatingLayoutBinding b = KkAiCreatingLayoutBinding.bind(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue("the drawing screen shows the prompt", waitFor(() -> prompt.contentEquals(b.promptView.getText()) && b.promptView.isShown()));
        feed.finishSketch(sketch.key, picture, 512, 768);
        assertTrue("the screen shows the finished sketch", waitFor(() -> b.actionButton.isShown() && !b.promptView.isShown()));
        return b;
    }

    /** The first picture the album's list holds. */
    private static AICollectionData first(RecyclerView list) {
        return (AICollectionData) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
    }

    /** The pictures the album's list holds. */
    private static int shown(RecyclerView list) {
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
