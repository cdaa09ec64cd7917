/*
 * Builds and drives the welfare panel: it inflates the panel view, binds a WelfareAdapter to a
 * listener implemented here, and turns that listener's callbacks into HTTP requests and pop
 * windows pushed on the shared RoomPopStack. refresh() fetches the gold coins, the user task list
 * and the blind-box sale value. Successful sign-ups and award claims call refreshState to fetch
 * these again, then show the awards as a congratulation pop or a toast. Each pop window is created
 * on first use and reused afterwards. The instance registers itself as an HTTP message callback
 * when constructed and stays registered until unregister() is called.
 */
package com.galmeto.meshow.welfare

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.activity.KKRoomActivity
import com.galmeto.kkcommon.pop.LuckyDrawPanPop
import com.galmeto.kkcommon.pop.newpop.KKPopWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserGoldCoinReq
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.goldtask.traintask.TrainPetActivity
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr
import com.galmeto.meshow.room.poplayout.RoomBlindBoxPop
import com.galmeto.meshow.room.sns.req.GetKMoneyBalanceReq
import com.galmeto.meshow.room.struct.KMoneyBalanceInfo
import com.galmeto.meshow.room.struct.KMoneyBanalceData
import com.galmeto.meshow.welfare.adapter.WelfareAdapter
import com.galmeto.meshow.welfare.dialog.WelfareDialogPop
import com.galmeto.meshow.welfare.dialog.complementDialogType
import com.galmeto.meshow.welfare.dialog.congratulateDialogType
import com.galmeto.meshow.welfare.dialog.manager.WelfareComplementSignDialogManager
import com.galmeto.meshow.welfare.dialog.manager.WelfareCongratulateDialogManager
import com.galmeto.meshow.welfare.dialog.manager.WelfareExtraDialogManager
import com.galmeto.meshow.welfare.model.NormalTaskData
import com.galmeto.meshow.welfare.model.SignData
import com.galmeto.meshow.welfare.model.SignModel
import com.galmeto.meshow.welfare.model.TaskAward
import com.galmeto.meshow.welfare.model.TaskAwardModel
import com.galmeto.meshow.welfare.model.UserTaskModel
import com.galmeto.meshow.welfare.request.GetTaskAwardReq
import com.galmeto.meshow.welfare.request.GetTaskExtraAwardReq
import com.galmeto.meshow.welfare.request.IsBlindBoxSaleReq
import com.galmeto.meshow.welfare.request.TaskSignUpReq
import com.galmeto.meshow.welfare.util.TaskDotManager
import java.util.ArrayList

class WelfareUIManager(
    val context: Context?,
    val popStack: RoomPopStack?,
    userId: Long,
    val welfareEnabled: Boolean,
    val clickListener: WelfareManager.OnClickListener?,
) : IMeshowVertMgr.IActivityLifeCycle, IHttpCallback<Parser> {

    /**
     * Registering here means onResult can be called as soon as the object exists. The returned
     * alias is the only handle unregister() can use to remove this callback.
     */
    private val httpAlias = HttpMessageDump.getInstance().addCallbackWithAlias(this, "goldTask")

    /**
     * Pops are created lazily and kept, so later calls reuse the same instance and the arguments
     * it was built with.
     */
    private var complementSignPop: WelfareDialogPop? = null

    private var blindBoxPop: RoomBlindBoxPop? = null

    /**
     * Stays 0 until requestBlindBoxSale succeeds, and falls back to 0 when the response carries no
     * data. The adapter reads it through getBlindBoxValue().
     */
    private var blindBoxSaleValue = 0

    private var luckyDrawPop: LuckyDrawPanPop? = null

    private var congratulatePop: WelfareDialogPop? = null

    private var signRulePop: RoomSignRulePop? = null


    /**
     * Inflated with a null parent, so the caller decides where the view is attached.
     */
    val rootView: View = LayoutInflater.from(context).inflate(R.layout.kk_welfare_pop, null)

    /**
     * The adapter calls back into this object. It reaches the outer state: the pops, popStack and
     * the request methods.
     */
    private val listener: WelfareListener = object : WelfareListener {

        override fun onClick() {
            // With welfare enabled, the click goes to the external listener. Otherwise the pet
            // training screen opens for the logged-in user. The action event is posted in both
            // cases.
            if (welfareEnabled) {
                clickListener?.onWelfareClick()
            } else {
                // 宠物
                val intent = Intent(context, TrainPetActivity::class.java)
                intent.putExtra("key_user_id", MeshowSetting.getInstance().userId)
                intent.putExtra("key_user_name", MeshowSetting.getInstance().nickName)
                context?.startActivity(intent)
            }
            MeshowUtilActionEvent.postParamList("630", "63002")
        }

        override fun getBlindBoxValue(): Int {
            return blindBoxSaleValue
        }

        override fun requestExtraAward(taskId: Int) {
            HttpTaskManager.getInstance()
                .submit(GetTaskExtraAwardReq(context, taskId) { result ->
                    if (result.isSuccess) {
                        // The balance is not refreshed here. Only a patch sign-up passes true.
                        refreshState(false)
                        val data = (result.value as TaskAwardModel)?.data
                        data?.awards?.let {
                            // The task id is passed as the dialog type. A taskId of 1 therefore
                            // opens the plain congratulation pop, and any other id opens the
                            // extra-award pop.
                            dispatchAwards(taskId, it)
                        }
                    } else if (!TextUtils.isEmpty(result.message)) {
                        Util.showToastOnUiThread(result.message)
                    }
                })
        }

        override fun dismiss() {
            popStack?.dismissCurrent()
        }

        /**
         * 领取额外奖励后弹出恭喜弹窗
         */
        override fun showExtraCongratulationPop(dialogType: Int, awards: ArrayList<TaskAward>) {
            // Shares congratulatePop with showCongratulation. The pop is pushed onto the stack
            // first, then given its content.
            if (congratulatePop == null) {
                congratulatePop = WelfareDialogPop(context, popStack)
            }
            popStack?.setStackOptions(true, true)?.show(congratulatePop!!)?.showCurrentAtAnchor()
            congratulatePop?.showContent(
                WelfareExtraDialogManager(
                    context,
                    popStack,
                    awards,
                    object : WelfareExtraDialogManager.ViewClickListener {
                        override fun onConfirmed(isSelect: Boolean) {
                            // Confirming the extra dialog opens the blind box, in landscape form
                            // when welfare is disabled. The dialog's selection flag is passed
                            // through as isScrollByPull.
                            showBlindBox(!welfareEnabled, isSelect)
                        }
                    },
                    dialogType
                ),
                "kk_congratulate_animation.svga",
                congratulateDialogType()
            )
        }

        override fun onGoldLottery() {
            // The recharge page is set even when there is no pop stack and the method returns
            // early.
            CommonSetting.getInstance().setRechargePage("634")
            if (popStack == null) {
                return
            }
            if (luckyDrawPop == null) {
                luckyDrawPop = LuckyDrawPanPop(context, popStack, object : LuckyDrawPanPop.ILuckyDrawPanPopListener {
                    override fun onRechargeRequest() {
                        // Inside a room activity, recharge goes through an HTTP message carrying
                        // userId. Anywhere else, the payment-method screen is opened directly.
                        if (context is KKRoomActivity) {
                            // 房内充值来源 309
                            CommonSetting.getInstance().setRechargePage("309")
                            HttpMessageDump.getInstance().sendNow(-11, userId, "10", 1)
                        } else {
                            Util.openPaymentMethods(context, userId, 10)
                        }
                    }

                    override fun onLoginRequest() {

                    }
                })
            }
            // A reused pop keeps the listener it was first created with.
            luckyDrawPop?.show(null)
            MeshowUtilActionEvent.insertNormalPage(context, "630", "63003")
        }

        override fun showCongratulation(awards: ArrayList<TaskAward>) {
            if (congratulatePop == null) {
                congratulatePop = WelfareDialogPop(context, popStack)
            }
            popStack?.setStackOptions(true, true)?.show(congratulatePop!!)?.showCurrentAtAnchor()
            congratulatePop?.showContent(
                WelfareCongratulateDialogManager(
                    context,
                    popStack,
                    awards
                ),
                "kk_congratulate_animation.svga",
                congratulateDialogType()
            )
        }

        override fun signUp(data: SignData?, isPatch: Boolean) {
            // If data is null, this string is "null", because Kotlin's toString on a null receiver
            // returns "null".
            val canPatch = data?.conditionValue.toString()
            // Patch sign-ups come from showComplementSign, which passes true.
            val type = if (isPatch) {
                "1"
            } else {
                "0"
            }
            MeshowUtilActionEvent.postParamList("631", "63101", canPatch, type)
            val conditionValue = data?.signDay
            HttpTaskManager.getInstance().submit(
                TaskSignUpReq(context, conditionValue) { result ->
                    if (result.isSuccess) {
                        // isPatch doubles as the flag for refreshing the money balance.
                        refreshState(isPatch)
                        var isContinuousSixDay = false
                        if (data != null) {
                            // The special case applies only when conditionValue is 7 and
                            // continuousSingUpSix is false. For example, on day 7 without six days
                            // in a row, a tip entry is inserted ahead of the returned awards.
                            if (data.conditionValue == 7 && !data.continuousSingUpSix) {
                                isContinuousSixDay = true
                            }
                        }
                        if (isContinuousSixDay) {
                            val awards = (result.value as TaskAwardModel)?.data?.awards
                            prependTipAward(awards)
                        } else {
                            // Missing data falls back to task id -1 and category 1. Category 1 is
                            // the branch in reportAward that posts the sign-in event.
                            val taskId = data?.taskId ?: -1
                            val taskCategory = data?.taskCategory ?: 1
                            val awards = (result.value as TaskAwardModel)?.data?.awards
                            reportAward(taskId, taskCategory, awards)
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.message)) {
                            Util.showToastOnUiThread(result.message)
                        }
                    }
                }
            )
        }

        override fun showSignRule() {
            if (signRulePop == null) {
                signRulePop = RoomSignRulePop(context, popStack)
            }
            // The rule pop is centred rather than anchored like the dialog pops.
            popStack?.setStackOptions(true, true)?.show(signRulePop!!)
                ?.showAtGravityOnly(Gravity.CENTER)
        }

        override fun getTaskAward(data: NormalTaskData) {
            val taskId = data.taskId
            HttpTaskManager.getInstance()
                .submit(GetTaskAwardReq(context, taskId) { result ->
                    if (result.isSuccess) {
                        // Claiming a normal task reward refreshes gold and tasks, but not the
                        // money balance.
                        refreshState(false)
                        val awards = (result.value as TaskAwardModel).data?.awards
                        reportAward(taskId, data.taskCategory, awards)
                    } else if (!TextUtils.isEmpty(result.message)) {
                        Util.showToastOnUiThread(result.message)
                    }

                })
        }

        override fun showBlindBox(isLand: Boolean, isScrollByPull: Boolean) {
            if (blindBoxPop == null) {
                // isLand takes effect only when the pop is first built. Later calls reuse that
                // instance whatever isLand is.
                blindBoxPop = RoomBlindBoxPop(context, popStack, isLand)
            }
            // The second stack option is false here, while every other pop in this object passes
            // true.
            popStack?.setStackOptions(true, false)?.show(blindBoxPop!!)
                ?.showAtGravityOnly(Gravity.BOTTOM)
            // Replaces any previous dismiss listener on the stack each time the blind box is
            // shown. Its pending handler messages are then cleared when the stack dismisses.
            popStack?.setOnDismissListener {
                blindBoxPop?.clearHandlerMessages()
            }
            blindBoxPop?.refreshAll()
            blindBoxPop?.scrollToAnchorDelayed(isScrollByPull)
            MeshowUtilActionEvent.postParamList("630", "63011")
        }

        override fun showComplementSign(data: SignData?, signData: SignModel?) {
            if (complementSignPop == null) {
                complementSignPop = WelfareDialogPop(context, popStack)
            }
            popStack?.setStackOptions(true, true)?.show(complementSignPop!!)
                ?.showCurrentAtAnchor()
            complementSignPop?.showContent(
                WelfareComplementSignDialogManager(
                    context,
                    popStack,
                    data,
                    signData,
                    object : WelfareComplementSignDialogManager.CallBack {
                        // A date picked in the complement dialog goes through the normal sign-up
                        // path as a patch.
                        override fun onSignDataSelected(signData: SignData?) {
                            signUp(signData, true)
                        }

                    }
                ),
                null,
                complementDialogType()
            )
        }
    }

    private var backgroundImage: RoundedImageView
    private var recyclerView: RecyclerView
    private var adapter: WelfareAdapter? = null
    private var goldCoinText: TextView? = null

    init {
        // The close button is shown only when welfare is enabled. It dismisses whatever pop is
        // currently on the stack.
        rootView.findViewById<View>(R.id.welfare_close).apply {
            setOnClickListener {
                popStack?.dismissCurrent()
            }
            visibility = if (welfareEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        backgroundImage = rootView.findViewById(R.id.welfare_background)
        // Corners 0 and 1 get a 16dp radius only in welfare mode. Otherwise the background keeps
        // its default corners.
        if (welfareEnabled) {
            backgroundImage.setCornerRadius(0, Util.dpToPx2(16f))
            backgroundImage.setCornerRadius(1, Util.dpToPx2(16f))
        }
        recyclerView = rootView.findViewById(R.id.welfare_recycler)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val itemAnimator: SimpleItemAnimator? =
            recyclerView.itemAnimator as? SimpleItemAnimator
        // Turning off change animations means notifyItemChanged rebinds a row in place without a
        // cross-fade.
        itemAnimator?.supportsChangeAnimations = false
        // The adapter receives the listener above, so every row action comes back through it.
        adapter = WelfareAdapter(context, listener)
        recyclerView.adapter = adapter
        goldCoinText = rootView.findViewById(R.id.welfare_gold_coin)
        goldCoinText?.setTypeface(
            Typeface.createFromAsset(
                context?.assets,
                "fonts/DIN-Condensed-Bold-2.ttf"
            )
        )
    }

    /**
     * Must be called when the panel is discarded. Otherwise the HTTP message callback registered
     * at construction stays in place.
     */
    fun unregister() {
        HttpMessageDump.getInstance().unregister(httpAlias)
    }

    /**
     * Three independent requests. Their results arrive asynchronously, in no fixed order.
     */
    fun refresh() {
        requestGoldCoin()
        requestUserTasks()
        requestBlindBoxSale()
        MeshowUtilActionEvent.postParamList("630", "63001", if (welfareEnabled) "0" else "1")
    }

    /**
     * 抽奖弹窗是否正在显示
     */
    private fun isWindowShowing(): Boolean {
        val popWindow: KKPopWindow? = luckyDrawPop?.popWindow
        return if (popWindow != null) {
            // popWindow is read a second time. Both reads must be non-null and showing for this to
            // return true.
            luckyDrawPop?.popWindow?.isShowing == true
        } else {
            false
        }
    }

    /**
     * The lucky draw pop is resumed only while it is showing. Tasks are re-requested on every
     * resume.
     */
    override fun onResume() {
        if (isWindowShowing()) {
            luckyDrawPop?.onResume()
        }
        requestUserTasks()
    }

    override fun onResult(parser: Parser?) {
        // Mode -65388 re-requests the blind-box sale value. Mode -201 copies the gold already
        // stored in CommonSetting into the text, without a network call.
        if (parser?.mode == -65388) {
            requestBlindBoxSale()
        } else if (parser?.mode == -201) {
            goldCoinText?.text =
                CommonSetting.getInstance().gold.toString()
        }
    }

    override fun onPause() {
    }

    private fun requestBlindBoxSale() {
        HttpTaskManager.getInstance().submit(IsBlindBoxSaleReq(context) {
            if (it.isSuccess) {
                val bean = it.value as CommonBean<Int>
                blindBoxSaleValue = bean.data ?: 0
                // Posting to the recycler view runs the update on its message queue. Only row 0 is
                // rebound.
                recyclerView.post {
                    adapter?.notifyItemChanged(0)
                }
            }
        })
    }

    /**
     * Gold and tasks are always re-requested. The money balance is fetched only when asked for.
     */
    private fun refreshState(needKMoneyBalance: Boolean) {
        requestGoldCoin()
        // 刷新任务
        requestUserTasks()
        // 刷新钱币余额
        if (needKMoneyBalance) {
            requestKMoneyBalance()
        }
    }

    private fun requestKMoneyBalance() {
        HttpTaskManager.getInstance()
            .submit(GetKMoneyBalanceReq(context) { task ->
                if (task.isSuccess) {
                    try {
                        val data: KMoneyBanalceData = task.value
                        val info: KMoneyBalanceInfo? = data.data
                        // Only a non-negative kcoin is stored, so a negative or missing value keeps
                        // the previous money. Any exception while reading the result is dropped.
                        if (info != null && (info.kcoin?.toLongOrNull() ?: -1L) >= 0L) {
                            CommonSetting.getInstance().setMoney(info.kcoin)
                        }
                    } catch (ignore: Exception) {

                    }
                }
            })
    }

    /**
     * On success, updates both the on-screen text and the shared gold value in CommonSetting.
     */
    private fun requestGoldCoin() {
        HttpTaskManager.getInstance().submit(GetUserGoldCoinReq(context) { result ->
            if (result.isSuccess) {
                goldCoinText?.text =
                    result.goldCoin.toString()
                CommonSetting.getInstance().gold = result.goldCoin
            }
        })
    }

    /**
     * The task list replaces the adapter's items on every success.
     */
    private fun requestUserTasks() {
        TaskDotManager.instance.requestUserTaskInfo(
            context, {
                if (it != null && it.isSuccess) {
                    adapter?.setItems((it.value as UserTaskModel?)?.data?.list)
                    val taskModel = it.value as UserTaskModel?
                    if (taskModel?.data?.hasNewAward() == false) {
                        HttpMessageDump.getInstance().sendNow<Any>(-65389)
                        TaskDotManager.instance.initEnabled(false)
                    }
                }
            },
            null,
            false
        )
    }

    private fun prependTipAward(awards: ArrayList<TaskAward>?) {
        // Inserted at index 0, so the tip appears before the server's awards. The list from the
        // response is modified in place. A null list shows nothing.
        val taskAward = TaskAward(1, "", 4, null, "连续签到7天才能开启")
        awards?.let {
            it.add(0, taskAward)
            listener.showCongratulation(it)
        }
    }

    /**
     * 根据类型弹出奖励弹窗
     * @param dialogType 为 1 时弹出恭喜弹窗，否则弹出额外奖励弹窗
     * @param awards 奖励列表
     */
    private fun dispatchAwards(
        dialogType: Int,
        awards: ArrayList<TaskAward>?
    ) {
        awards?.let {
            if (dialogType == 1) {
                listener.showCongratulation(it)
            } else {
                listener.showExtraCongratulationPop(dialogType, it)
            }
        }
    }

    /**
     * 任务奖励上报
     */
    private fun reportAward(
        taskId: Int,
        taskCategory: Int,
        awards: ArrayList<TaskAward>?
    ) {
        // Example: category 3, propType 0 and count 50 toasts "获得50金币". It then posts event 63009
        // with "2", the task id and "50".
        awards?.takeIf { it.isNotEmpty() }?.let {
            // Several awards go to the congratulation pop. A single award only toasts, and only
            // for propType 0 or 1. An empty list shows nothing.
            if (it.size > 1) {
                listener.showCongratulation(it)
            } else {
                // 金币
                val award = it[0]
                if (award.propType == 0 || award.propType == 1) {
                    // The award name is overwritten locally before building the toast text.
                    award.awardName = if (award.propType == 0) {
                        "金币"
                    } else {
                        "秀币"
                    }
                    Util.showToastSafe(
                        "获得${award.count}${award.awardName}",
                        Gravity.CENTER, 0, 0
                    )
                }
                // Events are posted only for propType 0. Category 1 uses its own event. Categories
                // 2 to 4 map to "1" to "3", and any other category maps to "0".
                if (award.propType == 0) {
                    if (taskCategory == 1) {
                        MeshowUtilActionEvent.postParamList(
                            "631",
                            "63103",
                            award.count.toString(), taskId.toString()
                        )
                    } else {
                        val taskCategoryName = when (taskCategory) {
                            2 -> {
                                "1"
                            }
                            3 -> {
                                "2"
                            }
                            4 -> {
                                "3"
                            }
                            else -> {
                                "0"
                            }
                        }
                        MeshowUtilActionEvent.postParamList(
                            "630", "63009",
                            taskCategoryName, taskId.toString(), award.count.toString()
                        )
                    }
                }
            }
        }
    }

    /**
     * Callbacks the adapter uses to trigger sign-ups, reward claims and pop windows. They are
     * implemented by the listener object above.
     */
    interface WelfareListener {
        fun signUp(data: SignData?, isPatch: Boolean)
        fun showSignRule()
        fun getTaskAward(data: NormalTaskData)
        fun showBlindBox(isLand: Boolean, isScrollByPull: Boolean)
        fun showComplementSign(data: SignData?, signData: SignModel?)
        fun onClick()
        fun getBlindBoxValue(): Int
        fun showCongratulation(award: ArrayList<TaskAward>)
        fun onGoldLottery()
        fun requestExtraAward(taskId: Int)
        fun dismiss()
        fun showExtraCongratulationPop(dialogType: Int, awards: ArrayList<TaskAward>)
    }
}
