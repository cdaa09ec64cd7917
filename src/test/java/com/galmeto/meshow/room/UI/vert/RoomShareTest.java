package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkaudio.wxapi.WXEntryActivity;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.kkcommon.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Job 39: in a live room a user opens the room's share pop (the room's fragment message). Copy-link
 * puts the share link on the clipboard; WeChat is not installed here, so the WeChat button
 * only says so; when WeChat reports a sent share back to the app's entry activity, the app records
 * the room share on the server (the share reward's record).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomShareTest {

    @Test
    public void aUserSharesTheRoomAndTheShareIsRecorded() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "anchor", "Anchor", "sam", "Sam", "Evening songs", 1);
            Store.User anchor = roomEntry.anchor;
            Store.User sam = roomEntry.viewer;
            PlaysApi plays = PlaysApi.of(server.store());

            KKRoomActivity screen = roomEntry.enter(500);
            assertTrue(ProgramRun.waitFor(() -> screen.getRoomInfo() != null));
            MeshowVertFragment fragment = roomEntry.fragment();

            fragment.getView().findViewById(R.id.top_line_follow).performClick(); // the top line's follow view opens the share
            assertTrue("the share pop shows", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof ShareTypePop));
            View pop = fragment.popStack.getCurrentWindow().getContentView();
            ProgramRun.click(pop, "Btn copy link");
            ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            String copied = String.valueOf(clip.getPrimaryClip().getItemAt(0).getText());
            assertEquals("the share link is copied", MeshowServerConfig.KK_H5_SHARE_URL.getUrl(), copied);

            ProgramRun.click(pop, "Btn wechat friend");
            ProgramRun.idle(200);
            assertTrue("no WeChat here: the user is told",
                    ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.wechat_unavailable)));
            assertTrue("nothing is recorded for an unsent share", plays.roomShares.isEmpty());

            // WeChat's side: the entry activity gets the room's share and WeChat reports it sent.
            Field f = ShareTypePop.class.getDeclaredField("share");
            f.setAccessible(true);
            Share share = (Share) f.get(fragment.popStack.getCurrentPopable());
            share.shareType = 3;
            Intent intent = new Intent(roomEntry.main, WXEntryActivity.class).putExtra("loginType", "wechat_share")
                    .putExtra("share", share).putExtra("isToCircle", false);
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            entry.onResp(resp);

            assertTrue("the share is recorded for the room", ProgramRun.waitFor(() -> !plays.roomShares.isEmpty()));
            long[] rec = plays.roomShares.get(0);
            assertEquals(sam.userId, rec[0]);
            assertEquals(anchor.userId, rec[1]);
            assertEquals("WeChat friend", 0, rec[2]);
        } finally {
            server.stop();
        }
    }
}
