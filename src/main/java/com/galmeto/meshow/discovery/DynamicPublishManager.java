/*
 * Queues posts in memory and in DynamicPublishDatabase, and publishes them one at a time on a
 * worker loop that the constructor starts. Type 1 posts carry pictures; type 3 posts may carry a
 * video. The worker takes the head of dynamics, uploads its files through MeshowUploadManager,
 * then sends AddNewsReq, and waits on lock until a result callback calls wakeUp. Results go to
 * statCallback, which clears the publishing flag, removes the post from the queue and passes the
 * event to the listeners added by addStat. Uploads and requests take their Context from the top of
 * the stack filled by pushContext, and resumePublish or addPublish wakes the worker after posts
 * are queued.
 */
package com.galmeto.meshow.discovery;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.basic.util.KKCollection;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.BlockThread;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.httpparser.AddNewsParser;
import com.galmeto.meshow.room.sns.httpparser.NewsStateParser;
import com.galmeto.meshow.room.sns.req.AddNewsReq;
import com.galmeto.meshow.room.sns.req.GetStateByNewIdReq;
import com.galmeto.upload.MeshowUploadManager;
import com.galmeto.upload.MeshowUploadOption;
import com.galmeto.upload.UploadStat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.Vector;

import org.json.JSONObject;

public class DynamicPublishManager {
	/**
	 * Receives progress and results for each file and for each post; statCallback implements it
	 * internally and relays each event to the listeners added by addStat.
	 */
	public interface FileUploadStat{
		public void onUploadProgress(Long sentBytes, Long totalBytes, Long dynamicId);
		public void onUploadFailure(Throwable error, JSONObject obj);
		public void onUploadSuccess(JSONObject obj);
		public void onPublishSuccess(Long dynamicId);
		public void onPublishFailure(Long dynamicId);
	}
	/**
	 * Uploads queued UploadTasks on its own thread and forwards each result to the listener that
	 * processQueue set on the task; wakeWaiters is called after a failure or a success, but not
	 * after progress.
	 */
	class TaskThread extends BlockThread<UploadTask>{

		@Override
		public void process(final UploadTask task) {
			MeshowUploadOption option = new MeshowUploadOption(getTopContext(), task.getPath(), task.getType(), new UploadStat() {
				@Override
				public void onProgress(int sentBytes, int totalBytes, JSONObject obj) {
					task.listener.onProgress(sentBytes, totalBytes, obj);
				}
				
				@Override
				public void onFailure(Throwable error, JSONObject obj) {
					task.listener.onFailure(error, obj);
					wakeWaiters();
				}

				@Override
				public void onSuccess(JSONObject obj) {
					task.listener.onSuccess(obj);
					wakeWaiters();
				}
				
			});
			MeshowUploadManager.getInstance().uploadWithMd5(option);
		}
	}

	/**
	 * One queued post: its local database id, the post itself, and upload tasks for the files not
	 * yet uploaded.
	 */
	public class  Dynamic {
		Long dynamicId;
		/**
		 * Sum of the sizes of the files still to upload, reported as the total with each progress
		 * event.
		 */
		public long totalBytes;
		ArrayList<UploadTask> uploadTasks;
        UserNews news;
	}

    public interface FreshCallback {
        public void onRefreshed(List<UserNewsWithId> news);
    }

	/**
	 * Publish queue; the worker always works on index 0, and entries leave only through
	 * removeDynamicById or deleteDynamic.
	 */
	public ArrayList<Dynamic> dynamics = new ArrayList<Dynamic>();

	/**
	 * Contexts pushed by callers; getTopContext returns the most recent one.
	 */
	public Stack<Context> contexts;
	int sentCounts[] = new int[9]; // latest sent bytes of each upload task
	

	int totalCounts[] = new int[9]; // latest total bytes of each upload task
	
	
	/**
	 * Cleared by shutdown to end the loop in processQueue.
	 */
	boolean running = true;

	/**
	 * Counters for the current picture post, reset in processQueue before its uploads start;
	 * successCount counts successful uploads, while resultCount counts successes and failures
	 * together.
	 */
	int successCount = 0;

	int resultCount = 0;

	/**
	 * Time the current publish began; resumePublish treats a publish older than 180000 ms (three
	 * minutes) as stale and clears publishing.
	 */
	long lastResetTime = 0;

	/**
	 * True while the head post is being uploaded or submitted; resumePublish wakes the worker only
	 * while this is false.
	 */
	boolean publishing = false;
	/**
	 * Monitor the worker waits on between posts; wakeUp notifies it.
	 */
	Object lock = new Object();
	/**
	 * Listeners added by addStat, kept in a Vector, whose add and remove are synchronized.
	 */
	Vector<FileUploadStat> statListeners = new Vector<FileUploadStat>();
	/**
	 * Internal sink for all upload and publish events; the publish outcomes also update the queue
	 * before any listener is told.
	 */
	FileUploadStat statCallback = new FileUploadStat(){

		@Override
		public void onUploadFailure(final Throwable error, final JSONObject obj) {
			dispatchToStats(new Callback1<DynamicPublishManager.FileUploadStat>() {
				@Override
				public void invoke(DynamicPublishManager.FileUploadStat obj2) {
					obj2.onUploadFailure(error, obj);
				}
			});
		}
		@Override
		public void onUploadProgress(final Long sentBytes, final Long totalBytes, final Long dynamicId) {
			dispatchToStats(new Callback1<DynamicPublishManager.FileUploadStat>() {
				@Override
				public void invoke(DynamicPublishManager.FileUploadStat obj2) {
					obj2.onUploadProgress(sentBytes, totalBytes, dynamicId);
				}
			});
		}
		@Override
		public void onPublishFailure(final Long dynamicId) {
			// Lets resumePublish wake the worker again.
			publishing = false;

			// A null id comes from the worker's catch block, so there is no row to mark; 5 is the
			// status this code writes for a failed post.
			if (dynamicId != null) {
				database.updateNewsStatus(dynamicId, 5);
			}
			// With a null id, this drops the head of the queue instead.
			DynamicPublishManager.this.removeDynamicById(dynamicId);
			dispatchToStats(new Callback1<DynamicPublishManager.FileUploadStat>() {
				@Override
				public void invoke(DynamicPublishManager.FileUploadStat obj2) {
					obj2.onPublishFailure(dynamicId);
				}
			});
		}
		
		@Override
		public void onPublishSuccess(final Long dynamicId) {
			// Removal happens before listeners run, so a listener calling isFlagged for this id
			// already gets false.
			DynamicPublishManager.this.removeDynamicById(dynamicId);
			publishing = false;
			dispatchToStats(new Callback1<DynamicPublishManager.FileUploadStat>() {
				@Override
				public void invoke(DynamicPublishManager.FileUploadStat obj2) {
					obj2.onPublishSuccess(dynamicId);
				}
			});
		}
		
		@Override
		public void onUploadSuccess(final JSONObject obj) {
			dispatchToStats(new Callback1<DynamicPublishManager.FileUploadStat>() {
				@Override
				public void invoke(DynamicPublishManager.FileUploadStat obj2) {
					obj2.onUploadSuccess(obj);
				}
			});
		}
	};
	/**
	 * Local store of posts and their files; opened in the constructor and closed by shutdown.
	 */
	DynamicPublishDatabase database;
	private Context context;
	/**
	 * Ids currently queued; set by addDynamic, dropped on removal, and read by isFlagged.
	 */
	HashMap<Long, Boolean> publishFlags;
	static DynamicPublishManager instance;
	
	/**
	 * Appends to the tail of the queue and flags the id; it does not wake the worker.
	 */
	private void addDynamic(Dynamic dynamic) {
		dynamics.add(dynamic);
		if (publishFlags == null) {
			publishFlags = new HashMap<Long, Boolean>();
		}
		this.publishFlags.put(dynamic.dynamicId, true);
	}

	/**
	 * Static, so callers can unregister even after shutdown has cleared instance; any exception
	 * from the removal is ignored.
	 */
	public  static void removeListener(FileUploadStat stat) {
		if (instance == null) {
			return;
		}
		try {
			instance.statListeners.remove(stat);
		} catch (Exception e) {
			//
		}
	}

	/**
	 * notify wakes the worker only if it is already waiting on lock.
	 */
	private void wakeUp() {
		synchronized(lock) {
			lock.notify();
		}
	}

	/**
	 * Blocks the worker until wakeUp is called; an interrupt is printed and then treated as a
	 * wake-up.
	 */
	private void waitForWork() {
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes only the first entry with an equal id, together with its flag; a null id removes the
	 * head of the queue through removeFirstDynamic.
	 */
	private void removeDynamicById(Long dynamicId) {
		if (dynamicId != null) {
			for (int i = 0; i < dynamics.size(); i++) {
				if (Objects.equals(dynamics.get(i).dynamicId, dynamicId)) {
					dynamics.remove(dynamics.get(i));
					this.publishFlags.remove(dynamicId);
					return;
				}
			}
		} else {
			this.removeFirstDynamic();
		}
	}

	/**
	 * Worker loop run on KKThreadPool. It sleeps while the queue is empty, starts the uploads or
	 * the submit for the head post, then sleeps until it is woken. Only statCallback removes the
	 * head, so after a wake the loop takes the next post, or takes the same head again if no
	 * result removed it.
	 */
	private void processQueue() {
		while (running) {
			if (dynamics == null || dynamics.size() == 0) {
				waitForWork();
			}
			try {
				// Throws when the queue was emptied during the wait, for example by shutdown; the
				// catch below handles that case.
				Dynamic dynamic = dynamics.get(0);
				if (dynamic == null) {
					continue;
				}
				this.publishing = true;
				this.lastResetTime = System.currentTimeMillis();
				switch (dynamic.news.newsType) {
				case 1:
					// Counts only files still to upload; files already uploaded were put into
					// news.pics by enqueueDynamic.
					final int taskCount = dynamic.uploadTasks.size();
					this.successCount = 0;
					this.resultCount = 0;
					// Every picture was uploaded in an earlier attempt, so the post is submitted
					// at once.
					if (taskCount == 0 && dynamic.news.pics.size() > 0) {
						submitDynamic(this.getTopContext(), dynamic);
					} else {
						TaskThread taskThread = new TaskThread();
						// Tasks are added from last to first, and each listener keeps its own
						// index into sentCounts and totalCounts.
						for (int i = dynamic.uploadTasks.size() - 1; i >=0 ; i--) {
							final UploadTask task = dynamic.uploadTasks.get(i);
							final int taskIndex = i;
							sentCounts[taskIndex] = 0;
							
							task.setListener(new UploadStat() {
								@Override
								public void onProgress(int sentBytes, int totalBytes, JSONObject responseObj) {
									totalCounts[taskIndex] = totalBytes;

									sentCounts[taskIndex] = sentBytes;
									// Sums the latest bytes of every task of this post: tasks at
									// 300 and 500 bytes report 800 against dynamic.totalBytes.
									int sentBytesTotal = 0;
									for (int i = 0; i < taskCount; i++) {
										sentBytesTotal += sentCounts[i];
									}
									if (statCallback != null) {
										statCallback.onUploadProgress((long)sentBytesTotal, dynamic.totalBytes, dynamic.dynamicId);
									}
								}
								
								@Override
								public void onFailure(Throwable error, JSONObject obj) {
									if (statCallback != null) {
										statCallback.onUploadFailure(error, obj);
									}
									// The post fails once every task has reported and this one has
									// failed; with 3 tasks, the third result triggers it.
									resultCount ++;
									Log.logHttpReturn("hsw", "uploadfile publish success == count " + successCount + ",count"+taskCount +",result count=" + resultCount);
									if (resultCount == taskCount) {
										if (statCallback != null) {
											statCallback.onPublishFailure(dynamic.dynamicId);
										}
										wakeUp();
									}
								}
								
								@Override
								public void onSuccess(JSONObject obj) {
									if (statCallback != null) {
										statCallback.onUploadSuccess(obj);
									}
									
										// The md5 values of the uploads are joined into textBuffer
										// with commas, so a1 followed by b2 gives a1,b2.
										String md5 = obj.optString("md5");
										if (TextUtils.isEmpty(dynamic.news.textBuffer.toString())) {
											dynamic.news.textBuffer.append(md5);
										} else {
											dynamic.news.textBuffer.append(",");
											dynamic.news.textBuffer.append(md5);
										}
										NewsPicInfo picInfo = new NewsPicInfo();
										picInfo.picUrl = obj.optString("shortUrl");
										Log.logHttpReturn("hsw", "upload success url =" + picInfo.picUrl);
										Log.logHttpReturn("hsw", "upload success md5 =" + dynamic.news.textBuffer.toString());
										// Stores the short URL against the row of this file.
										database.updateFileUrl(task.getFileId(), picInfo.picUrl);
										if (dynamic.news.pics == null) {
											dynamic.news.pics = new ArrayList<NewsPicInfo>();
										}
										// Each new picture goes to the front of pics, so the list
										// runs from the latest finished upload to the earliest.
										dynamic.news.pics.add(0, picInfo);
										successCount++;
										resultCount++;
										Log.logHttpReturn("hsw", "uploadfile publish successcout" + successCount +",count"+taskCount +",result count=" + resultCount);
										// When all tasks have succeeded, the post is submitted and
										// wakeUp comes later from onAddNewsResult; when some
										// failed and this was the last result, the post fails and
										// the worker is woken.
										if (successCount == taskCount) {
											submitDynamic(DynamicPublishManager.this.getTopContext(), dynamic);
										} else if (resultCount == taskCount) {
											if (statCallback != null) {
												statCallback.onPublishFailure(dynamic.dynamicId);
											}
											wakeUp();
										}
									}
							});
							taskThread.addTask(task);
						}
						taskThread.start();
					}
					break;
				case 3:
					// A type 3 post is either submitted at once or has its video uploaded first.
					this.uploadVideo(dynamic);
					break;
				}
				// Blocks until a result callback or resumePublish wakes the worker.
				this.waitForWork();
			} catch (Exception e) {
				// Any exception, an empty queue included, is reported as a failure with a null id,
				// which drops the head of the queue.
				if (statCallback != null) {
					statCallback.onPublishFailure(null);
				}
				wakeUp();
			}
		}
		
	}

	public static void destroyInstance() {
		if (instance == null) {
			return;
		}
		getInstance().shutdown();
	}

	/**
	 * Takes the context off the stack so getTopContext no longer returns it; returns null when no
	 * instance exists.
	 */
	public static DynamicPublishManager detachContext(Context context) {
		if (instance == null) {
			return null;
		}
		if (instance.contexts != null && instance.contexts.contains(context)) {
			instance.contexts.remove(context);
		}
		return instance;
	}

	/**
	 * Runs callback1 for each listener in statListeners, passing each listener through
	 * KKNullCheck.ifNotEmpty.
	 */
	private void dispatchToStats(final Callback1<FileUploadStat> callback1) {
		
		KKCollection.forEach(this.statListeners, new Callback1<DynamicPublishManager.FileUploadStat>() {
			@Override
			public void invoke(DynamicPublishManager.FileUploadStat obj) {
				KKNullCheck.ifNotEmpty(obj, callback1);
			}
		});
	}

	/**
	 * Uploads the video file named by mediaSource.name with upload type 4097, then records the
	 * uploaded names and submits the post.
	 */
	private void uploadVideo(final Dynamic dynamic) {
		/* 没有选中资源才做视频上传 */
		if (dynamic.news.mediaSource.selected)
			submitDynamic(this.getTopContext(), dynamic);
		else {
			// Progress is passed on unchanged, since this upload is a single file.
			UploadStat stat = new UploadStat() {
				@Override
				public void onProgress(int sentBytes, int totalBytes, JSONObject responseObj) {
					if (statCallback != null) {
						statCallback.onUploadProgress((long)sentBytes, (long)totalBytes, dynamic.dynamicId);
					}
				}

				@Override
				public void onFailure(Throwable error, JSONObject obj) {
					// Reports both the upload and the post as failed, then wakes the worker for
					// the next post.
					if (statCallback != null) {
						statCallback.onUploadFailure(null, obj);
						statCallback.onPublishFailure(dynamic.dynamicId);
					}
					wakeUp();
				}

				@Override
				public void onSuccess(JSONObject obj) {
					try {
						Log.logHttpReturn("hsw", "uploadfile videojson=" + obj);
						Log.logHttpReturn("hsw", "upload success videojson=" + obj);
						String videoName = obj.optString("key");
						// The cover name is the key up to its first dot plus .jpg, so abc.mp4
						// gives abc.jpg; a key with no dot makes substring throw, which ends in
						// onFailure.
						String coverName = videoName.substring(0, videoName.indexOf(".")) + ".jpg";
						UserNews news = dynamic.news;
						
						database.updateFileUrl(news.mediaSource.timestamp, videoName);
						if (news.mediaSource == null) {
							news.mediaSource = new NewsMediaSource();
						}
						news.mediaSource.name = videoName;
						news.mediaSource.sourceId = coverName;
						news.textBuffer.append(obj.optString("md5"));
						// The post is submitted before listeners hear of the upload success.
						submitDynamic(getTopContext(), dynamic);
						
						
						if (statCallback != null) {
							statCallback.onUploadSuccess(obj);
						}
					} catch (Exception e) {
						onFailure(null, obj);
					}
					
				}
				
			};
			MeshowUploadOption uploadOption = new MeshowUploadOption(getTopContext(), 
					4097, 
					dynamic.news.mediaSource.name, 
					stat);
			MeshowUploadManager.getInstance().uploadWithMd5(uploadOption);
		}
	}

	/**
	 * Files already uploaded become pics entries with their url; the rest become upload tasks of
	 * type 3 that carry their file id. The sizes of the files to upload are summed, using the file
	 * length when size is null, so files of 1000 and 2000 bytes give a totalBytes of 3000.
	 */
	private void enqueueDynamic(UserNews news, List<DynamicFile> files, Long dynamicId) {
		Dynamic dynamic = new Dynamic();
		dynamic.dynamicId = dynamicId;
		dynamic.news = news;
		ArrayList<UploadTask> uploaders = new ArrayList<UploadTask>();
		long bytes = 0;
		for (int i = 0; i < files.size(); i++) {
			DynamicFile dynamicFile = files.get(i);
			if (dynamicFile.uploaded) {
				if (dynamic.news.pics == null) {
					dynamic.news.pics = new ArrayList<NewsPicInfo>();
				}
				NewsPicInfo picInfo = new NewsPicInfo();
				picInfo.picUrl = dynamicFile.url;
				dynamic.news.pics.add(picInfo);
			} else {
				UploadTask uploadTask = new UploadTask(dynamicFile.path, 3);
				uploadTask.setContext(this.context);
				bytes += (files.get(i).size == null ? Util.getFileLength(files.get(i).path) : files.get(i).size);
				uploadTask.setFileId(files.get(i).id);
				uploaders.add(uploadTask);
			}
		}
		
		dynamic.uploadTasks = uploaders;
		dynamic.totalBytes = bytes;
		addDynamic(dynamic);
	}

	/**
	 * Creates the singleton only once; later calls keep the first context.
	 */
	public static void initInstance(Context context) {
		if (instance == null) {
			instance = new DynamicPublishManager(context);
		}
	}

	/**
	 * Falls back to the application context when no instance exists, which also starts a new
	 * worker.
	 */
	public static DynamicPublishManager getInstance() {
		if (instance == null) {
			initInstance(KKCommonApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Exceptions, such as the one from an empty queue, are ignored.
	 */
	private void removeFirstDynamic() {
		try {
			removeDynamicById(dynamics.get(0).dynamicId);
		} catch (Exception e) {
			//
		}
	}

	/**
	 * Sets sourceType from the post type (1 for type 1, 2 for type 3), normalizes brief or
	 * content, then sends AddNewsReq; onAddNewsResult handles the reply.
	 */
	private void submitDynamic(Context context, final Dynamic dynamic) {
		if (dynamic.news.mediaSource == null) {
			dynamic.news.mediaSource = new NewsMediaSource();
		}
		
		if (dynamic.news.newsType == 1) {
			dynamic.news.mediaSource.sourceType  = 1;
		} else if (dynamic.news.newsType == 3) {
			dynamic.news.mediaSource.sourceType  = 2;
		}
		if (!TextUtils.isEmpty(dynamic.news.brief)) {
			dynamic.news.brief = dynamic.news.getBrief();
		} else if (!TextUtils.isEmpty(dynamic.news.content)) {
			dynamic.news.content = dynamic.news.content.trim() ;
		}
		dynamic.news.content = dynamic.news.getContent();
		HttpTaskManager.getInstance().submit(
				new AddNewsReq(context, dynamic.news, new IHttpCallback<AddNewsParser>() {
					@Override
					public void onResult(AddNewsParser parser) throws Exception {
						onAddNewsResult(dynamic, parser);
					}
				}));
	}
	/**
	 * On success, the local row records the server's newsId and statCallback removes the post; in
	 * every case the result is broadcast and the worker is woken.
	 */
	private void onAddNewsResult(Dynamic dynamic, AddNewsParser parser) throws Exception {
		Log.logHttpReturn("hsw", "uploadfile publish " + parser.isSuccess() + "," + parser.getResultCode() + "," + parser.newsId);
		if (parser.isSuccess()) {
			boolean deleteResult = this.database.updateNewsId(dynamic.dynamicId, parser.newsId);
			Log.logHttpReturn("hsw", "upload + save to db =" + deleteResult);
			this.statCallback.onPublishSuccess(dynamic.dynamicId);
		} else {
			this.statCallback.onPublishFailure(dynamic.dynamicId);
		}
		// broadcast the publish result
		HttpMessageDump.getInstance().sendNow(-65437, new Boolean[]{parser.isSuccess()});
		// Runs after statCallback has removed the post, so the worker moves on to the new head.
		wakeUp();
	}

	/**
	 * Removes the last queue entry with this id and its flag, deletes the row, and returns the
	 * database result; it does not stop an upload already running for the post.
	 */
	public synchronized boolean deleteDynamic(Long dynamicId) {
		if (this.dynamics != null) {
			for (int i = this.dynamics.size() - 1; i >= 0; i--) {
				if (Objects.equals(this.dynamics.get(i).dynamicId, dynamicId)) {
					this.dynamics.remove(i);
					break;
				}
			}
		}
		if (publishFlags != null) {
			publishFlags.remove(dynamicId);
		}
		return this.database.deleteNews(dynamicId);
	}
	
	/**
	 * True only for ids currently queued through addDynamic.
	 */
	public boolean isFlagged(Long dynamicId) {
		if (this.publishFlags == null) {
			return false;
		}
		Boolean result = this.publishFlags.get(dynamicId);
		if (result == null) {
			return false;
		}
		return result;
	}

	/**
	 * Wakes the worker when it is idle. A publish older than three minutes counts as stale, and
	 * with no network (type 0) the head post is failed and removed instead of retried.
	 */
	public DynamicPublishManager resumePublish() {
		if (this.dynamics == null || this.dynamics.size() == 0) {
			Log.logDoTaskMsgIn("DynamicPublishManager", "No dynamic to publish");
			return this;
		}
		if (System.currentTimeMillis() - lastResetTime > 180000) {
			this.publishing = false;
			this.lastResetTime = System.currentTimeMillis();
		}

		if (Util.getNetworkType2(context) == 0) {
			this.statCallback.onPublishFailure(this.dynamics.get(0).dynamicId);
			return this;
		}
		if (!this.publishing) {
			wakeUp();
		}
		
		return this;
	}

	/**
	 * Clears the queue and ends the loop; wakeUp lets the worker leave its wait, and dropping the
	 * singleton makes getInstance build a new manager.
	 */
	public void shutdown() {
		if (this.dynamics != null) {
			this.dynamics.clear();
		}
		this.running = false;
		this.database.close();
		this.wakeUp();
		if (this.contexts != null) {
			this.contexts.removeAllElements();
		}
		if (this.statListeners != null) {
			this.statListeners.clear();
		}
		context = null;
		contexts = null;
		instance = null;
	}

	/**
	 * Returns the result of deleteNewsByNewsId for the current user and this id.
	 */
	public boolean isSaved(Long dynamicId) {
		return this.database.deleteNewsByNewsId(
				CommonSetting.getInstance().getUserId(), dynamicId);
	}

	/**
	 * Unfinished posts of the current user, read from the database.
	 */
	public List<UserNewsWithId> getSavedNews() {
		return this.database.getUnfinishedNews(CommonSetting.getInstance().getUserId());
	}

	/**
	 * Opens the database and starts processQueue on KKThreadPool, so each instance runs its own
	 * worker.
	 */
	public DynamicPublishManager(Context context) {
		this.context = context;
		this.database = new DynamicPublishDatabase(context);
		this.database.openDatabase();
		KKThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				processQueue();
			}
		});
	}

	/**
	 * Pushes on top, so the newest context serves uploads until it is detached.
	 */
	public DynamicPublishManager pushContext(Context context) {
		if (this.contexts == null) {
			this.contexts = new Stack<Context>();
		}
		this.contexts.add(context);
		return this;
	}

	/**
	 * Re-queues a saved post: type 1 reloads its file rows, while type 3 returns early without
	 * resumePublish if its id is already queued. Otherwise resumePublish runs for every type.
	 */
	public DynamicPublishManager addPublish(final UserNewsWithId newsWithId) {
		switch (newsWithId.news.newsType) {
		case 1:
			List<DynamicFile> files = this.database.getFilesByNewsId(newsWithId.id);
			enqueueDynamic(newsWithId.news, files, newsWithId.id);
			break;
		case 3:
            Dynamic dynamic = new Dynamic();
            dynamic.news = newsWithId.news;
            dynamic.dynamicId = newsWithId.id;
            for (Dynamic dy : this.dynamics) {
            	if (Objects.equals(dy.dynamicId, newsWithId.id)) {
            		return this;
            	}
            }
            addDynamic(dynamic);
            Log.logHttpReturn("hsw", "add a dynamic id=" + dynamic.dynamicId);
			break;
		default:
			break;
		}
		this.resumePublish();
		return this;
	}

	/**
	 * Asks the server for the state of saved posts whose local state is 3, keyed by createTime,
	 * and drops the posts the server reports as state 0, 1 or 2.
	 */
	public void refreshStates(final FreshCallback callback) {
		StringBuilder ids = new StringBuilder();
		final List<UserNewsWithId> list = DynamicPublishManager.getInstance().getSavedNews();
		for (int i =0; i < list.size(); i++) {
			UserNewsWithId news = list.get(i);
			if (news.state == 3) {
				long newsId = news.news.createTime;
				if (newsId > 0) {
					ids.append(newsId).append(",");
				}
			}
		}
		if (ids.length() == 0) {
			return;
		}
		// Strips the trailing comma, so 101,205, becomes 101,205.
		String idString = ids.substring(0, ids.length() - 1);
		GetStateByNewIdReq newsReq = new GetStateByNewIdReq(idString, new IHttpCallback<NewsStateParser>(){
			@Override
			public void onResult(NewsStateParser parser) {
				if (parser.isSuccess()) {
					HashMap<Long, Integer> map = parser.getStateMap();
					// Walks backwards so list.remove skips no entries; a createTime missing from
					// the map unboxes null, throws, and leaves that entry unchanged.
					for (int i = list.size() - 1; i >= 0; i --) {
						UserNewsWithId news = list.get(i);
						try {
							int state = map.get(news.news.createTime);
							news.state = state;
							
							if (state == 1 || state == 2 || state == 0) {
								DynamicPublishManager.getInstance().deleteDynamic(news.id);
								list.remove(news);
							}
						} catch (Exception e) {
							
						}
					}
					// The callback runs only on a successful response and receives the remaining
					// posts.
					if (callback != null) {
						callback.onRefreshed(list);
					}
				}
			}
		});
		HttpTaskManager.getInstance().submit(newsReq);
	}
	/**
	 * Saves a picture post and its files, then queues it; the worker is not woken until
	 * resumePublish or addPublish is called.
	 */
	public DynamicPublishManager publishFiles(UserNews news, List<File> files) {
		news.newsType = 1;
		if (this.dynamics == null) {
			this.dynamics = new ArrayList<Dynamic>();
		}
		List<DynamicFile> dynamicFiles = new ArrayList<DynamicFile>();
		for (int i = 0; i < files.size(); i++) {
			DynamicFile dynamicFile = new DynamicFile();
			dynamicFile.path = files.get(i).getAbsolutePath();
			dynamicFile.size = Util.getFileLength(dynamicFile.path);
			dynamicFiles.add(dynamicFile);
		}
		UserNewsWithId uw = new UserNewsWithId();
		uw.news = news;
		uw.timestamp = System.currentTimeMillis();
		Long dynamicId = this.database.insertNews(uw, dynamicFiles);
		
		this.enqueueDynamic(news, dynamicFiles, dynamicId);
		return this;
	}

	public List<DynamicFile> getDynamicFiles(Long dynamicId) {
		return this.database.getFilesByNewsId(dynamicId);
	}

	/**
	 * The most recently pushed context, or null when there is none.
	 */
	public Context getTopContext() {
		if (this.contexts != null && this.contexts.size() > 0) {
			return this.contexts.peek();
		}
		
		return null;
	}

	/**
	 * Saves a type 3 post with no file rows and queues it; like publishFiles, it does not wake the
	 * worker.
	 */
	public DynamicPublishManager publishText(UserNews news) {
		news.newsType = 3;
		Dynamic dynamic = new Dynamic();
		dynamic.news = news;
		UserNewsWithId newsWithId = new UserNewsWithId();
		newsWithId.news = news;
		newsWithId.timestamp = System.currentTimeMillis();
		Long dynamicId = this.database.insertNews(newsWithId, null);
		dynamic.dynamicId = dynamicId;
		this.addDynamic(dynamic);
		return this;
	}


	/**
	 * Listeners are not deduplicated, and removeListener removes only one occurrence.
	 */
	public void addStat(FileUploadStat statCallback) {
		this.statListeners.add(statCallback);
	}
}
