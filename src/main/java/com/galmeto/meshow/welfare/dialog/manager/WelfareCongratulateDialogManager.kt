/*
 * Builds the body of a congratulation dialog. It adds one inflated row per task award and picks
 * the title and button text by whether any award has prop type 4. bindContent empties the award
 * container, then maps each award's propType to an icon source and a label. Types 0 and 1 use
 * fixed drawables and names, type 2 loads awardIcon, type 4 shows awardName alone, and any other
 * type is looked up as a gift by propId. The confirm button dismisses the current pop on popStack,
 * and does nothing when popStack is null.
 */
package com.galmeto.meshow.welfare.dialog.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.gift.GiftDataManager
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.room.R
import com.galmeto.meshow.welfare.dialog.IWelfareDialogManager
import com.galmeto.meshow.welfare.model.TaskAward

/**
 * 福利中心恭喜对话框
 */
class WelfareCongratulateDialogManager(
    private val context: Context?,
    private val popStack: RoomPopStack?,
    private val awards: ArrayList<TaskAward>
) : IWelfareDialogManager {

    override fun getLayoutResId(): Int {
        return R.layout.welfare_congratulate_dialog
    }

    override fun bindContent(view: View) {
        val layout = view.findViewById<ViewGroup>(R.id.award_container)
        // Emptying the container first stops rows from an earlier bind of the same view from
        // adding up.
        layout.removeAllViews()
        // Worked out once, before the loop, because both the button text and the title below
        // depend on it.
        val hasValuableGift = hasPropType4Award()
        for (item in awards) {
            // The row is inflated with the container's layout params but not attached, because it
            // is added explicitly at the end of each pass.
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.congratulate_award_item, layout, false)
            val ivAwards = itemView.findViewById<ImageView>(R.id.award_icon)
            val tvText = itemView.findViewById<TextView>(R.id.award_text)
            // Types 0 and 1 share the "name and count" format and differ only in drawable and name
            // string.
            if (item.propType == 0 || item.propType == 1) {
                ivAwards.setImageResource(
                    if (item.propType == 0) R.drawable.award_type_zero_icon else R.drawable.drawableId2131236227
                )
                tvText.text = ResourceUtil.getStringFormatted(
                    R.string.award_name_count_format,
                    ResourceUtil.getStringById(if (item.propType == 0) R.string.award_type_zero_name else R.string.award_type_one_name),
                    item.count.toString()
                )
            } else if (item.propType == 2) {
                // The image is loaded through the application instance. The same drawable is shown
                // while loading and when the load fails.
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(item.awardIcon)
                    .placeholder(R.drawable.drawableId2131232380)
                    .error(R.drawable.drawableId2131232380)
                    .into(ivAwards)
                tvText.text = ResourceUtil.getStringFormatted(
                    R.string.award_name_count_format,
                    item.awardName,
                    item.count.toString()
                )
            } else if (item.propType == 4) {
                // Type 4 shows only the award name, without a count.
                tvText.text = item.awardName
                ivAwards.setImageResource(R.drawable.drawableId2131236183)
            } else {
                // propId is widened to Long for the lookup. When no gift matches, the row is still
                // added, with icon and text left as inflated.
                val gift = GiftDataManager.getInstance().getGift(item.propId.toLong())
                gift?.let {
                    Glide.with(KKCommonApplication.getInstance()).asBitmap()
                        .load(GiftDataManager.getInstance().getGiftIconUrl(gift.id))
                        .placeholder(R.drawable.drawableId2131232380)
                        .error(R.drawable.drawableId2131232380).into(ivAwards)
                    tvText.text = ResourceUtil.getStringFormatted(
                        R.string.award_name_count_format,
                        gift.name,
                        item.count.toString()
                    )
                }
            }
            layout.addView(itemView)
        }
        // Awards of types [0, 4] give the special confirm text and title. Types [0, 2] give the
        // default ones.
        view.findViewById<TextView>(R.id.roomResId526)?.text = ResourceUtil.getStringById(
            if (hasValuableGift) R.string.congratulate_confirm_special else R.string.welfare_confirm_default
        )
        view.findViewById<TextView>(R.id.roomResId526)?.setOnClickListener {
            onCloseClick(it)
        }
        view.findViewById<TextView>(R.id.dialog_title)?.text =
            ResourceUtil.getStringById(if (hasValuableGift) R.string.congratulate_title_special else R.string.congratulate_title_default)
    }

    private fun onCloseClick(view: View) {
        popStack?.dismissCurrent()
    }

    /**
     * Returns true at the first type-4 award. An empty list gives false.
     */
    private fun hasPropType4Award(): Boolean {
        for (item in awards) {
            if (item.propType == 4) {
                return true
            }
        }
        return false
    }
}
