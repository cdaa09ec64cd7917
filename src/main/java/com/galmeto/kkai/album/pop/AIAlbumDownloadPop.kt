/*
 * Inflates a full-width, wrap-height popup holding one action label whose text and tap result both
 * depend on an AICollectionData item. getView must run first because it binds actionText.
 * setCollectionData then stores the item and picks the label, and a tap on the label dispatches to
 * DrawListener based on that same stored item. The label and the click always follow the latest
 * data passed in.
 */
package com.galmeto.kkai.album.pop

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.galmeto.kkai.R
import com.galmeto.kkai.album.model.AICollectionData
import com.galmeto.kkai.ui.AiConfig
import com.galmeto.kkcommon.pop.RoomPopableWithWindow
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.QuickClickHelper
import com.galmeto.kkcommon.util.ResourceUtil

class AIAlbumDownloadPop(
    private var context: Context,
    private val stack: RoomPopStack?,
    private val listener: DrawListener?
) : RoomPopableWithWindow() {

    /**
     * The last item given to setCollectionData; while it is null, taps on the label do nothing.
     */
    private var collectionData: AICollectionData? = null
    private var actionText: TextView? = null

    override fun getHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getAnimStyle(): Int {
        return R.style.ai_pop_anim
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun getView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.ai_album_download_pop, null)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        actionText = view.findViewById(R.id.tv_download)
        actionText?.setOnClickListener { onDownloadClick(it) }
    }

    /**
     * Before getView runs, actionText is null, so the item is stored but no text is set. For the
     * label, generating outranks paid: a paid item that is still generating shows the generating
     * text.
     */
    fun setCollectionData(data: AICollectionData?) {
        collectionData = data
        if (data?.isGenerating == true) {
            actionText?.setText(ResourceUtil.getStringById(R.string.ai_generating))
        } else if (collectionData?.isPaid == true) {
            actionText?.setText(ResourceUtil.getStringById(R.string.ai_download))
        } else {
            // The unpaid label formats AiConfig's startTime value into ai_download_price.
            val price = AiConfig.getInstance().startTime
            val text =
                ResourceUtil.getStringFormatted(R.string.ai_download_price, price)
            actionText?.setText(text)
        }
    }

    private fun onDownloadClick(view: View) {
        // The click checks payment first, unlike the label, so an unpaid item that is generating
        // reports onNotPaid even though its label reads generating. Nothing happens unless
        // QuickClickHelper.canClick accepts this key.
        if (QuickClickHelper.canClick("ai_picture_download")) {
            collectionData?.let { data ->
                if (!data.isPaid) {
                    listener?.onNotPaid()
                    MeshowUtilActionEvent.postSimple("933", "93302")
                } else {
                    if (data.isGenerating) {
                        listener?.onGenerating()
                    } else {
                        listener?.onDownload()
                    }
                }
            }
        }
    }

    fun onDismiss() {

    }

    override fun getTag(): String {
        return ""
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun getBackground(): Drawable? {
        return ResourcesCompat.getDrawable(context.resources, android.R.color.transparent, null)
    }

    override fun isShowing2(): Boolean {
        return true
    }


    /**
     * Exactly one of these fires for each accepted tap made while collectionData is non-null.
     */
    interface DrawListener {
        fun onNotPaid()
        fun onGenerating()
        fun onDownload()
    }
}
