/*
 * Room-finish popup that stays non-focusable and passes its content view, pop stack and listener
 * to a LiveFinisihPopManager built in createManager. stopManager calls the manager's onRefresh
 * when one exists, and the popup uses the live-finish animation style.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseLiveFinishAndOpenBoxManager;
import com.galmeto.meshow.room.UI.vert.mgr.LiveFinisihPopManager;

public class LiveFinishPop extends BaseLiveFinishAndOpenBoxPop {

    public LiveFinishPop(Context context, RoomPopStack popStack, BaseLiveFinishAndOpenBoxManager.BaseLiveFinishAndOpenBoxListener listener) {
        super(context, popStack,listener);
        setFocusable(false);
    }

    @Override
    protected BaseLiveFinishAndOpenBoxManager createManager() {
        return new LiveFinisihPopManager(context,contentView,popStack,listener);
    }

    public void stopManager() {
        if(manager != null)
            manager.onRefresh();
    }

    @Override
    public int getPopAnimationStyle() {
        return R.style.live_finish_pop_anim;
    }

}
