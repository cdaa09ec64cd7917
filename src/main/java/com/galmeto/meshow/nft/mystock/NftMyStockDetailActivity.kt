/*
 * Shows one NFT the user owns. onCreate inflates the page and a hidden share card, then asks the
 * presenter to load the detail by buyNftId. The presenter calls back into showNftDetail, which
 * adds the header list, fills the visible fields and copies the same data into the share card. The
 * share button renders that card to a JPEG and opens a share pop with the NFT's detail URL. A QR
 * code for the same URL is written to a fixed file in the download directory and decoded into the
 * card.
 */
package com.galmeto.meshow.nft.mystock

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.galmeto.kkannotation.Autowired
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.activity.BaseMvpActivity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.ui.Mvp
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.KKQRCodeUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.nft.NftCertActivity
import com.galmeto.meshow.nft.nftdetail.bean.NftDetailX
import com.galmeto.meshow.nft.nftdetail.view.NftDetailHeader
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkActivityMyStockDetailLayoutBinding
import com.galmeto.meshow.room.databinding.KkPurchasedViewBinding
import kotlin.jvm.JvmField

@Mvp
@Route(desc = "我的藏品详情页", path = "/NftMyStockDetailActivity")
class NftMyStockDetailActivity : BaseMvpActivity<INftMyStockDetailView, NftMyStockDetailPresenter>(), INftMyStockDetailView {
    companion object {
        /**
         * 分享二维码图片路径
         */
        private val certSharePath = Global.downloadDir + "cert_share_qrc.png"
    }

    /**
     * Holds an empty string until the injector or onCreate sets it from the intent.
     */
    @Autowired(name = "buyNftId")
    @JvmField
    var buyNftId: String = ""

    private lateinit var binding: KkActivityMyStockDetailLayoutBinding
    private lateinit var shareBinding: KkPurchasedViewBinding
    /**
     * Created when a detail arrives and released in onDestroy.
     */
    private var header: NftDetailHeader? = null
    /**
     * Created in initViews and passed to the share pop, so initViews must run before any share
     * click.
     */
    private var popStack: RoomPopStack? = null

    private fun showShareQrCode(nftDetail: NftDetailX?) {
        nftDetail ?: return
        // 生成二维码
        if (KKQRCodeUtil.createQrCodeSized(
                MeshowServerConfig.NFT_DETAIL_URL.url + nftDetail.publishNftId, null,
                certSharePath, 80f, 80f
            )
        ) {
            val shareBitmap = BitmapFactory.decodeFile(certSharePath)
            // decodeFile yields null for a missing or unreadable file, and the card's image is
            // then left as it was.
            if (shareBitmap != null) {
                shareBinding.thirdImage.setImageBitmap(shareBitmap)
            }
        }
    }

    private fun initViews() {
        binding.backImage.setOnClickListener {
            finish()
        }
        popStack = RoomPopStack(binding.root)
    }

    /**
     * Mirrors the detail into the off-screen share card so the card holds the same data when it is
     * captured as a bitmap.
     */
    fun fillShareView(nftDetail: NftDetailX) {
        showShareQrCode(nftDetail)
        val userAvatar = CommonSetting.getInstance().userProfile.portraitUrl
        GlideUtil.loadAvatarNoSex(
            this,
            0, userAvatar, shareBinding.avatarImage
        )
        // A detail without a nickname shows an empty name here.
        shareBinding.nameText.text = nftDetail.nickname ?: ""
        // An empty level icon hides the slot, so the card's layout closes up.
        if (nftDetail.nftLevelIcon.isNotEmpty()) {
            shareBinding.secondImage.visibility = View.VISIBLE
            GlideUtil.loadImageWithId(
                this,
                0, nftDetail.nftLevelIcon, shareBinding.secondImage
            )
        } else {
            shareBinding.secondImage.visibility = View.GONE
        }

        // A null or empty share picture leaves firstImage unchanged.
        if (!nftDetail.sharePic.isNullOrEmpty()) {
            GlideUtil.loadImageWithId(
                this,
                0, nftDetail.sharePic, shareBinding.firstImage
            )
        }
        shareBinding.timeText.text = nftDetail.nftName
        shareBinding.countText.text =
            ResourceUtil.getStringFormatted(R.string.nft_publish_hash_format, nftDetail.publishHash)
        shareBinding.statusText.text = ResourceUtil.getStringFormatted(R.string.nft_publisher_format, nftDetail.publisher)
        // A missing buyTime is formatted as 0L.
        shareBinding.priceText.text =
            ResourceUtil.getStringFormatted(R.string.nft_buy_time_format, Util.formatDateTimeDot(nftDetail.buyTime ?: 0L))
    }

    override fun showNftDetail(nftDetail: NftDetailX?) {
        nftDetail ?: return
        binding.timeText.text = nftDetail.nftName
        // A new header is built and added to emptyLayout each time this runs.
        header = NftDetailHeader(this, true)
        header?.setData(nftDetail)
        header?.setRv(binding.recyclerView)
        binding.emptyLayout.addView(header)
        val userAvatar = CommonSetting.getInstance().userProfile.portraitUrl
        GlideUtil.loadAvatarNoSex(
            this,
            0, userAvatar, binding.avatarImage
        )
        binding.valueText.text = nftDetail.nickname ?: ""
        if (nftDetail.nftLevelIcon.isNotEmpty()) {
            GlideUtil.loadImageWithId(
                this,
                0, nftDetail.nftLevelIcon, binding.closeImage
            )
            binding.closeImage.visibility = View.VISIBLE
        }
        binding.dateText.text = nftDetail.nftName
        binding.priceText.text =
            ResourceUtil.getStringFormatted(R.string.nft_publish_hash_format, nftDetail.publishHash)
        binding.statusText.text = ResourceUtil.getStringFormatted(R.string.nft_publisher_format, nftDetail.publisher)
        binding.countText.text =
            ResourceUtil.getStringFormatted(R.string.nft_buy_time_format, Util.formatDateTimeDot(nftDetail.buyTime ?: 0L))
        // The detail is passed as an intent extra, so NftDetailX must be Parcelable or
        // Serializable for this putExtra to compile.
        binding.titleText.setOnClickListener {
            val intent = Intent(this, NftCertActivity::class.java)
            intent.putExtra("nftDetail", nftDetail)
            startActivity(intent)
        }
        binding.subtitleText.visibility = View.VISIBLE
        // The card is filled before the share listener is set, so a capture already has the data
        // and the QR image.
        fillShareView(nftDetail)
        binding.subtitleText.setOnClickListener {
            val shareBmp = Util.viewToBitmap(shareBinding.bodyLayout)
            // The same NFT always maps to the same file. For example, a publishNftId of "abc"
            // hashes to 96354, giving "Nft_Stock_Pic_96354.jpg". A negative hash adds a minus
            // sign.
            val fileName = "Nft_Stock_Pic_" + nftDetail.publishNftId.hashCode() + ".jpg"
            val downloadPath = Global.downloadDir + fileName
            // The image is saved at JPEG quality 100, and the share pop opens only if the save
            // succeeds.
            if (Util.saveBitmapToFile(
                    shareBmp,
                    downloadPath,
                    Bitmap.CompressFormat.JPEG,
                    100
                )
            ) {
                val url = MeshowServerConfig.NFT_DETAIL_URL.url + nftDetail.publishNftId
                Util.showNftSharePop(
                    this,
                    popStack,
                    fileName,
                    url,
                    downloadPath,
                    23
                )
            }
        }
    }

    /**
     * Reads binding, so this must not be used before onCreate has inflated it.
     */
    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig()
            .setTransparent(true)
            .setTargetView(binding.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KkActivityMyStockDetailLayoutBinding.inflate(layoutInflater)
        shareBinding = KkPurchasedViewBinding.inflate(layoutInflater)
        // INVISIBLE rather than GONE keeps the card laid out, so viewToBitmap can still draw it.
        // Index 0 draws it beneath the page's other children.
        shareBinding.root.visibility = View.INVISIBLE
        binding.root.addView(shareBinding.root, 0)
        setContentView(binding.root)
        initViews()
        // When present, the extra overrides whatever the injector set. When it is absent, the
        // current value is kept.
        intent?.getStringExtra("buyNftId")?.let {
            buyNftId = intent?.getStringExtra("buyNftId")!!
        }
        // The load starts after the views exist, because the callback writes into binding and
        // shareBinding.
        presenter.loadDetail(buyNftId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the header only if a detail was ever shown.
        header?.release()
    }
}
