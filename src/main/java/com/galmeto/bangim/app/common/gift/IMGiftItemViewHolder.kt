/*
 * Renders one cell of a four-column gift grid and passes taps to a listener. The adapter creates
 * each holder, gives it the listener and calls onBindData for each position. Each bind first runs
 * resetViews, which hides every child, stops the pulse animator and clears any SVGA state, and
 * then shows only the views the gift needs. A selected gift that is not a shop gift gets either an
 * SVGA animation decoded asynchronously from its URL or a looping scale pulse, chosen by
 * svgShowType. The svgaImage tag and svgaLoadId together let a late decode result be dropped after
 * the cell has been reset or rebound.
 */
package com.galmeto.bangim.app.common.gift

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.recycler.BaseRecyclerViewHolder
import com.bumptech.glide.Glide
import com.galmeto.bangim.R
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.room.gift.Gift
import com.galmeto.kkcommon.room.gift.GiftDataManager
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.WebViewTools
import com.galmeto.kkcommon.widget.BaseWebInterface
import com.galmeto.kkcommon.widget.CircleImageView
import com.galmeto.kkcommon.widget.RoundProgressBar
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL

class IMGiftItemViewHolder(context: Context?, parent: ViewGroup) : BaseRecyclerViewHolder<IMGift?>(context, parent, R.layout.im_gift_item) {
    private val container: ViewGroup
    private val frameContainer: RelativeLayout
    private val giftThumb: ImageView
    private val svgaImage: SVGAImageView
    private val circleThumb: CircleImageView
    private val nameText: TextView
    private val badgeImage: ImageView
    private val priceText: TextView
    private val cornerImage: ImageView
    private val progressBar: RoundProgressBar
    private val labelText: TextView
    private val tagText: TextView
    private val hintText: TextView
    private val extraText: TextView
    private val overlayImage: ImageView
    private val subText: TextView
    private val webContainer: RelativeLayout
    private val footerText: TextView
    /**
     * Created on the first pulse and kept, so later binds reuse the same set instead of building
     * new animators.
     */
    private var animatorSet: AnimatorSet? = null
    private var svgaParser: SVGAParser? = null
    private var webView: WebView? = null
    /**
     * Incremented on every SVGA load. A decode callback applies its result only while the id it
     * captured still equals this value, so a recycled cell shows only its newest load.
     */
    private var svgaLoadId = 0

    init {
        val screenWidth = Util.getGlobalStatus()
        val gap = Util.dpToPx2(12f)
        // Width is a quarter of the value from Util.getGlobalStatus() after subtracting 12dp. For
        // example, with 1080 and 12dp = 36px, each cell is (1080 - 36) / 4 = 261px.
        val cellWidth = (screenWidth - gap) / 4
        itemView.layoutParams.width = cellWidth

        container = itemView.findViewById(R.id.gift_container)
        frameContainer = itemView.findViewById(R.id.gift_frame)
        giftThumb = itemView.findViewById(R.id.gift_thumb)
        svgaImage = itemView.findViewById(R.id.gift_svga)
        circleThumb = itemView.findViewById(R.id.gift_circle_thumb)
        nameText = itemView.findViewById(R.id.gift_name)
        badgeImage = itemView.findViewById(R.id.gift_badge)
        priceText = itemView.findViewById(R.id.gift_price)
        cornerImage = itemView.findViewById(R.id.gift_corner)
        progressBar = itemView.findViewById(R.id.gift_progress)
        labelText = itemView.findViewById(R.id.gift_label)
        tagText = itemView.findViewById(R.id.gift_tag)
        hintText = itemView.findViewById(R.id.gift_hint)
        extraText = itemView.findViewById(R.id.gift_extra)
        overlayImage = itemView.findViewById(R.id.gift_overlay)
        subText = itemView.findViewById(R.id.gift_sub_text)
        webContainer = itemView.findViewById(R.id.gift_web_container)
        footerText = itemView.findViewById(R.id.gift_footer)

        // Must run after the lookups above because initWebView adds the WebView into webContainer.
        initWebView()
    }

    /**
     * 礼物点击事件
     */
    private fun handleClick(iGift: IMGift, position: Int) {
        // When the item asks for the check, isForbidden values 0 and 1 both call onGiftForbidden,
        // but only 1 stops the click. A value of 0 still reaches onGiftItemClick, and any other
        // value or a null gift goes straight to the item click.
        if (iGift.needsForbiddenCheck()) {
            val gift = iGift.gift
            if (gift != null) {
                if (gift.isForbidden == 0 || gift.isForbidden == 1) {
                    if (clickListener != null) {
                        clickListener!!.onGiftForbidden(iGift)
                    }
                    if (gift.isForbidden == 1) {
                        return
                    }
                }
            }
        }
        if (clickListener != null) {
            clickListener!!.onGiftItemClick(iGift, position)
        }
    }

    /**
     * 礼物特效样式设置为脉冲
     */
    private fun startPulseAnimation() {
        // Built once: both axes scale 1.0 to 0.90 and back to 1.0 over 1330 ms, and -1 repeats
        // forever until stopPulseAnimation cancels the set.
        if (animatorSet == null) {
            val builder = ObjectAnimator.ofFloat(giftThumb, View.SCALE_X, 1.0f, 0.90f, 1.0f)
            builder.setRepeatCount(-1)
            val builder1 = ObjectAnimator.ofFloat(giftThumb, View.SCALE_Y, 1.0f, 0.90f, 1.0f)
            builder1.setRepeatCount(-1)
            animatorSet = AnimatorSet()
            animatorSet!!.playTogether(builder, builder1)
            animatorSet!!.setDuration(1330)
        } else {
            // On reuse the set is cancelled before start() so it restarts from its first frame,
            // and setTarget points its children at giftThumb again.
            animatorSet!!.cancel()
            animatorSet!!.setTarget(giftThumb)
        }
        animatorSet!!.start()
    }


    /**
     * 礼物特效样式设置为SVGA
     */
    private fun loadSvgaAnimation(giftItem: Gift) {
        if (svgaImage == null) return
        // Nothing is loaded while the holder has no context.
        val context = context ?: return

        // The parser is created lazily and kept for later binds of this holder.
        if (svgaParser == null) {
            svgaParser = SVGAParser(context)
        }
        val svgaUrl = giftItem.svgUrl
        Log.logDoTaskMsgIn("jane.doe", "svgaUrl=$svgaUrl")
        val url: URL

        // A malformed URL prints its stack trace and returns before any state changes, so the
        // static thumbnail stays as it is.
        try {
            url = URL(svgaUrl)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return
        }
        // This is set before the async decode so onComplete can check isSvgIdle(). A reset in
        // between clears it and a rebind starts a newer load, and the late result is then dropped.
        svgaImage.tag = true
        val loadId = ++svgaLoadId
        // 保存原始的可见性
        giftThumb.tag = giftThumb.visibility

        svgaParser!!.decodeFromURL(url, object : SVGAParser.ParseCompletion {
            // Runs when decoding ends, which may be after this cell was reset or rebound to
            // another gift.
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // SVGA已被重置则不再显示
                if (this@IMGiftItemViewHolder.isSvgIdle() || loadId != svgaLoadId) return
                val drawable = SVGADrawable(videoItem)
                svgaImage.visibility = View.VISIBLE

                // 隐藏giftThumb
                giftThumb.visibility = View.GONE

                // 未在播放时才设置并开始动画
                if (!svgaImage.isAnimating) {
                    svgaImage.setImageDrawable(drawable)
                    svgaImage.startAnimation()
                }
            }

            // A parse failure is only logged. giftThumb stays visible because it is hidden only on
            // success.
            override fun onError() {
                Log.logDoTaskMsgIn("jane.doe", "parse error")
            }
        })
    }

    /**
     * 动画重置
     */
    private fun resetSvgaView() {
        // 未加载SVGA时无需重置
        if (isSvgIdle()) return

        // Setting the tag to false makes any decode still pending for this cell drop its result.
        svgaImage.tag = false
        if (svgaImage.isAnimating) {
            svgaImage.stopAnimation()
            svgaImage.setImageDrawable(null)
        }
        svgaImage.visibility = View.GONE
        // 恢复giftThumb的可见性
        giftThumb.visibility = giftThumb.tag as Int
    }

    /**
     * 礼物样式设置为脉冲，脉冲动画停止
     */
    private fun stopPulseAnimation() {
        // cancel() stops the endless repeat, and the set is kept so startPulseAnimation can
        // restart it.
        if (animatorSet != null) {
            animatorSet!!.cancel()
        }
    }

    /**
     * 布局重置
     */
    private fun resetViews() {
        // Hides every optional child and clears clickability so a recycled holder shows nothing
        // from its previous gift. onBindData then turns on only what the new item uses.
        container.isClickable = false
        giftThumb.scaleX = 1f
        giftThumb.scaleY = 1f
        giftThumb.visibility = View.GONE
        svgaImage.visibility = View.GONE
        circleThumb.visibility = View.GONE
        nameText.visibility = View.GONE
        badgeImage.visibility = View.GONE
        priceText.visibility = View.GONE
        cornerImage.visibility = View.GONE
        progressBar.visibility = View.GONE
        labelText.visibility = View.GONE
        tagText.visibility = View.GONE
        hintText.visibility = View.GONE
        extraText.visibility = View.GONE
        overlayImage.visibility = View.GONE
        overlayImage.setImageDrawable(null)
        webContainer.visibility = View.GONE
        subText.visibility = View.GONE
        footerText.visibility = View.GONE
        this.stopPulseAnimation()
        // Runs after giftThumb was hidden above, so the visibility saved before an SVGA load is
        // restored over that.
        resetSvgaView()
    }

    /**
     * The adapter sets this when it creates the holder. While it is null, taps do nothing.
     */
    var clickListener: GiftItemClickListener? = null

    interface GiftItemClickListener {
        fun onGiftItemClick(gift: IMGift, position: Int)
        fun onGiftForbidden(gift: IMGift)
    }

    fun onBindData(dataObj: IMGift?, position: Int) {
        // A null item returns before resetViews, so the cell keeps whatever it showed before.
        if (dataObj == null) {
            return
        }
        resetViews()
        frameContainer.layoutParams.height = Util.dpToPx2(41f)
        val gift = giftThumb.layoutParams
        val giftMargin = gift as? ViewGroup.MarginLayoutParams
        if (giftMargin != null) {
            giftMargin.topMargin = Util.dpToPx2(2f)
            giftMargin.leftMargin = Util.dpToPx2(5f)
            giftMargin.rightMargin = Util.dpToPx2(5f)
            badgeImage.visibility = View.GONE
        }
        val topPx: Int
        // Only positions 0 to 3, the top row of the four-wide grid, get 16dp top padding. For
        // example, position 3 gets 16dp and position 4 gets 0.
        if (position < 4) {
            topPx = Util.dpToPx2(16f)
        } else {
            topPx = 0
        }
        container.setPadding(container.paddingLeft, topPx, container.paddingRight, container.paddingBottom)
        val giftDetail = dataObj.gift
        // With a null gift the cell stays blank and unclickable, because resetViews already hid
        // every child.
        if (giftDetail != null) {
            // The lambda captures this item and position, and each rebind replaces it.
            container.setOnClickListener { this.handleClick(dataObj, position) }
            giftThumb.visibility = View.VISIBLE
            nameText.visibility = View.VISIBLE
            priceText.visibility = View.VISIBLE
            container.isClickable = true
            hintText.visibility = View.GONE
            val price = giftDetail.price
            priceText.text = price.toString()
            badgeImage.visibility = View.VISIBLE
            circleThumb.visibility = View.GONE
            giftThumb.visibility = View.VISIBLE
            val giftIconUrl = GiftDataManager.getInstance().getGiftIconUrl(giftDetail.id)
            val defaultGift = R.drawable.gift_default
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(giftIconUrl).placeholder(defaultGift)
                .error(defaultGift).into(giftThumb)
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(giftIconUrl).placeholder(defaultGift)
                .error(defaultGift).into(circleThumb)
            var iconUrl: String? = null
            // A corner image is shown only for a non-zero icon id that GiftDataManager reports as
            // visible. Otherwise cornerImage stays hidden from resetViews.
            if (giftDetail.icon != 0 && GiftDataManager.getInstance().isGiftVisible(giftDetail.icon)) {
                iconUrl = GiftDataManager.getInstance().getCategoryName(giftDetail.icon)
            }
            if (iconUrl != null) {
                cornerImage.visibility = View.VISIBLE
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(iconUrl).into(cornerImage)
            }
            nameText.text = giftDetail.name

            // 仅选中且非商城礼物时播放特效动画
            if (dataObj.selected && !giftDetail.isShopGift) {
                // 根据svgShowType决定使用哪种动画
                if (giftDetail.svgShowType == 1) {
                    // SVGA动画
                    this.stopPulseAnimation()
                    loadSvgaAnimation(giftDetail)
                } else {
                    // 使用传统的脉冲动画效果
                    this.startPulseAnimation()
                }
            }
            // Mirrors the item's selected flag. The adapter's selectGift changes that flag and
            // rebinds every cell, which reaches this line again.
            container.isSelected = dataObj.selected
            container.isFocusable = true
        }
    }

    /**
     * Builds one WebView per holder and places it in webContainer, sized to match the container.
     */
    private fun initWebView() {
        webView = WebView(KKCommonApplication.getInstance())
        webView!!.isVerticalScrollBarEnabled = false
        webView!!.isHorizontalScrollBarEnabled = false
        webView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView!!.setBackgroundResource(R.color.web_background)
        webContainer!!.removeAllViews()
        webContainer!!.addView(webView)
        val layoutParams = webView!!.getLayoutParams() as? RelativeLayout.LayoutParams
        if (layoutParams != null) {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        webView!!.setLayoutParams(layoutParams)
        webView!!.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        webView!!.setBackgroundColor(0)
        webView!!.getSettings().setJavaScriptEnabled(true)
        webView!!.setClickable(true)
        webView!!.getSettings().setUseWideViewPort(true)
        webView!!.getSettings().setLoadWithOverviewMode(true)
        webView!!.getSettings().setBuiltInZoomControls(false)
        webView!!.getSettings().setSupportZoom(true)
        // Exposes a BaseWebInterface to page JavaScript under the name Application.
        webView!!.addJavascriptInterface(BaseWebInterface(context, webView, null, null), "Application")
        webView!!.getSettings().setDomStorageEnabled(true)
        webView!!.getSettings().setAppCacheEnabled(true)
        webView!!.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT)
        WebViewTools.secureSettings(webView)
        // Clears the software layer type set at the start of this setup.
        webView!!.setLayerType(View.LAYER_TYPE_NONE, null)
    }

    // svgaImage的tag为true时表示SVGA正在加载或播放
    private fun isSvgIdle(): Boolean {
        // A missing tag counts as idle. Only an explicit true means a load or playback is in
        // progress, so the false set by resetSvgaView also reads as idle.
        val tag = svgaImage.tag
        if (tag != null && tag as Boolean) {
            return false
        }
        return true
    }
}
