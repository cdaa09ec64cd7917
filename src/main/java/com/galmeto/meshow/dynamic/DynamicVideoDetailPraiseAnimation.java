/*
 * Plays praise frames through SequenceAnimation, loading each drawable frame with Glide at a fixed
 * 263 by 263 size.
 */
package com.galmeto.meshow.dynamic;

import android.widget.ImageView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.SequenceAnimation;

/**
 * Praise animation frames, each loaded at 263×263.
 */
class DynamicVideoDetailPraiseAnimation extends SequenceAnimation<Integer> {

    @Override
    protected void loadFrame(ImageView view, Integer res) {
        // A missing view or frame id skips that frame instead of failing.
        if (view == null || res == null)
            return;

        GlideUtil.loadImageResWithModifier(view, res, modifier -> modifier.setSize(263, 263));
    }

    protected DynamicVideoDetailPraiseAnimation() {
        super(null, null, 0);
    }
}
