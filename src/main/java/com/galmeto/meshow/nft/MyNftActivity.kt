/*
 * Runs a two-page NFT shop screen: the sale page sits at index 0 and the user's own NFT page at
 * index 1, both shown in a ViewPager. Page changes from the tab views or the pager all go through
 * selectPage. selectPage blocks page 1 until the user is logged in, refreshes the page that
 * becomes current and swaps the tab icons. The binding must be inflated before initPages runs. A
 * result for request code 1 hands the returned NFT address to both pages, relying on that index
 * order.
 */
package com.galmeto.meshow.nft

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galmeto.complib.router.Router
import com.galmeto.compservice.meshowfragment.MeshowFragmentService
import com.galmeto.kkannotation.Autowired
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.goldtask.IPage
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkNftShopActivityBinding
import java.util.ArrayList
import kotlin.jvm.JvmField

@Route(path = "/nftshop", desc = "shop")
class MyNftActivity : BaseActivity() {

    @JvmField
    @Autowired
    var roomId = 0L

    /**
     * Starts at -1 so that the first selectPage call, even for page 0, is not skipped by the
     * repeat check.
     */
    private var currentPage: Int = -1

    /**
     * Each tab view carries its page index in its tag, set in initPages. Moving the pager fires
     * onPageSelected, which then runs selectPage.
     */
    private val tabClickListener = View.OnClickListener { v ->
        binding!!.pager.currentItem = (v.tag as Int)

    }

    private var binding: KkNftShopActivityBinding? = null
    /**
     * Index order matters: onActivityResult casts index 0 to SaleNftPage and index 1 to MyNftPage.
     */
    private var pages: ArrayList<IPage>? = null
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Created lazily the first time the login pop is shown.
     */
    private var popStack: RoomPopStack? = null

    private fun initPages() {
        pages = ArrayList()
        // The sale page gets the roomId extra, defaulting to 0, and the own page gets the
        // nft_count extra, also defaulting to 0.
        pages?.add(SaleNftPage(this, intent.getLongExtra("roomId", 0)))
        pages?.add(MyNftPage(this, intent.getIntExtra("nft_count", 0)))

        binding?.pager?.setPageEnabled(false)

        // These tags are the pager indices that tabClickListener reads back.
        binding?.tabText?.tag = 0
        binding?.titleText?.tag = 1
        binding?.tabText?.setOnClickListener(tabClickListener)
        binding?.titleText?.setOnClickListener(tabClickListener)

        pagerAdapter = object : PagerAdapter() {
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                if (obj is View) {
                    container.removeView(obj)
                }
            }

            override fun getCount(): Int {
                return pages!!.size
            }

            // The default PagerAdapter result, POSITION_UNCHANGED, means pages are never rebuilt
            // when the data set changes.
            override fun getItemPosition(`object`: Any): Int {
                return super.getItemPosition(`object`)
            }

            // Each page's own view is added and returned as the item key, and isViewFromObject
            // matches it by identity. destroyItem removes the same view again.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = pages?.get(position)?.view
                container.addView(view)
                return view!!
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }
        }
        binding!!.pager.adapter = pagerAdapter
        binding!!.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectPage(position, true)
            }
        })
        // selectPage is also called directly because a fresh pager set to item 0 reports no page
        // change, so page 0 would otherwise never refresh. For a non-zero start, onPageSelected
        // may run first, and this call is then dropped by the currentPage check.
        val pageNo = intent.getIntExtra("default_page", 0)
        binding!!.pager.currentItem = pageNo
        selectPage(pageNo, false)

    }

    companion object {
    }

    /**
     * If a visitor taps tab 1 from page 0, onPageSelected(1) runs ensureLoggedIn, which shows the
     * login pop, and the pager is sent back to 0. currentPage is already 0, so that second
     * selection returns early and nothing refreshes.
     */
    private fun selectPage(position: Int, fromPager: Boolean) {
        if (position < 0 || pages == null || position >= pages!!.size) {
            return
        }
        if (currentPage == position) {
            return
        }
        if (position == 1) {
            if (ensureLoggedIn()) {
                binding!!.pager.currentItem = 0
                return
            }
        }
        currentPage = position
        val basePage = pages!![position]
        // Runs on every switch, so returning to a page reloads it.
        basePage.refresh()
        updateTabIcons(currentPage)
    }

    /**
     * The second argument is the top drawable. Index 0 marks the sale tab as selected, and any
     * other index marks the own tab instead.
     */
    private fun updateTabIcons(currentPage: Int) {
        if (currentPage == 0) {
            binding?.tabText?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.kk_nft_tab_sale_selected,
                0,
                0
            )
            binding?.titleText?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.kk_nft_tab_my_normal,
                0,
                0
            )
        } else {
            binding?.tabText?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.kk_nft_tab_sale_normal,
                0,
                0
            )
            binding?.titleText?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.kk_nft_tab_my_selected,
                0,
                0
            )
        }

    }

    /** Returns true when the user is not logged in; the login pop is shown then. */
    fun ensureLoggedIn(): Boolean {
        // Counts as logged in only if the user is not a visitor and a profile exists.
        if (!MeshowSetting.getInstance().isVisitor()
            && MeshowSetting.getInstance().getUserProfile() != null
        ) {
            return false
        }
        showLoginPop()
        return true
    }

    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig()
            .setColor(ResourceUtil.getColorById(R.color.kk_nft_status_bar))
    }

    /**
     * Both casts depend on the page order built in initPages.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                (pages?.get(0) as SaleNftPage).showMessage(data.getStringExtra("nft_address"))
                (pages?.get(1) as MyNftPage).setNftAddress(data.getStringExtra("nft_address"))

            }
        }
    }

    /**
     * initPages uses binding!!, so the inflation and setContentView must come first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KkNftShopActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        initPages()
    }

    /**
     * Only moves the pager. A changed item fires onPageSelected, so the login check and refresh
     * still apply, while the same item does nothing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val pageNo = intent.getIntExtra("default_page", 0)
            binding!!.pager.currentItem = pageNo
        }

    }


    /**
     * Builds a new login pop on every call, but keeps reusing one stack attached to the root view.
     * Each listener first dismisses the current pop and then opens its screen with 0 as the
     * argument.
     */
    fun showLoginPop() {
        if (popStack == null) {
            popStack = RoomPopStack(binding!!.root)
        }

        val fragmentService = Router.getInstance()
            .getService(MeshowFragmentService::class.java.simpleName) as MeshowFragmentService
        val loginPop = fragmentService.getLoginPop(this)
        loginPop.setCloseListener {
            popStack?.dismissCurrent()
            Util.startLoginWithRoom(this, 0)
        }

        loginPop.setLoginListener {
            popStack?.dismissCurrent()
            Util.startRegister(this, 0)
        }
        loginPop.setCancelListener {
            popStack?.dismissCurrent()
            Util.openPhoneLogin(this, 0)
        }

        loginPop.setRechargeListener {
            popStack?.dismissCurrent()
            Util.showUserPage(this, 0)
        }

        loginPop.setRegisterListener {
            popStack?.dismissCurrent()
            Util.startLoginForRoom(this, 0)
        }

        loginPop.setConfirmListener {
            popStack?.dismissCurrent()
            Util.openRoomById(this, 0)
        }
        popStack?.setStackOptions(true, false)?.pushPopable(loginPop)
        popStack?.showAtGravityOnly(Gravity.BOTTOM)
    }


}
