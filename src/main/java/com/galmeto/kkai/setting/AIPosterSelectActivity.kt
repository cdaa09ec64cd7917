/*
 * Shows a two-tab screen of poster fragments in a ViewPager, with a MagicIndicator tab strip above
 * it, and closes itself when a particular message arrives through HttpMessageDump. The tabTitles
 * list drives both the strip's tab count and the adapter's page count. Title clicks move the
 * pager, and pager events are passed back to the strip, so the two stay in step in both
 * directions. onCreate must set the layout before setupViews runs, because setupViews looks up
 * views in it. The key returned by the dump registration is kept and released in onDestroy.
 */
package com.galmeto.kkai.setting

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.galmeto.kkai.R
import com.galmeto.kkai.album.widget.MyScaleTransitionPagerTitleView
import com.galmeto.kkai.setting.adapter.AIPosterFragmentAdapter
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseFragmentActivity
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.dpToPx

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@Route(path = "/poster/select", desc = "ai画集选择页")
class AIPosterSelectActivity : BaseFragmentActivity(), IHttpCallback<Parser> {

    /**
     * Key returned by addCallback in onCreate. It stays null until then, and onDestroy only
     * unregisters when it is set.
     */
    private var dumpKey: String? = null
    private var magicIndicator: MagicIndicator? = null
    private var viewPager: ViewPager? = null

    /**
     * Index 0 is the "all" tab and index 1 the "paid" tab. This order must match the order in
     * which AIPosterFragmentAdapter adds its fragments.
     */
    private val tabTitles = arrayListOf(
        ResourceUtil.getStringById(R.string.ai_poster_all),
        ResourceUtil.getStringById(R.string.ai_poster_paid)
    )

    private var adapter: AIPosterFragmentAdapter? = null

    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig().setColor(ResourceUtil.getColorById(R.color.ai_poster_status_bar))
    }

    /**
     * Must run after setContentView, or the findViewById calls return null and the title and back
     * button lines throw.
     */
    fun setupViews() {

        findViewById<TextView>(R.id.kk_title_text).text = ResourceUtil.getStringById(R.string.ai_poster_select_title)
        findViewById<View>(R.id.left_bt).setOnClickListener {
            onBackPressed()
        }

        magicIndicator = findViewById(R.id.magic_indicator)
        viewPager = findViewById(R.id.view_pager)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The tab count comes from the same list that sizes the adapter, so the strip and the
            // pager always have the same number of pages.
            override fun getCount(): Int = tabTitles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = MyScaleTransitionPagerTitleView(context)
                titleView.text = tabTitles[index]
                titleView.normalColor = ContextCompat.getColor(context, R.color.ai_poster_tab_normal)
                titleView.selectedColor = ContextCompat.getColor(context, R.color.ai_poster_tab_selected)
                // A click only changes the pager's current item. The strip then moves through the
                // page change listener below.
                titleView.setOnClickListener {
                    viewPager?.currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val lineIndicator = LinePagerIndicator(context).apply {
                    // MODE_EXACTLY draws a fixed 14 dp line under the selected title instead of
                    // one sized to the title's text.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = dpToPx(4f).toFloat()
                    lineWidth = dpToPx(14f).toFloat()
                    roundRadius = dpToPx(8f).toFloat()
                    setColors(
                        ContextCompat.getColor(
                            context,
                            R.color.ai_poster_indicator
                        )
                    )
                }

                return lineIndicator
            }
        }

        magicIndicator?.navigator = commonNavigator

        adapter = AIPosterFragmentAdapter(supportFragmentManager, tabTitles)
        viewPager?.adapter = adapter

        // The ViewPager does not notify the MagicIndicator by itself. Without forwarding these
        // three events, the line and title colours would not follow swipes.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator?.onPageScrollStateChanged(state)
            }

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
            }
        })
        // Opens on the paid tab (index 1). This is set after the listener is added, so the strip
        // receives the selection.
        viewPager?.currentItem = 1
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_poster_select)

        setupViews()
        // Registered after the views are built. From this point, any dumped message whose parser
        // matches the case in onResult closes the screen.
        dumpKey = HttpMessageDump.getInstance().addCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dumpKey?.let { HttpMessageDump.getInstance().unregister(it) }
    }

    override fun onResult(parser: Parser?) {
        // A null parser gives a null mode, which matches no branch. Any mode other than the single
        // listed value is ignored.
        when (parser?.mode) {
            -65516 -> {
                finish()
            }
        }
    }
}
