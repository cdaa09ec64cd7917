package com.galmeto.meshow.room.UI.vert.mgr;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Puts the parsed drawable on the owner's effectView. clearAnimation before startAnimation
 * restarts it from the beginning. A null view skips the update.
 */
class RoomNewUserGiftManager$1 implements SVGAParser.ParseCompletion {
    RoomNewUserGiftManager owner;

    @Override
    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
        final SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
        if (owner.effectView != null) {
            owner.effectView.setImageDrawable(drawable);
            owner.effectView.clearAnimation();
            owner.effectView.startAnimation();
        }
    }

    @Override
    public void onError() {
    }
}
