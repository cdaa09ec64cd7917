/*
 * Shows a popup for entering a new quick-reply text of at most 30 characters and saving it through
 * an HTTP request. getView inflates the layout, and initView binds the views, caps input with a
 * LengthFilter, registers the popup as its own TextWatcher and opens the keyboard after 150 ms.
 * Each edit updates an "n/30" counter, its colour and whether save is enabled. Save submits
 * AddQuickReplayRequest and posts an action event. Only a successful response hides the keyboard
 * and calls IAction.onAdded 200 ms later, while an outside tap hides the keyboard and calls
 * onDismiss after 50 ms.
 */
package com.galmeto.meshow.im.pop.quickreplay

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.galmeto.bangim.R
import com.galmeto.bangim.app.common.ImUtil
import com.galmeto.kkbasiclib.pop.RoomPopable
import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.im.pop.quickreplay.request.AddQuickReplayRequest

    /**
     * Both constructor values are nullable; with a null action the added and dismiss callbacks are
     * skipped through safe calls.
     */
    class IMAddQuickReplayPop(private var context: Context?, private var action: IAction?) : RoomPopable,TextWatcher{
    fun placeholder() {
    }
    //最大输入字数为30
    private val maxLength = 30
    lateinit var outSide: View
    lateinit var quickReplayEditText: EditText
    lateinit var quickReplaySave: View
    lateinit var quickReplayContentNum: TextView

    private fun initView(view: View) {
        outSide = view.findViewById(R.id.kk_outside)
        quickReplayEditText = view.findViewById(R.id.kk_im_quick_replay_input)
        quickReplaySave = view.findViewById(R.id.kk_im_quick_replay_save)
        quickReplayContentNum = view.findViewById(R.id.kk_im_quick_replay_content_num)
        // Starts at "0/30" because the counter is refreshed only by afterTextChanged, which does
        // not run for the initial empty field.
        quickReplayContentNum.text = String.format("%s/%s", 0, maxLength)
        quickReplaySave.isEnabled = quickReplayEditText.length() > 0
        // The filter cuts input past 30 characters, including pasted text, so the counter's first
        // number cannot exceed maxLength.
        quickReplayEditText.filters = arrayOf<InputFilter>(LengthFilter(maxLength.toInt()))
        quickReplayEditText.addTextChangedListener(this)
        quickReplaySave.setOnClickListener { onSaveClick(view) }
        quickReplayEditText.postDelayed({
            onShow()
        }, 150)
        outSide.setOnClickListener { v -> onOutsideClick(view) }
    }

    fun onShow() {
            ImUtil.showKeyboard(context, quickReplayEditText)
    }

    /**
     * The content is sent untrimmed, and the action event is posted right after submitting, before
     * the request's outcome is known.
     */
    private fun onSaveClick(view: View) {
        val newContent = quickReplayEditText.text.toString()
        sendAddRequest(newContent)
        MeshowUtilActionEvent.postParamList(
            "190",
            "19039",
            newContent
        )
    }

    /**
     * The result comes back to onAddResult through the lambda given to the request.
     */
    private fun sendAddRequest(content: String) {
        HttpTaskManager.getInstance()
            .submit(AddQuickReplayRequest(context,content) { parser -> onAddResult(parser) })
    }

    /**
     * On failure nothing happens: the keyboard stays open and no callback fires, so save can be
     * tapped again.
     */
    private fun onAddResult(parser: RcParser) {
        if (parser.isSuccess()) {
            ImUtil.hideKeyboard(context, quickReplayEditText)
            quickReplayEditText.postDelayed({
                notifyAdded()
            }, 200)
        }
    }

    private fun notifyDismiss() {
        action?.onDismiss()
    }

    private fun notifyAdded() {
        action?.onAdded()
    }

    private fun onOutsideClick(view: View) {
        ImUtil.hideKeyboard(context, quickReplayEditText)
        quickReplayEditText.postDelayed({
            notifyDismiss()
        }, 50)
    }

    /**
     * onAdded fires only after a successful save, and onDismiss only after an outside tap.
     */
    interface IAction {
        fun onAdded()
        fun onDismiss()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
       }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Colour and the save button follow the trimmed length, but the counter shows the raw length:
     * "ab  " shows 4/30 with save enabled and the active colour, while "   " shows 3/30 with save
     * disabled and the normal colour.
     */
    override fun afterTextChanged(s: Editable?) {
        val trim = s?.trim()
        val trimLength = trim?.length ?: 0
        if (trimLength > 0) {
            quickReplayContentNum.setTextColor(ResourceUtil.getColorById(R.color.kk_im_quick_replay_num_active))
        } else {
            quickReplayContentNum.setTextColor(ResourceUtil.getColorById(R.color.kk_im_quick_replay_num_normal))
        }
        quickReplaySave.isEnabled = trimLength > 0
        quickReplayContentNum.text = String.format("%s/%s", s?.length ?: 0, maxLength)
    }

    override fun getBackground(): Drawable? {
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(
            R.layout.kk_im_add_quick_replay_pop, null)
        initView(view)
        return view
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getAnimStyle(): Int {
        return R.style.kk_im_pop_anim
    }

    override fun release() {
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getTag(): String {
        return ""
    }

    override fun isOutsideTouchable2(): Boolean {
        return true
    }

    override fun isShowing2(): Boolean {
        return true
    }
}
