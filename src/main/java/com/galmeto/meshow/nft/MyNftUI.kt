/*
 * Runs a page that lists the user's own NFTs. It binds a layout, shows the avatar and nickname
 * from CommonSetting, and fills a two-column grid through HisNftAdapter. A MyNftPage passed to
 * setPage loads the data and reports back through the IHisNftView callbacks showNfts, showEmpty,
 * showLoadEnd and showMessage. A refresh replaces the list and updates the owned count, while a
 * load-more appends to it. A keyword, set by setKeyword or showMessage, switches the header
 * between address-creation prompts and a button that opens an address pop at the bottom.
 */
package com.galmeto.meshow.nft

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.meshow.goldtask.BasePageUI
import com.galmeto.meshow.nft.mystock.NftMyStockDetailActivity
import com.galmeto.meshow.nft.pop.NftAddrPop
import com.galmeto.meshow.nft.struct.StockNftInfo
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkNftMyPageBinding

class MyNftUI(
    context: Context?,
    private val view: View,
    private var nftCount: Int
) : BasePageUI(context, view), IHisNftView {
    /**
     * Stays null until initViews binds rootView; init does this in the constructor, so callbacks
     * see a bound layout.
     */
    private var binding: KkNftMyPageBinding? = null
    private var adapter: HisNftAdapter? = null
    private var progressBar: CustomProgressBar? = null
    /**
     * Null or empty shows the address-creation prompts. Any other value shows followText and
     * nameText and is handed to the address pop.
     */
    private var keyword: String? = null
    private var popStack: RoomPopStack? = null
    private var addrPop: NftAddrPop? = null
    /**
     * Stays null until setPage, so a load-more request before then reloads nothing.
     */
    private var page: MyNftPage? = null

    /**
     * Opens address creation with request code 1. Both countText and tipText share this listener,
     * and context must be an Activity.
     */
    private val clickListener = View.OnClickListener {
        (context as Activity).startActivityForResult(
            Intent(context, NftAddrCreateActivity::class.java),
            1
        )
    }

    init {
        initViews()
    }

    private fun showTipDialog() {
        KKDialog.Builder(context).setMessage(R.string.nft_my_page_owned_prevent)
            .setPositiveButton(R.string.ok).create2().show()
    }

    /**
     * Creates the stack and the pop only on the first call and reuses both afterwards. Each call
     * writes the new address into the pop before showing it at the bottom.
     */
    private fun showAddrPop(address: String?) {
        if (popStack == null) {
            popStack = RoomPopStack(rootView)
        }
        if (addrPop == null) {
            addrPop = NftAddrPop(context)
        }
        val pop = addrPop!!
        pop.address = address
        popStack!!.setStackOptions(true, false).show(
            pop
        ).showAtGravityOnly(Gravity.BOTTOM)
    }

    protected fun initViews() {
        binding = KkNftMyPageBinding.bind(rootView)
        // Requires context to be a BaseActivity.
        binding?.badgeIcon?.setOnClickListener { (context as BaseActivity).onBackPressed() }
        val index = CommonSetting.getInstance().sex
        val radius = Util.dpToPx2(48F)
        val uri = CommonSetting.getInstance().avatarUrl
        GlideUtil.loadImageSized(context, index, radius, uri, binding!!.avatarImage)
        binding?.fansText?.text = CommonSetting.getInstance().nickName
        // Uses the constructor's nftCount until the first refresh. For example, 3 fills the
        // owned-number format with 3, while 0 or a negative value shows the no-owned text.
        binding?.emptyText?.text = if (nftCount > 0) {
            ResourceUtil.getStringFormatted(R.string.nft_my_page_owned_nft_number, nftCount)
        } else {
            ResourceUtil.getStringById(R.string.nft_my_page_no_owned_nft)
        }
        binding?.countText?.setOnClickListener(clickListener)
        binding?.tipText?.setOnClickListener(clickListener)

        binding?.itemList?.layoutManager = GridLayoutManager(context, 2)
        progressBar = CustomProgressBar(context)
        adapter = HisNftAdapter()
        // The progress bar stands in as the empty view, so it shows while the list has no items
        // until a callback hides it or turns it into the empty message.
        adapter?.setEmptyView(progressBar!!)
        adapter?.setOnItemClickListener { adapter, _, position: Int ->
            val item = adapter.getItem(position) as StockNftInfo
            // Items with status 0 show a dialog instead of opening the detail screen.
            if (item.status == 0) {
                showTipDialog()
                return@setOnItemClickListener
            }
            val intent = Intent(context, NftMyStockDetailActivity::class.java)
            // The detail screen reads the item's buyNftId under the key "buyNftId".
            intent.putExtra("buyNftId", item.buyNftId)
            context.startActivity(intent)
        }
        // Asks the page to reload with true whenever the adapter reaches the end of the list.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            adapter?.loadMoreModule?.isLoading
            page?.reload(true)
        }
        binding?.itemList?.adapter = adapter

        binding?.followText?.setOnClickListener { showAddrPop(keyword) }
    }

    override fun showEmpty() {
        // Turns the progress bar, which serves as the empty view, into a no-more message with an
        // icon.
        progressBar?.setEmptyWithIcon(Util.getStringRes(R.string.popup_gift_nomore), true)
    }

    override fun showNfts(
        refresh: Boolean,
        count: Int,
        nfts: MutableList<StockNftInfo>
    ) {
        progressBar?.hideAll()
        // A refresh rewrites the count text from the reported count and replaces the adapter's
        // data. Otherwise the items are appended and the pending load-more is marked complete.
        if (refresh) {
            binding?.emptyText?.text = if (count > 0) {
                ResourceUtil.getStringFormatted(R.string.nft_my_page_owned_nft_number, count)
            } else {
                ResourceUtil.getStringById(R.string.nft_my_page_no_owned_nft)
            }
            adapter?.setNewInstance(nfts)
        } else {
            adapter?.addData(nfts)
            adapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    fun setKeyword(name: String?) {
        keyword = name
        refreshViews()
    }

    /**
     * Treats the message as the keyword, so it follows the same path as setKeyword.
     */
    override fun showMessage(msg: String?) {
        keyword = msg
        refreshViews()
    }

    fun refreshViews() {
        // Reloads the same avatar and nickname that initViews loads, then sets which header views
        // are visible from the keyword.
        val index = CommonSetting.getInstance().sex
        val radius = Util.dpToPx2(48F)
        val uri = CommonSetting.getInstance().avatarUrl
        GlideUtil.loadImageSized(context, index, radius, uri, binding!!.avatarImage)
        binding?.fansText?.text = CommonSetting.getInstance().nickName
        if (keyword == null || keyword!!.isEmpty()) {
            binding?.followText?.visibility = View.GONE
            binding?.countText?.visibility = View.VISIBLE
            binding?.actionText?.visibility = View.VISIBLE
            binding?.tipText?.visibility = View.VISIBLE
        } else {
            binding?.followText?.visibility = View.VISIBLE
            binding?.countText?.visibility = View.GONE
            binding?.actionText?.visibility = View.GONE
            binding?.tipText?.visibility = View.GONE
            // Shows the check-my-tickets prefix followed directly by the keyword, with no
            // separator.
            binding?.nameText?.text =
                ResourceUtil.getStringById(R.string.nft_my_page_check_my_tickets) + keyword
        }
    }

    fun setPage(page: MyNftPage?) {
        this.page = page
    }

    override fun showLoadEnd() {
        // Stops any further load-more requests from the adapter.
        adapter?.loadMoreModule?.loadMoreEnd(true)
    }

}
