/*
 * Shows a popup listing the room's tricks (games), each row with a switch that opens or closes it
 * for the anchor given to load. getView inflates the layout, and initViews creates the adapter.
 * load fetches the list from the server and marks which rows may be clicked. A row click dismisses
 * the popup and then either calls the listener or sends an open or close request. Successful
 * requests update the rows through selectTrick or clearTrickSelection. getView has to run before
 * load's reply arrives, because every adapter call goes through a nullable reference and is
 * skipped while it is null.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.recycler.BaseRecyclerAdapter
import com.android.recycler.BaseRecyclerViewHolder
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongPiaSeatManager
import com.galmeto.meshow.room.sns.req.GetRoomGameListReq
import com.galmeto.meshow.room.sns.req.OpenOrCloseCpPlayReq
import com.galmeto.meshow.room.sns.req.OpenOrClosePiaPlayReq
import com.galmeto.meshow.room.struct.RoomTrickData
import com.galmeto.meshow.room.struct.TrickResult
import com.galmeto.meshow.room.struct.code125
import com.galmeto.meshow.room.struct.code126
import com.galmeto.meshow.room.struct.code129
import com.galmeto.meshow.room.struct.code130
import com.galmeto.meshow.room.struct.code131

/**
 * The anchor id and anchor flag are only set by load. Every request below reads anchorId, so load
 * must be called before any switch is clicked.
 */
class DateSongTrickPop(
    private var context: Context?,
    val popStack: RoomPopStack?,
    val clickListener: TrickItemClickListener?
) : RoomPopableWithWindow() {
    private var isAnchor = false
    /**
     * Sent with every request here, and compared with the current user's id to refuse placing the
     * user's own seat.
     */
    private var anchorId: Long = 0
    /**
     * Stays null until getView runs initViews. Each getView call replaces it with a new, empty
     * adapter, so load has to run again after that.
     */
    private var trickAdapter: TrickItemAdapter? = null
    private lateinit var titleDesc: TextView
    private lateinit var trickRecycler: RecyclerView

    /**
     * Filled by initViews in a fixed order: pk, cp, place, ceo, room pk.
     */
    private val  switchViews: ArrayList<TextView> = ArrayList()
    private val switchViews2: ArrayList<View> = ArrayList()

    /**
     * Stores both ids and then submits the list request. The callback changes the returned items
     * in place before handing them to the adapter.
     */
    fun load(anchorId: Long, isAnchor: Boolean) {
        this.anchorId = anchorId
        this.isAnchor = isAnchor
        HttpTaskManager.getInstance().submit(GetRoomGameListReq(context, anchorId) {
                parser ->
                    if (parser.isSuccess && parser.value != null && parser.value.data != null) {
                        // Becomes true if at least one returned item has status 1 (open).
                        var hasOpen = false
                        for (rtd in parser.value.data!!) {
                            if (rtd.status == 1) {
                                hasOpen = true
                            }
                        }

                        // An open item always stays enabled so it can be closed. Closed items are
                        // enabled only when nothing is open. For example, statuses [0,1,0] give
                        // enable [false,true,false], and statuses [0,0,0] give all true.
                        for (rtd in parser.value.data!!) {
                            if (rtd.status == 0) {
                                rtd.enable = !hasOpen
                            } else {
                                rtd.enable = true
                            }
                        }

                        // Replaces the current rows instead of appending. If the adapter does not
                        // exist yet, the result is dropped.
                        trickAdapter?.clearItems()
                        trickAdapter?.addAll2(parser.value.data)
                    }
        })
    }

    /**
     * Returns false when the base class has not created a window yet.
     */
    fun isWindowShowing(): Boolean {
        val window = popWindow
        return window != null && window.isShowing
    }

    /**
     * A transparent background, so only the inflated layout's own drawing shows.
     */
    override fun getBackground(): Drawable? {
       return context?.getResources()?.getDrawable(android.R.color.transparent)
    }

    /**
     * Inflates a fresh layout on each call and wires it through initViews, which also creates a
     * new adapter.
     */
    override fun getView(): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.pop_date_song_trick, null)
        initViews(view)
        return view
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    /**
     * The popup takes the full width and only as much height as its content needs.
     */
    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getAnimStyle(): Int {
        return R.style.TrickPopAnim
    }

    /**
     * Marks only the items of the given game type as open and enabled. Every other item becomes
     * closed and disabled.
     */
    fun selectTrick(type: Int) {
        trickAdapter?.setSelectedType(type)
    }

    /**
     * Marks every item closed and enabled again, the same state load produces when nothing is
     * open.
     */
    fun clearTrickSelection() {
        trickAdapter?.resetStatuses()
    }

    /**
     * Every callback has an empty default body, so a caller overrides only the ones it needs.
     */
    open class TrickItemClickListener {
        open fun onGameItemClick(gameItem: RoomTrickData) {
        }

        open fun onTrickDisableChanged(disabled: Boolean) {
        }

        open fun onTrickApplied() {
        }

        open fun onPlaceChanged(placed: Boolean) {
        }
    }

    inner class TrickItemViewHolder(context: Context?, parent: ViewGroup) : BaseRecyclerViewHolder<RoomTrickData>(context, parent, R.layout.item_date_song_trick) {
        private val icon: ImageView = itemView.findViewById(R.id.trick_icon)
        private val nameView: TextView = itemView.findViewById(R.id.trick_name)
        private val descView: TextView = itemView.findViewById(R.id.trick_desc)
        private val switchView: TextView = itemView.findViewById(R.id.btn_switch)
        /**
         * A null item leaves the row's views as they were, including any click listener set
         * earlier.
         */
        fun bind(data: RoomTrickData?, pos: Int) {
            data?.let {
                GlideUtil.loadUrlImage(data.icon, icon)
                nameView.text = data.name
                descView.text = data.desc
                // Hides the description line when the text is null or empty.
                setViewGone(descView, TextUtils.isEmpty(data.desc))
                // 如果开启了某个功能，其他功能都不可点击
                switchView.isEnabled = data.enable
                // The selected state follows status 1, so the switch can be drawn differently when
                // the trick is open.
                switchView.isSelected = data.status == 1
                if (data.status == 1) {
                    switchView.text = ResourceUtil.getStringById(R.string.trick_status_open)
                } else {
                    switchView.text = ResourceUtil.getStringById(R.string.trick_status_closed)
                }

                // The popup is dismissed before the dispatch by game type. Closing an open trick
                // asks for confirmation first, while opening acts at once.
                switchView.setOnClickListener {
                    popStack?.dismissCurrent()
                    when (data.gameType) {
                        // When the trick is open, confirming calls onTrickDisableChanged(false).
                        // When it is closed, the click calls onTrickDisableChanged(true) directly.
                        code125 -> {
                            if (data.isOpen()) {
                                Util.showTwoButtonDialog(context, null, ResourceUtil.getStringById(R.string.close_trick_confirm), R.string.dialog_confirm, {
                                    clickListener?.onTrickDisableChanged(false)
                                }, R.string.dialog_cancel, null)
                            } else {
                                clickListener?.onTrickDisableChanged(true)
                            }
                        }
                        code126 -> {
                            // cp
                            if (data.isOpen()) {
                                Util.showTwoButtonDialog(context, null, ResourceUtil.getStringById(R.string.close_cp_confirm), R.string.dialog_confirm, {
                                    requestCpPlay(false)
                                }, R.string.dialog_cancel, null)
                            } else {
                                requestCpPlay(true)
                            }
                        }
                        // The check runs before any dialog or event, so the anchor being the
                        // current user only produces a toast.
                        code131 -> {
                            // 置麦
                            if (anchorId == CommonSetting.getInstance().userId) {
                                Util.showToastById(R.string.place_not_allowed_self)
                                return@setOnClickListener
                            }
                            if (data.isOpen()) {
                                // 下麦
                                Util.showTwoButtonDialog(context, null, ResourceUtil.getStringById(R.string.close_place_confirm), R.string.dialog_confirm, {
                                    clickListener?.onPlaceChanged(false)
                                }, R.string.dialog_cancel, null)
                                // The event is posted as soon as the dialog is shown, whether or
                                // not the user then confirms.
                                MeshowUtilActionEvent.postParamList("300", "30101")
                            } else {
                                // 上麦
                                clickListener?.onPlaceChanged(true)
                                MeshowUtilActionEvent.postParamList("300", "30100")
                            }
                        }
                        // Both this branch and the next use the same request with different types:
                        // 1 here and 2 below, which later maps back to code129 or code130.
                        code129 -> {
                            //飘 ceo
                            if (data.isOpen()) {
                                Util.showTwoButtonDialog(context, null, ResourceUtil.getStringById(R.string.close_pia_confirm), R.string.dialog_confirm, {
                                    requestPiaPlay(false, 1)
                                }, R.string.dialog_cancel, null)
                            } else {
                                requestPiaPlay(true, 1)
                            }
                        }
                        code130 -> {
                            // pk
                            if (data.isOpen()) {
                                Util.showTwoButtonDialog(context, null, ResourceUtil.getStringById(R.string.close_pia_confirm), R.string.dialog_confirm, {
                                    requestPiaPlay(false, 2)
                                }, R.string.dialog_cancel, null)
                            } else {
                                requestPiaPlay(true, 2)
                            }
                        }
                        else -> {
                            clickListener?.onGameItemClick(data)
                        }
                    }

                }
            }
        }
    }

    /**
     * Sends 1 to open and 0 to close. The rows change only when the request succeeds and
     * openOrCloseResult is true. Opening selects code126, which disables every other row, and
     * closing resets all rows. A success with a false result changes nothing. A failure shows the
     * server's message.
     */
    private fun requestCpPlay(opening: Boolean) {
        HttpTaskManager.getInstance().submit(OpenOrCloseCpPlayReq(context, anchorId, if (opening) 1 else 0) {
            parser ->
            if (parser.isSuccess) {
                if ((parser.value as TrickResult).openOrCloseResult) {
                    if (opening) {
                        selectTrick(code126)
                    } else {
                        clearTrickSelection()
                    }

                    // Only opening dismisses the popup and shows the centered toast. Closing just
                    // updates the rows.
                    if (opening) {
                        popStack?.dismissCurrent()
                        Util.showToastAt(R.string.cp_play_opened, Gravity.CENTER, 0, 0)
                    }
                }
            } else {
                Util.showToastOnUiThread(parser.message)
            }
        })
    }

    /**
     * The same flow as requestCpPlay, with a type value. Type 1 selects code129 and type 2 selects
     * code130. Any other type only updates the seat manager flag.
     */
    private fun requestPiaPlay(opening: Boolean, type: Int) {
        HttpTaskManager.getInstance().submit(OpenOrClosePiaPlayReq(context, anchorId, if (opening) 1 else 0, type) {
            parser ->
            if (parser.isSuccess) {
                if ((parser.value as TrickResult).openOrCloseResult) {
                    // Set to the inverse of opening before the type is checked: false after
                    // opening and true after closing, for any type.
                    DateSongPiaSeatManager.instance.isCompere = !opening

                    if (type == 1) {
                        if (opening) {
                            selectTrick(code129)
                        } else {
                            clearTrickSelection()
                        }
                        // When opening, the popup is dismissed before onTrickApplied is called,
                        // and then the toast is shown.
                        if (opening) {
                            popStack?.dismissCurrent()
                            clickListener?.onTrickApplied()
                            Util.showToastAt(R.string.pia_ceo_opened, Gravity.CENTER, 0, 0)
                        }
                    } else if (type == 2) {
                        if (opening) {
                            selectTrick(code130)
                        } else {
                            clearTrickSelection()
                        }
                        if (opening) {
                            popStack?.dismissCurrent()
                            clickListener?.onTrickApplied()
                            Util.showToastAt(R.string.pia_pk_opened, Gravity.CENTER, 0, 0)
                        }
                    }
                }
            } else {
                Util.showToastOnUiThread(parser.message)
            }
        })
    }

    /**
     * Colours the title from character index 4 to the end. For a 10-character string, that covers
     * characters 4 to 9. The string must be longer than four characters for setSpan to accept the
     * range.
     */
    private fun initViews(v: View) {
        titleDesc = v.findViewById(R.id.title_desc)
        val ss = SpannableStringBuilder(ResourceUtil.getStringById(R.string.trick_title_desc))
        ss.setSpan(ForegroundColorSpan(ResourceUtil.getColorById(R.color.trick_title_highlight)), 4, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleDesc.text = ss
        trickRecycler = v.findViewById(R.id.trick_recycler)
        // The trick rows are laid out in a vertical list.
        trickRecycler.layoutManager = LinearLayoutManager(context)
        trickAdapter = TrickItemAdapter(context)
        trickRecycler.adapter = trickAdapter
        // Cleared before the five switches are added, so repeated getView calls keep exactly five
        // entries.
        switchViews.clear()

        val switch1 = v.findViewById<TextView>(R.id.pk_switch)
        val switch2 = v.findViewById<TextView>(R.id.cp_switch)
        val switch3 = v.findViewById<TextView>(R.id.pia_place_switch)
        val switch4 = v.findViewById<TextView>(R.id.pia_ceo_switch)
        val switch5 = v.findViewById<TextView>(R.id.room_pk_switch)
        switchViews.add(switch1)
        switchViews.add(switch2)
        switchViews.add(switch3)
        switchViews.add(switch4)
        switchViews.add(switch5)

        // Four divider views are appended in the same order as the switches.
        switchViews2.add(v.findViewById(R.id.switch_divider_1))
        switchViews2.add(v.findViewById(R.id.switch_divider_2))
        switchViews2.add(v.findViewById(R.id.switch_divider_3))
        switchViews2.add(v.findViewById(R.id.switch_divider_4))
    }

    /**
     * Each bound row reads and writes the shared RoomTrickData items, so changes made by load or
     * by the methods below show up on the next bind.
     */
    inner class TrickItemAdapter(context: Context?) : BaseRecyclerAdapter<RoomTrickData>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return TrickItemViewHolder(context, parent)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // The safe cast skips binding for any holder that is not a TrickItemViewHolder.
            val holder = viewHolder as? TrickItemViewHolder
            holder?.bind(getItem(position), position)
        }

        /**
         * Mutates every item and then redraws all rows at once.
         */
        fun resetStatuses() {
            for (rtd in getItems()) {
                rtd.status = 0
                rtd.enable = true
            }
            notifyDataSetChanged()
        }

        /**
         * For example, type code126 over items [code125, code126, code131] gives status [0,1,0]
         * and enable [false,true,false]. A type that matches no item leaves every row closed and
         * disabled.
         */
        fun setSelectedType(type: Int) {
            for (rtd in getItems()) {
                rtd.status = if (type == rtd.gameType) 1 else 0
                rtd.enable = type == rtd.gameType
            }
            notifyDataSetChanged()
        }
    }
}
