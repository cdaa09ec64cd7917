/*
 * A frame inflated from a layout whose image is sized to keep the item's aspect ratio across the
 * screen width minus 24dp, then loaded by Glide with a placeholder shown meanwhile; click
 * listeners go to that image rather than the frame.
 */
package com.galmeto.kkai.album.preview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.galmeto.kkai.R
import com.galmeto.kkai.album.model.AICollectionData
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.ViewUtil

class AICollectionPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    private val imageView: ImageView

    private fun bindData(data: AICollectionData?) {
        val showWidth = ViewUtil.getDisplayWidth(getContext()) - ViewUtil.dpToPx(context, 24f)
        // A null item leaves the view unchanged.
        if (data != null) {
            // Integer math with the multiply done first: with 1008px available and a 750x1000
            // item, the height is 1008*1000/750 = 1344.
            imageView.layoutParams.height = showWidth * data.height / data.width
            Glide.with(this).load(data.pictureUrl)
                .placeholder(ResourceUtil.getDrawableById(R.drawable.ai_collection_placeholder)).into(imageView)
        }
    }

    fun setData(data: AICollectionData?) {
        bindData(data)
    }

    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        imageView.setOnClickListener(onClickListener)
    }

    init {
        inflate(context, R.layout.ai_collection_preview_view, this)
        imageView = findViewById(R.id.ai_collection_image)
    }
}
