/*
 * Assembles a chat message as a sequence of span-decorated text pieces: each add call appends a
 * MessageItem holding a short placeholder word whose span shows an icon, a coloured name or
 * coloured text, and returns the builder so calls can be chained. Bundled drawables are attached
 * at once, while gift, nobility, nameplate and URL images are fetched with Glide on the main
 * thread and fill in their item's span later. build joins only items whose ok flag is set and
 * hands the result to the listener, so a message is delivered again each time a late image or
 * rich-level icon arrives. The public add methods and both build methods lock the same instance,
 * and most icon methods do nothing when Global.hideMessageIcons is set.
 */
package com.galmeto.meshow.room.chat.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.OpenPlatformMagic
import com.galmeto.kkcommon.room.chat.CenterImageSpan
import com.galmeto.kkcommon.room.gift.GiftDataManager
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.fansgroup.FansGroupUtil
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.util.MeshowUtil

class MessageBuilder {
    /**
     * Pieces in the order they were added; build appends only those whose ok flag is true, so
     * placeholders created with ok false stay hidden until their download sets it.
     */
    private var items: MutableList<MessageItem>? = ArrayList()
    /**
     * Receives every message assembled by build; it is called only from download and rich-level
     * callbacks, never by buildPlainText.
     */
    private var listener: ((SpannableStringBuilder) -> Unit)? = null
    /**
     * Shared by all gift downloads of this builder, so a recycled gift bitmap triggers at most one
     * reload per builder, not one per gift.
     */
    var retried =false

    /**
     * Returns the builder for chaining; passing null stops further deliveries from build.
     */
    fun setListener(listener: ((SpannableStringBuilder) -> Unit)?):MessageBuilder{
        this.listener=listener
        return this
    }


    /**
     * Loads the gift image for giftId and, when it arrives, turns the four-character "gift"
     * placeholder into that picture and marks the item ok. skipMemory is true only on the retry
     * path, making Glide bypass its memory cache.
     */
    private fun downLoadGift(giftId: Int, item: MessageItem,skipMemory:Boolean=false) {
        // becomes 2 once this call has returned, so a later callback has to rebuild
        var callState = 1
        // If Glide delivers the bitmap synchronously inside this lambda, callState is still 1 and
        // build is skipped, because the caller is still chaining add calls and has not finished
        // the message.
        val doDown: () -> Unit = {
            Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(GiftDataManager.getInstance().getGiftUrlWithVersion(giftId))
                .skipMemoryCache(skipMemory)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        bmp: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val newHeight = Util.dpToPx2(17f)
                        // Width keeps the aspect ratio at the new height, using integer division;
                        // for example a 120x60 bitmap with newHeight 51 gives 120*51/60 = 102.
                        val newWidth = bmp.width * newHeight / bmp.height
                        if (!bmp.isRecycled) {
                            val scaled = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true)
                            val drawable = BitmapDrawable(
                                KKCommonApplication.getInstance().resources,
                                scaled
                            )
                            drawable.gravity = Gravity.CENTER
                            drawable.setBounds(0, 0, newWidth, newHeight)
                            // Span 0..4 covers all of "gift", so a gift icon has no trailing
                            // space, unlike the other placeholders.
                            item.item.setSpan(
                                CenterImageSpan(drawable),
                                0,
                                4,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            item.ok = true
                            if (callState == 2) build()
                        }else{
                            // A recycled bitmap cannot be scaled; one reload with the memory cache
                            // skipped is tried, and if that result is also recycled the item stays
                            // hidden.
                            if(!retried){
                                retried=true
                                downLoadGift(giftId,item,true)
                            }
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
        }
        // Requests are always started on the main thread; off it, the request is posted, so
        // callState is already 2 when it runs and any result triggers build.
        if (!Util.isMainThread()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                doDown()
            }
        } else doDown()
        callState = 2
    }

    /**
     * Adds a 14dp square identity badge chosen by ident; for ident 2, negedType 100001 or 100004
     * selects a variant. An unknown ident adds nothing unless showDefault is set, since drawableId
     * stays 0 and fails the check.
     */
    @Synchronized
    fun addIdentIcon(ident: Int ,negedType:Int, showDefault: Boolean) = run {
        if (Global.hideMessageIcons)
            return@run this
        val drawableId =
            when (ident) {
                2 ->
                    when (negedType) {
                        100001 -> R.drawable.ic_ident_2_100001
                        100004 -> R.drawable.ic_ident_2_100004
                        else -> R.drawable.ic_ident_2

                    }
                3 -> R.drawable.ic_ident_3
                4 -> R.drawable.ic_ident_4
                5 -> R.drawable.ic_ident_5
                7 -> R.drawable.ic_ident_7
                8 -> R.drawable.ic_ident_8
                9 -> R.drawable.ic_ident_9
                10 -> R.drawable.ic_ident_10
                else -> if (showDefault) R.drawable.ic_ident_default else 0
            }
        if (drawableId > 0) {

            val out = MessageItem(SpannableString("ident "))
            val levelDrawable = ResourceUtil.getDrawableById(drawableId) as BitmapDrawable
            levelDrawable.gravity = Gravity.CENTER
            levelDrawable.setBounds(
                0,
                0,
                (14 * Global.density).toInt(),
                (14 * Global.density).toInt()
            )
            // The span stops one short of the length, leaving the trailing space of "ident " as
            // visible text that separates the icon from the next piece.
            out.item.setSpan(
                CenterImageSpan(levelDrawable),
                0,
                out.item.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            items?.add(out)
        }
        this
    }

    /**
     * Adds the nobility icon for levels of 1 and up. The first callback gets an icon string that
     * is downloaded into a hidden placeholder; the second gets a ready drawable that is shown at
     * once at 42x14dp.
     */
    @Synchronized
    fun addNobalLevel(level: Int) = run {
        if (Global.hideMessageIcons)
            return@run this
        if (level < 1)
            return@run this
        // Items are added inside these callbacks, so nothing joins the list until
        // OpenPlatformMagic calls one of them.
        OpenPlatformMagic.loadNobilityIcon(level, {
            val out = MessageItem(SpannableString("nobal "), false)
            downLoadNobal(it, out)
            items?.add(out)
        }, {
            val out = MessageItem(SpannableString("reCharge "))
            it.gravity = Gravity.CENTER
            it.setBounds(
                0,
                0,
                (42 * Global.density).toInt(),
                (14 * Global.density).toInt()
            )
            out.item.setSpan(
                CenterImageSpan(it),
                0,
                out.item.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            items?.add(out)

        })
        this
    }

    /**
     * Downloads any icon URL into a 17dp-high picture over the first five characters of the item's
     * text, serving both "nobal " and "image " placeholders. A recycled bitmap leaves the item
     * hidden here, with no reload as in downLoadGift.
     */
    private fun downLoadNobal(icon: String, item: MessageItem) {
        // becomes 2 once this call has returned, so a later callback has to rebuild
        var callState = 1
        val doDown: () -> Unit = {
            Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(icon)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        bmp: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val newHeight = Util.dpToPx2(17f)
                        val newWidth = bmp.width * newHeight / bmp.height
                        if (!bmp.isRecycled) {
                            val scaled = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true)
                            val drawable = BitmapDrawable(
                                KKCommonApplication.getInstance().resources,
                                scaled
                            )
                            drawable.gravity = Gravity.CENTER
                            drawable.setBounds(0, 0, newWidth, newHeight)
                            item.item.setSpan(
                                CenterImageSpan(drawable),
                                0,
                                5,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            item.ok = true
                            if (callState == 2) build()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
        }
        if (!Util.isMainThread()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                doDown()
            }
        } else doDown()
        callState = 2
    }

    /**
     * Adds a fan-club nameplate: the image at url is downloaded, scaled to 14dp high and has
     * clubName drawn on it, then replaces the hidden "nameplateUrl" placeholder.
     */
    @Synchronized
    fun addNameplate(url: String, clubName: String) = run {
        if (Global.hideMessageIcons)
            return@run this
        val item = MessageItem(SpannableString("nameplateUrl "), false)
        downLoadNameplate(url, clubName, item)
        items?.add(item)
        this
    }

    /**
     * The default drawable is always loaded first and replaced when isMys is set; the active icon
     * is 17x14dp, the default one 14x14dp.
     */
    @Synchronized
    fun addMysIcon(isMys: Boolean) = run {
        if (Global.hideMessageIcons)
            return@run this
        val item = MessageItem(SpannableString("isMys "))
        var bitmap = ResourceUtil.getDrawableById(R.drawable.ic_mys_default) as BitmapDrawable
        if (isMys) {
            bitmap = ResourceUtil.getDrawableById(R.drawable.ic_mys_active) as BitmapDrawable
            bitmap.gravity = Gravity.CENTER
            bitmap.setBounds(
                0,
                0,
                (17 * Global.density).toInt(),
                (14 * Global.density).toInt()
            )
        } else {
            bitmap.gravity = Gravity.CENTER
            bitmap.setBounds(
                0,
                0,
                (14 * Global.density).toInt(),
                (14 * Global.density).toInt()
            )
        }

        // Span 0..5 covers "isMys" and leaves its trailing space as a separator.
        item.item.setSpan(
            CenterImageSpan(bitmap),
            0,
            5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        items?.add(item)
        this
    }

    private fun downLoadNameplate(
        url: String,
        clubName: String,
        item: MessageItem
    ) {
        // becomes 2 once this call has returned, so a later callback has to rebuild
        var callState = 1
        val doDown: () -> Unit = {
            Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        bmp: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val newHeight = Util.dpToPx2(14f)
                        val newWidth = bmp.width * newHeight / bmp.height
                        if (!bmp.isRecycled) {
                            val scaled = Bitmap.createScaledBitmap(
                                bmp,
                                newWidth,
                                newHeight,
                                true
                            )
                            // Short names get leading spaces until they are three characters long:
                            // "AB" becomes " AB", "A" becomes "  A", and an empty name becomes two
                            // spaces.
                            val padded = if (clubName.length < 3) " $clubName" else clubName
                            val nn = if (clubName.length < 2) " $padded" else padded
                            // Text colour comes from the nameplate URL through FansGroupUtil and
                            // Color.parseColor, which throws for a string it cannot parse.
                            val nb = Util.drawTextOnBitmap(
                                scaled,
                                nn,
                                Color.parseColor(FansGroupUtil.getNameplateColor(url)),
                                Util.dpToPx2(9f),
                                Util.dpToPx2(17f)
                            )
                            val drawable = BitmapDrawable(
                                KKCommonApplication.getInstance().resources,
                                nb
                            )
                            drawable.gravity = Gravity.CENTER
                            // Bounds use the scaled image's size, not that of the bitmap returned
                            // by drawTextOnBitmap.
                            drawable.setBounds(0, 0, newWidth, newHeight)
                            // Span 0..12 covers "nameplateUrl" and leaves its trailing space.
                            item.item.setSpan(
                                CenterImageSpan(drawable),
                                0,
                                12,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            item.ok = true
                            if (callState == 2) build()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        if (!Util.isMainThread()) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                doDown()
            }
        } else doDown()
        callState = 2
    }

    /**
     * Same as addRichLevel with user 0; the lock is re-entrant, so the nested synchronized call
     * does not block.
     */
    @Synchronized
    fun addRichLevelDefault(level: Int) = run {
        if (Global.hideMessageIcons)
            return@run this
        addRichLevel(level, 0)
    }

    /**
     * Adds a rich-level icon for any level of 0 or more. The placeholder is added straight away,
     * before its icon is known, so its position in the message follows call order even though the
     * icon arrives later.
     */
    @Synchronized
    fun addRichLevel(level: Int, user: Long) = run {
        if (Global.hideMessageIcons)
            return@run this
        if (level >= 0) {
            val out = MessageItem(SpannableString("richLv "))
            items?.add(out)
            // build runs after every callback, unconditionally; if the callback fires before the
            // caller finishes chaining, the listener gets a message holding only the pieces added
            // so far.
            ResourceUtil.loadRichLevelIcon(level, user) {
                // A null icon falls back to the bundled level drawable, with width from
                // MeshowUtil.getLevelBonus(level) and height 14dp.
                if (it == null) {
                    val drawableId = ResourceUtil.getVLevelDrawableId(level)
                    val width = MeshowUtil.getLevelBonus(level)
                    val levelDrawable =
                        ResourceUtil.getDrawableById(drawableId) as BitmapDrawable
                    levelDrawable.gravity = Gravity.CENTER
                    levelDrawable.setBounds(
                        0,
                        0,
                        width,
                        (14 * Global.density).toInt()
                    )
                    out.item.setSpan(
                        CenterImageSpan(levelDrawable),
                        0,
                        6,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {

                    val bmp = BitmapDrawable(
                        KKCommonApplication.getInstance().resources,
                        it
                    )
                    bmp.gravity = Gravity.FILL
                    val newHeight = Util.dpToPx2(14f)
                    // Downloaded icons are scaled to height dpToPx2(14f) with the aspect ratio
                    // kept, as in the download helpers.
                    val newWidth = it.width * newHeight / it.height
                    bmp.setBounds(0, 0, newWidth, newHeight)
                    out.item.setSpan(
                        CenterImageSpan(bmp),
                        0,
                        6,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                build()
            }
        }
        this
    }


    /**
     * Adds a 14dp square star-level icon for levels above 0, looked up by resource name; level 3,
     * for example, needs a drawable named kk_star_level_3.
     */
    @Synchronized
    fun addStarLevel(level: Int) = run {
        if (Global.hideMessageIcons)
            return@run this
        if (level > 0) {
            val str1 = "startlv "
            val ss = SpannableString(str1)
            val drawableId = "kk_star_level_$level"
            val levelDrawable = ResourceUtil.getDrawableByName(drawableId) as BitmapDrawable
            levelDrawable.gravity = Gravity.CENTER
            levelDrawable.setBounds(
                0,
                0,
                (14 * Global.density).toInt(),
                (14 * Global.density).toInt()
            )
            ss.setSpan(
                CenterImageSpan(levelDrawable),
                0,
                str1.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val out = MessageItem(ss)
            items?.add(out)

        }
        this
    }

    /**
     * Adds the clickable user name. Tapping it calls listener with uid; both spans paint it
     * without underline in color, or 0xd3870b when color is null.
     */
    @Synchronized
    fun addName(
        uid: Long,
        name: CharSequence,
        color: Int?,
        listener: ((Long) -> Unit)?
    ) =run{
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.invoke(uid)
            }

            // Overrides ClickableSpan's default link look, which would underline the name and use
            // the link colour.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color =
                    toRgbColor(
                        color
                            ?: 0xd3870b
                    )
            }
        }
        val ssb = SpannableString.valueOf(name)
        ssb.setSpan(clickSpan, 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // valueOf returns ssb itself because it is already a SpannableString, so both spans end up
        // on one object.
        val withColor = SpannableString.valueOf(ssb)
        withColor.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color =
                    toRgbColor(
                        color
                            ?: 0xd3870b
                    )
            }
        }, 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val out = MessageItem(withColor)
        items?.add(out)
        this
    }

    /**
     * Adds text in white by calling addUnderlinedText with no colour.
     */
    @Synchronized
    fun addText(s: CharSequence) = run { addUnderlinedText(s, null) }

    /**
     * Adds text painted in color (white when null) with underlining switched off; this piece is
     * shown even when Global.hideMessageIcons is set.
     */
    @Synchronized
    fun addUnderlinedText(s: CharSequence, color: Int?) = run {
        val temp = SpannableString.valueOf(s)
        temp.setSpan(object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color =
                    toRgbColor(
                        color
                            ?: 0xFFFFFF
                    )
            }
        }, 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val out = MessageItem(temp)
        items?.add(out)
        this
    }

    /**
     * Keeps only the low 24 bits as red, green and blue and makes the colour fully opaque:
     * 0x80d3870b and 0xd3870b both give opaque rgb(0xd3, 0x87, 0x0b).
     */
    private fun toRgbColor(color: Int) = run {
        Color.rgb(color.shr(16).and(0xff), color.shr(8).and(0xff), color.and(0xff))
    }

    /**
     * Adds the actor-level icon for levels above 0, sized to dpToPx2(14f) high with width in
     * proportion to the bundled bitmap.
     */
    @Synchronized
    fun addActorLevel(level: Int) = run {
        if (Global.hideMessageIcons)
            return@run this
        if (level > 0) {
            val drawableId = ResourceUtil.getActorLevelIconId(level)
            val levelDrawable = ResourceUtil.getDrawableById(drawableId) as BitmapDrawable
            levelDrawable.gravity = Gravity.FILL
            val newHeight = Util.dpToPx2(14f)
            levelDrawable.setBounds(
                0,
                0,
                levelDrawable.bitmap.width * newHeight / levelDrawable.bitmap.height,
                newHeight
            )
            // The span covers "actorLv" and leaves the trailing space as a separator.
            val str1 = "actorLv "
            val ss = SpannableString(str1)
            ss.setSpan(
                CenterImageSpan(levelDrawable),
                0,
                str1.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val out = MessageItem(ss)
            items?.add(out)
        }
        this
    }

    /** An image from a URL (a car icon); it joins the text once loaded, like a gift. */
    @Synchronized
    fun appendImage(url: String?) = run {
        // A null url adds nothing; otherwise the placeholder stays hidden until downLoadNobal sets
        // ok, and it is added even when Global.hideMessageIcons is set.
        if (url != null) {
            val item = MessageItem(SpannableString("image "), false)
            downLoadNobal(url, item)
            items?.add(item)
        }
        this
    }

    /**
     * Adds a hidden gift placeholder that appears once its image loads; Global.hideMessageIcons
     * does not skip it.
     */
    @Synchronized
    fun addGift(giftId: Int) = run {
        val item = MessageItem(SpannableString("gift"), false)
        // The download starts before the item is added; a synchronous result only sets ok, since
        // callState is still 1, and the item is in the list before any build it triggers.
        downLoadGift(giftId, item)
        items?.add(item)
        this
    }

    /**
     * Joins the ready pieces in insertion order into a new builder and delivers it to the
     * listener; a piece whose ok is false is skipped, not shown as its placeholder text.
     */
    @Synchronized
    private fun build(): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        items?.forEach {
            if (it.ok) ssb.append(it.item)
        }
        this.listener?.invoke(ssb)
        return ssb
    }

    /**
     * Assembles the same spanned result as build from the ready pieces but does not call the
     * listener, giving a snapshot for callers that read the message directly.
     */
    @Synchronized
    fun buildPlainText(): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        items?.forEach {
            if (it.ok) ssb.append(it.item)
        }
        return ssb
    }

    companion object
}
