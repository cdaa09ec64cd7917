/*
 * Shows a note-sending screen where the user picks a note type from bubbles drawn with OpenGL,
 * sends the note, and then watches the returned users slide into a list. onCreate loads the
 * background and two video clips, sets up the list, and asks the presenter for user info, note
 * types and supplement text, which return through showUserInfo, showNoteTypes and showContent.
 * showNoteTypes starts two bitmap loads per type, and the bubble surface is configured only after
 * every bitmap has arrived. This activity is its own renderer and advances BubbleGame in fixed
 * time steps. A send passes through trySendNote to the presenter; showSendResult then runs a Timer
 * whose ticks post indices to the main-thread handler, and switchPanel flips between the selection
 * panel and the result panel.
 */
package com.galmeto.meshow.main.makefriends.sendNotes

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.galmeto.downloader.WeakCallback
import com.galmeto.downloader.WeakDownloadManager
import com.galmeto.kkannotation.Route
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKSpUtil
import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.activity.BaseMvpActivity
import com.galmeto.kkcommon.cfg.AnimationConfigs
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.ui.Mvp
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.RouteUtils
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkActivityNotesSendNewBinding
import com.galmeto.meshow.main.makefriends.bean.CommonPopData
import com.galmeto.meshow.main.makefriends.bean.NotesSendUserInfo
import com.galmeto.meshow.main.makefriends.bean.NotesTypeLineData
import com.galmeto.meshow.main.makefriends.bean.NotesUserInfo
import com.galmeto.meshow.main.makefriends.bean.UserListBean
import com.galmeto.meshow.main.mynamecard.ChangeHeadPop
import com.galmeto.meshow.util.ZUtils
import com.galmeto.meshow.util.itemAnim.SlideInRightAnimator
import com.lanterel.bubblelibrary.BodyBitmapInfo
import com.lanterel.bubblelibrary.BubbleGLSurfaceView
import com.lanterel.bubblelibrary.BubbleGame
import me.jessyan.autosize.internal.CustomAdapt
import java.io.File
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 小纸条主页
 */
@Mvp
@Route(desc = "小纸条", path = "/SendNotesActivity")
class SendNotesNewActivity : BaseMvpActivity<ISendNotesView, SendNotesPresenter>(), ISendNotesView,
    CustomAdapt, GLSurfaceView.Renderer {

    /**
     * Keeps the most recent download callback referenced from the activity; onDestroy clears it.
     */
    private var downloadCallback: Callback1<String>? = null

    /**
     * Dialog built by showTipDialog; it is kept and reused while it is still showing.
     */
    private var dialog: Dialog? = null

    /**
     * Simulation time in seconds not yet consumed; onDrawFrame drains it in 0.01 s steps and
     * carries the remainder into the next frame.
     */
    private var elapsedSeconds: Float = 0f
    // Empty until downloadVideo runs (the animation config may name no clips): an empty path is never cached.
    private var videoPath1: String = ""
    /**
     * Cache path of the second clip, set by downloadVideo when isDownOne is false;
     * playVideoPreview needs both paths cached.
     */
    private var videoPath2: String = ""
    /**
     * Created by initBubbleView only after all bubble bitmaps are loaded; until then it is null,
     * so the GL view is not paused or resumed.
     */
    private var bubbleGame: BubbleGame? = null
    /**
     * Drives the one-by-one list insertion after a send; startNotesTimer creates it on demand and
     * switchPanel(true) cancels and nulls it.
     */
    private var timer: Timer? = null

    /**
     * Milliseconds between inserted users; it also scales the seekbar animation, e.g. 5 users give
     * 800 ms.
     */
    private val timerInterval: Long = 160L


    /**
     * Number of bitmaps expected, two per note type (unselected and selected), e.g. 3 types give
     * 6.
     */
    private var noteCount = 0

    //添加数据时间间隔
    private val addDuration: Long = 200

    //上次帧时间
    private var lastFrameTime: Long = -1L

    //单次发送获取人物
    private var userList: List<UserListBean> = emptyList()

    //用户ID
    private lateinit var userId: String

    //补充内容
    private var supplementText: String = ""
    /**
     * Inflated in onCreate before anything else reads it; getStatusBarConfig, the handler and
     * headView all depend on it.
     */
    private lateinit var binding: KkActivityNotesSendNewBinding

    /**
     * Runs on the main thread: what == -1 swaps the progress group for the done group, and any
     * other value is an index into userList whose user is inserted at position 0, so the newest
     * arrival is on top.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == -1) {
                binding.friendNotesGroupSeek.visibility = View.GONE
                binding.friendNotesOk.visibility = View.VISIBLE
                binding.friendNotesGroupOk.visibility = View.VISIBLE
            } else {
                // Indexes outside the current userList are dropped, so a message cannot read past
                // the list.
                if (msg.what in userList.indices) {
                    notesAdapter.addData(0, userList[msg.what])
                }
            }
        }

    }

    /**
     * Makes the status bar transparent and targets topBar, so binding must already be inflated.
     */
    override fun getStatusBarConfig(): StatusBarConfig {
        val statusBarConfig = StatusBarConfig()
            .setTransparent(true)
        return statusBarConfig.setTargetView(binding.topBar)
    }

    /**
     * Unselected images per note type, filled asynchronously and sorted by notesType once
     * complete; selectedIndex from bubble clicks indexes this list.
     */
    private val unselectedBubbles: MutableList<BodyBitmapInfo> = mutableListOf()
    /**
     * Selected images matching unselectedBubbles position by position after sorting; both lists go
     * to bubbleGame.init.
     */
    private val selectedBubbles: MutableList<BodyBitmapInfo> = mutableListOf()


    /**
     * Presenter callback: sets the expected bitmap count, then starts the unselected and selected
     * load for each type.
     */
    override fun showNoteTypes(noteList: MutableList<NotesTypeLineData>) {
        noteCount = noteList.size * 2
        for ((index, noteData) in noteList.withIndex()) {
            // 使用 `withIndex` 获取元素和索引
            noteData?.let {
                // Bitmaps can arrive in any order, so the index, type and explanation travel with
                // each load and are stored next to its bitmap.
                downloadBubbleBitmap(
                    index,
                    noteData.notesIconUnselected,
                    false,
                    noteData.notesType,
                    noteData.notesExplain
                )

                downloadBubbleBitmap(
                    index,
                    noteData.notesIconSelected,
                    true,
                    noteData.notesType,
                    noteData.notesExplain
                )
            }
        }
    }

    private fun downloadBubbleBitmap(
        index: Int,
        downloadUrl: String?,
        isSelected: Boolean,
        notesType: Int,
        notesExplain : String
    ) {
        // Glide delivers the bitmap to the lambda, which hands it on with the type data captured
        // here.
        GlideUtil.loadBitmap(this, downloadUrl) { bitmap ->
            onBubbleBitmapLoaded(isSelected, index, notesType, notesExplain, bitmap)
        }
    }

    private fun onBubbleBitmapLoaded(
        isSelected: Boolean,
        index: Int,
        notesType: Int,
        notesExplain: String,
        bitmap: Bitmap?
    ) {
        // A null bitmap is dropped, so the total never reaches noteCount and the bubbles stay
        // hidden.
        bitmap?.let {
            if (isSelected) {
                selectedBubbles.add(BodyBitmapInfo(index, notesType, notesExplain, it))
            } else {
                unselectedBubbles.add(BodyBitmapInfo(index, notesType, notesExplain, it))
            }

            // Runs once, when the last expected bitmap arrives; sorting both lists by notesType
            // pairs the i-th unselected and selected image whatever the arrival order, e.g.
            // arrivals of types 3, 1, 2 end as 1, 2, 3.
            if (unselectedBubbles.size + selectedBubbles.size == noteCount) {
                if (unselectedBubbles.size > 1){
                    unselectedBubbles.sortBy { it.notesType }
                }
                if (selectedBubbles.size > 1){
                    selectedBubbles.sortBy { it.notesType }
                }

                // The surface is set up only now, so onSurfaceCreated finds both lists filled.
                initBubbleView()
                binding.friendNotesBubble.visibility = View.VISIBLE
                binding.friendNotesBubbleContent.visibility = View.VISIBLE
                // The default explanation is the first sorted type, which matches the initial
                // selectedIndex of 0.
                binding.friendNotesTvDef.text = unselectedBubbles[0].notesExplain
                bubbleGame?.let {
                    // Resumes the GL view so rendering starts with the renderer set just above.
                    binding.friendNotesBubble.onResume()
                }
            }
        }
    }

    private fun downloadFile(path: String, downloadPath: String, callback: Callback1<String>) {
        // Holds the callback on the activity while the download manager gets it wrapped in
        // WeakCallback.
        downloadCallback = callback
        WeakDownloadManager.getInstance().download(path, downloadPath, WeakCallback(callback))
    }


    /**
     * 下载视频
     */
    private fun downloadVideo(path: String, isDownOne: Boolean) {
        // The cache name comes from the URL's hash code, so the same URL always maps to the same
        // file, e.g. a hash of -123 gives "-123.mp4" inside VIDEO_CACHE_DIR.
        val cachePath: String = Global.VIDEO_CACHE_DIR + path.hashCode() + ".mp4"
        // The path is recorded before any download, so isVideoCached can check it later even while
        // the download runs.
        if (isDownOne) {
            videoPath1 = cachePath
        } else {
            videoPath2 = cachePath
        }
        val cacheFile = File(cachePath)

        // Downloads again when either the preference flag keyed by the cache path is missing or
        // the file is gone.
        if (!KKSpUtil.getSp().getBoolean(cachePath, false) || !cacheFile.exists()) {
            downloadFile(path, cachePath) { files ->
                markVideoDownloaded(cachePath, files)
            }
        }
    }

    private fun markVideoDownloaded(cachePath: String, files: String) {
        // Sets the flag that, together with the file existing, makes isVideoCached report true.
        KKSpUtil.getSp().putBoolean(cachePath, true)
    }


    /**
     * auto size
     */
    override fun getSizeInDp(): Float {
        // AutoSize design size of 800 dp, measured on height because isBaseOnWidth returns false.
        return 800f
    }

    override fun isBaseOnWidth(): Boolean {
         return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation comes first because every later step writes into binding views.
        binding = KkActivityNotesSendNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadAnimationConfigs()
        // The adapter and userId are set up before the presenter requests, whose callbacks fill
        // these views.
        initViews()
        loadNotesData()
    }

    /**
     * 加载动画配置（背景、视频）
     */
    private fun loadAnimationConfigs() {
        // The background is loaded only when toAbsoluteUrl yields a non-null URL.
        AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().social_small_note_bg)
            ?.let { GlideUtil.loadUrlImage(it, binding.friendNotesBg) }

        // The car-move clip becomes videoPath1 and the circulation clip videoPath2.
        AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().social_small_note_car_move)
            ?.let { downloadVideo(it, true) }

        AnimationConfigs.toAbsoluteUrl(AnimationConfigs.getAniUrl().social_small_note_car_circulation)
            ?.let { downloadVideo(it, false) }
    }

    /**
     * 初始化 RecyclerView 和 adapter
     */
    private fun initViews() {
        // userId keys the per-user "don't remind today" timestamp that trySendNote reads.
        userId = CommonSetting.getInstance().userId.toString()

        binding.friendNotesRv.layoutManager = LinearLayoutManager(this@SendNotesNewActivity)
        binding.friendNotesRv.adapter = notesAdapter
        // Each insertion slides in from the right over addDuration (200 ms).
        binding.friendNotesRv.itemAnimator =
            SlideInRightAnimator().apply { addDuration = this@SendNotesNewActivity.addDuration }
        notesAdapter.addHeaderView(headView)
        // The user cannot drag the seekbar; only ZUtils.animateSeekBar moves it.
        binding.friendNotesSeekbar.isEnabled = false
    }


    /**
     * 请求用户信息、纸条类型和补充内容
     */
    private fun loadNotesData() {
        // Three separate requests whose results come back through showUserInfo, showNoteTypes and
        // showContent; supplementText is still empty here.
        presenter.loadUserInfo()
        presenter.loadNoteTypes()
        presenter.requestRandomTag(supplementText)
    }

    override fun showContent(content: String?) {
        // Null content leaves both the label and supplementText unchanged; supplementText is what
        // sendNotes and the next random request send.
        content?.let {
            binding.friendNotesContent.text =
                getString(R.string.kk_friends_notes_supplement_str1, it)
            supplementText = it
        }
    }

    override fun showUserInfo(upInfoBean: NotesUserInfo?) {
        //初始化页面
        upInfoBean?.let {
            // Caches the free count for trySendNote; the label shows the remaining free sends when
            // positive, otherwise the pay amount.
            freeNum = it.freeNum
            binding.friendNotesTvNum.text = if (it.freeNum > 0) {
                getString(R.string.kk_friends_notes_supplement_str2, it.freeNum)
            } else {
                getString(R.string.kk_friends_notes_supplement_str3, it.payAmount)
            }
        }
    }

    /**
     * Refreshed on every showUserInfo, including the reload that showSendResult triggers after
     * each send.
     */
    private var freeNum = 0
    /**
     * Dispatches by view id; a null view or an unlisted id does nothing.
     */
    fun click(view: View?) {
        val id = view?.id
        if (id != null) {
            when (id) {
                R.id.left_bt -> handleBack()
                R.id.kk_friend_notes_blt_ok -> {
                    // Returns to the selection panel from the finished result view.
                    switchPanel(true)
                }

                R.id.kk_friend_notes_blt_send -> {
                    //QuickClickHelper 防重复点击
                    if (!QuickClickHelper.isQuickClick("goSendNotes")) {
                        return
                    }
                    trySendNote()
                }

                // Asks for new supplement text, passing the current text along.
                R.id.kk_friend_notes_blt_random -> presenter.requestRandomTag(supplementText)
                R.id.kk_friend_notes_tv_setting -> {
                    RouteUtils.openRoute(this, "/NoteSettingActivity")
                    MeshowUtilActionEvent.postParams("819", "81905")
                }

                R.id.top_bar_right -> {
                    RouteUtils.openRoute(this, "/NoteReplayActivity")
                    MeshowUtilActionEvent.postParams("819", "81901")
                }

                R.id.kk_friend_notes_tv_instructions -> {
                    WebViewBuilder()
                        .setContext(this)
                        .setUrl(MeshowServerConfig.KK_MAKE_FRIEND_NOTES_URL.url)
                        .setTitle(getString(R.string.kk_notes_play))
                        .open()
                    MeshowUtilActionEvent.postParams("819", "81904")
                }
            }
        }
    }

    /**
     * 初始化视频播放器并加载预览资源
     */
    private fun playVideoPreview() {
        // The preview starts only when both clips are cached; otherwise the video view is left as
        // it is.
        if (isVideoCached(true) && isVideoCached(false)) {
            binding.friendNotesTopVideo.setVideoUrls(videoPath1, videoPath2)
        }
    }

    /**
     * 判断本地视频缓存是否有效
     */
    private fun isVideoCached(isCar: Boolean): Boolean {
        // true selects the car-move clip in videoPath1, false the circulation clip.
        val path = if (isCar) videoPath1 else videoPath2
        val file = File(path)
        // A clip counts as cached only when its preference flag is set and its file exists.
        return KKSpUtil.getSp().getBoolean(path, false) && file.exists()
    }

    /**
     *    控制面板显示还是隐藏
     */

    private fun switchPanel(ifSend: Boolean = true) {
        // true shows the selection panel (tags, bottom group, bubbles) and hides the progress,
        // content and video; false does the reverse.
        binding.friendNotesSelectorTag.visibility = if (ifSend) View.VISIBLE else View.GONE
        binding.friendNotesGroupBottom.visibility = if (ifSend) View.VISIBLE else View.GONE
        binding.friendNotesBubble.visibility = if (ifSend) View.VISIBLE else View.GONE

        // The done group is always hidden here; only the handler's -1 message shows it.
        binding.friendNotesOk.visibility = View.GONE
        binding.friendNotesGroupSeek.visibility = if (ifSend) View.GONE else View.VISIBLE
        binding.friendNotesGroupContent.visibility = if (ifSend) View.GONE else View.VISIBLE
        binding.friendNotesTopVideo.visibility = if (ifSend) View.GONE else View.VISIBLE
        if (ifSend) {
            // Returning to selection: rendering resumes, the timer stops, pending messages are
            // dropped and the list is cleared, so the next send starts empty.
            bubbleGame?.let { binding.friendNotesBubble.onResume() }
            binding.friendNotesTopVideo.resumePlayback()

            // The timer is nulled because a cancelled java.util.Timer cannot schedule again;
            // startNotesTimer then builds a new one.
            timer?.cancel()
            timer = null
            // Drops pending inserts and the -1 message so they cannot refill the cleared list.
            handler.removeCallbacksAndMessages(null)
            notesAdapter.setList(null)

            MeshowUtilActionEvent.postParams("820", "82001")
        } else {

            // Stops bubble rendering while the result panel is shown.
            bubbleGame?.let { binding.friendNotesBubble.onPause() }
            binding.friendNotesTopVideo.resumePlayback()
        }
    }

    /**
     * 处理返回按钮
     */
    private fun handleBack() {
        // Back from the selection panel closes the screen; from the result panel it returns to
        // selection.
        if (binding.friendNotesSelectorTag.visibility == View.VISIBLE) {
            finish()
        } else {
            switchPanel()
        }
    }


    /**
     * Created on first access in initViews.
     */
    private val notesAdapter by lazy { SendNotesAdapter() }
    private val headView by lazy {
        // Inflated against the RecyclerView's parent for layout params without attaching it there,
        // then added as the adapter header.
        layoutInflater.inflate(
            R.layout.kk_item_friend_notes_head_empty,
            (binding.friendNotesRv.parent as ViewGroup),
            false
        )
    }


    /**
     * Configures the bubble surface as RGBA8888 with a 16-bit depth buffer, GLES 2, translucent
     * and on top so bubbles draw over the layout, with this activity as renderer and continuous
     * redraw; it also creates BubbleGame and wires touches and bubble clicks into it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initBubbleView() {
        try {
            binding.friendNotesBubble.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            binding.friendNotesBubble.setEGLContextClientVersion(2)
            binding.friendNotesBubble.holder.setFormat(PixelFormat.TRANSLUCENT)
            binding.friendNotesBubble.setZOrderOnTop(true)
            binding.friendNotesBubble.setRenderer(this@SendNotesNewActivity)
            binding.friendNotesBubble.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

            binding.friendNotesBubble.setOnTouch(object : BubbleGLSurfaceView.OnTouch {
                override fun onTouch(event: MotionEvent) {
                    try {
                        // Touches go to the game through a safe call, so none are handled while
                        // bubbleGame is null.
                        bubbleGame?.handleTouch(event)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            bubbleGame = BubbleGame(this@SendNotesNewActivity)
            bubbleGame?.setSpeedStep(0.1f)

            bubbleGame?.setOnChildClick(object : BubbleGame.OnChildClick {
                override fun onChildClick(index: Int) {
                    // The clicked index selects the note type that sendCurrentNote sends and the
                    // explanation shown below the bubbles.
                    selectedIndex = index
                    if (unselectedBubbles.isNotEmpty()) {
                        binding.friendNotesTvDef.text = unselectedBubbles[index].notesExplain
                        MeshowUtilActionEvent.postParamList("819", "81902", unselectedBubbles[index].notesExplain)
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Index into the sorted unselectedBubbles; it stays 0 until a bubble is clicked.
     */
    private var selectedIndex = 0

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        try {
            // Runs on the GL thread; the game is initialised only when both image lists are
            // filled, and the clear color is fully transparent so the layout shows through.
            if (unselectedBubbles.isNotEmpty() && selectedBubbles.isNotEmpty()) {
                bubbleGame?.init(unselectedBubbles, selectedBubbles)
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        try {
            // The viewport follows the surface size on every change.
            gl?.glViewport(0, 0, width, height)
            //尚未设置尺寸时才设置屏幕尺寸
            if (bubbleGame?.getVirtualHeight() == 0f) {
                bubbleGame?.setScreenSize(width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fixed-step update: a 35 ms frame plus 0.004 s carried gives 0.039 s, which runs 3 updates of
     * 0.01 and carries 0.009 into the next frame before drawing.
     */
    override fun onDrawFrame(gl: GL10?) {
        // Render frame
        try {
            // The first frame starts the clock, so its delta is zero.
            if (lastFrameTime == -1L) {
                lastFrameTime = Calendar.getInstance().time.time
            }

            val currentTime = Calendar.getInstance().time.time
            elapsedSeconds += ((currentTime - lastFrameTime).toFloat()) / 1000.0f
            lastFrameTime = currentTime

            while (elapsedSeconds > 0.01f) {
                bubbleGame?.update(0.01f)
                elapsedSeconds -= 0.01f
            }
            bubbleGame?.draw()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onPause() {
        super.onPause()
        // The GL view pauses and resumes with the activity only once the game exists.
        bubbleGame?.let {
            binding.friendNotesBubble.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        bubbleGame?.let {
            binding.friendNotesBubble.onResume()
        }
    }


    override fun onDestroy() {
        // Teardown stops the timer, releases the game, detaches the GL view, frees the video
        // players, drops queued messages and clears the held callback.
        super.onDestroy()
        timer?.cancel()
        bubbleGame?.release()
        // Gl view release
        binding.friendNotesBubble.detachFromWindow()

        binding.friendNotesTopVideo.releasePlayers()
        handler.removeCallbacksAndMessages(null)

        downloadCallback = null

    }


    override fun showSendResult(result: NotesSendUserInfo?) {
        // A non-empty result hides the done group, tries the preview, starts the insert timer,
        // animates the seekbar and switches to the result panel; user info is reloaded and
        // HttpMessageDump is sent either way.
        if (result != null){
            if (!result.userList.isNullOrEmpty()) {
                binding.friendNotesGroupOk.visibility = View.GONE
                playVideoPreview()
                // toList hands the timer its own list to index.
                startNotesTimer(result.userList.toList())
                // The seekbar duration matches the timer's span, e.g. 5 users give 5 × 160 = 800
                // ms.
                ZUtils.animateSeekBar(timerInterval * result.userList.size, binding.friendNotesSeekbar)
                switchPanel(false)
                MeshowUtilActionEvent.postParamList(
                    "819",
                    "81903",
                    unselectedBubbles[selectedIndex].notesExplain
                )
            }
        }

        presenter.loadUserInfo()
        HttpMessageDump.getInstance().sendNow(-228, null)
    }


    /**
     * Read and incremented on the Timer thread; startNotesTimer resets it before scheduling.
     */
    private var currentIndex = 0

    /**
     * * 启动计时器，按时间间隔更新当前信息
     * * 此方法通过创建一个定时任务来定期更新当前显示的进度和信息
     * */
    private fun startNotesTimer(userList: List<UserListBean>) {
        currentIndex = 0
        // userList is replaced before scheduling, so the handler resolves indices against this
        // result.
        this.userList = userList

        if (timer == null) {
            timer = Timer()
        }
        // Fires at once and then every 160 ms, posting the current index; after posting the last
        // index it cancels itself and posts -1 500 ms later, e.g. 3 users post 0, 1, 2 at 0, 160,
        // 320 ms and -1 at about 820 ms.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                handler.sendMessage(Message().apply {
                    what = currentIndex
                })
                if (currentIndex >= userList.size - 1) {
                    // Cancels only this task; the Timer object itself stays set.
                    cancel()
                    handler.sendMessageDelayed(Message().apply { what = -1 }, 500)
                }
                currentIndex++
            }
        }, 0, timerInterval)
    }

    override fun showSendError(it: Long?) {
        // Maps the listed server error codes to tip dialogs; null and other codes show nothing,
        // and only the "cannot use" case passes noRemove for a single-button dialog.
        it?.let {
            when (it) {
                //余额不足
                40020010L -> {
                    val tip = getString(R.string.kk_friends_notes_money_low)
                    val btn = getString(R.string.kk_friends_notes_money_go)
                    showTipDialog(tip, btn)
                }
                //资料未完善
                40020011L -> {
                    val tip = getString(R.string.kk_friends_notes_info_low)
                    val btn = getString(R.string.kk_friends_notes_info_go)
                    showTipDialog(tip, btn)
                }
                //无法使用
                40020012L -> {
                    val tip = getString(R.string.kk_friends_notes_no_use)
                    val btn = getString(R.string.kk_friends_notes_no_use_know)
                    showTipDialog(tip, btn, true)
                }

            }
        }
    }

    /**
     * Checks in order: free sends left, then a "don't remind today" timestamp from the same day,
     * otherwise the pay confirmation.
     */
    private fun trySendNote() {
        // 有免费次数，直接发送
        if (freeNum > 0) {
            sendCurrentNote()
            return
        }

        // 已提示过不再提示，直接发送
        if (ZUtils.isSameDay(
                KKSpUtil.getSp().getLong("isNotesSameTimeLong$userId", 0L)
            )
        ) {
            sendCurrentNote()
            return
        }

        showPayDialog()
    }

    private fun showPayDialog() {
        // Pay confirmation: onButton1 saves the current time so later sends that day skip this
        // dialog, onButton2 sends just this once, and cancel only logs an event.
        XPopup.Builder(this)
            .hasShadowBg(false)
            .asCustom(
                ChangeHeadPop(
                    this, CommonPopData(
                        getString(R.string.kk_friends_notes_money_use),
                        "",
                        getString(R.string.kk_friends_notes_today_no),
                        getString(R.string.kk_friends_notes_button_next),
                        getString(R.string.kk_friends_notes_today_need),
                        "",
                        ""
                    ),
                    object : ChangeHeadPop.OnclickButton {
                        override fun onCancel() {
                            MeshowUtilActionEvent.postParams("823", "82303")
                        }

                        override fun onButton1() {
                            KKSpUtil.getSp().putLong(
                                "isNotesSameTimeLong$userId", System.currentTimeMillis()
                            )
                            sendCurrentNote()
                            MeshowUtilActionEvent.postParams("823", "82301")
                        }

                        override fun onButton2() {
                            sendCurrentNote()
                            MeshowUtilActionEvent.postParams("823", "82302")
                        }
                    }
                )
            ).show()
    }


    private fun sendCurrentNote() {
        // Sends nothing until the bubbles are loaded and the game exists; otherwise it sends the
        // type id at selectedIndex with the supplement text.
        if (unselectedBubbles.isEmpty()) return

        bubbleGame?.let {
            presenter.sendNotes(
                unselectedBubbles[selectedIndex].id,
                supplementText
            )
        }
    }

    /**
     * noRemove false builds a two-button dialog; true builds a message-only dialog with one
     * button.
     */
    private fun showTipDialog(tip: String, btn: String, noRemove: Boolean = false) {
        // The dialog is rebuilt with the given tip and btn unless one is already showing.
        if (dialog?.isShowing != true) {
            dialog = if (!noRemove) {
                KKDialog.Builder(this)
                    .setTitle(tip)
                    .setPositiveButton("")
                    .setPositiveButton(getString(R.string.kk_friends_notes_button_next)) { dialog ->
                        onInfoDialogNext(btn, this, dialog)
                    }

                    // 去打开需要回调处理。
                    .setNegativeButton(btn) { dialog ->
                        onInfoDialogButton(btn,this, dialog)
                    }
                    .create2()
            } else {
                KKDialog.Builder(this)
                    .setTitle(tip)
                    .setPositiveButton("")
                    .setMessageOnly()
                    .setNegativeButton(btn) { dialog ->
                        onInfoDialogCancel(dialog)
                    }
                    .create2()
            }
        }
        // dialog is non-null here because it was either just built or is already showing, and a
        // showing dialog is left alone.
        if (dialog!!.isShowing) return
        dialog?.show()
    }

    /**
     * Only logs; the event pair depends on whether btn is the complete-profile label.
     */
    private fun onInfoDialogNext(
        btn: String,
        sendNotesNewActivity: SendNotesNewActivity,
        dialog: KKDialog
    ) {
        if (btn == sendNotesNewActivity.getString(R.string.kk_friends_notes_info_go)) {
            MeshowUtilActionEvent.postParams("822", "82202")
        } else {
            MeshowUtilActionEvent.postParams("824", "82402")
        }
    }

    /**
     * The complete-profile label opens the name card route; any other label calls Util.clearCache;
     * both log an event.
     */
    private fun onInfoDialogButton(
        btn: String,
        sendNotesNewActivity: SendNotesNewActivity,
        dialog: KKDialog
    ) {
        if (btn == sendNotesNewActivity.getString(R.string.kk_friends_notes_info_go)) {
            RouteUtils.openRoute(sendNotesNewActivity, "/myNameCard")
            MeshowUtilActionEvent.postParams("822", "82201")
        } else {
            Util.clearCache(sendNotesNewActivity)
            MeshowUtilActionEvent.postParams("824", "82401")
        }
    }

    // 仅提示弹窗的按钮点击
    private fun onInfoDialogCancel(dialog: KKDialog) {
        MeshowUtilActionEvent.postParams("821", "82101")
    }

}
