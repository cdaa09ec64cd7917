/*
 * Hosts the letters tab: a MagicIndicator with one title above a ViewPager whose pages come from
 * LetterFragmentAdapter. The fragment listens to HttpMessageDump while its view exists. On parser
 * mode -65502 it clears the user info cache every second time, or defers the clear until it is
 * shown or resumed, and asks every page to refresh. Actions from the clear manager go to the page
 * at currentPage, which the page-change listener keeps current. removeItems reaches the other
 * pages, and convertToSheets is answered by page 0.
 */
package com.galmeto.meshow.news

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.StatusBarUtils
import com.galmeto.kkcommon.util.dpToPx
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkim.common.KV2TIMUserInfoCache
import com.galmeto.meshow.R
import com.galmeto.meshow.im.IMClearManager
import com.galmeto.meshow.news.MsgImSheet
import com.galmeto.meshow.main.makefriends.MyScaleTransitionPagerTitleView
import com.galmeto.meshow.news.fragment.IView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class LetterFragment : Fragment(), IHttpCallback<Parser>, IMClearManager.IAction,
    IView.IParentView {
    private var popStack: RoomPopStack? = null
    private var adapter: LetterFragmentAdapter? = null
    private var httpTag: String? = null

    /**
     * Only the selected page receives the removal. Before onViewCreated creates the adapter, the
     * call does nothing.
     */
    override fun onItemRemoved(id: Long) {
        val fragment = adapter?.getFragment(currentPage)
        if (fragment is IMClearManager.IAction) {
            fragment.onItemRemoved(id)
        }
    }

    private var clearManager: IMClearManager? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The alias tag returned here is what onDestroyView unregisters, so onResult only fires
        // while the view exists.
        httpTag = HttpMessageDump.getInstance().addCallbackWithAlias(this, "LetterFragment")
        return inflater.inflate(R.layout.kk_fragment_letter, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        HttpMessageDump.getInstance().unregister(httpTag)
    }

    // 是否有待清理的用户信息缓存
    private var pendingClear = false
    /**
     * A deferred clear runs on any visibility change, whether the fragment is being shown or
     * hidden. After that, the new state goes to every page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (pendingClear) {
            KV2TIMUserInfoCache.getInstance().clearCache()
            pendingClear = false
        }
        adapter?.dispatchHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // Resuming is the other point where a clear that was put off while hidden gets carried
        // out.
        if (pendingClear) {
            KV2TIMUserInfoCache.getInstance().clearCache()
            pendingClear = false
        }
    }

    private lateinit var unreadBtn: View
    /**
     * Index of the selected page. It starts at 0 and changes only in onPageSelected.
     */
    private var currentPage = 0
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var viewPager: ViewPager
    /**
     * There is a single title, so the navigator draws one tab. The adapter also holds one page.
     */
    private val titles: ArrayList<String> = arrayListOf(
        ResourceUtil.getStringById(R.string.kk_news_str)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBar = view.findViewById<View>(R.id.status_bar_height)
        statusBar.visibility = View.VISIBLE
        val statusParams = statusBar.layoutParams
        // The height is set on the params object the bar already holds, so the bar matches the
        // device status bar.
        statusParams.height = StatusBarUtils.getStatusBarHeight(context)
        this.popStack = RoomPopStack(view)
        // IMClearManager receives this fragment as its action target. Its callbacks come back
        // through onItemRemoved and onCompleted.
        this.clearManager = IMClearManager(context, this.popStack, this)
        this.unreadBtn = view.findViewById(R.id.clear_btn)
        setViewGone(this.unreadBtn, false)
        // The clear button goes through onCompleted, which passes it to the selected page.
        unreadBtn.setOnClickListener { onCompleted() }
        magicIndicator = view.findViewById(R.id.kk_letter_magic)
        viewPager = view.findViewById(R.id.kk_letter_vp)
        // commonNavigator is a lateinit declared further down. It is set here before anything
        // reads it.
        commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = MyScaleTransitionPagerTitleView(context)
                pagerTitleView.text = titles[index]
                pagerTitleView.normalColor = ContextCompat.getColor(context, R.color.kk_333333)
                // Normal and selected colours are the same, so only text size marks the selected
                // tab: 21 when selected, 18 otherwise.
                pagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.kk_333333)
                pagerTitleView.setSelectedTextSize(21)
                pagerTitleView.setDeSelectedTextSize(18)
                pagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return pagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = dpToPx(indicator, 3f)
                indicator.lineWidth = dpToPx(indicator, 10f)
                indicator.roundRadius = dpToPx(indicator, 5f)
                // The indicator line is drawn in a transparent colour, so its 10 by 3 dp line
                // cannot be seen.
                indicator.setColors(ContextCompat.getColor(context, R.color.transparent))
                return indicator
            }
        }
        adapter = LetterFragmentAdapter(childFragmentManager, titles)
        viewPager.adapter = adapter//给ViewPager添加适配器
        magicIndicator.navigator = commonNavigator//给MagicIndicator与ViewPager关联起来
        // The indicator and pager are linked by hand, so every scroll and selection event is
        // forwarded to magicIndicator.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
                // currentPage is updated before the reload, so later forwarded actions reach the
                // newly shown page.
                currentPage = position
                val fragment = adapter?.getFragment(position)
                if (fragment is IView.IBaseView) {
                    fragment.reloadData()
                }
            }
        })
    }

    /**
     * Alternates between 0 and 1 on each -65502 result.
     */
    private var clearCounter = 0
    override fun onResult(result: Parser?) {
        when (result?.mode) {
            -65502 -> {
                // 1、每收到两次清理一次缓存
                clearCounter = (clearCounter + 1) % 2
                if (clearCounter == 0) {
                    // 2、清理缓存
                    if (userVisibleHint && !isHidden) {
                        KV2TIMUserInfoCache.getInstance().clearCache()
                        Log.logDoTaskMsgIn("letter.debug", "清理用户信息缓存")
                    } else {
                        pendingClear = true
                        Log.logDoTaskMsgIn("letter.debug", "标记清理")
                    }
                }
                //3、通知刷新
                adapter?.refreshAll()
            }
        }
    }

    //***************************** IView.IParentView 的实现 **************************

    private lateinit var commonNavigator: CommonNavigator

    /**
     * Page 0 is asked because it is the page that may implement INewsView. If it does not, an
     * empty list is returned.
     */
    override fun convertToSheets(list: List<Long>): ArrayList<MsgImSheet> {
        val newsFragment = adapter?.getFragment(0)
        return if (newsFragment is IView.INewsView) {
            newsFragment.convertToSheets(list)
        } else ArrayList()
    }

    override fun removeItems(deleteItems: ArrayList<String>) {
        // The adapter skips the page at currentPage and passes the items to every other IBaseView
        // page.
        adapter?.removeItems(deleteItems, currentPage)
    }

    override fun onCompleted() {
        val current = adapter?.getFragment(currentPage)
        if (current is IMClearManager.IAction) {
            current.onCompleted()
        }
    }

}
