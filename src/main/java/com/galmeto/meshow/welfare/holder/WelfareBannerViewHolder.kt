/*
 * Binds the fixed banner row with four entry views: blind box, roll, coin mall and train pet.
 * bindData ignores its data. It reads the blind-box state from the listener, sets the label text
 * and padding, and reattaches all four click handlers on every bind. Every tap except the coin
 * mall goes through the nullable listener. The coin mall opens a web page itself, using the
 * context kept at construction.
 */
package com.galmeto.meshow.welfare.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.util.MeshowUtil
import com.galmeto.meshow.welfare.WelfareActivity
import com.galmeto.meshow.welfare.WelfareUIManager
import com.galmeto.meshow.welfare.model.IWelfare

class WelfareBannerViewHolder internal constructor(
    context: Context?,
    parent: ViewGroup,
    listener: WelfareUIManager.WelfareListener?
) :
    BaseWelfareViewHolder<IWelfare>(
        LayoutInflater.from(context).inflate(R.layout.welfare_banner_layout, parent, false)
        , listener
    ) {
    private var context: Context? = null

    private val blindBoxView: View = itemView.findViewById(R.id.blind_box)
    private val blindBoxLabel: TextView = itemView.findViewById(R.id.blind_box_label)
    private val welfareRollView: View = itemView.findViewById(R.id.welfare_roll)
    private val coinMallView: View = itemView.findViewById(R.id.coin_mall)
    private val trainPetView: View = itemView.findViewById(R.id.train_pet)

    init {
        this.context = context
    }

    /**
     * Opens the shop URL from server config under a title from resources, then posts the event
     * codes 630 and 63004.
     */
    private fun onCoinMallClick() {
        MeshowUtil.openWebPage(
            context,
            context?.getString(R.string.welfare_coin_mall),
            MeshowServerConfig.GOLD_TASK_SHOP.url
        )
        MeshowUtilActionEvent.postParamList("630", "63004")
    }

    private fun onTrainPetClick() {
        listener?.onClick()
    }

    private fun onBlindBoxClick() {
        // The first argument is true only when the holder was built with a WelfareActivity
        // context; the second is always false here.
        listener?.showBlindBox(context is WelfareActivity, false)
    }

    private fun onRollClick() {
        listener?.onGoldLottery()
    }

    override fun bindData(data: IWelfare) {
        // Padding is reset to 3dp on both sides on every bind, because a recycled row may still
        // hold the 6dp set for the default state.
        blindBoxLabel.setPadding(
            Util.dpToPx2(3f),
            blindBoxLabel.paddingTop,
            Util.dpToPx2(3f),
            blindBoxLabel.paddingBottom
        )
        val labelStatus = listener?.getBlindBoxValue()
        // States 1 and 2 pick their own texts; any other value, or null when there is no listener,
        // shows the default text with wider 6dp padding.
        if (labelStatus == 1) {
            blindBoxLabel.text = ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.blind_box_can_open)
        } else if (labelStatus == 2) {
            blindBoxLabel.text = ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.blind_box_cannot_open)
        } else {
            blindBoxLabel.text = ResourceUtil.getStringById(com.galmeto.meshow.room.R.string.blind_box_default)
            blindBoxLabel.setPadding(
                Util.dpToPx2(6f),
                blindBoxLabel.paddingTop,
                Util.dpToPx2(6f),
                blindBoxLabel.paddingBottom
            )
        }
        blindBoxView.setOnClickListener {
            onBlindBoxClick()
        }
        welfareRollView.setOnClickListener {
            onRollClick()
        }
        coinMallView.setOnClickListener {
            onCoinMallClick()
        }
        trainPetView.setOnClickListener {
            onTrainPetClick()
        }
    }
}
