/*
 * Passes the dialog's currentNews.newsId to followUser and posts analytics event 19701 under 197
 * on each tap.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

/**
 * Follow button: follows currentNews.newsId.
 */
class DynamicVideoDetailFollowClickListener implements View.OnClickListener {
    DynamicVideoDetailDialog dialog;

    @Override
    public void onClick(View v) {
        // currentNews is read without a null check here.
        dialog.followUser(dialog.currentNews.newsId);
        MeshowUtilActionEvent.postSimple("197", "19701");
    }
}
