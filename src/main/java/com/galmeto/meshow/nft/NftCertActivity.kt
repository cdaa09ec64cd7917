/*
 * Shows an NFT certificate built from the NftDetailX passed in the launching intent, and lets the
 * user share it or save it as an image. onCreate inflates two layouts: the visible certificate and
 * a share copy placed behind it. setupListeners wires the clicks, reads the intent extra, then
 * fills both layouts through loadImages (which ends with bindInfo) and createQrCode. Both layouts
 * get the same text and images, so the rendered share bitmap matches the screen; only the share
 * copy gets the QR code for the detail URL. Share and save each render the share copy's
 * constraintLayout to a JPEG before using it.
 */
package com.galmeto.meshow.nft

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.KKQRCodeUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.nft.nftdetail.bean.NftDetailX
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkNftCertInfoBinding
import com.galmeto.meshow.room.databinding.KkNftCertPopBinding
import com.galmeto.meshow.room.databinding.KkNftCertShareBinding
import java.io.File

class NftCertActivity:BaseActivity() {

    companion object {
        /**
         * Uses one fixed file name, so every QR code this screen generates is written to the same
         * path under Global.saveDir.
         */
        private val qrCodePath: String = Global.saveDir + "cert_share_qrc.png"
        /**
         * Target directory for the save button; the share button writes under Global.saveDir
         * instead.
         */
        private val shareDir: String = Global.albumDir
    }

    private lateinit var certBinding: KkNftCertPopBinding

    private lateinit var shareBinding: KkNftCertShareBinding

    /**
     * Stays null until the end of setupListeners, so the fill methods must run after that
     * assignment.
     */
    private var nftDetail: NftDetailX? = null

    private var popStack: RoomPopStack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        certBinding = KkNftCertPopBinding.inflate(layoutInflater)
        shareBinding = KkNftCertShareBinding.inflate(layoutInflater)
        // The share layout sits behind the certificate and is rendered to a bitmap for sharing and saving
        certBinding.root.addView(shareBinding.root,0)
        setContentView(certBinding.root)
        // Built over the root view after setContentView; it is passed to showNftSharePop as the
        // host for the share popup.
        popStack = RoomPopStack(certBinding.root)
        setupListeners()
    }


    /**
     * Called once for each binding with the same data, so the visible and shared certificates show
     * identical text; the three hash fields get the raw value without a label template.
     */
    private fun bindInfo(binding: KkNftCertInfoBinding) {
        binding.tenthTextView.text =
            ResourceUtil.getStringFormatted(R.string.kk_nft_cert_name, nftDetail?.nftName)
        binding.seventeenthTextView.text = ResourceUtil.getStringFormatted(R.string.kk_nft_cert_series, nftDetail?.nftSeries)
        binding.secondTextView.text = ResourceUtil.getStringFormatted(R.string.kk_nft_cert_owner, nftDetail?.nickname)
        binding.thirdTextView.text = ResourceUtil.getStringFormatted(R.string.kk_nft_cert_author, nftDetail?.nftAuthor)
        binding.ninthTextView.text = ResourceUtil.getStringFormatted(R.string.kk_nft_cert_publisher, nftDetail?.publisher)
        binding.firstTextView.text = ResourceUtil.getStringFormatted(R.string.kk_nft_cert_block_chain, nftDetail?.blockChain)
        binding.thirteenthTextView.text = nftDetail?.publishHash
        binding.sixteenthTextView.text =
            ResourceUtil.getStringFormatted(R.string.kk_nft_cert_real_name, nftDetail?.realName)
        // The timestamp goes through Util.formatFullDateTime2 before it is put into the label
        // template; publish time below is handled the same way.
        binding.seventhTextView.text = ResourceUtil.getStringFormatted(
            R.string.kk_nft_cert_buy_time,
            Util.formatFullDateTime2(nftDetail?.buyTime)
        )
        binding.fifthTextView.text = nftDetail?.userNftHash
        binding.fourthTextView.text = ResourceUtil.getStringFormatted(R.string.kk_nft_cert_author, nftDetail?.nftAuthor)
        binding.fifteenthTextView.text = ResourceUtil.getStringFormatted(
            R.string.kk_nft_cert_publish_time,
            Util.formatFullDateTime2(nftDetail?.publishTime)
        )
        binding.eleventhTextView.text = nftDetail?.publishTxHash

    }

    private fun setupListeners(){
        // Copy buttons are not shown on the shared image
        shareBinding.certInfo?.fourteenthTextView?.setViewGone(true)
        shareBinding.certInfo?.sixthTextView?.setViewGone(true)
        shareBinding.certInfo?.twelfthTextView?.setViewGone(true)


        // The close button simply finishes the activity.
        certBinding.secondImageView?.setOnClickListener {
            this@NftCertActivity.finish()
        }
        // Each copy button copies one hash and shows a toast; while nftDetail is null the tap does
        // nothing.
        certBinding.certInfo?.fourteenthTextView?.setOnClickListener {
            nftDetail?.let {
                Util.copyToClipboard(it.publishHash)
                Util.showToastById(R.string.kk_copy_success)
            }
        }
        certBinding.certInfo?.sixthTextView?.setOnClickListener {
            nftDetail?.let {
                Util.copyToClipboard(it.userNftHash)
                Util.showToastById(R.string.kk_copy_success)
            }
        }
        certBinding.certInfo?.twelfthTextView?.setOnClickListener {
            nftDetail?.let {
                Util.copyToClipboard(it.publishTxHash)
                Util.showToastById(R.string.kk_copy_success)
            }
        }

        // Share: the file name comes from the hashCode of publishNftId, so sharing the same NFT
        // again reuses one name; the popup opens only if saveBitmapToFile reports success.
        certBinding.secondTextView?.setOnClickListener {
            val bitmap = Util.viewToBitmap(shareBinding.constraintLayout)
            val fileName = "Nft_Cert_Pic_${nftDetail?.publishNftId?.hashCode()}.jpg"
            val path = Global.saveDir + fileName
            if (Util.saveBitmapToFile(
                    bitmap,
                    path,
                    Bitmap.CompressFormat.JPEG,
                    100
                )
            ) {
                // Gets the file name, the detail URL for this NFT, and the local JPEG path.
                Util.showNftSharePop(
                    this,
                    popStack,
                    fileName,
                    MeshowServerConfig.NFT_DETAIL_URL.url + nftDetail!!.publishNftId ,
                    path ,
                    23
                )
            }
        }
        // Save: the name is based on the current time, so each tap creates a new file in the album
        // directory.
        certBinding.firstTextView?.setOnClickListener {
            val bitmap = Util.viewToBitmap(shareBinding.constraintLayout)
            val fileName = "Nft_Cert_Pic_${System.currentTimeMillis()}.jpg"
            val path = shareDir + fileName
            Util.saveBitmapToFile(
                bitmap,
                path,
                Bitmap.CompressFormat.JPEG,
                100
            )
            // Success is judged by whether the file exists after the write; on success,
            // saveMediaToAlbum gets a toast callback and null for its other callback.
            if (File(path).exists()) {
                Util.saveMediaToAlbum(this, path, fileName, {
                    Util.showToastById(R.string.kk_save_success)
                }, null)
            }else{
                Util.showToastById(R.string.kk_save_failed)
            }
        }

        // Read after the listeners are set and before loadImages and createQrCode, which both
        // depend on it.
        nftDetail = intent.getSerializableExtra("nftDetail") as NftDetailX
        loadImages()
        createQrCode()
    }

    /**
     * Builds the same detail URL used for sharing and renders it as an 80 dp square QR image at
     * qrCodePath.
     */
    private fun createQrCode(){
        if(nftDetail == null) return
        val url = MeshowServerConfig.NFT_DETAIL_URL.url + nftDetail!!.publishNftId
        val path = qrCodePath
        if (KKQRCodeUtil.createQrCodeSized(url, null, path,
                Util.dpToPx2(80.0f).toFloat(), Util.dpToPx2(80.0f).toFloat()
            )
        ) {
            // Decodes the file back and shows it only in the share layout; if decoding returns
            // null, the image view is left unchanged.
            BitmapFactory.decodeFile(path)?.let {
                shareBinding.secondImageView?.setImageBitmap(it)
            }
        }
    }

    /**
     * Loads the same sharePic into both layouts, so the rendered share image shows the artwork
     * too.
     */
    private fun loadImages(){
        GlideUtil.loadImageSimple(
            this@NftCertActivity,
            Global.imageWidth,
            Global.imageHeight,
            nftDetail?.sharePic,
            certBinding.firstImageView)
        GlideUtil.loadImageSimple(
            this@NftCertActivity,
            Global.imageWidth,
            Global.imageHeight,
            nftDetail?.sharePic,
            shareBinding.firstImageView)

        // A null or empty level icon hides the badge in both layouts; otherwise both are shown and
        // loaded at 68 dp.
        if(nftDetail?.nftLevelIcon.isNullOrEmpty()){
            certBinding.thirdImageView?.setViewGone(true)
            shareBinding.thirdImageView?.setViewGone(true)
        }else{
            certBinding.thirdImageView?.setViewGone(false)
            shareBinding.thirdImageView?.setViewGone(false)
            GlideUtil.loadImageWithId(
                this@NftCertActivity,
                Util.dpToPx2(68f),
                nftDetail?.nftLevelIcon,
                certBinding.thirdImageView
            )
            GlideUtil.loadImageWithId(
                this@NftCertActivity,
                Util.dpToPx2(68f),
                nftDetail?.nftLevelIcon,
                shareBinding.thirdImageView
            )
        }
        // Text binding runs last, once per layout, after the images are requested.
        bindInfo(certBinding.certInfo)
        bindInfo(shareBinding.certInfo)
    }
}
