// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns), written from the project's calls.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    private HttpDns() {
    }

    /** The service of an account, created on first use. */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new Settings(accountId);
            SERVICES.put(accountId, service);
        }
        return service;
    }

    private static final class Settings implements HttpDnsService {
        private final String accountId;
        private volatile boolean expiredIpEnabled;
        private volatile boolean preResolveAfterNetworkChanged;

        Settings(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public void setExpiredIPEnabled(boolean enabled) {
            expiredIpEnabled = enabled;
        }

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enabled) {
            preResolveAfterNetworkChanged = enabled;
        }

        @Override
        public String toString() {
            return "HttpDnsService{account=" + accountId + ", expiredIP=" + expiredIpEnabled
                    + ", preResolveAfterNetworkChanged=" + preResolveAfterNetworkChanged + "}";
        }
    }
}
