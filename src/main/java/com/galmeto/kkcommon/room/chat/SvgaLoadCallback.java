/*
 * Receives an SVGA parse result, always stores it in ViewHolder.svgaCache under cacheKey, then
 * plays it on target only if the holder still wants the same corner; errors are ignored. target,
 * holder and cacheKey must be set before parsing starts.
 */
package com.galmeto.kkcommon.room.chat;

import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

class SvgaLoadCallback implements SVGAParser.ParseCompletion {
    SVGAImageView target;
    ViewHolder holder;
    String cacheKey;

    @Override
    public void onError() {

    }

    @Override
    public void onComplete(@NotNull SVGAVideoEntity videoEntity) {
        ViewHolder.svgaCache.put(cacheKey, videoEntity);
        // A holder rebound to a different or empty corner meanwhile leaves target untouched.
        if (!TextUtils.isEmpty(holder.cornerInfo)
                && TextUtils.equals(holder.currentCornerInfo, holder.cornerInfo)) {
            SVGADrawable svgaDrawable = new SVGADrawable(videoEntity);
            target.setVisibility(View.VISIBLE);
            target.setImageDrawable(svgaDrawable);
            target.startAnimation();
        }
    }
}
