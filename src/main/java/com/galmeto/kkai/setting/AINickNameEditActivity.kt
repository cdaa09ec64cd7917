/*
 * Edits the AI partner's nickname. The field is prefilled from AIChatInfoManager, limited by a
 * width filter, and saved through UpdateAiPartnerReq. When AiConfig's mediaId is non-zero, the
 * price line is shown and saving first asks for confirmation in a KKDialog; when it is zero, the
 * request is sent at once. A successful reply refreshes AIChatInfoManager and closes the screen,
 * and a failure shows a toast chosen by result code.
 */
package com.galmeto.kkai.setting

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galmeto.kkai.R
import com.galmeto.kkai.talk.common.AIChatInfoManager
import com.galmeto.kkai.ui.AiConfig
import com.galmeto.kkai.ui.request.UpdateAiPartnerReq
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.struct.StatusBarConfig
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone

@Route(path = "/nickname/edit", desc = "昵称修改页")
class AINickNameEditActivity : BaseActivity() {
    private lateinit var nickNameEditPrice: TextView
    private lateinit var nickNameClear: View
    private lateinit var nickNameEdit: EditText
    private lateinit var touchView: View
    override fun getStatusBarConfig(): StatusBarConfig {
        return StatusBarConfig().setColor(ResourceUtil.getColorById(R.color.ai_status_bar_color))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_nick_name_edit)
        initViews()
    }

    private fun initViews() {
        val title = R.string.ai_nick_name_edit_title
        initTitleBar(title)
        findViewById<TextView>(R.id.title_text).apply {
            setText(title)
            setTextSize(16f)
        }
        findViewById<View>(R.id.left_bt).setOnClickListener { v: View ->
            onBackClick(
                v
            )
        }
        findViewById<TextView>(R.id.right_bt_text).apply {
            setText(ResourceUtil.getStringById(R.string.ai_nick_name_save))
            setTextSize(15f)
            setTextColor(ResourceUtil.getColorById(R.color.ai_title_right_text_color))
            setOnClickListener { v: View ->
                onSubmitClick(
                    v
                )
            }
        }

        nickNameEditPrice = findViewById(R.id.nick_name_edit_price)
        val mediaId = AiConfig.getInstance().mediaId
        // mediaId both selects the confirmation path and is formatted into the price text, so a
        // zero value hides the price here and skips the dialog in submitNickName.
        if (mediaId != 0L) {
            nickNameEditPrice.text =
                ResourceUtil.getStringFormatted(R.string.ai_nick_name_edit_price, AiConfig.getInstance().mediaId)
            nickNameEditPrice.setViewGone(false)
        } else {
            nickNameEditPrice.setViewGone(true)
        }

        nickNameClear = findViewById(R.id.nick_name_clear)
        nickNameClear.setOnClickListener { v: View ->
            onClearClick(
                v
            )
        }
        nickNameEdit = findViewById(R.id.nick_name_edit)
        // Assigning the array replaces any filters declared in the layout, so MaxTextLengthFilter
        // is the only input limit.
        nickNameEdit.filters = arrayOf<InputFilter>(MaxTextLengthFilter())
        nickNameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The clear button is hidden only for a non-null empty text; a null Editable
                // leaves it visible.
                nickNameClear.setViewGone(s != null && s.isEmpty())
            }
        })
        // If the info or its nickname is null, the field stays empty and the clear button keeps
        // its layout visibility. Otherwise the cursor is placed at the end of the prefilled name.
        AIChatInfoManager.instance.getInfo()?.aiNickname?.let {
            nickNameEdit.setText(it)
            nickNameEdit.setSelection(it.length)
            nickNameClear.setViewGone(it.isEmpty())
        }
        touchView = findViewById(R.id.touch_view)
        touchView.setOnClickListener { v -> onTouchViewClick(v) }
        // toggleInputMethod runs 200 ms later from the edit view's message queue, after initViews
        // has returned.
        nickNameEdit.postDelayed({ showKeyboard() }, 200)
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun showKeyboard() {
        Util.toggleInputMethod(this)
    }

    private fun onSubmitClick(v: View) {
        submitNickName()
    }

    /**
     * The dialog is kept in a field so that a repeated save tap dismisses the dialog still showing
     * before a new one is built.
     */
    private var confirmDialog: KKDialog? = null
    private fun submitNickName() {
        // Leading and trailing whitespace is trimmed, so a name of only spaces counts as empty,
        // and " A" matches a stored "A" in the check below.
        val nickname = nickNameEdit.text.trim().toString()
        if (TextUtils.isEmpty(nickname)) {
            // 昵称不能为空
            Util.showToastById(R.string.ai_nick_name_empty)
            return
        }
        // An unchanged name closes the screen without sending a request.
        if (TextUtils.equals(nickname, AIChatInfoManager.instance.getInfo()?.aiNickname)) {
            finish()
            return
        }
        Util.hideSoftKeyboard(this)
        nickNameEdit.clearFocus()
        if (AiConfig.getInstance().mediaId == 0L) {
            updateNickName(nickname)
        } else {
            if (confirmDialog != null && confirmDialog!!.isShowing) {
                confirmDialog!!.dismiss()
            }
            // The positive button sends the update. The neutral listener, onDialogCancel, is
            // empty, so choosing it sends nothing.
            confirmDialog = KKDialog.Builder(this)
                .setMessage(
                    ResourceUtil.getStringFormatted(
                        R.string.ai_nick_name_edit_confirm, AiConfig.getInstance()
                            .mediaId
                    )
                )
                .setPositiveButton(ResourceUtil.getStringById(R.string.ai_confirm)) { dialog: KKDialog? ->
                    confirmUpdate(
                        nickname,
                        dialog
                    )
                }
                .setNeutralAltListener { dialog: KKDialog? -> onDialogCancel(dialog) }
                .create2()
            confirmDialog?.show()
        }
    }

    private fun confirmUpdate(nickname: String, dialog: KKDialog?) {
        updateNickName(nickname)
    }

    private fun updateNickName(nickname: String) {
        // The reply comes back to onUpdateResult through the lambda passed to the request.
        HttpTaskManager.getInstance().submit(
            UpdateAiPartnerReq(
                this,
                nickname
            ) { p: RcParser -> onUpdateResult(p) }
        )
    }

    private fun onUpdateResult(p: RcParser) {
        // On success, the cached info is refreshed and the screen closes. Code 40001001 keeps the
        // screen open, calls Util.canEnterRoomNow and shows the rejection toast. Code 31000000
        // shows nothing here, and any other code shows the generic failure toast.
        if (p.isSuccess) {
            AIChatInfoManager.instance.fetchInfo()
            Util.showToastById(R.string.ai_nick_name_edit_success)
            finish()
        } else if (p.resultCode == 40001001L) {
            Util.canEnterRoomNow(this)
            Util.showToastById(R.string.ai_nick_name_edit_rejected)
        } else if (p.resultCode != 31000000L) {
            Util.showToastById(R.string.ai_nick_name_edit_failed)
        }
    }

    private fun onDialogCancel(dialog: KKDialog?) {
    }

    /**
     * Setting empty text fires the watcher above, which hides the clear button.
     */
    private fun onClearClick(v: View) {
        nickNameEdit.setText("")
    }

    private fun onTouchViewClick(v: View) {
        Util.hideSoftKeyboard(this)
    }

    /**
     * Limits the nickname by the sum of Util.getTextWidth over the inserted text and the current
     * text it does not replace. It compares against 16, not the character count.
     */
    class MaxTextLengthFilter : InputFilter {
        /**
         * Returning source accepts the input, and returning an empty string drops the whole
         * insertion, so a paste that would pass the limit is rejected rather than cut. For
         * example, kept text measuring 14 plus an insertion measuring 3 gives 17, which is more
         * than 16, so nothing is inserted.
         */
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            var textLength = 0
            try {
                // The span being replaced is left out of dest, so a replacement is not measured
                // as if that text stayed.
                textLength += source?.let { Util.getTextWidth(it.toString()) } ?: 0
                textLength += dest?.let {
                    Util.getTextWidth(it.subSequence(0, dstart).toString() + it.subSequence(dend, it.length).toString())
                } ?: 0
                if (textLength > MAX_TEXT_INPUT_WIDTH) {
                    return ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return source
        }

        companion object {
            private const val MAX_TEXT_INPUT_WIDTH = 16
        }
    }
}
