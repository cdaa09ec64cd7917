/*
 * Shows a room-war help ranking in a popup window, with two lists on two swipeable pages and a tab
 * indicator that stays in step with the pager. getView inflates the layout once and calls
 * initViews. initViews builds both RoomWarRankView pages, puts them in pageViews, and links tab
 * clicks and page changes in both directions. setRankData sends one list to each page. When
 * position is not -1 it reads viewPager, so getView must have run first; before that the page
 * holders are null and the lists are dropped. Each page shows at most 20 rows, or its empty view.
 * Tapping a row reports the user id to the listener and posts an action event.
 */
package com.galmeto.meshow.room.poplayout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.recycler.BaseRecyclerAdapter
import com.android.recycler.BaseRecyclerViewHolder
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.WearAvatarView
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.rank.RankIndicator
import com.galmeto.meshow.room.struct.RoomWarHelpRank
import com.galmeto.meshow.room.util.MeshowUtil
import com.galmeto.meshow.room.widget.PageEnabledViewPager

/**
 * The popup settings come from fixed values: transparent background, full width, a height of 420dp
 * in pixels, and position and priority 0.
 */
class DateSongRoomWarRankPop(
    private val context: Context?,
    private val roomId: Long,
    private val popStack: RoomPopStack?,
    val listener: DateSongRoomWarRankPop.Listener?
) :
    RoomPopableWithWindow() {
    /**
     * This is null until the first getView call and is cached after that, so a second call does
     * not inflate again or register listeners twice.
     */
    private var view: View? = null
    private lateinit var rankIndicator: RankIndicator
    private lateinit var viewPager: PageEnabledViewPager
    private var pageAdapter: MyPageAdapter? = null
    private var firstRankView: DateSongRoomWarRankPop.RoomWarRankView? = null
    private var secondRankView: DateSongRoomWarRankPop.RoomWarRankView? = null
    /**
     * The order is set by initViews: index 0 is the first rank page and index 1 is the second. The
     * pager adapter reads it by position, and the tab titles follow the same order.
     */
    private val pageViews = arrayListOf<View>()

    /**
     * A position of -1 keeps the current page. Any other value switches pages first, for example 1
     * for the second tab. ViewPager then calls onPageSelected, which moves the indicator.
     */
    fun setRankData(
        firstRankList: ArrayList<RoomWarHelpRank>?,
        secondRankList: ArrayList<RoomWarHelpRank>?,
        position: Int = -1
    ) {
        if (position != -1) {
            viewPager.currentItem = position
        }
        secondRankView?.setData(secondRankList)
        firstRankView?.setData(firstRankList)
    }

    override fun getAnimStyle(): Int {
        return R.style.RoomWarRankPopAnim
    }

    override fun getBackground(): Drawable? {
        // This returns null when no context was given.
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getHeight(): Int {
        return Util.dpToPx2(420f)
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    override fun getView(): View {
        if (view != null) {
            return view as View
        }
        // The layout is inflated with a null parent, and initViews runs only on this first pass.
        view = LayoutInflater.from(context).inflate(R.layout.room_war_rank_layout, null)
        initViews(view!!)
        return view as View
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun isShowing2(): Boolean {
        return true
    }


    private fun initViews(view: View) {
        rankIndicator = view.findViewById(R.id.ri_bar)
        viewPager = view.findViewById(R.id.vp_content)
        firstRankView = RoomWarRankView(context)
        secondRankView = RoomWarRankView(context)
        // Both the tab and the pager start at index 0, before the adapter is attached.
        rankIndicator.setCurrentTab(0)
        viewPager.currentItem = 0
        firstRankView?.getView2()?.let { pageViews.add(it) }
        secondRankView?.getView2()?.let {
            pageViews.add(it)
        }
        rankIndicator.setTabTitles(
            ResourceUtil.getStringById(R.string.room_war_rank_first_tab),
            ResourceUtil.getStringById(R.string.room_war_rank_second_tab)
        )
        // A tab click moves the pager and posts an action event. The event's second parameter
        // differs for tab 0 and for any other tab.
        rankIndicator.setTabClickCallBack { position ->
            viewPager.currentItem = position
            MeshowUtilActionEvent.postParamList(
                "300",
                if (position == 0) "30108"
                else "30109"
            )
        }
        viewPager.setPageEnabled(true)
        // As the pager scrolls, its offsets drive the indicator animation, and a settled page
        // selects the matching tab. Together with the tab callback above, this keeps the two in
        // step whichever one the user touches.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                rankIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                rankIndicator.setCurrentTab(position)

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The adapter is attached only after pageViews is filled, so its first getCount returns 2.
        pageAdapter = MyPageAdapter()
        viewPager.adapter = pageAdapter
    }

    inner class MyPageAdapter : PagerAdapter() {

        /**
         * The same view instance is removed and later added again, so a page keeps its list and
         * adapter state across page changes.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(pageViews[position])
        }

        override fun getCount(): Int {
            return pageViews.size
        }

        /**
         * Returning the view itself as the key is what makes the identity check in
         * isViewFromObject match.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pageViews[position])
            return pageViews[position]
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

    }

    interface Listener {
        fun onUserClick(userId: Long)
    }

    /**
     * The class is inner so its rows can reach the popup's listener and the viewPager.
     */
    inner class RoomWarRankView(context: Context?) {
        private val view: View
        private val recyclerView: RecyclerView
        private val emptyView: View
        private var adapter: RoomWarRankAdapter? = null

        init {
            this.view = LayoutInflater.from(context).inflate(R.layout.room_war_rank_page, null)
            recyclerView = view.findViewById(R.id.recycler_view)
            emptyView = view.findViewById(R.id.empty_view)
            recyclerView.layoutManager = LinearLayoutManager(context)
            adapter = RoomWarRankAdapter(context)
            recyclerView.adapter = adapter
        }


        fun getView2(): View {
            return view
        }

        /**
         * The adapter is cleared first, so each call replaces the rows instead of adding to them.
         * A null or empty list leaves no rows and shows the empty view.
         */
        fun setData(rankList: ArrayList<RoomWarHelpRank>?) {
            adapter?.clearItems()
            if (rankList.isNullOrEmpty()) {
                emptyView.visibility = View.VISIBLE
            } else {
                emptyView.visibility = View.GONE
                adapter?.addAll2(rankList)
            }
        }

        inner class RoomWarRankAdapter(context: Context?) :
            BaseRecyclerAdapter<RoomWarHelpRank>(context) {
            override fun getItemCount(): Int {
                // The row count is capped at 20. For example, 35 items show 20 rows, and 12 items
                // show all 12.
                return if (super.getItemCount() <= 20) super.getItemCount() else 20
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                return RoomWarRankViewHolder(context, parent)
            }

            /**
             * Only RoomWarRankViewHolder is created, so the safe cast always matches here.
             */
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as? RoomWarRankViewHolder)?.bindData(getItem(position), position)
            }

        }

        inner class RoomWarRankViewHolder(context: Context?, parent: ViewGroup) :
            BaseRecyclerViewHolder<RoomWarHelpRank>(context, parent, R.layout.room_war_rank_item) {
            private val avatarView: WearAvatarView
            private val nameView: TextView
            private val richLevelView: ImageView
            private val anchorLevelView: ImageView
            private val rankIndexView: ImageView
            private val rankTextView: TextView
            private val helpNumView: TextView
            private val nobilityIconView: ImageView

            init {
                avatarView = itemView.findViewById(R.id.avatar)
                nameView = itemView.findViewById(R.id.name)
                richLevelView = itemView.findViewById(R.id.r_lv)
                anchorLevelView = itemView.findViewById(R.id.a_lv)
                rankIndexView = itemView.findViewById(R.id.rank_idx)
                rankTextView = itemView.findViewById(R.id.txt_rank)
                helpNumView = itemView.findViewById(R.id.help_num_tv)
                nobilityIconView = itemView.findViewById(R.id.kk_rank_nobility_icon)
            }

            @SuppressLint("SetTextI18n")
            fun bindData(Item: RoomWarHelpRank?, position: Int) {
                if (Item != null) {
                    val numStr = Util.formatNumber2(Item.helpValue)
                    GlideUtil.loadImageSized(
                        context,
                        Item.gender,
                        Util.dpToPx2(45f),
                        Item.avatar,
                        avatarView.getAvatarView()
                    )
                    // A wear is shown for each prop with type 8, isLight 1 and a non-empty
                    // largeUrl. If none match, the wear is cleared, so a recycled holder does not
                    // keep the wear from an earlier row.
                    var hasWearAnyProp = false
                    Item.userPropList?.let { props ->
                        props.forEach { prop ->
                            if (prop.type == 8 && prop.isLight == 1 && !TextUtils.isEmpty(
                                    prop.largeUrl
                                )
                            ) {
                                avatarView.showWearByType(prop.imgType, prop.largeUrl)
                                hasWearAnyProp = true
                            }
                        }
                    }
                    if (!hasWearAnyProp) {
                        avatarView.clearWear()
                    }
                    nameView.text = Item.nickName
                    ResourceUtil.setVLevelIconSimple(Item.userLevel, Item.userId, richLevelView)
                    // The rank number appears only when MeshowUtil.getLevelDrawable returns
                    // something other than -1 for this position. Positions 0 to 2 get their own
                    // colours and later positions share a grey. The text is position plus one, so
                    // position 0 shows "1". rankIndexView is hidden in both branches.
                    if (MeshowUtil.getLevelDrawable(position) != -1) {
                        if (position < 3) {
                            when (position) {
                                0 -> rankTextView.setTextColor(Color.parseColor("#FFD630"))
                                1 -> rankTextView.setTextColor(Color.parseColor("#EAE7E7"))
                                2 -> rankTextView.setTextColor(Color.parseColor("#AC8976"))
                            }

                        } else {
                            rankTextView.setTextColor(Color.parseColor("#CFCFCF"))
                        }
                        rankIndexView.visibility = View.GONE
                        rankTextView.visibility = View.VISIBLE
                        rankTextView.text = (position + 1).toString()
                    } else {
                        rankIndexView.visibility = View.GONE
                        rankTextView.visibility = View.GONE
                    }
                    // An empty formatted value shows "0". Visibility is set only in the other
                    // branch, so it stays as it was when this branch runs.
                    if (TextUtils.isEmpty(numStr)) {
                        helpNumView.text = "0"
                    } else {
                        helpNumView.text = numStr
                        helpNumView.visibility = View.VISIBLE
                    }
                    // The listener is set again on every bind, so it always uses the current row's
                    // Item. The event records the visible page (0 for the first, 1 otherwise), the
                    // user id and the help value.
                    itemView.setOnClickListener {
                        listener?.onUserClick(Item.userId)
                        MeshowUtilActionEvent.postParamList(
                            "300",
                            "30110",
                            if (viewPager.currentItem == 0) "0" else "1",
                            Item.userId.toString(),
                            Item.helpValue.toString()
                        )
                    }
                }

            }


        }


    }
}
