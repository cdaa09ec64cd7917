package com.galmeto.meshow.welfare.dialog

import android.view.View
import androidx.annotation.LayoutRes

/**
 * Content of a WelfareDialogPop: the pop inflates getLayoutResId() into its container and then
 * hands the view to bindContent.
 */
interface IWelfareDialogManager {
    @LayoutRes
    fun getLayoutResId(): Int

    fun bindContent(contentView: View)
}

/** A single draw's result: its svga plays and the content pops in shortly after. */
fun getSingleEffectType(): Int = ANIM_TYPE_SHORT_DELAY

/** The all-draws result: the content waits for its svga intro. */
fun getAllEffectType(): Int = ANIM_TYPE_LONG_DELAY

/** Content without an svga: it bounces in at once. */
fun getNoEffectType(): Int = ANIM_TYPE_BOUNCE
