// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.net;

import com.tencent.aai.model.AAIResult;
import com.tencent.aai.net.exception.NetworkException;

/** State changes of a NetworkTask. */
public interface NetworkStateListener {
    void onSend(RequestMessage requestMessage);

    void onRetry(RequestMessage requestMessage, int retryTimes);

    <T extends AAIResult> void onResponse(RequestMessage requestMessage, T result);

    void onHttpFail(RequestMessage requestMessage, int errorCode, String errorMessage);

    void onFail(RequestMessage requestMessage, NetworkException exception);

    void onCancel(RequestMessage requestMessage, boolean cancelled);
}
