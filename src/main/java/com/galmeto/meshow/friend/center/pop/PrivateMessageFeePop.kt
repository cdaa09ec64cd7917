/*
 * Shows a bottom sheet that lists private-message fee options and reports which one the user
 * picks. onCreate stamps every PrivateMsgFeeInfo with the popup's allType, hands the list to
 * PrivateMsgFeeAdapter, and wires the item click, the close button and the phone-cancel text.
 * Tapping an item passes that item to callback and then dismisses. Tapping the phone-cancel text
 * runs cancelPhone and then dismisses, while the close button only dismisses. The adapter builds
 * each row's label from the item's type, num and allType.
 */
package com.galmeto.meshow.friend.center.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R

class PrivateMessageFeePop(
    context: Context,
    val allType: String,
    val feeInfos: List<PrivateMsgFeeInfo>,
    val cancelPhone: () -> Unit,
    val callback: (PrivateMsgFeeInfo) -> Unit
) : BottomPopupView(context) {


    /**
     * Created on first use in onCreate; the click handler reads from this same instance, so a
     * clicked position maps to the list passed in.
     */
    private val feeAdapter: PrivateMsgFeeAdapter by lazy { PrivateMsgFeeAdapter() }


    private fun onFeeItemClick(
        adapter: BaseQuickAdapter<*, *>, v: View, i: Int
    ) {

        // i is the clicked position in the adapter's data, which is the feeInfos list set in
        // onCreate; callback runs before dismiss.
        feeAdapter.getItem(i).also { item ->
            callback.invoke(item)
        }
        dismiss()
    }

    private fun onCancelPhoneClick(view: View) {
        cancelPhone.invoke()
        dismiss()
    }


    private fun onCloseClick(view: View) {
        dismiss()
    }


    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.cancel_btn).setOnClickListener(::onCloseClick)
        findViewById<RecyclerView>(R.id.fee_rcv).also { recyclerView ->
            val view = findViewById<TextView>(R.id.cancel_tv_phone).apply {
                // When allType is "plcs" the phone-cancel text is hidden, so cancelPhone cannot be
                // triggered from this popup.
                visibility = if (allType == "plcs") View.GONE else View.VISIBLE
            }
            recyclerView.layoutManager = LinearLayoutManager(getContext())
            feeAdapter.setOnItemClickListener(::onFeeItemClick)
            recyclerView.adapter = feeAdapter
            // Must run before setNewInstance so that convert sees the stamped allType; this
            // changes the caller's own objects.
            feeInfos.forEach {
                it.allType = this.allType
            }
            feeAdapter.setNewInstance(feeInfos as MutableList<PrivateMsgFeeInfo>)

            view.setOnClickListener {
                onCancelPhoneClick(it)
            }


        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.kk_friend_private_msg_fee_pop
    }


    class PrivateMsgFeeAdapter :
        BaseQuickAdapter<PrivateMsgFeeInfo, BaseViewHolder>(R.layout.kk_private_msg_fee_item) {


        private fun getFeeDescription(info: PrivateMsgFeeInfo): String {
            return info.run {
                // type 1 is free, type 2 is charged per unit
                when (type) {
                    // Any type other than 1 or 2 falls to the else branch and shows empty text.
                    1 -> {
                        Util.getStringRes(R.string.kk_friend_chat_fee_free)
                    }
                    2 -> {
                        // For example, num 5 with allType "plcs" fills kk_friend_chat_fee with 5
                        // and "条"; any other allType gets "分钟".
                        Util.getStringWithArgs(
                            R.string.kk_friend_chat_fee,
                            num,
                            if (allType == "plcs") "条" else "分钟"

                        )
                    }
                    else -> {
                        ""
                    }
                }
            }
        }

        override fun convert(holder: BaseViewHolder, item: PrivateMsgFeeInfo) {
            holder.setText(R.id.fee_item_content_tv, getFeeDescription(item))
        }
    }


}
