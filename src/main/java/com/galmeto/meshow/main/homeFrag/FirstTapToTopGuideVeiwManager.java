package com.galmeto.meshow.main.homeFrag;

/**
 * Guide telling the user that tapping the current home tab again scrolls the list to the top.
 */
public class FirstTapToTopGuideVeiwManager {

    /**
     * Told when the guide's button is tapped.
     */
    public interface OnTapClickListener {
        void onTapClick();
    }
}
