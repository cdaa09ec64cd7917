package com.galmeto.meshow.room.UI.vert.mgr;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.room.struct.InteractivePlayInfo;
import com.galmeto.meshow.room.struct.InteractivePlayResult;

/**
 * Handles the interactive-play info response. Only a successful result with non-null data
 * refreshes the banner and re-adds it.
 */
class DateSongInteractivePlayManager$2 implements IHttpCallback<ObjectValueParser<InteractivePlayResult>> {
    DateSongInteractivePlayManager manager;

    private void onBannerClick(InteractivePlayInfo interactivePlayInfo, View v) {
        manager.showInteractivePlay(interactivePlayInfo);
    }


    @Override
    public void onResult(ObjectValueParser<InteractivePlayResult> objectValueParser) throws Exception {
        if (objectValueParser.isSuccess()) {
            InteractivePlayResult result = objectValueParser.getValue();
            if (result != null && result.data != null) {
                InteractivePlayInfo interactivePlayInfo = result.data;
                // rootView is removed before it is re-added, so repeated responses do not add it
                // twice.
                manager.notifyFunctionListener();
                // An empty img leaves the banner's current image as it is.
                if (!TextUtils.isEmpty(interactivePlayInfo.img)) {
                    GlideUtil.loadImageUrl(manager.bannerView, interactivePlayInfo.img);
                }
                // The listener is replaced each time so a click opens the latest play info.
                manager.bannerView.setOnClickListener(view -> onBannerClick(interactivePlayInfo, view));
                if (manager.activityFunctionListener != null) {
                    manager.activityFunctionListener.onViewAdded(manager.rootView);
                }
            }
        }
    }
}
