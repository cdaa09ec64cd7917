/*
 * Builds a room popup where the user picks a dance duration package and one or more seated
 * anchors, sees the total coin cost, and submits a dance request; a second panel lists existing
 * dance programs. getView inflates the binding and wires everything through initViews, so
 * updateAnchors, refreshCoinBalance and computeTotalPrice can only run after it, because they
 * touch lateinit fields. The time adapter tracks one selected item view whose tag carries its
 * DiscoInteraction, and the anchor adapter keeps a list of selected user ids. Every change to
 * either selection recomputes the price as the interaction price times the number of selected
 * anchors. updateAnchors prunes that id list against a new seat list before rebinding it.
 */
package com.galmeto.meshow.room.poplayout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.DateSeat
import com.galmeto.kkcommon.struct.DiscoProgramInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel
import com.galmeto.meshow.room.UI.vert.mgr.disco.DiscoInteraction
import com.galmeto.meshow.room.UI.vert.mgr.disco.SudGameViewModel
import com.galmeto.meshow.room.databinding.EhDanceProgramItemBinding
import com.galmeto.meshow.room.databinding.EhDjDancePopBinding
import com.galmeto.meshow.room.databinding.KkDanceAnchorItemBinding
import com.galmeto.meshow.room.sns.req.DiscoDanceReq
import com.galmeto.meshow.room.sns.req.DiscoProgramReq
import com.galmeto.meshow.room.struct.DiscoGameConfig
import com.galmeto.meshow.room.widget.GridSpaceItemDecoration

class DiscoDanceDatePop(
    private val context: Context,
    val roomId: Long,
    private val gameViewModel: SudGameViewModel,
    private val gameConfig: DiscoGameConfig?,
) : RoomPopableWithWindow() {

    private lateinit var binding: EhDjDancePopBinding
    /**
     * Set to true in initViews and back to false in release, so callers can check it before
     * pushing anchors or balance updates into views that may not exist.
     */
    var isViewInited = false
        private set
    private lateinit var timeAdapter: DanceTimeAdapter
    private lateinit var anchorAdapter: AnchorAdapter
    private var callback: IDanceDateCallback? = null

    /**
     * Multiplies the selected interaction's price by the number of selected anchor ids, writes the
     * localized result into textView3 and returns it; for example, price 100 with 3 anchors gives
     * 300. With no selected interaction it returns 0 and leaves the label unchanged.
     */
    private fun computeTotalPrice(): Long {
        val interaction = timeAdapter.selectedInteraction
        return if (interaction != null) {
            val anchors = anchorAdapter.selectedUserIds
            val totalPrice = interaction.price * anchors.size
            binding.textView3.text =
                Util.formatCountLocalized(totalPrice)
            totalPrice
        } else
            0
    }

    override fun getAnimStyle(): Int {
        return R.style.discoDanceDatePopStyle
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    override fun getBackground(): Drawable? {
        return null
    }

    /**
     * The popup spans the full window width and sizes its height to the inflated content, with no
     * window background drawable.
     */
    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }

    /**
     * Each call inflates a fresh binding and clears programAdapter, so the program list is rebuilt
     * against the new views the next time that panel opens.
     */
    override fun getView(): View {
        binding = EhDjDancePopBinding.inflate(LayoutInflater.from(context))
        programAdapter = null
        initViews()
        return binding.root
    }

    private fun initViews() {
        isViewInited = true
        // Duration packages are laid out in a three-column grid with 12dp spacing in both
        // directions.
        binding.recyclerView2.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        binding.recyclerView2.addItemDecoration(
            GridSpaceItemDecoration(
                3,
                Util.dpToPx2(12f),
                Util.dpToPx2(12f))
        )
        timeAdapter = DanceTimeAdapter()
        binding.recyclerView2.adapter = timeAdapter
        timeAdapter.setList(gameConfig?.danceConf)
        // Sends a message through HttpMessageDump with fixed arguments and the room id; it is also
        // triggered programmatically when the balance is too low to submit.
        binding.textView2.setOnClickListener {
            HttpMessageDump.getInstance().sendNow(
                -11, roomId,1)
        }

        anchorAdapter = AnchorAdapter()
        binding.recyclerView1.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView1.adapter = anchorAdapter
        // Adds a 12dp gap to the right of every anchor item in the horizontal list.
        binding.recyclerView1.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.right = Util.dpToPx2(12f)
            }
        })

        refreshCoinBalance()

        // The submit area starts enabled only if an anchor is already selected; updateAnchors sets
        // it again whenever the seat list changes.
        binding.grayLinearLayout.isEnabled = anchorAdapter.selectedUserIds.isNotEmpty()
        binding.grayLinearLayout.setOnClickListener {
            // Submission is blocked when the current user's id matches any seat in the anchor
            // list, whether or not that seat is selected.
            if (anchorAdapter.data.any { it.userId == CommonSetting.getInstance().userId }) {
                Util.showToastById(R.string.noSelfSelectError)
                return@setOnClickListener
            }
            val interaction = timeAdapter.selectedInteraction
            val anchors = anchorAdapter.selectedUserIds
            val duration: Int
            val price: Long
            // With no duration selected, both price and duration are 0, so the balance check below
            // passes for any balance.
            if (interaction != null) {
                price = interaction.price * anchors.size
                duration = interaction.duration
            } else {
                price = 0
                duration = 0
            }
            // The check is inclusive, so a price equal to the balance is allowed. Only a response
            // reporting success shows the toast and dismisses the window; a null or failed
            // response leaves the popup open with no message.
            if (price <= CommonSetting.getInstance().money) {
                HttpTaskManager.getInstance().submit(DiscoDanceReq(context, duration, roomId, anchors) {
                    if (it?.isSuccess == true) {
                        Util.showToastById(R.string.danceRequestOk)
                        popWindow.dismiss()
                        Log.logDoTaskMsgIn("DiscoDanceDatePop", "request dance ok")
                    }
                })
            } else {
                Util.showToastById(R.string.notEnoughCoins)
                binding.textView2.performClick()
            }
        }

        // The balance and total labels share a condensed font loaded from the app's assets on each
        // initViews call.
        binding.textView4.typeface = Typeface.createFromAsset(
            context.assets,
            "fonts/DIN-Condensed-Bold-2.ttf"
        )
        binding.textView3.typeface = Typeface.createFromAsset(
            context.assets,
            "fonts/DIN-Condensed-Bold-2.ttf"
        )

        // Switches to the program panel and rebuilds or refreshes it on every tap; textView6
        // switches back without clearing the program list.
        binding.imageView1.setOnClickListener {
            binding.frameLayout.visibility = View.GONE
            binding.linearLayout.visibility = View.VISIBLE
            initProgramView()
        }
        binding.textView6.setOnClickListener {
            binding.frameLayout.visibility = View.VISIBLE
            binding.linearLayout.visibility = View.GONE
        }
    }

    /**
     * Zero is written as a literal "0", and any other balance goes through the localized
     * formatter. This method is public so the label can be refreshed after the balance changes,
     * but only once getView has created the binding.
     */
    fun refreshCoinBalance() {
        if (MeshowSetting.getInstance().money == 0L) {
            binding.textView4.text = "0"
        } else {
            binding.textView4.text =
                Util.formatCountLocalized(MeshowSetting.getInstance().money)
        }
    }

    /**
     * Setup runs once per inflated binding, guarded by programAdapter being null. The program
     * request, however, is sent on every call, so reopening the panel always fetches fresh data.
     */
    private fun initProgramView() {
        if (programAdapter == null) {
            programAdapter = ProgramAdapter()
            binding.recyclerView3.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.recyclerView3.adapter = programAdapter
            binding.recyclerView3.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.bottom = Util.dpToPx2(8f)
                }
            })

            binding.imageView2.setOnClickListener {
                WebViewBuilder().setContext(context).setUrl("https://m.host.example/question?noticeId=636").enableH5Title().open()
            }
        }

        requestPrograms()
    }

    private var programAdapter: ProgramAdapter? = null
    /**
     * A null response or null value leaves both the list and the empty hint untouched. A null or
     * empty data list shows the textView5 hint, and a non-empty one hides it.
     */
    private fun requestPrograms() {
        HttpTaskManager.getInstance().submit(DiscoProgramReq(context, roomId){
            val bean = it?.value
            if (bean != null) {
                programAdapter?.setList(bean.data)
                if (bean.data.isNullOrEmpty()) {
                    binding.textView5.visibility = View.VISIBLE
                } else {
                    binding.textView5.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Clears the flag after the superclass release, so later calls can tell that the views are no
     * longer usable.
     */
    override fun release() {
        super.release()
        isViewInited = false
    }

    /**
     * Selection is held as a reference to the clicked item view together with its isSelected
     * state, not as an adapter position. The bound model travels in that view's tag.
     */
    private inner class DanceTimeAdapter: BaseQuickAdapter<DiscoInteraction, BaseViewHolder>(R.layout.danceTimeItemLayout) {
        @SuppressLint("UseCompatLoadingForDrawables")
        override fun convert(holder: BaseViewHolder, model: DiscoInteraction) {

            val timeItem = holder.getView<View>(R.id.timeItem)
            timeItem.setBackgroundResource(R.drawable.timeItemBackground)
            timeItem.setTag(R.id.itemTagKey, model)
            // A tap selects this view, deselects the previously selected one if it differs, stores
            // this view as the selection and recomputes the total.
            timeItem.setOnClickListener {
                it.isSelected = true
                if (selectedView != null && selectedView != it) {
                    selectedView?.isSelected = false
                }
                selectedView = it
                computeTotalPrice()
            }

            // When nothing is selected yet, binding position 0 selects the first package by
            // default, so a price shows as soon as the grid appears.
            if (holder.layoutPosition == 0 && selectedView == null) {
                timeItem.isSelected = true
                selectedView = timeItem
                computeTotalPrice()
            }
            holder.setText(R.id.durationText, Util.getStringWithArgs(R.string.durationFormat, model.duration))
            val groupView = holder.getView<View>(R.id.priceGroup)
            val priceText = holder.getView<TextView>(R.id.priceText)
            // A zero price shows the free label without an icon. Any other price shows the
            // formatted count in the condensed font with the coin drawable on its left.
            if (model.price == 0L) {
                groupView.visibility = View.VISIBLE
                priceText.text = Util.getStringRes(R.string.freeLabel)
                priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                groupView.visibility = View.VISIBLE
                priceText.text = Util.formatCountLocalized(model.price)
                priceText.typeface = Typeface.createFromAsset(
                    context.assets,
                    "fonts/DIN-Condensed-Bold-2.ttf"
                )
                priceText.setCompoundDrawablesWithIntrinsicBounds(
                    context.getDrawable(R.drawable.ehCoinIcon), null, null, null)
            }
        }

        /**
         * Reads the DiscoInteraction stored in the selected view's tag during convert, and returns
         * null while no view has been selected.
         */
        val selectedInteraction: DiscoInteraction?
            get() {
                var selectedInteraction: DiscoInteraction? = null
                selectedView?.apply {
                    selectedInteraction = getTag(R.id.itemTagKey) as DiscoInteraction
                }

                return selectedInteraction
            }

        var selectedView: View? = null
    }

    private inner class ProgramAdapter: BaseQuickAdapter<DiscoProgramInfo, BaseViewHolder>(R.layout.danceProgramItemLayout) {
        override fun convert(holder: BaseViewHolder, item: DiscoProgramInfo) {
            val binding = EhDanceProgramItemBinding.bind(holder.itemView)
            // The row number is the 1-based layout position, so the first row shows 1.
            binding.textView1.text = "${holder.layoutPosition + 1}"
            // A danceStatus of 2 shows the selected accepted label; any other status shows the
            // waiting label.
            if (item.danceStatus == 2) {
                binding.textView4.isSelected = true
                binding.textView4.text = Util.getStringRes(R.string.acceptedLabel)
            } else {
                binding.textView4.isSelected = false
                binding.textView4.text = Util.getStringRes(R.string.waitingLabel)
            }

            // The inviter fills the second avatar and textView3, and the invitee fills the first
            // avatar and textView2. A missing user leaves those views as they were last bound.
            val inviter = item.userInfo
            if (inviter != null) {
                GlideUtil.loadImageWithSizeFallback(
                    inviter.gender, Util.dpToPx2(36f),
                    inviter.avatar, binding.roundedImageTwo
                )
                binding.textView3.text = inviter.nickname
            }

            val invitee = item.inviteeInfo
            if (invitee != null) {
                GlideUtil.loadImageWithSizeFallback(
                    invitee.gender, Util.dpToPx2(36f),
                    invitee.avatar, binding.roundedImageOne
                )
                binding.textView2.text = invitee.nickname
            }
        }

    }

    private inner class AnchorAdapter: BaseQuickAdapter<DateSeat, BaseViewHolder>(R.layout.anchorItemLayout) {

        /**
         * This list is the same instance that updateAnchors mutates and that computeTotalPrice and
         * the submit handler read.
         */
        val selectedUserIds : MutableList<Long> = mutableListOf<Long>()

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: DateSeat) {

            val binding = KkDanceAnchorItemBinding.bind(holder.itemView)

            // Tapping a selected seat removes it only if another seat stays selected, so the
            // selection never drops from one id to none by tapping. After a change, the price is
            // recomputed and every row is redrawn to refresh borders and backgrounds.
            binding.root.setOnClickListener {
                val seat = it.getTag(R.id.itemTagKey) as DateSeat
                if (selectedUserIds.contains(seat.userId)) {
                    if (selectedUserIds.size > 1) {
                        selectedUserIds.remove(seat.userId)
                    }
                } else {
                    selectedUserIds.add(seat.userId)
                }
                computeTotalPrice()
                notifyDataSetChanged()
            }
            binding.root.setTag(R.id.itemTagKey, item)


            // An empty seat gets no avatar load and no border, whatever the selection list holds.
            if (item.isEmpty) {
                binding.text.setBackgroundResource(R.drawable.anchorNormalBackground)
                binding.roundedImage.setBorderWidth(0)
            } else {
                GlideUtil.loadImageWithSizeFallback(item.sex, Util.dpToPx2(36f),
                    item.portraitUrl, binding.roundedImage)
                if (selectedUserIds.contains(item.userId)) {
                    binding.roundedImage.setBorderWidth(Util.dpToPx2(1f))
                    binding.text.setBackgroundResource(R.drawable.anchorSelectedBackground)
                } else {
                    binding.text.setBackgroundResource(R.drawable.anchorNormalBackground)
                    binding.roundedImage.setBorderWidth(0)
                }
            }
            // A seat whose user id equals the room id gets the self badge, and a host gets the
            // host badge. Any other seat shows its order as seatType + 1, so seatType 0 shows 1.
            if (roomId == item.userId) {
                binding.text.text = Util.getStringRes(R.string.selfLabel)
                binding.image.setBackgroundResource(R.drawable.selfBadgeDrawable)
            } else if (HostModel.isHost(item.userId)) {
                binding.text.text = Util.getStringRes(R.string.hostLabel)
                binding.image.setBackgroundResource(R.drawable.hostBadgeDrawable)
            } else {
                binding.text.text = Util.getStringWithArgs(R.string.anchorOrderLabel, item.seatType + 1)
                binding.image.setBackgroundResource(0)
            }

            // For self and host seats the text label is hidden and only the badge shows; every
            // other seat shows only the text.
            binding.text.visibility = if (roomId == item.userId || HostModel.isHost(item.userId)) View.GONE else View.VISIBLE
            binding.image.visibility = if (roomId == item.userId || HostModel.isHost(item.userId)) View.VISIBLE else View.GONE
        }

    }

    /**
     * Copies the selected ids first, because removing from the list while looping over that same
     * list would throw ConcurrentModificationException. It then drops ids absent from the new
     * seats, and if none are left, selects the first seat's user. For example, selected [5, 9]
     * against seats 9 and 12 becomes [9], while against seats 12 and 14 it becomes [12].
     */
    fun updateAnchors(anchorList: List<DateSeat>) {
        val selectedIds = anchorAdapter.selectedUserIds
        val removeIds = mutableListOf<Long>()
        removeIds.addAll(selectedIds)
        for (removeId in removeIds) {
            var exists = false
            for (dateSeat in anchorList) {
                if (removeId == dateSeat.userId) {
                    exists = true
                }
            }
            if (!exists) {
                selectedIds.remove(removeId)
            }
        }
        if (anchorList.isNotEmpty() && selectedIds.isEmpty()) {
            selectedIds.add(anchorList.first().userId)
        }
        // The price is recomputed before the rows rebind, so the total label already reflects the
        // pruned selection.
        computeTotalPrice()
        binding.emptyView.setViewGone(anchorList.isNotEmpty())
        anchorAdapter.setList(anchorList)
        // Enables submission exactly when at least one id remains selected after pruning.
        binding.grayLinearLayout.isEnabled = selectedIds.isNotEmpty()
    }

    fun setCallback(callback: IDanceDateCallback) {
        this.callback = callback
    }

    interface IDanceDateCallback
}
