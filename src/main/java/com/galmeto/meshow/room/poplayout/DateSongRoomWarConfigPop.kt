/*
 * Shows a full-screen popup for setting up a room war: the user types a duration in minutes, picks
 * an opponent room from a server-fetched list, then starts or stops the war with one request. The
 * integer warState drives the UI. States 1 to 3 count as active, which locks the duration field
 * and room picker and turns the button into a stop action. getView must run first because it
 * inflates the layout and binds every lateinit view; setWarState and resetWarState touch those
 * views. The host learns through Listener when a war is opened, or when the popup is closed by
 * tapping outside while warState is 1.
 */
package com.galmeto.meshow.room.poplayout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.recycler.BaseRecyclerAdapter
import com.android.recycler.BaseRecyclerViewHolder
import com.lxj.xpopup.util.KeyboardUtils
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.DateSongIsOpenHappyLiveReq
import com.galmeto.kkcommon.struct.IsHappyLiveData
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.KeyboardLayout
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.sns.req.GetRoomWarListReq
import com.galmeto.meshow.room.sns.req.OpenOrCloseRoomWarReq
import com.galmeto.meshow.room.struct.ConfigRoomWarData
import com.galmeto.meshow.room.struct.ConfigRoomWarInfo
import com.galmeto.meshow.room.struct.PKRoomConfig

class DateSongRoomWarConfigPop(
    private var context: Context?,
    private var roomId: Long,
    private var popStack: RoomPopStack?,
    private var listener: Listener?
) : RoomPopableWithWindow() {
    /**
     * Stays null until the first getView call; afterwards the same inflated tree is reused.
     */
    private var rootView: View? = null
    private lateinit var configContainer: View
    private lateinit var titleDesc: TextView
    private lateinit var roomAvatar: ImageView
    private lateinit var roomName: TextView
    private lateinit var timeInput: EditText
    private lateinit var configRoom: View
    private lateinit var inviteButton: TextView
    private var roomListAdapter: ConfigRoomListAdapter? = null
    private lateinit var roomListContainer: View
    private lateinit var roomRecycler: RecyclerView
    private lateinit var roomListClose: View
    private lateinit var keyboardLayout: KeyboardLayout
    private lateinit var listRefresh: View
    private lateinit var loadingProgress: ProgressBar

    // data
    private var configMinutes: Int = 0
    /**
     * Set only by tapping a list row, or externally through setSelectedRoom; resetWarState clears
     * it when the war is inactive.
     */
    private var selectedRoom: ConfigRoomWarInfo? = null
    /**
     * Mirrors the soft keyboard, as reported by the KeyboardLayout size listener.
     */
    private var keyboardVisible = false
    /**
     * States 1, 2 and 3 count as active; 4 is set after a successful close, and 0 is the initial
     * value.
     */
    private var warState = 0
    /**
     * Cached result of the last isRoomWarActive call.
     */
    private var roomWarActive = false

    /**
     * Called once, from getView. timeWatcher is a property initialized at construction, so it
     * already exists when it is registered here.
     */
    private fun bindViews(view: View) {
        configContainer = view.findViewById(R.id.config_container)
        titleDesc = view.findViewById(R.id.title_desc)
        roomAvatar = view.findViewById(R.id.room_avatar)
        roomName = view.findViewById(R.id.room_name)
        timeInput = view.findViewById(R.id.config_time)
        timeInput.addTextChangedListener(timeWatcher)

        configRoom = view.findViewById(R.id.config_room)
        inviteButton = view.findViewById(R.id.config_room_invite)
        inviteButton.setOnClickListener { sendInvite() }

        roomListContainer = view.findViewById(R.id.config_room_list_container)
        roomListClose = view.findViewById(R.id.config_room_list_close)
        configContainer.setOnClickListener { KeyboardUtils.hideSoftInput(timeInput) }

        roomRecycler = view.findViewById(R.id.config_room_list)
        roomRecycler.layoutManager = LinearLayoutManager(context)
        roomListAdapter = ConfigRoomListAdapter(context)
        roomRecycler.adapter = roomListAdapter
        // Adds 10 dp above the first row and below the last. Because of the else-if, a one-item
        // list only gets the top gap: itemCount 1 makes position 0 match the first branch.
        roomRecycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildLayoutPosition(view)
                val itemCount = roomListAdapter?.itemCount ?: 0
                if (itemPosition == 0) {
                    // 第一个 item 设置上间距
                    outRect.top = Util.dpToPx2(10f)
                } else if (itemPosition == itemCount - 1) {
                    // 最后一个 item 设置下间距
                    outRect.bottom = Util.dpToPx2(10f)
                }
            }
        })
        // Hides the keyboard, shows the list after a delay, and fetches the rooms in parallel.
        configRoom.setOnClickListener {
            hideKeyboardAndShowList()
            requestRoomList()
        }
        // The header is refreshed here, and also on row tap, because setSelectedRoom itself does
        // not touch the views.
        roomListClose.setOnClickListener {
            hideRoomList()
            updateRoomHeader()
        }

        keyboardLayout = view.findViewById(R.id.keyboard_layout)
        // Taps on the background first just dismiss the keyboard. With the keyboard already down,
        // the tap closes the popup and notifies the listener when warState is 1.
        keyboardLayout.setOnClickListener {
            if (keyboardVisible) {
                KeyboardUtils.hideSoftInput(timeInput)
            } else {
                if (warState == 1) listener?.onRoomWarStateChanged()
                popStack?.dismissCurrent()
            }
        }
        // While editing, the field shows the bare number so the user edits only digits. For
        // example, 30 with its minute suffix becomes "30". When the keyboard closes, the value is
        // clamped and the suffix is added back.
        keyboardLayout.setOnSizeChangedListener { keyboardShowing ->
            keyboardVisible = keyboardShowing
            if (keyboardShowing) {
                if(configMinutes in 5..60) {
                    timeInput.setText("$configMinutes")
                    timeInput.setSelection(timeInput.text.toString().length)
                }
            } else {
                normalizeTime()
            }
        }
        listRefresh = view.findViewById(R.id.config_room_list_refresh)
        // Shows the spinner, waits 1 s before refetching, and posts a tracking event.
        listRefresh.setOnClickListener {
            loadingProgress.setViewGone(false)
            listRefresh.postDelayed({
                requestRoomList()
            }, 1000)
            MeshowUtilActionEvent.postParamList("300", "30102")
        }
        // Bound after the listeners that use it; this works because those lambdas only run after
        // bindViews returns.
        loadingProgress = view.findViewById(R.id.loading_progress)
    }

    /**
     * The argument is the war-active flag. When it is true, the time field and room picker are
     * disabled and the button shows the stop text; when false, they are enabled and it shows the
     * start text.
     */
    private fun setInputEnabled(enabled: Boolean) {
        timeInput.isEnabled = !enabled
        configRoom.isEnabled = !enabled
        if (enabled) {
            inviteButton.text = ResourceUtil.getStringById(R.string.room_war_stop_invite)
        } else {
            inviteButton.text = ResourceUtil.getStringById(R.string.room_war_start_invite)
        }
    }

    /**
     * On failure nothing changes, so the spinner stays visible until a later success.
     */
    private fun requestRoomList() {
        HttpTaskManager.getInstance().submit(GetRoomWarListReq(context, roomId) {
            if (it.isSuccess) {
                loadingProgress.setViewGone(true)
                val data: ConfigRoomWarData = it.value as ConfigRoomWarData
                // The selected flag is marked before the items are handed to the adapter, so the
                // check mark shows on the first bind.
                selectRoomInList(data.roomList)
                roomListAdapter?.clearItems()
                roomListAdapter?.addAll2(data.roomList)
                // Posted so the scroll happens after the new items are laid out.
                roomRecycler.post { scrollRoomListToTop() }
            }
        })
    }

    private fun showRoomList() {
        roomListContainer.animation = AnimationUtils.loadAnimation(context, R.anim.room_list_show)
        roomListContainer.visibility = View.VISIBLE
    }

    private fun hideRoomList() {
        roomListContainer.animation = AnimationUtils.loadAnimation(context, R.anim.room_list_hide)
        roomListContainer.visibility = View.GONE
    }

    /**
     * The list appears 250 ms later, which gives the keyboard time to collapse first.
     */
    private fun hideKeyboardAndShowList() {
        timeInput.clearFocus()
        KeyboardUtils.hideSoftInput(timeInput)
        loadingProgress.setViewGone(false)
        roomListContainer.postDelayed({
            showRoomList()
        }, 250)
    }

    private fun updateRoomHeader() {
        roomAvatar.setViewGone(selectedRoom == null)
        if (selectedRoom == null) {
            roomName.text = ""
        } else {
            GlideUtil.loadUrlImage(selectedRoom?.poster, roomAvatar)
            roomName.text = selectedRoom?.nickname
        }
    }

    /**
     * Clamps configMinutes into 5..60, with a toast when it is out of range. Empty input (0)
     * becomes 5 and 75 becomes 60. The suffixed text written back fires timeWatcher again;
     * parseMinutes strips the suffix, so configMinutes keeps the clamped value.
     */
    @SuppressLint("SetTextI18n")
    private fun normalizeTime() {
        configMinutes = if (configMinutes > 60) {
            Util.showToastById(R.string.room_war_time_range_tip)
            60
        } else if (configMinutes < 5) {
            Util.showToastById(R.string.room_war_time_range_tip)
            5
        } else {
            configMinutes
        }
        timeInput.setText("${configMinutes}分钟")
        timeInput.setSelection(timeInput.text.toString().length)
    }

    /**
     * A list with a selected room keeps its scroll position.
     */
    private fun scrollRoomListToTop() {
        if(selectedRoom == null) {
            roomRecycler.scrollToPosition(0)
        }
    }

    /**
     * Each edit reparses the minutes and re-evaluates whether the invite button can be pressed.
     */
    private val timeWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            configMinutes = parseMinutes(s.toString())
            refreshInviteState()
        }
    }

    /**
     * Removes the 分 and 钟 characters and trims the rest before converting. For example, "12分钟"
     * gives 12, and null or blank text gives 0.
     */
    private fun parseMinutes(text: String?): Int {
        if (text == null) {
            return 0
        }
        val digits = text.replace("分", "").replace("钟", "").trim()
        if (digits.isEmpty()) {
            return 0
        }
        return digits.toInt()
    }

    private fun isRoomWarActive(): Boolean {
        roomWarActive = warState == 1 || warState == 2 || warState == 3
        return roomWarActive
    }

    /**
     * The button is pressable only with a duration in 5..60 and a chosen room. For example, 3
     * minutes with a room stays disabled.
     */
    private fun refreshInviteState() {
        inviteButton.isEnabled = configMinutes in 5..60 && selectedRoom != null
    }

    /**
     * Requires the views to be bound, because setInputEnabled writes to them.
     */
    fun setWarState(state: Int) {
        warState = state
        setInputEnabled(isRoomWarActive())
    }

    /**
     * Setting the text to empty triggers timeWatcher, which sets configMinutes to 0 and disables
     * the button. The header is then redrawn from the possibly cleared selection, and the notice
     * is refetched.
     */
    fun resetWarState(state: Int) {
        setWarState(state)
        val active = isRoomWarActive()
        if (!active) {
            timeInput.setText("")
            configMinutes = 0
            selectedRoom = null
        }
        updateRoomHeader()
        roomListContainer.visibility = View.GONE

        requestHappyLiveStatus()
    }

    /**
     * Shows the server's room-war notice, or hides the line when the notice is empty. A failed
     * request or null data leaves the line as it was.
     */
    private fun requestHappyLiveStatus() {
        HttpTaskManager.getInstance().submit(DateSongIsOpenHappyLiveReq(context) {
            if (it.isSuccess) {
                val happyData = it.value as IsHappyLiveData?
                if (happyData != null) {
                    if (!TextUtils.isEmpty(happyData.roomWarNotice)) {
                        titleDesc.visibility = View.VISIBLE
                        titleDesc.text = happyData.roomWarNotice
                    } else {
                        titleDesc.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Does nothing without a selected room. When inactive it sends an open request with the
     * duration and opponent; when active it sends a close request with no config. The tracking
     * code differs between the two cases.
     */
    private fun sendInvite() {
        val room = selectedRoom ?: return
        try {
            val config = PKRoomConfig(configMinutes, room.roomId)
            MeshowUtilActionEvent.postParamList(
                "300",
                if(!isRoomWarActive()) "30103" else "30104",
                "$configMinutes",
                "${room.roomId}"
            )
            sendOpenOrCloseRoomWar(
                !isRoomWarActive(),
                if (isRoomWarActive()) null else config
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On success, the state becomes 1 after opening (the listener is notified) or 4 after closing
     * (a toast is shown), and the popup closes. On failure the server message is shown, and only
     * result code 1006 also closes the popup.
     */
    private fun sendOpenOrCloseRoomWar(open: Boolean, config: PKRoomConfig?) {
        HttpTaskManager.getInstance().submit(
            OpenOrCloseRoomWarReq(context, roomId, if (open) 1 else 0, config) {
                if (it.isSuccess) {
                    setWarState(if (open) 1 else 4)
                    when (warState) {
                        1 -> {
                            listener?.onRoomWarStateChanged()
                        }
                        4 -> Util.showToastById(R.string.room_war_stopped)
                    }
                    popStack?.dismissCurrent()
                } else {
                    Util.showToastOnUiThread(it.message)
                    if (it.resultCode == 1006L) {
                        popStack?.dismissCurrent()
                    }
                }
            })
    }

    /**
     * Only stores the room. Callers must call updateRoomHeader and refreshInviteState themselves
     * to update the UI.
     */
    fun setSelectedRoom(room: ConfigRoomWarInfo?) {
        selectedRoom = room
    }

    /**
     * Finds the stored room with indexOf, which relies on the equality of ConfigRoomWarInfo, and
     * flags the match so its row shows the check mark.
     */
    private fun selectRoomInList(list: List<ConfigRoomWarInfo>?) {
        if (selectedRoom == null) {
            return
        }
        val index = list?.indexOf(selectedRoom) ?: -1
        if (index != -1) {
            (list?.get(index))?.selected = true
        }
    }


    override fun getAnimStyle(): Int {
        return R.style.RoomWarConfigPopAnim
    }

    override fun getBackground(): Drawable? {
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    /**
     * Inflates lazily and binds views exactly once; later calls return the cached view.
     */
    override fun getView(): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_war_config_pop_layout, null)
            bindViews(rootView!!)
        }
        return rootView!!
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    /**
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills its parent; getWidth does
     * the same.
     */
    override fun getHeight(): Int {
        return -1
    }

    override fun getWidth(): Int {
        return -1
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }

    inner class ConfigRoomListAdapter(context: Context?) :
        BaseRecyclerAdapter<ConfigRoomWarInfo>(context) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return ConfigRoomItemViewHolder(context, parent)
        }

        /**
         * Rows whose holder is not a ConfigRoomItemViewHolder are left unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as? ConfigRoomItemViewHolder
            itemHolder?.bind(getItem(position), position)
        }
    }

    inner class ConfigRoomItemViewHolder(
        context: Context?,
        parent: ViewGroup
    ) :
        BaseRecyclerViewHolder<ConfigRoomWarInfo>(context, parent, R.layout.room_war_config_room_item) {
        private val poster: ImageView = itemView.findViewById(R.id.poster)
        private val name: TextView = itemView.findViewById(R.id.name)
        private val selected: ImageView = itemView.findViewById(R.id.selected)
        /**
         * A null item leaves the row as it was. Tapping a row makes it the selection, closes the
         * list, and refreshes both the header and the button state.
         */
        fun bind(room: ConfigRoomWarInfo?, position: Int) {
            if (room == null) {
                return
            }
            GlideUtil.loadUrlImage(room.poster, poster)
            name.text = room.nickname
            selected.setViewGone(!room.selected)
            itemView.setOnClickListener {
                setSelectedRoom(room)
                hideRoomList()
                updateRoomHeader()
                refreshInviteState()
            }
        }
    }

    /**
     * Lets the host react after a war is opened, or when the popup is closed by tapping outside
     * while warState is 1.
     */
    interface Listener {
        fun onRoomWarStateChanged()
    }
}
