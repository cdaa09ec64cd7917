/*
 * Holds a nullable context, pop stack and IAction listener; IAction reports removed identifies and
 * completion.
 */
package com.galmeto.meshow.im

import android.content.Context
import com.galmeto.kkcommon.pop.newpop.RoomPopStack

class IMClearManager(
    private var context: Context?,
    private var popStack: RoomPopStack?,
    private var action: IAction?
) {

    interface IAction {
        fun onItemRemoved(identify: Long)
        fun onCompleted()
    }

}
