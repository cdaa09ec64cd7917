/*
 * Full-width, 496dp-high welfare popup whose content comes from a WelfareUIManager created along
 * with the pop. Pause, resume, refresh and release are forwarded to that manager, and release
 * unregisters it after the base window cleanup. dimBackground and restoreBackgroundAlpha set the
 * host window's alpha, and WelfareManager calls them when it shows the pop and when the stack is
 * dismissed.
 */
package com.galmeto.meshow.welfare

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr

class RoomWelfarePop(
    private val context: Context?,
    private val stack: RoomPopStack?,
    private val roomId: Long,
    private val listener: WelfareManager.OnClickListener?
) : RoomPopableWithWindow(),
    IMeshowVertMgr.IActivityLifeCycle {

    /**
     * It is created once per pop, so getView, refreshData and the lifecycle calls all go through
     * this same instance.
     */
    private val uiManager=WelfareUIManager(context,stack,roomId,true,listener)

    override fun getWidth()=ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int {
        // 496dp is converted to pixels for the current screen density.
        return Util.dpToPx2(496F)
    }

    override fun getTag(): String {
        return ""
    }

    override fun getBackground(): Drawable? {
        return KKCommonApplication.getInstance().resources.getDrawable(R.color.welfare_pop_background)
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getView(): View {
        return uiManager.rootView
    }

    override fun getAnimStyle(): Int {
        return R.style.WelfarePopAnimation
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun onPause(){
        uiManager.onPause()
    }

    override fun onResume(){
        uiManager.onResume()
    }

    override fun release() {
        super.release()
        uiManager.unregister()
    }

    fun refreshData(){
        uiManager.refresh()
    }

    fun dimBackground() {
        // 0.5 halves the window's opacity behind the pop, and 1.0 restores it fully.
        Util.setWindowAlpha(context, 0.5f)
    }

    fun restoreBackgroundAlpha() {
        Util.setWindowAlpha(context, 1.0f)
    }
}
