/*
 * Shows the blind box rules as a full-screen popup over a colored background. Its close button
 * dismisses the current pop on the given stack. The remaining settings are fixed: no animation,
 * priority 0, position 0 and an empty tag.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.galmeto.kkbasiclib.pop.PopUtils
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.meshow.room.R

class RoomBlindBoxRulePop(private val context: Context?, private val stack: RoomPopStack?) :
    RoomPopable {

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.blind_box_rule_pop, null)
        view.findViewById<ImageView>(R.id.blind_box_rule_close).setOnClickListener {
            // When stack is null, the close button does nothing.
            stack?.dismissCurrent()
        }
        return view
    }

    override fun getTag(): String {
        return ""
    }

    override fun release() {}

    override fun getPriority(): Int {
        return 0
    }

    override fun getAnimStyle(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        // The background comes from the application instance rather than the passed context, so it
        // is found even when context is null.
        return KKCommonApplication.getInstance().resources.getDrawable(R.color.blind_box_rule_bg)
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    override fun getHeight(): Int {
        // -1 is MATCH_PARENT, so together with getWidth the popup fills its container.
        return -1
    }

    override fun getWidth(): Int {
        return -1
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }
}
