/*
 * Drives a panel, inflated on first use, that shows one gift wall item's collection progress and a
 * power ranking for that gift. show() inflates the ViewStub once and binds the views. It then
 * fills the gift header from the item info and requests the ranking from the server. hide() only
 * toggles visibility, so the inflated views and the adapter are reused on every later show(). The
 * ranking response fills the inner adapter's list and the requesting user's own row, which is
 * compared against the first list entry. Every view field is null until the first show(), so the
 * null-safe calls do nothing before then.
 */
package com.galmeto.meshow.room.poplayout.control

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmeto.kkcommon.room.gift.GiftDataManager
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CircleImageView
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.sns.req.GetGiftWallGiftPowerRankReq
import com.galmeto.meshow.room.struct.GiftWallGiftItemInfo
import com.galmeto.meshow.room.struct.GiftWallPowerRankInfo
import com.galmeto.meshow.room.struct.GiftWallRankItemInfo

/**
 * The close button only invokes backClick; hiding the panel is left to whatever that callback
 * does.
 */
class GiftWallPowerControl(mContext: Context, private val mView: View, private val backClick: () -> Unit) {
    /**
     * Stays null until the first show() and serves as the flag that the ViewStub has already been
     * inflated.
     */
    private var dialog: View? = null
    private val context: Context
    private val adapter: PowerAdapter

    init {
        this.context = mContext
        adapter = PowerAdapter(mContext)
    }

    fun show(user: UserProfile?, itemInfo: GiftWallGiftItemInfo) {
        if (dialog == null) {
            // A ViewStub removes itself from the hierarchy when inflated, so this lookup works
            // only once; the null check on dialog keeps it from running again.
            val stub = mView.findViewById<ViewStub>(R.id.vs_gift_wall_power)
            dialog = stub.inflate()
            initViews()
        }

        updateUI(itemInfo)
        // The gift header is filled at once, while the ranking arrives later through the request
        // callback; with a null user the ranking section keeps what it showed before.
        loadPowerRank(user, itemInfo)
        dialog?.visibility = View.VISIBLE
    }

    fun hide() {
        dialog?.visibility = View.GONE
    }

    private var closeBtn: ImageView? = null; //关闭
    private var giftName: TextView? = null;    //礼物名称
    private var giftImg: ImageView? = null;    //礼物icon
    private var giftCount: TextView? = null;   //礼物收集数量
    private var giftAdd: TextView? = null;    //礼物加成点数数量
    private var giftComplete: TextView? = null;    //礼物收集完成
    private var progressBar: ProgressBar? = null   //进度条
    private var giftProgress: TextView? = null;    //礼物收集进度提示

    // ranks
    private var rankRV: RecyclerView? = null;
    private var emptyTip: TextView? = null;    // 暂无排名
    // ranks self layout
    private var rankCount: TextView? = null;
    private var avatar: CircleImageView? = null;
    private var rankBg: ImageView? = null;
    private var nickName: TextView? = null;
    private var nextRank: TextView? = null;

    /**
     * Looks up views through dialog, so calling it before show() has inflated the stub leaves
     * every field null.
     */
    fun initViews() {
        closeBtn = dialog?.findViewById(R.id.iv_back)
        closeBtn?.setOnClickListener { backClick.invoke() }

        giftName = dialog?.findViewById(R.id.tv_gift_name);
        giftImg = dialog?.findViewById(R.id.iv_gift);
        giftCount = dialog?.findViewById(R.id.tv_gift_count);
        giftAdd = dialog?.findViewById(R.id.tv_gift_add);
        giftComplete = dialog?.findViewById(R.id.tv_gift_complete);
        progressBar = dialog?.findViewById<ProgressBar>(R.id.pb_gift_progress)
        giftProgress = dialog?.findViewById(R.id.tv_gift_progress);

        rankRV = dialog?.findViewById(R.id.rv_rank);
        rankRV?.layoutManager = LinearLayoutManager(context)
        rankRV?.setItemAnimator(DefaultItemAnimator())
        rankRV?.setAdapter(adapter)

        emptyTip = dialog?.findViewById(R.id.tv_empty_tip);
        rankCount = dialog?.findViewById(R.id.tv_rank_count);
        avatar = dialog?.findViewById(R.id.iv_avatar);
        rankBg = dialog?.findViewById(R.id.iv_rank_bg);
        nickName = dialog?.findViewById(R.id.tv_nickname);
        nextRank = dialog?.findViewById(R.id.tv_next_rank);

        // The list starts hidden behind the empty tip until a successful response brings at least
        // one entry.
        showEmpty()
    }

    private fun showEmpty() {
        emptyTip?.visibility = View.VISIBLE;
        rankRV?.visibility = View.GONE;
    }

    // UI
    private fun updateUI(info: GiftWallGiftItemInfo) {
        // 礼物相关信息
        GiftDataManager.getInstance().getGift(info!!.giftId.toLong(), {
            // An empty name keeps whatever text the view already shows.
            if (it.getName().length > 0) {
                this@GiftWallPowerControl.giftName?.setText(it.getName())
            }
        })

        // 礼物icon
        GlideUtil.loadUrlImage(
            GiftDataManager.getInstance().getGiftIconUrl(info!!.giftId),
            giftImg
        )

        // 是否集齐礼物
        if (info!!.receivedCount >= info!!.maxCollectionCount) {
            // 已集齐
            giftCount?.visibility = View.INVISIBLE;
            giftAdd?.visibility = View.INVISIBLE;
            giftComplete?.visibility = View.VISIBLE;
            giftProgress?.visibility = View.INVISIBLE;
            // The completed total is maxCollectionCount times eachAddCollectionPoints, e.g. 5
            // gifts at 20 points gives "100"; Html.fromHtml lets the string resource carry markup.
            giftComplete?.text = Html.fromHtml(
                ResourceUtil.getStringFormatted(
                    R.string.gift_wall_collect_complete,
                    "" + info!!.maxCollectionCount * info!!.eachAddCollectionPoints
                )
            )
        } else {
            giftCount?.visibility = View.VISIBLE;
            giftAdd?.visibility = View.VISIBLE;
            giftComplete?.visibility = View.INVISIBLE;
            giftProgress?.visibility = View.VISIBLE;

            // The count is built from two differently coloured spans, e.g. 3 received of 5 gives
            // "3" followed by "/5" in another colour.
            val receiveCount = SpannableString("" + info!!.receivedCount)
            receiveCount.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context!!,
                        R.color.gift_wall_received_count
                    )
                ), 0, receiveCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val maxCount = SpannableString("/" + info!!.maxCollectionCount)
            maxCount.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context!!,
                        R.color.gift_wall_max_count
                    )
                ), 0, maxCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            giftCount?.text = receiveCount
            giftCount?.append(maxCount)
            // Shows the points that each collected gift adds, prefixed with "+".
            giftAdd?.text =
                "+" + ResourceUtil.getStringFormatted(
                    R.string.gift_wall_add_points,
                    "" + info!!.eachAddCollectionPoints
                )
            // Fills the hint with the per-gift points and the full total, using the same product
            // as the completed case.
            giftProgress?.text = ResourceUtil.getStringFormatted(
                R.string.gift_wall_collect_progress, "" + info!!.eachAddCollectionPoints,
                "" + info!!.maxCollectionCount * info!!.eachAddCollectionPoints
            )
        }
        // Multiplying by 1f forces float division, so 3 of 5 gives 0.6 * 100 = 60 instead of an
        // integer 0; this runs in both branches.
        progressBar?.progress = (info!!.receivedCount * 1f / info!!.maxCollectionCount * 100).toInt()
    }

    private fun loadPowerRank(user: UserProfile?, info: GiftWallGiftItemInfo) {
        // 大神权力榜
        if (null == user) {
            // Without a user no request is sent, and the ranking views are left unchanged.
            return
        }

        HttpTaskManager.getInstance().submit(
            GetGiftWallGiftPowerRankReq(
                context!!,
                user!!.getUserId(),
                info!!.giftId,
            ) { resp ->
                if (resp.isSuccess()) {
                    // A successful response with a null value changes nothing on screen.
                    resp.getValue()?.let {
                        val rankAll = it as GiftWallPowerRankInfo
                        val userRankScore = rankAll!!.rankScore    //用户得分
                        val userRank = rankAll!!.ranking        //用户排名
                        val userId = rankAll!!.userId           //用户id
                        val list = rankAll!!.rankList

                        // These -1 defaults stand when the list is empty, so the first-place
                        // comparison and the distance below use them.
                        var firstScore = -1
                        var firstUserId = -1L
                        if (list.isNotEmpty()) {
                            firstScore = list.get(0).rankScore
                            firstUserId = list.get(0).userId
                            // Copies the entries into the adapter's own list and shows the list in
                            // place of the empty tip.
                            adapter.setItems(list)
                            emptyTip?.visibility = View.GONE
                            rankRV?.visibility = View.VISIBLE
                        } else {
                            showEmpty()
                        }

                        // 恢复为默认
                        rankBg?.setImageDrawable(null)
                        rankBg?.setBackground(null)
                        rankCount?.setTextColor(
                            ContextCompat.getColor(
                                context!!,
                                R.color.gift_wall_rank_normal
                            )
                        )
                        //未上榜
                        if (userRankScore <= 0) {
                            rankCount?.text = ResourceUtil.getStringById(R.string.gift_wall_not_ranked)
                            rankCount?.textSize = 12f
                            nextRank?.visibility = View.GONE
                        } else {
                            // Ranks above 10 are shown as "10+", e.g. rank 12 gives "10+", rank 7
                            // gives "7".
                            rankCount?.text = if (userRank <= 10) "" + userRank else "10+"
                            rankCount?.textSize = 22f;
                            // 大神
                            if (userId == firstUserId) {
                                // First place is decided by matching the response's user id
                                // against the first list entry, not by the ranking value.
                                nextRank?.visibility = View.GONE
                                rankBg?.setBackgroundResource(R.drawable.gift_wall_rank_first_bg);
                                rankCount?.setTextColor(
                                    ContextCompat.getColor(
                                        context!!,
                                        R.color.gift_wall_rank_first
                                    )
                                )
                            } else {
                                // 展示距离第一名数值
                                nextRank?.visibility = View.VISIBLE
                                // The distance is firstScore - userRankScore + 1, e.g. first place
                                // 500 and the user 420 gives 81.
                                nextRank?.text = ResourceUtil.getStringFormatted(
                                    R.string.gift_wall_distance_to_first,
                                    "" + (firstScore - userRankScore + 1)
                                )
                            }
                        }

                        GlideUtil.loadImageWithFallbackRes(
                            rankAll!!.gender.toInt(),
                            rankAll!!.portrait,
                            avatar
                        )
                        nickName?.text = Util.truncateWithEllipsis(rankAll!!.nickname, 9)
                    }
                } else {
                    // A failed request only swaps the list for the empty tip; the user's row keeps
                    // its previous content.
                    showEmpty()
                }
            }
        )
    }

    // 权力榜适配器
    inner class PowerAdapter(mContext: Context) :
        RecyclerView.Adapter<PowerAdapter.ViewHolder>() {
        private val context: Context
        private val items: ArrayList<GiftWallRankItemInfo>

        init {
            context = mContext
            items = ArrayList<GiftWallRankItemInfo>()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Clears the list and copies the new entries in, then rebinds every row with a full
         * data-set change.
         */
        fun setItems(newItems: ArrayList<GiftWallRankItemInfo>) {
            items.clear()
            if (newItems.isNotEmpty()) {
                items.addAll(newItems)
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.gift_wall_power_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val info = items.get(position)
            // Holders are recycled, so rows other than the first must clear the badge and reset
            // the colour, or a reused first-place holder would keep them.
            if (position == 0) {
                holder.getBadgeView().setBackgroundResource(R.drawable.gift_wall_rank_first_bg);
                holder.getRankView().setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.gift_wall_rank_first
                    )
                )
            } else {
                holder.getBadgeView().setBackground(null)
                holder.getRankView().setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.gift_wall_rank_normal
                    )
                )
            }
            GlideUtil.loadImageWithFallbackRes(
                info.gender.toInt(), info.portrait,
                holder.getAvatarView()
            )
            // The displayed rank comes from the row position plus one, not from the item's data.
            holder.getRankView().text = "" + (position + 1)
            // A null nickname is shown as an empty string.
            holder.getNicknameView().text = info.nickname ?: ""
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val badgeView: ImageView // 第一名展示徽章背景
            private val nicknameView: TextView
            private val avatarView: CircleImageView
            private val rankView: TextView

            /**
             * The child views are looked up once per holder and reused on every bind.
             */
            init {
                itemView.also {
                    badgeView = it.findViewById(R.id.iv_item_badge)
                    rankView = it.findViewById(R.id.tv_item_rank)
                    avatarView = it.findViewById(R.id.iv_item_avatar)
                    nicknameView = it.findViewById(R.id.tv_item_nickname)
                }
            }

            fun getAvatarView(): CircleImageView {
                return avatarView;
            }

            fun getRankView(): TextView {
                return rankView;
            }

            fun getNicknameView(): TextView {
                return nicknameView;
            }

            fun getBadgeView(): ImageView {
                return badgeView;
            }
        }
    }
}
