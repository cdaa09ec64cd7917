/*
 * Shows a gift-wall power page made of a ranked user list and a collapsible strip of top-award
 * views. The root view is inflated on the first getView, and data passed to updateData before then
 * is stored and replayed at that point. Each updateData rebuilds both sections from scratch: the
 * ranking goes through the adapter, while top-award views are created and added directly to a
 * container. A click on the toggle row flips the top-award scroll area between shown and hidden,
 * and collapseScroll lets callers force it hidden.
 */
package com.galmeto.meshow.room.poplayout.control

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.widget.CircleImageView
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.struct.GiftWallRankItemInfo
import com.galmeto.meshow.room.struct.GiftWallUserRewardPowerInfo
import com.galmeto.meshow.room.widget.GiftWallRewardPowerView

class GiftWallRewardPowerPage( val context: Context) : BaseGiftWallRewardPage {

    private var rootView: View? = null
    private var topAwardContainer: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Created with the page so it can be attached in initViews and filled before or after
     * inflation.
     */
    private val adapter = PowerAdapter(context)
    private val rankItems = ArrayList<GiftWallRankItemInfo>()
    /**
     * Last data handed to updateData; getView replays it after inflation.
     */
    private var powerInfo: GiftWallUserRewardPowerInfo? = null
    private var toggleLayout: RelativeLayout? = null
    private var scrollContainer: ScrollView? = null
    private var arrowView: TextView? = null
    private var emptyView: TextView? = null

    override fun getView(): View? {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.gift_wall_reward_power_page, null)
            initViews()
            if (powerInfo != null) {
                updateData(powerInfo)
            }
        }
        return rootView
    }

    private fun showEmpty(){
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * Clears the ranking and removes the old top-award views before looking at the new data, so
     * nothing from the previous call remains, even when data is null.
     */
    fun updateData(data: GiftWallUserRewardPowerInfo?) {
        this.powerInfo = data
        rankItems.clear()
        topAwardContainer?.removeAllViews()
        if(data == null){
            showEmpty()
        } else {
            // A null or empty rankList shows the empty text, but the top awards below are still
            // built in that case.
            if (data.rankList != null && !data.rankList.isEmpty()) {
                recyclerView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                rankItems.addAll(data.rankList)
                adapter.setItems(rankItems)
            } else {
                showEmpty()
            }

            val topAwards = data.topAwardInfo
            if (topAwards != null && !topAwards.isEmpty()) {
                // index tracks position so the last award view can drop its divider line; with
                // three awards, only the view at index 2 hides it.
                var index = 0
                for (award in topAwards) {
                    val topAwardView = GiftWallRewardPowerView(context)
                    if (index == topAwards.size - 1) {
                        topAwardView.hideDividerLine()
                    }
                    topAwardView.setData(award)
                    // Views are appended in the order they appear in topAwardInfo.
                    topAwardContainer?.addView(topAwardView)

                    index++
                }
            } 
        }
    }

    /**
     * Must run after rootView is inflated. The click listener passes this page to toggleScroll,
     * which then reads the page's scroll area and arrow views.
     */
    fun initViews() {
        toggleLayout = rootView?.findViewById(R.id.top_award_toggle)
        arrowView = rootView?.findViewById(R.id.top_award_arrow)
        toggleLayout?.setOnClickListener { v -> toggleScroll(this, v) }
        scrollContainer = rootView?.findViewById(R.id.top_award_scroll)
        topAwardContainer = rootView?.findViewById(R.id.top_award_container)
        recyclerView = rootView?.findViewById(R.id.rank_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.adapter = adapter
        emptyView = rootView?.findViewById(R.id.empty_view)
        showEmpty()
    }

    // Shows or hides the top award list and swaps the arrow icon to match.
    private fun toggleScroll(page: GiftWallRewardPowerPage, v: View?) {
        // A visible scroll area gets collapsed; any other state, including a missing scroll area,
        // takes the expand branch.
        if (page.scrollContainer != null && page.scrollContainer!!.visibility == View.VISIBLE) {
            page.scrollContainer!!.visibility = View.GONE
            page.arrowView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_arrow_collapsed,
                0
            )
        } else {
            page.scrollContainer?.visibility = View.VISIBLE
            page.arrowView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_arrow_expanded,
                0
            )
        }
    }

    /**
     * Sets the hidden state and the collapsed arrow without checking the current state, so
     * repeated calls give the same result.
     */
    fun collapseScroll() {
        scrollContainer?.visibility = View.GONE
        arrowView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_collapsed, 0)
    }



    inner class PowerAdapter(context: Context) : RecyclerView.Adapter<PowerAdapter.ViewHolder>() {
        private val items = ArrayList<GiftWallRankItemInfo>()

        /**
         * Copies the given list into the adapter's own list and redraws every row; null or empty
         * input leaves the list empty.
         */
        fun setItems(data: ArrayList<GiftWallRankItemInfo>?) {
            items.clear()
            if (data != null && !data.isEmpty()) {
                items.addAll(data)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.gift_wall_reward_power_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val info = items[position]
            GlideUtil.loadImageWithFallbackRes(info.gender, info.portrait, holder.avatarView)
            holder.nicknameView.text = info.nickname
            // The score number is turned into a string and inserted into the formatted score text.
            holder.scoreView.text = ResourceUtil.getStringFormatted(R.string.gift_wall_rank_score, info.rankScore.toString())
            // Rank numbers come from list position, so rankList must already be in rank order;
            // position 0 shows 1.
            holder.rankNumberView.text = (position + 1).toString()
            // The first three positions get their own colours, and every later one uses a shared
            // colour. The colour is set on every bind so a recycled row does not keep its old one.
            when(position){
                0 -> holder.rankNumberView.setTextColor(ContextCompat.getColor(context, R.color.rank_first))
                1 -> holder.rankNumberView.setTextColor(ContextCompat.getColor(context, R.color.rank_second))
                2 -> holder.rankNumberView.setTextColor(ContextCompat.getColor(context, R.color.rank_third))
                else -> holder.rankNumberView.setTextColor(ContextCompat.getColor(context, R.color.rank_other))
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Looks up each row's child views once when the holder is created, so binding only sets
         * values.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val badgeView: ImageView = itemView.findViewById(R.id.rank_badge)
            val avatarView: CircleImageView = itemView.findViewById(R.id.avatar)
            val rankNumberView: TextView = itemView.findViewById(R.id.rank_number)
            val nicknameView: TextView = itemView.findViewById(R.id.nickname)
            val scoreView: TextView = itemView.findViewById(R.id.score)
        }
    }
}
