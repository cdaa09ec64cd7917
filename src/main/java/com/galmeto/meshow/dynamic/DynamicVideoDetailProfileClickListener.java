/*
 * Opens the profile for the current item's newsId, passing its videoUrl and isPraised() value
 * along.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.kkcommon.util.Util;

class DynamicVideoDetailProfileClickListener implements View.OnClickListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onClick(View v) {
        Util.openUserProfile(dialog.context, dialog.currentNews.newsId, false, false,
                dialog.currentNews.videoUrl, dialog.currentNews.isPraised());
    }
}
