/*
 * Shows a purchasable NFT's detail page: onCreate reads publishNftId and roomId and asks the
 * presenter for the detail. onNftDetailLoaded then builds a header-plus-image list, sets the buy
 * button through updateBuyStatus and fills an invisible share card. The buy button calls
 * presenter.buyNft once checkLoginBeforeBuy passes. onOrderBuyInfo builds a RoomPlayPayManager
 * whose callbacks cancel the order on failure or open NftPaySuccessActivity on success, and
 * onOrderBuyError maps error codes to dialogs that reload the detail. A CountDownTimer turns the
 * waiting button into a buy button when sale opens, and onDestroy releases the timer, pay manager,
 * header and HTTP message callback.
 */
package com.galmeto.meshow.nft.nftdetail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.complib.router.Router
import com.galmeto.compservice.meshowfragment.MeshowFragmentService
import com.galmeto.kkannotation.Autowired
import com.galmeto.kkannotation.Route
import com.galmeto.kkbasiclib.pop.BaseLoginPoper
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.activity.BaseMvpActivity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.ui.Mvp
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.KKQRCodeUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CustomProgressDialog
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.room.R
import com.galmeto.meshow.nft.NftAddrCreateActivity
import com.galmeto.meshow.nft.adapter.NftDetailAdapter
import com.galmeto.meshow.nft.nftdetail.bean.NftDetail
import com.galmeto.meshow.nft.nftdetail.bean.NftDetailX
import com.galmeto.meshow.nft.nftdetail.bean.NftOrderBuyInfo
import com.galmeto.meshow.nft.nftdetail.items.NftDetailItems
import com.galmeto.meshow.nft.nftdetail.response.NftDetailInfoBean
import com.galmeto.meshow.nft.nftdetail.view.CenterAlignImageSpan
import com.galmeto.meshow.nft.nftdetail.view.NftDetailHeader
import com.galmeto.meshow.nft.paysuccess.NftPaySuccessActivity
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlayPayManager
import com.galmeto.meshow.room.databinding.KkActivityNftDetailLayoutBinding
import com.galmeto.meshow.room.databinding.KkNotPurchasedViewBinding
import com.noober.background.drawable.DrawableCreator
import java.util.Calendar
import org.andresoviedo.util.android.ContentUtils

/**
 * Registered with the router under this path; NftDetailActivity$$Router$$Autowired fills
 * publishNftId and roomId from the same intent extras that onCreate reads again.
 */
@Route(path = "/NftDetailActivity", desc = "数藏购买详情页")
@Mvp
class NftDetailActivity : BaseMvpActivity<INftDetailView, NftDetailPresenter>(), INftDetailView,
    IHttpCallback<Parser?> {
    companion object {
        /**
         * One fixed file path serves every share QR code, so each createShareQrCode call
         * overwrites the previous image.
         */
        private val certShareQrcPath: String = Global.SAVE_PATH + "cert_share_qrc.png"
    }

    /**
     * Set from the detail's server time only when sale has not opened yet; serverYear then decides
     * whether the sale-time tip includes a year.
     */
    private var serverTime: Long? = null
    private var serverYear: Int = 0
    private var header: NftDetailHeader? = null
    private var layoutManager: LinearLayoutManager? = null
    private lateinit var binding: KkActivityNftDetailLayoutBinding
    /**
     * Share card inflated alongside the page; its buttonLayout is rendered to a JPEG when the
     * share icon is tapped.
     */
    private lateinit var shareBinding: KkNotPurchasedViewBinding
    /**
     * Detail kept from the first load; the share click, pay struct and pay-success intent read
     * price, name and publishNftId from it, and onNftDetailReloaded does not replace it.
     */
    private var nftDetail: NftDetailX? = null

    private var popStack: RoomPopStack? = null
    /**
     * Created per order in onOrderBuyInfo and null until then; each use checks for null.
     */
    private var playPayManager: RoomPlayPayManager? = null

    /**
     * Handle returned by the HttpMessageDump registration in initView; onDestroy unregisters with
     * it and clears it.
     */
    private var httpDumpId: String? = null
    private var progressDialog: CustomProgressDialog? = null

    /**
     * Created lazily by startCountDown, then canceled and cleared in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Tip strings handed to the pay popup through PlayPayStruct.tipIds.
     */
    private val payStringIds = intArrayOf(
        R.string.kk_nft_pay_tip_1,
        R.string.kk_nft_pay_tip_2,
        R.string.kk_nft_pay_tip_3
    )

    /**
     * Filled by the autowired injector and again in onCreate; onCreate, loadDetail and the buy
     * clicks dereference it with !!, so it must be non-null before any load or purchase.
     */
    @JvmField
    @Autowired(name = "publishNftId")
    var publishNftId: String? = ""

    /**
     * An empty string means no room: share URLs then omit the roomId query and buyNft receives an
     * empty room.
     */
    @JvmField
    @Autowired(name = "roomId")
    var roomId: String = ""

    /**
     * Builds the layout, registers for HTTP messages, reads the route extras and starts the first
     * detail load behind a progress dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KkActivityNftDetailLayoutBinding.inflate(layoutInflater)
        shareBinding = KkNotPurchasedViewBinding.inflate(layoutInflater)
        // The share card is laid out off-screen so it can be rendered into a bitmap
        shareBinding.root.visibility = View.INVISIBLE
        // Index 0 makes the share card the first child of the root, so it is drawn beneath the
        // other children while still taking part in layout.
        binding.root.addView(shareBinding.root, 0)
        val view = binding.root
        setContentView(view)
        initView()
        ContentUtils.setThreadActivity(this)
        // Extras present in the intent override the injected values; an absent publishNftId keeps
        // its current value, while an absent roomId falls back to an empty string.
        if (intent != null && intent.getStringExtra("publishNftId") != null) {
            publishNftId = intent.getStringExtra("publishNftId")!!
        }
        if (intent != null && intent.getStringExtra("roomId") != null) {
            roomId = intent.getStringExtra("roomId")!!
        } else {
            roomId = ""
        }
        showProgress()
        // Throws if publishNftId is still null here; loadDetail makes the same call with true
        // instead of false.
        presenter.loadNftDetail(publishNftId!!, false)
    }

    /**
     * Creates the content pop stack used by the share and pay popups, wires the back button and
     * registers this activity as an HTTP message callback whose onResult can finish it.
     */
    private fun initView() {
        popStack = RoomPopStack(binding.contentLayout)
        binding.backImage.setOnClickListener {
            finish()
        }
        // The returned id is the only handle onDestroy has for unregistering this callback.
        httpDumpId = HttpMessageDump.getInstance().addCallbackWithAlias(this, "NftDetailActivity")
    }


    /**
     * A null bean leaves the page with just the progress dialog dismissed. Otherwise it builds a
     * fresh header and adapter, turns each picture-description URL into an image item, sets the
     * buy button, fills the share card and enables the share icon.
     */
    @SuppressLint("SetTextI18n")
    override fun onNftDetailLoaded(nftDetailBean: NftDetail?) {
        dismissProgress()
        if (nftDetailBean == null) {
            return
        }
        nftDetail = nftDetailBean.nftDetail
        // Header and layout manager are replaced on each call; onPause, onResume and onDestroy
        // forward to whichever header was created last.
        header = NftDetailHeader(this, false)
        layoutManager = LinearLayoutManager(this)
        binding.recyclerView.setLayoutManager(layoutManager)
        val adapter = NftDetailAdapter()
        binding.recyclerView.setAdapter(adapter)
        header?.let {
            it.setData(nftDetailBean.nftDetail)
            it.setRv(binding.recyclerView)
            adapter.addHeaderView(it)
        }
        val list = mutableListOf<NftDetailItems>()
        val relist = ArrayList<NftDetailInfoBean.GoodsDetailResourceListBean?>()
        // Each URL becomes a resource bean with mimeType 2 and then an item of type 1; a null or
        // empty list leaves the adapter with only the header.
        if (!nftDetail!!.nftPicDescList.isNullOrEmpty()) {
            for (i in nftDetail!!.nftPicDescList!!) {
                val nftDetailInfoBean = NftDetailInfoBean.GoodsDetailResourceListBean().apply {
                    imageUrl = i
                    mimeType = 2
                }
                relist.add(nftDetailInfoBean)
            }
        }
        if (relist.isNotEmpty()){
            for (i in relist){
                val nftDetailItems = NftDetailItems(1, "", i)
                list.add(nftDetailItems)
            }
        }

        adapter.setList(list)
        updateBuyStatus(nftDetailBean)
        // The share icon is shown and wired only after a detail has loaded, so its click handler
        // can read nftDetail.
        binding.closeImage
            .visibility = View.VISIBLE
        bindNftInfo(nftDetail!!)
        binding.closeImage.setOnClickListener {
            // Renders the share card's buttonLayout to a JPEG named from the publishNftId hash,
            // e.g. id "abc" gives Nft_Detail_Pic_96354.jpg, and opens the share popup only if
            // saving succeeded.
            val bitmap = Util.viewToBitmap(shareBinding.buttonLayout)
            val savePicName: String = "Nft_Detail_Pic_" + nftDetail!!.publishNftId.hashCode() + ".jpg"
            val savePicPath: String = Global.SAVE_PATH + savePicName
            var ok = Util.saveBitmapToFile(
                bitmap, savePicPath,
                Bitmap.CompressFormat.JPEG, 100
            )
            if (ok) {
                // The share URL is the NFT detail base URL plus publishNftId, with ?roomId=
                // appended only when roomId is non-empty.
                val mShareUrl = MeshowServerConfig.NFT_DETAIL_URL.getUrl() + nftDetail!!.publishNftId + if (roomId.isNullOrEmpty()) "" else "?roomId=${roomId}"
                Util.showNftSharePop(this, popStack, savePicName, mShareUrl, savePicPath, 23)
            }
        }
    }

    /**
     * Picks the button text, color and price visibility, checked in this order: owned (buyStatus
     * 1); not yet on sale (enableBuyTime after serverTime); removed (sellStatus 2); in stock
     * (currentCount above 0, clickable); unpaid orders pending (price line shows the unpaid
     * count); otherwise sold out. The price line stays visible only in the unpaid-orders case, and
     * this method sets a click listener only in the in-stock case.
     */
    private fun updateBuyStatus(nftDetailBean: NftDetail) {
        val detail = nftDetailBean.nftDetail
        var priceText = true
        var text = ""
        var colorId = R.color.kk_nft_btn_disabled
        // Hidden by default and shown only in the not-yet-on-sale branch, where the sale-time tip
        // is also set.
        binding.tabLayout.visibility = View.GONE
        if (detail.buyStatus != null && detail.buyStatus == 1) {
            priceText = false
            text = ResourceUtil.getStringById(R.string.kk_nft_has_nft)
        } else {
            if (detail.enableBuyTime > detail.serverTime) {
                priceText = false
                colorId = R.color.kk_nft_btn_waiting
                text = ResourceUtil.getStringById(R.string.kk_nft_not_buy)
                binding.tabLayout.visibility = View.VISIBLE
                
                serverTime = detail.serverTime
                val serverCalendar = Calendar.getInstance().apply {
                    timeInMillis = serverTime ?: 0
                }
                // Calendar.MONTH is zero-based, hence the +1 below; a sale time in a later
                // calendar year than the server's year adds the year to the tip, otherwise only
                // month, day and hour:minute are shown.
                serverYear = serverCalendar.get(Calendar.YEAR)

                val calendar = Calendar.getInstance().apply {
                    timeInMillis = detail.enableBuyTime
                }
                val tipsString: String = if (calendar.get(Calendar.YEAR) > serverYear) {
                    ResourceUtil.getStringFormatted(
                        R.string.kk_nft_sale_time_with_year,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE),
                        Util.formatHourMinute(detail.enableBuyTime, false)
                    )
                } else {
                    ResourceUtil.getStringFormatted(
                        R.string.kk_nft_sale_time,
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE),
                        Util.formatHourMinute(detail.enableBuyTime, false)
                    )
                }
                binding.subtitleText.text = tipsString
                // The countdown starts only when sale opens within 24 hours, i.e. 86,400,000 ms;
                // e.g. 90 minutes left gives a 5,400,000 ms timer, while later openings show only
                // the date tip.
                if (detail.enableBuyTime - detail.serverTime <= 24 * 60 * 60 * 1000){
                    startCountDown(detail.enableBuyTime - detail.serverTime)
                }
            } else {
                if (detail.sellStatus == 2) {
                    priceText = false
                    text = ResourceUtil.getStringById(R.string.kk_removed)
                } else {
                    if (detail.currentCount > 0) {
                        priceText = false
                        colorId = R.color.kk_nft_btn_buy
                        text = ResourceUtil.getStringById(R.string.kk_buy_now)
                        // Visitors or users without a token get the login popup; everyone else
                        // sees progress and an order request, answered through onOrderBuyInfo or
                        // onOrderBuyError.
                        binding.detailContainer.setOnClickListener {
                            if (!checkLoginBeforeBuy()) {
                                showProgress()
                                presenter.buyNft(publishNftId!!, CommonSetting.getInstance().userId, roomId)
                            }
                        }
                    } else {
                        if (detail.unPayNum > 0) {
                            colorId = R.color.kk_nft_btn_waiting
                            text = ResourceUtil.getStringById(R.string.kk_nft_have_time)
                            binding.priceText.text = ResourceUtil.getStringFormatted(
                                R.string.kk_nft_unpaid_count,
                                detail.unPayNum.toString()
                            )
                        } else {
                            priceText = false
                            text = ResourceUtil.getStringById(R.string.kk_sold_out)
                        }
                    }
                }
            }
        }
        // Rounded solid background in the chosen state color: waiting, buy or the disabled
        // default.
        val buyButtonBg = DrawableCreator.Builder()
            .setSolidColor(
                ContextCompat.getColor(
                    this,
                    colorId
                )
            ) // 设置背景色
            .setCornersRadius(resources.getDimension(R.dimen.kk_nft_btn_radius)) // 设置圆角半径
            .build()
        binding.detailContainer.background = buyButtonBg
        binding.titleText.text = text
        binding.priceText.visibility = if (priceText) View.VISIBLE else View.GONE
    }

    /**
     * Lazily creates a root-level pop stack and shows the login popup from MeshowFragmentService
     * at the bottom; each listener dismisses the current popup first and then calls a Util
     * navigation helper with argument 0.
     */
    fun showLoginPop() {
        if (rootPopStack == null) {
            rootPopStack = RoomPopStack(binding.root)
        }
        // The cast throws if the router returns no MeshowFragmentService under this name.
        val loginPopable: BaseLoginPoper = (Router.getInstance()
            .getService(MeshowFragmentService::class.java.simpleName) as MeshowFragmentService).getLoginPop(
            this
        )
        loginPopable.setCloseListener {
            rootPopStack?.dismissCurrent()
            Util.startLoginWithRoom(this, 0)
        }
        loginPopable.setLoginListener {
            rootPopStack?.dismissCurrent()
            Util.startRegister(this, 0)
        }
        loginPopable.setCancelListener {
            rootPopStack?.dismissCurrent()
            Util.openPhoneLogin(this, 0)
        }
        loginPopable.setRechargeListener {
            rootPopStack?.dismissCurrent()
            Util.showUserPage(this, 0)
        }
        loginPopable.setRegisterListener {
            rootPopStack?.dismissCurrent()
            Util.startLoginForRoom(this, 0)
        }
        loginPopable.setConfirmListener {
            rootPopStack?.dismissCurrent()
            Util.openRoomById(this, 0)
        }
        rootPopStack?.setStackOptions(true, false)?.pushPopable(loginPopable)
        rootPopStack?.showAtGravityOnly(Gravity.BOTTOM)
    }

    /**
     * Returns true, after showing the login popup, when the user is a visitor or has no token;
     * callers go on to buy only when it returns false.
     */
    fun checkLoginBeforeBuy(): Boolean {
        if (MeshowSetting.getInstance().isVisitor || MeshowSetting.getInstance().getToken() == null) {
            showLoginPop()
            return true
        }
        return false
    }

    /**
     * Separate from popStack: anchored on the whole root instead of contentLayout, and created
     * only when login is needed.
     */
    private var rootPopStack: RoomPopStack? = null
    /**
     * Used by the buy-error dialogs to refresh the detail behind a progress dialog, passing true
     * where the first load in onCreate passes false.
     */
    private fun loadDetail() {
        showProgress()
        presenter.loadNftDetail(publishNftId!!, true)
    }

    /**
     * Counts down in one-second ticks, showing the remaining time on the waiting-colored button,
     * then switches to the buy color, text and click handler at the end. A later call restarts the
     * existing timer, so the duration passed then is ignored and the first duration runs again.
     */
    fun startCountDown(countDownTimerTime: Long) {
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(countDownTimerTime, 1000) {
                // Both backgrounds are built once per timer instead of on every tick.
                private val doingBg = DrawableCreator.Builder()
                    .setSolidColor(ContextCompat.getColor(this@NftDetailActivity, R.color.kk_nft_btn_waiting)) // 设置背景色
                    .setCornersRadius(resources.getDimension(R.dimen.kk_nft_btn_radius)) // 设置圆角半径
                    .build()
                private val doneBg = DrawableCreator.Builder()
                    .setSolidColor(
                        ContextCompat.getColor(
                            this@NftDetailActivity,
                            R.color.kk_nft_btn_buy
                        )
                    ) // 设置背景色
                    .setCornersRadius(resources.getDimension(R.dimen.kk_nft_btn_radius)) // 设置圆角半径
                    .build()

                override fun onTick(millisUntilFinished: Long) {
                    binding.detailContainer.background = doingBg
                    binding.titleText.text = Util.formatDuration4(millisUntilFinished)
                }

                // Mirrors the in-stock branch of updateBuyStatus, so the button becomes buyable
                // without reloading the detail.
                override fun onFinish() {
                    binding.detailContainer.background = doneBg
                    binding.detailContainer.setOnClickListener {
                        if (!checkLoginBeforeBuy()) {
                            showProgress()
                            presenter.buyNft(publishNftId!!, CommonSetting.getInstance().userId, roomId)
                        }
                    }
                    binding.titleText.text = ResourceUtil.getStringById(R.string.kk_buy_now)
                }
            }.start()
        } else {
            countDownTimer!!.start()
        }
    }

    /**
     * Builds a styled line: the room tip in one color, a 50x50 icon over a single space, then a
     * space plus the room nickname in another color. E.g. a 10-character tip gives color 0-10,
     * icon 10-11 and name from 11 to 11 plus the name length. It then fills a PlayPayStruct from
     * the order and the loaded detail and shows the pay popup.
     */
    private fun startPay(drawableIcon: Drawable, orderInfo: NftOrderBuyInfo?) {
        val builder = SpannableStringBuilder()
        val payText = ResourceUtil.getStringById(R.string.kk_nft_pay_room_tip)
        val len1 = payText.length
        builder.append(payText)
        builder.setSpan(
            ForegroundColorSpan(
                ResourceUtil.getColorById(R.color.kk_nft_pay_tip_color)
            ), 0, len1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // An ImageSpan draws its drawable within these bounds, so without them the icon would have
        // zero size.
        drawableIcon.setBounds(0, 0, 50, 50)
        val imgSpan = CenterAlignImageSpan(drawableIcon)
        val len2 = len1 + 1
        builder.append(" ")
        builder.setSpan(imgSpan, len1, len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Both callers reach this only with a non-null order, since onOrderBuyInfo returns early
        // on null.
        val roomName = " " + orderInfo!!.roomNickname
        builder.append(roomName)
        builder.setSpan(
            ForegroundColorSpan(
                ResourceUtil.getColorById(R.color.kk_nft_pay_room_name_color)
            ), len2, roomName.length + len2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        val struct = RoomPlayPayManager.PlayPayStruct()
        struct.goodId = orderInfo.orderId
        // The price is passed to the pay manager unchanged; bindNftInfo shows the same value
        // through formatCentAsYuan.
        struct.money = nftDetail!!.price
        struct.payType = 10
        struct.goodName = Util.getStringWithArgs(R.string.kk_nft_good_name, nftDetail!!.nftName)
        struct.rechargePage = "217"
        struct.tipIds = payStringIds
        playPayManager?.showPayPop(struct)
    }

    /**
     * Fills the hidden share card: a QR code for the share URL, an optional level icon and share
     * picture through Glide, the name, publish hash and copy count, and a price with a ¥ prefix;
     * copy count and price use a DIN font loaded from assets.
     */
    @SuppressLint("SetTextI18n")
    fun bindNftInfo(nftDetail: NftDetailX) {
        createShareQrCode(this.nftDetail)
        // An empty level icon makes the image GONE, so the card layout closes up around it.
        if (nftDetail.nftLevelIcon.isNotEmpty()) {
            shareBinding.secondImage.visibility = View.VISIBLE
            GlideUtil.loadImageWithId(this, 0, nftDetail.nftLevelIcon, shareBinding.secondImage)
        } else {
            shareBinding.secondImage.visibility = View.GONE
        }
        val picUrl = nftDetail.sharePic
        if (!(picUrl.isNullOrEmpty())) {
            GlideUtil.loadImageWithId(this, 0, picUrl, shareBinding.firstImage)
        }
        shareBinding.secondText.text = nftDetail.nftName
        shareBinding.firstText.text = ResourceUtil.getStringFormatted(
            R.string.kk_nft_publish_hash,
            nftDetail.publishHash
        )
        shareBinding.fifthText.text = nftDetail.publishCount.toString() + getString(R.string.kk_nft_copies)
        shareBinding.fourthText.text = "¥" + (Util.formatCentAsYuan(nftDetail.price))
        shareBinding.fifthText.typeface = Typeface.createFromAsset(assets, "fonts/DIN-Condensed-Bold-2.ttf")
        shareBinding.fourthText.typeface = Typeface.createFromAsset(assets, "fonts/DIN-Condensed-Bold-2.ttf")
    }

    /**
     * Writes an 80dp square QR image of the share URL to certShareQrcPath and decodes that file
     * into the share card; if writing or decoding fails, the image view keeps its previous
     * content.
     */
    private fun createShareQrCode(nftDetail: NftDetailX?) {
        nftDetail ?: return
        val mShareUrl = MeshowServerConfig.NFT_DETAIL_URL.getUrl() + nftDetail.publishNftId + if (roomId.isNullOrEmpty()) "" else "?roomId=${roomId}"
        val imgPath: String = certShareQrcPath
        var ok = KKQRCodeUtil.createQRSizeImage(
            mShareUrl, null, imgPath,
            Util.dpToPx2(80F), Util.dpToPx2(80F)
        )
        if (ok) {
            val img: Bitmap? = BitmapFactory.decodeFile(imgPath)
            if (img != null) {
                shareBinding.thirdImage.setImageBitmap(img)
            }
        }
    }

    /**
     * One dialog is reused; back can cancel it, but a touch outside cannot.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog(this)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(true)
        }
        progressDialog!!.show()
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Keeps the header's pause and resume in step with the activity's.
     */
    override fun onPause() {
        super.onPause()
        header?.onPause()
    }

    override fun onResume() {
        super.onResume()
        header?.onResume()
    }

    /**
     * Releases the pay manager, HTTP callback, header and countdown; clearing countDownTimer makes
     * a later startCountDown build a new timer instead of restarting the canceled one.
     */
    override fun onDestroy() {
        super.onDestroy()
        playPayManager?.destroy()
        if (httpDumpId != null) {
            HttpMessageDump.getInstance().unregister(httpDumpId)
            httpDumpId = null
        }
        header?.release()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is widened to Long for the pay manager.
        playPayManager?.onActivityResult2(requestCode.toLong(), resultCode, data)
    }

    override fun onBackPressed() {
        if (playPayManager != null && playPayManager!!.isSudGameRunning(true)) {
            // 正在打开sud游戏,不可以finish
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Transparent status bar, with the toolbar as its target view.
     */
    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig().setTransparent(true).setTargetView(binding.toolbar)
    }

    /**
     * Code 4 opens NftAddrCreateActivity; codes 8 to 12 each show their own message and reload the
     * detail on confirm; any other code only dismisses the progress dialog.
     */
    override fun onOrderBuyError(i: Long) {
        dismissProgress()
        if (i == 4L) {
            startActivity(Intent(this, NftAddrCreateActivity::class.java))
        } else if (i == 8L) {
            Util.showConfirmDialog(this, Util.getStringRes(R.string.kk_nft_buy_error_8)) { ->
                loadDetail()
            }
        } else if (i == 9L) {
            Util.showConfirmDialog(this, Util.getStringRes(R.string.kk_nft_buy_error_9)) { ->
                loadDetail()
            }
        } else if (i == 10L) {
            Util.showConfirmDialog(this, Util.getStringRes(R.string.kk_nft_buy_error_10)) { ->
                loadDetail()
            }
        } else if (i == 11L) {
            Util.showConfirmDialog(this, Util.getStringRes(R.string.kk_nft_buy_error_11)) { ->
                loadDetail()
            }
        } else if (i == 12L) {
            Util.showConfirmDialog(this, Util.getStringRes(R.string.kk_nft_buy_error_12)) { ->
                loadDetail()
            }
        }
    }

    /**
     * Turns a successful buy request into payment. payTimeCountDown seconds become an absolute
     * deadline, e.g. 300 gives now plus 300,000 ms; once it has passed, isPayBlocked shows a
     * timeout toast, closes the popup and blocks payment. A null countdown leaves finalTime at 0,
     * which never blocks.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onOrderBuyInfo(orderBuyInfo: NftOrderBuyInfo?) {
        dismissProgress()
        if (orderBuyInfo == null) {
            return
        }
        var finalTime = 0L
        if (orderBuyInfo.payTimeCountDown != null) {
            finalTime = System.currentTimeMillis() + orderBuyInfo.payTimeCountDown!! * 1000L
        }
        // Cancelling or failing with a non-empty session id cancels the order through the
        // presenter; success opens NftPaySuccessActivity with the loaded detail.
        playPayManager = RoomPlayPayManager(
            this, binding.contentLayout, popStack, object : RoomPlayPayManager.IRoomPlayPayManagerListener {
                override fun isPayBlocked(): Boolean {
                    if (finalTime != 0L) {
                        if (System.currentTimeMillis() > finalTime) {
                            Util.showToastOnMain(getString(R.string.kk_nft_order_timeout))
                            playPayManager?.dismissPayPop()
                            return true
                        }
                    }
                    return false
                }

                override fun shouldIntercept(): Boolean {
                    return false
                }

                override fun onPaySuccess() {
                    super.onPaySuccess()
                    if (nftDetail != null) {
                        val intent = Intent(this@NftDetailActivity, NftPaySuccessActivity::class.java)
                        intent.putExtra("nftDetail", nftDetail)
                        startActivity(intent)
                    }
                }

                override fun onPayCancelled(sessionId: String?) {
                    sessionId?.let {
                        if (it.isNotEmpty())
                        presenter.cancelOrder(it)
                    }
                }

                override fun onPayFailed(sessionId: String?) {
                    sessionId?.let {
                        if (it.isNotEmpty())
                            presenter.cancelOrder(it)
                    }
                }
            })
        if (!(orderBuyInfo.roomPortrait.isNullOrEmpty())) {
            // Loaded with the application context, so the request is not bound to this activity;
            // startPay runs only from onResourceReady.
            Glide.with(KKCommonApplication.getInstance()).load(orderBuyInfo.roomPortrait)
                .override(50, 50).into(object : CustomTarget<Drawable>(){
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        startPay(resource, orderBuyInfo)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
        } else if (!(orderBuyInfo.roomNickname.isNullOrEmpty())){
            startPay(resources.getDrawable(R.drawable.kk_nft_room_default_avatar), orderBuyInfo)
        } else {
            // With neither portrait nor nickname, the pay popup opens directly, without the room
            // line that startPay builds.
            val struct = RoomPlayPayManager.PlayPayStruct()
            struct.goodId = orderBuyInfo.orderId
            struct.money = nftDetail!!.price
            struct.payType = 10
            struct.goodName = Util.getStringWithArgs(R.string.kk_nft_good_name, nftDetail!!.nftName)
            struct.rechargePage = "217"
            struct.tipIds = payStringIds
            playPayManager?.showPayPop(struct)
        }
        
    }

    /**
     * Refreshes only the button state; the stored nftDetail, the image list and the share card
     * keep their values from the first load.
     */
    override fun onNftDetailReloaded(nftDetail: NftDetail?) {
        dismissProgress()
        if (nftDetail == null) {
            return
        }
        updateBuyStatus(nftDetail)
    }

    /**
     * Receives messages delivered to the callback registered in initView; mode -272 closes the
     * page.
     */
    override fun onResult(parser: Parser?) {
        if (parser?.mode == -272) {
            finish()
        }
    }
}
