/*
 * Shows AI collection pictures in a ViewPager, either one item or the AICCDataCenter list for that
 * item's viewType, and drives a bottom action area that follows the selected page. Clicks submit
 * requests through HttpTaskManager to delete, redraw, set a partner or charge. Their callbacks
 * change the shared collectionData in place and broadcast through HttpMessageDump. A paid item
 * that is still generating gets a loading pop and a Timer that polls GetGeneratingInfoRequest
 * every 5 seconds; once the picture is generated, polling stops and the views refresh. Every pop
 * goes through one RoomPopStack anchored on the root view. backEnabled decides whether dismissing
 * the loading pop also leaves the page.
 */
package com.galmeto.kkai.album.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.galmeto.kkai.R
import com.galmeto.kkai.album.download.DownloadManager
import com.galmeto.kkai.album.model.AICCDataCenter
import com.galmeto.kkai.album.model.AICollectionData
import com.galmeto.kkai.album.model.AICollectionGeneratingInfo
import com.galmeto.kkai.album.pop.AIAlbumDownloadPop
import com.galmeto.kkai.album.pop.AIAlbumMorePop
import com.galmeto.kkai.album.pop.AILoadingPop
import com.galmeto.kkai.album.pop.AIPreviewSettingPop
import com.galmeto.kkai.album.request.ChargeSuperSizeRequest
import com.galmeto.kkai.album.request.DelUserCompanionCollectionRequest
import com.galmeto.kkai.album.request.GetGeneratingInfoRequest
import com.galmeto.kkai.talk.common.AIChatInfoManager
import com.galmeto.kkai.talk.model.AIChatUserPaintData
import com.galmeto.kkai.talk.request.AIDrawOnceMoreRequest
import com.galmeto.kkai.ui.AiConfig
import com.galmeto.kkai.ui.AiSketchingActivity
import com.galmeto.kkai.ui.request.UpdateAiPartnerReq
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.FileUtils
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.ViewUtil
import com.galmeto.kkcommon.util.permission.Permission
import com.galmeto.kkcommon.util.setViewGone
import java.util.Timer
import java.util.TimerTask

/**
 * Registered with HttpMessageDump in onCreate as an IHttpCallback, so broadcast messages reach
 * onResult until onDestroy unregisters the token.
 */
class AICollectionPreviewActivity : BaseActivity(), IHttpCallback<Parser> {

    private var viewPager: ViewPager? = null
    private var bottomPanel: ViewGroup? = null
    private var bottomView: View? = null
    private var saveView: View? = null
    private var redrawView: View? = null
    private var toggleView: View? = null
    private var actionButton: View? = null
    private var priceView: View? = null
    private var statusText: TextView? = null
    private var hintText: TextView? = null

    private var contentView: View? = null
    private var popStack: RoomPopStack? = null
    private var deleteConfirmDialog: KKDialog? = null
    private var confirmDialog: KKDialog? = null
    private var redrawDialog: KKDialog? = null
    private var moreIcon: ImageView? = null
    private var morePop: AIAlbumMorePop? = null
    private var settingPop: AIPreviewSettingPop? = null
    private var downloadPop: AIAlbumDownloadPop? = null
    private var loadingPop: AILoadingPop? = null

    private var pagerAdapter: AICollectionPreviewAdapter? = null
    private var collectionData: AICollectionData? = null
    /**
     * Position of the visible page; readIntentExtras seeds it and onPageSelected keeps it current,
     * and indexOfPolled falls back to it.
     */
    private var currentIndex: Int = 0
    private var settingMode: Boolean = false
    private var canDelete: Boolean = false
    /**
     * When true the adapter holds only the intent's item, so currentIndex stays 0.
     */
    private var singleMode: Boolean = false
    /**
     * Starts true and changes only when an animation ends, so a toggle during a running slide
     * still sees the old value.
     */
    private var panelVisible: Boolean = true
    /**
     * Token returned by addCallback; it is required to unregister in onDestroy.
     */
    private var dumpToken: String? = null
    private var refreshTimer: Timer? = null
    /**
     * Timer and task are replaced together by scheduleRefreshTimer and cleared together by
     * cancelRefreshTimer.
     */
    private var refreshTask: TimerTask? = null
    /** 切换面板动画 */
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    /** loading pop 关闭时是否同时关闭页面 */
    private var backEnabled: Boolean = true
    /**
     * Internal so DownloadPictureCallback can post UI work to the main looper; onDestroy removes
     * anything still pending.
     */
    internal var mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig().setColor(ResourceUtil.getColorById(R.color.ai_preview_status_bar))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_collection_preview)
        // Must run before initViews, which reads singleMode, settingMode, canDelete and
        // currentIndex.
        readIntentExtras()
        initViews()
        dumpToken = HttpMessageDump.getInstance().addCallback(this)
    }

    private fun readIntentExtras() {
        // May be null when the extra is absent; in list mode the list for viewType 0 is then
        // shown.
        collectionData = intent.getParcelableExtra("aiCollectionData")
        canDelete = intent.getBooleanExtra("canDelete", false)
        settingMode = intent.getBooleanExtra("settingMode", false)
        singleMode = intent.getBooleanExtra("singleMode", false)
        if (!singleMode) {
            val data = collectionData
            currentIndex = if (data != null) {
                // indexOf matches by equals, because the parceled item is a different instance
                // from the list entries; no match (-1) falls back to 0. Example: if the item
                // equals the third of three entries, the pager opens at index 2.
                AICCDataCenter.instance.getList(data.viewType).indexOf(data).takeIf { it != -1 } ?: 0
            } else {
                0
            }
        }
    }

    private fun initViews() {
        // 根视图作为 pop 的锚点
        contentView = findViewById(R.id.preview_root)
        // The root view anchors every pop, so all pops share this stack and its options.
        popStack = RoomPopStack(contentView)

        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(this) }

        // 分割线：按 settingMode 控制显示
        val aiLine = findViewById<View>(R.id.aiLine)
        aiLine.setViewGone(settingMode)

        // 更多图标：仅 canDelete 显示
        moreIcon = findViewById<ImageView>(R.id.iv_more)
        moreIcon?.setImageResource(R.drawable.ic_preview_more)
        moreIcon?.setOnClickListener {
            showMoreMenu()
        }
        if (canDelete) {
            moreIcon?.visibility = View.VISIBLE
        }

        // 配置 ViewPager 适配器
        viewPager = findViewById<ViewPager>(R.id.view_pager)
        // The click lambda runs for a tap on a page; outside settingMode it slides the bottom
        // panel in or out.
        pagerAdapter = AICollectionPreviewAdapter(this, settingMode) {
            onPreviewClick(this)
        }
        viewPager?.adapter = pagerAdapter
        if (singleMode) {
            pagerAdapter?.setData(collectionData)
        } else {
            // Uses the shared list for the item's viewType, or viewType 0 when there is no item.
            pagerAdapter?.setDataList(AICCDataCenter.instance.getList(collectionData?.viewType ?: 0))
        }
        // Set after the data is loaded so the index exists in the adapter.
        viewPager?.currentItem = currentIndex
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentIndex = position
                // Keeps collectionData on the visible page, so save, delete, charge and the pops
                // all act on what is on screen.
                collectionData = pagerAdapter?.getData(currentIndex)
                // 页面切换时刷新底部操作区显示
                updateActionState()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // 底栏引用
        bottomPanel = findViewById<ViewGroup>(R.id.bottom_panel)
        saveView = findViewById<View>(R.id.btn_save)
        saveView?.setOnClickListener { onSaveClick(this) }
        redrawView = findViewById<View>(R.id.btn_redraw)
        redrawView?.setOnClickListener { onRedrawClick(this) }
        toggleView = findViewById<View>(R.id.btn_setting)
        toggleView?.setOnClickListener { onToggleClick(this) }

        bottomView = findViewById<View>(R.id.setting_bottom_layout)
        priceView = findViewById<View>(R.id.price_layout)
        actionButton = findViewById<View>(R.id.btn_action)
        statusText = findViewById<TextView>(R.id.tv_action)
        hintText = findViewById<TextView>(R.id.tv_price_hint)

        // 根据数据状态更新底部操作按钮
        updateActionState()
    }

    /**
     * 根据当前 collectionData 状态更新底部操作区
     */
    private fun updateActionState() {
        // Runs at start and on each page change. Swiping to a paid, generating page restarts
        // polling for that page's id, because scheduleRefreshTimer drops any earlier timer.
        val data = collectionData
        if (data != null) {
            if (data.paid == 1 && data.isGenerating) {
                // 生成中：显示 loading pop 并轮询生成结果
                contentView?.post { showGeneratingState(this, data) }
            } else {
                contentView?.post { refreshBottomPanelVisibility(this) }
            }
        }
        // Runs at once, not posted, so the button label is right before the posted panel change.
        updateActionButton()
    }

    /**
     * Mode values are compared as they arrive. One closes the loading pop and stops polling; the
     * two others close the page.
     */
    override fun onResult(baseRequest: Parser?) {
        // -65497：关闭 loading pop 并结束轮询
        if (baseRequest?.mode == -65497) {
            dismissLoadingPop()
            cancelRefreshTimer()
        } else if (baseRequest?.mode == -65516 || baseRequest?.mode == -65501) {
            finish()
        }
    }
    /**
     * The pop is built once and reused. Its data is set after show, and the dismiss listener is
     * set on every call.
     */
    private fun showSettingPop() {
        if (settingPop == null) {
            settingPop = AIPreviewSettingPop(this, popStack, object : AIPreviewSettingPop.ActionClickListener {
                override fun onUse(data: AICollectionData?) {
                    setAsPartner(data)
                }

                override fun onPurchase(data: AICollectionData?) {
                    onChargeClick(this@AICollectionPreviewActivity)
                }
            })
        }
        popStack?.setStackOptions(false, false)?.show(settingPop!!)
        settingPop?.setCollectionData(collectionData)
        popStack?.showAtGravity(Gravity.BOTTOM)
        popStack?.setOnDismissListener {
            settingPop?.onHidden()
            // setting pop 关闭后恢复底栏
            contentView?.postDelayed({ slideInPanel() }, 250)
        }
    }

    /**
     * Polling starts with no delay, so the first status request goes out at once. Both bottom
     * areas are hidden while the picture is generated.
     */
    private fun showGeneratingState(activity: AICollectionPreviewActivity, data: AICollectionData) {
        // 显示生成中 loading，开始轮询，并隐藏底部面板与操作区
        activity.showLoading(ResourceUtil.getStringById(R.string.ai_loading_generating))
        activity.startRefresh(data.id)
        activity.bottomPanel?.setViewGone(true)
        activity.bottomView?.setViewGone(true)
    }

    /**
     * 根据 settingMode 刷新底部面板和操作区域的显示/隐藏
     */
    private fun refreshBottomPanelVisibility(activity: AICollectionPreviewActivity) {
        // The two views get opposite flags, so each mode shows exactly one of them.
        activity.bottomPanel?.setViewGone(activity.settingMode)
        activity.bottomView?.setViewGone(!activity.settingMode)
    }

    /**
     * 仅 settingMode 下根据页面状态更新底部按钮：
     * 1. 生成中：不可点击
     * 2. 当前使用中：不可点击
     * 3. 未购买且需付费：购买，并显示价格提示
     * 4. 其它：设置为AI伙伴
     */
    private fun updateActionButton() {
        // Does nothing outside settingMode. Branch order sets priority: generating beats in use,
        // and in use beats paid. A nonzero startTime is needed to reach the purchase branch.
        // Example: with no item, every data check fails, so a startTime of 3 shows the purchase
        // label and a hint formatted with 3.
        if (settingMode) {
            val data = collectionData
            if (data?.isGenerating == true) {
                // 1. 生成中
                statusText?.text = ResourceUtil.getStringById(R.string.ai_action_generating)
                // A null listener leaves the button inert while the picture is generated.
                actionButton?.setOnClickListener(null)
                hintText?.setViewGone(true)
                priceView?.setViewGone(true)
                actionButton?.setBackgroundResource(R.drawable.bg_preview_action)
            } else if (data?.currentUsing == true) {
                // 2. 当前使用中
                statusText?.text = ResourceUtil.getStringById(R.string.ai_action_using)
                actionButton?.setOnClickListener(null)
                hintText?.setViewGone(true)
                priceView?.setViewGone(true)
                actionButton?.setBackgroundResource(R.drawable.bg_preview_action_using)
            } else if (data?.isPaid == true || AiConfig.getInstance().startTime == 0L) {
                // 4. 设置为AI伙伴
                statusText?.text = ResourceUtil.getStringById(R.string.ai_action_set_partner)
                actionButton?.setOnClickListener { onSetPartnerClick(this) }
                hintText?.setViewGone(true)
                priceView?.setViewGone(true)
                actionButton?.setBackgroundResource(R.drawable.bg_preview_action)
            } else {
                // 3. 未购买：购买
                statusText?.text = ResourceUtil.getStringById(R.string.ai_action_purchase)
                actionButton?.setOnClickListener { onChargeClick(this) }
                hintText?.setViewGone(false)
                priceView?.setViewGone(false)
                actionButton?.setBackgroundResource(R.drawable.bg_preview_action)
                // The price shown in the hint is AiConfig's startTime, formatted into the string
                // resource.
                hintText?.text = ResourceUtil.getStringFormatted(R.string.ai_purchase_price_hint, AiConfig.getInstance().startTime)
            }
        }
    }

    /**
     * 滑入显示底部面板
     */
    private fun slideInPanel() {
        // The animator is built once, using the panel height at that moment as the start offset,
        // and reused for every later slide-in.
        if (showAnimator?.isRunning == true) return
        bottomPanel?.let { panel ->
            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(panel, View.TRANSLATION_Y, panel.height.toFloat(), 0f)
                showAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        // Made visible at the start because a finished slide-out leaves the panel
                        // GONE.
                        bottomPanel?.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        panelVisible = true
                    }
                })
            }
            showAnimator?.duration = 250
            showAnimator?.start()
        }
    }

    /**
     * 滑出隐藏底部面板
     */
    private fun slideOutPanel() {
        // The mirror of slideInPanel. The end offset is the panel height captured on first use,
        // and on end the panel is set GONE and marked hidden.
        if (hideAnimator?.isRunning == true) return
        bottomPanel?.let { panel ->
            if (hideAnimator == null) {
                hideAnimator = ObjectAnimator.ofFloat(panel, View.TRANSLATION_Y, 0f, panel.height.toFloat())
                hideAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?, isReverse: Boolean) {
                        bottomPanel?.visibility = View.GONE
                        panelVisible = false
                    }
                })
            }
            hideAnimator?.duration = 250
            hideAnimator?.start()
        }
    }
    private fun togglePanel() {
        // Decides from panelVisible, which flips only when an animation ends.
        if (panelVisible) slideOutPanel() else slideInPanel()
    }

    /**
     * Always posts the tracking event first. Paid, finished items are saved at once; any other
     * item opens the download pop, whose callbacks handle charging and polling.
     */
    private fun onSaveClick(activity: AICollectionPreviewActivity) {
        MeshowUtilActionEvent.postSimple("933", "93301")
        val data = activity.collectionData ?: return
        if (data.isPaid && !data.isGenerating) {
            activity.savePicture(data.pictureUrl)
        } else {
            activity.showDownloadPop()
        }
    }

    private fun savePicture(url: String?) {
        // The first block starts the download; the trailing block builds the storage permission
        // dialog.
        FileUtils.runWithStoragePermission(this, {
            startDownload(url)
        }) {
            Util.getPermissionDialog(Permission.Group.storage, false)
        }
    }

    private fun onRedrawClick(activity: AICollectionPreviewActivity) {
        activity.showRedrawDialog()
    }

    private fun onToggleClick(activity: AICollectionPreviewActivity) {
        activity.slideOutPanel()
        // The 250 ms delay lets the panel finish sliding out before the setting pop appears.
        activity.contentView?.postDelayed({ activity.showSettingPop() }, 250)
    }

    private fun onBackClick(activity: AICollectionPreviewActivity) {
        @Suppress("DEPRECATION")
        activity.onBackPressed()
    }
    private fun onPreviewClick(activity: AICollectionPreviewActivity) {
        // In settingMode the panel is managed by refreshBottomPanelVisibility instead, so taps are
        // ignored.
        if (!activity.settingMode) {
            activity.togglePanel()
        }
    }

    private fun onSetPartnerClick(activity: AICollectionPreviewActivity) {
        activity.setAsPartner(activity.collectionData)
    }

    // ====================== 生成中 / 轮询 ======================

    private fun fetchGeneratingInfo(lastPaintingId: Long) {
        val activity = this
        val hr = GetGeneratingInfoRequest(this, lastPaintingId) { baseRequest: ObjectValueParser<CommonBean<AICollectionGeneratingInfo>> ->
            if (baseRequest.isSuccess) {
                val data = baseRequest.value
                val genData = data?.data
                if (genData != null && genData.isGenerated) {
                    activity.cancelRefreshTimer()
                    // The user may have swiped since polling began, so the polled item is found by
                    // id. Example: polling id 42 at index 1 while viewing index 3 updates item 1,
                    // while the pops and button keep item 3.
                    val polledIndex = activity.indexOfPolled(lastPaintingId)
                    val target = activity.pagerAdapter?.getData(polledIndex) ?: activity.collectionData
                    target?.pictureUrl = genData.picUrl
                    // The item is changed in place and then broadcast with -340, so other holders
                    // of the same object see the new URL and state.
                    target?.state = 4
                    HttpMessageDump.getInstance().sendNow(-340, target)
                    activity.dismissLoadingPop()
                    activity.refreshBottomPanelVisibility(activity)
                    // Only the polled page view is refreshed; the pops and action button get the
                    // on-screen data below.
                    activity.pagerAdapter?.getView(polledIndex)?.setData(target)
                    activity.downloadPop?.setCollectionData(activity.collectionData)
                    activity.settingPop?.setCollectionData(activity.collectionData)
                    activity.updateActionButton()
                }
            }
        }
        HttpTaskManager.getInstance().submit(hr)
    }

    /**
     * Linear scan of the adapter by id. With an empty adapter or no match it returns currentIndex.
     */
    private fun indexOfPolled(id: Long): Int {
        return (0 until (pagerAdapter?.count ?: 0)).firstOrNull { pagerAdapter?.getData(it)?.id == id } ?: currentIndex
    }

    /**
     * The pop is built once. Its action closes the pop first; an item in use gets an info dialog,
     * and any other item gets the delete confirmation.
     */
    private fun showMoreMenu() {
        if (morePop == null) {
            morePop = AIAlbumMorePop(this@AICollectionPreviewActivity, popStack, object : AIAlbumMorePop.ActionClickListener {
                override fun onAction() {
                    popStack?.dismissCurrent()
                    val data = collectionData ?: return
                    if (data.currentUsing) {
                        showConfirmDialog()
                    } else {
                        showDeleteConfirmDialog()
                    }
                }
            })
        }
        popStack?.setStackOptions(false, false)?.show(morePop!!)
        // Offsets of -6 dp and 3 dp place the menu just below the more icon, aligned to its end.
        popStack?.showAsDropDownAt(
            moreIcon,
            -ViewUtil.dpToPx(this, 6f),
            ViewUtil.dpToPx(this, 3f),
            Gravity.END
        )
    }

    /**
     * A dialog still showing is dismissed before a new one replaces the reference. The negative
     * button deletes; the neutral listener only posts a tracking event.
     */
    private fun showDeleteConfirmDialog() {
        if (deleteConfirmDialog?.isShowing == true) {
            deleteConfirmDialog?.dismiss()
        }
        val dialog = KKDialog.Builder(this@AICollectionPreviewActivity)
            .setMessage(ResourceUtil.getStringById(R.string.ai_delete_confirm_tip))
            .setNegativeButton(ResourceUtil.getStringById(R.string.ai_delete)) {
                MeshowUtilActionEvent.postSimple("933", "93305")
                deleteCollection()
            }
            .setNeutralAltListener {
                MeshowUtilActionEvent.postSimple("933", "93304")
            }
            .create2()
        deleteConfirmDialog = dialog
        deleteConfirmDialog?.show()
    }

    /**
     * An info-only dialog: a single confirm button with the neutral button hidden, so it takes no
     * action.
     */
    private fun showConfirmDialog() {
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismiss()
        }
        val dialog = KKDialog.Builder(this@AICollectionPreviewActivity)
            .setMessage(ResourceUtil.getStringById(R.string.ai_collection_in_use_tip))
            .setPositiveButton(ResourceUtil.getStringById(R.string.ai_confirm))
            .setHideNeutralButton()
            .create2()
        confirmDialog = dialog
        confirmDialog?.show()
    }

    /**
     * The item is captured at call time, so the -341 broadcast names the deleted item even if the
     * page changes meanwhile. A failure shows the server's message.
     */
    private fun deleteCollection() {
        val data = collectionData ?: return
        val activity = this
        val hr = DelUserCompanionCollectionRequest(this, data.id) { baseRequest: RcParser ->
            if (baseRequest.isSuccess) {
                HttpMessageDump.getInstance().sendNow(-341, data)
                Util.showToastById(R.string.ai_delete_success)
                activity.finish()
            } else {
                Util.showToastOnUiThread(baseRequest.message)
            }
        }
        HttpTaskManager.getInstance().submit(hr)
    }

    /**
     * Success needs a non-empty paintingKey. The sketching screen opens with that key, this page
     * finishes, and -380 is broadcast. Code 40001001 gets a room check and a toast; other failures
     * are silent.
     */
    private fun redrawOnce() {
        val data = collectionData ?: return
        val activity = this
        HttpTaskManager.getInstance().submit(AIDrawOnceMoreRequest(this, data.id) { baseRequest: ObjectValueParser<CommonBean<AIChatUserPaintData>>? ->
            baseRequest ?: return@AIDrawOnceMoreRequest
            if (baseRequest.isSuccess) {
                val bean = baseRequest.value ?: return@AIDrawOnceMoreRequest
                if (!TextUtils.isEmpty(bean.data?.paintingKey)) {
                    val intent = Intent(activity, AiSketchingActivity::class.java)
                    intent.putExtra("paintingKey", bean.data?.paintingKey)
                    activity.startActivity(intent)
                    activity.finish()
                    HttpMessageDump.getInstance().sendNow<Any>(-380)
                }
            } else if (baseRequest.resultCode == 40001001L) {
                Util.canEnterRoomNow(activity)
                Util.showToastById(R.string.ai_result_40001001_tip)
            }
        })
    }

    private fun showRedrawDialog() {
        if (redrawDialog?.isShowing == true) {
            redrawDialog?.dismiss()
        }
        // A createTime of 0 skips the confirmation and redraws at once. Otherwise createTime is
        // formatted into the confirm message.
        if (AiConfig.getInstance().createTime == 0L) {
            redrawOnce()
        } else {
            val dialog = KKDialog.Builder(this@AICollectionPreviewActivity)
                .setMessage(
                    ResourceUtil.getStringFormatted(R.string.ai_redraw_confirm_tip, AiConfig.getInstance().createTime)
                )
                .setPositiveButton(ResourceUtil.getStringById(R.string.ai_confirm)) { redrawOnce() }
                .setNeutralAltListener {}
                .create2()
            redrawDialog = dialog
            redrawDialog?.show()
        }
    }

    /**
     * Dims the window to 0.5 while shown and restores it on dismiss. onGenerating polls with the
     * default 5 s delay, and onNotPaid goes to charging.
     */
    private fun showDownloadPop() {
        if (downloadPop == null) {
            downloadPop = AIAlbumDownloadPop(this@AICollectionPreviewActivity, popStack, object : AIAlbumDownloadPop.DrawListener {
                override fun onDownload() {
                    savePicture(collectionData?.pictureUrl)
                }

                override fun onGenerating() {
                    collectionData?.let {
                        loadingPop?.setMessage(ResourceUtil.getStringById(R.string.ai_loading_generating))
                        scheduleRefreshTimer(it.id)
                    }
                }

                override fun onNotPaid() {
                    onChargeClick(this@AICollectionPreviewActivity)
                }
            })
        }
        popStack?.setStackOptions(false, false)?.show(downloadPop!!)
        downloadPop?.setCollectionData(collectionData)
        popStack?.showAtGravity(Gravity.BOTTOM)
        Util.setWindowAlpha(this, 0.5f)
        popStack?.setOnDismissListener {
            downloadPop?.onDismiss()
            Util.setWindowAlpha(this, 1.0f)
        }
    }

    /**
     * On success the item's two flags are set to 1 locally and broadcast with -390. In settingMode
     * the basic info screen opens; otherwise the setting pop gets the updated item.
     */
    private fun setAsPartner(data: AICollectionData?) {
        data ?: return
        val activity = this
        HttpTaskManager.getInstance().submit(UpdateAiPartnerReq(this, data.id) { baseRequest: RcParser ->
            if (baseRequest.isSuccess) {
                AIChatInfoManager.instance.fetchInfo()
                data.isAiPicture = 1
                data.isCurrentAIPicture = 1
                Util.showToastById(R.string.ai_set_partner_success)
                HttpMessageDump.getInstance().sendNow(-390, data)
                if (settingMode) {
                    UrlChecker.open("KKComp://ai/basicInfoSetting")
                } else {
                    activity.settingPop?.setCollectionData(data)
                }
            } else if (baseRequest.resultCode == 40001001L) {
                Util.canEnterRoomNow(activity)
                Util.showToastById(R.string.ai_result_40001001_tip)
            } else {
                Util.showToastById(R.string.ai_set_partner_failed)
            }
        })
    }

    /**
     * The loading pop appears first. The download starts 1 s later on mainHandler, so onDestroy
     * can drop it if the page closes in that time.
     */
    private fun startDownload(url: String?) {
        showLoading(ResourceUtil.getStringById(R.string.ai_downloading))
        mainHandler.postDelayed({ DownloadManager.getInstance().download(this@AICollectionPreviewActivity, url, DownloadPictureCallback(this@AICollectionPreviewActivity)) }, 1000)
    }

    /**
     * Unlike the other pops, it uses stack options true, true. Its dismiss listener sends every
     * dismiss to onLoadingBackPressed.
     */
    private fun showLoading(message: String?) {
        if (loadingPop == null) {
            loadingPop = AILoadingPop(this@AICollectionPreviewActivity, popStack)
        }
        popStack?.setStackOptions(true, true)?.show(loadingPop!!)
        loadingPop?.setMessage(message)
        popStack?.showCurrentAtAnchor()
        popStack?.setOnDismissListener {
            onLoadingBackPressed(this)
        }
    }

    /**
     * Example: dismissLoadingPop sets the flag false, the dismiss reaches here, the page stays,
     * and the flag is reset to true. A dismiss from elsewhere clears the stack and goes back.
     */
    private fun onLoadingBackPressed(activity: AICollectionPreviewActivity) {
        // 允许返回：清空所有 pop 并关闭页面
        if (activity.backEnabled) {
            activity.popStack?.clearStack()
            @Suppress("DEPRECATION")
            activity.onBackPressed()
        }
        activity.backEnabled = true
    }

    /**
     * Internal so DownloadPictureCallback can close it after a download.
     */
    internal fun dismissDownloadPop() {
        if (downloadPop?.popWindow?.isShowing == true) {
            downloadPop?.popWindow?.dismiss()
        }
    }

    /**
     * The flag is set only when the pop is showing, so it is never left false without a matching
     * dismiss.
     */
    internal fun dismissLoadingPop() {
        if (loadingPop?.popWindow?.isShowing == true) {
            // 主动关闭 loading pop 时不关闭页面
            backEnabled = false
            loadingPop?.popWindow?.dismiss()
        }
    }

    private fun onChargeClick(activity: AICollectionPreviewActivity) {
        activity.chargeSuperSize()
    }

    /**
     * Success and code 40001002 both count as paid. The item becomes paid=1 and state=5, the pops
     * and button refresh, -340 is broadcast, and polling starts after 5 s. Code 40001001 closes
     * the loading pop with a room check and a toast; any other code just closes it.
     */
    private fun chargeSuperSize() {
        showLoading(ResourceUtil.getStringById(R.string.ai_charging))
        val data = collectionData ?: return
        val activity = this
        val hr = ChargeSuperSizeRequest(this, data.id) { baseRequest: RcParser ->
            if (baseRequest.isSuccess || baseRequest.resultCode == 40001002L) {
                // 标记已付费，并轮询获取图片
                data.paid = 1
                data.state = 5
                activity.downloadPop?.setCollectionData(data)
                activity.settingPop?.setCollectionData(data)
                activity.loadingPop?.setMessage(ResourceUtil.getStringById(R.string.ai_loading_generating))
                activity.updateActionButton()
                HttpMessageDump.getInstance().sendNow(-340, data)
                activity.scheduleRefreshTimer(data.id)
            } else if (baseRequest.resultCode == 40001001L) {
                activity.dismissLoadingPop()
                Util.canEnterRoomNow(activity)
                Util.showToastById(R.string.ai_result_40001001_tip)
            } else {
                activity.dismissLoadingPop()
            }
        }
        HttpTaskManager.getInstance().submit(hr)
    }

    private fun startRefresh(lastPaintingId: Long) {
        // A delay of 0 makes the first status request immediate; later ones follow every 5 s.
        scheduleRefreshTimer(lastPaintingId, 0)
    }

    /**
     * Cancels any earlier timer and task so only one poll chain runs. The task is rebuilt because
     * a cancelled TimerTask cannot be scheduled again. Timer(true) uses a daemon thread. Example:
     * after charging, polls run at 5 s, 10 s, 15 s and so on until cancelled.
     */
    private fun scheduleRefreshTimer(lastPaintingId: Long, delay: Long = 5000L) {
        refreshTimer?.cancel()
        refreshTimer = null
        refreshTask?.cancel()
        refreshTask = object : TimerTask() {
            override fun run() {
                fetchGeneratingInfo(lastPaintingId)
            }
        }
        refreshTimer = Timer(true)
        refreshTimer?.schedule(refreshTask, delay, 5000L)
    }

    /**
     * Nulls both references so a later schedule starts fresh.
     */
    private fun cancelRefreshTimer() {
        refreshTimer?.cancel()
        refreshTimer = null
        refreshTask?.cancel()
        refreshTask = null
    }

    /**
     * Unregisters the broadcast callback, drops pending delayed posts such as the download start,
     * stops polling and shuts DownloadManager down.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dumpToken != null) HttpMessageDump.getInstance().unregister(dumpToken)
        mainHandler.removeCallbacksAndMessages(null)
        cancelRefreshTimer()
        DownloadManager.getInstance().shutdown()
    }
}
