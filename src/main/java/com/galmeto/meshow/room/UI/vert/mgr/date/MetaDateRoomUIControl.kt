/*
 * Drives the seat area of a date room: a host seat bound to a view already in the root layout, a
 * one-column list of eight regular seats and a horizontal row of eight PK seats. Every seat list
 * callback feeds both adapters, and each adapter rebuilds eight placeholders before dropping the
 * incoming seats into their slots. Single-seat updates only start or stop the wave on the holder
 * currently attached for that seat. startPkVs, resetPkState and onPkEnd swap which list and
 * containers are flagged hidden, and move the seat container margin and the gift-area anchor with
 * them. The seatVisible choice, toggled by the up and down views, is read by the PK, keyboard and
 * init paths.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.recycler.BaseRecyclerAdapter
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.meta.MetaEngine
import com.galmeto.kkcommon.meta.msg.MetaMsgBody
import com.galmeto.kkcommon.meta.msg.send.MetaMsgViewSwitch
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.struct.DateSeat
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView
import com.galmeto.meshow.room.R
import com.opensource.svgaplayer.SVGACallback

/**
 * Song data changes only cause the host seat to be rebound.
 */
class MetaDateRoomUIControl(
    context: Context,
    rootView: View,
    rPStack: RoomPopStack?,
    listener: IDateUIControlListener?,
    msgRequest: MetaDateMsgRequest?
) : BaseDateRoomUIControl(context, rootView, rPStack, listener, msgRequest),
    DateSongModel.ISongDataObserver {
    /**
     * The host seat is re-read from HostModel, and both adapters rebuild from the same list so the
     * two rows stay in step.
     */
    override fun onSeatListUpdated(seats: MutableList<DateSeat>?) {
        hostSeatViewHolder.bindSeat(HostModel.getHostSeat())
        seatAdapter.setSeats(seats)
        pkSeatAdapter.setSeats(seats)
    }

    /**
     * Unlike onSeatListUpdated, this leaves the host seat as it is.
     */
    override fun onSeatListReset(seats: MutableList<DateSeat>?) {
        seatAdapter.setSeats(seats)
        pkSeatAdapter.setSeats(seats)
    }

    /**
     * No data is rebound here; each adapter only finds the holder showing this seat and starts or
     * stops its wave.
     */
    override fun onSeatUpdated(seat: DateSeat?) {
        seatAdapter.updateSeat(seat)
        pkSeatAdapter.updateSeat(seat)
    }

    /**
     * Flags the trick container, PK row and PK icon hidden and the regular list shown, applies
     * seatVisible to the toggles and room seat container, then sets a 35dp margin with the gift
     * area anchored to the seat container.
     */
    override fun startPkVs() {
        super.startPkVs()
        setViewGone(trickContainer, true)
        setViewGone(pkRecyclerView, true)
        setViewGone(pkIconView, true)
        setViewGone(seatDownView, seatVisible)
        setViewGone(seatUpView, !seatVisible)
        setViewGone(roomSeatContainer, !seatVisible)
        setViewGone(seatRecyclerView, false)
        updateSeatTopMargin(false)
    }

    /**
     * Applies the opposite flags to the same views as startPkVs; both toggles are flagged hidden
     * and the room seat container is shown whatever seatVisible holds.
     */
    override fun resetPkState() {
        super.resetPkState()
        setViewGone(trickContainer, false)
        setViewGone(pkRecyclerView, false)
        setViewGone(pkIconView, false)
        setViewGone(seatUpView, true)
        setViewGone(seatDownView, true)
        setViewGone(seatRecyclerView, true)
        setViewGone(roomSeatContainer, false)
        updateSeatTopMargin(true)
    }

    override fun onRoomInfoChanged(roomInfo: RoomInfo?) {
        super.onRoomInfoChanged(roomInfo)
    }

    fun onSeatShow() {
        setViewGone(seatContainer, true)
    }

    fun onSeatHide() {
        setViewGone(seatContainer, false)
    }

    /**
     * The trick container is flagged hidden while the keyboard is up; once it hides, the container
     * follows seatVisible again.
     */
    override fun onKeyboardShown(kbHeight: Int) {
        super.onKeyboardShown(kbHeight)
        setViewGone(trickContainer, true)
    }

    override fun onKeyboardHidden() {
        super.onKeyboardHidden()
        setViewGone(trickContainer, !seatVisible)
    }

    override fun setPkTime(tick: Long) {
        super.setPkTime(tick)
    }

    override fun onDataChanged(list: MutableList<DateSeat>?) {
        seatAdapter.setSeats(list)
        pkSeatAdapter.setSeats(list)
    }

    /**
     * Same view changes as resetPkState, run after the base class's end-of-PK handling.
     */
    override fun onPkEnd() {
        super.onPkEnd()
        setViewGone(trickContainer, false)
        setViewGone(pkRecyclerView, false)
        setViewGone(pkIconView, false)
        setViewGone(seatUpView, true)
        setViewGone(seatDownView, true)
        setViewGone(seatRecyclerView, true)
        setViewGone(roomSeatContainer, false)
        updateSeatTopMargin(true)
    }

    /**
     * The adapters post their wave stopping to handlerCheck, so it runs after destroy returns.
     */
    override fun destroy() {
        super.destroy()
        seatAdapter.refresh()
        pkSeatAdapter.refresh()
    }

    override fun onSongListChanged() {
        hostSeatViewHolder.bindSeat(HostModel.getHostSeat())
    }

    fun getMsgRequest(): MetaDateMsgRequest? {
        return msgRequest
    }

    /**
     * The seat click listeners read this property, and getMsgRequest returns it.
     */
    private var msgRequest: MetaDateMsgRequest? = msgRequest
    private val roomSeatContainer = rootView.findViewById<ViewGroup>(R.id.room_seat)
    private val seatContainer = rootView.findViewById<ViewGroup>(R.id.seat_container)
    private val trickContainer: ViewGroup = rootView.findViewById(R.id.trick_container)
    private val seatRecyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    private val pkIconView: ImageView = rootView.findViewById(R.id.pk_icon_iv)
    private val pkRecyclerView: RecyclerView = rootView.findViewById(R.id.pk_recycler_view)
    private val seatAdapter = MetaSeatAdapter(context)
    private val pkSeatAdapter = PKMetaSeatAdapter(context)
    /**
     * Wraps host_seat_root from rootView, so it belongs to neither RecyclerView; both adapters
     * return it for locked seats.
     */
    private val hostSeatViewHolder = MetaHostSeatViewHolder(context)
    private val seatUpView: View = rootView.findViewById(R.id.room_seat_up)
    private val seatDownView: View = rootView.findViewById(R.id.room_seat_down)
    private val giftAreaView: View = rootView.findViewById(R.id.gift_area)
    private val seatSwitchView: View = rootView.findViewById(R.id.seat_switch)
    /**
     * Visibility per seat type from updateSeatSwitch: index 0 is type 1 and index 1 is type 2.
     */
    private val seatStates = booleanArrayOf(false, false)
    private var seatVisible = true

    init {
        // One pool is shared by both lists and keeps up to eight views each for types 0 and 1;
        // both adapters report type 1.
        val pool = RecyclerView.RecycledViewPool()
        pool.setMaxRecycledViews(0, 8)
        pool.setMaxRecycledViews(1, 8)
        seatRecyclerView.setRecycledViewPool(pool)
        // A single span lays the eight regular seats out as one column.
        seatRecyclerView.layoutManager = GridLayoutManager(context, 1)
        seatRecyclerView.adapter = seatAdapter
        hostSeatViewHolder.bindSeat(null)

        pkRecyclerView.setRecycledViewPool(pool)
        pkRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        pkRecyclerView.adapter = pkSeatAdapter

        setViewGone(pkRecyclerView, true)
        setViewGone(pkIconView, true)

        setViewGone(roomSeatContainer, !seatVisible)
        setViewGone(seatDownView, seatVisible)
        // Up passes false, which flags the room seat container hidden; down passes true and shows
        // it.
        seatUpView.setOnClickListener { updateSeatMode(false) }
        seatDownView.setOnClickListener { updateSeatMode(true) }

        updateGiftAreaRule(false)
        // Sends the inverse of the switch's current selection; the selection itself changes only
        // in updateSeatSwitch.
        seatSwitchView.setOnClickListener { sendViewSwitch(!it.isSelected) }

        // The PK animation view hides itself when playback finishes; the other callbacks do
        // nothing.
        pkSvga.callback = object : SVGACallback {
            override fun onFinished() {
                pkSvga.visibility = View.GONE
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onPause() {
            }

            override fun onRepeat() {

            }

        }
    }

    /**
     * Stores the choice, applies it to the room seat container and down toggle, and posts an
     * action event with "1" when shown or "0" when hidden.
     */
    private fun updateSeatMode(visible: Boolean) {
        seatVisible = visible
        setViewGone(roomSeatContainer, !visible)
        setViewGone(seatDownView, visible)
        MeshowUtilActionEvent.postParamList(
            "300",
            "30112",
            if (visible) "1" else "0"
        )
    }

    /**
     * true gives a 3dp top margin and anchors the gift area to the trick container; false gives
     * 35dp and anchors it to the seat container.
     */
    private fun updateSeatTopMargin(needQueue: Boolean) {
        (seatContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            Util.dpToPx2(if (needQueue) 3f else 35f)
        updateGiftAreaRule(needQueue)
    }

    /**
     * addRule overwrites any earlier ALIGN_TOP anchor, since RelativeLayout keeps one anchor per
     * verb.
     */
    private fun updateGiftAreaRule(isVisible: Boolean) {
        (giftAreaView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            if (isVisible)
                addRule(RelativeLayout.ALIGN_TOP, R.id.trick_container)
            else
                addRule(RelativeLayout.ALIGN_TOP, R.id.seat_container)
        }
    }

    /**
     * Wraps a type 3 view-switch payload in message 10030 and hands it to the MetaEngine instance;
     * no local view changes here.
     */
    private fun sendViewSwitch(isVisible: Boolean) {
        val mmvs = MetaMsgViewSwitch()
        mmvs.type = 3
        mmvs.status = isVisible
        val msgBody = MetaMsgBody(10030, mmvs)
        MetaEngine.getInstance().sendMessage(msgBody)
    }

    /**
     * seatType must be 1 or 2 to index seatStates. Example: (2, true) selects the switch and
     * stores [false, true], so it is shown; a later (2, false) keeps the selection, stores [false,
     * false] and flags it hidden.
     */
    fun updateSeatSwitch(seatType: Int, visible: Boolean) {
        if (visible) {
            seatSwitchView.isSelected = seatType == 2
        }
        seatStates[seatType - 1] = visible
        setViewGone(seatSwitchView, !seatStates[0] && !seatStates[1])
    }


    /**
     * Views are looked up with non-null types, so each holder's view must contain all these ids.
     */
    @SuppressLint("NotifyDataSetChanged")
    abstract inner class SeatViewHolder(context: Context?, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        protected val waveView: DateWave = itemView.findViewById(R.id.wave_view)
        protected val avatarView: RoundedImageView = itemView.findViewById(R.id.avatar)
        protected val seatPositionView: ImageView = itemView.findViewById(R.id.seat_position)
        protected val micCloseView: ImageView = itemView.findViewById(R.id.mic_close)
        protected val charmLayout: View = itemView.findViewById(R.id.charm_rl)
        protected val charmContainer: View = itemView.findViewById(R.id.charm_container)
        protected val charmText: TextView = itemView.findViewById(R.id.charm_tv)
        /**
         * An untagged view ignores the click. On an empty seat, a true isAllowed ends it,
         * otherwise the mic is requested and the apply pop may open. On an occupied seat the host
         * gets the seat manager and others the user callback, then an event carries the user id.
         */
        private val seatClickListener = View.OnClickListener { v ->
            val seat = v.getTag(R.id.seat_tag) as DateSeat? ?: return@OnClickListener
            if (seat.isEmpty) {
                if (listener?.isAllowed() == true) return@OnClickListener
                if (msgRequest != null) {
                    // The !! is needed because a mutable property is not smart-cast after the null
                    // check.
                    msgRequest!!.requestInMic()
                }
                if (listener?.canEnter() == true) showApplyPop()
            } else {
                if (isCurrentUserHost()) {
                    showSeatManager(seat, HostModel.isSelfHost())
                } else {
                    uiCallback?.onUserClick(seat.userId)
                }
                MeshowUtilActionEvent.postParamList(
                    "300",
                    "30113",
                    seat.userId.toString()
                )
            }
        }

        open fun getClickListener(): View.OnClickListener {
            return seatClickListener
        }

        open fun stopWave() {
            waveView.stop()
        }

        /**
         * stopIfStarted stops a running wave; updateSeat calls this for seats that should show
         * none.
         */
        open fun startWave() {
            waveView.stopIfStarted()
        }

        /**
         * MetaSeatViewHolder overrides this to keep the charm layout and blank its background and
         * text instead.
         */
        open fun showEmptySeat() {
            avatarView.setImageResource(R.drawable.seat_empty_avatar)
            setViewGone(charmLayout, true)
            waveView.stopIfStarted()
            setViewGone(micCloseView, true)
        }

        open fun showGenderWave(gender: Int) {
            waveView.start()
            waveView.setCicleGender(gender)
        }
    }

    open inner class MetaSeatViewHolder(
        context: Context?,
        itemView: View
    ) : SeatViewHolder(context, itemView) {

        /**
         * Wave values of 35, 45 and 45dp match the 35dp portrait loaded in renderSeat.
         */
        init {
            waveView.setDimensions(
                Util.dpToPx2(35f),
                Util.dpToPx2(45f),
                Util.dpToPx2(45f)
            )
            waveView.setTopGap(Util.dpToPx2(5f))
        }

        /**
         * Tags itemView with this holder so findHolderForSeat can recover it, and tags the avatar
         * with the seat for the click listener. The wave runs only for high-charm seats that are
         * not free.
         */
        open fun renderSeat(seat: DateSeat?) {
            itemView.tag = this
            avatarView.setTag(R.id.seat_tag, seat)
            if (null != seat && !seat.isEmpty) {
                charmContainer.setBackgroundColor(
                    ResourceUtil.getColorById(R.color.charm_bg)
                )
                setViewGone(charmText, false)
                charmText.text = Util.formatCountCompact(seat.charmValue)
                setViewGone(micCloseView, false)
                if (seat.isFree) micCloseView.setImageResource(R.drawable.seat_mic_free) else micCloseView.setImageResource(
                    R.drawable.seat_mic_normal
                )
                GlideUtil.loadImageWithSizeFallback(
                    seat.sex, Util.dpToPx2(35f),
                    seat.portraitUrl, avatarView
                )
                if (seat.isHighCharm && !seat.isFree) {
                    waveView.start()
                    waveView.setCicleGender(seat.sex)
                } else waveView.stopIfStarted()
            } else {
                showEmptySeat()
            }
        }

        @SuppressLint("SetTextI18n")
        open fun bindSeat(seat: DateSeat?) {
            renderSeat(seat)
            avatarView.setOnClickListener(getClickListener())
        }

        /**
         * Occupied seats use the n badge set and empty ones the p set, numbered from 1: index 0
         * gives kk_meta_position_n_1 or kk_meta_position_p_1.
         */
        open fun bindSeatAtIndex(seat: DateSeat?, index: Int) {
            bindSeat(seat)
            if (null != seat && !seat.isEmpty) {
                seatPositionView.setImageResource(
                    ResourceUtil.getDrawableIdByName(
                        "kk_meta_position_n_${index + 1}"
                    )
                )
            } else {
                seatPositionView.setImageResource(
                    ResourceUtil.getDrawableIdByName(
                        "kk_meta_position_p_${index + 1}"
                    )
                )
            }
        }

        override fun showEmptySeat() {
            avatarView.setImageResource(R.drawable.seat_empty_avatar)
            charmContainer.setBackgroundColor(Color.TRANSPARENT)
            waveView.stopIfStarted()
            setViewGone(micCloseView, true)
            setViewGone(charmText, true)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    open inner class PKMetaSeatViewHolder(
        context: Context?,
        itemView: View
    ) :
        SeatViewHolder(context, itemView) {

        /**
         * The mic icon is flagged visible only for free seats, and the portrait loads at 28dp.
         */
        open fun renderSeat(seat: DateSeat?) {
            itemView.tag = this
            avatarView.setTag(R.id.seat_tag, seat)
            if (null != seat && !seat.isEmpty) {
                setViewGone(charmLayout, false)
                charmText.text = Util.formatCountCompact(seat.charmValue)
                setViewGone(micCloseView, !seat.isFree)
                GlideUtil.loadImageWithSizeFallback(
                    seat.sex, Util.dpToPx2(28f),
                    seat.portraitUrl, avatarView
                )
                if (seat.isHighCharm && !seat.isFree) {
                    waveView.start()
                    waveView.setCicleGender(seat.sex)
                } else waveView.stopIfStarted()
            } else {
                showEmptySeat()
            }
        }

        @SuppressLint("SetTextI18n")
        open fun bindSeat(seat: DateSeat?) {
            renderSeat(seat)
            avatarView.setOnClickListener(getClickListener())
        }

        /**
         * With a 1080px screen a cell is 1080 / 9 = 120px; positions 3 and 4 get 120 * 3 / 2 =
         * 180px with 60px of padding, so six 120px cells and two 180px cells fill 1080px. Integer
         * division rounds each step down.
         */
        open fun bindSeatAtIndex(seat: DateSeat?, position: Int) {
            bindSeat(seat)
            // The two middle seats are one and a half cells wide, padded towards the centre gap
            if (position == 3) {
                itemView.layoutParams.width = Global.screenWidth / 9 * 3 / 2
                itemView.setPadding(0, 0, Global.screenWidth / 9 / 2, 0)
            } else if (position == 4) {
                itemView.layoutParams.width = Global.screenWidth / 9 * 3 / 2
                itemView.setPadding(Global.screenWidth / 9 / 2, 0, 0, 0)
            } else {
                itemView.layoutParams.width = Global.screenWidth / 9
            }

            // Positions 0 to 3 get red badges 1 to 4 and positions 4 to 7 blue badges 1 to 4 via
            // position % 4; position 6 gives kk_meta_pk_position_blue_3.
            if (null != seat) {
                seatPositionView.setImageResource(
                    if (position == 0 || position == 1 || position == 2 || position == 3) {
                        ResourceUtil.getDrawableIdByName(
                            "kk_meta_pk_position_red_${position + 1}"
                        )
                    } else {
                        ResourceUtil.getDrawableIdByName(
                            "kk_meta_pk_position_blue_${(position % 4) + 1}"
                        )
                    }
                )
            }
        }

        /**
         * PK seats use the smaller 28dp portrait, 40dp wave values and a 6dp top gap.
         */
        init {
            waveView.setDimensions(
                Util.dpToPx2(28f),
                Util.dpToPx2(40f),
                Util.dpToPx2(40f)
            )
            waveView.setTopGap(Util.dpToPx2(6f))
        }


    }

    inner class PKMetaSeatAdapter(context: Context?) :
        BaseRecyclerAdapter<DateSeat?>(context) {
        @SuppressLint("NotifyDataSetChanged")
        @Synchronized
        fun setSeats(tmpSeats: Collection<DateSeat>?) {

            getItems().clear()
            for (i in 0 until 8) {
                val seat = DateSeat()
                seat.seatType = MetaPkUtil.mapPkType(i)
                seat.status = 0
                seat.clearSeat()
                getItems().add(seat)
            }
            tmpSeats?.forEach { seat ->
                if (seat.seatType < 8) getItems()[MetaPkUtil.mapPkType(seat.seatType)] =
                    seat
            }

            notifyDataSetChanged()
        }

        /**
         * Only the attached holder's wave changes; the stored item is not replaced and nothing is
         * rebound.
         */
        fun updateSeat(seat: DateSeat?) {
            seat ?: return
            val holder = findHolderForSeat(seat)
            if (seat.isHighCharm && !seat.isFree) {
                holder?.showGenderWave(seat.sex)
            } else {
                holder?.startWave()
            }
        }

        /**
         * Posted to handlerCheck, so the waves stop on that handler's next run.
         */
        fun refresh() {
            handlerCheck.post {
                for (i in 0 until itemCount) {
                    findHolderForSeat(getItem(i))?.stopWave()
                }
            }
        }


        /**
         * getChildAt indexes attached child views, not adapter positions, so the lookup finds the
         * right holder only while the slots are attached in order from 0. A child without a PK
         * holder tag gives null.
         */
        private fun findHolderForSeat(seat: DateSeat?): SeatViewHolder? {
            seat ?: return null
            if (seat.isLocked) {
                return hostSeatViewHolder
            }
            if (seat.seatType >= itemCount) return null
            val child = pkRecyclerView.getChildAt(MetaPkUtil.mapPkType(seat.seatType))
            val tag = child?.tag
            return if (tag is PKMetaSeatViewHolder) tag else null
        }

        public override fun getItemViewType(position: Int): Int {
            return 1
        }

        public override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            return PKMetaSeatViewHolder(
                context,
                inflater.inflate(R.layout.meta_pk_seat_grid_item, parent, false)
            )
        }

        /**
         * The safe cast skips binding for any holder that is not a PK seat holder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val seatViewHolder = holder as? PKMetaSeatViewHolder
            if (null != seatViewHolder) {
                seatViewHolder.bindSeatAtIndex(getItem(position), position)
            }
        }
    }


    /**
     * Works like PKMetaSeatAdapter, except the slot index equals seatType with no mapping.
     */
    inner class MetaSeatAdapter(context: Context?) :
        BaseRecyclerAdapter<DateSeat?>(context) {
        @SuppressLint("NotifyDataSetChanged")
        @Synchronized
        fun setSeats(tmpSeats: Collection<DateSeat>?) {

            getItems().clear()
            for (i in 0 until 8) {
                val seat = DateSeat()
                seat.seatType = i
                seat.status = 0
                seat.clearSeat()
                getItems().add(seat)
            }
            tmpSeats?.forEach { seat ->
                if (seat.seatType < 8) getItems()[seat.seatType] =
                    seat
            }

            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val seatViewHolder = holder as? MetaSeatViewHolder
            if (null != seatViewHolder) {
                seatViewHolder.bindSeatAtIndex(getItem(position), position)
            }
        }

        fun updateSeat(seat: DateSeat?) {
            seat ?: return
            val holder = findHolderForSeat(seat)
            if (seat.isHighCharm && !seat.isFree) {
                holder?.showGenderWave(seat.sex)
            } else {
                holder?.startWave()
            }
        }

        fun refresh() {
            handlerCheck.post {
                for (i in 0 until itemCount) {
                    findHolderForSeat(getItem(i))?.stopWave()
                }
            }
        }


        /**
         * Same lookup as the PK adapter, but the raw seatType is the child index.
         */
        private fun findHolderForSeat(seat: DateSeat?): SeatViewHolder? {
            seat ?: return null
            if (seat.isLocked) {
                return hostSeatViewHolder
            }
            if (seat.seatType >= itemCount) return null
            val child = seatRecyclerView.getChildAt(seat.seatType)
            val tag = child?.tag
            return if (tag is MetaSeatViewHolder) tag else null
        }

        override fun getItemViewType(position: Int): Int {
            return 1
        }

        public override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            return MetaSeatViewHolder(
                context,
                inflater.inflate(R.layout.meta_seat_grid_item, parent, false)
            )
        }
    }


    /**
     * Reuses the regular seat rendering on host_seat_root from rootView, with its own click
     * handling.
     */
    inner class MetaHostSeatViewHolder(context: Context?) :
        MetaSeatViewHolder(context, rootView.findViewById<View>(R.id.host_seat_root)) {

        /**
         * Same flow as the regular seat click, except an empty host seat calls requestHostSeatIn
         * directly and opens no apply pop.
         */
        private fun onHostSeatClick(it: View) {
            val tag = it.getTag(R.id.seat_tag) ?: return
            val seat = tag as DateSeat
            if (seat.isEmpty) {
                if (listener?.isAllowed() == true) return
                msgRequest?.requestHostSeatIn()
            } else {
                if (isCurrentUserHost()) {
                    showSeatManager(seat, HostModel.isSelfHost())
                } else {
                    uiCallback?.onUserClick(seat.userId)
                }
                MeshowUtilActionEvent.postParamList(
                    "300",
                    "30113",
                    seat.userId.toString()
                )
            }
        }

        /**
         * Declared before the init block, which runs in declaration order, so this listener is
         * already set when init calls bindSeat.
         */
        private val clickListener =
            View.OnClickListener { v -> onHostSeatClick(v) }

        /**
         * Null is replaced by a cleared placeholder with status 2, so the avatar tag is never
         * null. The position badge is never set on this path.
         */
        override fun bindSeat(seat: DateSeat?) {
            val renderSeat = seat ?: DateSeat().apply {
                status = 2
                clearSeat()
            }
            renderSeat(renderSeat)
            avatarView.setOnClickListener(clickListener)
        }

        init {
            bindSeat(null)
        }
    }
}
