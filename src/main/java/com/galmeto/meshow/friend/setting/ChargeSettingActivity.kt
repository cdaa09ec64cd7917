/*
 * Shows a screen of two charge rows, audio and video, where the user picks a per-minute fee for
 * each. On create it fills the rows with titles and icons only, then asks the presenter for friend
 * info, and showFriendInfo rebuilds the rows with each fee and status. Tapping a row loads the fee
 * options for that type and opens a popup. A choice there sends the new fee, and on success the
 * presenter calls refresh, which reloads friend info.
 */
package com.galmeto.meshow.friend.setting

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.XPopup
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseMvpActivity
import com.galmeto.kkcommon.ui.Mvp
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.meshow.R
import com.galmeto.meshow.friend.center.pop.PrivateMessageFeePop
import com.galmeto.meshow.friend.center.pop.PrivateMsgFeeInfo
import com.galmeto.meshow.struct.MyFriendInfo

@Mvp
@Route(desc = "收费设置", path = "/ChargeSettingActivity")
class ChargeSettingActivity :
    BaseMvpActivity<IChargeSettingView, ChargeSettingPresenter>(),
    IChargeSettingView, OnItemClickListener {
    private lateinit var recyclerView: RecyclerView
    /**
     * Backing list for the adapter; onCreate and showFriendInfo both clear and refill it, so a
     * row's index equals its position and its type field.
     */
    private val beans = mutableListOf<ChargeSettingBean>()
    private val chargeAdapter by lazy { ChargeSettingAdapter() }
    /**
     * This order fixes what positions mean: index 0 is audio and index 1 is video in onItemClick,
     * showFriendInfo and icons, which must keep the same length.
     */
    private val typeTitles = arrayOf("语音收费标准", "视频收费标准")
    private val icons =
        arrayOf(R.drawable.kk_center_charge_setting_audio, R.drawable.kk_center_charge_setting_video)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_friend_center_charge)
        title(R.string.kk_me_friend_center_setting)
        recyclerView = findViewById(R.id.charge_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The first fill gives rows with no fee or status, so openStatus is null and the adapter
        // sets no fee text until friend info arrives.
        chargeAdapter.apply {
            beans.clear()
            typeTitles.forEachIndexed { index, title ->
                beans.add(ChargeSettingBean(index, icons[index], title))
            }
            setList(beans)
            setOnItemClickListener(this@ChargeSettingActivity)
        }
        recyclerView.adapter = chargeAdapter

        // Row fees come only from this async request, whose result replaces the placeholder rows.
        presenter.loadFriendInfo()
    }

    /**
     * Maps the row to the key the presenter reads from ChargeListBean; a position past 1 gives an
     * empty key, the presenter then passes a null list, and showChargeList shows nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        presenter.loadChargeList(
            when (position) {
                0 -> "audio"
                1 -> "video"
                else -> ""
            }
        )
    }

    /**
     * Rebuilds every row with server values: row 0 takes voiceNum and voiceStatus, row 1 takes
     * videoNum and videoStatus, and chatType is always -1.
     */
    override fun showFriendInfo(myFriendInfo: MyFriendInfo) {
        beans.clear()
        typeTitles.forEachIndexed { index, title ->
            beans.add(
                ChargeSettingBean(
                    index,
                    icons[index],
                    title,
                    when (index) {
                        0 -> myFriendInfo.voiceNum
                        1 -> myFriendInfo.videoNum
                        else -> -1
                    },
                    when (index) {
                        0 -> myFriendInfo.voiceStatus
                        1 -> myFriendInfo.videoStatus
                        else -> -1
                    },
                    -1
                )
            )
        }
        chargeAdapter.setList(beans)
    }

    /**
     * Opens the fee popup only for a non-null list; the two lambdas map the popup's actions to
     * setChargeFee, with type 1 for audio and 2 for video.
     */
    override fun showChargeList(allType: String, list: List<PrivateMsgFeeInfo>?) {
        list?.let {
            XPopup.Builder(this).asCustom(PrivateMessageFeePop(this, allType, it as MutableList<PrivateMsgFeeInfo>, {
                // This action sends num 0 with flag 1 for the current type.
                if (allType == "audio") {
                    presenter.setChargeFee(1, 0, 1)
                } else if (allType == "video") {
                    presenter.setChargeFee(2, 0, 1)
                }
            }, { data: PrivateMsgFeeInfo ->
                if (allType == "audio") {
                    presenter.setChargeFee(1, data.num, 0)
                    MeshowUtilActionEvent.postParamList("812", "81202")
                } else if (allType == "video") {
                    presenter.setChargeFee(2, data.num, 0)
                    MeshowUtilActionEvent.postParamList("812", "81203")
                }
            })).show()
        }
    }

    /**
     * The presenter calls this after a successful fee change, so the rows show the new fee.
     */
    override fun refresh() {
        presenter.loadFriendInfo()
    }
}
