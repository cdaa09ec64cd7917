/*
 * Base holder for welfare list rows: each subclass inflates its row and fills it in bindData,
 * sharing the nullable listener.
 */
package com.galmeto.meshow.welfare.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.meshow.welfare.WelfareUIManager

abstract class BaseWelfareViewHolder<T>(view: View, val listener: WelfareUIManager.WelfareListener?) :
    RecyclerView.ViewHolder(view) {

    abstract fun bindData(data: T)
}
