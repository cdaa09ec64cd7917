/*
 * Shows a page listing gift-wall reward items, with an empty-state fallback. The root view is
 * inflated lazily on the first getView call. If updateData runs before that, the view references
 * are still null, so the view updates do nothing, and the stored detail and profile are replayed
 * once the view exists. The inner adapter reads userProps, collectionPoints and rewardClick from
 * the page at bind time, so each bind uses the values from the latest updateData.
 */
package com.galmeto.meshow.room.poplayout.control

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.widget.DividerView
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.struct.GiftWallRewardDetailInfo
import com.galmeto.meshow.room.struct.GiftWallRewardItemListInfo
import com.galmeto.meshow.room.widget.GiftWallRewardItemView

/**
 * rewardClick receives a coupon code and is handed unchanged to every bound item view.
 */
class GiftWallRewardGiftPage  (
    private val context: Context,
    val rewardClick: (couponCode: String) -> Unit) : BaseGiftWallRewardPage {

    private var rootView: View? = null
    private var emptyView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var divider: DividerView? = null
    /**
     * Kept so getView can replay it after inflation; null means there is nothing to show.
     */
    private var rewardDetailInfo: GiftWallRewardDetailInfo? = null
    var userProps: UserProfile? = null
        private set
    private val adapter = RewardGiftPageAdapter(context)
    private val rewardItems = ArrayList<GiftWallRewardItemListInfo>()
    /**
     * Copied from the latest non-null detail; it keeps its previous value when updateData gets
     * null.
     */
    var collectionPoints = 0
        private set

    override fun getView(): View? {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.gift_wall_reward_gift_page, null)
            initViews()
            // Replays the last stored data when the detail was set.
            // Otherwise the page stays in the empty state set by initViews.
            if (rewardDetailInfo != null) {
                updateData(rewardDetailInfo, userProps)
            }
        }
        return rootView
    }

    private fun showEmpty(){
        divider?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * Stores both arguments first so a later getView can replay them, then picks a state. Null
     * data or an empty award list shows the empty view; otherwise the list and divider are shown
     * and the adapter gets the items. For example, a detail with three awards shows three rows,
     * while one with none shows only the empty text.
     */
    fun updateData(data: GiftWallRewardDetailInfo?, props: UserProfile?) {
        userProps = props
        rewardDetailInfo = data
        if (data == null) {
            showEmpty()
        } else {
            collectionPoints = data.collectionPoints
            // Cleared before refilling so repeated updates replace the list instead of appending
            // to it.
            rewardItems.clear()
            if (!data.userGiftAwardDetail.isEmpty()) {
                rewardItems.addAll(data.userGiftAwardDetail)
            }
            if (rewardItems.isNotEmpty()) {
                divider?.visibility = View.VISIBLE
                recyclerView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                // setItems copies the items into the adapter's own list and refreshes all rows.
                adapter.setItems(rewardItems)
            } else {
                showEmpty()
            }
        }
    }

    /**
     * Must run after rootView is inflated, or every lookup returns null. The page starts in the
     * empty state until data arrives.
     */
    fun initViews() {
        recyclerView = rootView?.findViewById(R.id.reward_recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.adapter = adapter
        divider = rootView?.findViewById(R.id.divider)
        emptyView = rootView?.findViewById(R.id.empty_view)
        showEmpty()
    }

    inner class RewardGiftPageAdapter(private val context: Context) : RecyclerView.Adapter<RewardGiftPageAdapter.ViewHolder>() {
        private val items = ArrayList<GiftWallRewardItemListInfo>()

        fun setItems(data: ArrayList<GiftWallRewardItemListInfo>) {
            items.clear()
            if (data.isNotEmpty()) {
                items.addAll(data)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Item views are built in code, so parent and viewType play no part in creating them.
            val view = GiftWallRewardItemView(context)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(item: GiftWallRewardItemListInfo) {
                // Only views of the reward item type are bound; any other view is left as it is.
                if(itemView is GiftWallRewardItemView){
                    (itemView as GiftWallRewardItemView).bindRewardItem(userProps, item, collectionPoints, rewardClick)
                }
            }
        }
    }

}
