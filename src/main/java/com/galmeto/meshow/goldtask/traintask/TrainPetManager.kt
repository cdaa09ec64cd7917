/*
 * Keeps one lazily created pet-training pop and shows it from the room's pop stack, anchored at
 * the bottom. Each show first loads the selected pet id and name from MeshowSetting. When the
 * stack is dismissed, the pop's views are released but the object stays cached, so later shows and
 * refreshPetInfo calls reuse the same instance.
 */
package com.galmeto.meshow.goldtask.traintask

import android.content.Context
import android.view.Gravity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.goldtask.traintask.pop.TrainPetPop
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager

class TrainPetManager(private var context: Context?, private var popStack: RoomPopStack?):
    BaseMeshowVertManager() {

    /**
     * This is null until the first showTrainPetPop, so refreshPetInfo does nothing before then.
     */
    private var trainPetPop: TrainPetPop? = null

    override fun onRoomInfoChanged(roomInfo: RoomInfo?) {
    }

    /** The pet changed (app message -65399): an existing pop shows the current pet again. */
    fun refreshPetInfo() {
        trainPetPop?.setPetInfo(MeshowSetting.getInstance().shareCurrentSelectTietuId.toLong(), MeshowSetting.getInstance().petName)
    }

    fun showTrainPetPop() {
        // The pop is built once with whatever context and popStack the manager holds, including
        // null.
        if (trainPetPop == null) {
            trainPetPop = TrainPetPop(context, popStack)
        }
        trainPetPop?.setPetInfo(MeshowSetting.getInstance().shareCurrentSelectTietuId.toLong(),MeshowSetting.getInstance().petName)
        // The !! cannot fail at this point because the block above has just assigned the pop.
        popStack?.setStackOptions(true, false)?.show(trainPetPop!!)?.showAtGravityOnly(Gravity.BOTTOM)
        // The listener is set again on every show and releases the pop's views without clearing
        // the cached pop.
        popStack?.setOnDismissListener {
            trainPetPop?.releaseViews()
        }
    }
}
