/*
 * Runs the purchase flow for a room play item: showPayPop stores the caller's PlayPayStruct values
 * and shows a reusable PlayPayPop at the bottom of the room pop stack. The popup's first and
 * second tabs start Alipay or WeChat payment activities with request codes 10 and 11.
 * onActivityResult2 matches those codes, closes the popup, reports the outcome to the listener and
 * shows a one-time toast. rechargePage and tipIds are shared state: showPayPop writes them, the
 * launch methods and showPayTip read them, and pause or release clears rechargePage.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.struct.RoomInfo
import com.galmeto.kkcommon.util.OtherAppInstallChecker
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.UI.vert.mgr.pop.PlayPayPop

/**
 * 房间玩法购买管理器
 * 支持从玩法获取支付参数、支付宝支付、微信支付
 */
class RoomPlayPayManager(
    private val mContext: Context,
    private val mView: View,
    private val popStack: RoomPopStack?,
    private val listener: IRoomPlayPayManagerListener?
) : BaseMeshowVertManager() {

    companion object

    /**
     * Only isPayBlocked must be implemented; the other callbacks default to no interception and
     * no-op notifications.
     */
    interface IRoomPlayPayManagerListener {
        fun isPayBlocked(): Boolean

        fun shouldIntercept(): Boolean {
            return false
        }

        fun onPaySuccess() {}

        fun onPayFailed(orderId: String?) {}

        fun onPayCancelled(orderId: String?) {}
    }

    // 房间ID
    private var roomId: Long = 0L

    // 支付弹窗
    private var playPayPop: PlayPayPop? = null

    // 支付提示资源ID
    private var tipIds: IntArray? = null

    // 充值页面标识
    private var rechargePage: String? = null

    // 微信相关常量
    private val wechatPackage = "com.tencent.mm"
    private val wechatUrl = "https://weixin.qq.com/m"

    /**
     * Clearing rechargePage stops a later launch from copying a stale page into CommonSetting;
     * tipIds is kept until a result consumes it.
     */
    override fun release2() {
        super.release2()
        rechargePage = null
    }

    override fun pause() {
        super.pause()
        rechargePage = null
    }

    override fun onRoomInfoChanged(roomInfo: RoomInfo?) {
        // Takes the info's userId, or 0 when the info is null; this value is what showPayPop
        // passes to setPayInfo.
        roomId = roomInfo?.userId ?: 0L
    }

    /**
     * 处理支付结果
     */
    override fun onActivityResult2(requestCode: Long, resultCode: Int, data: Intent?) {
        // The base handler runs for every request code; only 10 and 11, the codes used by
        // launchAlipay and launchWechatPay, reach the popup and listener handling below.
        super.onActivityResult2(requestCode, resultCode, data)

        // 请求码: 10-支付宝, 11-微信
        if (requestCode != 10L && requestCode != 11L) return

        // 先关闭支付弹窗
        if (playPayPop?.popWindow?.isShowing == true) {
            playPayPop?.popWindow?.dismiss()
        }

        // 通知支付结果
        when (resultCode) {
            Activity.RESULT_OK -> {
                listener?.onPaySuccess()
            }
            Activity.RESULT_CANCELED -> {
                listener?.onPayCancelled(playPayPop?.getOrderId())
            }
            else -> {
                listener?.onPayFailed(playPayPop?.getOrderId())
            }
        }

        // Runs after the listener is notified and uses the tip ids saved by the most recent
        // showPayPop.
        showPayTip(resultCode)
    }

    /**
     * 显示支付结果提示
     */
    private fun showPayTip(resultCode: Int) {
        // Index 0 is for success, 1 for cancel and 2 for any other code, and a missing index shows
        // nothing. For example, with two ids and result code 1, no toast appears. The ids are then
        // cleared, so a second result shows no toast until showPayPop stores new ones.
        tipIds?.let { ids ->
            when (resultCode) {
                Activity.RESULT_OK -> if (ids.isNotEmpty()) Util.showToastById(ids[0])
                Activity.RESULT_CANCELED -> if (ids.size > 1) Util.showToastById(ids[1])
                else -> if (ids.size > 2) Util.showToastById(ids[2])
            }
            tipIds = null
        }
    }

    /**
     * 启动支付宝支付
     */
    fun launchAlipay(roomId: Long, goodId: String?, money: Long, payType: Int) {
        try {
            // The global recharge page is overwritten only when a non-empty page was saved;
            // otherwise its earlier value stays.
            if (!TextUtils.isEmpty(rechargePage)) {
                CommonSetting.getInstance().rechargePage = rechargePage
            }
            // The activity is resolved by class name; if it is absent, the exception is swallowed
            // and nothing starts. mContext must be an Activity for the cast below.
            val intent = Intent(mContext, Class.forName("com.galmeto.fillmoney.AlipayActivity")).apply {
                putExtra("PaymentMethods.roomid", roomId)
                putExtra("money", money)
                putExtra("pay_type", payType)
                putExtra("good_id", goodId)
            }
            (mContext as Activity).startActivityForResult(intent, 10)
        } catch (e: ClassNotFoundException) {
        }
    }

    /**
     * 检查微信是否已安装
     */
    private fun isWechatInstalled(): Boolean {
        return OtherAppInstallChecker.isWeChatSupportedOrPrompt(mContext)
    }

    /**
     * 启动微信支付
     */
    fun launchWechatPay(roomId: Long, goodId: String?, money: Long, payType: Int) {
        // When the checker returns false, nothing launches and rechargePage is not copied.
        if (!isWechatInstalled()) return
        try {
            if (!TextUtils.isEmpty(rechargePage)) {
                CommonSetting.getInstance().rechargePage = rechargePage
            }
            val intent = Intent(mContext, Class.forName("com.galmeto.meshow.wxapi.WXPayEntryActivity")).apply {
                putExtra("PaymentMethods.roomid", roomId)
                putExtra("money", money)
                putExtra("pay_type", payType)
                putExtra("good_id", goodId)
            }
            (mContext as Activity).startActivityForResult(intent, 11)
        } catch (e: ClassNotFoundException) {
        }
    }

    /**
     * 显示支付弹窗
     * @param playPayStruct 支付参数
     */
    fun showPayPop(playPayStruct: PlayPayStruct) {

        // 是否需要拦截
        if (listener?.shouldIntercept() == true) return

        // 如果已显示，不重复显示
        if (playPayPop?.popWindow?.isShowing == true) return

        // 初始化支付弹窗
        if (playPayPop == null) {
            // The popup is built once and reused; its callbacks route through this manager's
            // listener.
            playPayPop = PlayPayPop(mContext, object : PlayPayPop.IPlayPayPopListener {
                override fun shouldIntercept(): Boolean {
                    return listener?.shouldIntercept() ?: false
                }

                // isPayBlocked is checked at click time, so a block that is set after the popup
                // opens still stops the launch.
                override fun onFirstTabPay(roomId: Long, goodId: String?, money: Long, payType: Int) {
                    // 判断是否可以继续支付
                    if (listener?.isPayBlocked() == true) return

                    launchAlipay(roomId, goodId, money, payType)
                }

                override fun onSecondTabPay(roomId: Long, goodId: String?, money: Long, payType: Int) {
                    // 判断是否可以继续支付
                    if (listener?.isPayBlocked() == true) return

                    launchWechatPay(roomId, goodId, money, payType)
                }

                // A confirmed order is reported to the listener as a cancellation carrying that
                // order id.
                override fun onOrderConfirmed(orderId: String?) {
                    listener?.onPayCancelled(orderId)
                }
            })
        }

        // 保存参数
        rechargePage = playPayStruct.rechargePage
        // These values are stored before the popup shows, so launches and results use the latest
        // struct.
        tipIds = playPayStruct.tipIds

        // 加入弹窗栈并在底部显示
        popStack?.setStackOptions(true, false)?.show(playPayPop!!)?.showAtGravityOnly(Gravity.BOTTOM)

        // 设置支付信息
        playPayPop?.apply {
            // The room id comes from onRoomInfoChanged, not from the struct.
            setPayInfo(roomId, playPayStruct.goodId, playPayStruct.payType)
            setBalance(playPayStruct.money)
            setCustomDescription(playPayStruct.goodName)
            setTipText(playPayStruct.description)
            refresh()
        }
    }

    /**
     * 关闭支付弹窗
     */
    fun dismissPayPop() {
        playPayPop?.popWindow?.dismiss()
    }

    /**
     * While the popup is showing, the call is consumed: clickHelp runs and true is returned.
     * Otherwise the base class decides.
     */
    override fun isSudGameRunning(b: Boolean): Boolean {

        // 弹窗显示时交由弹窗处理
        if (playPayPop?.popWindow?.isShowing == true) {
            playPayPop?.clickHelp()
            return true
        }

        return super.isSudGameRunning(b)
    }

    /**
     * 支付参数类
     */
    class PlayPayStruct {
        var goodId: String? = null
        var payType: Int = 0
        var money: Long = 0
        var goodName: String? = null
        var description: CharSequence? = null
        /**
         * The tip ids are read by position as success, cancel, then failure toast resources.
         */
        var tipIds: IntArray? = null
        var rechargePage: String? = null
    }
}
