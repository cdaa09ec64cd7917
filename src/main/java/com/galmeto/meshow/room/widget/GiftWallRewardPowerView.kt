/*
 * Shows one reward tier of a gift wall as a title and a horizontal row of reward gifts, each an
 * icon with a name line. The init block inflates the layout, then gives the RecyclerView a
 * horizontal layout manager, spacing decoration and the inner adapter. Callers then call setData,
 * which sets the title and passes the award list to the adapter. The adapter keeps its own copy of
 * the items and rebinds the whole row on each update.
 */
package com.galmeto.meshow.room.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.struct.GiftWallRewardItemInfo
import com.galmeto.meshow.room.struct.GiftWallTopRewardItemInfo

class GiftWallRewardPowerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * These must stay lazy because they are first read in init after inflate, when the views
     * exist; an eager findViewById would run before inflation and fail on the non-null types.
     */
    private val topTv: TextView by lazy { findViewById(R.id.top_tv) }
    private val giftRv: RecyclerView by lazy { findViewById(R.id.gift_rv) }
    private val dividerLine: View by lazy { findViewById(R.id.divider_line) }

    private val adapter = GiftAdapter(context)

    init {
        inflate(context, R.layout.room_giftwall_reward_power_item_layout, this)
        giftRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        giftRv.itemAnimator = DefaultItemAnimator()
        // Spacing example with three items: position 0 gets 8 left and 3 right, position 1 gets 3
        // and 3, and position 2 gets 3 and 8, each converted by Util.dpToPx2. Neighbours therefore
        // sit 6 apart and the row ends 8 from each edge; a single item gets 8 on both sides.
        giftRv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildLayoutPosition(view)
                outRect.left = if (position == 0) {
                    Util.dpToPx2(8f)
                } else {
                    Util.dpToPx2(3f)
                }
                outRect.right = if (position == (parent.adapter?.itemCount ?: 0) - 1) {
                    Util.dpToPx2(8f)
                } else {
                    Util.dpToPx2(3f)
                }
            }
        })
        giftRv.adapter = adapter
    }

    fun hideDividerLine() {
        dividerLine.visibility = View.GONE
    }

    /**
     * A null info leaves the view unchanged, and an empty awardName keeps the previous title,
     * while a null or empty awardList clears the row.
     */
    fun setData(info: GiftWallTopRewardItemInfo?) {
        info ?: return
        if (info.awardName.isNotEmpty()) {
            topTv.text = info.awardName
        }
        adapter.setItems(info.awardList)
    }

    inner class GiftAdapter(private val context: Context) : RecyclerView.Adapter<GiftAdapter.ViewHolder>() {
        private val items = arrayListOf<GiftWallRewardItemInfo>()

        /**
         * Copies the list rather than keeping the caller's reference, then redraws every row.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setItems(list: ArrayList<GiftWallRewardItemInfo>?) {
            items.clear()
            if (!list.isNullOrEmpty()) {
                items.addAll(list)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_gift_wall_reward, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            if (item.propIcon.isNotEmpty()) {
                GlideUtil.loadUrlImage(item.propIcon, holder.icon)
            } else {
                // Holders are recycled, so without clearing, an item with no icon would show the
                // previous item's icon.
                holder.icon.setImageDrawable(null)
            }
            holder.nameView.text = item.propName ?: ""
            // Suffix example: propName "Rose" with count "5" reads "Rosex5"; a day item with days
            // "7" reads "Rose(7", then the day_unit string and ")". An empty days or count adds
            // nothing.
            if (item.isDay()) {
                if (item.days.isNotEmpty()) {
                    holder.nameView.append("(${item.days}${ResourceUtil.getStringById(R.string.day_unit)})")
                }
            } else {
                if (item.count.isNotEmpty()) {
                    holder.nameView.append("x${item.count}")
                }
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val icon = itemView.findViewById<ImageView>(R.id.gift_icon)
            val nameView = itemView.findViewById<TextView>(R.id.gift_name)

            init {
                // four items fit across the screen after the side margins
                val lp0 = icon.layoutParams
                lp0.width = (Global.screenWidth - Util.dpToPx2(70f)
                        - Util.dpToPx2(16f) - Util.dpToPx2(18f)) / 4
                icon.layoutParams = lp0
            }
        }
    }
}
