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
        return goLive(start(server, anchor, password));
    }

    /** The bound, verified anchor's program started, on its main screen. */
    static MainActivity start(StandInServer server, Store.User anchor, String password) throws Exception {
        AccountApi.of(server.store()).phones.put(anchor.userId, "13800001111");
        AccountApi.of(server.store()).realNames.put(anchor.userId, new String[]{"Li Lei", "110101199001011234"});
        BroadcastApi.of(server.store()).addCdnLine(1);
        return ProgramRun.startAs(server, anchor.username, password);
    }

    /** From the main screen: Me, My room, the live type, Start live. */
    static KKPushRoomActivity goLive(MainActivity main) throws Exception {
        ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
        if (!ProgramRun.waitFor(() -> ProgramRun.find(main.getWindow().getDecorView(), "My room", true) != null)) throw new AssertionError("no My room");
        ProgramRun.click(main.getWindow().getDecorView(), "My room");
        tapType(main.getString(R.string.choose_live_room), R.id.iv_choose_high);
        KKPushRoomActivity room = ProgramRun.next(KKPushRoomActivity.class);
        Fragment preview = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.preview_container);
        String line = room.getString(com.galmeto.meshow.push.R.string.push_preview_line); // the CDN line: the audio-only live has none
        if (ProgramRun.find(preview.getView(), line, true) != null) {
            ProgramRun.click(preview.getView(), line);
            if (!ProgramRun.waitFor(() -> lines() != null)) throw new AssertionError("no CDN lines");
            ProgramRun.tap(lines().getChildAt(0));
            if (!ProgramRun.waitFor(() -> room.getPushManager().getPushUrl() != null)) throw new AssertionError("no push address");
        }
        ProgramRun.click(preview.getView(), "Start live");
        waitForLive(room);
        return room;
    }

    /** The shown pop (the latest), else null. */
    static PopupWindow shownPop() {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop != null && pop.isShowing() ? pop : null;
    }

    /** The list of the shown CDN line pop, once it shows its rows, else null. */
    static ListView lines() {
        PopupWindow pop = shownPop();
        ListView list = pop == null ? null : pop.getContentView().findViewById(com.galmeto.meshow.push.R.id.o8);
        return list != null && list.getChildCount() > 0 ? list : null;
    }

    /** Taps the live type choice's picture that shows the word (the word lies over its picture). */
    static void tapType(String word, int picture) throws InterruptedException {
        Dialog[] choice = new Dialog[1];
        if (!ProgramRun.waitFor(() -> (choice[0] = ShadowDialog.getLatestDialog()) != null && choice[0].isShowing()
                && ProgramRun.find(choice[0].getWindow().getDecorView(), word, true) != null)) throw new AssertionError("no live type choice");
        ProgramRun.tap(choice[0].findViewById(picture));
    }

    /**
     * After "start": the start-live countdown shows, then at its end the room turns live (its frames
     * play as view animations, with answers of the stand-in before them: each step has its own wait).
     */
    static void waitForLive(KKPushRoomActivity room) throws InterruptedException {
        if (!ProgramRun.waitFor(() -> {
            Fragment live = room.getSupportFragmentManager().findFragmentById(com.galmeto.kkpush.R.id.surface_container);
            View countdown = live == null || live.getView() == null ? null : live.getView().findViewById(com.galmeto.meshow.push.R.id.start_live_anim_layout);
            return countdown != null && countdown.isShown() || room.getLiveState() == 1;
        })) throw new AssertionError("no start-live countdown");
        if (!ProgramRun.waitFor(() -> room.getLiveState() == 1)) throw new AssertionError("the live did not start");
    }
}
