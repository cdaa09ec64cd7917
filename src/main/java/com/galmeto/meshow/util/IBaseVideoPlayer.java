/*
 * Declares the playback states and the callbacks a video player uses to report errors, buffering,
 * preparation, completion and video size.
 */
package com.galmeto.meshow.util;

public interface IBaseVideoPlayer {

	enum State {
		Idle, Preparing, Prepared, Playing, Paused, Stop, Completed, Error, End
	};

	interface IBasePlayerListener {

		boolean onPlayError(String msg);

		void onCompletion();

		boolean onBufferingStart();

		boolean onBufferingEnd();

		void onPrepared();

		void onVideoSizeChanged(int width, int height);

	}

}
