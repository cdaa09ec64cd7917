package com.galmeto.meshow.nft.nftdetail.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.nft.nftdetail.bean.NftDetailX
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkNftDetailHeaderBinding

/**
 * Header of the NFT detail list: name, price, copies published, picture and the display video of the NFT. isMyStock is
 * true on the detail page of an NFT the user already owns.
 */
@SuppressLint("ViewConstructor")
class NftDetailHeader(context: Context, private val isMyStock: Boolean) : FrameLayout(context) {

    private val binding: KkNftDetailHeaderBinding =
        KkNftDetailHeaderBinding.inflate(LayoutInflater.from(context), this, true)
    private var recyclerView: RecyclerView? = null

    fun setData(detail: NftDetailX?) {
        detail ?: return
        binding.titleText.text = detail.nftName
        binding.priceText.text = "¥ " + Util.formatCentAsYuan(detail.price)
        binding.descriptionText.text = ResourceUtil.getStringFormatted(R.string.kk_nft_publish_count, detail.publishCount)
        GlideUtil.loadImageUrl(binding.coverAvatar, detail.nftPic)
    }

    /**
     * The list this header sits in.
     */
    fun setRv(rv: RecyclerView?) {
        recyclerView = rv
    }

    fun onResume() {
        binding.videoPlayer.resume()
    }

    fun onPause() {
        binding.videoPlayer.pause()
    }

    fun release() {
        binding.videoPlayer.release()
        recyclerView = null
    }

    /**
     * One tab of the detail pager.
     */
    class NftTabBean(val title: String?)
}
