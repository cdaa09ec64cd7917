/*
 * Drives a gift-wall reward panel that is inflated from a ViewStub on its first show() and holds
 * two tabs, a gift page and a power page, in a ViewPager linked to a MagicIndicator tab strip.
 * Each show() stores the profile and requests that user's power rank. The response fills both the
 * bottom rank bar and the power page. When the gift page claims a reward, it submits a request,
 * and on success the panel shows a toast and calls refreshData. The bottom rank bar is shown only
 * while the second tab is selected.
 */
package com.galmeto.meshow.room.poplayout.control

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CircleImageView
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.sns.req.GetActorGiftWallRewardReq
import com.galmeto.meshow.room.sns.req.GetUserGiftWallRewardPowerRankReq
import com.galmeto.meshow.room.struct.GiftWallRewardDetailInfo
import com.galmeto.meshow.room.struct.GiftWallUserRewardPowerInfo
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * parentView must contain the gift_wall_reward_stub ViewStub. refreshData runs only after a
 * successful claim request, and backClick runs when the close button is tapped.
 */
class GiftWallRewardControl(
    private val mContext: Context,
    private val parentView: View,
    val refreshData: () -> Unit,
    private val backClick: () -> Unit
) {

    /**
     * Stays null until the first show(), which uses it as the inflate-once flag. All view fields
     * below are looked up from it in initViews.
     */
    private var contentView: View? = null

    private var closeButton: ImageView? = null
    private var viewPager: ViewPager? = null
    private var magicIndicator: MagicIndicator? = null
    /**
     * Filled by initViews in the order gift, then power. The adapter indexes into this list, so
     * its order has to match titles and the position 0 check in onPageSelected.
     */
    var pages = ArrayList<BaseGiftWallRewardPage>()
        private set
    /**
     * The page passes the reward id. On a failed response nothing is shown and refreshData is not
     * called.
     */
    private val giftPage = GiftWallRewardGiftPage(mContext) { id ->
        HttpTaskManager.getInstance().submit(
            GetActorGiftWallRewardReq(
                getContext(),
                id
            ) {
                if (it.isSuccess) {
                    Util.showToastById(R.string.gift_wall_reward_request_success)
                    refreshData()
                }
            }
        )
    }

    private val powerPage = GiftWallRewardPowerPage(mContext)

    /**
     * The tab strip takes its count and labels from this list by index, in the same order as
     * pages.
     */
    private val titles = arrayListOf(
        ResourceUtil.getStringById(R.string.gift_wall_reward_tab_gift),
        ResourceUtil.getStringById(R.string.gift_wall_reward_tab_power)
    )

    private var bottomLayout: RelativeLayout? = null

    // rank ui
    private var rankText: TextView? = null
    private var avatarView: CircleImageView? = null
    private var nicknameText: TextView? = null
    private var scoreText: TextView? = null
    private var profile: UserProfile? = null

    fun getContext(): Context {
        return mContext
    }

    /**
     * Must run only after contentView is inflated, otherwise every findViewById yields null and
     * the fields stay null. show() calls it once, right after inflating.
     */
    fun initViews() {
        closeButton = contentView?.findViewById(R.id.gift_wall_reward_back)
        closeButton?.setOnClickListener {
            backClick()
        }

        magicIndicator = contentView?.findViewById(R.id.gift_wall_reward_indicator)
        // Adjust mode spreads the two titles evenly across the strip's width.
        val commonNavigator = CommonNavigator(getContext())
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles!!.size
            }

            override fun getTitleView(context: Context?, i: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = titles!![i]
                colorTransitionPagerTitleView.textSize = 16.0f
                colorTransitionPagerTitleView.normalColor =
                    ContextCompat.getColor(getContext(), R.color.gift_wall_tab_normal)
                colorTransitionPagerTitleView.selectedColor =
                    ContextCompat.getColor(getContext(), R.color.gift_wall_tab_selected)
                // Tapping a title only moves the pager. The indicator then follows through the
                // page-change listener below.
                colorTransitionPagerTitleView.setOnClickListener {
                    viewPager?.currentItem = i
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // MODE_EXACTLY uses lineWidth, so the underline is a fixed 10dp by 3dp bar with
                // 3dp rounded ends rather than the full title width.
                indicator.lineHeight = Util.dpToPx2(3F).toFloat()
                indicator.lineWidth = Util.dpToPx2(10F).toFloat()
                indicator.roundRadius = Util.dpToPx2(3F).toFloat()
                indicator.setColors(ContextCompat.getColor(getContext(), R.color.gift_wall_tab_selected))
                return indicator
            }
        }
        magicIndicator?.navigator = commonNavigator

        viewPager = contentView?.findViewById(R.id.gift_wall_reward_pager)

        // Forwards every pager callback to the indicator so that the tab underline tracks swipes.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator?.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                magicIndicator?.onPageSelected(position)
                // the bottom rank bar is only shown on the power tab
                if (position == 0) {
                    // Position 0 is giftPage, because of the order used to fill pages.
                    bottomLayout?.visibility = View.GONE
                } else {
                    bottomLayout?.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator?.onPageScrollStateChanged(state)
            }


        })
        // Clearing first keeps the list at exactly two entries if initViews runs again.
        pages.clear()
        pages.add(giftPage)
        pages.add(powerPage)
        // The adapter is attached after pages is filled, because its getCount reads the list.
        viewPager?.adapter = RewardPageAdapter()
        viewPager?.currentItem = 0

        // The listener above reads bottomLayout only when a callback fires, so assigning it after
        // registration still works.
        bottomLayout = contentView?.findViewById(R.id.gift_wall_reward_bottom_layout)
        // Tapping the rank bar collapses the power page's scroll.
        bottomLayout?.setOnClickListener {
            collapsePowerPage()
        }

        rankText = contentView?.findViewById(R.id.gift_wall_reward_rank)
        avatarView = contentView?.findViewById(R.id.gift_wall_reward_avatar)
        nicknameText = contentView?.findViewById(R.id.gift_wall_reward_nickname)
        scoreText = contentView?.findViewById(R.id.gift_wall_reward_score)

        // Setting currentItem to 0 on a fresh adapter may not fire onPageSelected, so the bar is
        // hidden here explicitly for the initial gift tab.
        bottomLayout?.visibility = View.GONE
    }

    /**
     * Goes only to the gift page. giftPage exists from construction, so this call works even
     * before the first show().
     */
    fun setDetail(info: GiftWallRewardDetailInfo?, profile: UserProfile?) {
        giftPage.updateData(info, profile)
    }

    fun collapsePowerPage() {
        powerPage.collapseScroll()
    }

    /**
     * Every call re-requests the rank, so reopening the panel refreshes the bar and the power page
     * even though the views are reused.
     */
    fun show(profile: UserProfile?) {
        if (contentView == null) {
            contentView = parentView.findViewById<ViewStub>(R.id.gift_wall_reward_stub).inflate()
            initViews()
        }
        this.profile = profile
        requestPowerRank(profile)
        contentView?.visibility = View.VISIBLE
    }

    /**
     * Only hides the view. The fields and pages are kept for the next show().
     */
    fun hide() {
        contentView?.visibility = View.GONE
    }


    /**
     * Each page's own view serves as the key object, so isViewFromObject simply compares the
     * container child with the returned object.
     */
    inner class RewardPageAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return pages.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pages[position].getView()
            container.addView(view)
            // getView must return a non-null view here, or the non-null assertion throws.
            return view!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removal relies on the page returning the same view instance it gave to
            // instantiateItem.
            container.removeView(pages[position].getView())
        }

    }

    /**
     * A null info leaves the bar showing whatever it showed before.
     */
    private fun updateRankInfo(info: GiftWallUserRewardPowerInfo?) {
        info?.also { powerInfo ->
            GlideUtil.loadImageWithFallbackRes(
                powerInfo.gender,
                powerInfo.portrait,
                avatarView
            )
            nicknameText?.setText(powerInfo.nickname)

            val rankScore = powerInfo.rankScore
            // A score of zero or less counts as unranked: the score text is emptied and a 12sp "no
            // rank" label is shown. A positive score gets the formatted score and a 22sp rank
            // number.
            if (rankScore <= 0) {
                scoreText?.setText("")
                rankText?.setText(R.string.gift_wall_reward_no_rank)
                rankText?.textSize = 12f
            } else {
                scoreText?.setText(
                    ResourceUtil.getStringFormatted(
                        R.string.gift_wall_reward_score_format,
                        rankScore.toString()
                    )
                )
                rankText?.textSize = 22f
                val rank = powerInfo.ranking
                // For example, ranking 35 shows "20+" in the default colour, and ranking 7 shows
                // "7".
                if (rank > 20) {
                    rankText?.setText("20+")
                } else {
                    rankText?.setText(rank.toString())
                }
                when {
                    // Only rankings 1 to 3 get distinct colours. Any other value, including 0 when
                    // the score is positive, falls to the default colour.
                    rank == 1 -> {
                        rankText?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.gift_wall_rank_first
                            )
                        )
                    }
                    rank == 2 -> {
                        rankText?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.gift_wall_rank_second
                            )
                        )
                    }
                    rank == 3 -> {
                        rankText?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.gift_wall_rank_third
                            )
                        )
                    }
                    else -> {
                        rankText?.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.gift_wall_rank_default
                            )
                        )
                    }
                }
            }
        }


    }

    private fun requestPowerRank(
        profile: UserProfile?
    ) {
        // With a null profile no request is sent, and the bar and power page keep their earlier
        // data.
        profile?.also {
            HttpTaskManager.getInstance().submit(
                GetUserGiftWallRewardPowerRankReq(
                    mContext,
                    it.userId
                ) { value ->
                    if (value.isSuccess) {
                        // The cast allows null. updateRankInfo ignores a null value, but the power
                        // page receives it as is.
                        updateRankInfo(value.value as GiftWallUserRewardPowerInfo?)
                        powerPage.updateData(value.value as GiftWallUserRewardPowerInfo?)
                    }
                }
            )
        }

    }
}
