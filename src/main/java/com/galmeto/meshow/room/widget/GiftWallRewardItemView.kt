/*
 * A row that shows one gift-wall reward tier: the points it needs, a claim button styled by
 * whether the tier is reached and already claimed, and a three-column grid of the tier's gifts.
 * The caller passes the viewer's profile, the tier data, the current point total and a click
 * callback to bindRewardItem. That method sets the status icon and the button, then hands the
 * tier's gift list to the inner GiftAdapter, which keeps its own list and redraws every row on
 * each update.
 */
package com.galmeto.meshow.room.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.struct.GiftWallRewardItemInfo
import com.galmeto.meshow.room.struct.GiftWallRewardItemListInfo

class GiftWallRewardItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * These lookups run lazily on first use, which happens in init only after the layout is
     * inflated; the nullable ones are reached through ?. calls, so a missing id leaves that view
     * untouched.
     */
    private val receivedIconIv by lazy { findViewById<ImageView?>(R.id.received_icon_iv) } //status
    private val collectionNumRewardTv by lazy { findViewById<TextView?>(R.id.collection_num_reward_tv) } //collection points
    private val needNumTv by lazy { findViewById<TextView?>(R.id.need_num_tv) } //need point
    private val rewardBtn by lazy { findViewById<TextView?>(R.id.reward_btn) } //reward
    private val receivedRv by lazy { findViewById<RecyclerView>(R.id.received_rv) } //gift
    /**
     * Built during construction, before init runs, so it already exists when init attaches it to
     * the grid.
     */
    private val adapter = GiftAdapter(context)

    init {
        // Must come before any of the lazy views above is touched, or their lookups would run
        // against an empty layout.
        inflate(context, R.layout.gift_wall_reward_item_view, this)
        receivedRv.layoutManager = GridLayoutManager(context, 3)
        receivedRv.itemAnimator = DefaultItemAnimator()
        receivedRv.adapter = adapter
    }

    fun bindRewardItem(
        myProfile: UserProfile?,
        userGiftAwardDetail: GiftWallRewardItemListInfo,
        collectionNums: Int,
        rewardClick: (String) -> Unit
    ) {
        // Only when the passed profile's id matches the stored current user id does the claim
        // button show, so other viewers see the tier without the button.
        val isMySelf = myProfile?.userId == CommonSetting.getInstance().userId
        rewardBtn?.visibility = if (isMySelf) View.VISIBLE else View.GONE
        // The tier is reachable once collected points meet the threshold, e.g. a threshold of 100
        // with 100 collected takes this branch, but 99 does not.
        if (userGiftAwardDetail.awardCollectionPoints <= collectionNums) {
            //可以领取
            needNumTv?.visibility = View.GONE
            // Status 0 is the unclaimed state; any other value is drawn as already received.
            if (userGiftAwardDetail.awardStatus == 0) {
                //领取
                receivedIconIv?.setImageResource(R.drawable.gift_wall_reward_available_icon)
                rewardBtn?.setBackgroundResource(R.drawable.gift_wall_reward_btn_enabled_bg)
                rewardBtn?.setText(R.string.gift_wall_reward_claim)
                rewardBtn?.setTextColor(ContextCompat.getColor(context, R.color.gift_wall_reward_btn_enabled_text))
                rewardBtn?.isEnabled = true
                rewardBtn?.setOnClickListener {
                    // The callback gets the tier's uuid, and deciding what claiming does is left
                    // to the caller.
                    rewardClick.invoke(userGiftAwardDetail.uuid)
                }
            } else {
                //已领取
                receivedIconIv?.setImageResource(R.drawable.gift_wall_reward_received_icon)
                rewardBtn?.setBackgroundResource(R.drawable.gift_wall_reward_btn_received_bg)
                rewardBtn?.setText(R.string.gift_wall_reward_received)
                rewardBtn?.setTextColor(ContextCompat.getColor(context, R.color.gift_wall_reward_btn_disabled_text))
                rewardBtn?.isEnabled = false
            }
        } else {
            //不可领取
            receivedIconIv?.setImageResource(R.drawable.gift_wall_reward_locked_icon)
            rewardBtn?.setBackgroundResource(R.drawable.gift_wall_reward_btn_locked_bg)
            rewardBtn?.setText(R.string.gift_wall_reward_locked)
            rewardBtn?.setTextColor(ContextCompat.getColor(context, R.color.gift_wall_reward_btn_disabled_text))
            rewardBtn?.isEnabled = false
            // The shortfall is shown only to the owner, e.g. a threshold of 100 with 60 collected
            // fills the text with "40".
            if (isMySelf) {
                needNumTv?.visibility = View.VISIBLE
                needNumTv?.text = Html.fromHtml(
                    ResourceUtil.getStringFormatted(
                        R.string.gift_wall_reward_need_points,
                        (userGiftAwardDetail.awardCollectionPoints - collectionNums).toString()
                    )
                )
            }
        }
        // Set in every branch, so the threshold shows whether the tier is locked, claimable or
        // claimed.
        collectionNumRewardTv?.text =
            ResourceUtil.getStringFormatted(
                R.string.gift_wall_reward_collection_points,
                userGiftAwardDetail.awardCollectionPoints.toString()
            )

        // The gift grid is replaced on every bind, and a null or empty list leaves it empty.
        adapter.setItems(userGiftAwardDetail.giftWallAwardItemList)
    }

    inner class GiftAdapter(private val mContext: Context) :
        RecyclerView.Adapter<GiftAdapter.ViewHolder>() {

        private val list = ArrayList<GiftWallRewardItemInfo>()

        @SuppressLint("NotifyDataSetChanged")
        fun setItems(itemList: ArrayList<GiftWallRewardItemInfo>?) {
            list.clear()
            if (!itemList.isNullOrEmpty()) {
                list.addAll(itemList)
            }
            notifyDataSetChanged()
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconIv: ImageView = itemView.findViewById(R.id.gift_icon_iv)
            val nameTv: TextView = itemView.findViewById(R.id.gift_name_tv)
            val countTv: TextView = itemView.findViewById(R.id.gift_count_tv)
        }

        override fun getItemCount(): Int = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.gift_wall_reward_gift_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val info = list[position]
            // An empty icon clears the image so a recycled holder does not keep the previous
            // gift's picture.
            if (info.propIcon.isNotEmpty()) {
                GlideUtil.loadUrlImage(info.propIcon, holder.iconIv)
            } else {
                holder.iconIv.setImageDrawable(null)
            }
            // An item with no name blanks both the name and the count.
            if (info.propName.isNotEmpty()) {
                holder.nameTv.text = info.propName
                // Text size is set in both branches because holders are reused. Day-based items
                // show a duration, e.g. 7 days gives "x(7" plus the day unit and ")". Other items
                // show "x" with the count formatted by Util.formatLongWithCommas.
                if (info.isDay()) {
                    holder.countTv.textSize = 10F
                    holder.countTv.text = "x(" + info.days + ResourceUtil.getStringById(R.string.gift_wall_reward_days) + ")"
                } else {
                    holder.countTv.textSize = 12F
                    holder.countTv.text = "x" + Util.formatLongWithCommas(info.count.toLong())
                }
            } else {
                holder.nameTv.text = ""
                holder.countTv.text = ""
            }
        }
    }
}
