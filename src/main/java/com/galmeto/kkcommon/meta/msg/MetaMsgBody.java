/*
 * Wraps a message for the engine, keeping the numeric type as text and the payload as JSON, or
 * leaving the data null.
 */
package com.galmeto.kkcommon.meta.msg;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.util.GsonUtil;

@Keep
public class MetaMsgBody<T> {
    private String type;
    private String data;

    public MetaMsgBody(int type, T data) {
        this.type = String.valueOf(type);
        if (data != null) {
            this.data = GsonUtil.toJson(data);
        }
    }
}
