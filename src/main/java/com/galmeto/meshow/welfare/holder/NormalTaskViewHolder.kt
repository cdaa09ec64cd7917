/*
 * Renders one task row of the welfare list from a NormalTaskData and routes its taps. bindData
 * fills the icon and title, picks a description layout by taskCategory (4, or 2 and 3), then
 * updateButton sets the action button's text, color, background and enabled state from type and
 * isTotalTask. Taps go out through the nullable WelfareListener (claim award, request extra award,
 * dismiss) or open a link or DiscountActivity directly. The context kept at construction picks the
 * link for one named task and launches the discount screen. Binding can rewrite data.gotoUrl, so
 * later taps use the rewritten link.
 */
package com.galmeto.meshow.welfare.holder

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galmeto.kkbasiclib.KKType
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.activity.KKRoomActivity
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.goldtask.DiscountActivity
import com.galmeto.meshow.room.R
import com.galmeto.meshow.welfare.WelfareUIManager
import com.galmeto.meshow.welfare.model.IWelfare
import com.galmeto.meshow.welfare.model.NormalTaskData
import com.galmeto.meshow.welfare.util.TaskOpenUrl
import java.net.URLEncoder

class NormalTaskViewHolder internal constructor(
    context: Context?,
    parent: ViewGroup,
    listener: WelfareUIManager.WelfareListener?
) :
    BaseWelfareViewHolder<IWelfare>(
        LayoutInflater.from(context).inflate(R.layout.welfare_normal_task_item, parent, false)
        , listener
    ) {
    private val iconView: ImageView = itemView.findViewById(R.id.task_icon)
    private val titleView: TextView = itemView.findViewById(R.id.task_name)
    private val payView: TextView = itemView.findViewById(R.id.task_pay)
    private val descView: TextView = itemView.findViewById(R.id.task_desc)
    private val awardView: TextView = itemView.findViewById(R.id.task_award)
    private val statusView: TextView = itemView.findViewById(R.id.task_status)
    private val claimButton: View = itemView.findViewById(R.id.task_button)
    /**
     * Kept from the constructor argument; when null, the discount tap does nothing and
     * resolveGotoUrl takes its non-room branch.
     */
    private var context: Context? = null

    init {
        this.context = context
    }

    /**
     * Used only for total tasks in state 4: asks the listener for the category's extra award
     * instead of a per-task award.
     */
    private fun onCategoryClick(data: NormalTaskData) {
        listener?.requestExtraAward(data.taskCategory)
    }

    /**
     * Items that are not NormalTaskData leave the row untouched. Because rows are recycled, each
     * category branch sets visibility, color, drawables and background itself; categories other
     * than 2, 3 and 4 get only the icon, title and button.
     */
    override fun bindData(data: IWelfare) {
        if (data is NormalTaskData) {
            GlideUtil.loadImageUrl(iconView, data.iconUrl)
            titleView.text = data.taskName
            if (data.taskCategory == 4) {
                // Runs at bind time, before any tap, so onOpenTaskClick later opens the rewritten
                // gotoUrl.
                resolveGotoUrl(data)
                // Empty or null award text hides the award line instead of showing a blank one.
                if (TextUtils.isEmpty(data.taskAwardDesc)) {
                    awardView.visibility = View.GONE
                } else {
                    awardView.text = data.taskAwardDesc
                    awardView.visibility = View.VISIBLE
                }
                descView.text = data.taskDescription
                descView.setTextColor(ResourceUtil.getColorById(com.galmeto.meshow.room.R.color.welfare_task_desc))
                // Passing 0 on all four sides clears any icon left by a category 2 or 3 task bound
                // to this row earlier.
                descView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                payView.visibility = View.GONE
                itemView.setBackgroundResource(0)
            } else if (data.taskCategory == 2 || data.taskCategory == 3) {
                // Categories 2 and 3 show the award text in the description line and hide the
                // separate award view.
                descView.text = data.taskAwardDesc
                // The pay link appears only when gotoUrl matches this exact string and taskName
                // contains the given substring; a null taskName makes the check not true, so the
                // link stays hidden.
                payView.visibility = if (TextUtils.equals(
                        data.gotoUrl,
                        "www.show-pay.example/Pay/Index"
                    ) && data.taskName?.contains("1元") == true
                ) View.VISIBLE else View.GONE
                // The listener is set even while payView is hidden; it only fires once the view is
                // visible.
                payView.setOnClickListener { onDiscountClick() }
                descView.setTextColor(
                    ResourceUtil.getColorById(
                        com.galmeto.meshow.room.R.color.welfare_task_award_desc
                    )
                )
                awardView.visibility = View.GONE
                // Total tasks get their own leading icon and row background; other tasks get the
                // plain icon and no background.
                descView.setCompoundDrawablesWithIntrinsicBounds(
                    if (data.isTotalTask()) com.galmeto.meshow.room.R.drawable.welfare_total_task_desc_icon else com.galmeto.meshow.room.R.drawable.welfare_task_desc_icon,
                    0,
                    0,
                    0
                )
                itemView.setBackgroundResource(if (data.isTotalTask()) com.galmeto.meshow.room.R.drawable.welfare_total_task_item_bg else 0)
            }
            updateButton(data)
        }
    }

    /**
     * Clears drawables and padding first, because only state 1 of a non-total task adds the arrow
     * and the 4dp left padding, and a recycled row must not keep them. The value of the when
     * becomes statusView.text. Example: a non-total task of type 4 gets the receive background and
     * text and calls getTaskAward on tap; a total task of the same type calls requestExtraAward
     * instead.
     */
    private fun updateButton(data: NormalTaskData) {
        statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        statusView.setPadding(0, 0, 0, 0)
        statusView.text = if (!data.isTotalTask()) {
            when (data.type) {
                1 -> {
                    claimButton.isEnabled = true
                    claimButton.setOnClickListener { onOpenTaskClick(data) }
                    statusView.setTextColor(Util.getColorById(com.galmeto.meshow.room.R.color.welfare_task_btn_text))
                    statusView.setPadding(Util.dpToPx2(4f), 0, 0, 0)
                    claimButton.setBackgroundResource(com.galmeto.meshow.room.R.drawable.welfare_task_btn_bg)
                    statusView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ResourceUtil.getDrawableById(com.galmeto.meshow.room.R.drawable.welfare_task_arrow),
                        null
                    )
                    ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.welfare_task_go)
                }

                3 -> {
                    // Disabling the button keeps clicks from reaching any listener set by an
                    // earlier bind.
                    claimButton.isEnabled = false
                    statusView.setTextColor(Util.getColorById(com.galmeto.meshow.room.R.color.welfare_task_btn_text_receive))
                    claimButton.setBackgroundResource(com.galmeto.meshow.room.R.drawable.welfare_task_btn_receive_bg)
                    ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.welfare_task_completed)
                }

                4 -> {
                    claimButton.isEnabled = true
                    claimButton.setOnClickListener { onDataClick(data) }
                    claimButton.setBackgroundResource(com.galmeto.meshow.room.R.drawable.welfare_task_btn_receive_bg)
                    statusView.setTextColor(Util.getColorById(com.galmeto.meshow.room.R.color.welfare_task_btn_text_receive))
                    ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.welfare_task_receive)
                }

                else -> {
                    // Any type other than 1, 3 or 4 shows the closed text with the button
                    // disabled.
                    claimButton.isEnabled = false
                    statusView.setTextColor(Util.getColorById(com.galmeto.meshow.room.R.color.welfare_task_btn_text))
                    claimButton.setBackgroundResource(com.galmeto.meshow.room.R.drawable.welfare_task_btn_bg)
                    ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.welfare_task_closed)
                }
            }
        } else {
            // Total tasks use the receive text color in every state.
            statusView.setTextColor(Util.getColorById(com.galmeto.meshow.room.R.color.welfare_task_btn_text_receive))
            when (data.type) {
                3 -> {
                    claimButton.isEnabled = false
                    claimButton.setBackgroundResource(com.galmeto.meshow.room.R.drawable.welfare_task_btn_receive_bg)
                    ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.welfare_total_task_completed)
                }

                4 -> {
                    claimButton.isEnabled = true
                    claimButton.setOnClickListener { onCategoryClick(data) }
                    claimButton.setBackgroundResource(com.galmeto.meshow.room.R.drawable.welfare_task_btn_receive_bg)
                    ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.welfare_task_receive)
                }

                else -> {
                    claimButton.isEnabled = false
                    claimButton.setBackgroundResource(com.galmeto.meshow.room.R.drawable.welfare_total_task_btn_bg)
                    // When a total task is neither completed nor claimable, the label depends on
                    // its category: 2 and 3 each have a fixed label, and any other category leaves
                    // the text empty.
                    when (data.taskCategory) {
                        2 -> "必得好礼"
                        3 -> "几率稀有"
                        else -> ""
                    }
                }
            }
        }
    }

    private fun onDataClick(data: NormalTaskData) {
        listener?.getTaskAward(data)
    }

    /**
     * Dismisses through the listener before opening the link, then reports the tap. The category
     * maps to the reported code: 2 to 1, 3 to 2, 4 to 3, anything else to 0; a category 3 task
     * with id 57 posts 630, 63010, 2, 57 and its gotoUrl.
     */
    private fun onOpenTaskClick(data: NormalTaskData) {
        listener?.dismiss()
        TaskOpenUrl.openUrl(data.gotoUrl)
        val s = when (data.taskCategory) {
            2 -> {
                "1"
            }

            3 -> {
                "2"
            }

            4 -> {
                "3"
            }

            else -> {
                "0"
            }
        }
        MeshowUtilActionEvent.postParamList(
            "630",
            "63010",
            s,
            data.taskId.toString(),
            data.gotoUrl
        )
    }

    /**
     * Launches DiscountActivity from the stored context; with no context the tap is ignored.
     */
    private fun onDiscountClick() {
        context?.let {
            it.startActivity(Intent(it, DiscountActivity::class.java))
        }
    }

    /**
     * Rewrites data.gotoUrl only for the task whose name equals the given string; other tasks keep
     * their link. Inside KKRoomActivity the link is built from the last room stored in the
     * application extras, and anywhere else it becomes a fixed page.
     */
    private fun resolveGotoUrl(data: NormalTaskData) {
        if (TextUtils.equals("KK战神", data.taskName)) {
            if (context is KKRoomActivity) {
                val lastRoomInfo = KKCommonApplication.getInstance()
                    .getExtra(KKType.AppParamType.lastRoomInfo) as RoomInfo?
                if (lastRoomInfo != null) {
                    // The first %s receives lastRoomInfo.userId and the second receives roomNo, in
                    // that order.
                    val url = String.format(
                        gotoUrlFormat,
                        lastRoomInfo.userId,
                        lastRoomInfo.roomNo
                    )
                    // The whole page URL is percent-encoded in UTF-8, so its own ? and &
                    // characters stay inside the url parameter of the jump link.
                    data.gotoUrl = "KKJump://H5Game?url=" + URLEncoder.encode(url, "UTF-8")
                }
            } else {
                data.gotoUrl = "https://www.show-app.example/activity2_/play_2067_m"
            }
        }
    }

    // Placeholders: room id, then family id
    private val gotoUrlFormat = "https://www.show-app.example/activity2_/play_2067_room_m?roomId=%s&familyId=%s"
}
