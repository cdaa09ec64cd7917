package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Steps the gift panel tests (GiftSendTest, GiftRankTest, GiftRecordTest) share. */
public final class GiftPanelSteps {

    private GiftPanelSteps() {
    }

    /** A gift frame (10010208) as a room stores it: sender, gift, count, to the room's anchor. */
    static JsonObject giftFrame(long sender, int giftId, int count, long time) {
        JsonObject m = new JsonObject();
        m.addProperty("MsgTag", 10010208);
        m.addProperty("sUserId", sender);
        m.addProperty("giftId", giftId);
        m.addProperty("giftCount", count);
        m.addProperty("time", time);
        return m;
    }

    /** Taps the gift entrance of the room's bottom line, unless the gift panel shows; returns the panel's window. */
    static PopupWindow openPanel(BaseMeshowVertFragment<?> fragment) throws InterruptedException {
        PopupWindow shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (shown != null && shown.isShowing() && shown.getContentView().findViewById(R.id.gift_scroller) != null) return shown;
        ProgramRun.tap(fragment.getView().findViewById(R.id.gift_icon));
        ProgramRun.idle(500);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the room's gift panel and picks the gift of the given name; returns the panel's notice icon. */
    static View pickGift(BaseMeshowVertFragment<?> fragment, String giftName) throws InterruptedException {
        PopupWindow panel = openPanel(fragment);
        assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(panel.getContentView(), giftName) != null));
        ProgramRun.click(panel.getContentView(), giftName); // picks the gift
        ProgramRun.idle(500);
        return panel.getContentView().findViewById(R.id.notice_icon);
    }

    /** Picks the gift of the given name in the room's gift panel and taps the panel's send button. */
    public static void sendGift(BaseMeshowVertFragment<?> fragment, String giftName) throws InterruptedException {
        pickGift(fragment, giftName);
        ProgramRun.click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Send");
        ProgramRun.idle(500);
    }
}
