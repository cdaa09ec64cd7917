/*
 * Binds each ChargeSettingBean to a row that shows its icon, its title and a fee text.
 */
package com.galmeto.meshow.friend.setting

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.meshow.R

class ChargeSettingAdapter :
    BaseQuickAdapter<ChargeSettingBean, BaseViewHolder>(R.layout.kk_item_charge_setting) {
    override fun convert(holder: BaseViewHolder, item: ChargeSettingBean) {
        holder.apply {
            setImageResource(R.id.charge_setting_item_icon, item.icon)
            setText(R.id.charge_setting_item_title, item.title)
            // The fee text depends on openStatus: null passes null as the text, 1 shows a fixed
            // message, and any other value shows settingDesc with a per-minute unit, e.g.
            // settingDesc 30 with status 0 gives "30秀币/分钟".
            setText(
                R.id.charge_setting_item_money,
                item.openStatus?.let { openStatus ->
                    when (openStatus) {
                        1 -> "不接收来电"
                        else -> "${item.settingDesc}秀币/分钟"
                    }
                }
            )
        }
    }
}
