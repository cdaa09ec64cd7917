/*
 * Fallback holder whose row is a bare View built from the context; bindData does nothing with its
 * data, so any item bound here shows only that empty View.
 */
package com.galmeto.meshow.welfare.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.galmeto.meshow.welfare.WelfareUIManager
import com.galmeto.meshow.welfare.model.IWelfare

class UnKnownViewHolder internal constructor(
    context: Context?,
    parent: ViewGroup,
    listener: WelfareUIManager.WelfareListener?
) :
    BaseWelfareViewHolder<IWelfare>(
        View(context), listener
    ) {

    private var context: Context? = null

    init {
        this.context = context
    }

    override fun bindData(data: IWelfare) {

    }
}
