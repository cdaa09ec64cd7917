package com.galmeto.meshow.room.poplayout

import android.content.Context
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.pop.newpop.KKPopWindow
import com.galmeto.kkcommon.util.setViewGone

/**
 * Date-song cleanup popup without the cp cleanup row.
 */
class MetaDateCleanDataPop(context: Context, callback: Callback1<KKPopWindow>?, callback1: Callback1<KKPopWindow>?) : DateSongCleanDataPop(context, callback, callback1) {

    init {
        // Hides the parent's cp cleanup row (firstButton); the rest is unchanged.
        setViewGone(firstButton, true)
    }
}
