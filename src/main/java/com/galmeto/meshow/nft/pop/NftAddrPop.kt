/*
 * A popup window that shows an address with close and copy buttons, as wide as the screen and as
 * tall as its content. The layout is inflated once, lazily, the first time getView calls
 * inflateView. The address setter writes to the text view only once that view exists. inflateView
 * reapplies the address on every call, so a value set before inflation still shows. Copying puts
 * the stored address on the clipboard, shows a toast and dismisses the window.
 */
package com.galmeto.meshow.nft.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.room.R

class NftAddrPop(private val context: Context) : RoomPopableWithWindow() {

    private var contentView: View? = null
    /**
     * Inflated with no parent, and only on first access, so building the popup costs nothing until
     * it is shown.
     */
    protected val layout: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.nft_addr_pop, null)
    }

    private var addressText: TextView? = null
    /**
     * Before inflateView runs, addressText is null, so setting this only stores the value for
     * inflateView to apply later.
     */
    var address: String? = null
        set(value) {
            field = value
            addressText?.text = value
        }

    override fun getTag(): String {
        return ""
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        return null
    }

    override fun getAnimStyle(): Int {
        return R.style.nft_addr_pop_anim
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun isShowing2(): Boolean {
        return true
    }

    override fun getView(): View {
        inflateView()
        return contentView!!
    }

    override fun getWidth(): Int {
        return Global.screenWidth
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    fun inflateView(): View? {
        // The null check keeps the lookups and click listeners to a single setup, so repeated
        // getView calls reuse the same view.
        if (null == contentView) {
            contentView = layout
            addressText = contentView!!.findViewById(R.id.tv_address)
            contentView!!.findViewById<View>(R.id.close_btn).setOnClickListener {
                onCloseClick(it)
            }
            contentView!!.findViewById<View>(R.id.copy_btn).setOnClickListener {
                onCopyClick(it)
            }
        }
        addressText?.text = address
        return contentView
    }

    private fun onCloseClick(view: View) {
        getPopWindow()?.dismiss()
    }

    private fun onCopyClick(view: View) {
        // Copies the stored address field, not the text view's contents.
        Util.copyToClipboard(this.address)
        Util.showToastById(R.string.copy_success)
        getPopWindow()?.dismiss()
    }

    companion object {

        private val TAG: String? = NftAddrPop::class.java.simpleName
    }

}
