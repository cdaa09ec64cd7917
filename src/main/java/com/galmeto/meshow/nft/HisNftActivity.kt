/*
 * Shows another user's NFTs in a two-column grid, with paging handled by HisNftPresenter through
 * the IHisNftView callbacks. onCreate reads the user id and an initial count from the intent,
 * builds the views, then asks for page one. Results come back through showNfts, showEmpty or
 * showLoadEnd. A refresh replaces the list and retitles it with the server count, and a later page
 * is appended.
 */
package com.galmeto.meshow.nft

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.galmeto.kkcommon.activity.BaseMvpActivity
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.ui.Mvp
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.ActionWebview
import com.galmeto.kkcommon.widget.CustomProgressBar
import com.galmeto.meshow.nft.nftdetail.NftDetailActivity
import com.galmeto.meshow.nft.struct.StockNftInfo
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkHisNftActivityBinding

@Mvp
class HisNftActivity : BaseMvpActivity<IHisNftView, HisNftPresenter>(), IHisNftView {

    companion object {

    }

    /**
     * The progress bar is the adapter's empty view, so loading and empty states appear inside the
     * grid while it has no items.
     */
    private var progressBar: CustomProgressBar? = null
    private var adapter: HisNftAdapter? = null

    /**
     * Both values default to 0 when the intent lacks the extra. With nftCount 0 the title is the
     * plain string rather than the formatted count.
     */
    private var userId = 0L
    private var nftCount = 0
    private var binding: KkHisNftActivityBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KkHisNftActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        userId = intent.getLongExtra("user_id", 0)
        nftCount = intent.getIntExtra("nft_count", 0)

        // initViews must run before loadData, because loadData uses the progressBar that initViews
        // creates.
        initViews()
        loadData()
    }

    private fun initViews() {
        binding?.imageView?.setOnClickListener { onBackPressed() }
        binding?.textView?.text = if (nftCount > 0) ResourceUtil.getStringFormatted(R.string.kk_his_nft_count, nftCount) else
            ResourceUtil.getStringById(R.string.kk_his_nft)
        binding?.secondImageView?.setOnClickListener {
            startActivity(Intent(this, MyNftActivity::class.java))
        }
        binding!!.recyclerView.layoutManager = GridLayoutManager(this, 2)
        progressBar = CustomProgressBar(this)
        adapter = HisNftAdapter().apply {
            setEmptyView(progressBar!!)
            // A tapped item opens its detail screen, keyed by its publishNftId.
            setOnItemClickListener { _, _, position ->
                val info = getItem(position)
                val myIntent = Intent(this@HisNftActivity, NftDetailActivity::class.java)
                myIntent.putExtra("publishNftId", info.publishNftId)
                startActivity(myIntent)
            }
            // Load-more asks the presenter for the next page with refresh false, so the presenter
            // keeps its current page number.
            loadMoreModule.setOnLoadMoreListener {
                loadMoreModule.isLoading
                presenter!!.loadNfts(false, userId)
            }
        }
        binding!!.recyclerView.adapter = adapter

    }

    private fun loadData() {
        progressBar!!.showLoading()
        presenter!!.loadNfts(true, userId)
    }

    /**
     * Messages from the presenter are ignored here.
     */
    override fun showMessage(message: String?) {}
    override fun showEmpty() {
        // The empty state has an action that opens the NFT FAQ page in ActionWebview.
        progressBar!!.showEmptyWithAction(Util.getStringRes(R.string.kk_nft_empty),
            Util.getStringRes(R.string.kk_nft_learn_more), true
        ) {
            val intent = Intent(this, ActionWebview::class.java)
            intent.putExtra("ActionWebview.url", MeshowServerConfig.NFT_FAQ_URL.url + "?from=2")
            intent.putExtra("ActionWebview.title", this.getString(R.string.kk_nft_faq_title))
            startActivity(intent)
        }
    }

    /**
     * Passing true hides the load-more footer once there are no more pages.
     */
    override fun showLoadEnd() {
        adapter!!.loadMoreModule.loadMoreEnd(true)
    }

    /**
     * The progress bar is hidden on every result. A refresh resets the data and title, and an
     * appended page also ends the adapter's loading state so that further load-more requests can
     * fire.
     */
    override fun showNfts(refresh: Boolean, count: Int, nfts: MutableList<StockNftInfo>) {
        progressBar!!.hideAll()
        if (refresh) {
            binding?.textView?.text =
                if (count > 0) ResourceUtil.getStringFormatted(R.string.kk_his_nft_count, count) else
                    ResourceUtil.getStringById(R.string.kk_his_nft)
            adapter!!.setNewInstance(nfts)
        } else {
            adapter!!.addData(nfts)
            adapter!!.loadMoreModule.loadMoreComplete()
        }
    }
}
