/*
 * Drives a sale NFT shop page that binds a list, a banner header and an empty-state progress bar
 * to a bound layout, and receives data through the ISaleNftView callbacks. A SaleNftPage given
 * through setPage is asked for more rows when the list scrolls to its end, and the results come
 * back through showNfts, showActivities, showEmpty, showLoadEnd and showCount. The adapter,
 * banner, header view and progress bar are created in initView. Most callbacks reach them with !!
 * or ?., so initView must run first. It runs in the last init block, because property initializers
 * run in the order they appear and bannerLoader and adClickListener must already be assigned.
 */
package com.galmeto.meshow.nft

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CornerView
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.kkcommon.widget.banner.Banner
import com.galmeto.kkcommon.widget.banner.loader.ImageLoaderInterface
import com.galmeto.meshow.goldtask.BasePageUI
import com.galmeto.meshow.nft.nftdetail.NftDetailActivity
import com.galmeto.meshow.nft.struct.SaleNftInfo
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkNftShopPageBinding

class SaleNftUI(context: Context?, view: View, roomId: Long) : BasePageUI(context, view), ISaleNftView {
    private val rootView: View
    private var binding: KkNftShopPageBinding? = null
    private val roomId: Long
    private var banner: Banner? = null
    private var page: SaleNftPage? = null
    private var progressBar: CustomProgressBar? = null
    private var adapter: SaleNftAdapter? = null
    private var headerView: View? = null
    private val imageWidth: Int
    private val imageHeight: Int

    init {
        this.rootView = view
        this.roomId = roomId
        // The banner is the screen width minus 30dp and keeps a 345:63 shape. For example, a width
        // of 1050px gives 1050*63/345 = 191px after integer division.
        imageWidth = Global.screenWidth - Util.dpToPx2(30f)
        imageHeight = imageWidth * 63 / 345
    }

    override fun showEmpty() {
        progressBar?.setEmptyWithIcon(Util.getStringRes(R.string.no_nft), true)
    }

    override fun showActivities(list: MutableList<ActivityInfo>?) {
        // Only a non-null empty list returns here; a null list carries on to the banner.
        if (list?.isEmpty() == true) return
        // The header is added at most once; headerView!! needs initView to have run.
        if (adapter?.hasHeaderLayout() != true) {
            adapter?.addHeaderView(headerView!!)
        }
        // Scrolling to position 0 brings the newly added banner header into view.
        binding?.itemList?.scrollToPosition(0)
        banner?.setImages(list)
        banner?.startAutoPlay()
    }

    protected fun initView() {
        binding = KkNftShopPageBinding.bind(rootView)
        // The back action assumes the hosting context is a BaseActivity.
        binding?.iconImage?.setOnClickListener { v: View? ->
            (context as BaseActivity).onBackPressed()
        }
        // The result comes back to the host Activity under request code 1.
        binding?.nameText?.setOnClickListener {
            val i = Intent(context, NftAddrCreateActivity::class.java)
            (context as Activity).startActivityForResult(i, 1)
        }
        binding?.itemList?.layoutManager = LinearLayoutManager(context)
        progressBar = CustomProgressBar(context)
        adapter = SaleNftAdapter(context)
        headerView = LayoutInflater.from(context).inflate(R.layout.usual_nice_banner, null, false)
        banner = headerView?.findViewById<Banner>(R.id.banner)
        banner?.layoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
        banner?.setBannerStyle(7)
        banner?.setImageLoader(bannerLoader)
        // Keeps the banner header visible while the empty view is showing.
        adapter?.headerWithEmptyEnable = true
        adapter?.setEmptyView(progressBar!!)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as SaleNftInfo
            val intent = Intent(context, NftDetailActivity::class.java)
            intent.putExtra("publishNftId", model.publishNftId)
            // A roomId of 0 is treated as no room, so the extra is left out; any other value is
            // sent as a string.
            if (roomId != 0L) {
                intent.putExtra("roomId", roomId.toString())
            }
            context.startActivity(intent)
        }
        adapter?.loadMoreModule?.let {
            it.setOnLoadMoreListener {
                adapter?.loadMoreModule?.isLoading
                // Does nothing until setPage has supplied a page.
                page?.refreshList(true)
            }
        }
        binding?.itemList?.setAdapter(adapter)
        binding?.itemList?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every row, the banner header included, gets a 10dp gap below it.
                outRect.bottom = Util.dpToPx2(10f)
            }
        })
    }

    /**
     * This and showMessage both only toggle the tip views from the price.
     */
    fun showPrice(cnyPrice: String?) {
        updateTipVisibility(cnyPrice)
    }

    override fun showMessage(cnyPrice: String?) {
        updateTipVisibility(cnyPrice)
    }

    override fun showLoadEnd() {
        adapter?.loadMoreModule?.loadMoreEnd(true)
    }

    fun setPage(page: SaleNftPage?) {
        this.page = page
    }

    override fun showNfts(refresh: Boolean, infos: MutableList<SaleNftInfo>) {
        // Clears the empty or loading state before rows are shown.
        progressBar!!.hideAll()
        // A refresh replaces the whole list. Otherwise the rows are appended and the load-more
        // footer is released so that the next page can be requested.
        if (refresh) {
            adapter!!.setNewInstance(infos)
        } else {
            adapter!!.addData(infos)
            adapter!!.loadMoreModule.loadMoreComplete()
        }
    }

    override fun showCount(currentTime: Long?) {
        adapter?.setCurrentTime(currentTime)
    }

    fun updateTipVisibility(cnyPrice: String?) {
        // A null or empty price shows the name and price texts; any price hides both.
        if (TextUtils.isEmpty(cnyPrice)) {
            binding?.nameText?.visibility = View.VISIBLE
            binding?.priceText?.visibility = View.VISIBLE
        } else {
            binding?.nameText?.visibility = View.GONE
            binding?.priceText?.visibility = View.GONE
        }
    }

    /**
     * A null ActivityInfo gives no view and no image load. Both the view and the loaded image use
     * the banner size worked out in init.
     */
    private val bannerLoader = object : ImageLoaderInterface<ActivityInfo?, CornerView?> {
        override fun loadImage(context: Context, activityInfo: ActivityInfo?, cornerView: CornerView?) {
            if (activityInfo == null) {
                return
            }
            GlideUtil.loadImage(cornerView, activityInfo.topMobileURL) { modifier -> modifier.setSize(imageWidth, imageHeight) }
        }

        override fun createView(
            context: Context,
            activityInfo: ActivityInfo?,
            cornerRadius: Int
        ): CornerView? {
            if (activityInfo == null) {
                return null
            }
            val cornerView = CornerView(context)
            cornerView.setRadius(cornerRadius)
            cornerView.layoutParams = ViewGroup.LayoutParams(imageWidth, imageHeight)
            cornerView.scaleType = ImageView.ScaleType.FIT_XY
            cornerView.setBackgroundColor(context.resources.getColor(R.color.banner_background))
            // The tag carries the ActivityInfo that adClickListener reads back on a tap.
            cornerView.tag = activityInfo
            cornerView.setOnClickListener(adClickListener)
            return cornerView
        }
    }

    /**
     * Opens a web view only when the tapped view carries an ActivityInfo with a non-empty
     * activityURL. The page opens with the URL that UrlChecker passes to its callback, along with
     * the activity's share title, content, image and URL as intent extras.
     */
    protected val adClickListener = View.OnClickListener { view ->
        if (view.tag == null || view.tag !is ActivityInfo) return@OnClickListener
        val activityInfo: ActivityInfo = view.tag as ActivityInfo
        if (TextUtils.isEmpty(activityInfo.activityURL)) return@OnClickListener
        UrlChecker.check(activityInfo.activityURL, null, null) { url ->
            WebViewBuilder()
                .setContext(context)
                .setUrl(url)
                .setTitle(activityInfo.activityTITLE)
                .setIntentBuilder { intent ->
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", activityInfo.activityTITLE)
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", activityInfo.shareContent)
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", activityInfo.shareImage)
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", activityInfo.shareUrl)
                }.open()
        }
    }

    // Built last, once the banner loader and click listener above exist
    init {
        initView()
    }
}
