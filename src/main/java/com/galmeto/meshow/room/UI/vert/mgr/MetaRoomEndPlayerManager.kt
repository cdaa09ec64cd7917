/*
 * In this end-of-room player variant, showLoadingState clears videoHidden and hides the no-video
 * view, while restoreView does nothing and does not call the base method.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.view.View
import com.galmeto.kkcommon.pop.newpop.RoomPopStack

class MetaRoomEndPlayerManager(context: Context, root: View, menuPopManager: RoomPopStack?, recommendListener: RoomListener.RoomEndRecommendListener?) :
    RoomEndPlayerManager(context, root, menuPopManager, recommendListener) {

     override fun showLoadingState() {
        videoHidden = false
        hideNoVideoView()
    }

    override fun restoreView() {

    }

}
