// Stand-in for JVerification and JCore (cn.jiguang), written from the project's calls.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static volatile boolean authorized;

    private JCollectionAuth() {
    }

    /** Whether the user has agreed to data collection. */
    public static void setAuth(Context context, boolean auth) {
        authorized = auth;
    }
}
