/*
 * Parses a paint-generation reply. After the base parsing runs, it copies a non-null showMoney
 * into the shared CommonSetting balance, unless the value is -1.
 */
package com.galmeto.kkai.talk.request

import com.galmeto.kkai.talk.model.AIChatUserPaintData
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.struct.CommonBean

class AIChatUserPaintParser  : ObjectValueParser<CommonBean<AIChatUserPaintData>>() {

    override fun onParsed(t: CommonBean<AIChatUserPaintData>?) {
        super.onParsed(t)
        t?.data?.showMoney?.let {
            // -1 means "no value". For example, showMoney 120 sets the balance to 120, while -1 or
            // null leaves it as it was.
            if (it != -1L) {
                CommonSetting.getInstance().money = it
            }
        }
    }
}
