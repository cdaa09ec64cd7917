/*
 * Swaps an image into an SVGA animation's dynamic item under the key `forKey`. The image comes
 * either from a plain URL or from a `SvgaPlaceHolder` whose `value` is used as the URL. When a
 * holder is set and its `radius` is above zero, Glide loads the image as a bitmap with rounded
 * corners and sets it asynchronously. In every other case, only URLs starting with "http" are
 * handed to the dynamic item directly.
 */
package com.galmeto.meshow.room.UI.vert.mgr.modifier

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.basic.util.KKNullCheck
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.room.gift.SvgaPlaceHolder
import com.galmeto.kkcommon.util.Util
import com.opensource.svgaplayer.SVGADrawable

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

open class ImageSvgaModifier : BaseSvgaModifier {
    private var imageUrl: String = ""
    private var forKey: String = ""
    private var holder: SvgaPlaceHolder? = null


    constructor(imageUrl: String, forKey: String) : super() {
        this.imageUrl = imageUrl
        this.forKey = forKey
    }

    constructor(holder: SvgaPlaceHolder?, forKey: String) : super() {
        this.forKey = forKey
        this.holder = holder
        // With a null holder, `imageUrl` keeps its initial value; the holder's `radius`, `width`
        // and `height` are read later in `invoke`, not copied here.
        this.holder?.let {
            this.imageUrl = it.value
        }
    }

    override fun invoke(svgaDrawable: SVGADrawable) {

        // Fallback shared by both branches below; any `imageUrl` that does not start with "http"
        // (which also matches "https") is skipped without replacing the image.
        val elseCase = {
            if (imageUrl.startsWith("http")) {
                svgaDrawable.dynamicItem.setDynamicImage(imageUrl, forKey)
            }
        }
        // 有圆角时先用 Glide 加载并裁剪圆角，否则直接按 URL 替换
        val callback = Callback1<SvgaPlaceHolder> {
            // The callback ignores its own argument and reads the `holder` field directly.
            holder?.let { holderLet ->
                if (holderLet.radius > 0) {
                    Glide.with(KKCommonApplication.getInstance())
                        .asBitmap()
                        .load(holderLet.value).apply {
                            // The size override applies only when both dimensions are positive;
                            // for example, a width of 120 with a height of 0 keeps Glide's default
                            // sizing.
                            if (holderLet.width > 0 && holderLet.height > 0) {
                                override(holderLet.width, holderLet.height)
                            }
                        }
                        .apply(
                            RequestOptions()
                                .transform(
                                    RoundedCornersTransformation(Util.dpToPx2(holderLet.radius.toFloat()), 0)
                                )
                        ).into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // This runs later on Glide's callback, so the bitmap replaces the
                                // image only once loading succeeds; a failed load leaves the item
                                // unchanged.
                                svgaDrawable.dynamicItem.setDynamicImage(resource, forKey)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                        })
                } else {
                    elseCase()
                }
            }

        }

        KKNullCheck.ifNotEmptyOrElse(holder, callback) {
            elseCase()
        }
    }
}
