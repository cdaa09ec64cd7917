/*
 * Seven-day sign-in strip. bindSignModel hands each SignData of signList to the holder at the same
 * index. Each holder sets the icon and description, plus an action label whose text, colour,
 * background, enabled state and click handler depend on whether the day is today, future or past,
 * and whether it is completed. Past uncompleted days offer a make-up action. When the seven-day
 * award is unclaimed, a completed seventh day offers the extra award instead. Both clicks go to
 * listener.
 */
package com.galmeto.meshow.welfare.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.welfare.WelfareUIManager
import com.galmeto.meshow.welfare.model.SignData
import com.galmeto.meshow.welfare.model.SignModel

class WelfareSignView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the layout into this view and keeps the container that holds the seven day nodes.
     */
    private val nodeContainer: ViewGroup = RelativeLayout.inflate(context, R.layout.welfare_sign_view, this).findViewById(R.id.node_container)
    var listener: WelfareUIManager.WelfareListener? = null
    /**
     * Exactly seven holders, day_1 to day_7, indexed 0 to 6 in the order bindSignModel uses.
     */
    val nodes = arrayOf(
            ItemViewHolder(nodeContainer.findViewById(R.id.day_1)),
            ItemViewHolder(nodeContainer.findViewById(R.id.day_2)),
            ItemViewHolder(nodeContainer.findViewById(R.id.day_3)),
            ItemViewHolder(nodeContainer.findViewById(R.id.day_4)),
            ItemViewHolder(nodeContainer.findViewById(R.id.day_5)),
            ItemViewHolder(nodeContainer.findViewById(R.id.day_6)),
            ItemViewHolder(nodeContainer.findViewById(R.id.day_7)))
    var signModel: SignModel? = null
    var todaySignData: SignData? = null

    /**
     * A signList longer than seven throws ArrayIndexOutOfBoundsException. A shorter one leaves the
     * remaining holders with their previous binding. todaySignData is not cleared when no entry is
     * today, so it can keep an older value.
     */
    fun bindSignModel(sign: SignModel) {
        signModel = sign
        sign.signList?.let {
            for (i in 0 until it.size) {
                // normalAward is true only when sevenDaysSignUpAwardGet is 0, and it affects only
                // the holder at index 6.
                nodes[i].bind(it[i], i, sign.sevenDaysSignUpAwardGet == 0, signModel?.continuousSingUpSix == true)
                if (it[i].isToday) {
                    todaySignData = it[i]
                }
            }
        }
    }

    inner class ItemViewHolder(private val itemView: View) {
        private val icon = itemView.findViewById<ImageView>(R.id.sign_icon)
        private val descText = itemView.findViewById<TextView>(R.id.sign_desc)
        private val actionText = itemView.findViewById<TextView>(R.id.sign_action)

        fun bind(data: SignData, position: Int, normalAward: Boolean, continuousSingUpSix: Boolean) {
            // Writes the flag into the SignData itself, so the model's entries change as a side
            // effect of binding.
            data.continuousSingUpSix = continuousSingUpSix
            itemView.isSelected = data.isCompleted
            descText.text = data.taskAwardDesc
            GlideUtil.loadImageUrl(icon, data.iconUrl)

            // Holders are rebound on each model, so these lines reset every piece of label state
            // before the branches below set only what differs.
            actionText.setBackgroundResource(0)
            descText.alpha = 1f
            actionText.setTextColor(Util.getColorById(R.color.sign_action_normal))
            actionText.setOnClickListener(null)
            actionText.isEnabled = false
            actionText.text = if (data.isToday) {
                if (data.isCompleted) {
                    descText.alpha = 0.4f
                    ResourceUtil.getStringById(R.string.sign_completed)
                } else {
                    actionText.setTextColor(Util.getColorById(R.color.sign_action_today))
                    ResourceUtil.getStringById(R.string.sign_today)
                }
            } else if (data.isFuture) {
                // Future days show the text from getTargetDay for their signDay, with the label
                // left disabled and unstyled.
                data.getTargetDay(data.signDay)
            } else {
                if (data.isCompleted) {
                    descText.alpha = 0.4f
                    ResourceUtil.getStringById(R.string.sign_completed)
                } else {
                    actionText.setTextColor(Util.getColorById(R.color.sign_action_enabled))
                    actionText.setBackgroundResource(R.drawable.sign_action_bg)
                    actionText.isEnabled = true
                    actionText.setOnClickListener {
                        listener?.showComplementSign(data, signModel)
                    }
                    ResourceUtil.getStringById(R.string.sign_make_up)
                }
            }

            // Applied after the main label, so it overrides it. For example, at index 6 with
            // isCompleted true and sevenDaysSignUpAwardGet 0, "completed" becomes an enabled
            // receive-award button even if that day is today.
            if (normalAward && position == 6 && data.isCompleted) {
                actionText.setTextColor(Util.getColorById(R.color.sign_action_enabled))
                actionText.setBackgroundResource(R.drawable.sign_action_bg)
                actionText.isEnabled = true
                actionText.setOnClickListener {
                    listener?.requestExtraAward(data.taskCategory)
                }
                actionText.text = ResourceUtil.getStringById(R.string.sign_receive_award)
            }
        }
    }
}
