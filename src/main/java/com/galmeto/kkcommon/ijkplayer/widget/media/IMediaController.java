/*
 * Contract for a playback controls overlay: enable it, attach a MediaPlayerControl and an anchor
 * View, then show or hide it.
 */
package com.galmeto.kkcommon.ijkplayer.widget.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    public void setEnabled(boolean enabled);
    public void setMediaPlayer(MediaController.MediaPlayerControl player);
    public void setAnchorView(View view);

    public void show();
    public void hide();
    public boolean isShowing();

}
