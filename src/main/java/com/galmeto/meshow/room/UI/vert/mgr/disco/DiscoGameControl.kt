/*
 * Drives a disco dance game panel in a room: it inflates or reveals the panel, opens operation and
 * dance-date pops, and sends game actions through the SudGameViewModel. As a DateSongModel seat
 * observer it rebuilds a shared seats list from host and seat updates. Each rebuild calls
 * updateAnchorState, so the current user joins the game when seated and leaves otherwise, and any
 * open dance-date pop gets the new list. Config is fetched over HTTP at construction and again on
 * show if still null, and the pops and gift check see null until a request succeeds.
 */
package com.galmeto.meshow.room.UI.vert.mgr.disco

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewStub

import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.ICommonAction
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.struct.DateSeat
import com.galmeto.kkcommon.util.Log
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongModel
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel
import com.galmeto.meshow.room.poplayout.DiscoDanceDatePop
import com.galmeto.meshow.room.poplayout.DiscoOperationPop
import com.galmeto.meshow.room.sns.req.DiscoDanceCallbackReq
import com.galmeto.meshow.room.sns.req.GetDiscoGameConfigReq
import com.galmeto.meshow.room.struct.DiscoGameConfig

/**
 * Description:迪斯科游戏控件
 */
class DiscoGameControl(
    private val context: Context,
    private val rootView: View,
    private val roomId: Long,
    private val popStack: RoomPopStack,
    private val gameViewModel: SudGameViewModel,
    private val commonAction: ICommonAction
) : DateSongModel.ISongDataObserver {
    /**
     * Null until initView finds or inflates the layout, so visibility calls made earlier do
     * nothing.
     */
    private var discoView: View? = null
    private var config: DiscoGameConfig? = null
    /**
     * Kept so that a later initView applies GONE again after it has made the view visible.
     */
    private var hidden: Boolean = false
    private var operationPop: DiscoOperationPop? = null
    private var danceDatePop: DiscoDanceDatePop? = null
    private val tag = "xlg-$TAG"
    /**
     * Ordered seat list shared by the anchor check and the dance-date pop; onDataChanged,
     * setSingleSeat and onSongListChanged each rebuild it.
     */
    private val seats: MutableList<DateSeat> = ArrayList()

    companion object {
        private const val TAG = "DiscoGameManger"
    }

    init {
        loadConfig()
    }

    //麦上主播自动加入游戏 非麦上主播自动离开
    private fun updateAnchorState() {
        var hasSelf = false
        Log.logDoTaskMsgIn(tag, "listSeat size=>${seats.size}")
        // The labeled run block lets return@loop stop at the first match without leaving the
        // method. A seat matches only if it is occupied, held by the current user and of a type
        // other than 7.
        run loop@{
            seats.forEachIndexed { index, seat ->
                //必须是麦上的主播只能自己
                if (!seat.isEmpty && seat.userId == CommonSetting.getInstance().userId && seat.seatType != 7) {
                    gameViewModel.sendAction12("-1", seat.userId.toString())
                    Log.logDoTaskMsgIn(tag, "joinAnchor")
                    hasSelf = true
                    return@loop   //找到麦上的自己 直接跳出
                }
            }
        }

        // If no seat matched, including when the list is empty, the leave action is sent for the
        // current user.
        if (!hasSelf) {
            gameViewModel.sendAction13("${CommonSetting.getInstance().userId}")
            Log.logDoTaskMsgIn(tag, "leaveAnchor")
        }
    }

    private fun initView() {
        discoView = rootView.findViewById(R.id.discoLayout)
        // The first call finds no layout and inflates the ViewStub; later calls reuse the inflated
        // view and make it visible again.
        if (discoView == null) {
            discoView = rootView.findViewById<ViewStub>(R.id.discoViewStub).inflate()
        } else {
            discoView?.visibility = View.VISIBLE
        }
        //操作 Pop
        rootView.findViewById<View>(R.id.discoOperationButton).setOnClickListener {
            // Visitors get commonAction.onPageShown instead of the pop.
            if (CommonSetting.getInstance().isVisitor) {
                commonAction.onPageShown()
            } else {
                // A new pop is built on each click with config as it stands then, which may still
                // be null.
                val pop = DiscoOperationPop(context, roomId, gameViewModel, config)
                operationPop = pop
                popStack.setStackOptions(false, false)
                popStack.pushPopable(pop)
                popStack.showAtGravityOnly(Gravity.BOTTOM)
            }
        }

        rootView.findViewById<View>(com.galmeto.meshow.room.R.id.discoDanceDateButton)
            .setOnClickListener {
                if (CommonSetting.getInstance().isVisitor) {
                    commonAction.onPageShown()
                } else {
                    val pop = DiscoDanceDatePop(context, roomId, gameViewModel, config)
                    pop.setCallback(object : DiscoDanceDatePop.IDanceDateCallback {

                    })
                    danceDatePop = pop

                    popStack.setStackOptions(false, false)
                    popStack.pushPopable(pop)
                    popStack.showAtGravityOnly(Gravity.BOTTOM)
                    // Pushes the current seats at once, since later seat changes reach the pop
                    // only through the observer callbacks.
                    danceDatePop?.updateAnchors(seats)
                }
            }

        // Applies a hide that was requested before the view existed.
        if (hidden) {
            discoView?.visibility = View.GONE
        }
    }

    fun setViewVisibility(visibility: Int) {
        discoView?.visibility = visibility
    }

    fun show() {
        // The fetch is asynchronous, so pops opened right after show may still receive a null
        // config.
        if (config == null) {
            loadConfig()
        }
        initView()
        gameViewModel.sendAction15(null)
        // Posted through the root view, so the anchor check runs 600 ms later rather than during
        // show.
        rootView.postDelayed({ updateAnchorState() }, 600L)
    }

    /**
     * 更新单个麦位
     */
    fun setSingleSeat(seat: DateSeat) {
        // Replaces the whole list with this one seat, so any host or other seats are dropped.
        seats.clear()
        seats.add(seat)

        //当前麦位主播发生变化之后刷新
        updateAnchorState()
        danceDatePop?.updateAnchors(seats)
    }

    /**
     * 刷新弹层中的余额
     */
    fun dismissPops() {
        // Asks each pop that exists to refresh its balance; a null pop is skipped.
        danceDatePop?.refreshCoinBalance()
        operationPop?.updateBalance()
    }

    /**
     * 用于隐藏界面
     */
    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
        discoView?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /**
     * 发送跳舞指令并回调服务器
     */
    fun sendDanceCommand(seatId: Long, actorId: Long, danceId: Int) {
        Log.logDoTaskMsgIn(tag, "sendDanceCommand => actorId=$actorId, duration=$danceId")
        //向Sud主播发送跳舞指令
        gameViewModel.sendAction28(danceId, false, actorId.toString())
        HttpTaskManager.getInstance().submit(
            DiscoDanceCallbackReq(context, roomId, actorId, danceId, seatId) {
                if (it?.isSuccess() == true) {
                    Log.logDoTaskMsgIn(tag, "callback dance success")
                }
            }
        )
    }

    override fun onDataChanged(newSeats: MutableList<DateSeat>) {
        // The host seat comes first when HostModel has one, then each new seat whose type is not
        // 7. For example, a host plus seats of types 1, 7 and 2 gives host, 1, 2.
        seats.clear()
        //先更新主播
        val hostSeat = HostModel.getHostSeat()
        if (hostSeat == null) {
            Log.logDebug(tag, "no host !!")
        } else {
            seats.add(hostSeat)
        }
        newSeats.forEachIndexed { index, seat ->
            if (seat.seatType != 7) {
                seats.add(seat)
            }
        }
        //当前麦位主播发生变化之后刷新
        updateAnchorState()
        danceDatePop?.updateAnchors(seats)
    }

    override fun onSeatUpdated(seatUpdate: DateSeat?) {

    }

    override fun onSeatListUpdated(seatsUpdate: MutableList<DateSeat>?) {

    }

    override fun onSeatListReset(seatsReset: MutableList<DateSeat>?) {

    }

    override fun onSongCleared() {

    }

    override fun onSongListChanged() {
        //更新锁定坐
        val iterator = seats.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().isLocked) {
                iterator.remove()
                break
            }
        }
        //再更新最新主播
        val hostSeat = HostModel.getHostSeat()
        if (hostSeat != null && !hostSeat.isEmpty) {
            seats.add(0, hostSeat)
        }
        //当前麦位主播发生变化之后刷新
        updateAnchorState()
        danceDatePop?.updateAnchors(seats)
    }

    override fun onQueueUpdated(list: MutableList<DateSeat>?, removeIndex: Int) {

    }

    fun onBackPressed() {
        // Dismisses the whole stack only when one of the two pops reports it has been set up.
        if (danceDatePop?.isViewInited == true || operationPop?.initialized == true) {
            popStack.dismissAll()
        }
    }

    fun stopDance() {
        // Sends action 16 with the view model's user id and hides the panel without waiting for a
        // reply.
        gameViewModel.sendAction16(gameViewModel.userId.toString())
        //立刻隐藏
        discoView?.visibility = View.GONE
    }

    /**
     * 礼物金额达到限额时发送指令
     */
    fun checkGiftAmount(amount: Long) {
        // Fires when amount reaches the limit or goes over it; for a limit of 1000, an amount of
        // 1000 fires. With no config, nothing is sent.
        if (config != null && amount >= config!!.giftAmountLimit) {
            gameViewModel.sendAction23(null, null)
        }
    }

    //---------------------------------------http-------------------------------------
    /**
     * 获取配置信息
     */
    fun loadConfig() {
        HttpTaskManager.getInstance().submit(GetDiscoGameConfigReq(context) {
            // Config is stored only for a successful result that has a value, by casting its data
            // field to DiscoGameConfig. Any other result leaves the previous config in place.
            if (it.isSuccess && it.value != null) {
                val json = (it.value as CommonBean).data
                config = json as DiscoGameConfig
            }
        })
    }
}
