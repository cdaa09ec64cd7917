package com.galmeto.meshow.work;

import com.galmeto.meshow.dynamic.TextureVideoPlayer;

/**
 * Lets the work video dialog take over a player that is already playing a work in the list:
 * the player (null when there is none) and the id of the work it holds.
 */
public interface WorkVideoPlayerListener {
    TextureVideoPlayer getPlayer();

    long getWorkId();
}
