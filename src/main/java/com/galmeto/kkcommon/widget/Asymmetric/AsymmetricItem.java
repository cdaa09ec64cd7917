package com.galmeto.kkcommon.widget.Asymmetric;

import android.os.Parcelable;

/**
 * An item of a grid whose cells may be of different sizes.
 */
public interface AsymmetricItem extends Parcelable {

    /** Number of grid columns the item covers. */
    float getSpanSize();

    /** Height of the item relative to its width. */
    float getHeightRatio();
}
