/*
 * Shows a popup in which a room's seats are paired with roles, then saves the pairing to the
 * server. loadRoleConfig fetches the seats and roles. onRoleConfigLoaded fills two three-column
 * grids with them. Taps in either grid go through one listener, which tracks a pending seat and
 * role; applyRoleToSeat binds them together and disables both. Saving posts every disabled seat's
 * role and position. The adapters are created only in getView, so a config response that arrives
 * before getView fills seatList and roleList but leaves both grids empty.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.recycler.BaseRecyclerAdapter
import com.android.recycler.BaseRecyclerViewHolder
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.sns.req.GetRoleConfigReq
import com.galmeto.meshow.room.sns.req.PostRoleConfigReq
import com.galmeto.meshow.room.struct.PiaRole
import com.galmeto.meshow.room.struct.PiaRoleData
import com.galmeto.meshow.room.struct.PiaSeat
import com.galmeto.meshow.room.struct.RoleConfig

/**
 * Both constructor values may be null, but getView forces context non-null and throws if it is
 * missing; a null roomPopStack just means a successful save dismisses nothing.
 */
class DateSongPiaIdentityPop(val context: Context?, val roomPopStack: RoomPopStack?) : RoomPopableWithWindow() {
    /**
     * A shallow copy of the loaded seat list, so it shares its PiaSeat objects with the loaded
     * config; onSeatSelected resets isSelected through these shared objects.
     */
    private var seatList: MutableList<PiaSeat>? = null
    private var seatAdapter: SeatAdapter? = null
    private var roleList: MutableList<PiaRole>? = null
    private var roleAdapter: RoleAdapter? = null
    /**
     * Set by loadRoleConfig and read later when saving, so saving before a load posts for room 0.
     */
    private var roomId: Long = 0
    private lateinit var seatRecyclerView: RecyclerView
    private lateinit var roleRecyclerView: RecyclerView
    private lateinit var roleSaveView: View
    /**
     * The pending half of a seat–role pairing; applyRoleToSeat resets both to null after it binds
     * them.
     */
    private var selectedSeat: PiaSeat? = null
    private var selectedRole: PiaRole? = null
    /**
     * The only callback target for both view holders, so all selection state changes happen in
     * these four methods.
     */
    private val listener: IdentityListener = object : IdentityListener {
        // Only one seat is marked selected at a time. With no role pending, applyRoleToSeat
        // returns false, so the previous seat and the new seat are each redrawn. Roles are then
        // highlighted only while a seat is still pending.
        override fun onSeatSelected(seat: PiaSeat?) {
            seatList?.forEach {
                it.isSelected = false
            }
            seat?.isSelected = true
            val lastSeat = selectedSeat
            selectedSeat = seat
            val isSuccess = applyRoleToSeat()
            if (!isSuccess) { // 刷新座位列表
                seatAdapter?.updateSeat(lastSeat) // 刷新上一个选中
                seatAdapter?.updateSeat(seat) // 刷新选中
            }
            roleAdapter?.updateRoleSelection(selectedSeat)
        }

        // Only a successful response dismisses the popup; a failed response leaves the popup open
        // with no feedback from this code.
        override fun onSaveRoles() {
            val roles = seatAdapter?.getRoleDataList()
            HttpTaskManager.getInstance().submit(
                PostRoleConfigReq(
                    context,
                    roomId,
                    roles,
                ) {
                    if (it.isSuccess) {
                        roomPopStack?.dismissCurrent()
                    }
                }
            )
        }

        // A role tap with no pending seat only shows a toast. Otherwise the pairing is applied at
        // once, so selectedRole never outlives this call, and the role highlights are then
        // cleared.
        override fun onRoleSelected(piaRole: PiaRole) {
            if (selectedSeat == null) {
                Util.showToastById(R.string.pia_select_seat_first)
                return
            }
            selectedRole = piaRole
            val isSuccess = applyRoleToSeat()
            if (isSuccess) {
                roleAdapter?.updateRoleSelection(null)
            }
        }

        // Looks up the role by equality with a PiaRole built from the seat's role and position. If
        // it is found, that role is freed and redrawn. The seat is freed either way.
        override fun onSeatRoleRemoved(seat: PiaSeat?, position: Int) {
            val role = PiaRole(seat?.role, seat?.position)
            val rolePosition = roleList?.indexOf(role) ?: -1
            if (rolePosition != -1) { // 找到匹配的角色
                roleList?.get(rolePosition)?.position = null
                roleList?.get(rolePosition)?.isEnable = true
                roleAdapter?.notifyItemChanged(rolePosition)
            }
            seat?.role = null
            seat?.isEnable = true
            seatAdapter?.notifyItemChanged(position) // 刷新当前位置的座位
        }
    }

    private fun onSaveClick(view: View) {
        listener.onSaveRoles()
    }

    /**
     * Change animations are turned off so the frequent notifyItemChanged calls rebind items in
     * place, without a cross-fade.
     */
    private fun initRecyclerViews(view: View) {
        // 座位列表
        seatRecyclerView = view.findViewById(R.id.seat_recycler)
        seatRecyclerView.layoutManager = GridLayoutManager(context, 3)
        (seatRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        seatAdapter = SeatAdapter(context)
        seatRecyclerView.adapter = seatAdapter
        // 角色列表
        roleRecyclerView = view.findViewById(R.id.role_recycler)
        roleRecyclerView.layoutManager = GridLayoutManager(context, 3)
        (roleRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        roleAdapter = RoleAdapter(context)
        roleRecyclerView.adapter = roleAdapter

        roleSaveView = view.findViewById(R.id.role_save)
        roleSaveView.setOnClickListener(::onSaveClick)
    }

    /**
     * A failed response is ignored and the grids keep their previous contents; on success, the
     * enable flags are set before the items are handed to the adapters, so the first bind already
     * shows assigned state.
     */
    private fun onRoleConfigLoaded(parser: ObjectValueParser<RoleConfig>) {
        if (parser.isSuccess) {
            updateEnableState(parser.value?.positionRoleList, parser.value?.roleInfoList)
            seatList = parser.value?.positionRoleList?.toMutableList()
            roleList = parser.value?.roleInfoList?.toMutableList()
            seatAdapter?.clearItems()
            seatAdapter?.addAll2(parser.value?.positionRoleList)
            roleAdapter?.clearItems()
            roleAdapter?.addAll2(parser.value?.roleInfoList)
        }
    }

    /**
     * An item counts as free while its link is empty: a seat with role "A" becomes disabled, and a
     * role with a null or empty position stays enabled.
     */
    private fun updateEnableState(positionRoleList: List<PiaSeat>?, roleInfoList: List<PiaRole>?) {
        positionRoleList?.forEach {
            it.isEnable = TextUtils.isEmpty(it.role)
        }
        roleInfoList?.forEach {
            it.isEnable = TextUtils.isEmpty(it.position)
        }
    }

    /**
     * For example, pending seat at position "2" and role "A" give seat.role = "A" and
     * role.position = "2", and both become disabled and unselected. Returns false without side
     * effects if either one is missing.
     */
    private fun applyRoleToSeat(): Boolean { // 角色选中座位，当角色和座位都选中时，将角色设置到座位上，座位和角色都状态置为禁用
        val role = selectedRole
        val seat = selectedSeat
        if (role != null && seat != null) {
            seat.role = role.role
            seat.isEnable = false
            seat.isSelected = false
            role.position = seat.position
            role.isSelected = false
            role.isEnable = false
            seatAdapter?.updateSeat(seat)
            roleAdapter?.updateRole(role)
            selectedSeat = null
            selectedRole = null
            return true
        }
        return false
    }

    override fun getBackground(): Drawable? {
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getAnimStyle(): Int {
        return R.style.pia_identity_pop_anim
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    /**
     * The popup spans the full window width and is only as tall as its content.
     */
    override fun getHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun isShowing2(): Boolean {
        return true
    }

    /**
     * Builds a fresh layout and fresh adapters on each call; the items appear only once
     * loadRoleConfig's response arrives.
     */
    override fun getView(): View {
        val view = LayoutInflater.from(context!!).inflate(R.layout.pop_date_song_pia_identity, null)
        initRecyclerViews(view)
        return view
    }

    /**
     * Clears the selections and the cached lists; the adapters' own items are not cleared here.
     */
    override fun release() {
        super.release()
        selectedRole = null
        selectedSeat = null
        seatList?.clear()
        roleList?.clear()
    }

    /**
     * Stores roomId first so a later save targets the same room; the response handler runs
     * onRoleConfigLoaded.
     */
    fun loadRoleConfig(roomId: Long) {
        this.roomId = roomId
        HttpTaskManager.getInstance().submit(
            GetRoleConfigReq(
                context,
                roomId
            ) {
                onRoleConfigLoaded(it)
            }
        )
    }

    interface IdentityListener {
        fun onSeatSelected(seat: PiaSeat?)
        fun onSaveRoles()
        fun onRoleSelected(piaRole: PiaRole)
        fun onSeatRoleRemoved(seat: PiaSeat?, position: Int)
    }

    inner class SeatAdapter(context: Context?) : BaseRecyclerAdapter<PiaSeat>(context) {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SeatViewHolder).bind(getItem(position), position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SeatViewHolder(context, parent)
        }

        /**
         * Disabled seats are exactly the ones holding a role, so seat position "2" with role "A"
         * becomes PiaRoleData("A", 2). A position that is not a decimal integer makes parseInt
         * throw NumberFormatException.
         */
        fun getRoleDataList(): ArrayList<PiaRoleData> {
            val list = arrayListOf<PiaRoleData>()
            for (item in getItems()) {
                if (!item.isEnable) { // 禁用的才绑定了角色
                    list.add(PiaRoleData(item.role, Integer.parseInt(item.position)))
                }
            }
            return list
        }

        /**
         * Does nothing for null or for a seat not in the items, as indexOf returns -1.
         */
        fun updateSeat(seat: PiaSeat?) {
            val position = getItems().indexOf(seat)
            if (position != -1) {
                notifyItemChanged(position)
            }
        }
    }

    inner class SeatViewHolder(context: Context?, parent: ViewGroup) :
        BaseRecyclerViewHolder<PiaSeat>(context, parent, R.layout.item_pia_seat) {
        private val titleText: TextView = itemView.findViewById(R.id.seat_title)
        private val deleteBtn: View = itemView.findViewById(R.id.seat_delete)
        private val seatView: View = itemView.findViewById(R.id.seat_view)
        /**
         * A disabled seat already holds a role, so tapping it removes the role. An enabled seat
         * toggles the view's selected flag and reports either the seat or null to deselect.
         */
        private fun onSeatClick(
            seat: PiaSeat,
            position: Int,
            holder: SeatViewHolder
        ) { // 1.未分配时：选中禁用态 2.赋予角色后：点击删除角色，取消选中
            if (!seat.isEnable) { // 赋予角色后，座位被禁用，点击移除
                listener.onSeatRoleRemoved(seat, position)
            } else { // 未分配时，座位可选中
                holder.itemView.isSelected = !holder.itemView.isSelected
                if (holder.itemView.isSelected) {
                    listener.onSeatSelected(seat)
                } else {
                    listener.onSeatSelected(null)
                }
            }
        }

        /**
         * Assigned seats show "name:role", and a role of four or more characters shrinks the text
         * from 14 to 13 to fit. The delete button is shown only on assigned seats.
         */
        fun bind(seat: PiaSeat?, position: Int) {
            seat?.let {
                itemView.isEnabled = seat.isEnable
                if (it.isEnable) { // 未分配角色
                    titleText.text = it.positionName
                    titleText.textSize = 14f
                } else {
                    titleText.text = "${it.positionName}:${it.role}"
                    if ((it.role?.length ?: 0) >= 4) {
                        titleText.textSize = 13f
                    } else {
                        titleText.textSize = 14f
                    }
                }
                itemView.isSelected = it.isSelected
                seatView.setOnClickListener {
                    onSeatClick(seat, position, this@SeatViewHolder)
                }
                deleteBtn.setViewGone(it.isEnable)
            }
        }
    }

    inner class RoleAdapter(context: Context?) : BaseRecyclerAdapter<PiaRole>(context) {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as RoleViewHolder).bind(getItem(position), position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return RoleViewHolder(context, parent)
        }

        fun updateRole(role: PiaRole?) {
            val position = getItems().indexOf(role)
            if (position != -1) {
                notifyItemChanged(position)
            }
        }

        /**
         * An enabled role is highlighted exactly when a seat is pending; a role that is already
         * assigned is never highlighted. All items are rebound afterwards.
         */
        fun updateRoleSelection(seat: PiaSeat?) {
            getItems().forEach {
                if (it.isEnable) {
                    it.isSelected = seat != null // 没有座位被选中，清除所有selected状态
                } else {
                    it.isSelected = false
                }
            }
            notifyDataSetChanged()
        }
    }

    inner class RoleViewHolder(context: Context?, parent: ViewGroup) :
        BaseRecyclerViewHolder<PiaRole>(context, parent, R.layout.item_pia_role) {
        private val nameText: TextView = itemView.findViewById(R.id.role_name)
        private val avatarView: ImageView = itemView.findViewById(R.id.role_avatar)
        private val stateIcon: ImageView = itemView.findViewById(R.id.role_state)
        private val roleMasker: View = itemView.findViewById(R.id.role_masker)

        private fun onRoleClick(it: PiaRole) {
            listener.onRoleSelected(it)
        }

        /**
         * Roles of four or more characters get 12 instead of 14 text and lose the 3dp start margin
         * on the state icon. The mask is shown only on assigned roles.
         */
        fun bind(item: PiaRole?, position: Int) {
            item?.let {
                nameText.text = it.role // 角色名
                if ((it.role?.length ?: 0) >= 4) { // 长度大于等于4
                    nameText.textSize = 12f
                    (stateIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = 0
                } else {
                    nameText.textSize = 14f
                    (stateIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
                        Util.dpToPx2(3.0F)
                }
                GlideUtil.loadImageWithFallbackRes(2, it.avatar, avatarView) // 头像
                itemView.isEnabled = it.isEnable
                itemView.isSelected = it.isSelected
                roleMasker.setViewGone(it.isEnable) // 蒙板
                // Selected takes precedence over assigned; resource 0 clears the icon for a free,
                // unselected role.
                if (it.isSelected) {
                    stateIcon.setImageResource(R.drawable.pia_role_selected)
                } else if (!it.isEnable) {
                    stateIcon.setImageResource(R.drawable.pia_role_assigned)
                } else {
                    stateIcon.setImageResource(0)
                }
                // The click is registered even on assigned roles; onRoleSelected still applies a
                // pending seat to them.
                itemView.setOnClickListener {
                    onRoleClick(item)
                }
            }
        }
    }
}
