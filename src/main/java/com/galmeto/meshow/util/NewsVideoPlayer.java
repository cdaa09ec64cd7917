/*
 * Wraps one MediaPlayer bound to a SurfaceHolder and keeps its own state field to decide which
 * MediaPlayer calls are allowed. Callers store a URL with setPendingDataSource. When the surface
 * is created, the player is built, given that source and prepared asynchronously, and the prepared
 * callback moves state to Prepared so play can start. MediaPlayer callbacks update state and are
 * forwarded to the IBasePlayerListener. Destroying the surface stops the player, and release frees
 * it and ends in End.
 */
package com.galmeto.meshow.util;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.galmeto.kkcommon.util.Log;

import java.io.IOException;

public class NewsVideoPlayer implements IBaseVideoPlayer, SurfaceHolder.Callback {

	private final String tag = NewsVideoPlayer.class.getSimpleName();
	private String dataSource;

	SurfaceHolder surfaceHolder;
	/**
	 * Starts at Idle; each public call checks it before touching MediaPlayer, which throws
	 * IllegalStateException for calls made in the wrong state.
	 */
	private State state = State.Idle;
	private MediaPlayer mediaPlayer;
	IBasePlayerListener listener;

	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (null != listener) {
				listener.onCompletion();
			}
			state = State.Completed;
		}
	};

	/**
	 * The returned value tells MediaPlayer whether the error was handled; false makes MediaPlayer
	 * also call the completion listener, which then sets state to Completed.
	 */
	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (null != listener) {
				String errorMessage = getErrorMessage(mp, what, extra);
				state = State.Error;
				try {
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				return listener.onPlayError(errorMessage);
			}

			return false;
		}

	};

	MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (listener != null) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					return listener.onBufferingStart();
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					return listener.onBufferingEnd();
				}
			}
			return false;
		}
	};

	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			state = State.Prepared;
			if (null != listener) {
				listener.onPrepared();
			}
		}

	};

	MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
			if (null != listener) {
				listener.onVideoSizeChanged(player.getVideoWidth(), player.getVideoHeight());
			}
		}
	};

	/**
	 * State becomes Preparing only if prepareAsync does not throw; on failure it stays unchanged
	 * and false is returned.
	 */
	private boolean startPreparing() {
		try {
			mediaPlayer.prepareAsync();
			state = State.Preparing;
			Log.logDoTaskMsgIn(tag, "prepare ok");
		} catch (Exception e) {
			e.printStackTrace();
			Log.logDoTaskMsgIn(tag, "prepare failed");
			return false;
		}

		return true;
	}

	private void notifyDataSourceError(Exception e) {
		e.printStackTrace();
		state = State.Error;
		if (null != listener) {
			listener.onPlayError(getErrorMessage(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		}
	}

	private String getErrorMessage(MediaPlayer mp, int what, int extra) {
		String errorMessage = "发生什么事情了？";
		return errorMessage;
	}

	/**
	 * A non-empty uri replaces the stored source, while null or empty falls back to it. Source
	 * errors set state to Error, which surfaceCreated checks to skip preparing; an
	 * IllegalStateException is only logged.
	 */
	public void setDataSource(String uri) {
		if (null == mediaPlayer) {
			return;
		}

		if (null != uri && uri.length() > 0) {
			dataSource = uri;
		}

		if (null == dataSource || dataSource.length() == 0) {
			return;
		}

		try {
			mediaPlayer.setDataSource(dataSource);
		} catch (IllegalArgumentException e) {
			notifyDataSourceError(e);
		} catch (SecurityException e) {
			notifyDataSourceError(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			notifyDataSourceError(e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public void setPlayerListener(IBasePlayerListener listener) {
		this.listener = listener;
	}

	public boolean pause() {

		if (null == mediaPlayer) {
			return false;
		}

		if (state != State.Playing) {
			return false;
		}

		try {
			mediaPlayer.pause();
			state = State.Paused;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public boolean play(String videoUrl) {
		if (null == mediaPlayer) {
			return false;
		}

		// Starting is allowed only from Paused, Completed or Prepared; while Preparing this
		// returns false, so callers wait for onPrepared.
		if (state == State.Paused || state == State.Completed || state == State.Prepared) {
			try {
				mediaPlayer.start();
				state = State.Playing;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		return false;

	}

	public boolean seekTo(int time) {
		// Seeking is refused only in Error, so it is also tried while Preparing or Idle, with the
		// catch turning a failure into false.
		if (state == State.Error) {
			return false;
		}

		if (null == mediaPlayer) {
			return false;
		}

		try {
			mediaPlayer.seekTo(time);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	
	/**
	 * Only stores the source; it takes effect at the next surfaceCreated, which returns early
	 * while the source is empty.
	 */
	public void setPendingDataSource(String dataSource){
		this.dataSource = dataSource;
	}
	
	public void reset(){
		if (null != mediaPlayer) {
			mediaPlayer.reset();
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Without a source no player is built, so the surface stays unused until it is created
		// again.
		if (TextUtils.isEmpty(dataSource)) {
			return;
		}
		// The holder is stored first because createPlayer returns false without it. State is reset
		// to Idle so the check below sees Error only from this setDataSource call.
		surfaceHolder = holder;
		createPlayer();
		state = State.Idle;
		setDataSource(dataSource);
		if (state == State.Idle) {
			try {
				startPreparing();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (state == State.Stop) {
			startPreparing();
		}
	}

	public boolean stop() {
		if (null == mediaPlayer) {
			return false;
		}
		if (state == State.Preparing) {
			return false;
		}
		if (state == State.Completed) {
			return false;
		}

		try {
			mediaPlayer.stop();
			state = State.Stop;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Stops the player, and resets it unless it was playing, but keeps it; the next surfaceCreated
	 * releases it in createPlayer and builds a new one.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (null != mediaPlayer) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			} else {
				try {
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mediaPlayer.reset();
			}
		}
	}

	public int getCurrentPosition() {
		int playPosition = 0;
		if (state != State.Error && state != State.Preparing && null != mediaPlayer) {
			playPosition = mediaPlayer.getCurrentPosition();
		}

		return playPosition;
	}

	public void release() {
		// stop runs first while mediaPlayer still exists; after release it is null, so later calls
		// return false or 0 until createPlayer runs.
		stop();
		if (null != mediaPlayer) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		state = State.End;
	}

	public boolean createPlayer() {
		if (surfaceHolder == null) {
			return false;
		}

		// Any previous player is released before a new one replaces it, so only one MediaPlayer is
		// held at a time.
		if (null != mediaPlayer) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		if (null != mediaPlayer) {
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
		}
		mediaPlayer.setDisplay(surfaceHolder);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		return true;
	}

	public int getDuration() {
		int duration = 0;
		if (state != State.Error && state != State.Preparing) {
			if (null != mediaPlayer) {
				duration = mediaPlayer.getDuration();
			}
		}
		return duration;
	}

	public State getState() {
		return state;
	}


}
