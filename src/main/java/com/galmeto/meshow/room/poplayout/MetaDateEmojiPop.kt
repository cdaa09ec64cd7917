/*
 * Builds a popup that shows date emojis as swipeable pages, with one indicator dot per page, a tab
 * and a close button. getView inflates the layout, keeps the views it needs and calls bindEvents,
 * which creates the pager adapter, so getView must run before setEmojis or the pages and dots have
 * nowhere to go. setEmojis splits the list into pages of pageSize. Each page is a RecyclerView
 * grid whose EmojiAdapter and EmojiHolder render the items. Tapping an emoji formats an expression
 * message through action and posts a tracking event, while tab and close taps are forwarded to
 * listener.
 */
package com.galmeto.meshow.room.poplayout

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.galmeto.kkbasiclib.pop.PopUtils
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.room.ICommonAction
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer
import com.galmeto.kkcommon.struct.DateEmoji
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R

import kotlin.math.ceil

class MetaDateEmojiPop(
    val context: Context?,
    private val action: ICommonAction?,
    private val listener: Listener?,
) : RoomPopable {

    /**
     * Number of pages built by the last setEmojis, computed as the list size divided by pageSize
     * and rounded up.
     */
    private var pageCount = 0
    private var closeView: View? = null
    private var pagerAdapter: PagerAdapter? = null
    private var viewPager: ViewPager? = null
    private var indicatorLayout: LinearLayout? = null
    private var tabView: View? = null
    /**
     * One RecyclerView per page, in page order; the pager adapter serves pages from this list by
     * position.
     */
    private val pageList = ArrayList<View>()
    /**
     * Runs parallel to pageList: the entry at index i is the dot for page i, which onPageSelected
     * relies on.
     */
    private val indexList = ArrayList<View>()

    /**
     * The dot keeps its natural size (-2 is WRAP_CONTENT), and every dot after the first is spaced
     * 7dp from the one before it.
     */
    private fun addIndicator(index: Int) {
        val indicator = ImageView(context).apply {
            setImageResource(R.drawable.date_emoji_indicator)
        }
        val layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
            if (index > 0) {
                leftMargin = Util.dpToPx2(7f)
            }
        }
        indicator.layoutParams = layoutParams
        indexList.add(indicator)
        indicatorLayout?.addView(indicator)
    }

    /**
     * The null-safe calls mean any view missing from the inflated layout simply gets no listener.
     */
    private fun bindEvents() {
        tabView?.setOnClickListener {
            listener?.onTabClicked()
        }
        closeView?.setOnClickListener {
            listener?.onCloseClicked()
            // The tracking event is posted after the listener has been told about the close.
            MeshowUtilActionEvent.postParamList("300", "30117", "1")
        }
        // getCount reads pageList.size, so setEmojis must call notifyDataSetChanged after every
        // change to pageList.
        pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return pageList.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                if (obj is View) {
                    container.removeView(obj)
                }
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // instantiateItem returns the page view itself as the key, so the key is compared
                // directly against the view.
                return view == obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = pageList[position]
                container.addView(view)
                return view
            }
        }
        viewPager?.adapter = pagerAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Highlight the indicator of the selected page only
            override fun onPageSelected(position: Int) {
                for ((index, v) in indexList.withIndex()) {
                    v.isSelected = position == index
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun selectTab() {
        tabView?.isSelected = true
    }

    fun deselectTab() {
        tabView?.isSelected = false
    }

    // true clears the tab's selected state, false sets it
    fun setTabSelected(selected: Boolean) {
        if (selected) {
            deselectTab()
        } else {
            selectTab()
        }
    }

    private val logTag = "MetaDateEmojiPop"

    /**
     * Hands the formatted expression message to action.onTitleChanged, and does nothing when
     * action is null.
     */
    fun sendEmoji(emojiId: Long, resultCount: Int) {
        action?.onTitleChanged(SocketMessagFormer.formExpressionMessage(emojiId, resultCount))
    }

    /**
     * Emojis per page, and twice the grid's column count, so 10 gives 5 columns.
     */
    val pageSize = 10

    /**
     * A null list is ignored and the current pages stay. Any other list rebuilds every page and
     * dot, so an empty list leaves no pages and no dots.
     */
    fun setEmojis(emojiList: List<DateEmoji>?) {
        if (emojiList == null) return
        pageList.clear()
        // Tells the pager right away that the list is now empty, before the pages are rebuilt.
        pagerAdapter?.notifyDataSetChanged()
        // Example: 23 emojis give 23 / 10 = 2.3, which rounds up to 3 pages holding 10, 10 and 3
        // emojis.
        pageCount = ceil(emojiList.size.toFloat() / pageSize).toInt()
        indicatorLayout?.removeAllViews()
        indexList.clear()
        for (pageIndex in 0 until pageCount) {
            val pageEmojis = ArrayList<DateEmoji>()
            for (i in 0 until pageSize) {
                val emojiIndex: Int = pageIndex * pageSize + i
                // Only the last page can come out short, because the loop stops at the first index
                // past the end of the list.
                if (emojiIndex < emojiList.size) {
                    pageEmojis.add(emojiList[emojiIndex])
                } else {
                    break
                }
            }
            val emojiRv = LayoutInflater.from(context)
                .inflate(R.layout.date_emoji_page, viewPager, false) as RecyclerView
            // The EmojiPage is not stored. Its init sets up the grid and the adapter, and the
            // RecyclerView keeps that adapter.
            val emojiPage = EmojiPage(emojiRv, pageIndex)
            emojiPage.setEmojis(pageEmojis)
            pageList.add(emojiRv)
            pagerAdapter?.notifyDataSetChanged()
            // pageList.size - 1 equals pageIndex here, so only page 0's dot has no left margin.
            addIndicator(pageList.size - 1)
        }
        // Marks the first dot up front, so one dot is highlighted before any page selection event
        // arrives.
        if (indexList.size > 0) {
            indexList[0].isSelected = true
        }
    }

    inner class EmojiPage(private val recyclerView: RecyclerView, private val pageIndex: Int) {
        private var emojis: ArrayList<DateEmoji>? = null
        private val adapter: EmojiAdapter? = EmojiAdapter()

        init {
            // Each page shows its emojis in two rows
            recyclerView.layoutManager = GridLayoutManager(context, pageSize / 2)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = adapter
        }

        fun setEmojis(emojis: ArrayList<DateEmoji>?) {
            this.emojis = emojis
            adapter?.setEmojis(emojis)
        }
    }

    inner class EmojiAdapter : RecyclerView.Adapter<EmojiHolder>() {
        private val emojis = ArrayList<DateEmoji>()

        override fun getItemCount(): Int {
            return emojis.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.date_emoji_item, parent, false)
            return EmojiHolder(itemView)
        }

        override fun onBindViewHolder(holder: EmojiHolder, position: Int) {
            holder.bind(emojis[position])
        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * do not affect it. A null list leaves the adapter empty.
         */
        fun setEmojis(emojis: List<DateEmoji>?) {
            this.emojis.clear()
            if (emojis != null) {
                this.emojis.addAll(emojis)
            }
            notifyDataSetChanged()
        }
    }

    inner class EmojiHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val emojiImage: ImageView = itemView.findViewById(R.id.emoji)
        private val nameText: TextView = itemView.findViewById(R.id.emoji_name)

        init {
            // The click reads the emoji from the view tag that bind sets, so a recycled holder
            // sends whichever emoji it showed last.
            emojiImage.setOnClickListener { v ->
                val tag = v.tag
                if (tag != null && tag is DateEmoji) {
                    sendEmoji(tag.resourceId, tag.resultCount)
                    MeshowUtilActionEvent.postParams(
                        "323",
                        "32301",
                        "emojiId",
                        "" + tag.resourceId
                    )
                }
            }
        }

        fun bind(dateEmoji: DateEmoji?) {
            // The tag is set before the null check, so binding null clears the previous emoji and
            // later clicks do nothing.
            emojiImage.tag = dateEmoji
            if (dateEmoji == null) {
                return
            }
            if (!TextUtils.isEmpty(dateEmoji.previewUrl)) {
                // The preview is loaded at 45dp, and only when previewUrl is not empty.
                GlideUtil.loadImageWithId(
                    context,
                    Util.dpToPx2(45f),
                    dateEmoji.previewUrl,
                    emojiImage
                )
            }
            nameText.text = dateEmoji.emojiName
        }
    }

    override fun getBackground(): Drawable? {
        // Gives the popup a transparent background. It returns null when context is null.
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getView(): View {
        // The view is inflated without a parent. Each call makes new views, replaces the stored
        // references and rebinds the events with a new adapter.
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.meta_date_emoji_pop, null)
        viewPager = contentView.findViewById(R.id.emoji_pager)
        indicatorLayout = contentView.findViewById(R.id.emoji_indicator)
        closeView = contentView.findViewById(R.id.emoji_close)
        tabView = contentView.findViewById(R.id.emoji_tab)
        bindEvents()
        return contentView
    }

    override fun isOutsideTouchable2(): Boolean {
        return PopUtils.isAllowed(this)
    }

    /**
     * -1 is MATCH_PARENT.
     */
    override fun getWidth(): Int {
        return -1
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getAnimStyle(): Int {
        return R.style.DateEmojiPopAnim
    }

    override fun getHeight(): Int {
        // -2 is WRAP_CONTENT.
        return -2
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getPriority(): Int {
        return 0
    }

    interface Listener {
        fun onTabClicked()

        fun onCloseClicked()
    }

    override fun getTag(): String {
        return ""
    }

    override fun release() {
    }
}
