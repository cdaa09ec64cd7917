package com.galmeto.kkpush.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountApi;
import standin.server.BroadcastApi;
import standin.server.StandInServer;
import standin.server.Store;

/** Takes a bound, verified anchor from the program's start to a running live, the path GoLiveTest checks step by step. */
final class LiveAnchor {

    static KKPushRoomActivity goLive(StandInServer server, Store.User anchor, String password) throws Exception {
        AccountApi.of(server.store()).phones.put(anchor.userId, "13800001111");
        AccountApi.of(server.store()).realNames.put(anchor.userId, new String[]{"Li Lei", "110101199001011234"});
        BroadcastApi.of(server.store()).addCdnLine(1);
        MainActivity main = ProgramRun.startAs(server, anchor.username, password);
        ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
        ProgramRun.idle(500);
        ProgramRun.click(main.getWindow().getDecorView(), "Rl my room");
        View[] type = new View[1];
        if (!ProgramRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && (type[0] = d.findViewById(R.id.iv_choose_high)) != null;
        })) throw new AssertionError("no live type choice");
        type[0].performClick();
        KKPushRoomActivity room = ProgramRun.next(KKPushRoomActivity.class);
        Fragment preview = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.preview_container);
        preview.getView().findViewById(com.galmeto.meshow.push.R.id.〇o〇〇).performClick(); // the CDN line
        ProgramRun.idle(500);
        PopupWindow lines = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) lines.getContentView().findViewById(com.galmeto.meshow.push.R.id.o8)).performItemClick(null, 0, 0);
        if (!ProgramRun.waitFor(() -> room.getPushManager().getPushUrl() != null)) throw new AssertionError("no push address");
        ProgramRun.click(preview.getView(), "O OO080O8");
        if (!ProgramRun.waitFor(() -> room.getLiveState() == 1)) throw new AssertionError("the live did not start");
        return room;
    }
}
