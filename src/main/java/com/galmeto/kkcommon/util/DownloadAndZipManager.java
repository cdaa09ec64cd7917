/*
 * Keeps process-wide lists of downloadable resources and reconciles each list with files on disk:
 * it downloads missing archives or images and unpacks archives on background worker threads.
 * Network callbacks post each parsed list to the main-looper handler under a message code. The
 * handler stores the list, sets each item's download and unzip flags from what exists on disk,
 * deletes directory entries the list does not name, and then starts the matching download routine.
 * Download listeners record progress through updateAnimationStatus or updateDateStatus, using a
 * numeric type code to pick the list. They queue finished archives onto lazily started unzip
 * threads, some of which quit once the item marked last is processed. Several lists are also
 * persisted through CommonSetting.
 */
package com.galmeto.kkcommon.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.BoxApngInfoParser;
import com.galmeto.kkcommon.sns.http.parser.GetConfigInfoByKeyParser;
import com.galmeto.kkcommon.sns.http.parser.GetFriendEmoticonConfigInfoParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBoxApngReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConfigInfoByKeyReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetFriendEmoticonConfigInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetStickerListReq;
import com.galmeto.kkcommon.sns.socket.parser.GetStickerListParser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.BoxApngDownloadInfo;
import com.galmeto.kkcommon.struct.DateConfigInfo;
import com.galmeto.kkcommon.struct.DateConfigValueInfo;
import com.galmeto.kkcommon.struct.DateDownloadInfo;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.struct.NftZipInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadAndZipManager{

	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static DownloadAndZipManager instance;

	/**
	 * Filled by handler case 7 from the friend-emoticon request; updateDateStatus touches it under
	 * type 7.
	 */
	private List<DateEmoji> emojiList;
	/**
	 * Filled by handler case 16; updateDateStatus touches it under type 8, and its archives unpack
	 * into getDateDir().
	 */
	private List<DateConfigValueInfo> roomDateList;
	/**
	 * Filled by handler case 17 (the "pkvoice" config); type 9, unpacked into getDateConfigDir(),
	 * and read by getDateConfigResourceDir.
	 */
	private List<DateConfigValueInfo> dateConfigList;
	/**
	 * Filled by handler case 6; type 6, holding PNG entries that are saved without unpacking.
	 */
	private List<DateConfigValueInfo> dateEntryList;
	/**
	 * Filled by handler case 18 (the "roshamboBgm" config); type 10, unpacked into
	 * getSharedDateDir().
	 */
	private List<DateConfigValueInfo> sharedDateList;

	/**
	 * Set only by setGifts; no status is tracked for gifts.
	 */
	private List<Gift> giftList;
	/**
	 * Filled by handler case 8; its items use zipStatus for "archive present" and version for
	 * "folder unpacked".
	 */
	private List<BoxApngDownloadInfo> boxApngList;
	/**
	 * Type 1 list of room animation bundles, seeded from CommonSetting in the constructor and
	 * replaced by handler case 1.
	 */
	private List<AnimationsListDownloadInfo> animationList;
	/**
	 * Type 2 list, seeded from CommonSetting and replaced by handler case 2 after requestStickers.
	 */
	private List<AnimationsListDownloadInfo> stickerList;
	/**
	 * Type 3 list, seeded from CommonSetting and refilled in place by setEmoticonList.
	 */
	private List<AnimationsListDownloadInfo> emoticonList;
	/**
	 * Type 4 list, seeded from CommonSetting, refilled in place by setFollowGiftList and processed
	 * by handler case 4.
	 */
	private List<AnimationsListDownloadInfo> followGiftList;
	/**
	 * Created on demand under the class lock by downloadSingleAnimation; it clears this field
	 * itself when its queue runs dry.
	 */
	private SingleUnZipThread singleUnZipThread;
	/**
	 * Same lifecycle as singleUnZipThread, but it runs single-item downloads.
	 */
	SingleDownloadThread singleDownloadThread;
	/**
	 * Started on the first unzipNft call and reused afterwards; nothing in this class resets it.
	 */
	NftDownloadUnZipThread nftUnZipThread;

	/**
	 * Listener for room animation bundles (type 1). The bundles are used as downloaded, so it only
	 * flips the download flag and never queues an unzip.
	 */
	private GiftAnimationDownLoader.DownloadListener animationDownloadListener = new GiftAnimationDownLoader.DownloadListener() {

		@Override
		public void onDownloadFailed(AnimationsListDownloadInfo downloadInfo) {
			Log.logHttpReturn("DownloadManager", "download fail..........");
			// The -1 zipStatus leaves the unzip flag unchanged; type 1 ignores zipStatus anyway.
			updateAnimationStatus(downloadInfo, 0, -1, 1);
		}

		@Override
		public void onDownloadFinished(AnimationsListDownloadInfo downloadInfo, String saveDir, boolean isLast) {
			updateAnimationStatus(downloadInfo, 1, -1, 1);
		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {
			// Persists the whole list once, when the last of the batch has been reported, rather
			// than after every file.
			if(downedCount == totalCount){
				CommonSetting.getInstance().saveRoomAnimations(animationList);
			}
		}
	};

	/**
	 * Gift APNG downloads from setGifts report here; no follow-up action is taken on them.
	 */
	private DateDownloadInfoDownLoader.ApngDownloadListener apngDownloadListener = new DateDownloadInfoDownLoader.ApngDownloadListener(){

		@Override
		public void onApngFinished(Gift gift, String saveDir, boolean isLast) {

		}

		@Override
		public void onApngFailed(Gift gift, String saveDir) {

		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {

		}
	};


	/**
	 * Unzip worker for stickers. It is created by the first finished sticker download. It is quit
	 * and cleared either by finishStickerDownload before a new batch or by UnZipThread itself
	 * after the item marked last with state 2.
	 */
	UnZipThread unZipThread = null;


	/**
	 * Sticker listener (type 2). Each finished archive is marked downloaded and then queued for
	 * unpacking into a folder beside it.
	 */
	private GiftAnimationDownLoader.DownloadListener stickerDownloadListener = new GiftAnimationDownLoader.DownloadListener() {

		@Override
		public void onDownloadFailed(AnimationsListDownloadInfo downloadInfo) {
			Log.logHttpReturn("DownloadManager", "download fail..........");
			updateAnimationStatus(downloadInfo, 0, -1, 2);
		}

		@Override
		public void onDownloadFinished(AnimationsListDownloadInfo downloadInfo, String saveDir, boolean isLast) {
			updateAnimationStatus(downloadInfo, 1, -1, 2);
			// Lazily starts the worker, so a batch where nothing finishes never spawns a thread.
			if(unZipThread == null){
				unZipThread = new UnZipThread();
				unZipThread.start();
			}
			// Copies the batch-end marker onto the item, because UnZipThread only sees the item
			// and uses isLastInfo to decide when to report onAllReleased and quit.
			if(isLast){
				downloadInfo.isLastInfo = true;
			}else{
				downloadInfo.isLastInfo = false;
			}
			// The target folder sits inside the download directory. For example, saveDir
			// ".../sticker/" and pre-zip name "12" unpack into ".../sticker/12/", the same folder
			// handler case 2 checks for files.
			GiftAnimationZip giftAnimationZip = new GiftAnimationZip(saveDir,saveDir + downloadInfo.getAnimationPreZipName() + "/" , downloadInfo);
			// Takes whatever setReleaseZipListen stored at this moment; it may be null, and
			// UnZipThread skips callbacks in that case.
			giftAnimationZip.setReleaseZipListen(releaseListenerC);
			// State 2 makes UnZipThread update stickerList, and on the last item quit, clear
			// unZipThread and persist stickerList.
			giftAnimationZip.setZipState(2);
			unZipThread.addItem(giftAnimationZip);
		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {
			if(downedCount == totalCount){
				CommonSetting.getInstance().saveRoomStickerList(stickerList);
			}
		}
	};

	/**
	 * Unzip worker for follow-gift archives, with the same lifecycle as unZipThread but driven by
	 * state 4 and finishFollowGiftDownload.
	 */
	UnZipThread unZipThreadB = null;

	/**
	 * Despite its name, finishFollowGiftDownload hands this listener the follow-gift archives.
	 * Statuses go to type 4 (followGiftList), and archives unpack on unZipThreadB.
	 */
	private GiftAnimationDownLoader.DownloadListener emoticonDownloadListener = new GiftAnimationDownLoader.DownloadListener() {

		@Override
		public void onDownloadFailed(AnimationsListDownloadInfo downloadInfo) {
			Log.logHttpReturn("DownloadManager", "download fail..........");
			updateAnimationStatus(downloadInfo, 0, -1, 4);
		}

		@Override
		public void onDownloadFinished(AnimationsListDownloadInfo downloadInfo, String saveDir, boolean isLast) {
			updateAnimationStatus(downloadInfo, 1, -1, 4);
			if(unZipThreadB == null){
				unZipThreadB = new UnZipThread();
				unZipThreadB.start();
			}
			if(isLast){
				downloadInfo.isLastInfo = true;
			}else{
				downloadInfo.isLastInfo = false;
			}
			// Unpacks into getFollowGiftDir() regardless of saveDir; the only caller passes that
			// same directory.
			GiftAnimationZip giftAnimationZip = new GiftAnimationZip(saveDir, getFollowGiftDir() + downloadInfo.getAnimationPreZipName() + "/" , downloadInfo);
			// This class only clears releaseListenerA (in clearReleaseListeners); a null value
			// means no release callbacks.
			giftAnimationZip.setReleaseZipListen(releaseListenerA);
			// State 4 selects the follow-gift branch in UnZipThread: type 4 status updates, and on
			// the last item unZipThreadB is cleared and followGiftList persisted.
			giftAnimationZip.setZipState(4);
			unZipThreadB.addItem(giftAnimationZip);
		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {
			if(downedCount == totalCount){
				CommonSetting.getInstance().saveRoomFollowGiftAnimations(followGiftList);
			}
		}
	};


	/**
	 * Box APNG listener: each finished archive is queued for unpacking into saveDir + folderName +
	 * "/". Download failures and progress are ignored.
	 */
	private BoxApngDownloader.DownloadListener boxApngDownloadListener = new BoxApngDownloader.DownloadListener(){

		@Override
		public void onDownloadFinished(BoxApngDownloadInfo downloadInfo, String saveDir, boolean isLast) {
			// BoxApngUnZipThread quits and clears this field after each item it processes, so this
			// check starts a new worker whenever the previous one has cleared it.
			if(boxApngUnZipThread == null){
				boxApngUnZipThread = new BoxApngUnZipThread();
				boxApngUnZipThread.start();
			}
			// The batch-end flag is stored in the downloading field; BoxApngUnZipThread does not
			// read it.
			if(isLast){
				downloadInfo.downloading = true;
			}else{
				downloadInfo.downloading = false;
			}
			BoxApngZip boxApngZip = new BoxApngZip(saveDir, saveDir + downloadInfo.folderName + "/", downloadInfo);
			boxApngZip.setListener(boxReleaseListener);
			if(boxApngUnZipThread != null){
				boxApngUnZipThread.addItem(boxApngZip);
			}
		}

		@Override
		public void onDownloadFailed(BoxApngDownloadInfo downloadInfo) {

		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {

		}
	};
	BoxApngUnZipThread boxApngUnZipThread;

	/**
	 * releaseListenerC is the only one with a setter (setReleaseZipListen) and is attached to
	 * sticker unzip items. releaseListenerA is attached to follow-gift items, and
	 * dateReleaseListenerC to emoji items; clearReleaseListeners nulls all six.
	 */
	OnReleaseZipListen releaseListenerA;
	OnReleaseZipListen releaseListenerB;
	OnReleaseZipListen releaseListenerC;
	OnBoxReleaseZipListen boxReleaseListener;
	OnDateReleaseZipListen dateReleaseListenerA;
	OnDateReleaseZipListen dateReleaseListenerB;
	OnDateReleaseZipListen dateReleaseListenerC;

	/**
	 * Listener for roomDateList (type 8), used by downloadDateConfigsInDir with getDateDir().
	 */
	private DateDownloadInfoDownLoader.DownloadListener dateDownloadListener = new DateDownloadInfoDownLoader.DownloadListener() {
		@Override
		public void onDownloadFailed(DateDownloadInfo downloadInfo, String saveDir) {
			updateDateStatus(downloadInfo, 0, -1, 8);
		}

		@Override
		public void onDownloadFinished(DateDownloadInfo downloadInfo, String saveDir, boolean isLast) {
			updateDateStatus(downloadInfo, 1, -1, 8);
			// The worker is only created for the date directory, which also ensures the addItem
			// call below never runs on a null thread.
			if (getDateDir().equals(saveDir)) {
				if (roomDateUnZipThread == null) {
					roomDateUnZipThread = new DateDownloadUnZipThread();
					roomDateUnZipThread.start();
				}
			}
			
			// The downloading field carries the batch-end marker into DateDownloadUnZipThread,
			// which fires onAllReleased when it sees true.
			if(isLast){
				downloadInfo.downloading = true;
			}else{
				downloadInfo.downloading = false;
			}
			// The folder is named by resourceId when positive, otherwise by the cache key. For
			// example, resourceId 42 gives saveDir + "42/", while resourceId 0 with cache key
			// "abc" gives saveDir + "abc/"; handler case 16 keeps the same name.
			DateConfigValueZip dateConfigValueZip = new DateConfigValueZip(saveDir,
					saveDir + (downloadInfo.resourceId <= 0 ? downloadInfo.getCacheKey() : downloadInfo.resourceId) + "/",
					downloadInfo, 8);

			// For any other directory, the zip item built above is dropped without unpacking.
			if (getDateDir().equals(saveDir)) {
				roomDateUnZipThread.addItem(dateConfigValueZip);
			}
		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {

		}
	};

	/**
	 * Despite its name, this listener serves dateConfigList (type 9): downloadDateConfigs uses it
	 * with getDateConfigDir(), and unpacking runs on dateUnZipThread9.
	 */
	private DateDownloadInfoDownLoader.DownloadListener emojiDownloadListener = new DateDownloadInfoDownLoader.DownloadListener() {
		@Override
		public void onDownloadFailed(DateDownloadInfo downloadInfo, String saveDir) {
			updateDateStatus(downloadInfo, 0, -1, 9);
		}

		@Override
		public void onDownloadFinished(DateDownloadInfo downloadInfo, String saveDir, boolean isLast) {
			updateDateStatus(downloadInfo, 1, -1, 9);
			if (getDateConfigDir().equals(saveDir)) {
				if (dateUnZipThread9 == null) {
					dateUnZipThread9 = new DateDownloadUnZipThread();
					dateUnZipThread9.start();
				}
			}
			
			if(isLast){
				downloadInfo.downloading = true;
			}else{
				downloadInfo.downloading = false;
			}
			DateConfigValueZip dateConfigValueZip = new DateConfigValueZip(saveDir,
					saveDir + (downloadInfo.resourceId <= 0 ? downloadInfo.getCacheKey() : downloadInfo.resourceId) + "/",
					downloadInfo, 9);
			if (getDateConfigDir().equals(saveDir)) {
				dateUnZipThread9.addItem(dateConfigValueZip);
			}
		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {

		}
	};

	/**
	 * Serves sharedDateList (type 10): downloadSharedDateConfigs uses it with getSharedDateDir(),
	 * and unpacking runs on dateUnZipThread10.
	 */
	private DateDownloadInfoDownLoader.DownloadListener roomDateDownloadListener = new DateDownloadInfoDownLoader.DownloadListener(){

		@Override
		public void onDownloadFailed(DateDownloadInfo downloadInfo, String saveDir) {
			updateDateStatus(downloadInfo, 0, -1, 10);
		}

		@Override
		public void onDownloadFinished(DateDownloadInfo downloadInfo, String saveDir, boolean isLast) {
			updateDateStatus(downloadInfo, 1, -1, 10);
			if (getSharedDateDir().equals(saveDir)) {
				if (dateUnZipThread10 == null) {
					dateUnZipThread10 = new DateDownloadUnZipThread();
					dateUnZipThread10.start();
				}
			}

			if(isLast){
				downloadInfo.downloading = true;
			}else{
				downloadInfo.downloading = false;
			}
			DateConfigValueZip dateConfigValueZip = new DateConfigValueZip(saveDir,
					saveDir + (downloadInfo.resourceId <= 0 ? downloadInfo.getCacheKey() : downloadInfo.resourceId) + "/",
					downloadInfo, 10);
			if (getSharedDateDir().equals(saveDir)) {
				dateUnZipThread10.addItem(dateConfigValueZip);
			}
		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {

		}
	};

	/**
	 * Serves emojiList (type 7) in getEmojiDir(). Unlike the other date listeners, it names the
	 * folder by resourceId alone, matching the "" + resourceId name that handler case 7 keeps. It
	 * attaches dateReleaseListenerC.
	 */
	private DateDownloadInfoDownLoader.DownloadListener emojiFriendDownloadListener = new DateDownloadInfoDownLoader.DownloadListener() {
		@Override
		public void onDownloadFailed(DateDownloadInfo downloadInfo, String saveDir) {
			updateDateStatus(downloadInfo, 0, -1, 7);
		}

		@Override
		public void onDownloadFinished(DateDownloadInfo downloadInfo, String saveDir, boolean isLast) {
			updateDateStatus(downloadInfo, 1, -1, 7);
			if (getEmojiDir().equals(saveDir)) {
				if (emojiUnZipThread == null) {
					emojiUnZipThread = new DateDownloadUnZipThread();
					emojiUnZipThread.start();
				}
			}
			
			if(isLast){
				downloadInfo.downloading = true;
			}else{
				downloadInfo.downloading = false;
			}
			DateConfigValueZip dateConfigValueZip = new DateConfigValueZip(saveDir,
					saveDir + (downloadInfo.resourceId) + "/",
					downloadInfo, 7);
			if (getEmojiDir().equals(saveDir)) {
				dateConfigValueZip.setReleaseZipListen(dateReleaseListenerC);
				emojiUnZipThread.addItem(dateConfigValueZip);
			}
		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {

		}
	};

	/**
	 * Serves dateEntryList (type 6). Those entries are plain PNG files, so no unzip step follows a
	 * finished download.
	 */
	private DateDownloadInfoDownLoader.DownloadListener dateConfigDownloadListener = new DateDownloadInfoDownLoader.DownloadListener() {
		@Override
		public void onDownloadFailed(DateDownloadInfo downloadInfo, String saveDir) {
			updateDateStatus(downloadInfo, 0, -1, 6);
		}

		@Override
		public void onDownloadFinished(DateDownloadInfo downloadInfo, String saveDir, boolean isLast) {
			updateDateStatus(downloadInfo, 1, -1, 6);
			if(isLast){
				downloadInfo.downloading = true;
			}else{
				downloadInfo.downloading = false;
			}
		}

		@Override
		public void onDownloadProgress(int downedCount, int totalCount) {

		}
	};

	/**
	 * Worker for getDateDir(). DateDownloadUnZipThread only quits itself for the emoji directory,
	 * so this one and the next two keep running until their download method quits them before a
	 * new batch.
	 */
	DateDownloadUnZipThread roomDateUnZipThread;

	DateDownloadUnZipThread dateUnZipThread9;
	DateDownloadUnZipThread dateUnZipThread10;

	DateDownloadUnZipThread emojiUnZipThread;

	/**
	 * Seeds four lists from what CommonSetting persisted, so getters, status updates and
	 * isAnimationsOutdated have data before any server response. The remaining lists stay null
	 * until their handler case runs.
	 */
	private DownloadAndZipManager(){
		if(animationList == null)
			animationList = CommonSetting.getInstance().getRoomAnimations();
		if(stickerList == null)
			stickerList = CommonSetting.getInstance().getRoomStickerList();
		if(emoticonList == null)
			emoticonList = CommonSetting.getInstance().getRoomEmoticonList();
		if(followGiftList == null)
			followGiftList = CommonSetting.getInstance().getRoomFollowGiftAnimations();
	}

	/**
	 * Uses double-checked locking on the class object, so concurrent first calls still construct a
	 * single instance.
	 */
	public static DownloadAndZipManager getInstance(){
		if(instance == null){
			synchronized (DownloadAndZipManager.class){
				if(instance == null){
					instance = new DownloadAndZipManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Checks only that each bundle file exists; bundles are not unpacked, so a missing file is the
	 * only reason to download.
	 */
	private void downloadAnimationBundles(List<AnimationsListDownloadInfo> list, String saveDir) {
		if(list == null || list.size() == 0){
			return;
		}
		List<AnimationsListDownloadInfo> downloads = new ArrayList<AnimationsListDownloadInfo>();
		for(AnimationsListDownloadInfo downloadInfo : list){
			File bundle = new File(saveDir + downloadInfo.getAnimationBundleName());
			if(!bundle.exists()){
				downloads.add(downloadInfo);
				// 0 means missing and 1 means present; animationDownloadListener later flips
				// missing entries to 1 or leaves them at 0 on failure.
				downloadInfo.downLoadStatus = 0;
			}else{
				downloadInfo.downLoadStatus = 1;
			}
		}
		Log.logHttpReturn("DownloadManager", "downloads size:" + downloads.size());
		if(!downloads.isEmpty()){
			GiftAnimationDownLoader manager = new GiftAnimationDownLoader(CommonSetting.getInstance().getContext());
			manager.setListener(animationDownloadListener);
			manager.setup(downloads, saveDir, 2);
			// The download runs on its own thread starting at index 0, so this method returns at
			// once.
			DownloadThread thread = new DownloadThread();
			thread.setLoader(manager).start();
		}
		// Persists the statuses computed above right away; the listener saves the list again when
		// the batch completes.
		CommonSetting.getInstance().saveRoomAnimations(list);
	}

	/**
	 * Callers concatenate file names directly onto these directory paths, so each path has to end
	 * with a separator.
	 */
	public String getAnimationBundleDir(){
		return Global.ANIMATION_BUNDLE_DIR;
	}
	
	/**
	 * getFollowGiftPath is a separate location from getFollowGiftDir; finishFollowGiftDownload
	 * deletes it recursively before each follow-gift batch.
	 */
	private String getFollowGiftPath(){
		return Global.FOLLOW_GIFT_PATH;
	}

	public String getFollowGiftDir() {
		return Global.FOLLOW_GIFT_DIR;
	}

	public String getGiftDir() {
		return Global.getGiftDir();
	}

	public String getStickerDir() {
		return Global.STICKER_DIR;
	}

	public String getEmoticonDir() {
		return Global.EMOTICON_DIR;
	}

	public String getDateDir() {
		return Global.DATE_DIR;
	}

	public String getDateEntryDir(){
		return Global.DATE_ENTRY_DIR;
	}

	public String getEmojiDir(){
		return Global.EMOJI_DIR;
	}

	public String getSharedDateDir() {
		return Global.SHARED_DATE_DIR;
	}

	public String getDateConfigDir() {
		return Global.DATE_CONFIG_DIR;
	}

	public String getBoxApngDir(){
		return Global.BOX_APNG_DIR;
	}

	/**
	 * Local folder of a gift's downloaded APNG resource, or null for an unknown gift or one without
	 * an APNG url.
	 */
	public String getGiftResourcePath(int giftId) {
		Gift gift = GiftDataManager.getInstance().getGift(giftId);
		return gift == null ? null : gift.getAPNGPath();
	}

	/**
	 * The APNG file inside the gift's local resource folder, or null when it is not downloaded.
	 */
	public String getApngPath(int giftId) {
		return Util.getApngPath(getGiftResourcePath(giftId));
	}

	/**
	 * 返回第一个配置项的解压目录，没有配置项时取目录下第一个非zip的文件夹
	 */
	public String getDateConfigResourceDir(){
		// With a config list present, the answer comes only from its first item's cache key; an
		// item that is null or has an empty key yields "" without scanning the disk.
		List<DateConfigValueInfo> list = dateConfigList;
		if(list != null && list.size() != 0){
			DateDownloadInfo info = dateConfigList.get(0);
			if(info != null && !TextUtils.isEmpty(info.getCacheKey())){
				return getDateConfigDir() + info.getCacheKey() + "/";
			}
			return "";
		}
		// With no list yet, falls back to the disk. File.listFiles gives no guaranteed order, so
		// "first" means the first entry the platform returns.
		File dateConfigDir = new File(getDateConfigDir());
		if(dateConfigDir.exists()){
			File[] files = dateConfigDir.listFiles();
			if(files != null && files.length > 0){
				for(File file : files){
					if(file != null && file.exists()){
						String name = file.getName();
						// Any name containing ".zip" is skipped, which excludes the downloaded
						// archives and leaves only unpacked folders.
						if(!TextUtils.isEmpty(name) && !name.contains(".zip")){
							return getDateConfigDir() + name + "/";
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Used by requestPkVoiceConfig. A successful config response is posted as message 17, so the
	 * list is stored and processed on the main thread. Unsuccessful parsers or a missing
	 * configInfo are dropped.
	 */
	private void handleDateConfigParser(Parser parser) throws Exception{
		//配置项
		if(parser instanceof GetConfigInfoByKeyParser && parser.isSuccess()){
			DateConfigInfo configInfo = ((GetConfigInfoByKeyParser) parser).configInfo;
			if(configInfo != null){
				List<DateConfigValueInfo> dateInfos = configInfo.valueList;
				Message msg = new Message();
				msg.what = 17;
				msg.obj = dateInfos;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Entry images go through the PNG-only path into getDateEntryDir(), with type 6 statuses.
	 */
	private void downloadDateEntryValues(List<DateConfigValueInfo> list){
		if(list == null || list.size() == 0){
			return;
		}
		downloadDateConfigValuesTo(list, getDateEntryDir());
	}

	/**
	 * Quits the previous emoji worker before anything else. A new batch then starts a fresh worker
	 * with an empty accumulated list, and even an empty list stops the old one.
	 */
	private void downloadEmojis(List<DateEmoji> list){
		if(emojiUnZipThread != null){
			emojiUnZipThread.quit();
			emojiUnZipThread = null;
		}
		if(list == null || list.size() == 0){
			return;
		}
		List<DateDownloadInfo> downloads = new ArrayList<>();
		for(DateEmoji emoji : list){
			// Widens each DateEmoji to DateDownloadInfo, so the shared downloadDateInfos path and
			// emojiFriendDownloadListener can handle them.
			downloads.add(emoji);
		}
		//将每个表情包的dir告诉下载器
		downloadDateInfos(downloads, getEmojiDir(), emojiFriendDownloadListener, 7);
	}

	/**
	 * Sorts each box into one of three cases: archive missing (download), archive present but
	 * folder missing or empty (unpack only), or both present (nothing to do).
	 */
	private void downloadBoxApngs(List<BoxApngDownloadInfo> list, String saveDir){
		if(list == null || list.size() == 0){
			return;
		}
		List<BoxApngDownloadInfo> downloads = new ArrayList<>();
		List<BoxApngDownloadInfo> unZips = new ArrayList<>();
		for(BoxApngDownloadInfo downloadInfo : list){
			File boxApng = new File(saveDir + downloadInfo.getZipName());
			File unZipApng = new File(saveDir + downloadInfo.folderName);
			if(!boxApng.exists()){
				downloads.add(downloadInfo);
			}else {
				File[] files = unZipApng.listFiles();
				// listFiles returns null for a missing folder, so the null check also covers
				// folders that were never created.
				if(!unZipApng.exists() || (files == null || files.length == 0)){
					unZips.add(downloadInfo);
				}
			}
		}
		Log.logHttpReturn("jdoe", "downloads size:" + downloads.size());
		// While downloads are pending, unpack-only items are sent with isLast false, and batch end
		// is left to the downloader's own callbacks.
		if(!downloads.isEmpty()){
			if(!unZips.isEmpty()){
				for(BoxApngDownloadInfo info : unZips){
					boxApngDownloadListener.onDownloadFinished(info, saveDir, false);
				}
			}
			BoxApngDownloader downloader = new BoxApngDownloader();
			downloader.setListener(boxApngDownloadListener);
			downloader.setDownloadList(downloads, saveDir);
			BoxApngDownloadThread boxApngDownloadThread = new BoxApngDownloadThread();
			boxApngDownloadThread.setDownloader(downloader).start();
		}else {
			// With nothing to download, the last unpack-only item carries isLast true. For
			// example, two items give false for the first and true for the second.
			if(!unZips.isEmpty()){
				for(int i=0;i<unZips.size();i++){
					BoxApngDownloadInfo info = unZips.get(i);
					if(i == unZips.size() - 1){
						boxApngDownloadListener.onDownloadFinished(info, saveDir, true);
					}else {
						boxApngDownloadListener.onDownloadFinished(info, saveDir, false);
					}
				}
			}
		}
	}

	/**
	 * Type 8 batch for getDateDir(). The old worker is quit first, so the next finished download
	 * starts a fresh one whose accumulated list holds only this batch.
	 */
	private void downloadDateConfigsInDir(List<DateConfigValueInfo> list){
		if(roomDateUnZipThread != null){
			roomDateUnZipThread.quit();
			roomDateUnZipThread = null;
		}
		if(list == null || list.size() == 0){
			return;
		}
		List<DateDownloadInfo> downloads = new ArrayList<>();
		for(DateConfigValueInfo dateConfigValueInfo : list){
			downloads.add(dateConfigValueInfo);
		}
		downloadDateInfos(downloads, getDateDir(), dateDownloadListener, 8);
	}

	/**
	 * Type 10 batch for getSharedDateDir(), with the same quit-then-restart order for
	 * dateUnZipThread10.
	 */
	private void downloadSharedDateConfigs(List<DateConfigValueInfo> list){
		if(dateUnZipThread10 != null){
			dateUnZipThread10.quit();
			dateUnZipThread10 = null;
		}
		if(list == null || list.size() == 0){
			return;
		}
		List<DateDownloadInfo> downloads = new ArrayList<>();
		for(DateConfigValueInfo dateConfigValueInfo : list){
			downloads.add(dateConfigValueInfo);
		}
		downloadDateInfos(downloads, getSharedDateDir(), roomDateDownloadListener, 10);
	}

	/**
	 * Type 9 batch for getDateConfigDir(), with the same quit-then-restart order for
	 * dateUnZipThread9.
	 */
	private void downloadDateConfigs(List<DateConfigValueInfo> list){
		if(dateUnZipThread9 != null){
			dateUnZipThread9.quit();
			dateUnZipThread9 = null;
		}
		if(list == null || list.size() == 0){
			return;
		}
		List<DateDownloadInfo> downloads = new ArrayList<>();
		for(DateConfigValueInfo dateConfigValueInfo : list){
			downloads.add(dateConfigValueInfo);
		}
		downloadDateInfos(downloads, getDateConfigDir(), emojiDownloadListener, 9);
	}

	/**
	 * 获得所有下载器中所需的下载项和等待下载项
	 * @param list 展示的下载项
	 * @param saveDir 下载路径
	 */
	private List<DateDownloadInfo> downloadDateInfos(List<DateDownloadInfo> list, String saveDir, DateDownloadInfoDownLoader.DownloadListener downloadListener, int type){
		// Returns the input list unchanged in every case; callers rely only on the side effects.
		if(list == null || list.size() == 0){
			return list;
		}
		List<DateDownloadInfo> downloads = new ArrayList<DateDownloadInfo>();
		List<DateDownloadInfo> unZips = new ArrayList<>();
		// Worked case: A has no archive, so it is downloaded with status 0. B has an archive but
		// an empty folder, so it gets status 1 and zip 0 and goes to the listener for unpacking. C
		// has both, so it gets status 1 and zip 1 and nothing more happens.
		for(DateDownloadInfo downloadInfo : list){
			// The folder name follows the same resourceId-or-cache-key rule as the listeners'
			// unzip targets, so an existing unpack is found where it was written.
			File date = new File(saveDir + (downloadInfo.resourceId <= 0 ? downloadInfo.getCacheKey() : downloadInfo.resourceId));
			if(!new File(saveDir + downloadInfo.getZipName()).exists()){
				//压缩包不存在，需要下载
				downloads.add(downloadInfo);
				// Skips the folder check, since without an archive there is nothing to unpack yet.
				updateDateStatus(downloadInfo, 0, -1, type);
				continue;
			}
			updateDateStatus(downloadInfo, 1, -1, type);

			File[] files = date.listFiles();
			boolean exist = date.exists() && files != null && files.length != 0;
			if(!exist){
				unZips.add(downloadInfo);
				// A downLoadStatus of -1 leaves the download flag (already set to 1 above) alone
				// and changes only the unzip flag.
				updateDateStatus(downloadInfo, -1, 0, type);
			}else {
				updateDateStatus(downloadInfo, -1, 1, type);
			}
		}
		Log.logHttpReturn("DownloadManager", "downloads size:" + downloads.size());
		if(!downloads.isEmpty()){

			// Calling onDownloadFinished directly reuses the listener's unzip queueing for
			// archives already on disk. With downloads pending they never carry the last-item
			// flag.
			if(!unZips.isEmpty()){
				for(DateDownloadInfo unZipInfo : unZips){
					//将下载项状态设置成未解压，去将下载项回调去解压
					if (downloadListener != null) {
						downloadListener.onDownloadFinished(unZipInfo, saveDir, false);
					}
				}
			}
			//设置下载项和保存路径
			DateDownloadInfoDownLoader downloadInfoDownLoader = new DateDownloadInfoDownLoader();
			downloadInfoDownLoader.setDownloadListener(downloadListener);
			downloadInfoDownLoader.setDownloadInfos(downloads, saveDir);
			DateDownloadThread thread = new DateDownloadThread();
			// The download runs on DateDownloadThread from index 0, so results arrive on that
			// thread through downloadListener.
			thread.setLoader(downloadInfoDownLoader).start();
		}else if(!unZips.isEmpty()){
			for(int i = 0;i<unZips.size();i++){
				DateDownloadInfo unZipInfo = unZips.get(i);
				//将下载项状态设置成未解压，去将下载项回调去解压
				if(i == unZips.size() - 1) {
					if (downloadListener != null) {
						downloadListener.onDownloadFinished(unZipInfo, saveDir, true);
					}
				} else {
					if (downloadListener != null) {
						downloadListener.onDownloadFinished(unZipInfo, saveDir, false);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 下载目录中缺少的图片
	 * @param list 展示的下载项
	 * @param saveDir 下载路径
	 */
	private void downloadDateConfigValuesTo(List<DateConfigValueInfo> list, String saveDir){
		if(list == null || list.size() == 0){
			return;
		}
		List<DateConfigValueInfo> downloads = new ArrayList<DateConfigValueInfo>();
		for(DateConfigValueInfo downloadInfo : list){
			File png = new File(saveDir + downloadInfo.getPngName());
			if(!png.exists()){
				downloads.add(downloadInfo);
				updateDateStatus(downloadInfo, 0, -1, 6);
			}else {
				updateDateStatus(downloadInfo, 1, -1, 6);
			}
		}
		Log.logHttpReturn("DownloadManager", "downloads size:" + downloads.size());
		if(!downloads.isEmpty()){
			//设置下载项和保存路径
			DateDownloadInfoDownLoader downloadInfoDownLoader = new DateDownloadInfoDownLoader();
			downloadInfoDownLoader.setDownloadListener(dateConfigDownloadListener);
			downloadInfoDownLoader.setConfigValueInfos(downloads, saveDir);
			DateConfigValueThread thread = new DateConfigValueThread();
			thread.setLoader(downloadInfoDownLoader).start();
		}
	}

	/**
	 * Stores the gifts and fetches any missing APNG files into getGiftDir(); gifts already on disk
	 * are left as they are.
	 */
	public void setGifts(List<Gift> gifts){
		this.giftList = gifts;
		downloadGifts(gifts, getGiftDir());
	}

	private void downloadGifts(List<Gift> gifts, String saveDir){
		if(gifts == null || gifts.size() == 0){
			return;
		}
		List<Gift> downloads = new ArrayList<Gift>();
		for(Gift gift : gifts){
			// A gift counts as present only when its APNG file exists in saveDir; no folder or
			// unzip check applies.
			File giftGif = new File(saveDir + gift.getAPNGName());
			if(!giftGif.exists()){
				downloads.add(gift);
			}
		}
		Log.logHttpReturn("DownloadManager", "downloads size:" + downloads.size());
		if(!downloads.isEmpty()){
			DateDownloadInfoDownLoader downloadInfoDownLoader = new DateDownloadInfoDownLoader();
			downloadInfoDownLoader.setGifts(downloads, saveDir);
			downloadInfoDownLoader.setApngDownloadListener(apngDownloadListener);
			DateApngGiftThread dateApngGiftThread = new DateApngGiftThread();
			dateApngGiftThread.setLoader(downloadInfoDownLoader).start();
		}
	}


	/**
	 * Same partition as downloadDateInfos, but it writes the item fields directly. The listener is
	 * called without a null check, so callers must pass one.
	 */
	private List<AnimationsListDownloadInfo> downloadAnimations(List<AnimationsListDownloadInfo> list, String saveDir, GiftAnimationDownLoader.DownloadListener listener){
		if(list == null || list.size() == 0){
			return list;
		}
		List<AnimationsListDownloadInfo> downloads = new ArrayList<AnimationsListDownloadInfo>();
		List<AnimationsListDownloadInfo> unZips = new ArrayList<AnimationsListDownloadInfo>();
		for(AnimationsListDownloadInfo downloadInfo : list){
			File sticker = new File(saveDir + downloadInfo.getAnimationPreZipName());
			// Presence is judged by the archive name, while the unpacked folder uses the pre-zip
			// name; both names are kept by the handler's cleanup.
			if(!new File(saveDir + downloadInfo.getAnimationZipName()).exists()){
				downloads.add(downloadInfo);
				downloadInfo.downLoadStatus = 0;
			}else{
				downloadInfo.downLoadStatus = 1;
				File[] files = sticker.listFiles();
				boolean exist = sticker.exists() && files != null && files.length != 0;

				if(!exist){
					unZips.add(downloadInfo);
					downloadInfo.zipStatus = 0;
				}else{
					downloadInfo.zipStatus = 1;
				}
			}
		}
		Log.logHttpReturn("DownloadManager", "downloads size:" + downloads.size());
		if(!downloads.isEmpty()){
			if(!unZips.isEmpty()){
				for(AnimationsListDownloadInfo downloadInfo : unZips){
					// Unpack-only items go through the listener while downloads are pending, and
					// never as the last item.
					listener.onDownloadFinished(downloadInfo, saveDir, false);
				}
			}
			GiftAnimationDownLoader manager = new GiftAnimationDownLoader(CommonSetting.getInstance().getContext());
			manager.setListener(listener);
			manager.setup(downloads, saveDir, 1);
			DownloadThread thread = new DownloadThread();
			thread.setLoader(manager).start();
		}else if(!unZips.isEmpty()){
			for(int i = 0;i<unZips.size();i++){
				AnimationsListDownloadInfo downloadInfo = unZips.get(i);
				if(i == unZips.size() - 1) {
					listener.onDownloadFinished(downloadInfo, saveDir, true);
				} else {
					listener.onDownloadFinished(downloadInfo, saveDir, false);
				}
			}
		}
		return list;
	}
	
	/**
	 * Order matters here: quitting and clearing unZipThreadB first makes the next finished
	 * download start a new worker. The follow-gift path is then deleted before downloads and
	 * unpacks begin.
	 */
	private void finishFollowGiftDownload(List<AnimationsListDownloadInfo> list){
		if(unZipThreadB != null){
			unZipThreadB.quit();
			unZipThreadB = null;
		}
		File followGiftPath = new File(getFollowGiftPath());
		if(followGiftPath.exists()){
			Util.deleteRecursively(followGiftPath);
		}
		list = downloadAnimations(list, getFollowGiftDir(), emoticonDownloadListener);
		// Persists the list with the statuses downloadAnimations just computed.
		CommonSetting.getInstance().saveRoomFollowGiftAnimations(list);
	}
	
	/**
	 * Sticker counterpart of finishFollowGiftDownload, without any directory deletion.
	 */
	private void finishStickerDownload(List<AnimationsListDownloadInfo> list){
		if(unZipThread != null){
			unZipThread.quit();
			unZipThread = null;
		}
		list = downloadAnimations(list, getStickerDir(), stickerDownloadListener);
		CommonSetting.getInstance().saveRoomStickerList(list);
	}

	/**
	 * Unpacks sticker and follow-gift archives one at a time. unzippedAnimations accumulates every
	 * processed item for the worker's lifetime and is handed whole to onAllReleased when an item
	 * marked last arrives.
	 */
	class UnZipThread extends BlockSingleThread<GiftAnimationZip> {

		private List<AnimationsListDownloadInfo> unzippedAnimations = null;

		@Override
		public void process(GiftAnimationZip item) {
			if(item == null){
				return;
			}
			AnimationsListDownloadInfo downloadInfo = item.getInfo();
			String zipDir = item.getDirPath();
			String unzipDir = item.getUnzipPath();
			OnReleaseZipListen releaseZipListen = item.getReleaseZipListen();
			int state = item.getZipState();
			if(downloadInfo == null){
				return ;
			}
			// An existing non-empty folder is removed first, so files from an earlier unpack
			// cannot mix with the new contents.
			File folder = new File(zipDir + downloadInfo.getAnimationPreZipName());
			File[] files = folder.listFiles();
			if(folder.exists() && files != null && files.length > 0){
				Util.deleteRecursively(folder);
			}
			// The zip state doubles as the updateAnimationStatus type, so state 2 updates
			// stickerList and state 4 updates followGiftList.
			boolean success = FollowGiftZipUtil.unzip(zipDir, unzipDir, downloadInfo.getAnimationZipName());
			if(unzippedAnimations == null){
				unzippedAnimations = new ArrayList<>();
			}
			if(success){
				Log.logHttpReturn("DownloadManager", "unzip success");
				downloadInfo.zipStatus = 1;
				updateAnimationStatus(downloadInfo, -1, 1, state);
				if(releaseZipListen != null){
					releaseZipListen.onReleaseSuccess(downloadInfo);
				}
			}else{
				// A failed unpack may leave partial output, so the folder is removed; that way
				// handler checks see it as not unpacked next time.
				if(folder.exists()){
					Util.deleteRecursively(folder);
				}
				Log.logHttpReturn("DownloadManager", "unzip failed");
				downloadInfo.zipStatus = 0;
				updateAnimationStatus(downloadInfo, -1, 0, state);
				if(releaseZipListen != null){
					releaseZipListen.onReleaseFailed(downloadInfo);
				}
			}
			// Items are accumulated whether or not they unpacked, so onAllReleased receives
			// successes and failures alike.
			unzippedAnimations.add(downloadInfo);
			if(downloadInfo.isLastInfo) {
				if (releaseZipListen != null) {
					releaseZipListen.onAllReleased(unzippedAnimations);
				}
				// Only states 2 and 4 end the worker; clearing the owning field lets the next
				// finished download start a fresh one.
				if (state == 2) {
					this.quit();
					unZipThread = null;
					CommonSetting.getInstance().saveRoomStickerList(stickerList);
				} else if (state == 4) {
					this.quit();
					unZipThreadB = null;
					CommonSetting.getInstance().saveRoomFollowGiftAnimations(followGiftList);
				}
			}
		}
	}

	/**
	 * Unpacks one box APNG archive. version is set to 1 or 0 as the unpacked flag, the same
	 * meaning handler case 8 gives it from the folder's contents.
	 */
	class BoxApngUnZipThread extends BlockSingleThread<BoxApngZip>{

		@Override
		public void process(BoxApngZip item) {
			if(item == null){
				return;
			}
			BoxApngDownloadInfo boxApngDownloadInfo = item.getInfo();
			String zipDir = item.getDirPath();
			String unzipDir = item.getUnzipPath();
			OnBoxReleaseZipListen releaseListener = item.getListener();
			if(boxApngDownloadInfo == null){
				return;
			}
			File folder = new File(zipDir + boxApngDownloadInfo.folderName);
			File[] files = folder.listFiles();
			if(folder.exists() && files != null && files.length > 0){
				Util.deleteRecursively(folder);
			}
			boolean success = FollowGiftZipUtil.unzip(zipDir, unzipDir, boxApngDownloadInfo.getZipName());
			if(success){
				Log.logHttpReturn("DownloadManager", "unzip success");
				boxApngDownloadInfo.version = 1;
				if(releaseListener != null){
					releaseListener.onBoxReleaseSuccess(boxApngDownloadInfo);
				}
			}else{
				Log.logHttpReturn("DownloadManager", "unzip fail");
				boxApngDownloadInfo.version = 0;
				if(releaseListener != null){
					releaseListener.onBoxReleaseFailed(boxApngDownloadInfo);
				}
			}
			// Quits after every item regardless of outcome, and clears the field so
			// boxApngDownloadListener starts a new worker for the next archive.
			this.quit();
			boxApngUnZipThread = null;
		}
	}

	/**
	 * Runs the entry-image download from index 0 off the main thread.
	 */
	class DateConfigValueThread extends Thread{

		private DateDownloadInfoDownLoader loader;

		public DateConfigValueThread setLoader(DateDownloadInfoDownLoader loader) {
			this.loader = loader;
			return this;
		}

		@Override
		public void run() {
			super.run();
			if(loader != null){
				loader.downloadConfigValue(0);
			}
		}
	}

	/**
	 * Runs a BoxApngDownloader off the main thread; its listener handles the results.
	 */
	class BoxApngDownloadThread extends Thread{

		private BoxApngDownloader downloader;

		public BoxApngDownloadThread setDownloader(BoxApngDownloader downloader) {
			this.downloader = downloader;
			return this;
		}

		@Override
		public void run() {
			super.run();
			if(downloader != null){
				this.downloader.download();
			}
		}
	}

	/**
	 * Runs the gift APNG download from index 0 off the main thread.
	 */
	class DateApngGiftThread extends Thread{
		private DateDownloadInfoDownLoader loader;

		public DateApngGiftThread setLoader(DateDownloadInfoDownLoader loader){
			this.loader = loader;
			return this;
		}

		@Override
		public void run(){
			super.run();
			if(loader != null){
				loader.downloadApng(0);
			}
		}
	}

	/**
	 * Runs an archive download for one of the date lists from index 0 off the main thread.
	 */
	class DateDownloadThread extends Thread{

		private DateDownloadInfoDownLoader loader;

		public DateDownloadThread setLoader(DateDownloadInfoDownLoader loader) {
			this.loader = loader;
			return this;
		}

		@Override
		public void run() {
			super.run();
			if(loader != null){
				loader.downloadDateInfo(0);
			}
		}
	}
	
	/**
	 * Runs a GiftAnimationDownLoader batch from index 0 off the main thread.
	 */
	class DownloadThread extends Thread{
		
		 private GiftAnimationDownLoader loader;

		 public DownloadThread setLoader(GiftAnimationDownLoader loader) {
			  this.loader = loader;
			  return this;
		 }

		@Override
		public void run() {
			super.run();
			if(loader != null){
				loader.downloadItem(0);
			}
		}
	}

	class DownloadThreadNew extends Thread{

		private DownLoader loader;

		@Override
		public void run(){
			super.run();
			if(loader != null){
				loader.startDownload();
			}
		}
	}

	public enum DownOrUzipAction {
		ACTION_DO_NOTHING,//都解压了，啥都不用做
		ACTION_NEED_DOWNLOAD,//需要下载
		ACTION_NEED_UNZIP//需要解压
	}

	/**
	 * Returns the largest dtime, skipping null entries; an empty list or all-negative values give
	 * 0. For example, dtimes 5, 9 and null give 9.
	 */
	private long getMaxDtime(List<AnimationsListDownloadInfo> list) {
		long max = 0;
		for(AnimationsListDownloadInfo info : list){
			if(info == null){
				continue;
			}
			if(info.dtime > max)
				max = info.dtime;
		}
		return max;
	}

	/**
	 * True when the stored maximum, which handler case 3 writes, is below the current list's. For
	 * example, stored 9 and a list maximum of 12 give true, while an empty or unset list gives
	 * false.
	 */
	public boolean isAnimationsOutdated(){
		if(emoticonList == null || emoticonList.size() == 0)
			return false;
		return (CommonSetting.getInstance().getAnimationsMaxDtime() < getMaxDtime(emoticonList));
	}

	/**
	 * Makes no network call: it reposts the current followGiftList to handler case 4.
	 * setFollowGiftList must run first for new data to be processed.
	 */
	public void requestFollowGiftAnimations(){
		if(followGiftList != null){
			Message msg = new Message();
			msg.what = 4;
			msg.obj = followGiftList;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A successful response posts the stickers as message 2; failures post nothing and leave the
	 * current stickerList in place.
	 */
	public void requestStickers(){
		HttpTaskManager.getInstance().submit(new GetStickerListReq(new IHttpCallback<GetStickerListParser>() {
			@Override
			public void onResult(GetStickerListParser parser) throws Exception {
				if (parser.isSuccess()) {
					List<AnimationsListDownloadInfo> lists = parser.getStickers();
					Message msg = new Message();
					msg.what = 2;
					msg.obj = lists;
					handler.sendMessage(msg);
				}
			}
		}));
	}

	/**
	 * A successful response posts the boxes as message 8 for main-thread reconciliation.
	 */
	public void requestBoxApngs(){
		HttpTaskManager.getInstance().submit(new GetBoxApngReq(CommonSetting.getInstance().getContext(), new IHttpCallback<BoxApngInfoParser>() {
			@Override
			public void onResult(BoxApngInfoParser parser) throws Exception {
				if(parser.isSuccess()){
					List<BoxApngDownloadInfo> list = parser.getDownloadInfos();
					Message msg = new Message();
					msg.what = 8;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		}));
	}

	/**
	 * A successful response posts the emoji packs as message 7.
	 */
	public void requestFriendEmoticons(){
		HttpTaskManager.getInstance().submit(new GetFriendEmoticonConfigInfoReq(CommonSetting.getInstance().getContext(), new IHttpCallback<GetFriendEmoticonConfigInfoParser>() {
			@Override
			public void onResult(GetFriendEmoticonConfigInfoParser parser) throws Exception {
				if(parser.isSuccess()){
					List<DateEmoji> list = parser.emoticons;
					Message msg = new Message();
					msg.what = 7;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		}));
	}

	/**
	 * The "roshamboBgm" config ends up, through message 18, in sharedDateList and
	 * getSharedDateDir().
	 */
	public void requestRoshamboBgm(){
		HttpTaskManager.getInstance().submit(new GetConfigInfoByKeyReq("roshamboBgm", parser -> handleRoshamboParser(parser)));
	}

	/**
	 * The "pkvoice" config ends up, through message 17, in dateConfigList and getDateConfigDir().
	 */
	public void requestPkVoiceConfig(){
		HttpTaskManager.getInstance().submit(new GetConfigInfoByKeyReq("pkvoice", parser -> handleDateConfigParser(parser)));
	}

	/**
	 * Mirrors handleDateConfigParser but posts message 18, which routes the values to
	 * sharedDateList.
	 */
	private void handleRoshamboParser(Parser parser) throws Exception{
		if(parser instanceof GetConfigInfoByKeyParser && parser.isSuccess()){
			DateConfigInfo configInfo = ((GetConfigInfoByKeyParser) parser).configInfo;
			if(configInfo != null){
				List<DateConfigValueInfo> dateInfos = configInfo.valueList;
				Message msg = new Message();
				msg.what = 18;
				msg.obj = dateInfos;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Queues an NFT archive on a single long-lived worker; the result reaches the listener carried
	 * by the zip item.
	 */
	public void unzipNft(NftConfigValueZip zip){
		if(nftUnZipThread == null){
			nftUnZipThread = new NftDownloadUnZipThread();
			nftUnZipThread.start();
		}
		nftUnZipThread.addItem(zip);
	}

	public void clearReleaseListeners(){
		releaseListenerC = null;
		releaseListenerA = null;
		dateReleaseListenerA = null;
		dateReleaseListenerB = null;
		dateReleaseListenerC = null;
		releaseListenerB = null;
	}

	/**
	 * Only sticker unzip items created after this call pick up the new listener, because the field
	 * is read each time an item is built.
	 */
	public void setReleaseZipListen(OnReleaseZipListen listener){
		releaseListenerC = listener;
	}

	/**
	 * Linear scan of emojiList returning the first entry with a matching resourceId, or null when
	 * nothing matches or no list has arrived yet.
	 */
	public DateEmoji getEmojiByResourceId(long resourceId){
		List<DateEmoji> list = emojiList;
		if(list != null && list.size() > 0){
			for(DateEmoji emoji : emojiList){
				if(emoji != null && emoji.resourceId == resourceId){
					return emoji;
				}
			}
		}
		return null;
	}

	/**
	 * Copies into the manager's own list rather than keeping the caller's. Nothing is downloaded
	 * until requestFollowGiftAnimations posts message 4.
	 */
	public void setFollowGiftList(List<AnimationsListDownloadInfo> information){
		if(followGiftList == null){
			followGiftList = new ArrayList<AnimationsListDownloadInfo>();
		}
		followGiftList.clear();
		followGiftList.addAll(information);
	}

	/**
	 * Null or empty input is ignored, so existing emoticons are never wiped. Message 3 carries no
	 * object, and handler case 3 reads the field itself.
	 */
	public void setEmoticonList(List<AnimationsListDownloadInfo> information){
		if(information != null && information.size() > 0){
			if(emoticonList == null)
				emoticonList = new ArrayList<>();
			emoticonList.clear();
			emoticonList.addAll(information);
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the main looper, so list replacement, disk cleanup and the start of each download
	 * happen on the UI thread, one message at a time. A null list element ends the whole case
	 * early, with nothing deleted or downloaded.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
            case 1:		//更新动画List
                List<AnimationsListDownloadInfo> list = (List<AnimationsListDownloadInfo>) msg.obj;
                animationList = list;
				List<String> animationNames = new ArrayList<>();
				for(AnimationsListDownloadInfo info : animationList){
					if(info == null){
						// Returning here leaves animationList already replaced but skips cleanup,
						// saving and downloads.
						return;
					}
					animationNames.add(info.getAnimationBundleName());
					File bundle = new File(getAnimationBundleDir() + info.getAnimationBundleName());
					if(!bundle.exists()){
						info.downLoadStatus = 0;
					}else{
						info.downLoadStatus = 1;
					}
				}
				// An empty list returns before cleanup, so an empty response never deletes every
				// bundle on disk.
				if(animationList != null && !animationList.isEmpty()){
					File animationBundleDir = new File(getAnimationBundleDir());
					File[] files = animationBundleDir.listFiles();
					if(animationBundleDir.isDirectory() && files != null && files.length > 0){
						for(File file : files){
							// Only entries named by a current bundle survive; anything else in the
							// bundle directory is removed, including folders.
							if(!animationNames.contains(file.getName())){
								Util.deleteRecursively(file);
							}
						}
					}
				}else{
					return;
				}
                CommonSetting.getInstance().saveRoomAnimations(animationList);
                downloadAnimationBundles(animationList, getAnimationBundleDir());
                break;
            // Sticker refresh: both the archive name and the unpacked folder name are kept, so the
            // cleanup below spares each sticker's zip and its folder.
            case 2:		//更新sticker
                stickerList = (List<AnimationsListDownloadInfo>)msg.obj;
				List<String> stickerNames = new ArrayList<>();
				for(AnimationsListDownloadInfo info : stickerList){
					if(info == null){
						return;
					}
					stickerNames.add(info.getAnimationZipName());
					stickerNames.add(info.getAnimationPreZipName());
					File sticker = new File(getStickerDir() + info.getAnimationZipName());
					File stickerZip = new File(getStickerDir() + info.getAnimationPreZipName());
					boolean stickerExists = sticker.exists();
					File[] files = stickerZip.listFiles();
					// A folder only counts as unpacked when it holds at least one entry; an empty
					// folder leaves zipStatus 0.
					boolean tagExists = stickerZip.exists() && files != null && files.length > 0;
					if(!stickerExists){
						info.downLoadStatus = 0;
					}else{
						info.downLoadStatus = 1;
					}
					if(!tagExists){
						info.zipStatus = 0;
					}else{
						info.zipStatus = 1;
					}
				}
				if(stickerList != null && !stickerList.isEmpty()){
					File stickerDir = new File(getStickerDir());
					File[] files = stickerDir.listFiles();
					if(stickerDir.isDirectory() && files != null && files.length > 0){
						for(File file : files){
							if(!stickerNames.contains(file.getName())){
								Util.deleteRecursively(file);
							}
						}
					}
				}else{
					return;
				}
                CommonSetting.getInstance().saveRoomStickerList(stickerList);
				// Quits the running sticker worker and then downloads or unpacks what is missing.
				finishStickerDownload(stickerList);
                break;
            // Emoticons are only reconciled here and never bulk-downloaded; each is fetched on
            // demand through downloadEmoticonAnimation.
            case 3:{	//emoticon
				List<String> emoticonNames = new ArrayList<>();
				for(AnimationsListDownloadInfo info : emoticonList){
					if(info == null){
						return;
					}
					emoticonNames.add(info.getAnimationZipName());
					emoticonNames.add(info.getAnimationPreZipName());
					File emoticon = new File(getEmoticonDir() + info.getAnimationZipName());
					File emoticonZip = new File(getEmoticonDir() + info.getAnimationPreZipName());
					boolean zipExists = emoticon.exists();
					File[] files = emoticonZip.listFiles();
					boolean tagExists = emoticonZip.exists() && files != null && files.length > 0;
					if(!zipExists){
						info.downLoadStatus = 0;
					}else{
						info.downLoadStatus = 1;
					}
					if(!tagExists){
						info.zipStatus = 0;
					}else{
						info.zipStatus = 1;
					}
				}
				if(emoticonList != null && !emoticonList.isEmpty()){
					File emoticonDir = new File(getEmoticonDir());
					File[] files = emoticonDir.listFiles();
					if(emoticonDir.isDirectory() && files != null && files.length > 0){
						for(File file : files){
							if(!emoticonNames.contains(file.getName())){
								Util.deleteRecursively(file);
							}
						}
					}
				}else{
					return;
				}
				// Storing the current maximum dtime makes isAnimationsOutdated return false until
				// a list with a newer dtime arrives.
				CommonSetting.getInstance().setAnimationsMaxDtime(getMaxDtime(emoticonList));
                CommonSetting.getInstance().saveRoomEmoticonList(emoticonList);
                break;}
            case 4:{		//followGift
            	// Any exception in this case is swallowed, which abandons the follow-gift refresh
            	// silently at whatever step it reached.
            	try{
					List<String> giftNames = new ArrayList<>();
					for(AnimationsListDownloadInfo info : followGiftList){
						if(info == null){
							return;
						}
						giftNames.add(info.getAnimationZipName());
						giftNames.add("" + info.getAnimationPreZipName());
						File gift = new File(getFollowGiftDir() + info.getAnimationZipName());
						File giftZip = new File(getFollowGiftDir() + info.getAnimationPreZipName());
						boolean stickerExists = gift.exists();
						File[] files = giftZip.listFiles();
						boolean tagExists = giftZip.exists() && files != null && files.length > 0;
						if(!stickerExists){
							info.downLoadStatus = 0;
						}else{
							info.downLoadStatus = 1;
						}
						if(!tagExists){
							info.zipStatus = 0;
						}else{
							info.zipStatus = 1;
						}
					}
					if(followGiftList != null && !followGiftList.isEmpty()){
						File followGiftDir = new File(getFollowGiftDir());
						File[] files = followGiftDir.listFiles();
						if(followGiftDir.isDirectory() && files != null && files.length > 0){
							for(File file : files){
								if(!giftNames.contains(file.getName())){
									Util.deleteRecursively(file);
								}
							}
						}
					}else{
						return;
					}
					CommonSetting.getInstance().saveRoomFollowGiftAnimations(followGiftList);
					// Deletes the follow-gift path, then downloads missing archives and unpacks
					// present ones into getFollowGiftDir().
					finishFollowGiftDownload(followGiftList);
				}catch(Exception e){
				}
                break;}
			// Date entries are PNG files, so only image names are kept and there is no unzip flag
			// to compute.
			case 6:{
				dateEntryList = (List<DateConfigValueInfo>) msg.obj;
				List<String> pngNames = new ArrayList<>();
				for(DateConfigValueInfo info : dateEntryList){
					if(info == null){
						return;
					}
					pngNames.add(info.getPngName());
					File png = new File(getDateEntryDir() + info.getPngName());
					if(!png.exists()){
						info.downloadStatus = 0;
					}else{
						info.downloadStatus = 1;
					}
				}
				if(dateEntryList != null && !dateEntryList.isEmpty()){
					File dateEntryDir = new File(getDateEntryDir());
					File[] files = dateEntryDir.listFiles();
					if(dateEntryDir.isDirectory() && files != null && files.length > 0){
						for(File file : files){
							if(!pngNames.contains(file.getName())){
								Util.deleteRecursively(file);
							}
						}
					}
				}else{
					return;
				}
				downloadDateEntryValues(dateEntryList);
				break;
			}
			// Emoji packs unpack into a folder named by resourceId alone; already unpacked packs
			// get resultCount recounted from their result directory.
			case 7:{
				emojiList = (List<DateEmoji>)msg.obj;
				List<String> emojiNames = new ArrayList<>();
				if(emojiList == null){
					return;
				}
				for(DateEmoji info : emojiList){
					if(info == null){
						return;
					}
					emojiNames.add(info.getZipName());
					emojiNames.add("" + info.resourceId);
					File emojiZip = new File(getEmojiDir() + info.getZipName());
					File emojiUnZip = new File(getEmojiDir() + info.resourceId);
					boolean zipExists = emojiZip.exists();
					File[] files = emojiUnZip.listFiles();
					boolean tagExists = emojiUnZip.exists() && files != null && files.length > 0;
					if(!zipExists){
						info.downloadStatus = 0;
					}else{
						info.downloadStatus = 1;
					}
					if(!tagExists){
						info.zipStatus = 0;
					}else{
						info.zipStatus = 1;
						info.resultCount = Util.countFilesInDir(info.getResultDir());
					}
				}
				if(emojiList != null && !emojiList.isEmpty()){
					File emoticonDir = new File(getEmojiDir());
					File[] files = emoticonDir.listFiles();
					if(emoticonDir.isDirectory() && files != null && files.length > 0){
						for(File file : files){
							if(!emojiNames.contains(file.getName())){
								Util.deleteRecursively(file);
							}
						}
					}
				}else{
					return;
				}
				downloadEmojis(emojiList);
				break;
			}
			// For boxes, zipStatus records that the archive exists and version records that its
			// folder has content.
			case 8:{
				boxApngList = (List<BoxApngDownloadInfo>) msg.obj;
				if(boxApngList == null){
					return;
				}
				List<String> boxApngNames = new ArrayList<>();
				for(BoxApngDownloadInfo info : boxApngList){
					if(info == null){
						return;
					}
					boxApngNames.add(info.getZipName());
					boxApngNames.add(info.folderName);
					File boxApngZip = new File(getBoxApngDir() + info.getZipName());
					File boxApngFolder = new File(getBoxApngDir() + info.folderName);
					boolean exist1 = boxApngZip.exists();
					File[] files = boxApngFolder.listFiles();
					boolean exist2 = boxApngFolder.exists() && files != null && files.length > 0;
					if(!exist1){
						info.zipStatus = 0;
					}else{
						info.zipStatus = 1;
					}
					if(!exist2){
						info.version = 0;
					}else{
						info.version = 1;
					}
				}
				if(boxApngList != null && !boxApngList.isEmpty()){
					File boxApngDir = new File(getBoxApngDir());
					File[] files = boxApngDir.listFiles();
					if(boxApngDir.isDirectory() && files != null && files.length > 0){
						for(File file : files){
							if(!boxApngNames.contains(file.getName())){
								Util.deleteRecursively(file);
							}
						}
					}
				}else{
					return;
				}
				downloadBoxApngs(boxApngList, getBoxApngDir());
				break;
			}
			// Only the keep-names are computed here; downloadDateInfos sets the statuses when it
			// scans the same directory.
			case 16:{
				roomDateList = (List<DateConfigValueInfo>) msg.obj;
				if(roomDateList == null){
					return;
				}
				List<String> dateNames = new ArrayList<>();
				for(DateConfigValueInfo info : roomDateList){
					if(info == null){
						return;
					}
					dateNames.add(info.getZipName());
					// The kept folder name follows the resourceId-or-cache-key rule the listeners
					// use for unzip targets.
					dateNames.add("" + (info.resourceId <= 0 ? info.getCacheKey() : info.resourceId));
				}
				if(roomDateList != null && !roomDateList.isEmpty()){
					File dateDir = new File(getDateDir());
					File[] files = dateDir.listFiles();
					if(dateDir.isDirectory() && files != null && files.length > 0){
						for(File file : files){
							if(!dateNames.contains(file.getName())){
								Util.deleteRecursively(file);
							}
						}
					}
				}else{
					return;
				}
				downloadDateConfigsInDir(roomDateList);
				break;
			}
			case 17:{
				dateConfigList = (List<DateConfigValueInfo>) msg.obj;
				if(dateConfigList == null){
					return;
				}
				List<String> configNames = new ArrayList<>();
				for(DateConfigValueInfo info : dateConfigList){
					if(info == null){
						return;
					}
					configNames.add(info.getZipName());
					configNames.add("" + (info.resourceId <= 0 ? info.getCacheKey() : info.resourceId));
				}
				if(dateConfigList != null && !dateConfigList.isEmpty()){
					File dateConfigDir = new File(getDateConfigDir());
					File[] files = dateConfigDir.listFiles();
					if(dateConfigDir.isDirectory() && files != null && files.length > 0){
						for(File file : files){
							if(!configNames.contains(file.getName())){
								Util.deleteRecursively(file);
							}
						}
					}
				}else{
					return;
				}
				downloadDateConfigs(dateConfigList);
				break;
			}
			case 18:{
				sharedDateList = (List<DateConfigValueInfo>) msg.obj;
				if(sharedDateList == null){
					return;
				}
				List<String> dateNames = new ArrayList<>();
				for(DateConfigValueInfo info : sharedDateList){
					if(info == null){
						return;
					}
					dateNames.add(info.getZipName());
					dateNames.add("" + (info.resourceId <= 0 ? info.getCacheKey() : info.resourceId));
				}
				if(sharedDateList != null && !sharedDateList.isEmpty()){
					File dateDir = new File(getSharedDateDir());
					File[] files = dateDir.listFiles();
					if(dateDir.isDirectory() && files != null && files.length > 0){
						for(File file : files){
							if(!dateNames.contains(file.getName())){
								Util.deleteRecursively(file);
							}
						}
					}
				}else{
					return;
				}
				downloadSharedDateConfigs(sharedDateList);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Fetches or unpacks one item on demand, and only for the sticker directory (type 2, folder
	 * named by animationId) or the emoticon directory (type 3, folder named by the pre-zip name).
	 * A missing archive is queued on SingleDownloadThread, and a present archive with no folder is
	 * queued on SingleUnZipThread.
	 */
	private void downloadSingleAnimation(AnimationsListDownloadInfo downloadInfo, OnSingleDownloadListen listener, String saveDir){
		if(downloadInfo == null){
			return;
		}
		List<AnimationsListDownloadInfo> downloads = new ArrayList<AnimationsListDownloadInfo>();

		File zip = new File(saveDir + downloadInfo.getAnimationZipName());
		File preZip = null;
		if (getStickerDir().equals(saveDir)) {
			preZip = new File(getStickerDir() + downloadInfo.animationId);
		} else {
			if (getEmoticonDir().equals(saveDir)) {
				preZip = new File(saveDir + downloadInfo.getAnimationPreZipName());
			}
		}
		if(!zip.exists()){
			downloads.add(downloadInfo);
			if (getStickerDir().equals(saveDir)) {
				updateAnimationStatus(downloadInfo, 0, -1, 2);
			} else {
				if (getEmoticonDir().equals(saveDir)) {
					updateAnimationStatus(downloadInfo, 0, -1, 3);
				}
			}
		}else{
			if (getStickerDir().equals(saveDir)) {
				updateAnimationStatus(downloadInfo, 1, -1, 2);
			} else {
				if (getEmoticonDir().equals(saveDir)) {
					updateAnimationStatus(downloadInfo, 1, -1, 3);
				}
			}
			File[] files = preZip == null ? null : preZip.listFiles();
			boolean exist = (preZip != null && preZip.exists()) && (files != null && preZip.length() != 0);
			if(!exist){
				if (getStickerDir().equals(saveDir)) {
					updateAnimationStatus(downloadInfo, -1, 0, 2);
				} else {
					if (getEmoticonDir().equals(saveDir)) {
						updateAnimationStatus(downloadInfo, -1, 0, 3);
					}
				}
				// The sticker unpack target is stickerDir + animationId + "/"; emoticon items get
				// a null unpack path; any other directory returns without queueing.
				GiftAnimationZip animationZip;
				if (getStickerDir().equals(saveDir)) {
					animationZip = new GiftAnimationZip(getStickerDir(), getStickerDir() + downloadInfo.animationId + "/", downloadInfo);
				} else if (getEmoticonDir().equals(saveDir)) {
					animationZip = new GiftAnimationZip(saveDir, null, downloadInfo);
				} else {
					return;
				}
				animationZip.setSingleDownloadListen(listener);
				// Uses the same class lock as SingleUnZipThread's empty-queue check, so creating
				// or enqueueing cannot interleave with that worker quitting and clearing the
				// field.
				synchronized (DownloadAndZipManager.class) {
					if(singleUnZipThread == null){
						singleUnZipThread = new SingleUnZipThread();
						singleUnZipThread.start();
					}
					singleUnZipThread.addItem(animationZip);
				}
			}else{
				listener.onSuccess();
				if (getStickerDir().equals(saveDir)) {
					updateAnimationStatus(downloadInfo, -1, 1, 2);
				} else {
					if (getEmoticonDir().equals(saveDir)) {
						updateAnimationStatus(downloadInfo, -1, 1, 3);
					}
				}
			}
		}
		Log.logHttpReturn("DownloadManager", "downloads size:" + downloads.size());
		if(!downloads.isEmpty()){
			GiftAnimationDownLoader loader = new GiftAnimationDownLoader(CommonSetting.getInstance().getContext());
			// Per-call listener. It reads the loader's saveDir and single listener, so it knows
			// which list to update and whom to notify for this one item.
			loader.setListener(new GiftAnimationDownLoader.DownloadListener() {
				
				@Override
				public void onDownloadFailed(AnimationsListDownloadInfo downloadInfo) {
					if(loader.getSingleListener() != null){
						loader.getSingleListener().onFinish();
					}
					if (getStickerDir().equals(loader.saveDir)) {
						updateAnimationStatus(downloadInfo, 0, -1, 2);
					} else {
						if (getEmoticonDir().equals(loader.saveDir)) {
							updateAnimationStatus(downloadInfo, 0, -1, 3);
						}
					}
				}
				
				@Override
				public void onDownloadFinished(AnimationsListDownloadInfo downloadInfo, String saveDir, boolean isLast) {
					if (getStickerDir().equals(saveDir)) {
						updateAnimationStatus(downloadInfo, 1, -1, 2);
					} else {
						if (getEmoticonDir().equals(saveDir)) {
							updateAnimationStatus(downloadInfo, 1, -1, 3);
						}
					}
					if(loader.getSingleListener() != null){
						loader.getSingleListener().onError();
					}
					if(downloadInfo == null){
						return;
					}
					// A finished sticker download is unpacked into its animationId folder, the
					// same rule the pre-check above uses.
					GiftAnimationZip animationZip;
					if (getStickerDir().equals(saveDir)) {
						animationZip = new GiftAnimationZip(saveDir, saveDir + downloadInfo.animationId + "/", downloadInfo);
					} else if (getEmoticonDir().equals(saveDir)) {
						animationZip = new GiftAnimationZip(saveDir, null, downloadInfo);
					} else {
						return;
					}
					animationZip.setSingleDownloadListen(loader.getSingleListener());
					synchronized (DownloadAndZipManager.class) {
						if(singleUnZipThread == null){
							singleUnZipThread = new SingleUnZipThread();
							singleUnZipThread.start();
						}
						singleUnZipThread.addItem(animationZip);
					}
				}
				
				@Override
				public void onDownloadProgress(int downedCount, int totalCount) {
					// Persists the matching whole list on every progress callback, not only when
					// the batch completes.
					if (getStickerDir().equals(loader.saveDir)) {
						CommonSetting.getInstance().saveRoomStickerList(stickerList);
					} else {
						if (getEmoticonDir().equals(loader.saveDir)) {
							CommonSetting.getInstance().saveRoomEmoticonList(emoticonList);
						}
					}
				}
			});
			if (getStickerDir().equals(saveDir)) {
				loader.setup(downloads, getStickerDir(), 1);
			} else {
				if (getEmoticonDir().equals(saveDir)) {
					loader.setup(downloads, getEmoticonDir(), 1);
				}
			}
			loader.setSingleListener(listener);
			// Shares the class lock with SingleDownloadThread's empty-queue check, so a loader is
			// never added to a worker that has just quit.
			synchronized (DownloadAndZipManager.class) {
				if(singleDownloadThread == null){
					singleDownloadThread = new SingleDownloadThread();
					singleDownloadThread.start();
				}
				singleDownloadThread.addItem(loader);
			}
		}else{
			if(listener != null)
				listener.onError();
		}
	}


	/**
	 * On-demand emoticon fetch; statuses go to emoticonList under type 3.
	 */
	public void downloadEmoticonAnimation(AnimationsListDownloadInfo downloadInfo, OnSingleDownloadListen listener){
		downloadSingleAnimation(downloadInfo, listener, getEmoticonDir());
	}

	/**
	 * On-demand sticker fetch; statuses go to stickerList under type 2.
	 */
	public void downloadAnimation(AnimationsListDownloadInfo downloadInfo, OnSingleDownloadListen listener){
		downloadSingleAnimation(downloadInfo, listener, getStickerDir());
	}

	/**
	 * These getters return the live lists, so callers see status changes made later by workers and
	 * listeners.
	 */
	public List<AnimationsListDownloadInfo> getFollowGiftList() {
		return followGiftList;
	}

	public List<AnimationsListDownloadInfo> getEmoticonListData() {
		return emoticonList;
	}

	public List<AnimationsListDownloadInfo> getStickerList() {
		return stickerList;
	}

	public List<BoxApngDownloadInfo> getBoxApngList(){
		return boxApngList;
	}

	public List<DateEmoji> getEmojiList(){
		return emojiList;
	}

	/**
	 * Runs queued single-item loaders one by one. After each item, if its queue is empty, it quits
	 * and clears the manager's field under the class lock, so the next request starts a new
	 * worker.
	 */
	class SingleDownloadThread extends BlockSingleThread<GiftAnimationDownLoader>{

		@Override
		public void process(GiftAnimationDownLoader item) {
			if(item != null){
				item.downloadFirst();
			}
			synchronized (DownloadAndZipManager.class) {
				if(getItems() == null || getItems().size() == 0){
					this.quit();
					DownloadAndZipManager.this.singleDownloadThread = null;
				}
			}
		}
	}

	/**
	 * Same self-stopping pattern as SingleDownloadThread, applied to single unzip items.
	 */
	class SingleUnZipThread extends BlockSingleThread<GiftAnimationZip>{

		@Override
		public void process(GiftAnimationZip item) {
			if(item != null){
				item.unzip();
			}
			synchronized (DownloadAndZipManager.class) {
				if(getItems() == null || getItems().size() == 0){
					this.quit();
					DownloadAndZipManager.this.singleUnZipThread = null;
				}
			}
		}
	}

	/**
	 * Unpacks date and emoji archives, accumulating every processed item for onAllReleased. Only
	 * the emoji-directory worker quits itself on the last item; the others wait for their download
	 * method to quit them.
	 */
	class DateDownloadUnZipThread extends BlockSingleThread<DateConfigValueZip>{

		private List<DateDownloadInfo> unzippedDateInfos = null;

		@Override
		public void process(DateConfigValueZip item) {
			if(item == null){
				return;
			}
			DateDownloadInfo dateDownloadInfo = item.getInfo();
			String zipDir = item.getDirPath();
			String unzipDir = item.getUnzipPath();
			int type = item.getType();
			OnDateReleaseZipListen releaseZipListen = item.getReleaseZipListen();
			if(dateDownloadInfo == null){
				return ;
			}
			// Removes a non-empty earlier unpack first, using the same resourceId-or-cache-key
			// folder name as the unzip target.
			File folder = new File(zipDir + (dateDownloadInfo.resourceId <= 0 ? dateDownloadInfo.getCacheKey() : dateDownloadInfo.resourceId));
			File[] files = folder.listFiles();
			if(folder.exists() && files != null && files.length > 0){
				Util.deleteRecursively(folder);
			}
			boolean success = FollowGiftZipUtil.unzip(zipDir, unzipDir, dateDownloadInfo.getZipName());
			if(unzippedDateInfos == null){
				unzippedDateInfos = new ArrayList<>();
			}
			if(success){
				Log.logHttpReturn("DownloadManager", "unzip success");
				// The item's type routes the flag to the right list; for type 7 a successful
				// unpack also recounts resultCount.
				updateDateStatus(dateDownloadInfo, -1, 1, type);
				if(releaseZipListen != null){
					releaseZipListen.onReleaseSuccess(dateDownloadInfo);
				}
			}else{
				if(folder.exists()){
					Util.deleteRecursively(folder);
				}
				Log.logHttpReturn("DownloadManager", "unzip failed");
				updateDateStatus(dateDownloadInfo, -1, 0, type);
				if(releaseZipListen != null){
					releaseZipListen.onReleaseFailed(dateDownloadInfo);
				}
			}
			unzippedDateInfos.add(dateDownloadInfo);
			// downloading carries the batch-end marker set by the listener, so onAllReleased fires
			// once per batch with everything processed so far.
			if(dateDownloadInfo.downloading){
				if(releaseZipListen != null){
					releaseZipListen.onAllReleased(unzippedDateInfos);
				}
				if(getEmojiDir().equals(zipDir)){
					this.quit();
					emojiUnZipThread = null;
				}
			}
		}
	}

	/**
	 * Unpacks NFT archives through NftZipUtil and reports to the item's own listener; it never
	 * quits itself.
	 */
	class NftDownloadUnZipThread extends BlockSingleThread<NftConfigValueZip>{

		@Override
		public void process(NftConfigValueZip item) {
			if(item == null){
				return;
			}
			NftZipInfo zipInfo = item.getZipInfo();
			OnNftReleaseZipListen listener = item.getListener();
			if(zipInfo == null){
				return ;
			}
			boolean success = NftZipUtil.unzip(item);
			if(success){
				Log.logHttpReturn("DownloadManager", "unzip success");
				if(listener != null){
					listener.onNftReleaseSuccess(zipInfo);
				}
			}else{
				Log.logHttpReturn("DownloadManager", "unzip failed");
				if(listener != null){
					listener.onNftReleaseFailed(zipInfo);
				}
			}
		}
	}

	/**
	 * A status value of -1 means "leave unchanged". For example, (info, 1, -1, 2) sets
	 * downLoadStatus 1 on each stickerList entry equal to info and keeps its zipStatus. Type 1
	 * ignores zipStatus, and unknown types change nothing.
	 */
	public void updateAnimationStatus(AnimationsListDownloadInfo info, int downLoadStatus, int zipStatus, int type){
		if(info == null){
			return;
		}
		if(type == 1){
			if(animationList != null){
				for(AnimationsListDownloadInfo tag : animationList){
					// Matching uses equals, so a copy equal to a list entry still updates that
					// entry, and duplicates are all updated.
					if(tag != null && tag.equals(info)){
						if(downLoadStatus != -1){
							tag.downLoadStatus = downLoadStatus;
						}
					}
				}
			}
		}else if(type == 3){
			if(emoticonList != null){
				for(AnimationsListDownloadInfo tag : emoticonList){
					if(tag != null && tag.equals(info)){
						if(downLoadStatus != -1){
							tag.downLoadStatus = downLoadStatus;
						}
						if(zipStatus != -1){
							tag.zipStatus = zipStatus;
						}
					}
				}
			}
		}else if(type == 2){
			if(stickerList != null){
				for(AnimationsListDownloadInfo tag : stickerList){
					if(tag != null && tag.equals(info)){
						if(downLoadStatus != -1){
							tag.downLoadStatus = downLoadStatus;
						}
						if(zipStatus != -1){
							tag.zipStatus = zipStatus;
						}
					}
				}
			}
		}else if(type == 4){
			if(followGiftList != null){
				for(AnimationsListDownloadInfo tag : followGiftList){
					if(tag != null && tag.equals(info)){
						if(downLoadStatus != -1){
							tag.downLoadStatus = downLoadStatus;
						}
						if(zipStatus != -1){
							tag.zipStatus = zipStatus;
						}
					}
				}
			}
		}
	}

	/**
	 * Same -1 convention for the date lists, with types 6 to 10. For type 7, a zipStatus of 1 also
	 * recounts the emoji's result files.
	 */
	public void updateDateStatus(DateDownloadInfo info, int downLoadStatus, int zipStatus, int type){
		if(info == null){
			return;
		}
		if(type == 6){
			if(dateEntryList != null){
				for(DateConfigValueInfo tag : dateEntryList){
					if(tag != null && tag.equals(info)){
						if(downLoadStatus != -1){
							tag.downloadStatus = downLoadStatus;
						}
						if(zipStatus != -1){
							tag.zipStatus = zipStatus;
						}
					}
				}
			}
		}else if(type == 7){
			if(emojiList != null){
				for(DateEmoji tag : emojiList){
					if(tag != null && tag.equals(info)){
						if(downLoadStatus != -1){
							tag.downloadStatus = downLoadStatus;
						}
						if(zipStatus != -1){
							tag.zipStatus = zipStatus;
							if(zipStatus == 1){
								tag.resultCount = Util.countFilesInDir(tag.getResultDir());
							}
						}
					}
				}
			}
		}else if(type == 8){
			if(roomDateList != null){
				for(DateConfigValueInfo tag : roomDateList){
					if(tag != null && tag.equals(info)){
						if(downLoadStatus != -1){
							tag.downloadStatus = downLoadStatus;
						}
						if(zipStatus != -1){
							tag.zipStatus = zipStatus;
						}
					}
				}
			}
		}else if(type == 9){
			if(dateConfigList != null){
				for(DateConfigValueInfo tag : dateConfigList){
					if(tag != null && tag.equals(info)){
						if(downLoadStatus != -1){
							tag.downloadStatus = downLoadStatus;
						}
						if(zipStatus != -1){
							tag.zipStatus = zipStatus;
						}
					}
				}
			}
		}else if(type == 10){
			if(sharedDateList != null){
				for(DateConfigValueInfo tag : sharedDateList){
					if(tag != null && tag.equals(info)){
						if(downLoadStatus != -1){
							tag.downloadStatus = downLoadStatus;
						}
						if(zipStatus != -1){
							tag.zipStatus = zipStatus;
						}
					}
				}
			}
		}
	}

	/**
	 * Called on the unzip worker rather than the main thread. onAllReleased receives the worker's
	 * accumulated list once an item marked last is processed.
	 */
	public interface OnReleaseZipListen{
		public void onReleaseSuccess(AnimationsListDownloadInfo info);
		public void onReleaseFailed(AnimationsListDownloadInfo info);
		public void onAllReleased(List<AnimationsListDownloadInfo> info);
	}

	/**
	 * Date counterpart of OnReleaseZipListen, called from DateDownloadUnZipThread on the worker
	 * thread.
	 */
	public interface OnDateReleaseZipListen{
		public void onReleaseSuccess(DateDownloadInfo info);
		public void onReleaseFailed(DateDownloadInfo info);
		public void onAllReleased(List<DateDownloadInfo> infos);
	}

	public interface OnNftReleaseZipListen{
		public void onNftReleaseSuccess(NftZipInfo info);
		public void onNftReleaseFailed(NftZipInfo info);
	}

	/**
	 * Called from BoxApngUnZipThread after each box archive is unpacked or fails.
	 */
	public interface OnBoxReleaseZipListen{
		void onBoxReleaseSuccess(BoxApngDownloadInfo info);
		void onBoxReleaseFailed(BoxApngDownloadInfo info);
	}

	/**
	 * Callbacks for one on-demand item, invoked from whichever thread runs the download or unpack
	 * step.
	 */
	public interface OnSingleDownloadListen{
		public void onSuccess();
		public void onError();
		public void onFinish();
	}



}
