/*
 * Runs a chat screen with an AI character: a message list over a poster background, an input bar,
 * and a charge button that requests a new painting. initViews wires the views, then loads the init
 * data (background, name, painting key) and the newest page of history. Sending adds the user
 * message and a hint reply, and AITalkMessageManager's callback later refreshes that reply. A
 * painting key from init, from a charge request or from a reply starts an AIDrawFetchTask; its
 * drawCallback crossfades the new picture into the poster and ends the spinning charge state.
 * Shared flags (scrolling, scrollPending, chargeInProgress, paused) decide when the list jumps to
 * the bottom, whether a draw-failure tip is shown, and whether a background is applied now or
 * deferred to onResume.
 */
package com.galmeto.kkai.talk

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.kkai.R
import com.galmeto.kkai.talk.adapter.AITalkPageAdapter
import com.galmeto.kkai.talk.common.AIChatInfoManager
import com.galmeto.kkai.talk.common.AIChatMediaPlayer
import com.galmeto.kkai.talk.common.AIDrawFetchTask
import com.galmeto.kkai.talk.common.AITalkMessageManager
import com.galmeto.kkai.talk.common.IAITalkHistoryCallback
import com.galmeto.kkai.talk.common.IAITalkInitCallback
import com.galmeto.kkai.talk.common.IAITalkMessageCallback
import com.galmeto.kkai.talk.model.AIChatInitModel
import com.galmeto.kkai.talk.model.AIChatUserPaintData
import com.galmeto.kkai.talk.model.AIMessage
import com.galmeto.kkai.talk.model.AITalkMessage
import com.galmeto.kkai.talk.model.AITalkResponseMessage
import com.galmeto.kkai.talk.pop.AITalkMorePop
import com.galmeto.kkai.talk.request.AIChatUserPaintRequest
import com.galmeto.kkai.ui.AiConfig
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.ViewUtil
import com.galmeto.kkcommon.widget.KeyboardLayout
import com.galmeto.kkcommon.widget.PullToRefreshForList
import kotlin.math.abs

/**
 * Implements KeyboardLayout.onSizeChangedListener to swap the input bar's buttons when the soft
 * keyboard shows or hides. Implements IHttpCallback<Parser> so HttpMessageDump can deliver
 * onResult messages between onCreate and onDestroy.
 */
@Route(path = "/aiTalk", desc = "与AI的聊天的页面")
class AITalkPageActivity : BaseActivity(), KeyboardLayout.onSizeChangedListener,
    IHttpCallback<Parser> {
    /**
     * Tag returned by HttpMessageDump.addCallback in onCreate, kept so onDestroy can unregister
     * the same callback.
     */
    private var dumpTag: String? = null
    /**
     * Built on the root view in initViews; hosts morePop and anchors it above moreButton.
     */
    private var popStack: RoomPopStack? = null
    private lateinit var inputEdit: EditText
    private lateinit var sendButton: View
    private lateinit var moreButton: View
    private lateinit var inputContainer: View
    private lateinit var keyboardLayout: KeyboardLayout
    private lateinit var closeButton: View
    private lateinit var listExpandView: ImageView
    private lateinit var posterView: ImageView
    private lateinit var contentContainer: ViewGroup
    private lateinit var recyclerContainer: PullToRefreshForList
    private lateinit var recyclerView: RecyclerView
    private lateinit var actionContainer: View
    private lateinit var chargeLabel: View
    private lateinit var chargeContainer: View
    private lateinit var chargeIcon: ImageView
    private lateinit var blockView: View
    private var adapter: AITalkPageAdapter? = null
    /**
     * Charge-icon spinner, created once by startChargeRotation, reused afterwards and cancelled by
     * stopChargeRotation.
     */
    private var rotateAnimator: ValueAnimator? = null
    /**
     * animateListExpand drives collapseAnimator and animateListCollapse drives expandAnimator.
     * Each call replaces its animator, and each direction only refuses to start while its own
     * animator is running.
     */
    private var collapseAnimator: ValueAnimator? = null
    private var expandAnimator: ValueAnimator? = null
    private var morePop: AITalkMorePop? = null
    /**
     * True while a painting is being requested or fetched with the spinner shown. onChargeClick
     * ignores taps while it is set, and appendGreeting adds its tip only while it is set.
     */
    private var chargeInProgress = false
    /**
     * True from the start of a scroll until it settles; while set, replies and failure tips don't
     * auto-scroll.
     */
    private var scrolling = false
    private var scrollPending = false
    /**
     * Starts true and is cleared by the first sendMessage, so the first-send tip appears once per
     * activity instance.
     */
    private var greetingPending = true
    private var greetingAllowed = true
    /**
     * Set in onPause and cleared in onResume; while set, showBackground stores its URL instead of
     * loading it.
     */
    private var paused = false
    /**
     * Only the latest deferred URL is kept; onResume replays it through showBackground.
     */
    private var pendingBackground: String? = null

    /**
     * Shared by every AIDrawFetchTask this screen starts (init, charge and reply). A ready picture
     * crossfades in over 1000 ms because init is false. onFinished ends the charge state. onFailed
     * only adds the tip, and appendGreeting skips it unless chargeInProgress is still true.
     */
    private val drawCallback = object : AIDrawFetchTask.AIDrawCallBack {
        override fun onPictureReady(attachUrl: String?) {
            showBackground(attachUrl, false)
        }

        override fun onFinished() {
            setChargeState(false)
        }

        override fun onFailed() {
            appendGreeting()
        }

    }

    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // 4 is EditorInfo.IME_ACTION_SEND. This path sends right away and, like the send button,
        // which is disabled while the text is empty, ignores empty input.
        if (actionId == 4 && inputEdit.text.isNotEmpty()) {
            sendMessage()
        }
        // Returns false, so the action is not consumed here and the editor's default handling
        // still runs.
        return false
    }

    /**
     * Hides the keyboard first and sends 300 ms later through a post on inputContainer, whereas
     * the editor action sends at once.
     */
    private fun onSendClick(v: View?) {
        Util.hideSoftKeyboard(this)
        inputContainer.postDelayed({
            sendMessageDelayed()
        }, 300)
    }

    private fun sendMessageDelayed() {
        sendMessage()
    }

    /**
     * The block overlay only dismisses the keyboard; it triggers no other action.
     */
    private fun onBlockClick(v: View?) {
        Util.hideSoftKeyboard(this)
    }

    private fun onCloseClick(v: View?) {
        onBackPressed()
    }

    /**
     * offset is the distance from the close button's bottom to the list's bottom, and 214 dp is
     * the collapsed height. With the list bottom at 1800 px, the close button bottom at 200 px and
     * a density of 3, expanding animates from 642 to 1600 px and collapsing goes back from 1600 to
     * 642. isSelected marks the expanded state.
     */
    private fun onExpandClick(v: View?) {
        val offset = recyclerContainer.bottom - closeButton.bottom
        val param = ViewUtil.dpToPx(this, 214f)
        if (listExpandView.isSelected) {
            animateListCollapse(offset, param)
        } else {
            animateListExpand(param, offset)
        }
    }

    private fun onMoreClick(v: View?) {
        showMorePop()
    }

    /**
     * Must run after setContentView, since every lateinit view is looked up here. It ends by
     * showing the cached poster, starting the init and history loads and creating the media
     * player.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        val layout = findViewById<View>(R.id.ai_talk_root)
        popStack = RoomPopStack(layout)

        keyboardLayout = findViewById(R.id.ai_talk_keyboard)
        keyboardLayout.setOnSizeChangedListener(this)

        closeButton = findViewById(R.id.ai_talk_close)
        closeButton.setOnClickListener { onCloseClick(it) }

        listExpandView = findViewById(R.id.ai_talk_list_expand)
        listExpandView.setOnClickListener { onExpandClick(it) }

        posterView = findViewById(R.id.ai_talk_poster)
        contentContainer = findViewById(R.id.ai_talk_content_container)

        moreButton = findViewById(R.id.ai_talk_more)
        moreButton.setOnClickListener { onMoreClick(it) }

        actionContainer = findViewById(R.id.ai_action_container)

        chargeContainer = findViewById(R.id.ai_talk_charge_container)
        chargeContainer.setOnClickListener { onChargeClick(it) }
        chargeIcon = findViewById(R.id.ai_talk_charge)
        chargeLabel = findViewById(R.id.ai_talk_charge_label)

        blockView = findViewById(R.id.block_view)
        blockView.setOnClickListener { onBlockClick(it) }

        inputContainer = findViewById(R.id.ai_talk_input_container)

        inputEdit = findViewById(R.id.ai_talk_input)
        sendButton = findViewById(R.id.ai_talk_send)

        recyclerView = findViewById(R.id.ai_talk_recycler_view)
        // A dedicated pool keeps up to 10 recycled views of view type 1 instead of RecyclerView's
        // default of 5.
        val pool = RecyclerView.RecycledViewPool()
        pool.setMaxRecycledViews(1, 10)
        recyclerView.setRecycledViewPool(pool)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = AITalkPageAdapter(this)
        recyclerView.adapter = adapter
        // Treats a touch with no movement of 4 dp or more on either axis since ACTION_DOWN as a
        // tap that hides the keyboard. Returning false leaves scrolling and item clicks to the
        // RecyclerView.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            private var downX = 0
            private var downY = 0
            private var hasMoved = false
            private val touchSlop = ViewUtil.dpToPx(this@AITalkPageActivity, 4f)

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val x = event!!.rawX.toInt()
                        downX = x
                        downY = event.rawY.toInt()
                        hasMoved = false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val x = event!!.rawX.toInt()
                        var y = event.rawY.toInt()
                        // Recomputed on every move, so it reflects only the latest position: a
                        // drag that comes back within the slop before lifting still counts as a
                        // tap.
                        hasMoved = !(abs(downX - x) < touchSlop && abs(downY - y) < touchSlop)
                    }

                    MotionEvent.ACTION_UP -> {
                        if (!hasMoved) {
                            Util.hideSoftKeyboard(this@AITalkPageActivity)
                        }
                    }
                }
                return false
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var firstVisiblePosition = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // After any scroll settles short of the bottom, scrollPending stops new replies and
                // failure tips from jumping to the bottom. Settling at the bottom or
                // scrollToLastItem clears it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstVisiblePosition != 0) {
                        recyclerContainer.disablePullRefresh()
                    }
                    scrolling = false
                    scrollPending = recyclerView.canScrollVertically(1)
                } else {
                    scrolling = true
                }
            }

            // Pull-to-refresh, which loads older history, stays enabled only while position 0 is
            // the first visible item.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                if (firstVisiblePosition != 0) {
                    recyclerContainer.disablePullRefresh()
                } else if (!recyclerContainer.isPullRefreshEnabled()) {
                    recyclerContainer.enablePullRefresh()
                }
            }
        })

        recyclerContainer = findViewById(R.id.ai_talk_recycler_view_container)
        // A pull loads the page older than the createTime of adapter.findFirstChatMessage() and
        // prepends it with isLoadMore true. When isEmpty2 reports an empty adapter, no load is
        // made.
        recyclerContainer.setUpdateHandle(object : PullToRefreshForList.UpdateHandle {
            override fun onUpdate() {
                if (adapter?.isEmpty2() == true) {
                    return
                }
                val lastMessage = adapter?.findFirstChatMessage()
                loadHistory(lastMessage?.createTime, true)
            }

            override fun onComplete() {
            }

            override fun onStart() {
            }
        })

        sendButton.setOnClickListener { onSendClick(it) }
        inputEdit.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }
        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps send disabled for empty text; inputEdit.setText("") in sendMessage
                // disables it again through this watcher.
                sendButton.isEnabled = s != null && s.length > 0
            }

        })
        // Set directly because no text change has fired yet for the empty field.
        sendButton.isEnabled = false
        // The cached JPEG becomes the first poster, so showBackground later has a drawable to
        // crossfade from.
        val jpeg = AIChatInfoManager.instance.getJpegBytes()
        jpeg?.let {
            val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
            posterView.setImageBitmap(bitmap)
        }
        loadInitData()
        loadHistory(null, false)
        AIChatMediaPlayer.instance.createPlayer()
    }

    /**
     * A null response changes nothing. Otherwise it applies the background with the short 500 ms
     * crossfade and copies aiName onto the cached info if that info exists. A non-empty
     * paintingKey starts its fetch immediately, not delayed.
     */
    private fun loadInitData() {
        AITalkMessageManager.instance.initChat(this, object : IAITalkInitCallback {
            override fun onInitResult(response: AIChatInitModel?) {
                if (response != null) {
                    showBackground(response.chatBackground, true)
                    AIChatInfoManager.instance.getInfo()?.aiNickname = response.aiName
                    if (!TextUtils.isEmpty(response.paintingKey)) {
                        val aiDrawFetchTask = AIDrawFetchTask(response.paintingKey, drawCallback)
                        AITalkMessageManager.instance
                            .startFetchTaskImmediately(this@AITalkPageActivity, aiDrawFetchTask)
                        // The spinner is shown only when paintingKeyType is 1; any other type sets
                        // the idle state, although the fetch still runs.
                        setChargeState(response.paintingKeyType == 1)
                    }
                }
            }

        })
    }

    /**
     * l is the createTime cursor (null for the newest page) and 20 is the page size. isLoadMore
     * chooses between replacing the list and prepending to it.
     */
    private fun loadHistory(l: Long?, isLoadMore: Boolean) {
        AITalkMessageManager.instance.fetchHistory(
            this,
            l,
            20,
            object : IAITalkHistoryCallback {
                override fun onSuccess(messages: ArrayList<AIMessage>) {
                    recyclerContainer.onRefreshComplete(null)
                    if (!isLoadMore) {
                        adapter?.clearItems()
                    }
                    // Index 0 puts the page above the items already shown, which is where a
                    // load-more page of earlier messages belongs.
                    adapter?.addAll(0, messages)
                    // A page shorter than 20 adds the welcome message: 7 returned messages add it,
                    // while a full page of 20 does not.
                    if (messages.size < 20) {
                        adapter?.addWelcomeMessage()
                    }
                    scheduleExpandCheck()
                    // Only the first load jumps to the newest message; a load-more keeps the view
                    // where the user pulled.
                    if (!isLoadMore) {
                        scrollToBottomLater()
                    }
                }

                // Errors only stop the refresh indicator; the list is left as it was.
                override fun onError(code: Long, msg: String?) {
                    recyclerContainer.onRefreshComplete(null)
                }

            })
    }

    /**
     * Posted, so the scroll range is measured after the RecyclerView has laid out the new items.
     */
    private fun scheduleExpandCheck() {
        recyclerView.post {
            updateExpandVisibility()
        }
    }

    /**
     * Collapsed: the button shows only when content overflows, e.g. a 1500 px scroll range in a
     * 642 px list shows it and 500 px hides it. Expanded: it always shows, so the list can be
     * collapsed again.
     */
    private fun updateExpandVisibility() {
        if (!listExpandView.isSelected) {
            val lm = recyclerView.layoutManager
            if (lm is LinearLayoutManager) {
                val scrollRange = recyclerView.computeVerticalScrollRange()
                if (scrollRange > recyclerView.height) {
                    listExpandView.visibility = View.VISIBLE
                } else {
                    listExpandView.visibility = View.GONE
                }
            }
        } else {
            listExpandView.visibility = View.VISIBLE
        }
    }

    /**
     * Posted, so the scroll lands after pending adapter changes are laid out; scrollToLastItem
     * also clears scrollPending.
     */
    private fun scrollToBottomLater() {
        recyclerView.post { scrollToLastItem() }
    }

    /**
     * Keyboard up: more and charge give way to send, and the list jumps to the newest message.
     * Keyboard down: the reverse, and the input loses focus. Both cases post a relayout of
     * actionContainer after the visibility changes.
     */
    override fun onKeyboardStateChanged(keyboardShown: Boolean) {
        if (keyboardShown) {
            moreButton.visibility = View.GONE
            chargeContainer.visibility = View.GONE
            sendButton.visibility = View.VISIBLE
            scrollToBottomLater()
            actionContainer.post { requestActionLayout() }
        } else {
            moreButton.visibility = View.VISIBLE
            chargeContainer.visibility = View.VISIBLE
            sendButton.visibility = View.GONE
            inputEdit.clearFocus()
            actionContainer.post { requestActionLayoutLater() }
        }
    }

    private fun requestActionLayout() {
        actionContainer.requestLayout()
    }

    private fun requestActionLayoutLater() {
        actionContainer.requestLayout()
    }

    /**
     * Transparent status bar with light (non-dark) icons over the poster.
     */
    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig().setTransparent(true).setDarkFont(false)
    }

    /**
     * Writes the animated value straight into recyclerContainer's layout height and relayouts;
     * onListHeightUpdate does the same for the expand direction.
     */
    private fun onRecyclerHeightUpdate(animation: ValueAnimator) {
        val param = animation.animatedValue as Int
        recyclerContainer.layoutParams.height = param
        recyclerContainer.requestLayout()
    }

    /**
     * Animates recyclerContainer's height from from to to over 500 ms, and drops the tap while
     * expandAnimator is still running. At the end, isSelected false and the expand icon mark the
     * list as collapsed, which onExpandClick and updateExpandVisibility read.
     */
    private fun animateListCollapse(from: Int, to: Int) {
        if (expandAnimator?.isRunning == true) {
            return
        }
        expandAnimator = ValueAnimator.ofInt(from, to)
        expandAnimator?.addUpdateListener {
            onRecyclerHeightUpdate(it)
        }
        expandAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                listExpandView.isSelected = false
                listExpandView.setImageResource(R.drawable.ai_talk_list_expand_icon)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        expandAnimator?.duration = 500
        expandAnimator?.start()
    }

    private fun onListHeightUpdate(animation: ValueAnimator) {
        val param = animation.animatedValue as Int
        recyclerContainer.layoutParams.height = param
        recyclerContainer.requestLayout()
    }

    /**
     * Mirror of animateListCollapse using collapseAnimator. At the end it marks the list expanded,
     * shows the collapse icon and scrolls to the newest message in the taller list.
     */
    private fun animateListExpand(from: Int, to: Int) {
        if (collapseAnimator?.isRunning == true) {
            return
        }
        collapseAnimator = ValueAnimator.ofInt(from, to)
        collapseAnimator?.addUpdateListener {
            onListHeightUpdate(it)
        }
        collapseAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                listExpandView.isSelected = true
                listExpandView.setImageResource(R.drawable.ai_talk_list_collapse_icon)
                scrollToBottomLater()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        collapseAnimator?.duration = 500
        collapseAnimator?.start()
    }

    /**
     * Ignored while a charge is in progress; QuickClickHelper's "charge_to_redraw" key also
     * throttles repeated taps before the event is posted and the dialog shown.
     */
    private fun onChargeClick(v: View?) {
        if (!chargeInProgress) {
            if (QuickClickHelper.isClickAllowed("charge_to_redraw")) {
                MeshowUtilActionEvent.postSimple("932", "93203")
                showChargeDialog()
            }
        }
    }

    /**
     * The title is formatted with AiConfig's timestamp value. The positive button confirms the
     * charge; each alt listener only posts its own tracking event.
     */
    private fun showChargeDialog() {
        KKDialog.Builder(this).setTitle(
                ResourceUtil.getStringFormatted(R.string.ai_talk_charge_dialog_message, AiConfig.getInstance().timestamp)
            ).setPositiveButton(R.string.ai_talk_charge_confirm) { dialog ->
                onChargeConfirm(
                    dialog!!
                )
            }.setPositiveAltListener { dialog -> trackChargeShown(dialog!!) }
            .setNeutralAltListener { dialog -> trackChargeCanceled(dialog!!) }.create2().show()
    }

    private fun trackChargeShown(kkDialog: KKDialog) {
        MeshowUtilActionEvent.postSimple("932", "93204")
    }

    private fun trackChargeCanceled(kkDialog: KKDialog) {
        MeshowUtilActionEvent.postSimple("932", "93205")
    }

    /**
     * Starts the spinner before the request goes out, so chargeInProgress blocks further taps
     * until onChargeResponse or drawCallback.onFinished clears it.
     */
    private fun onChargeConfirm(kkDialog: KKDialog) {
        setChargeState(true)
        val aIChatUserPaintRequest =
            AIChatUserPaintRequest(this) { data -> onChargeResponse(data!!) }
        HttpTaskManager.getInstance().submit(aIChatUserPaintRequest)
    }

    /**
     * A success with a non-empty paintingKey keeps the spinner running and hands over to a delayed
     * fetch, while a success with an empty key ends the charge. The failure branches compare
     * resultCode: 40001001 shows a toast after Util.canEnterRoomNow, 40001013 adds the
     * draw-failure tip, 40001014 keeps the spinner, and any other code ends the charge.
     */
    private fun onChargeResponse(data: ObjectValueParser<CommonBean<AIChatUserPaintData>>) {
        if (data.isSuccess) {
            val paintData: CommonBean<AIChatUserPaintData>? = data.value
            if (paintData != null) {
                val userPaintData = paintData.data
                if (userPaintData != null) {
                    if (!TextUtils.isEmpty(userPaintData.paintingKey)) {
                        // Delayed start, unlike the immediate one in loadInitData; drawCallback
                        // later ends the charge state.
                        val aiDrawFetchTask = AIDrawFetchTask(userPaintData.paintingKey, drawCallback)
                        AITalkMessageManager.instance
                            .startFetchTaskWithDelay(this, aiDrawFetchTask)
                    } else {
                        setChargeState(false)
                    }
                }
            }
        } else if (data.resultCode == 40001001L) {
            Util.canEnterRoomNow(this)
            Util.showToastById(R.string.ai_talk_charge_error_tip)
            setChargeState(false)
        } else if (data.resultCode == 40001013L) {
            // Runs before setChargeState(false) because appendGreeting adds the tip only while
            // chargeInProgress is still true.
            appendGreeting()
            setChargeState(false)
        } else if (data.resultCode == 40001014L) {
            // leave the charge state unchanged
        } else {
            setChargeState(false)
        }
    }

    /**
     * Adds the draw-failure tip as a system message, but only during a charge. It scrolls only
     * when the user is neither scrolling nor parked away from the bottom.
     */
    private fun appendGreeting() {
        if (chargeInProgress) {
            val systemMessage = AITalkMessageManager.instance
                .createSystemMessage(ResourceUtil.getStringById(R.string.ai_talk_draw_fail_tip))
            adapter?.add(systemMessage)
            if (!scrolling && !scrollPending) {
                scrollToBottomLater()
            }
        }
    }

    /**
     * true hides the label, sets chargeInProgress and spins the icon; false shows the label,
     * clears the flag and stops the spin with the icon upright.
     */
    private fun setChargeState(enable: Boolean) {
        if (enable) {
            chargeLabel.visibility = View.GONE
            chargeInProgress = true
            startChargeRotation()
        } else {
            chargeLabel.visibility = View.VISIBLE
            chargeInProgress = false
            stopChargeRotation()
        }
    }

    /**
     * Does nothing while already spinning, so repeated true states don't restart the turn.
     * Otherwise it makes one 0 to 360 degree turn every 1300 ms, repeated endlessly at constant
     * speed through the LinearInterpolator.
     */
    private fun startChargeRotation() {
        if (rotateAnimator == null || !rotateAnimator!!.isRunning) {
            if (rotateAnimator == null) {
                rotateAnimator = ValueAnimator.ofFloat(0f, 360f)
            }
            rotateAnimator?.duration = 1300
            rotateAnimator?.repeatCount = ValueAnimator.INFINITE
            rotateAnimator?.repeatMode = ValueAnimator.RESTART
            rotateAnimator?.interpolator = LinearInterpolator()
            rotateAnimator?.addUpdateListener {
                onRotationUpdate(it)
            }
            rotateAnimator?.start()
        }
    }

    private fun onRotationUpdate(animation: ValueAnimator) {
        val angle = animation.animatedValue as Float
        chargeIcon.rotation = angle
    }

    /**
     * cancel() stops the spin mid-turn, so rotation is reset to 0 to leave the icon upright.
     */
    private fun stopChargeRotation() {
        rotateAnimator?.cancel()
        chargeIcon.rotation = 0f
    }

    /**
     * While paused, the URL is only stored for onResume. An empty URL loads nothing.
     */
    private fun showBackground(attachUrl: String?, init: Boolean) {
        if (paused) {
            pendingBackground = attachUrl
            return
        }
        if (!TextUtils.isEmpty(attachUrl)) {
            try {
                var first: Drawable? = null
                // The current poster becomes the placeholder unless it is a BitmapDrawable whose
                // bitmap was recycled. When no usable drawable remains, the default poster
                // resource is used.
                if (posterView.drawable is BitmapDrawable) {
                    val drawable = posterView.drawable as BitmapDrawable?
                    if (drawable != null && !drawable.bitmap.isRecycled) {
                        first = drawable
                    }
                } else {
                    first = posterView.drawable
                }
                if (first == null) {
                    first = ResourceUtil.getDrawableById(R.drawable.ai_talk_default_poster)
                }
                val placeholder: Drawable? = first
                Glide.with(this).load(attachUrl).placeholder(placeholder)
                    .error(placeholder).into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // Crossfades from the old poster to the new image: 500 ms for the init
                            // background and 1000 ms for drawn pictures.
                            val result = TransitionDrawable(
                                arrayOf<Drawable?>(
                                    placeholder, resource
                                )
                            )
                            posterView.setImageDrawable(result)
                            result.startTransition(if (init) 500 else 1000)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            } catch (e: Exception) {
                // If building the request throws, the URL is loaded straight into posterView,
                // without placeholder or crossfade.
                e.printStackTrace()
                val requestBuilder = Glide.with(this).load(attachUrl)
                requestBuilder.into(posterView)
            }
        }
        // Cleared on every non-paused path, an empty URL included, so a stored URL is applied at
        // most once.
        pendingBackground = null
    }

    /**
     * Does nothing while adapter is null. Otherwise it jumps, without animation, to the last index
     * and clears scrollPending, so later replies auto-scroll again.
     */
    private fun scrollToLastItem() {
        adapter?.let {
            recyclerView.scrollToPosition(it.getItemCount() - 1)
            scrollPending = false
        }
    }

    private fun sendMessage() {
        // The first-send tip goes above the first user message of this activity instance.
        if (greetingPending) {
            val aIFirstGreeting = AITalkMessageManager.instance
                .createSystemMessage(ResourceUtil.getStringById(R.string.ai_talk_first_send_tip))
            adapter?.add(aIFirstGreeting)
            greetingPending = false
        }
        // Read here, before setText("") below clears the input.
        val message = inputEdit.text.toString()
        val userMessage = AITalkMessageManager.instance.createUserMessage(message)
        adapter?.add(userMessage)
        // The hint response is added right after the user message; onReply later hands both to
        // refreshMessage.
        val response = AITalkMessageManager.instance.createHintResponse(userMessage)
        adapter?.add(response)
        AITalkMessageManager.instance
            .sendMessage(this, userMessage, object : IAITalkMessageCallback {
                // The reply auto-scrolls only when the user is neither scrolling nor parked above
                // the bottom, and the expand button is checked again because the content grew.
                override fun onReply(aiTalkMessage: AITalkMessage, response: AITalkResponseMessage?) {
                    adapter?.refreshMessage(aiTalkMessage, response)
                    scheduleExpandCheck()
                    if (!scrolling && !scrollPending) {
                        scrollToBottomLater()
                    }
                }

                // Ends the spinner before starting a delayed fetch for this key, so if that fetch
                // fails, appendGreeting sees chargeInProgress false and adds no tip.
                override fun onPaintingKey(key: String?) {
                    if (!TextUtils.isEmpty(key)) {
                        setChargeState(false)
                        val aiDrawFetchTask = AIDrawFetchTask(key, drawCallback)
                        AITalkMessageManager.instance
                            .startFetchTaskWithDelay(this@AITalkPageActivity, aiDrawFetchTask)
                    }
                }

            })
        Util.hideSoftKeyboard(this)
        inputEdit.setText("")
        // The user's own send always scrolls to the bottom, whatever scrolling or scrollPending
        // say.
        scrollToBottomLater()
    }

    /**
     * The pop is created once and reused, then shown above moreButton, offset by -17 dp and -14 dp
     * in pixels.
     */
    private fun showMorePop() {
        if (morePop == null) {
            morePop = AITalkMorePop(this, popStack)
        }
        popStack?.setStackOptions(false, false)?.show(morePop!!)
        popStack?.showAboveAnchor(moreButton, -ViewUtil.dpToPx(this, 17f), -ViewUtil.dpToPx(this, 14f))
    }

    /**
     * Registers with HttpMessageDump before initViews starts any loads and keeps the tag for
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_talk_page)
        dumpTag = HttpMessageDump.getInstance().addCallback(this)
        initViews()
        MeshowUtilActionEvent.postSimple("932", "99")
    }

    /**
     * Saves the adapter's last message and marks the chat read, releases the shared player and
     * stops this activity's fetch tasks. It then stops the spinner and unregisters the
     * HttpMessageDump callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        AIChatInfoManager.instance.updateLastMessage(adapter?.getLastMessage())
        AIChatMediaPlayer.instance.release()
        AITalkMessageManager.instance.stopFetchTask(this)
        AIChatInfoManager.instance.markAsRead()
        setChargeState(false)
        dumpTag?.let {
            HttpMessageDump.getInstance().unregister(it)
        }
    }

    /**
     * paused makes showBackground defer new backgrounds; the shared player is paused and every
     * list item is rebound.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        AIChatMediaPlayer.instance.pause()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Replays a background that arrived while paused; an empty or null pending URL loads nothing.
     */
    override fun onResume() {
        super.onResume()
        paused = false
        showBackground(pendingBackground, false)
        pendingBackground = null
    }

    /**
     * Reacts to dumped message modes: -65516 closes the screen and -65501 reloads the init data
     * and the newest history. -330 reloads only when AiConfig's type is 1 and chat info exists,
     * otherwise it closes. A null message or any other mode is ignored.
     */
    override fun onResult(data: Parser?) {
        if (data?.mode == -65516) {
            finish()
        } else if (data?.mode == -65501) {
            loadInitData()
            loadHistory(null, false)
        } else if (data?.mode == -330) {
            if (AiConfig.getInstance().type == 1 && AIChatInfoManager.instance.getInfo() != null) {
                loadInitData()
                loadHistory(null, false)
            } else {
                finish()
            }
        }
    }

}
