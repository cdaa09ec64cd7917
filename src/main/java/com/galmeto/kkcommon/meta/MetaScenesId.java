/*
 * Holds a global scene id that starts at 16; the first toggle sets it to 11, and each later toggle
 * switches it between 7 and 11.
 */
package com.galmeto.kkcommon.meta;

public class MetaScenesId {
    public static int sceneId = 16; //default
    static boolean toggled;
    public static boolean toggleSceneId() {
        toggled = !toggled;
        sceneId = toggled ? 11 : 7;
        return toggled;
    }
}
