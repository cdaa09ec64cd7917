/*
 * Shows extra task awards in a six-span RecyclerView grid. The button and title text are chosen by
 * dialogType and by whether any award has prop type 2. bindViews connects ExtraDialogAdapter,
 * which copies the award list and uses a single-item layout when it holds exactly one award.
 * ExtraViewHolder maps each propType to an icon, a name and a count. Confirming dismisses the
 * current pop. Only when a type-2 award is present does it then call the listener, passing whether
 * dialogType is 2.
 */
package com.galmeto.meshow.welfare.dialog.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.gift.GiftDataManager
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.room.R
import com.galmeto.meshow.welfare.dialog.IWelfareDialogManager
import com.galmeto.meshow.welfare.model.TaskAward

/**
 * 福利中心的额外奖励对话框
 */
class WelfareExtraDialogManager(
    private val context: Context?,
    private val popStack: RoomPopStack?,
    val awards: ArrayList<TaskAward>,
    private val listener: ViewClickListener?,
    private val dialogType: Int
) : IWelfareDialogManager {

    override fun getLayoutResId(): Int {
        return R.layout.layoutResourceId131
    }

    override fun bindContent(view: View) {
        bindViews(view)
    }

    private fun bindViews(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.gift_recycler)
        val adapter = ExtraDialogAdapter(context)
        recyclerView.adapter = adapter
        adapter.setItems(awards)
        // Six spans let one, two or three items fill a row evenly through the lookup below.
        val layoutManager = GridLayoutManager(context, 6)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The span depends on the list size, not the position, so every item gets the same
            // width. With four awards the second row holds one item of span 2 and leaves four
            // spans empty.
            override fun getSpanSize(position: Int): Int {
                // One award fills the row, two share it, otherwise three per row
                val spanSize = if (awards.size == 1) 6 else if (awards.size == 2) 3 else 2
                return spanSize
            }
        }
        recyclerView.layoutManager = layoutManager
        // True when any award has propType 2. Besides choosing the button text, it decides whether
        // the listener is called on confirm.
        val isFirst = hasPropType2Award(awards)
        // For dialogType 2 the button text is fixed, whatever the awards are.
        view.findViewById<TextView>(R.id.roomResId526)?.text =
            if (dialogType == 2) {
                ResourceUtil.getStringById(R.string.extra_confirm_type_two)
            } else {
                if (isFirst) ResourceUtil.getStringById(R.string.extra_confirm_with_gift) else ResourceUtil.getStringById(
                    R.string.welfare_confirm_default
                )
            }
        view.findViewById<TextView>(R.id.roomResId526)?.setOnClickListener {
            onConfirmClick(isFirst, it)
        }
        view.findViewById<TextView>(R.id.dialog_title)?.text =
            if (dialogType == 2) {
                ResourceUtil.getStringById(R.string.extra_title_type_two)
            } else {
                ResourceUtil.getStringById(R.string.extra_title_default)
            }
    }

    /**
     * The pop is dismissed before the listener runs. The listener receives dialogType == 2, not
     * the isNeedToShareRoll flag, which only gates the call.
     */
    private fun onConfirmClick(isNeedToShareRoll: Boolean, view: View) {
        popStack?.dismissCurrent()
        if (isNeedToShareRoll) {
            listener?.onConfirmed(dialogType == 2)
        }
    }

    /**
     * Returns true at the first type-2 award. An empty list gives false.
     */
    private fun hasPropType2Award(awards: ArrayList<TaskAward>): Boolean {
        for (award in awards) {
            if (award.propType == 2) {
                return true
            }
        }
        return false
    }

    interface ViewClickListener {
        fun onConfirmed(isNeedToShareRoll: Boolean)
    }

    /**
     * Keeps its own copy of the awards, so later changes to the caller's list are not seen until
     * setItems is called again.
     */
    class ExtraDialogAdapter(private val context: Context?) :
        RecyclerView.Adapter<ExtraViewHolder>() {
        private val items = ArrayList<TaskAward>()
        /**
         * This differs from the default view type 0 that super.getItemViewType returns, so
         * onCreateViewHolder can tell the two layouts apart.
         */
        private val singleItemViewType = 1

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The single-item layout is used only when the list has exactly one award. With two or
         * more, every item uses the regular layout.
         */
        override fun getItemViewType(position: Int): Int {
            if (items.size == 1) {
                return singleItemViewType
            }
            return super.getItemViewType(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtraViewHolder {
            return ExtraViewHolder(
                context,
                parent,
                if (viewType == singleItemViewType) R.layout.extra_award_single_item else R.layout.extra_award_item
            )
        }

        /**
         * A null list is ignored and the current items stay. Otherwise the contents are replaced
         * and every row is rebound.
         */
        fun setItems(items: ArrayList<TaskAward>?) {
            if (items != null) {
                this.items.clear()
                this.items.addAll(items)
                notifyDataSetChanged()
            }
        }

        override fun onBindViewHolder(holder: ExtraViewHolder, position: Int) {
            holder.bind(items[position])
        }
    }

    /**
     * The layout chosen by the adapter is inflated in the constructor, and the three child views
     * are found once here for reuse on each bind.
     */
    class ExtraViewHolder(
        private val context: Context?,
        parent: ViewGroup,
        @LayoutRes layoutId: Int
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(layoutId, parent, false)
    ) {
        private val iconView = itemView.findViewById<ImageView>(R.id.award_icon)
        private val nameView = itemView.findViewById<TextView>(R.id.award_name)
        private val countView = itemView.findViewById<TextView>(R.id.award_text)

        /**
         * Types 0, 1 and 2 are handled as in the congratulation dialog. Every other type, type 4
         * included, goes through the gift lookup.
         */
        fun bind(item: TaskAward) {
            if (item.propType == 0 || item.propType == 1) {
                iconView.setImageResource(
                    if (item.propType == 0) R.drawable.award_type_zero_icon else R.drawable.drawableId2131236227
                )
                // Only the count goes into award_count_format here, because the name has its own
                // view.
                countView.text = ResourceUtil.getStringFormatted(
                    R.string.award_count_format,
                    item.count
                )
                nameView.text = ResourceUtil.getStringById(if (item.propType == 0) R.string.award_type_zero_name else R.string.award_type_one_name)
            } else if (item.propType == 2) {
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(item.awardIcon)
                    .placeholder(R.drawable.drawableId2131232380)
                    .error(R.drawable.drawableId2131232380)
                    .into(iconView)
                countView.text = ResourceUtil.getStringFormatted(
                    R.string.award_count_format,
                    item.count
                )
                nameView.text = item.awardName
            } else {
                // When no gift matches propId, the icon, name and count views are not set on this
                // bind.
                val gift = GiftDataManager.getInstance().getGift(item.propId.toLong())
                gift?.let {
                    Glide.with(KKCommonApplication.getInstance()).asBitmap()
                        .load(GiftDataManager.getInstance().getGiftIconUrl(gift.id))
                        .placeholder(R.drawable.drawableId2131232380)
                        .error(R.drawable.drawableId2131232380).into(iconView)
                    countView.text = ResourceUtil.getStringFormatted(
                        R.string.award_count_format,
                        item.count
                    )
                    nameView.text = gift.name
                }
            }
        }
    }
}
