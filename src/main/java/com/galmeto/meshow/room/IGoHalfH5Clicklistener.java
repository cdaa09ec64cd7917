/*
 * Defines a callback that receives the URL a half-screen H5 view should open when clicked.
 */
package com.galmeto.meshow.room;

/**
 * h5半屏界面的监听
 */
public interface IGoHalfH5Clicklistener {
    void onUrlClick(String url);
}
