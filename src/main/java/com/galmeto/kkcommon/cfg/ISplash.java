package com.galmeto.kkcommon.cfg;

/**
 * Source of the splash to show at start: any splash (picture or video), or a picture only.
 * Either may be null when no configured splash is active now.
 */
public interface ISplash {

    SplashManager.SplashNode getSplashNode();

    SplashManager.SplashNode getSplashPicNode();
}
