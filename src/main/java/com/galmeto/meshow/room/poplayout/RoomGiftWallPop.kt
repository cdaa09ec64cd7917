/*
 * Shows an actor's gift wall in a fixed-height popup made of four panels that share one inflated
 * layout: detail, question, power and reward. Panel callbacks switch the visible panel, and each
 * switch method shows one panel and hides the other three. setUserProfile stores the profile and
 * requests the gift wall detail over HTTP, and a successful reply is pushed into the detail and
 * reward panels. getView must run before the reply arrives, because it creates the panels that the
 * reply binds into.
 */
package com.galmeto.meshow.room.poplayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.poplayout.control.GiftWallDetailControl
import com.galmeto.meshow.room.poplayout.control.GiftWallPowerControl
import com.galmeto.meshow.room.poplayout.control.GiftWallQuestionControl
import com.galmeto.meshow.room.poplayout.control.GiftWallRewardControl
import com.galmeto.meshow.room.sns.req.GetActorGiftWallDetailReq
import com.galmeto.meshow.room.struct.GiftWallGiftItemInfo
import com.galmeto.meshow.room.struct.GiftWallRewardDetailInfo

/**
 *
 * 主播礼物墙信息
 */
class RoomGiftWallPop(private val mContext: Context) : RoomPopableWithWindow() {

    /**
     * Panels stay null until getView calls initView, and every use goes through ?., so calls made
     * earlier do nothing.
     */
    private var detailControl : GiftWallDetailControl ?=null
    private var questionControl : GiftWallQuestionControl ?=null
    private var powerControl : GiftWallPowerControl ?=null
    private var rewardControl : GiftWallRewardControl ?=null
    /**
     * Profile whose userId keys the gift wall request; it is also handed to panels when they are
     * shown.
     */
    private var userProfile : UserProfile ?=null
    /**
     * Last successful reply, given to the reward panel; only a later successful reply replaces it.
     */
    private var rewardDetail :  GiftWallRewardDetailInfo ?=null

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


    override fun getAnimStyle(): Int {
        return R.style.PopupAnimation
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        return ResourceUtil.getDrawableById(R.drawable.bg_gift_wall_pop)
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        // Fixed height of 492 dp converted to pixels, while the width fills the parent.
        return Util.dpToPx2(492f)
    }




    override fun getView(): View {
        val contentView: View = View.inflate(mContext, R.layout.pop_room_gift_wall, null)
        // Any tap on the popup's root collapses the reward panel's power page.
        contentView.setOnClickListener { view: View? ->
            rewardControl?.collapsePowerPage()
        }
        // Panels are built against this view before it is returned, so their lookups find the
        // inflated children.
        initView(contentView)
        return contentView
    }

    fun initView(view: View) {
        detailControl = GiftWallDetailControl(mContext,view, object: GiftWallDetailControl.DetailControlListener{
            override fun onGiftClick(itemInfo: GiftWallGiftItemInfo) {
                showGiftDetail(itemInfo)
            }

            override fun onInfoClick() {
                resetControls()
            }

            override fun onUnlockClick() {
                refreshControls()
            }

        })
        // Closing the question or power panel returns to the detail layout through dismiss.
        questionControl = GiftWallQuestionControl(mContext, view){
            dismiss()
        }
        powerControl = GiftWallPowerControl(mContext, view){
            dismiss()
        }
        // The first lambda reloads the gift wall so the reward panel can get fresh detail; the
        // trailing one returns to the detail layout.
        rewardControl = GiftWallRewardControl(mContext, view, {
            getGiftWall()
        }){
            dismiss()
        }
    }

    /**
     * Default state: detail layout visible and the other three panels hidden; release also
     * restores it.
     */
    private fun dismiss(){
        detailControl?.showLayout()
        questionControl?.hide()
        powerControl?.hide()
        rewardControl?.hide()
    }

    /**
     * Reached from the detail panel's unlock action; shows the reward panel with the current
     * profile.
     */
    private fun refreshControls(){
        detailControl?.hideLayout()
        questionControl?.hide()
        powerControl?.hide()
        rewardControl?.show(userProfile)
    }

    /**
     * Reached from the info action; shows only the question panel.
     */
    private fun resetControls() {
        detailControl?.hideLayout()
        questionControl?.show()
        powerControl?.hide()
        rewardControl?.hide()
    }
    /**
     * Reached from a gift tap; shows the power panel for that gift and profile.
     */
    private fun showGiftDetail(itemInfo: GiftWallGiftItemInfo){
        detailControl?.hideLayout()
        questionControl?.hide()
        powerControl?.show(userProfile, itemInfo)
        rewardControl?.hide()
    }

    fun setUserProfile( profile : UserProfile?){
        userProfile = profile
        // Each call starts a new request; a null profile sends nothing and keeps any earlier
        // detail.
        getGiftWall()
    }
    private fun getGiftWall(){
        userProfile?.let {
            HttpTaskManager.getInstance().submit(
                GetActorGiftWallDetailReq(mContext, it.userId) { taskInfo ->
                    if (taskInfo.isSuccess()){
                        // A null value passes this cast and reaches both panels as null; a failed
                        // task changes nothing.
                        val detail = taskInfo.value as GiftWallRewardDetailInfo?
                        rewardDetail = detail
                        detailControl?.bindDetail(detail,userProfile)
                        rewardControl?.setDetail(rewardDetail,userProfile)
                    }
                }
            )
        }
    }

    override fun release() {
        super.release()
        // Runs after the base release so the panels are back in their default state.
        dismiss()
    }



}
