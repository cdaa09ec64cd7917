// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns), written from the project's calls.
package com.alibaba.sdk.android.httpdns;

/** HTTP-based DNS resolution settings of one account. */
public interface HttpDnsService {
    /** Whether an expired cached address may still be returned. */
    void setExpiredIPEnabled(boolean enabled);

    /** Whether cached hosts are resolved again after the network changes. */
    void setPreResolveAfterNetworkChanged(boolean enabled);
}
