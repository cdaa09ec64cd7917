/*
 * An incoming engine message that pairs an integer type with its wrapped body.
 */
package com.galmeto.kkcommon.meta.msg;

import androidx.annotation.Keep;

@Keep
public class MetaReceiverMsg<T> {
    public int messageType;
    public MetaMsgBody<T> message;
}
