/*
 * Appends log lines to an on-screen TextView, but only when the config map holds a value for
 * "kk-pushlog"; without one, both methods return at once.
 */
package com.galmeto.kkcommon.room;

import android.view.View;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.db.ConfigMapDatabase;

import java.lang.ref.WeakReference;

public class RoomTestLog {
    static WeakReference<TextView> viewRef;

    public static void setLogView(TextView logView) {
        if (ConfigMapDatabase.getInstance().getString("kk-pushlog") == null) return;
        logView.setVisibility(View.VISIBLE);
        viewRef = new WeakReference<>(logView);
    }

    public static void log(String s) {
        if (ConfigMapDatabase.getInstance().getString("kk-pushlog") == null) return;
        // The view is held weakly, and the append is posted to the view's thread, so log can be
        // called from any thread. Nothing happens once the view has been collected.
        KKNullCheck.callIfAlive(viewRef, (view) -> view.post(() -> view.append(s + "\n")));
    }
}
