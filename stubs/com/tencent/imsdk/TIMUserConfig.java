// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk;

public class TIMUserConfig {
    private boolean autoReportDisabled;
    private TIMUserStatusListener userStatusListener;

    public TIMUserConfig() {
    }

    public TIMUserConfig disableAutoReport(boolean disable) {
        autoReportDisabled = disable;
        return this;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    boolean isAutoReportDisabled() {
        return autoReportDisabled;
    }
}
