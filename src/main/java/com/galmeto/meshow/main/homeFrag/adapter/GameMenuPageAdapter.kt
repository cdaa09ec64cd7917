/*
 * Splits a list of AppHallBean entries into pages of eight and shows each page as a four-column
 * grid inside a ViewPager. Pages are built lazily in instantiateItem and cached by index. setItems
 * replaces the data and drops that cache, and because every page reports POSITION_NONE, the pager
 * then rebuilds all of them. A tap on a grid cell runs enterGame. For a non-visitor that first
 * asks the server whether a game room already exists, then either offers to reopen that room or
 * requests a match. A match result is shown in a popup held by a RoomPoper that all pages share.
 */
package com.galmeto.meshow.main.homeFrag.adapter

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.pop.RoomPoper
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSudExistGameReq
import com.galmeto.kkcommon.sns.httpnew.reqtask.MatchSudGameReq
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.struct.SudExistGame
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkGameRecyclerViewBinding
import com.galmeto.meshow.main.homeFrag.bean.AppHallBean
import com.galmeto.meshow.main.makefriends.homepage.MakeFriendMenuAdapter
import com.galmeto.meshow.widget.GameMatchPop
import kotlin.math.ceil

class GameMenuPageAdapter(
    private val context: Context,
    private val root: View
) : PagerAdapter() {
    private val inflater = LayoutInflater.from(context)
    private val hallBeans: MutableList<AppHallBean> = mutableListOf()
    /**
     * Number of entries per page, also used as the slice width in instantiateItem, so eight
     * entries fill one page and a ninth starts a second.
     */
    private val pageSize = 8
    /**
     * Page objects are cached by position, so a page's slice of hallBeans is fixed when it is
     * first built, until setItems drops the cache.
     */
    private val pages = mutableListOf<Page>()
    /**
     * Created on the first successful match and then reused by every Page, since each Page is an
     * inner instance of this adapter.
     */
    private val roomPoper: RoomPoper by lazy { RoomPoper(root) }

    /**
     * Only detaches the view; the Page stays cached in pages, so instantiateItem can add the same
     * view back later.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
        container.removeView(obj as View)

    /**
     * Always POSITION_NONE, so after notifyDataSetChanged the pager destroys and re-instantiates
     * every page instead of keeping old ones.
     */
    override fun getItemPosition(obj: Any) = PagerAdapter.POSITION_NONE

    /**
     * Fewer than eight entries, including none, still give one page; otherwise the count rounds
     * up, e.g. 17 entries give ceil(2.125) = 3 pages and exactly 16 give 2.
     */
    override fun getCount() = if (hallBeans.size < pageSize) 1
    else ceil(hallBeans.size.toFloat() / pageSize.toFloat()).toInt()

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Pages can be requested out of order, so every missing page up to position is built in
        // sequence; asking for position 2 with an empty cache builds pages 0, 1 and 2.
        val page = pages.getOrNull(position) ?: run {
            for (pagePosition in pages.size..position) {
                val view = inflater.inflate(R.layout.kk_game_recycler_view, container, false)
                val list = mutableListOf<AppHallBean>()
                // Page p takes indices p*8 until p*8+8, clipped to hallBeans.size; with 17 entries
                // page 2 holds only index 16.
                for (index in pagePosition * pageSize until pagePosition * pageSize + pageSize) {
                    if (index < hallBeans.size) list.add(hallBeans[index])
                }
                pages.add(Page(view, list))
            }
            pages[position]
        }
        page.updateList()
        container.addView(page.view)
        return page.view
    }

    /**
     * Clearing pages is needed because cached pages keep their old slices; together with
     * POSITION_NONE, notifyDataSetChanged makes the pager request fresh ones.
     */
    fun setItems(list: List<AppHallBean>) {
        hallBeans.clear()
        hallBeans.addAll(list)
        pages.clear()
        notifyDataSetChanged()
    }

    /**
     * One pager page: binds the inflated recycler view, sets up a four-column grid with its
     * spacing and click handling, and keeps the slice of entries it shows.
     */
    private inner class Page(
        val view: View,
        private val items: List<AppHallBean>
    ) {
        private val binding = KkGameRecyclerViewBinding.bind(view)

        private val adapter: MakeFriendMenuAdapter by lazy {
            MakeFriendMenuAdapter()
        }

        init {
            binding.root.adapter = adapter
            // Half of this spacing goes on each side that two neighbouring columns share, so
            // adjacent cells sit one full spacing apart.
            val spacing = Util.dpToPx2(22f)
            binding.root.layoutManager = GridLayoutManager(context, 4)
            binding.root.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    // Column within the four-wide grid, e.g. adapter position 5 is column 1, an
                    // inner column.
                    val column = position % 4

                    // Edge columns get dpToPx2(12f) on their outer side and half spacing inward;
                    // inner columns get half spacing on both sides.
                    if (column == 0) {
                        outRect.left = Util.dpToPx2(12f)
                        outRect.right = spacing / 2
                    } else if (column == 3) {
                        outRect.left = spacing / 2
                        outRect.right = Util.dpToPx2(12f)
                    } else {
                        outRect.left = spacing / 2
                        outRect.right = spacing / 2
                    }
                }
            })
            // The tap is acted on only when QuickClickHelper.isQuickClick() returns true; stealth
            // users then get a toast, and everyone else goes to enterGame with the tapped entry's
            // gameType.
            adapter.setOnItemClickListener { _, _, position ->
                if (QuickClickHelper.isQuickClick()) {
                    MeshowSetting.getInstance().savedOrderPayType
                    val gameBean = adapter.getItem(position)
                    context?.let {
                        if (CommonSetting.getInstance().isStealth) {
                            Util.showToastById(R.string.eh_wait_room_owner_seat_mys)
                        } else {
                            enterGame(gameBean.gameType, it)
                        }
                    }
                }
            }
        }

        /**
         * Visitors go straight to Util.openRoomDefault with no request. For other users up to two
         * requests run in order: GetSudExistGameReq for the current userId, then MatchSudGameReq
         * for gameType only if no existing game is reported.
         */
        fun enterGame(gameType: Int, context: Context) {
            if (CommonSetting.getInstance().isVisitor) {
                Util.openRoomDefault(context)
            } else {
                HttpTaskManager.getInstance().submit(
                    GetSudExistGameReq(
                        context,
                        CommonSetting.getInstance().userId
                    ) { httpTaskResult ->
                        val commonBean: CommonBean<SudExistGame?>? =
                            httpTaskResult.value
                        // A null response body or null data ends the flow without showing
                        // anything.
                        if (commonBean != null) {
                            val game: SudExistGame? = commonBean.data
                            if (game != null) {
                                // With existGame equal to 1, a dialog offers to open
                                // gameRoomJumpUrl and no match is requested; any other value goes
                                // on to matching.
                                if (game.existGame == 1) {
                                    KKDialog.Builder(context)
                                        .setTitle(R.string.eh_has_game_room_tip)
                                        .setNeutralButton(R.string.eh_cancel)
                                        .setPositiveButton(R.string.eh_enter_room) {
                                            UrlChecker.open(game.gameRoomJumpUrl)
                                        }
                                        .create2()
                                        .show()
                                } else {
                                    HttpTaskManager.getInstance().submit(
                                        MatchSudGameReq(
                                            this@GameMenuPageAdapter.context,
                                            gameType
                                        ) { httpTaskResult ->
                                            if (httpTaskResult.isSuccess) {
                                                // The popup receives the match result and the shared
                                                // roomPoper, and is shown anchored to the bottom.
                                                roomPoper.attach(
                                                    GameMatchPop(
                                                        this@GameMenuPageAdapter.context,
                                                        roomPoper, httpTaskResult
                                                    )
                                                )
                                                roomPoper.showWithGravityX(Gravity.BOTTOM)
                                            }  else if (httpTaskResult.getResultCode() == 31000000L){
                                                Util.showConfirmDialog(this@GameMenuPageAdapter.context, httpTaskResult.message)
                                            }
                                        })
                                }
                            }
                        }
                    })
            }
        }

        /**
         * Hands the page's slice to the grid adapter; instantiateItem calls this every time the
         * page is shown.
         */
        fun updateList() {
            adapter.setList(items)
        }
    }


}
