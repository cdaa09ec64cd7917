package com.galmeto.kkcommon.activity.impl;

import com.galmeto.kkbasiclib.callbacks.TCallback1;
import com.galmeto.kkcommon.activity.IActivityCallback;

/**
 * An activity whose IActivityCallback can be wrapped: the function gets the current callback and
 * returns the one that replaces it.
 */
public interface ICallbackSupport {

    void wrapCallback(TCallback1<IActivityCallback, IActivityCallback> wrap);
}
