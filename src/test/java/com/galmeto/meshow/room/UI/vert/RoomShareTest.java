package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import com.galmeto.kkaudio.wxapi.WXEntryActivity;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.kkcommon.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlaysApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a live room a user opens the room's share pop (the room's fragment message). Copy-link
 * puts the share link on the clipboard; without WeChat the WeChat button only says so; with WeChat
 * installed it hands the share to the app's WeChat entry activity, and when WeChat reports it sent,
 * the app records the room share on the server (the share reward's record).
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

            ProgramRun.click(share(fragment), "Copy link");
            ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            String copied = String.valueOf(clip.getPrimaryClip().getItemAt(0).getText());
            assertEquals("the share link is copied", MeshowServerConfig.KK_H5_SHARE_URL.getUrl(), copied);

            ProgramRun.click(share(fragment), "WeChat friends");
            ProgramRun.idle(200);
            assertTrue("no WeChat here: the user is told",
                    ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.wechat_unavailable)));
            assertTrue("nothing is recorded for an unsent share", plays.roomShares.isEmpty());

            // WeChat installed (the package, signature and version that the WeChat SDK checks): the tap sends
            // the room's share through the app's WeChat entry activity, and WeChat reports it sent.
            PackageInfo wechat = new PackageInfo();
            wechat.packageName = "com.tencent.mm";
            wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
            wechat.applicationInfo = new ApplicationInfo();
            wechat.applicationInfo.packageName = wechat.packageName;
            wechat.applicationInfo.metaData = new Bundle();
            wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 553713665);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
            ProgramRun.click(share(fragment), "WeChat friends");
            WXEntryActivity entry = ProgramRun.next(WXEntryActivity.class);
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

    /** The room's share pop, opened by the top line's share entry (a tap in the pop closes it). */
    private static View share(MeshowVertFragment fragment) throws InterruptedException {
        if (!(fragment.popStack.getCurrentPopable() instanceof ShareTypePop) || !fragment.popStack.isCurrentShowing()) {
            ProgramRun.click(fragment.getView(), fragment.getString(R.string.share));
        }
        assertTrue("the share pop shows", ProgramRun.waitFor(() -> fragment.popStack.getCurrentPopable() instanceof ShareTypePop
                && fragment.popStack.isCurrentShowing()));
        return fragment.popStack.getCurrentWindow().getContentView();
    }

    /** WeChat's signing certificate, which the WeChat SDK (WXApiImplComm) compares an installed WeChat's signature with. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
