/*
 * Shows three push resolution choices (1080, 720 and 540) that read and write the shared
 * PushSetting singleton. getView inflates the layout, wires each label to setDefinition and
 * highlights the stored definition. setDefinition checks the new value against the stored one,
 * saves it, repaints the highlights and tells the callback whether the value changed. The popup
 * never dismisses itself; closing it is left to the callback or its host.
 */
package com.galmeto.meshow.push.poplayout

import com.galmeto.kkbasiclib.pop.PopUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkpush.PushSetting
import com.galmeto.kkpush.push.PushEnginParamType
import com.galmeto.meshow.push.R

/**
 * @suppress
 * 切换房间设置弹窗
 */

class RoomDefinitionChangePop(
    private val mContext: Context,
    private val mListener: Callback1<Boolean>
) :
    RoomPopable {


    /**
     * These stay null until getView runs, so refreshTextColors does nothing before then instead of
     * crashing.
     */
    private var text1080: TextView? = null
    private var text720: TextView? = null
    private var text540: TextView? = null

    override fun getBackground(): Drawable? {
        return ContextCompat.getDrawable(mContext, R.color.definition_pop_background)
    }

    override fun getView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.room_definition_change_pop, null)

        text1080 = view.findViewById(R.id.definition_1080)
        text720 = view.findViewById(R.id.definition_720)
        text540 = view.findViewById(R.id.definition_540)

        text1080?.setOnClickListener {
            setDefinition(PushEnginParamType.P1080.id)
        }
        text720?.setOnClickListener {
            setDefinition(PushEnginParamType.P720.id)
        }
        text540?.setOnClickListener {
            setDefinition(PushEnginParamType.P540.id)
        }

        // Highlights the stored definition each time the popup is inflated, so reopening it shows
        // the saved choice.
        refreshTextColors(PushSetting.getInstance().definition)

        return view
    }

    fun setDefinition(definition: Int) {
        // This must run before the write below. If the order is swapped, the comparison would see
        // the new value and always give false.
        val shouldDefinitionChanged = definition != PushSetting.getInstance().definition
        PushSetting.getInstance().definition = definition
        refreshTextColors(definition)
        // The callback also runs when the value is unchanged. If 720 is stored and the user taps
        // 720, it gets false; if they tap 1080, it gets true.
        mListener.invoke(shouldDefinitionChanged)
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getAnimStyle(): Int {
        return R.style.definition_pop_animation
    }

    /**
     * Colours at most one label as selected. A definition that matches none of the three ids
     * leaves all three normal.
     */
    fun refreshTextColors(definition: Int) {
        text1080?.setTextColor(
            ResourceUtil.getColorById(if (definition == PushEnginParamType.P1080.id) R.color.definition_text_selected else R.color.definition_text_normal)
        )
        text720?.setTextColor(
            ResourceUtil.getColorById(if (definition == PushEnginParamType.P720.id) R.color.definition_text_selected else R.color.definition_text_normal)
        )
        text540?.setTextColor(
            ResourceUtil.getColorById(if (definition == PushEnginParamType.P540.id) R.color.definition_text_selected else R.color.definition_text_normal)
        )
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getTag(): String {
        return ""
    }

    override fun release() {
        // do nothing
    }

    override fun isShowing2(): Boolean {
        return true
    }

}
