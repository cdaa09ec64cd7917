/*
 * Binds each rule string into a list row and prefixes it with a one-based number taken from the
 * holder's layout position, so the first row reads "1. " followed by its text.
 */
package com.galmeto.meshow.main.faceauth.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.meshow.R

/**
 * 规则列表Adapter
 */
class FaceAuthRuleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.kk_item_face_auth_rule) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.rule_index, (holder.layoutPosition + 1).toString() + ". ")
            .setText(R.id.rule_text, item)
    }
}
