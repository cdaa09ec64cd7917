/*
 * Given an Intent through invoke, adds share extras from one ActivityInfo (title, content, image
 * and link under the web-view share keys), plus a source mark of 1 and an entry value of 0, then
 * returns null.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Intent;

import com.galmeto.kkcommon.struct.ActivityInfo;

import kotlin.jvm.functions.Function1;

public final class ActivityIntentCallback implements Function1 {
    public final ActivityInfo activityInfo;

    public ActivityIntentCallback(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    @Override
    public final Object invoke(Object p) {
        // The argument must be an Intent, or the cast throws.
        Intent intent = (Intent) p;
        intent.putExtra("mark_from", 1);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", activityInfo.activityTITLE);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", activityInfo.shareContent);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", activityInfo.shareImage);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", activityInfo.shareUrl);
        intent.putExtra("inActivityFrom", 0);
        return null;
    }
}
