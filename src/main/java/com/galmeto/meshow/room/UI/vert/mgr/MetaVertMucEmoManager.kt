/*
 * Makes VertMucEmoManager use a MucEmoManager built from the given context and root, with false as
 * its third argument.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.view.View

class MetaVertMucEmoManager(context: Context, root: View, listener: RoomListener.EmoClickListener?) :
    VertMucEmoManager(context, root, listener) {

    override fun createEmoManager(context: Context?, root: View?): MucEmoManager {
        return MucEmoManager(context, root, false)
    }

}
