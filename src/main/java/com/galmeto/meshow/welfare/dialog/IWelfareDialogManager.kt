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
