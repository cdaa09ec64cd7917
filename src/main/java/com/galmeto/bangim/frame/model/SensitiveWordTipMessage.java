/*
 * A pending local placeholder message, backed by an empty SDK message, that always displays the
 * fixed sensitive-word tip from resources.
 */
package com.galmeto.bangim.frame.model;

import com.galmeto.bangim.R;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMMessage;

public class SensitiveWordTipMessage extends Message {

    public SensitiveWordTipMessage() {
        pending = true;
        this.v2Message = new V2TIMMessage();
    }

    @Override
    public CharSequence getDisplayText() {
        return ResourceUtil.getStringById(R.string.sensitive_word_tip);
    }
}
