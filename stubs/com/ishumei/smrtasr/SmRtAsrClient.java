// Stand-in for the Shumei real-time speech recognition SDK (com.ishumei.smrtasr), written from the project's calls.
// The recognition service connection is not part of this build: a started session cannot reach
// the service and reports that through its listener's onError (on the main thread).
package com.ishumei.smrtasr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class SmRtAsrClient {
    /** Error code for a session that could not reach the service. */
    private static final int ERROR_SERVICE_UNAVAILABLE = 1903;

    /** Account and endpoints of the service. */
    public static class AsrOption {
        private String organization;
        private String accessKey;
        private String appId;
        private String wsUrl;
        private String httpUrl;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setWsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
        }

        public void setHttpUrl(String httpUrl) {
            this.httpUrl = httpUrl;
        }
    }

    private final AsrOption option;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SessionConfig session;
    private boolean destroyed;

    private SmRtAsrClient(AsrOption option) {
        this.option = option;
    }

    /** Creates a client; throws IllegalArgumentException when the account or endpoint is missing. */
    public static SmRtAsrClient create(Context context, AsrOption option) {
        if (context == null || option == null || TextUtils.isEmpty(option.organization)
                || TextUtils.isEmpty(option.appId) || TextUtils.isEmpty(option.wsUrl)) {
            throw new IllegalArgumentException("organization, appId and wsUrl are required");
        }
        return new SmRtAsrClient(option);
    }

    public synchronized void startSession(SessionConfig config) {
        if (destroyed || config == null) {
            return;
        }
        session = config;
        final SmAsrSessionListener listener = config.getListener();
        final String reqId = UUID.randomUUID().toString();
        if (listener != null) {
            main.post(() -> listener.onError(option.appId, reqId, ERROR_SERVICE_UNAVAILABLE,
                    "speech recognition service is not available"));
        }
    }

    public synchronized void stopSession() {
        session = null;
    }

    public synchronized void destroy() {
        destroyed = true;
        session = null;
    }
}
