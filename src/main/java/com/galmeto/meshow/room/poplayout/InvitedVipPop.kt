/*
 * Shows a popup that invites the user to take a VIP membership (status 100001) or the other tier
 * (status 100004 selects the SVIP branches), filled in from an invite prop, the room's host and a
 * server check of the user's membership. setData stores the prop and room, resets the views and
 * sends the membership request. getView inflates the layout once and resets it on every call. A
 * successful reply reaches updateInfo through the companion callback, which sets the artwork,
 * texts and the privilege grid. Clicks dismiss the window, and a click on the content also logs an
 * event and goes to the listener from setClickListener.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkRoomInvitedVipPopBinding
import com.galmeto.meshow.room.sns.req.IsLatelyYearVipReq
import com.galmeto.meshow.room.struct.InvitedProp
import com.galmeto.meshow.room.struct.IsLatelyYearInfo

class InvitedVipPop(private val context: Context) : RoomPopableWithWindow(), View.OnClickListener {
    /**
     * Null until the first getView call; updateInfo returns early while it is null, so a reply
     * that arrives before the layout is inflated is dropped.
     */
    private var binding: KkRoomInvitedVipPopBinding? = null
    private var invitedProp: InvitedProp? = null
    private var privilegeAdapter: PrivilegeAdapter? = null
    private var roomInfo: RoomInfo? = null
    private var clickListener: View.OnClickListener? = null
    /**
     * Last successful membership reply; onClick reads it to pick the event code, and it stays null
     * if no reply has been applied.
     */
    private var yearVipInfo: IsLatelyYearInfo? = null
    private fun updateInfo(data: IsLatelyYearInfo?) {
        // All three inputs are required, so a reply that comes before setData or getView leaves
        // the views in their reset state.
        if (invitedProp == null || binding == null || data == null) return
        yearVipInfo = data
        if (invitedProp!!.status == 100001) {
            binding!!.decorImage?.setImageResource(R.drawable.kk_invited_vip_decor)
            binding!!.bgImage?.setImageResource(R.drawable.kk_invited_vip_bg)
            // The price line appears only for a 12-count VIP invite when data.buyYearVip is false;
            // for example, count 12 with buyYearVip false shows it, but count 6 does not.
            if (invitedProp!!.count == 12 && !data.buyYearVip) {
                binding?.priceText?.visibility = View.VISIBLE
                binding?.priceText?.text = ResourceUtil.getStringFormatted(R.string.kk_invited_vip_award_money, Util.formatCountLocalized(data.userAwardShowMoney))
            }
        } else {
            binding!!.decorImage?.setImageResource(R.drawable.kk_invited_svip_decor)
            binding!!.bgImage?.setImageResource(R.drawable.kk_invited_svip_bg)
        }
        // The renew texts are used only when the user already holds the tier that the status
        // offers; every other case uses the open text.
        if ((invitedProp!!.status == 100001 && data.holdVip)
                || (invitedProp!!.status == 100004 && data.holdSvip)) {
            binding!!.actionText?.visibility = View.VISIBLE
            binding?.timeText?.setText(R.string.kk_invited_vip_time_renew)
            // The time is divided by 1000 with integer division, so an inviteTime of 5000 is shown
            // as 5 and 5999 is also shown as 5.
            binding!!.contentText?.text = ResourceUtil.getStringFormatted(R.string.kk_invited_vip_renew, invitedProp!!.inviteTime / 1000, invitedProp!!.count)
            binding?.tipText?.setText(R.string.kk_invited_vip_tip_renew)
        } else {
            binding!!.contentText?.text = ResourceUtil.getStringFormatted(R.string.kk_invited_vip_open, invitedProp!!.inviteTime / 1000, invitedProp!!.count)
        }
        binding!!.nameText.text = invitedProp!!.count.toString() + ResourceUtil.getStringById(R.string.kk_invited_vip_count_unit)
        if (roomInfo != null) {
            binding?.titleText?.text = Html.fromHtml(ResourceUtil.getStringFormatted(R.string.kk_invited_vip_title, roomInfo!!.nickName))
            // 54 dp is converted to pixels and passed to the avatar loader as its size.
            val radius = Util.dpToPx2(54.0F)
            val portaitUrl = roomInfo?.portraitUrl
            GlideUtil.loadImageSized(context, roomInfo!!.sex, radius, portaitUrl, binding?.avatarView)
        }
        // The discount line is shown only when inviterId is positive; otherwise it is hidden so it
        // does not remain from an earlier invite.
        if (invitedProp!!.inviterId > 0) {
            binding!!.descText.visibility = View.VISIBLE
            // The percentage is integer arithmetic: inviterId 3 and inviteTime 10 give 3 * 100 /
            // 10 = 30.
            binding!!.descText.text = ResourceUtil.getStringFormatted(R.string.kk_invited_vip_discount, invitedProp!!.inviterId * 100 / invitedProp!!.inviteTime)
        } else {
            binding!!.descText.visibility = View.GONE
        }
        if (privilegeAdapter != null) {
            // Passing the status makes the grid show 7 or 10 privileges to match the tier.
            privilegeAdapter!!.setPrivilegeType(invitedProp!!.status)
        }
    }

    private fun requestYearVipInfo() {
        // The request runs through the shared task manager; its callback hands the parsed reply,
        // together with this pop, to onYearVipResult.
        HttpTaskManager.getInstance().submit(IsLatelyYearVipReq(context, MeshowSetting.getInstance().userId) { onYearVipResult(this, it) })
    }

    private fun initViews() {
        binding?.badgeImage?.setOnClickListener(this)
        binding?.contentText?.setOnClickListener(this)
        // Four columns, so 7 privileges fill two rows of 4 and 3, and 10 privileges fill rows of
        // 4, 4 and 2.
        binding?.vipPrivilegeList?.setLayoutManager(GridLayoutManager(context, 4))
        privilegeAdapter = PrivilegeAdapter(context)
        binding?.vipPrivilegeList?.adapter = privilegeAdapter
    }

    /**
     * updateInfo only makes the action and price views visible and only switches the tip and time
     * texts to the renew versions, so this restores the open state before each new fill.
     */
    private fun resetViews() {
        binding?.actionText?.visibility = View.GONE
        binding?.priceText?.visibility = View.GONE
        binding?.tipText?.setText(R.string.kk_invited_vip_tip_open)
        binding?.timeText?.setText(R.string.kk_invited_vip_time_open)
    }

    override fun getHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getWidth() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getAnimStyle() = R.style.InvitedVipPopAnim

    override fun getPriority() = 0

    override fun getTag(): String = ""

    /**
     * Uses a color resource as the window background drawable.
     */
    override fun getBackground(): Drawable? = context.resources?.getDrawable(R.color.kk_invited_vip_pop_bg)

    override fun isShowing2() = true

    override fun getPosition() = 0

    override fun getView(): View? {
        if (binding == null) {
            // The layout is inflated only once; later calls reuse the same binding and adapter.
            binding = KkRoomInvitedVipPopBinding.inflate(LayoutInflater.from(context))
            binding?.contentLayout?.setFocusableInTouchMode(true)
            initViews()
        }
        // Runs on every show so that renew or price state from an earlier invite does not appear
        // again.
        resetViews()
        return binding?.contentLayout
    }

    fun setData(room: RoomInfo?, invitedProp: InvitedProp?) {
        this.invitedProp = invitedProp
        this.roomInfo = room
        resetViews()
        // Each call sends a new request; the views are filled only when it succeeds.
        requestYearVipInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The badge works as a close button.
            binding?.badgeImage?.id -> popWindow?.dismiss()
            binding?.contentText?.id -> {
                if (invitedProp == null) return
                popWindow?.dismiss()
                // The invite prop is stored in the view's tag so the external listener can read it
                // from the view it receives.
                v?.setTag(invitedProp)

                // 34203 when the user already holds the offered membership, 34202 otherwise
                when {
                    invitedProp!!.status == 100001 && yearVipInfo != null && yearVipInfo!!.holdVip -> {
                        MeshowUtilActionEvent.postParamList("342", "34203", invitedProp?.propDesc, invitedProp?.count.toString())
                    }
                    invitedProp!!.status == 100004 && yearVipInfo != null && yearVipInfo!!.holdSvip -> {
                        MeshowUtilActionEvent.postParamList("342", "34203", invitedProp?.propDesc, invitedProp?.count.toString())
                    }
                    else -> {
                        MeshowUtilActionEvent.postParamList("342", "34202", invitedProp?.propDesc, invitedProp?.count.toString())
                    }
                }
                // The listener is called only after the window is dismissed and the event is
                // posted.
                clickListener?.onClick(v)
            }
        }
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    override fun release() {
        super.release()
        // Posts event 34201 each time the pop is released, after the base class has done its own
        // release.
        MeshowUtilActionEvent.postSimple("342", "34201")
    }

    class PrivilegeAdapter(private val context: Context?) : RecyclerView.Adapter<PrivilegeViewHolder>() {
        /**
         * Starts at 100001, so the grid shows 7 items until a different status is set.
         */
        private var privilegeType = 100001
        /**
         * Both lists end up with ten entries in the same order, so one position picks a matching
         * icon and text.
         */
        private val imgList: ArrayList<Int> = ArrayList()
        private val txtList: ArrayList<Int> = ArrayList()

        init {
            imgList.add(R.drawable.kk_vip_privilege_icon_1)
            imgList.add(R.drawable.kk_vip_privilege_icon_2)
            imgList.add(R.drawable.kk_vip_privilege_icon_3)
            imgList.add(R.drawable.kk_vip_privilege_icon_4)
            imgList.add(R.drawable.kk_vip_privilege_icon_5)
            imgList.add(R.drawable.kk_vip_privilege_icon_6)
            imgList.add(R.drawable.kk_vip_privilege_icon_7)
            imgList.add(R.drawable.kk_vip_privilege_icon_8)

            txtList.add(R.string.kk_vip_privilege_text_1)
            txtList.add(R.string.kk_vip_privilege_text_2)
            txtList.add(R.string.kk_vip_privilege_text_3)
            txtList.add(R.string.kk_vip_privilege_text_4)
            txtList.add(R.string.kk_vip_privilege_text_5)
            txtList.add(R.string.kk_vip_privilege_text_6)
            txtList.add(R.string.kk_vip_privilege_text_7)

            imgList.add(R.drawable.kk_vip_privilege_icon_9)
            imgList.add(R.drawable.kk_vip_privilege_icon_10)

            txtList.add(R.string.kk_vip_privilege_text_8)
            txtList.add(R.string.kk_vip_privilege_text_9)
            txtList.add(R.string.kk_vip_privilege_text_10)
        }

        // type 100001 shows only the first seven privileges, other types show all of them
        override fun getItemCount(): Int {
            return when (privilegeType) {
                100001 -> 7
                else -> imgList.size
            }
        }

        fun setPrivilegeType(privilegeType: Int) {
            // Skips the full rebind when the type has not changed.
            if (this.privilegeType == privilegeType) return
            this.privilegeType = privilegeType
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: PrivilegeViewHolder, position: Int) {
            val imgRes: Int = imgList[position]
            val txtRes: Int = txtList[position]
            holder.bind(imgRes, txtRes)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeViewHolder {
            // The adapter is created in initViews with the pop's context, so the context is not
            // null on that path.
            return PrivilegeViewHolder(context!!, parent)
        }
    }

    class PrivilegeViewHolder(private var context: Context, parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.kk_invited_vip_privilege_item, parent, false)) {
        private val textView: TextView = itemView.findViewById(R.id.privilege_text)

        fun bind(@DrawableRes imgRes: Int, @StringRes txtRes: Int) {
            // Places the icon above the text, at the intrinsic size of the drawable.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0)
            textView.setText(txtRes)
        }
    }

    companion object {
        private fun onYearVipResult(pop: InvitedVipPop, p: DataValueParser<IsLatelyYearInfo>) {
            // A failed reply or one with a null value changes nothing, so the views keep their
            // reset state.
            if (p.isSuccess && p.value != null) {
                pop.updateInfo(p.value)
            }
        }
    }
}
