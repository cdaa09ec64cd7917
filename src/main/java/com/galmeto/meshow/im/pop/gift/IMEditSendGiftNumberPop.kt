/*
 * Shows a popup where the user types a gift count and passes the text to a callback. getView
 * inflates the layout, and setupViews binds the outside area, the input and the confirm button. It
 * also registers the popup as its own TextWatcher and opens the keyboard 150 ms later. A confirm
 * tap or an outside tap first hides the keyboard, then after 200 ms or 50 ms calls
 * IAction.onConfirm or onDismiss. The lateinit views are assigned only in setupViews, so the
 * watcher and click handlers depend on getView having run.
 */
package com.galmeto.meshow.im.pop.gift

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.galmeto.bangim.R
import com.galmeto.bangim.app.common.ImUtil
import com.galmeto.kkbasiclib.pop.RoomPopable

/**
 * Both constructor values are nullable; with a null action the confirm and dismiss callbacks are
 * skipped through safe calls.
 */
class IMEditSendGiftNumberPop(private var context: Context?, private var action: IAction?) : RoomPopable,TextWatcher{
    lateinit var outSide: View
    lateinit var editText: EditText
    lateinit var confirm: View
    fun placeholder() {
    }

    override fun getBackground(): Drawable? {
        return context?.resources?.getDrawable(android.R.color.transparent)
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.kk_im_edit_send_gift_number_pop, null)
        setupViews(view)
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

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Confirm is enabled only when the text holds a non-whitespace character: "  " trims to length
     * 0 and stays disabled, while " 5 " trims to length 1.
     */
    override fun afterTextChanged(s: Editable?) {
            val trim = s?.trim()
            val trimLength = trim?.length ?: 0
            confirm.isEnabled = trimLength > 0
    }


    private fun setupViews(view: View) {
            outSide = view.findViewById(R.id.kk_outside)
            editText = view.findViewById(R.id.kk_im_gift_number_input)
            confirm = view.findViewById(R.id.kk_im_gift_number_confirm)
            // Sets the starting state before the watcher is attached, since afterTextChanged only
            // runs on later edits.
            confirm.isEnabled = editText.length() > 0
            editText.addTextChangedListener(this)
            confirm.setOnClickListener {
                onConfirmClick(view)
            }
            // Posted on the input rather than called directly, so the keyboard request runs after
            // getView has returned the view.
            editText.postDelayed({
                showKeyboard()
            }, 150)
            outSide.setOnClickListener {
                onOutsideClick(view)
            }
    }


    private fun showKeyboard() {
            ImUtil.showKeyboard(context, editText)
    }

    private fun notifyConfirm(inputNumber: String) {
        action?.onConfirm(inputNumber)
    }

    private fun notifyDismiss() {
        action?.onDismiss()
    }

    private fun onConfirmClick(view: View) {
        // Text is read before the keyboard is hidden and is passed untrimmed, so " 12 " reaches
        // onConfirm with its spaces; no numeric check happens here.
        val inputNumber = editText.text.toString()
        ImUtil.hideKeyboard(context, editText)
        // The owner is notified 200 ms after the hide request rather than at the same moment.
        editText.postDelayed({
            notifyConfirm(inputNumber)
        }, 200)
    }

    private fun onOutsideClick(view: View) {
        ImUtil.hideKeyboard(context, editText)
        editText.postDelayed({
            notifyDismiss()
        }, 50)
    }

    /**
     * Implemented by the popup's owner: onConfirm receives the raw input string and onDismiss
     * follows an outside tap.
     */
    interface IAction {
        fun onConfirm(inputNumber: String)
        fun onDismiss()
    }
}
