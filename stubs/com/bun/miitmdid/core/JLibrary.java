// Stand-in for the MSA device identifier library (com.bun.miitmdid.core), written from the project's calls.
// The library's native part is not in this build, so there is nothing to load at start-up.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private JLibrary() {
    }

    /** Loads the identifier library's native part (absent here) for the application. */
    public static void InitEntry(Context context) {
    }
}
