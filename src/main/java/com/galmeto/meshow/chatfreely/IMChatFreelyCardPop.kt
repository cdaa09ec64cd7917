/*
 * A bottom popup loads a user's chat-freely-card state for one target user and lets the viewer
 * open or renew that card, paying from their balance. getView inflates the layout and caches its
 * child views. refresh then fetches the card info asynchronously, stores it in cardInfo and calls
 * refreshCardState, which fills in the texts, orders the rows and installs the click handlers.
 * Confirming payment calls openOrRenewCard, which on success dismisses the popup through popStack
 * and writes the returned balance back into CommonSetting. getView has to run before refresh's
 * callback arrives; otherwise every view field is still null and the updates are skipped by the
 * safe calls.
 */
package com.galmeto.meshow.chatfreely

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.chatfreely.model.ChatOpenedInfo
import com.galmeto.meshow.chatfreely.model.UserChatFreelyCardInfo
import com.galmeto.meshow.chatfreely.req.GetUserChatFreelyCardInfoReq
import com.galmeto.meshow.chatfreely.req.OpenOrRenewChatFreelyCardReq
import com.galmeto.meshow.room.R

/**
 * context and popStack are nullable: a null context gives no inflation resources, and a null
 * popStack means a successful purchase does not dismiss anything.
 */
class IMChatFreelyCardPop(
    private var context: Context?,
    private var toUserId: Long,
    private var toNickName: String,
    private var popStack: RoomPopStack?
) : RoomPopable {

    /**
     * These stay null until getView runs, and every later write goes through a safe call.
     */
    private var noCardView: View? = null
    private var holdCardView: View? = null
    private var cardRowView: View? = null
    private var holdRowView: View? = null
    private var expireView: TextView? = null
    private var priceView: TextView? = null
    private var protocolView: TextView? = null
    private var openButton: TextView? = null
    private var renewButton: View? = null
    private var balanceView: TextView? = null
    /**
     * Set only by a successful refresh, so reading it earlier throws
     * UninitializedPropertyAccessException; the click handlers that read it are installed only
     * after it is set.
     */
    lateinit var cardInfo: UserChatFreelyCardInfo
    /**
     * Picks what the renew button and the low-balance path do: true opens payment methods, false
     * calls sendNow(-11) with the target user id.
     */
    private var renewMode = false

    fun setToUserId(toUserId: Long) {
        this.toUserId = toUserId
    }

    fun setToNickName(toNickName: String) {
        this.toNickName = toNickName
    }

    fun setRenewMode(renewMode: Boolean) {
        this.renewMode = renewMode
    }

    fun getContext(): Context? {
        return context
    }

    override fun getTag(): String {
        return "IMChatFreelyCardPop"
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        // A fixed height of 440dp, converted to pixels.
        return Util.dpToPx2(440f)
    }

    override fun isOutsideTouchable2(): Boolean {
        return true
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun release() {
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getAnimStyle(): Int {
        return R.style.chat_freely_card_pop_anim
    }

    override fun getBackground(): Drawable? {
        // A transparent background, so only the inflated layout's own drawables show.
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getView(): View {
        // The layout is inflated with no parent, so the layout params declared on the root in XML
        // are not applied here.
        val rootView = LayoutInflater.from(context).inflate(R.layout.pop_im_chat_freely_card, null)
        noCardView = rootView.findViewById(R.id.no_card_layout)
        holdCardView = rootView.findViewById(R.id.hold_card_layout)
        cardRowView = rootView.findViewById(R.id.card_row)
        holdRowView = rootView.findViewById(R.id.hold_row)
        expireView = rootView.findViewById(R.id.expire_text)
        priceView = rootView.findViewById<TextView>(R.id.price_text)?.apply {
            typeface = Typeface.createFromAsset(this@IMChatFreelyCardPop.context?.assets, "fonts/DIN-Condensed-Bold-2.ttf")
        }
        protocolView = rootView.findViewById(R.id.protocol_text)
        openButton = rootView.findViewById(R.id.open_button)
        renewButton = rootView.findViewById(R.id.renew_button)
        balanceView = rootView.findViewById(R.id.balance_text)
        return rootView
    }

    fun refresh() {
        // Runs asynchronously; on failure, or when the bean's data is null, cardInfo and the views
        // keep their previous state.
        HttpTaskManager.getInstance().submit(GetUserChatFreelyCardInfoReq(context, toUserId) { parser ->
            if (parser.isSuccess) {
                (parser.value as CommonBean<UserChatFreelyCardInfo>?)?.data?.let {
                    cardInfo = it
                    refreshCardState()
                }
            }
        })
    }

    private fun refreshCardState() {

        // The row of the current card state is placed directly below the header, the other one below it
        if (cardInfo.isHoldCard) {
            // addRule writes the BELOW slot of each row's params, so a later refresh with the
            // other state overwrites the earlier ordering instead of adding to it.
            noCardView?.visibility = View.GONE
            holdCardView?.visibility = View.VISIBLE
            (holdRowView?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.BELOW, R.id.card_header)
            (cardRowView?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.BELOW, R.id.hold_row)
        } else {
            noCardView?.visibility = View.VISIBLE
            holdCardView?.visibility = View.GONE
            (cardRowView?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.BELOW, R.id.card_header)
            (holdRowView?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.BELOW, R.id.card_row)
        }

        // The expiry line uses holdCardExpire, while the protocol tip below uses openCardExpire.
        expireView?.text = ResourceUtil.getStringFormatted(R.string.chat_freely_card_expire, Util.formatDate(cardInfo.holdCardExpire))

        setupProtocolText()

        // The balance shown is the locally cached money from CommonSetting, not a value taken from
        // cardInfo.
        balanceView?.text = ResourceUtil.getStringFormatted(R.string.chat_freely_card_balance, Util.formatNumber2(CommonSetting.getInstance().money))

        // Each refresh sets a new listener that replaces the previous one, so the handler always
        // reads the current renewMode and cardInfo.
        renewButton?.setOnClickListener {
            if (renewMode) {
                Util.startPaymentMethods(context, toUserId)
            } else {
                HttpMessageDump.getInstance().sendNow(-11, toUserId)
            }
            // The event codes depend on whether the card is already held at click time: 806/80602
            // when held, 805/80601 when not.
            if (cardInfo.isHoldCard) {
                MeshowUtilActionEvent.postParamList("806", "80602", toUserId.toString())
            } else {
                MeshowUtilActionEvent.postParamList("805", "80601", toUserId.toString())
            }
        }

        // With no chatFreelyCardInfo, the price shows as a formatted 0.0.
        priceView?.text = Util.formatDecimal3(cardInfo.chatFreelyCardInfo?.currentShowMoneyAmount ?: 0.0)
        // The selected flag means the balance is too low. For example, money 50 against price 80
        // gives true, so a tap shows a toast and takes the top-up path; money 100 gives false and
        // opens the confirm dialog.
        openButton?.isSelected = CommonSetting.getInstance().money < (cardInfo.chatFreelyCardInfo?.currentShowMoneyAmount ?: 0.0)
        openButton?.setOnClickListener {
            if (it.isSelected) {
                Util.showToastById(R.string.chat_freely_card_balance_not_enough)
                if (renewMode) {
                    Util.startPaymentMethods(context, toUserId)
                } else {
                    HttpMessageDump.getInstance().sendNow(-11, toUserId)
                }
                if (cardInfo.isHoldCard) {
                    MeshowUtilActionEvent.postParamList("806", "80602", toUserId.toString())
                } else {
                    MeshowUtilActionEvent.postParamList("805", "80601", toUserId.toString())
                }
            } else {
                // Payment happens only through the positive button. The logged price uses an elvis
                // with Int 0, so a missing price is sent as "0", while a present one is sent as a
                // Double string such as "80.0".
                KKDialog.Builder(context)
                    .setMessage(ResourceUtil.getStringFormatted(R.string.chat_freely_card_pay_confirm, Util.formatDecimal3(cardInfo.chatFreelyCardInfo?.currentShowMoneyAmount ?: 0.0)))
                    .setPositiveButton(R.string.chat_freely_card_confirm) { dialog: KKDialog? ->
                        openOrRenewCard(toUserId)
                        if (cardInfo.isHoldCard) {
                            MeshowUtilActionEvent.postParamList("806", "80601", toUserId.toString(), toNickName, cardInfo.openCardExpire.toString(), (cardInfo.chatFreelyCardInfo?.currentShowMoneyAmount ?: 0).toString())
                        } else {
                            MeshowUtilActionEvent.postParamList("805", "80501", toUserId.toString(), toNickName, cardInfo.openCardExpire.toString(), (cardInfo.chatFreelyCardInfo?.currentShowMoneyAmount ?: 0).toString())
                        }
                    }
                    .setNeutralButton(R.string.chat_freely_card_cancel)
                 .create2().show()
            }
        }
    }

    /**
     * Builds the tip sentence and highlights the nickname, then colours and links the protocol
     * label. Spans start at the first indexOf match of each piece; an empty nickname, for example,
     * gives start and end 0 and an empty span.
     */
    private fun setupProtocolText() {
        val protocolText = ResourceUtil.getStringById(R.string.chat_freely_card_protocol)
        val text = ResourceUtil.getStringFormatted(R.string.chat_freely_card_open_tip, toNickName, toUserId, Util.formatDate(cardInfo.openCardExpire), protocolText)
        val spannableString = SpannableStringBuilder(text)
        val nickStart = text.indexOf(toNickName)
        val nickEnd = nickStart + toNickName.length
        spannableString.setSpan(ForegroundColorSpan(ResourceUtil.getColorById(R.color.chat_freely_card_highlight)), nickStart, nickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val protocolStart = text.indexOf(protocolText)
        // The protocol span runs from the label's first occurrence to the end of the whole string,
        // covering anything that follows the label.
        val protocolEnd = text.length
        spannableString.setSpan(ForegroundColorSpan(ResourceUtil.getColorById(R.color.chat_freely_card_highlight)), protocolStart, protocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The clickable span opens the protocol URL from MeshowServerConfig in a web view, titled
        // with the same protocol string, and does nothing once context is null.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                context?.let {
                    WebViewBuilder().setContext(it).setUrl(MeshowServerConfig.CHAT_FREELY_CARD_PROTOCOL.url).setTitle(ResourceUtil.getStringById(R.string.chat_freely_card_protocol)).open()
                }
            }

            // Replaces the default link look: the highlight colour is used and the underline is
            // removed.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ResourceUtil.getColorById(R.color.chat_freely_card_highlight)
                ds.isUnderlineText = false
            }
        }, protocolStart, protocolEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        protocolView?.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        protocolView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Submits the open-or-renew request with the fixed argument 1. A failed response does nothing,
     * so the popup stays open and the balance is unchanged.
     */
    private fun openOrRenewCard(userId: Long) {
        HttpTaskManager.getInstance().submit(
            OpenOrRenewChatFreelyCardReq(context, userId, 1) { parser ->
                if (parser.isSuccess) {
                    HttpMessageDump.getInstance().sendNow<Any>(-203)
                    // Requests the viewer's own person info again, using the id stored in
                    // CommonSetting.
                    HttpTaskManager.getInstance().submit(GetPersonInfoReq(context, CommonSetting.getInstance().userId, null))
                    if (cardInfo.isHoldCard) {
                        Util.showToastById(R.string.chat_freely_card_renew_success)
                    } else {
                        Util.showToastById(R.string.chat_freely_card_open_success)
                    }
                    popStack?.dismissCurrent()
                    // The balance returned in the response is written after dismissal; it updates
                    // both the cached money and this popup's balanceView, but only when the
                    // response carries data.
                    val chatOpenedInfo = (parser.value as CommonBean<ChatOpenedInfo?>?)?.data
                    if (chatOpenedInfo != null) {
                        val money = chatOpenedInfo.showMoneyAmount
                        CommonSetting.getInstance().setMoney(money)
                        balanceView?.text = ResourceUtil.getStringFormatted(R.string.chat_freely_card_balance, Util.formatNumber2(money))
                    }
                }
            }
        )
    }
}
