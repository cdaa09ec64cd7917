/*
 * Tells GuideTopLineManager to use a MetaDateTopLineView by overriding createView, which builds a
 * new instance on every call. The four private fields hold copies of the constructor arguments,
 * which are also passed to the base class.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.view.View
import com.galmeto.kkcommon.room.IFrag2MainAction
import com.galmeto.meshow.room.UI.vert.mgr.view.MetaDateTopLineView

class MetaDateTopLineManager(action: IFrag2MainAction?, context: Context?, root: View?, listener: RoomListener.OnTopLineClickListener?) :
    GuideTopLineManager<MetaDateTopLineView>(action, context, root, listener) {

    private var action2: IFrag2MainAction? = action
    private var hostContext: Context? = context
    private var view: View? = root
    private var clickListener: RoomListener.OnTopLineClickListener? = listener

    override fun createView(): MetaDateTopLineView {
        return MetaDateTopLineView()
    }

}
