/*
 * An abstract live-push fragment that shows a game panel next to the streamer's card and swaps
 * which of the two fills the screen. Game state comes from two sources: socket events through
 * onGameStatusChanged, and an HTTP refresh through applyGameInfo. An open status asks
 * SudGameManager to start the game and enters mode 1; any other status releases the game and calls
 * resetLayout. updateLayoutMode makes one container full screen and shrinks the other into a
 * rounded, clickable thumbnail, and clicking the thumbnail calls switchGameView to swap them. The
 * views are found in onViewCreated and gameManager is built in initManagers; until then, calls on
 * the null references do nothing.
 */
package com.galmeto.meshow.push.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSudRoomGameInfo
import com.galmeto.kkcommon.sns.httpnew.reqtask.StartSudGameReq
import com.galmeto.kkcommon.sns.socket.RoomMessageListener
import com.galmeto.kkcommon.sns.socket.parser.MessageParser
import com.galmeto.kkcommon.sns.socket.parser.MoneyUpdateParser
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.struct.DateSeat
import com.galmeto.kkcommon.struct.DiscoMessage
import com.galmeto.kkcommon.struct.SudRoomGameInfo
import com.galmeto.kkcommon.sud.SudStateUpgradeListener
import com.galmeto.kkcommon.sud.bottomGap
import com.galmeto.kkcommon.sud.panelHeight
import com.galmeto.kkcommon.sud.panelWidth
import com.galmeto.kkcommon.sud.recalculate
import com.galmeto.kkcommon.sud.sideGap
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.ViewUtil
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.ProportionalFrameLayout
import com.galmeto.kkcommon.widget.TouchCardContainerView
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.MeshowVertMgrFather
import com.galmeto.meshow.room.UI.vert.mgr.SudGameManager
import com.galmeto.meshow.room.UI.vert.mgr.disco.DiscoGameControl
import com.galmeto.meshow.room.chat.DiscoUIMessage
import com.galmeto.meshow.room.poplayout.DateSongTrickPop
import com.galmeto.meshow.room.sns.socket.BaseSudGameSocketListener
import com.galmeto.meshow.room.struct.RoomTrickData

/**
 * 需要游戏的自定义直播
 */
abstract class CustomSudGamePushFragment : BaseMeshowVertPushFragment() {

    /**
     * Holds the game view. Mode 0 shrinks it to a sideGap by bottomGap thumbnail, and mode 1 makes
     * it full screen.
     */
    private var gameLayout: ProportionalFrameLayout? = null
    private var activityContainer: ViewGroup? = null

    /**
     * Holds the push content. It is full screen in mode 0 and after resetLayout, and a
     * smallViewWidth by smallViewHeight thumbnail in mode 1.
     */
    private var cardContainer: TouchCardContainerView? = null

    /**
     * Assigned only in initManagers; other classes can read it but not replace it.
     */
    var gameManager: SudGameManager? = null
        private set

    /**
     * Set to true by onGameStarted, and by switchGameView with a non-zero mode; set to false by
     * resetLayout.
     */
    private var gameActive = false

    /**
     * Built lazily on the first onPushStopped and reused after that.
     */
    private var songTrickPop: DateSongTrickPop? = null

    /**
     * Both containers share this one listener, so a size change reported by either one overwrites
     * the same panelWidth and panelHeight values from the sud package.
     */
    private val sudStateListener = object : SudStateUpgradeListener {
        override fun onWidthChanged(width: Float) {
            panelWidth = width
        }

        override fun onHeightChanged(height: Float) {
            panelHeight = height
        }
    }

    /**
     * The views are looked up through commonRoom, not root. Both containers start with touch
     * interception off and are placed at the origin before any game mode is applied.
     */
    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        activityContainer = commonRoom?.findViewById(commonRoom.surfaceContainerId)
        gameLayout = commonRoom?.findViewById<ProportionalFrameLayout>(R.id.sud_game_layout)?.apply {
            interceptTouch = false
        }
        gameLayout?.sudStateUpgradeListener = sudStateListener
        gameLayout?.setPosition(0f, 0f)

        cardContainer = commonRoom?.findViewById<TouchCardContainerView>(R.id.card_container)?.apply {
            interceptTouch = false
        }
        cardContainer?.setPosition(0f, 0f)
        cardContainer?.sudStateUpgradeListener = sudStateListener
    }

    /**
     * Refuses only when isMultiMicEnabled (the game is running) and isGameBusy (the game is
     * started) are both true. In that case it shows a toast; onKeyDown reuses this check to
     * swallow the back key.
     */
    override fun canAutoReconnect(): Boolean {
        val isMicOccupied: Boolean = isMultiMicEnabled() && isGameBusy()

        if (isMicOccupied) {
            Util.showToastById(R.string.sud_game_in_progress_tip)
            return false
        }
        return true
    }

    /**
     * Does nothing for null info. An openStatus of 1 starts the game and enters mode 1 without
     * releasing first; every other status releases the game and resets the layout.
     */
    open fun onGameStatusChanged(gameInfo: SudRoomGameInfo?) {
        gameInfo ?: return
        if (gameInfo.openStatus == 1) {
            gameManager?.requestStartGame(gameInfo.gameRoomId, gameInfo.gameId, gameInfo.gameType)
            onGameStarted(gameInfo.gameId)
        } else {
            gameManager?.releaseGame()
            resetLayout()
        }
    }

    /**
     * Returns the views to the no-game state: the game layout is passed true to setViewGone and
     * the card container false. The card is then restored to full screen at the origin with
     * unscaled content, no radius and no click handler, and MeshowVertMgrFather is notified last.
     */
    @CallSuper
    open fun resetLayout() {
        gameActive = false

        gameLayout?.let { setViewGone(it, true) }

        gameLayout?.interceptTouch = false
        cardContainer?.interceptTouch = false

        cardContainer?.let { setViewGone(it, false) }
        cardContainer?.getChildAt(0)?.let { contentView ->
            contentView.layoutParams?.let {
                it.width = ViewUtil.getDisplayWidth(cardContainer?.context)
                it.height = ViewUtil.getRealHeight(cardContainer?.context)
            }

            contentView.pivotX = 0f
            contentView.pivotY = 0f

            contentView.scaleX = 1f
            contentView.scaleY = 1f
        }

        cardContainer?.layoutParams?.let {
            it.width = ViewUtil.getDisplayWidth(cardContainer?.context)
            it.height = ViewUtil.getRealHeight(cardContainer?.context)
        }

        cardContainer?.setRadius(0f)
        cardContainer?.x = 0f
        cardContainer?.y = 0f
        cardContainer?.requestLayout()
        cardContainer?.setOnClickListener(null)

        MeshowVertMgrFather.getInstance().onSudGameEvent()
    }

    /**
     * Called by the thumbnail click listeners: the game thumbnail passes 1 and the card thumbnail
     * passes 0. Any non-zero mode marks the game active.
     */
    @CallSuper
    open fun switchGameView(viewMode: Int) {
        gameActive = viewMode != 0
        updateLayoutMode(viewMode)
        MeshowVertMgrFather.getInstance().onSudStatus(viewMode)
    }

    /**
     * Always enters mode 1, so the game goes full screen and the card becomes the thumbnail.
     */
    @CallSuper
    open fun onGameStarted(gameId: Long) {
        gameActive = true
        updateLayoutMode(1)
        MeshowVertMgrFather.getInstance().onSudStatus(1)
    }

    /**
     * If the container was not found in onViewCreated, it is looked up again here under
     * R.id.touch_card_container before the keyboard and status heights are passed to it.
     */
    override fun onKeyboardHide(keyboardHeight: Int, statusHeight: Int) {
        super.onKeyboardHide(keyboardHeight, statusHeight)
        cardContainer = cardContainer
            ?: commonRoom?.findViewById(R.id.touch_card_container)
        cardContainer?.setScreenSize(keyboardHeight, statusHeight)
    }

    /**
     * Forwards the three values unchanged to onDiscoEvent; it does nothing before initManagers has
     * run.
     */
    fun forwardGameOperation(type: Long, userId: Long, value: Int) {
        gameManager?.onDiscoEvent(type, userId, value)
    }

    /**
     * The callback comes from createManagerCallback, so subclasses can replace it by overriding
     * that method.
     */
    override fun initManagers() {
        super.initManagers()
        gameManager = SudGameManager(context, rootView, roomAction, mPopStack, roomId, commonRoom.roomType)
        gameManager?.setCallback(createManagerCallback())
    }

    /**
     * Each refresh re-fetches the game info; the callback runs only when the request succeeds with
     * a value.
     */
    override fun onLiveInfoRefresh() {
        fetchGameInfo { gameInfo ->
            applyGameInfo(gameInfo)
        }
    }

    /**
     * Wraps the parent listener. Each override posts its work to handlerCheck, so the views and
     * gameManager are touched from that handler and not directly inside the socket callback.
     */
    override fun getMessageListener(): RoomMessageListener {
        return object : BaseSudGameSocketListener(super.getMessageListener()) {

            override fun onSurplusTimeChanged(userId: Long, remainingTime: Long, penalty: Int) {
                handlerCheck.post {
                    forwardGameOperation(userId, remainingTime, penalty)
                }
            }

            /**
             * Every money update, whatever its contents, stops the disco after the parent has
             * handled it.
             */
            override fun onMoneyUpdate(parser: MoneyUpdateParser?) {
                super.onMoneyUpdate(parser)
                handlerCheck.post {
                    gameManager?.stopDisco()
                }
            }

            /**
             * Only the current user's own messages are handled, and only while isUserBlocked
             * holds, meaning the user is seated and the game is started. The number check runs
             * first and the keyword check runs only if it misses; a hit from either opens the
             * multi window.
             */
            override fun onMessageBroadcast(parser: MessageParser?) {
                super.onMessageBroadcast(parser)
                parser ?: return
                if (parser.senderMember?.userId != CommonSetting.getInstance().userId) return

                val inGame = isUserBlocked(CommonSetting.getInstance().userId)
                if (!inGame) return

                handlerCheck.post {
                    if (gameManager?.handleNumberHit(parser.content) == true
                        || gameManager?.handleKeywordHit(parser.content) == true
                    ) {
                        chatViewManager.openMultiWindow()
                    }
                }
            }

            /**
             * Unlike applyGameInfo, this path does not release or reset before starting, so a
             * repeated open status calls requestStartGame again on the existing game.
             */
            override fun onSudGameInfoChanged(gameInfo: SudRoomGameInfo?) {
                handlerCheck.post {
                    onGameStatusChanged(gameInfo)
                }
            }

            /**
             * Each message is wrapped and added to chat, including a null one.
             */
            override fun onDiscoMessage(message: DiscoMessage?) {
                handlerCheck.post {
                    chatViewManager.addMessage(DiscoUIMessage(message))
                }
            }
        }
    }

    /**
     * Returns false until gameManager exists.
     */
    protected open fun isGameBusy(): Boolean {
        return gameManager?.isGameStarted() ?: false
    }

    protected open fun isUserInGame(userId: Long): Boolean {
        return gameManager?.isSeatUser(userId) ?: false
    }

    /**
     * On failure or an empty value the callback is never called. A successful response whose data
     * is null passes null on, which makes applyGameInfo reset without starting.
     */
    private fun fetchGameInfo(callback: SudGameManager.ISudGameInfoCallback?) {
        HttpTaskManager.getInstance().submit(GetSudRoomGameInfo(context, roomId) { httpTask ->
            var gameRoomInfo: SudRoomGameInfo? = null
            if (httpTask.isSuccess && httpTask.value != null) {
                gameRoomInfo = (httpTask.value as CommonBean?)?.data
                callback?.onGameInfo(gameRoomInfo)
            }
        })
    }

    /**
     * Always releases and resets first, so a refresh that finds the game still open restarts it
     * from a clean layout. Null info or a closed status leaves the room in the reset state.
     */
    private fun applyGameInfo(gameInfo: SudRoomGameInfo?) {
        gameManager?.releaseGame()
        resetLayout()
        gameInfo?.takeIf { it.openStatus == 1 }?.let {
            gameManager?.requestStartGame(it.gameRoomId, it.gameId, it.gameType)
            onGameStarted(it.gameId)
        }
    }

    /**
     * Each time the room becomes active, the layout goes back to the no-game state.
     */
    override fun onRoomActive() {
        super.onRoomActive()
        resetLayout()
    }

    /**
     * Visibility is set for every mode: the card depends on isAudioPushType and the game layout on
     * !isMultiMicEnabled. Modes other than 0 and 1 change only visibility and the disco; they do
     * not resize anything.
     */
    private fun updateLayoutMode(viewMode: Int) {
        cardContainer?.let { setViewGone(it, isAudioPushType()) }
        gameManager?.updateDiscoVisibility(viewMode)
        gameLayout?.let { setViewGone(it, !isMultiMicEnabled()) }
        when (viewMode) {
            0 -> {   // 正常模式
                gameLayout?.run {
                    interceptTouch = true

                    getChildAt(0)?.let { contentView ->
                        contentView.layoutParams?.let {
                            it.width = ViewUtil.getDisplayWidth(context)
                            it.height = ViewUtil.getRealHeight(context)
                        }
                        contentView.pivotX = 0f
                        // The content keeps full-screen size and is scaled to the thumbnail width.
                        // For example, with sideGap 270, width 1080, real height 2340 and
                        // bottomGap 480: the scale is 0.25 and pivotY is -(585 - 480) = -105.
                        val pivotY: Float = -(ViewUtil.getRealHeight(context) * (sideGap.toFloat() / ViewUtil.getDisplayWidth(context)) - bottomGap)
                        contentView.pivotY = pivotY
                        val pivotS = sideGap.toFloat() / ViewUtil.getDisplayWidth(context)
                        contentView.scaleX = pivotS
                        contentView.scaleY = pivotS
                    }

                    // The container shrinks to sideGap by bottomGap and clips the scaled content,
                    // which was still laid out at screen size.
                    layoutParams?.let {
                        it.width = sideGap
                        it.height = bottomGap
                    }

                    // Uses 8dp corners, the saved thumbnail position, and bringToFront so that the
                    // thumbnail sits above the full-screen card; a tap switches to mode 1.
                    setRadius(ViewUtil.dpToPx(context, 8f).toFloat())
                    restorePosition()
                    bringToFront()
                    requestLayout()
                    setOnClickListener {
                        switchGameView(1)
                    }
                }

                // Returns the card to full screen at the origin with unscaled content and no click
                // handler.
                cardContainer?.run {
                    interceptTouch = false

                    getChildAt(0)?.let { contentView ->
                        contentView.layoutParams?.let {
                            it.width = ViewUtil.getDisplayWidth(context)
                            it.height = ViewUtil.getRealHeight(context)
                        }
                        contentView.pivotX = 0f
                        contentView.pivotY = 0f
                        contentView.scaleX = 1f
                        contentView.scaleY = 1f
                    }

                    layoutParams?.let {
                        it.width = ViewUtil.getDisplayWidth(context)
                        it.height = ViewUtil.getRealHeight(context)
                    }

                    setRadius(0f)
                    x = 0f
                    y = 0f
                    requestLayout()
                    setOnClickListener(null)
                }
            }
            // The mirror of mode 0: the game fills the screen without intercepting touches, and
            // the card becomes the thumbnail.
            1 -> {   // 全屏模式
                gameLayout?.run {
                    interceptTouch = false

                    getChildAt(0)?.let { contentView ->
                        contentView.layoutParams?.let {
                            it.width = ViewUtil.getDisplayWidth(context)
                            it.height = ViewUtil.getRealHeight(context)
                        }

                        contentView.pivotX = 0f
                        contentView.pivotY = 0f
                        contentView.scaleX = 1f
                        contentView.scaleY = 1f
                    }

                    layoutParams?.let {
                        it.width = ViewUtil.getDisplayWidth(context)
                        it.height = ViewUtil.getRealHeight(context)
                    }
                    x = 0f
                    y = 0f
                    setRadius(0f)
                    requestLayout()
                    setOnClickListener(null)
                }

                cardContainer?.run {
                    interceptTouch = true

                    getChildAt(0)?.let { contentView ->
                        contentView.layoutParams?.let {
                            it.width = ViewUtil.getDisplayWidth(context)
                            it.height = ViewUtil.getRealHeight(context)
                        }
                        contentView.pivotX = 0f
                        // For example, with smallViewWidth 360, width 1080, real height 2340 and
                        // smallViewHeight 640: the scale is about 0.333 and pivotY is -(780 - 640)
                        // = -140.
                        val pivotS = smallViewWidth.toFloat() / ViewUtil.getDisplayWidth(context)
                        val pivotY: Float = -(ViewUtil.getRealHeight(context) * pivotS - smallViewHeight)
                        contentView.pivotY = pivotY
                        contentView.scaleX = pivotS
                        contentView.scaleY = pivotS
                    }

                    layoutParams?.let {
                        it.width = smallViewWidth
                        it.height = smallViewHeight
                    }

                    setRadius(ViewUtil.dpToPx(context, 8f).toFloat())

                    restorePosition()
                    bringToFront()
                    requestLayout()
                    // A tap on the card thumbnail swaps back to mode 0.
                    setOnClickListener {
                        switchGameView(0)
                    }
                }
            }
        }
    }

    /**
     * Back is consumed, and the canAutoReconnect toast shown, while the game is both running and
     * started.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !canAutoReconnect()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The game is closed only if it is still running; recalculate is then called in both cases.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (isMultiMicEnabled()) {
            gameManager?.closeGame()
        }
        recalculate()
    }

    /**
     * In this class, multi-mic means the game is running. That drives canAutoReconnect,
     * onDestroyView and the visibility of the game layout.
     */
    override fun isMultiMicEnabled(): Boolean {
        return gameManager?.isGameRunning() ?: false
    }

    open fun createManagerCallback(): SudGameManager.ISudGameManagerCallback? {
        return object : SudGameManager.ISudGameManagerCallback {
            /**
             * The single seat is filled from the room owner's roomInfo with status 2. The user id
             * and sex fall back to 0 when roomInfo is null.
             */
            override fun onDiscoAttached(control: DiscoGameControl?) {
                val seat = DateSeat().apply {
                    status = 2
                    userId = roomInfo?.userId ?: 0L
                    nickName = roomInfo?.nickName
                    portraitUrl = roomInfo?.portraitUrl
                    sex = roomInfo?.sex ?: 0
                }
                control?.setSingleSeat(seat)
            }

            override fun onDiscoDetached(control: DiscoGameControl?) {
            }

            /**
             * Each keyword change is posted as a manager message in chat; it is skipped when there
             * is no chatViewManager.
             */
            override fun onKeywordChanged(keyword: String?) {
                chatViewManager?.let {
                    it.addManagerMessage(keyword)
                }
            }
        }
    }

    /**
     * A tap on a game item goes to tryStartGame; its Boolean result is ignored.
     */
    open fun createTrickItemListener(): DateSongTrickPop.TrickItemClickListener? {
        return object : DateSongTrickPop.TrickItemClickListener() {
            override fun onGameItemClick(gameItem: RoomTrickData) {
                this@CustomSudGamePushFragment.tryStartGame(gameItem)
            }
        }
    }

    /**
     * Returns false only when a game is already started. An open item asks for confirmation before
     * closing the game; a closed item first requests StartSudGameReq, then starts locally on
     * success or shows the server message on failure. Both of those paths return true before the
     * dialog is answered or the request finishes.
     */
    fun tryStartGame(gameItem: RoomTrickData): Boolean {
        if (isGameBusy()) {
            Util.showToastById(R.string.sud_game_in_progress_tip)
            return false
        }

        if (gameItem.isOpen()) {
            KKDialog.Builder(context).setTitle(
                ResourceUtil.getStringFormatted(
                    R.string.sud_game_close_confirm,
                    gameItem.name
                )
            )
                .setPositiveButton(R.string.sud_game_close) { dialog ->
                    gameManager?.closeGame()
                }
                .setNeutralButton(R.string.sud_game_cancel)
                .create2().show()
        } else {
            HttpTaskManager.getInstance()
                .submit(StartSudGameReq(context, roomId, gameItem.gameType) { task ->
                    if (task.isSuccess) {
                        gameManager?.startGameIfValid(
                            roomId.toString(),
                            gameItem.gameId,
                            gameItem.gameType
                        )
                    } else {
                        Util.showToastOnUiThread(task.message)
                    }
                })
        }

        return true

    }

    /**
     * A user counts as blocked only while seated in the game and the game is started.
     */
    override fun isUserBlocked(userId: Long): Boolean {
        return isUserInGame(userId) && isGameBusy()
    }

    /**
     * The pop is created once with the trick listener, then shown from the bottom on every stop,
     * reloaded with the current roomId and lock state.
     */
    override fun onPushStopped() {
        if (songTrickPop == null) {
            songTrickPop = DateSongTrickPop(context, mPopStack, createTrickItemListener())
        }
        mPopStack?.setStackOptions(true, false)?.show(songTrickPop!!)
        songTrickPop?.load(roomId, isRoomLocked)
        mPopStack?.showAtGravityOnly(Gravity.BOTTOM)
    }
}
