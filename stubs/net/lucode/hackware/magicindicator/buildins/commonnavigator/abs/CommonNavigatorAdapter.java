// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), written from the project's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Supplies the titles and the indicator of a CommonNavigator. */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** Share of the width given to the title in adjust mode. */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }
}
