/*
 * Shows a tabbed album screen: a title bar whose right button opens AiSettingSketchActivity, and a
 * ViewPager of fragments from AIAlbumFragmentAdapter kept in step with a MagicIndicator tab strip.
 * The titles list feeds both the tab navigator and the fragment adapter, so tab count and page
 * count come from the same list. onCreate sets the layout before initTitleBar and initPager look
 * up views. The activity registers with HttpMessageDump in onCreate and unregisters in onDestroy
 * with the returned key, and while registered a result whose parser mode is -65516 closes the
 * screen.
 */
package com.galmeto.kkai.album

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.galmeto.kkai.R
import com.galmeto.kkai.album.adapter.AIAlbumFragmentAdapter
import com.galmeto.kkai.album.widget.MyScaleTransitionPagerTitleView
import com.galmeto.kkai.ui.AiSettingSketchActivity
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseFragmentActivity
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.dpToPx
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@Route(path = "/album", desc = "伴侣画集")
class AIAlbumActivity : BaseFragmentActivity(), IHttpCallback<Parser> {
    // 顶部选项卡列表名称
    private val titles = arrayListOf(ResourceUtil.getStringById(R.string.ai_album_tab_title))
    private var magicIndicator: MagicIndicator? = null
    private var viewPager: ViewPager? = null
    /**
     * Key returned by HttpMessageDump.addCallback, which stays null until onCreate registers and
     * is needed in onDestroy to unregister.
     */
    private var dumpKey: String? = null
    private var fragmentAdapter: AIAlbumFragmentAdapter? = null

    private fun initTitleBar() {
        findViewById<TextView>(R.id.kk_title_text).text =ResourceUtil.getStringById(R.string.ai_album_title)
        findViewById<TextView>(R.id.right_bt_text).apply {
            text = ResourceUtil.getStringById(R.string.ai_album_setting)
            setBackgroundResource(R.drawable.ai_album_setting_bg)
            gravity=Gravity.CENTER
            textSize = 13F
            setTextColor(ContextCompat.getColorStateList(this@AIAlbumActivity,R.color.ai_album_text_selected)) // 字体颜色
            // Sizes are written straight into the existing layout params, and the cast below
            // requires the button's parent to be a RelativeLayout.
            layoutParams.width=Util.dpToPx2(58F)
            layoutParams.height=Util.dpToPx2(32F)
            (layoutParams as RelativeLayout.LayoutParams).rightMargin=Util.dpToPx2(16F)
            setOnClickListener {
                startActivity(Intent(this@AIAlbumActivity,AiSettingSketchActivity::class.java))
            }
        }
        findViewById<View>(R.id.left_bt).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initPager() {
        magicIndicator = findViewById(R.id.magic_indicator)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Tab count comes from titles, which holds a single entry, so one tab is shown.
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = MyScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                // 选择和未选择字体颜色
                simplePagerTitleView.normalColor = ContextCompat.getColor(context,R.color.ai_album_text_normal)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context,R.color.ai_album_text_selected)
                // 点击
                simplePagerTitleView.setOnClickListener {
                    // Tapping a tab only moves the pager, and the indicator follows through the
                    // page change listener added in initPager.
                    viewPager?.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 14 dp instead of the
                // title's width, 4 dp tall with rounded ends.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = indicator.dpToPx(4f).toFloat()
                indicator.lineWidth = indicator.dpToPx(14f).toFloat()
                indicator.roundRadius = indicator.dpToPx(8f).toFloat()
                indicator.setColors(ContextCompat.getColor(context, R.color.ai_album_indicator))
                return indicator
            }
        }
        // The navigator is attached before viewPager is assigned, which is fine because the tab
        // click listener reads viewPager only when a tab is tapped.
        magicIndicator?.setNavigator(commonNavigator)
        viewPager = findViewById(R.id.view_pager)
        // The adapter receives the same titles list, so the page count matches the tab count.
        fragmentAdapter = AIAlbumFragmentAdapter(supportFragmentManager, titles)
        viewPager?.adapter = fragmentAdapter
        // MagicIndicator does not watch the ViewPager itself, so all three pager callbacks are
        // forwarded by hand, and without them the tab highlight would not follow swipes.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                magicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator?.onPageSelected(position)
            }
        }
        )
    }

    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig()
            .setColor(ResourceUtil.getColorById(R.color.ai_album_status_bar))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_album)
        initTitleBar()
        initPager()
        // Registering comes last, after the views exist, so a result that finishes the activity
        // arrives only once the screen has been built.
        dumpKey = HttpMessageDump.getInstance().addCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering happens only if registration produced a key.
        dumpKey?.let {
            HttpMessageDump.getInstance().unregister(it)
        }
    }

    override fun onResult(parser: Parser?) {
        parser?.let {
            // Null parsers and every other mode are ignored.
            if (it.mode == -65516) {
                finish()
            }
        }
    }
}
