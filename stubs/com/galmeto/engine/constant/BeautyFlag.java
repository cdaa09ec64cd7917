// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.constant;

/**
 * Which beauty engine processes the camera picture.
 */
public class BeautyFlag {
    public static final int KK_ENGINE = 0;
    public static final int SENSEME_ENGINE = 1;
}
