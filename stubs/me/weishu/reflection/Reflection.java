// Stand-in for FreeReflection (me.weishu.reflection), written from the project's calls.
// Lifting the platform's hidden-API restriction is not done here: before Android 9 there is no
// restriction (0 is returned); from Android 9 on it stays in force and -1 is returned.
package me.weishu.reflection;

import android.content.Context;
import android.os.Build;

public class Reflection {
    private Reflection() {
    }

    /** 0 when hidden APIs are reachable, -1 when they are not. */
    public static int unseal(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? 0 : -1;
    }
}
