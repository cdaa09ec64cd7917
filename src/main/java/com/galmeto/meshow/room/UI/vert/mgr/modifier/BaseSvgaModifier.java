package com.galmeto.meshow.room.UI.vert.mgr.modifier;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.opensource.svgaplayer.SVGADrawable;

/**
 * A change applied to an SVGA animation before it plays (an image or a text put on one of its
 * keys). The svga manager invokes each modifier with the loaded drawable.
 */
public abstract class BaseSvgaModifier implements Callback1<SVGADrawable> {

    @Override
    public abstract void invoke(SVGADrawable svgaDrawable);
}
