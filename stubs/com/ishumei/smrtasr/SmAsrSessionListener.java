// Stand-in for the Shumei real-time speech recognition SDK (com.ishumei.smrtasr), written from the project's calls.
package com.ishumei.smrtasr;

public interface SmAsrSessionListener {
    void onError(String appId, String reqId, int errCode, String errMsg);

    void onReceived(String sn, String reqId, SmAsrResponse resp);
}
