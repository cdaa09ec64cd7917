/*
 * Holds a caller-supplied error text as a pending local message, backed by an empty SDK message,
 * and shows that text unchanged.
 */
package com.galmeto.bangim.frame.model;

import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMMessage;

public class SystemErrorMessage extends Message {

    String errorText;

    public SystemErrorMessage(String text) {
        pending = true;
        this.errorText = text;
        this.v2Message = new V2TIMMessage();
    }

    @Override
    public CharSequence getDisplayText() {
        return errorText;
    }
}
