/*
 * A Kotlin function object, passed to WebViewBuilder as its intent builder, that copies the
 * banner's share title, content, image and URL into an intent as extras.
 */
package com.galmeto.kkcommon.payment;

import android.content.Intent;

import com.galmeto.kkcommon.struct.ActivityInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class ShareIntentFiller implements Function1<Intent, Unit> {

    final ActivityInfo activityInfo;

    ShareIntentFiller(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    @Override
    public final Unit invoke(Intent intent) {
        // The values are read from the stored ActivityInfo each time invoke runs, not when the
        // object is constructed.
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", activityInfo.activityTITLE);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", activityInfo.shareContent);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", activityInfo.shareImage);
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", activityInfo.shareUrl);
        return null;
    }
}
