// Stand-in for org.cocos2dx.lib.GiftPlayCenter (the cocos gift player), written from the project's calls.
// The cocos engine is not in this build, so no gift sound is ever playing and ending it does nothing.
package org.cocos2dx.lib;

public class GiftPlayCenter {
    private GiftPlayCenter() {
    }

    /** Stops the sound of the gift animation being played. */
    public static void endSound() {
    }
}
