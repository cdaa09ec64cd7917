/*
 * View holder for the EmptySheet placeholder row. It inflates im_empty_holder, and bind wires
 * none_btn to open a fixed in-app link through UrlChecker, whatever item or position is passed.
 */
package com.galmeto.meshow.im

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.android.recycler.BaseRecyclerViewHolder
import com.galmeto.bangim.R
import com.galmeto.kkcommon.util.UrlChecker

class IMEmptyHolder(context: Context?, parent: ViewGroup) :
    BaseRecyclerViewHolder<EmptySheet>(context, parent, R.layout.im_empty_holder) {
    private val noneButton: View = itemView.findViewById(R.id.none_btn)
    fun bind(info: EmptySheet?, position: Int) {
        noneButton.setOnClickListener { view -> onNoneButtonClick(view) }
    }

    private fun onNoneButtonClick(view: View) {
        //去首页好友页
        UrlChecker.open("KKJump://Home?tab=friend")
    }
}
