// Stand-in for JVerification and JCore (cn.jiguang), written from the project's calls.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static volatile boolean lbsEnabled = true;

    private JCoreInterface() {
    }

    /** Whether location data may be collected. */
    public static void setImLBSEnable(Context context, boolean enable) {
        lbsEnabled = enable;
    }
}
