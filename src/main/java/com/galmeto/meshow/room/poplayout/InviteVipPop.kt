/*
 * Shows a popup for inviting a user to a VIP tier, with two tier tabs and up to four price slots.
 * setProfile binds the avatar and nickname, resets the selection and requests the tier list, and
 * the request callback stores the list and fills the slots of the selected tab. Tab and slot
 * clicks go through onClick, which updates selectedTab or selectedPriceIndex and recomputes the
 * actor income subtitle. The invite button dismisses the window, puts an InvitedProp built from
 * the current tab and slot into the clicked view's tag, and hands that view to the listener set by
 * setPropClickListener.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.TextView

import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkRoomInviteVipPopBinding
import com.galmeto.meshow.room.sns.req.InvitedVipInfoReq
import com.galmeto.meshow.room.struct.InvitedProp
import com.galmeto.meshow.room.struct.InvitedVipProp

/**
 * 邀请VIP弹窗.
 */
class InviteVipPop(context: Context) : RoomPopableWithWindow(), OnClickListener {

    private val context: Context = context
    private var invitedVipList: List<InvitedVipProp>? = null

    /**
     * Parallel arrays indexed by price slot 0 to 3. initViews fills them, and the same index is
     * the slot's tag and its position in defaultPropPriceList.
     */
    private val priceItemViews: Array<View?> = arrayOfNulls(4)
    private val periodTexts: Array<TextView?> = arrayOfNulls(4)
    private val subTexts: Array<TextView?> = arrayOfNulls(4)
    private val priceTexts: Array<TextView?> = arrayOfNulls(4)

    /**
     * Receives the invite button view, whose tag holds the InvitedProp built in onClick.
     */
    private var propClickListener: OnClickListener? = null
    private var binding: KkRoomInviteVipPopBinding? = null
    private var userProfile: UserProfile? = null

    /**
     * Index into invitedVipList. resetSelection sets it to -1 before its simulated clicks.
     */
    private var selectedTab = 0

    private var selectedPriceIndex = 0

    /**
     * Hides slots past the selected tier's price count and writes period and price text into the
     * rest. Does nothing until the request has delivered a non-empty list with prices for the
     * selected tab.
     */
    private fun refreshPriceOptions() {
        val invitedVipList = invitedVipList ?: return
        if (invitedVipList.isEmpty()) return

        invitedVipList[selectedTab] ?: return
        invitedVipList[selectedTab].defaultPropPriceList ?: return
        if (invitedVipList[selectedTab].defaultPropPriceList.isEmpty()) return

        priceItemViews.forEachIndexed { index, view ->
            if (index >= invitedVipList[selectedTab].defaultPropPriceList.size) {
                view?.setVisibility(View.GONE)
            } else {
                view?.setVisibility(View.VISIBLE)
            }
        }

        // forEachIndexed is inline, so this return leaves refreshPriceOptions itself. A null price
        // or a fifth entry stops all later slots and the subtitle update.
        invitedVipList[selectedTab].defaultPropPriceList.forEachIndexed { index, price ->
            if (index > 3 || price == null) return

            // onClick reads this tag as the new selectedPriceIndex.
            priceItemViews[index]?.tag = index
            periodTexts[index]?.setText("${price.periodOfValidity}${ResourceUtil.getStringById(R.string.validity_unit)}")
            // The price is shown divided by 1000.
            priceTexts[index]?.setText("${(price.propPrice / 1000)}")

            // Actor income is propPrice times actorRate over 100. For example, 30000 at rate 40
            // gives 12000 before localized formatting.
            if (index == selectedPriceIndex) {
                binding?.subtitleText?.setText(
                    ResourceUtil.getStringFormatted(
                        R.string.actor_income_format,
                        Util.formatCountLocalized(
                            ((price.propPrice * price.actorRate / 100).toLong())
                        )
                    )
                )
            }
        }
    }

    private fun bindProfile(userProfile: UserProfile?) {
        if (userProfile == null) return
        GlideUtil.loadImageSized(
            context,
            userProfile.sex,
            Util.dpToPx2(80F),
            userProfile.portraitUrl,
            binding?.avatarView
        )
        binding?.confirmText?.setText(ResourceUtil.getStringFormatted(R.string.invite_nickname_format, userProfile.nickName))
    }

    /**
     * Uses the same income formula as refreshPriceOptions and runs after a slot click. The size
     * check keeps an index from a longer tier from being used on a shorter list.
     */
    private fun updateSelectedPrice() {
        if (invitedVipList.isNullOrEmpty()) return
        if (invitedVipList!![selectedTab] == null) return
        if (invitedVipList!![selectedTab].defaultPropPriceList == null) return
        if (invitedVipList!![selectedTab].defaultPropPriceList.isEmpty()) return
        if (selectedPriceIndex >= invitedVipList!![selectedTab].defaultPropPriceList.size) return
        binding?.subtitleText?.apply {
            setText(
                ResourceUtil.getStringFormatted(
                    R.string.actor_income_format,
                    Util.formatCountLocalized(((invitedVipList!![selectedTab].defaultPropPriceList[selectedPriceIndex].propPrice * invitedVipList!![selectedTab].defaultPropPriceList[selectedPriceIndex].actorRate / 100).toLong()))
                )
            )
        }
    }

    /**
     * The slot order here fixes which layout each index means: middle, footer, bottom and top for
     * 0 to 3. This must run once after inflation and before any click or reset, since the arrays
     * start as nulls.
     */
    private fun initViews() {
        priceItemViews[0] = binding?.middleLayout
        periodTexts[0] = binding?.nameText
        subTexts[0] = binding?.countText
        priceTexts[0] = binding?.priceText
        priceItemViews[1] = binding?.footerLayout
        periodTexts[1] = binding?.labelText
        subTexts[1] = binding?.valueText
        priceTexts[1] = binding?.badgeText
        priceItemViews[2] = binding?.bottomLayout
        periodTexts[2] = binding?.tipText
        subTexts[2] = binding?.statusText
        priceTexts[2] = binding?.hintText
        priceItemViews[3] = binding?.topLayout
        periodTexts[3] = binding?.descText
        subTexts[3] = binding?.actionText
        priceTexts[3] = binding?.timeText

        binding?.rightLayout?.setOnClickListener(this)
        binding?.leftLayout?.setOnClickListener(this)

        priceItemViews.forEach {
            it?.setOnClickListener(this)
        }

        binding?.titleText?.setOnClickListener(this)
    }

    /**
     * The request is asynchronous. The callback replaces the whole list and repaints the slots for
     * whatever selectedTab is current when it arrives.
     */
    private fun requestVipInfo(userId: Long) {
        HttpTaskManager.getInstance().submit(
            InvitedVipInfoReq(context, userId) { parser ->
                run {
                    invitedVipList = parser.list
                    refreshPriceOptions()
                }
            }
        )
    }

    override fun getView(): View? {
        // Inflates and wires the views only on the first call. Later calls reuse the binding but
        // still reset the selection.
        if (binding == null) {
            binding = KkRoomInviteVipPopBinding.inflate(LayoutInflater.from(context)).apply {
                extraLayout?.setFocusableInTouchMode(true)
            }
            initViews()
        }
        resetSelection()
        return binding?.extraLayout
    }

    fun setProfile(userProfile: UserProfile?) {
        this.userProfile = userProfile
        bindProfile(userProfile)
        // The reset comes before the request, so the first tab and first slot are already selected
        // when the list arrives and refreshPriceOptions runs.
        resetSelection()
        userProfile?.also {
            requestVipInfo(it.userId)
        }
    }

    override fun getBackground(): Drawable? {
        return context.resources?.getDrawable(R.color.invite_pop_background)
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getAnimStyle(): Int {
        return R.style.invite_vip_pop_anim
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        // No tag: the pop stack posts no show event for an empty tag.
        return ""
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Repeat clicks on the current tab return early. selectedPriceIndex is kept across tab
            // switches, so the subtitle updates only if the other tier has that many prices.
            R.id.first_tab -> { // 切换到第一个标签
                if (selectedTab == 0) {
                    return
                }
                selectedTab = 0
                binding?.rightLayout?.setSelected(true)
                binding?.leftLayout?.setSelected(false)
                refreshPriceOptions()
            }
            R.id.second_tab -> { // 切换到第二个标签
                if (selectedTab == 1) {
                    return
                }
                selectedTab = 1
                binding?.rightLayout?.setSelected(false)
                binding?.leftLayout?.setSelected(true)
                refreshPriceOptions()
            }
            R.id.price_item_four, R.id.price_item_two, R.id.price_item_one, R.id.price_item_three -> { // 选择价格档位
                v.tag ?: return
                // The tag is a boxed Int, so the comparison is by value. A null tag means
                // refreshPriceOptions has not filled this slot.
                if (selectedPriceIndex == v.tag) {
                    return
                }
                selectedPriceIndex = v.tag as Int
                // Repaints all four slots so that only the chosen one shows the selected colors.
                for (i in 0..3) {
                    if (i == selectedPriceIndex) {
                        priceItemViews[i]?.isSelected = true
                        periodTexts[i]?.setTextColor(context.resources.getColor(R.color.selected_period_text))
                        subTexts[i]?.setTextColor(context.resources.getColor(R.color.selected_price_text))
                        priceTexts[i]?.setTextColor(context.resources.getColor(R.color.selected_price_text))
                    } else {
                        priceItemViews[i]?.isSelected = false
                        periodTexts[i]?.setTextColor(context.resources.getColor(R.color.unselected_text))
                        subTexts[i]?.setTextColor(context.resources.getColor(R.color.unselected_text))
                        priceTexts[i]?.setTextColor(context.resources.getColor(R.color.unselected_text))
                    }
                }
                updateSelectedPrice()
            }
            R.id.invite_button -> { // 组装邀请信息并回调
                if (userProfile == null) return
                // Needs a profile and a price at the selected index. Otherwise the click does
                // nothing and the window stays open.
                if (invitedVipList == null
                    || invitedVipList!![selectedTab] == null
                    || invitedVipList!![selectedTab].defaultPropPriceList == null
                    || invitedVipList!![selectedTab].defaultPropPriceList.getOrNull(selectedPriceIndex) == null
                ) return
                getPopWindow()?.dismiss()
                // The result travels in the button's own tag, so the listener must read v.tag. The
                // last field holds the same actor income shown in the subtitle.
                v.tag = InvitedProp().apply {
                    this.propId = userProfile!!.userId
                    setPropName(userProfile!!.nickName)
                    this.status = invitedVipList!![selectedTab].propId
                    this.propDesc = invitedVipList!![selectedTab].propName
                    this.count = invitedVipList!![selectedTab].defaultPropPriceList[selectedPriceIndex].periodOfValidity
                    this.inviteTime = invitedVipList!![selectedTab].defaultPropPriceList[selectedPriceIndex].propPrice
                    this.endTime = invitedVipList!![selectedTab].iosPropPriceList[selectedPriceIndex].propPrice
                    this.inviterId =
                        invitedVipList!![selectedTab].defaultPropPriceList[selectedPriceIndex].propPrice * invitedVipList!![selectedTab].defaultPropPriceList[selectedPriceIndex].actorRate / 100

                }
                propClickListener?.onClick(v)
            }
        }
    }

    fun setPropClickListener(invitedVipListener: OnClickListener?) {
        propClickListener = invitedVipListener
    }

    override fun release() {
        super.release()
        // Posts a fixed action event after the base release.
        MeshowUtilActionEvent.postSimple("341", "34102")
    }

    /**
     * Sets both indices to -1 so the guards in the tab and price branches of onClick cannot return
     * early, then simulates clicks on rightLayout and slot 0 to select the first tab and first
     * price and repaint the colors. Slot 0 gets its tag here because refreshPriceOptions may not
     * have run yet.
     */
    fun resetSelection() {
        selectedTab = -1
        selectedPriceIndex = -1
        binding?.rightLayout?.isSelected = true
        binding?.rightLayout?.performClick()
        priceItemViews[0]?.isSelected = true
        priceItemViews[0]?.tag = 0
        priceItemViews[0]?.performClick()
    }
}
