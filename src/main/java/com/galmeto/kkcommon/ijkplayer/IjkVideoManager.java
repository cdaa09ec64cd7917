/*
 * Singleton that drives one pull-stream video player for a live room: it fetches a preview URL
 * from the room-prepare cache or an HTTP level request, takes room URL and control messages
 * through the HttpMessageDump callback in onResult, and chooses a stream URL. setVideoSource
 * records the URL and posts setVideoPath to a Handler, which stops current playback and starts the
 * new path. The URL fields, the suppressed, previewMode and changingBitrate flags, and
 * roomSocketReady and previewRequestId are shared by every path and decide which URL wins. Call
 * init first; onPlayerAttached or startVideo attaches the player and registers the message
 * callback, and releasePlayback or destroy undoes that.
 */
package com.galmeto.kkcommon.ijkplayer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.ijkplayer.services.MediaPlayerService;
import com.galmeto.kkcommon.ijkplayer.widget.media.KKPullPlayer;
import com.galmeto.kkcommon.play.PlaySurfaceType;
import com.galmeto.kkcommon.room.RoomPrepareManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.GetRoomSocketParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomSocketReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetVideoInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetVideoLevelReq;
import com.galmeto.kkcommon.sns.socket.parser.RoomVideoUrlParser;
import com.galmeto.kkcommon.struct.VideoInfoBean;
import com.galmeto.kkcommon.struct.VideoLevelData;
import com.galmeto.kkcommon.struct.VideoLevelInfo;
import com.galmeto.kkcommon.util.IPScheduleUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.Map;

import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;

/**
 * Implements IHttpCallback so registerMessageDump can add this instance to HttpMessageDump, which
 * then delivers app messages to onResult.
 */
public class IjkVideoManager implements IHttpCallback<Parser> {
	/**
	 * Guards the URL handlers (onBitrateUrlGot, onPreviewUrlGot, onRoomUrlMessage, playUrl);
	 * setVideoPath uses playerLock and the synchronized methods use the instance monitor, so these
	 * three sections do not exclude one another.
	 */
	Object lock = new Object();
	private static final String TAG = IjkVideoManager.class.getSimpleName();
	static IjkVideoManager instance;
	/**
	 * When non-empty, the entry at ipIndex is combined with the socket URL in onRoomUrlMessage
	 * through IPScheduleUtil.
	 */
	private String[] ipList;
	private int ipIndex = 0;
	private KKPullPlayer player;
	private boolean autoPlay = true;
	/**
	 * Created with the instance, so runnables run on the looper of the thread that first called
	 * getInstance; releasePlayback removes everything still queued.
	 */
	private Handler handler = new Handler();
	/**
	 * While true, setVideoPath, setVideoSource, onPreviewUrlGot, onRoomUrlMessage, playUrl and
	 * requestVideoLevel return early; onPlayerAttached, startVideo and reloadRoom clear it.
	 */
	private boolean suppressed = false;
	/**
	 * Types 0, source-8, 14, 17, 26 and 29 make the URL handlers skip; in onRoomUrlMessage, type 2
	 * is passed as a flag to buildSchedulingUrl.
	 */
	private int roomType = 2;
	public long roomId = 0;

	private IjkVideoManager() {
	}

	/**
	 * Runs from the Handler, so suppressed is checked again because it may have changed after the
	 * post; any current playback is stopped before the new path starts in the current previewMode.
	 */
	private void setVideoPath(String videoURL) {
		synchronized (playerLock) {
			if (suppressed) {
				return;
			}
			if(isPlaying())
			{
				stopPlayer();
			}
			if (player != null) {
				Log.logHttpReturn("hsw", "room time node setVideoPath " + System.currentTimeMillis() % 100000);
				player.showRenderView();
				player.setVideoPathAsync(videoURL, previewMode);
			}
		}
	}

	/**
	 * Lazily creates the single instance, locking on the class only while the field is still null.
	 */
	public static IjkVideoManager getInstance() {
		if (instance == null) {
			synchronized (IjkVideoManager.class) {
				if (instance == null) {
					instance = new IjkVideoManager();
				}
			}
		}
		return instance;
	}

	public boolean isHangup() {
		return hangup;
	}

	private void pauseForHangup()
	{
		if(player != null)
		{
			player.enterBackground();
		}
	}

	String videoUrl;
	protected String previewUrl;

	/**
	 * Switches only when the returned level URL is non-empty and differs from videoUrl; the new
	 * URL is stored either way, but playback starts only when the application reports it is not in
	 * the foreground.
	 */
	private void onBitrateUrlGot(DataValueParser httpParser) throws Exception {
		synchronized (lock) {
			if (httpParser.isSuccess()) {
				if (httpParser.getValue() != null) {
					VideoLevelData videoLevelData = (VideoLevelData) httpParser.getValue();
					VideoLevelInfo levelInfo = videoLevelData.getLevel();
					if (levelInfo == null) {
						return;
					}
					Log.logHttpReturn(TAG, "VideoManager getUrl " + videoUrl + "  videBitrateUrl = " + levelInfo.videBitrateUrl);
					if (!TextUtils.isEmpty(levelInfo.videBitrateUrl)
							&& !levelInfo.videBitrateUrl.equals(videoUrl)) {
						videoUrl = levelInfo.videBitrateUrl;

						if (TextUtils.isEmpty(videoUrl))
							return;
						if (KKCommonApplication.getInstance().isForeground()) {
							return;
						}
						setVideoSource(videoUrl);
					}
				}
			}
		}
	}

	/**
	 * Mutes the player when inBg is true and unmutes it when false; does nothing without a player.
	 */
	private void setInBackground(boolean inBg) {
		if (player != null) {
			player.setMuted(inBg);
		}
	}

	/**
	 * 从多清晰度视频地址Map中筛选出需要播放的清晰度地址
	 */
	private void pickLevelUrl(Map<String, String> addresses) {
		// bitrateLevel 10 picks the "level10" entry and any other value picks "level7"; a missing
		// or empty entry keeps the media address. Example: bitrateLevel 7 with {level7: a,
		// level10: b} sets videoUrl to a.
		if (addresses != null && addresses.size() > 0) {
			if (bitrateLevel != 10) {
				final String level7 = addresses.get("level7");
				if (!TextUtils.isEmpty(level7)) {
					videoUrl = level7;
				}
			} else {
				final String level10 = addresses.get("level10");
				if (!TextUtils.isEmpty(level10)) {
					videoUrl = level10;
				}
			}
		}
	}

	/**
	 * The pending URL from a preview-mode video info request wins over the cached info URL, but
	 * only while previewMode is set.
	 */
	private void playCachedPreview(RoomPrepareManager.Info info) {
		Log.logHttpReturn("hsw", "room time  request preview  from cache " + System.currentTimeMillis() % 100000);
		if(!TextUtils.isEmpty(pendingVideoUrl)&&previewMode)
			setVideoSource(pendingVideoUrl);
		else
			setVideoSource(info.url);
	}

	/**
	 * Drops stale or superseded answers. Example: requestPreview(5) and then requestPreview(6)
	 * leave previewRequestId at 6, so the response for room 5 returns here. It also returns once
	 * the room socket is ready or playback is suppressed.
	 */
	private void onPreviewUrlGot(DataValueParser<VideoLevelData> httpParser, final long roomIdFromRequest) {
		synchronized (lock) {
			Log.logHttpReturn("hsw", "room time node got preview url" + System.currentTimeMillis() % 100000);
			if (roomIdFromRequest != previewRequestId) {
				return;
			}
			if (roomSocketReady) {
				return;
			}
			if (suppressed) {
				return;
			}
			if (httpParser != null && httpParser.isSuccess() && httpParser.getValue() != null) {
				VideoLevelInfo level = httpParser.getValue().getLevel();
				if (level != null) {
					this.previewUrl = (level.videBitrateUrl);
					Log.logHttpReturn(TAG, "==========1202 PreviewUrl = " + previewUrl);
					// A URL already delivered through the socket wins; the preview URL is stored
					// in previewUrl but not played.
					if (!TextUtils.isEmpty(videoUrl)) {
						Log.logHttpReturn(TAG, "======513 ip already got from socket");
						return;
					}
					Log.logHttpReturn(TAG, "======513 ip  redirect");
					setVideoSource(previewUrl);
				}
			}
		}
	}

	/**
	 * Receives the room id captured when the request was made, which onPreviewUrlGot compares with
	 * the latest previewRequestId.
	 */
	private void onPreviewRequested(final long roomId, DataValueParser<VideoLevelData> res) throws Exception {
		Log.logHttpReturn("hsw", "room time node request preview 2 ===got" + System.currentTimeMillis() % 100000);
		onPreviewUrlGot(res, roomId);
	}

	String dumpCallback;

	/**
	 * Registers at most once; the returned alias handle is what releasePlayback unregisters and
	 * clears.
	 */
	private void registerMessageDump() {
		if (dumpCallback == null) {
			dumpCallback = HttpMessageDump.getInstance().addCallbackWithAlias(this, "VideoLive");
		}
	}

	/**
	 * Stores and plays the room URL from a socket message, after the same suppression and
	 * room-type filters used by playUrl.
	 */
	private void onRoomUrlMessage(AppMsgParser msg) {
		synchronized (lock) {
			if (suppressed) {
				return;
			}

			if (roomType == 0
					||
					KKType.RoomSourceType.isSource8(roomType)
					) {
				return;
			}
			if (roomType == 14
					|| roomType == 17
					|| roomType == 26
					|| roomType == 29) {
				return;
			}
			fromSocket = msg.isEnabled();
			// With a URL already known, a message is used only when it is enabled or a bitrate
			// change is pending.
			if (videoUrl != null && !fromSocket && !changingBitrate) {
				return;
			}
			Log.logHttpReturn("hsw","room time node got video url from socket " +System.currentTimeMillis() % 100000);

			RoomVideoUrlParser data = (RoomVideoUrlParser) msg.getData();
			videoUrl = data.getMediaAddress();
			Log.logHttpReturn("hsw","VideoManager getUrl " + videoUrl);

			// A level entry from the address map may replace the media address; the map is cleared
			// once it has been read.
			pickLevelUrl(data.getAddressMap());
			data.clearAddressMap();

			if (TextUtils.isEmpty(videoUrl)) {
				return;
			}

			// A scheduling URL is built from the current IP entry; an empty result keeps the
			// unscheduled URL.
			if (ipList != null && ipList.length > 0) {
				final String url = IPScheduleUtil.buildSchedulingUrl(ipList[ipIndex], videoUrl, roomType == 2);
				if (!TextUtils.isEmpty(url)) {
					videoUrl = url;
				}
			}

			Log.logHttpReturn(TAG, "==========1202 KKType.AppMessageType.TYPE_ROOM_URL = " + videoUrl);


			// restartPlayer posts stopPlayer, and setVideoSource later posts setVideoPath to the
			// same Handler, so the stop runs first. A bitrate change stops at once and reapplies a
			// chosen surface type.
			if (fromSocket) {
				restartPlayer();
			}else if (changingBitrate) {
				stopPlayer();
				applySurfaceType(PlaySurfaceType.chooseSurface(false, roomType
						, 1
						, 0));
			}

			// In the foreground, videoUrl is kept but not started.
			if (KKCommonApplication.getInstance().isForeground()) {
				return;
			}
			setVideoSource(videoUrl);
		}
	}

	private boolean fromSocket;

	/**
	 * Applies the same suppression and room-type filters as onRoomUrlMessage, then requests the
	 * level URL in the "BaseKKRoom" group; the answer goes to onBitrateUrlGot.
	 */
	private void requestVideoLevel() {
		if (suppressed) {
			return;
		}

		if (roomType == 0
				|| KKType.RoomSourceType.isSource8(roomType)
				) {
			return;
		}
		if (roomType == 14
				|| roomType == 17
				|| roomType == 26
				|| roomType == 29) {
			return;
		}
		HttpTaskManager.getInstance().submitToGroup(new GetVideoLevelReq(roomId, httpParser ->
				onBitrateUrlGot(httpParser))
				, "BaseKKRoom");
	}

	private int bitrateLevel;
	Context context;

	/**
	 * Clears the prepare callback after playing, so the callback runs at most once for this
	 * request.
	 */
	private void onRoomPrepared(RoomPrepareManager.Info info) {
		playCachedPreview(info);
		RoomPrepareManager.getInstance().clearCallback();
	}

	private int videoType;

	String lastUrl = null;
	private boolean roomSocketReady;
	/**
	 * Room or actor id of the latest requestPreview, used to drop late preview answers; 0 after a
	 * room switch until the next request.
	 */
	private long previewRequestId;

	/**
	 * Sets roomId to -1, unlike releasePlayback, which sets it to 0.
	 */
	private void resetState() {
		hangup = false;
		roomId = -1;
		actorId = 0;
	}

	/**
	 * Only clears the hangup flag; playback is not restarted here.
	 */
	public synchronized void resumeFromHangup() {
		Log.logHttpReturn("hsw","=====> resume hangup roomid=" +roomId);
		if (hangup) {
			hangup = false;
		}
	}

	public void showSurface() {
		if (player != null) {
			player.setSurfaceVisible(true);
		}
	}

	/**
	 * Saves the type before laying it out with true; applySurfaceType lays out with false and then
	 * saves.
	 */
	public void setSurfaceSize(PlaySurfaceType surfaceType) {
		Log.logVerbose("lzy","setSurfaceSize---type = " + surfaceType);
		PlaySurfaceType.saveSurface(surfaceType);
		if (player != null) {
			player.setSurfaceTypeAndLayout(surfaceType, true);
		}
	}

	public void applySurfaceType(PlaySurfaceType surfaceType) {
		if (player != null) {
			player.setSurfaceTypeAndLayout(surfaceType, false);
		}
		PlaySurfaceType.saveSurface(surfaceType);
	}

	/**
	 * Stops and releases playback but keeps the player reference; clearing both URLs makes the
	 * next socket message be handled as the first URL.
	 */
	public void resetPlayback() {
		if (player != null) {
			int roomId = ReleaseConfig.appId;
			player.stopPlayback();
			player.releaseInternal(true);
			player.stopBackgroundPlayback();
		}
		this.videoUrl = null;
		this.previewUrl = null;
	}

	/**
	 * Asks the player for a snapshot written to path at the given size; false without a player.
	 */
	public boolean isUrlReady(String path, int size) {
		if (player != null) {
			return player.snapshot(path, size);
		}
		return false;
	}

	/**
	 * Clears the URL state and stops playback, then asks for the room socket before the preview.
	 * Source-8 rooms request the preview by actor id; types 14, 17, 26 and 29 request none.
	 */
	public void switchRoom(long actorId, long newRoomId, int newRoomType) {
		videoUrl = null;
		previewUrl = null;
		roomId = newRoomId;
		roomSocketReady = false;
		previewRequestId = 0;
		resetPlayback();
		requestRoomSocket(actorId, roomId, newRoomType);
		onRoomId(roomId);
		if (KKType.RoomSourceType.isSource8(newRoomType))
			requestPreview(actorId, newRoomType);
		else if (newRoomType != 14 && newRoomType != 17
				&& newRoomType != 26 && newRoomType != 29)
			requestPreview(newRoomId, newRoomType);
	}

	public boolean isStopRequested() {
		return stopRequested;
	}

	/**
	 * Acts only when the actor changes: it drops the prepared entry for that actor and then
	 * requests the preview by actor id.
	 */
	public void onRoomActorChanged(long actorId, long roomId, int roomType) {

		Log.logDoTaskMsgIn(TAG, "========== onProgRoomActorChanged");

		if (this.actorId != actorId) {
			this.actorId = actorId;
			this.roomId=roomId;
			videoUrl = null;
			previewUrl = null;
			resetPlayback();
			RoomPrepareManager.getInstance().removeInfo(actorId);
			requestPreview(actorId, roomType);
		}
	}

	public boolean isPlaying() {
		if (player == null) {
			return false;
		}
		return player.isPlaying();
	}

	public void setSuppressed(boolean suppress) {
		suppressed = suppress;
	}

	boolean hangup;
	long actorId = 0;

	/**
	 * Only acts while playing: it clears previewMode, the pending URL and the bitrate-change flag,
	 * and sends the player to the background.
	 */
	public synchronized void hangup(long roomId) {
		Log.logHttpReturn("hsw","=====> hangup roomid=" +roomId);
		if (isPlaying()) {
			hangup = true;
			previewMode = false;
			pendingVideoUrl = null;
			changingBitrate = false;
			pauseForHangup();
		}
	}

	public void hideSurface() {
		if (player != null) {
			player.setSurfaceVisible(false);
		}
	}

	Object playerLock = new Object();

	/**
	 * Only posts a stop; playback resumes when a later setVideoSource posts a new path behind it
	 * on the same Handler.
	 */
	public void restartPlayer() {
		if (player != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					stopPlayer();
				}
			});
		}
	}

	/**
	 * Unlike switchRoom, it keeps current playback, requests the preview before the socket, and
	 * requests no preview for source-8 rooms.
	 */
	public void switchRoomQuietly(long actorId, long roomId, int roomType) {
		videoUrl = null;
		previewUrl = null;
		this.roomId = roomId;

		roomSocketReady = false;
		previewRequestId = 0;

		if(!KKType.RoomSourceType.isSource8(roomType)
				&&roomType!=14&&roomType!=17
				&&roomType!=26&&roomType!=29)
			requestPreview(roomId,roomType);
		requestRoomSocket(actorId, roomId, roomType);
	}

	/**
	 * A null player keeps the one already attached. For type 17 with a player present,
	 * releasePlayback runs after roomType is stored, so roomType and roomId both end as 0 before
	 * the comparison. This method never stores roomId; it only reports the change to the listener.
	 */
	public void onPlayerAttached(KKPullPlayer player, int videoType, int bitrate, long roomId, int roomType) {
		this.bitrateLevel = bitrate;
		suppressed = false;
		this.videoType = videoType;
		this.roomType = roomType;
		actorId = 0;
		if(roomType == 17
				&&this.player!= null)
		{
			releasePlayback();
		}
		if (this.roomId != roomId) {
			if (this.stateListener != null) {
				stateListener.onRoomChanging();
			}
		}

		if (player != null) {
			this.player = player;
			this.player.registerNavBarListener();
		}

		// Registers again here because releasePlayback clears the registration.
		registerMessageDump();

	}

	/**
	 * Plays directly on the calling thread and in the current previewMode, without the Handler
	 * post or the stop that setVideoPath does.
	 */
	public void playUrl(final String url) {
		synchronized (lock) {
			if (suppressed) {
				return;
			}
			if (roomType == 0
					|| KKType.RoomSourceType.isSource8(roomType)
					) {

				return;
			}
			if (roomType == 14
					|| roomType == 17
					|| roomType == 26
					|| roomType == 29) {
				return;
			}
			if (TextUtils.isEmpty(url))
				return;
			this.videoUrl = url;
			Log.logHttpReturn("hsw","VideoManager getUrl " + videoUrl);
			player.setVideoPathAsync(this.videoUrl,previewMode);
		}
	}

	/**
	 * Same stop, internal release and background stop sequence that resetPlayback uses, without
	 * clearing the URLs.
	 */
	public void stopPlayer() {
		if (player != null) {
			player.stopPlayback();
			player.releaseInternal(true);
			player.stopBackgroundPlayback();
		}
	}

	/**
	 * Passed to every setVideoPathAsync call and decides whether playCachedPreview prefers the
	 * pending URL.
	 */
	private boolean previewMode;

	/**
	 * Video URL from the last preview-mode GetVideoInfoReq response.
	 */
	private String pendingVideoUrl;

	/**
	 * True only when startVideo leaves preview mode; onRoomUrlMessage then accepts a new URL and
	 * stops playback first.
	 */
	private boolean changingBitrate;

	/**
	 * Stores the URL even when it is empty, but posts setVideoPath only for a non-empty one; the
	 * "listen-roomurl" extra also shows the URL as a toast.
	 */
	public void setVideoSource(String url) {
		Log.logHttpReturn(TAG, "===setVideoSource = " + suppressed + " === url = " + url + " MainThread=" + Util.isMainThread());
		if (KKCommonApplication.getInstance().getExtra("listen-roomurl") != null) {
			Util.showToastOnUiThread(url);
		}
		if (suppressed) {
			return;
		}
		this.videoUrl = url;

		if (!TextUtils.isEmpty(url)) {
			Runnable runnable = () -> {
				setVideoPath(url);
			};
			handler.post(runnable);
		}
	}


	public void clearStateListener() {
		stateListener = null;
		if (player != null) {
			player.clearListeners();
		}
	}

	/**
	 * 彻底清空
	 */
	public synchronized void releasePlayback() {
		// Resets every room and URL field before touching the player, so handlers that run
		// afterwards see no URL and room type 0.
		try {
			roomId = 0;
			roomType = 0;
			actorId = 0;
			videoUrl = null;
			previewUrl = null;
			previewMode = false;
			pendingVideoUrl = null;
			changingBitrate = false;
			PlaySurfaceType.destroy();
			if (dumpCallback != null) {
				HttpMessageDump.getInstance().unregister(dumpCallback);
				dumpCallback = null;
			}
			stateListener = null;
			// Drops queued setVideoPath and stopPlayer posts so they cannot run against a released
			// player.
			handler.removeCallbacksAndMessages(null);
			if (player != null) {
				player.releaseOnDetachNow();
				player = null;
			} else {
				MediaPlayerService.setCurrentPlayer(null);
			}
			// Ends the native profiling that init began.
			KkIjkMediaPlayer.native_profileEnd();
		} catch (Exception e) {
		}
	}

	private boolean stopRequested;

	/**
	 * Dispatches HttpMessageDump app messages by mode: pause (also setting stopRequested), unmute,
	 * mute, level request, room URL, start and pause; other modes are ignored.
	 */
	@Override
	public void onResult(Parser httpParser) {
		if (httpParser != null && httpParser instanceof AppMsgParser) {
			AppMsgParser parser = (AppMsgParser) httpParser;
			switch (parser.getMode()) {
				case -65503:
					pausePlayback();
					stopRequested = true;
					break;

				case -65416:
					Log.logHttpReturn("hsw","CALL_STATE_ >>> back ");
					setInBackground(false);
					break;

				case -65511:
					Log.logHttpReturn("hsw","CALL_STATE_ >>> out app ");
					setInBackground(true);
					break;

				case -65226:
					requestVideoLevel();
					break;

				case -65535:
					onRoomUrlMessage(parser);
					break;

				case -65512:
					startPlayback();
					break;

				case -65513:
					pausePlayback();
					break;
			}
		}
	}

	/**
	 * Without an attached player, it falls back to the MediaPlayerService current player.
	 */
	public void startPlayback() {
		if (player != null) {
			player.start();
		} else {
			MediaPlayerService.getCurrentPlayer().start();
		}

	}

	/**
	 * reset only stops playback; otherwise it moves to the new room, clears the URLs and socket
	 * state, and requests its preview.
	 */
	public void onRoomSwitch(boolean reset, long roomId, int roomType) {
		if (reset) {
			resetPlayback();
		} else {
			this.roomId = roomId;
			roomSocketReady = false;
			videoUrl = null;
			previewUrl = null;
			resetPlayback();
			requestPreview(roomId, roomType);
		}
	}

	public void pausePlayback() {
		if (player != null) {
			player.pause();
		} else {
			MediaPlayerService.getCurrentPlayer().pause();
		}

	}

	public void reloadRoom(long roomId, int roomType) {
		suppressed = false;
		onPlayerAttached(player, videoType, bitrateLevel, roomId, roomType);
	}

	/**
	 * Clears listeners before releasing, then resets the hangup, room and actor state.
	 */
	public void destroy() {
		clearStateListener();
		releasePlayback();
		resetState();
	}

	/**
	 * Must run before requestRoomSocket, which passes context to GetRoomSocketReq.
	 */
	public void init(Context context) {
		this.context = context;
		KkIjkMediaPlayer.loadLibrariesOnce(null);
		KkIjkMediaPlayer.native_profileBegin("libijkplayer.so");
	}


	/**
	 * changingBitrate becomes true only when moving from preview to non-preview: true→false gives
	 * true, true→true and false→anything give false. The bitrate argument only reaches the
	 * listener; the player is reattached with the stored type and level.
	 */
	public void startVideo(long roomId, int roomType, boolean preview, int bitrate
			, final boolean requestUrl
			, final long pId) {
		suppressed = false;
		this.changingBitrate = this.previewMode && this.previewMode != preview;
		this.previewMode = preview;
		if (preview) {
			HttpTaskManager.getInstance().submit(new GetVideoInfoReq(roomId, 0, 1
					, new IHttpCallback<ObjectValueParser<VideoInfoBean>>() {
				@Override
				public void onResult(ObjectValueParser<VideoInfoBean> httpParser) throws Exception {
					if (httpParser.getResultCode() == 0 && httpParser.getValue() != null && httpParser.getValue().getVideoInfoList() != null
							&& httpParser.getValue().getVideoInfoList().size() > 0) {
						if (stateListener != null) {
							stateListener.onVideoInfoReady(bitrate, requestUrl, pId, roomType);
						}
						pendingVideoUrl = httpParser.getValue().getVideoInfoList().get(0).getVideoUrl();
						setVideoSource(pendingVideoUrl);
					} else {
						if (stateListener != null) {
							stateListener.onVideoInfoMissing(bitrate, requestUrl, pId, roomType);
						}
					}
				}
			}));
		}
		onPlayerAttached(player, videoType, bitrateLevel, roomId, roomType);

	}

	/**
	 * Uses one of three sources: waits for an in-flight prepare request, plays cached prepare
	 * info, or sends a GetVideoLevelReq whose answer goes through onPreviewRequested.
	 */
	public void requestPreview(long roomId, int roomType) {
		previewRequestId = roomId;

		if (stateListener != null) {
			stateListener.onPreviewRequest();
		}

		Log.logHttpReturn("hsw", "room time node request preview 1" + System.currentTimeMillis() % 100000);
		if (RoomPrepareManager.getInstance().isRequested(roomId)) {
			RoomPrepareManager.getInstance().setCallback(
					(info) -> {
						onRoomPrepared(info);
					});
		} else if (RoomPrepareManager.getInstance().containsInfo(roomId)) {
			playCachedPreview(RoomPrepareManager.getInstance().getInfo(roomId));
		} else {
			Log.logHttpReturn("hsw", "room time node request preview 2" + System.currentTimeMillis() % 100000);
			HttpTaskManager.getInstance().submitToGroup(new GetVideoLevelReq(roomId, httpParser ->
					onPreviewRequested(roomId, httpParser))
					, "BaseKKRoom");
		}
	}

	/**
	 * Has no effect until a player is attached.
	 */
	public void setPlayerListener(KKPullPlayer.KKVideoPlayerListener listener) {
		if (player != null) {
			player.addPlayerListener(listener);
		}
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	StateListener stateListener;

	public interface StateListener {
		void onRoomChanging();

		void onUrlMissing(int roomType, int screenMode);

		void onSocketUrlReady(long roomId, int roomType, int screenMode);

		void onSocketError(long resultCode);

		public void onVideoUrlReady(String videoUrl);

		public void onVideoInfoMissing(int bitrate, boolean b, long pId, int roomType);

		public void onVideoInfoReady(int bitrate, boolean b, long pId, int roomType);

		void onPreviewRequest();

		void onSocketRequest();
	}

	/**
	 * Does nothing unless a previous surface type was saved.
	 */
	public void resumeSurfaceSize() {
		if (PlaySurfaceType.previousSurface != null) {
			Log.logVerbose("lzy","resumeSurfaceSize---type = " + PlaySurfaceType.previousSurface);
			if (player != null) {
				player.setSurfaceTypeAndLayout(PlaySurfaceType.previousSurface, true);
			}
		}
	}

	/**
	 * 不动renderview的销毁播放器，把renderview放回room
	 */
	public void releasePlayerForExit() {
		// For basic or type-eight rooms, the player is detached from its parent and handed back to
		// the room without being destroyed, then two messages are sent; other types are released
		// immediately. resetState leaves roomType unchanged, so the branch uses the current type.
		try {
			clearStateListener();
			resetState();
			if (KKType.RoomSourceType.isBasicOrTypeEight(roomType)) {

				if (null != player) {
					if (player != null) {
						player.releaseOnDetach = true;
						((ViewGroup) player.getParent()).removeAllViewsInLayout();
						player.attachToRoom();
						HttpMessageDump.getInstance().sendNow(-320, 1, player);
						HttpMessageDump.getInstance().sendAsync("MainActivity", -350);
						player = null;
					}
				}
			} else {
				if (player != null) {
					player.releaseOnDetachNow();
					player = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A successful, allowed answer sets roomSocketReady, which makes later preview answers return
	 * early. A disallowed answer reports the missing URL and passes on a non-empty socket URL,
	 * with its host replaced by an IP in dev builds.
	 */
	public void requestRoomSocket(long actorId, long roomId, int roomType) {
		Log.logHttpReturn("hsw", "room time node socket request uri " + System.currentTimeMillis() % 100000);
		if (stateListener != null) {
			stateListener.onSocketRequest();
		}
		HttpTaskManager.getInstance().submitToGroup(new GetRoomSocketReq(context, actorId, new IHttpCallback<GetRoomSocketParser>() {
			@Override
			public void onResult(GetRoomSocketParser httpParser) {
				if (httpParser == null) {
					return;
				}
				Log.logHttpReturn("hsw", "room time node socket get uri " + System.currentTimeMillis() % 100000);
				if (httpParser.isSuccess()) {
						if (httpParser.isRoomAllowed(roomId, roomType)) {
							roomSocketReady = true;
							if (stateListener != null) {
								stateListener.onSocketUrlReady(httpParser.roomId, httpParser.roomSource, httpParser.screenType);
							}
							return;
						} else {
							if (stateListener != null) {
								stateListener.onUrlMissing(httpParser.roomSource, httpParser.screenType);
							}
							if (!TextUtils.isEmpty(httpParser.socketUrl)) {


								if (ReleaseConfig.isDevBuild) {
									httpParser.socketUrl = Util.replaceHostWithIp(httpParser.socketUrl, context);

								}

								if (stateListener != null) {
									stateListener.onVideoUrlReady(httpParser.socketUrl);
								}
							}
						}
				} else {
					if (stateListener != null) {
						stateListener.onSocketError(httpParser.getResultCode());
					}
				}
			}
		}), "BaseKKRoom");
	}

	public void onRoomId(long newRoomId) {

	}

}
