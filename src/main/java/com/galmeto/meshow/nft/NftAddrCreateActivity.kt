/*
 * Lets the user create an NFT address from a phone number once their real-name verification has
 * passed. onCreate inflates the binding, and initViews wires the listeners, formats the phone
 * field and pre-fills it. Each onResume asks KKService for the verification status; status 2
 * stores the cert name, id and number, and updateViews then switches rows and re-checks the submit
 * button. Submit strips the spaces, passes the input to Util.resolvePhoneOrCard, and sends
 * CreateNftAddress with the callback's address. On success the address is returned as the
 * "nft_address" result extra and the screen finishes.
 */
package com.galmeto.meshow.nft

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText

import com.galmeto.complib.router.Router
import com.galmeto.compservice.kkmeshow.KKService
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.setViewGone
import com.galmeto.kkcommon.widget.CustomProgressDialog
import com.galmeto.meshow.nft.req.CreateNftAddress
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.databinding.KkNftAddrCreateActivityBinding

class NftAddrCreateActivity : BaseActivity(), View.OnClickListener {
    companion object

    private var binding: KkNftAddrCreateActivityBinding? = null
    private var certId: String? = null
    private var certName: String? = null
    private var certNumber: String? = null
    private var phoneInput: EditText? = null
    /**
     * Opens the NFT protocol page in a web view when the agreement text is tapped, and draws the
     * link orange with no underline or shadow.
     */
    private val agreementSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            WebViewBuilder()
                .setContext(this@NftAddrCreateActivity)
                .setUrl(MeshowServerConfig.NFT_PROTOCOL.url)
                .setTitle(getString(R.string.kk_nft_protocol))
                .open()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#ff973e")
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }

    private fun updateSubmitButton() {
        // 13 characters is an 11-digit number plus the two spaces the formatter adds, as in "123
        // 4567 8901"; the cert fields and the checked box are also required.
        binding?.submitButton?.isEnabled = phoneInput?.text?.length == 13
                && !TextUtils.isEmpty(certName)
                && !TextUtils.isEmpty(certId)
                && binding!!.checkBox.isChecked
    }

    fun requestVerifyStatus() {
        (Router.getInstance().getService(KKService::class.java.simpleName) as KKService).reqUserVerifyStatus(this) {
            status, name, id, number ->
            if (status == 2) {
                certName = name
                certId = id
                certNumber = number
                updateViews()
            }
        }
    }

    private fun updateViews() {
        val hasCode = !TextUtils.isEmpty(certId)
        // bottomRow gets the opposite flag to inputRow and footerRow, so the two groups switch
        // together on whether certId is set.
        binding?.bottomRow?.setViewGone(hasCode)
        binding?.inputRow?.setViewGone(!hasCode)
        binding?.footerRow?.setViewGone(!hasCode)
        binding?.hintText?.text = certName
        binding?.actionText?.text = certNumber
        updateSubmitButton()
    }

    private var progressDialog: CustomProgressDialog? = null
    private fun showProgress() {
        // The dialog is built once on first use and reused on later submits.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog(this).apply {
                setCanceledOnTouchOutside(false)
                setCancelable(true)
                setMessage(getString(R.string.kk_loading))
            }
        }
        progressDialog!!.show()
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
    }

    private fun initViews() {
        initTitleBar(R.string.kk_nft_addr_create_title)
        binding?.root?.setOnClickListener(this)
        binding?.bottomRow?.setOnClickListener(this)
        binding?.submitButton?.setOnClickListener(this)
        binding?.valueText?.text = Html.fromHtml(Util.getResString(R.string.kk_nft_addr_tip))
        val text = getString(R.string.kk_nft_addr_agree)
        val span = SpannableString(text)
        // The callback's range of the protocol name within the agreement text is what becomes
        // clickable.
        Util.findSubString(text, ResourceUtil.getStringById(R.string.kk_nft_protocol), 1) { start, end ->
            span.setSpan(agreementSpan, start!!, end!!, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        binding?.checkBox?.text = span
        // LinkMovementMethod is what delivers taps to the span; the transparent highlight stops
        // the text from being tinted when pressed.
        binding?.checkBox?.movementMethod = LinkMovementMethod.getInstance()
        binding?.checkBox?.highlightColor = ResourceUtil.getColorById(android.R.color.transparent)
        phoneInput = binding?.addressInput?.editext
        phoneInput?.setSingleLine()
        binding?.addressInput?.setMaxLength(13)
        phoneInput?.setTextColor(ResourceUtil.getColorById(R.color.kk_nft_input_text))
        phoneInput?.setHintTextColor(ResourceUtil.getColorById(R.color.kk_nft_input_hint))
        phoneInput?.setHint(R.string.kk_nft_addr_phone_hint)
        phoneInput?.inputType = InputType.TYPE_CLASS_PHONE
        phoneInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Formats the input as "xxx xxxx xxxx" and keeps the cursor in place
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the field skips formatting entirely.
                if (TextUtils.isEmpty(s.toString())) return
                val sb = StringBuilder()
                for (i in 0 until s.length) {
                    // Keeps every non-space character, plus the characters at indexes 3 and 8 even
                    // if they are spaces, since those are the separators. When the buffer reaches
                    // length 4 or 9 without a trailing space, a space goes in before the last
                    // character. Typing "1234" gives "123 4".
                    if (i == 3 || i == 8 || s[i] != ' ') {
                        sb.append(s[i])
                        if (sb.length == 4 || sb.length == 9) {
                            if (sb[sb.length - 1] != ' ') sb.insert(sb.length - 1, ' ')
                        }
                    }
                }
                // setText fires this watcher again, so the text is rewritten only when formatting
                // changed it; the second pass finds equal text and stops.
                if (sb.toString() != s.toString()) {
                    // The cursor goes after the edited character. If it lands on a space, it skips
                    // forward on insertion or steps back on deletion. A single-character deletion
                    // elsewhere moves it back one. The result is clamped to the text length.
                    var index = start + 1
                    if (start < sb.length && sb[start] == ' ') {
                        if (before == 0) {
                            index++
                        } else {
                            index--
                        }
                    } else {
                        if (before == 1) {
                            index--
                        }
                    }
                    phoneInput?.setText(sb.toString())
                    phoneInput?.setSelection(index.coerceAtMost(sb.length))
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Runs after every edit, including the reformatting setText, so the button tracks
                // the final text.
                updateSubmitButton()
            }
        })

        // The agreement always starts unchecked, so the button stays disabled until the user ticks
        // it.
        binding?.checkBox?.isChecked = false
        binding?.checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            updateSubmitButton()
        }
        // phoneNum is preferred over identifyPhone, and either one passes through the formatter
        // above.
        if (!TextUtils.isEmpty(CommonSetting.getInstance().phoneNum)) {
            phoneInput?.setText(CommonSetting.getInstance().phoneNum)
        } else if (!TextUtils.isEmpty(CommonSetting.getInstance().identifyPhone)) {
            phoneInput?.setText(CommonSetting.getInstance().identifyPhone)
        }
        // Runs before any status reply arrives, while the cert fields are still null, so the
        // layout starts in its no-certId state.
        updateViews()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.root_layout -> {
                Util.hideSoftKeyboard(this)
            }

            R.id.bottom_row -> {
                // Opens the personal verification screen, passing Type 6; coming back triggers
                // onResume, which queries the status again.
                val intent = Intent(this, Class.forName("com.galmeto.meshow.zmcert.ApplyPersonalActivity"))
                intent.putExtra("Type", 6)
                startActivity(intent)
            }

            R.id.submit_button -> {
                // The display spaces are removed, so only the typed characters are passed on.
                val input = phoneInput!!.text.toString().replace(" ", "")
                Util.resolvePhoneOrCard(input) { address ->
                    HttpTaskManager.getInstance().addTask(
                        CreateNftAddress(this@NftAddrCreateActivity, certId!!, certName!!, address) { parser ->
                            dismissProgress()
                            // Success needs both the parser's success flag and a non-empty
                            // address; anything else shows the failure toast and leaves the screen
                            // open.
                            if (parser!!.isSuccess && !TextUtils.isEmpty(parser.value)) {
                                Util.showToast(R.string.kk_nft_addr_create_success)
                                val intent = Intent()
                                intent.putExtra("nft_address", parser.value)
                                setResult(RESULT_OK, intent)
                                finish()
                            } else {
                                Util.showToast(R.string.kk_nft_addr_create_failed)
                            }
                        }
                    )
                }
                // The progress dialog is shown after the request is handed off and is dismissed in
                // the response callback.
                showProgress()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KkNftAddrCreateActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Querying on every resume picks up a verification finished on another screen.
        requestVerifyStatus()
    }
}
