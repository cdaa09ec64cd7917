/*
 * A Kotlin Function1 that fills the Intent it receives with the share title, content, image and
 * URL from the held ActivityInfo, and sets inActivityFrom to 0. It changes the Intent in place and
 * returns null.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.content.Intent;

import com.galmeto.kkcommon.struct.ActivityInfo;

import kotlin.jvm.functions.Function1;

public final class StartActivityAction implements Function1 {
    public final ActivityInfo activityInfo;

    public StartActivityAction(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument must be an Intent, or the cast throws ClassCastException.
        Intent intent = (Intent) p1;
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", activityInfo.activityTITLE);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", activityInfo.shareContent);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", activityInfo.shareImage);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", activityInfo.shareUrl);
        intent.putExtra("inActivityFrom", 0);
        return null;
    }
}
