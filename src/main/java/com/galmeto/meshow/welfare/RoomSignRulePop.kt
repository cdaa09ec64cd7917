/*
 * Describes a sign-rule popup for the room pop stack, where getView inflates welfare_sign_rule_pop
 * and wires its close image to dismiss the stack's current pop. The other overrides return fixed
 * values, and -1 for width and height equals ViewGroup.LayoutParams.MATCH_PARENT.
 */
package com.galmeto.meshow.welfare

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.meshow.room.R

class RoomSignRulePop(private val context: Context?, private val stack: RoomPopStack?) : RoomPopable {
    override fun getTag(): String = ""

    override fun getBackground(): Drawable? = KKCommonApplication.getInstance().resources.getDrawable(R.color.welfare_pop_background)

    override fun getView(): View {
        // It is inflated with no parent, so the layout params of the root are not applied, and
        // each call builds a new view.
        val root = LayoutInflater.from(context).inflate(R.layout.welfare_sign_rule_pop, null)
        val closeImg = root.findViewById<ImageView>(R.id.close_img)
        // With a null stack, the close image does nothing when clicked.
        closeImg.setOnClickListener { stack?.dismissCurrent() }
        return root
    }

    override fun getAnimStyle(): Int {
        return 0
    }

    override fun getHeight(): Int {
        return -1
    }

    override fun getWidth(): Int {
        return -1
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun release() {
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun isOutsideTouchable2(): Boolean {
        return true
    }

    override fun isShowing2(): Boolean {
        // This always reports true, whatever the actual window state.
        return true
    }

}
