/*
 * Singleton that turns page and event tracking calls into Statistics records, sends them from a
 * background StatThread, and can mirror each one into the MyDialogManager overlay. init must run
 * before tracking, since it sets the identity fields, SPUtil, the worker thread, the database
 * helper and the main-thread Handler the other methods use. Each record is numbered from a
 * persisted counter and posted asynchronously to androidUrl. A response other than "1" stores the
 * content in the database, while a "1" response takes one stored record, deletes it and queues it
 * for resending.
 */
package com.galmeto.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galhttprequest.GalHttpRequest;
import com.galmeto.android.KKSp;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "CommitPrefEdits"})
public class StatService {
	// volatile makes the double-checked locking in getInstance publish a fully built instance.
	private static volatile StatService instance;
	private String logTag = "statistic_service";
	// Time of the previous record, used to give a record made in the same millisecond a distinct
	// time.
	private long lastTimeMillis;
	private boolean debugLogEnabled = false;

	private MyDialogManager dialogManager;
	private Context context;
	private boolean autoShowDialog;

	private int statType;

	private Handler mainHandler;

	private StatThread statThread = null;

	private String serverUrl = "https://y.stat.example/md/LS";
	private String androidUrl = "https://y.stat.example/md/ANDROID/";

	public void setUid(long uid) {
		this.uid = uid;
	}

	private long uid = 0;
	private String sourceName = "";
	private int sourceType = 0;
	private String pageTag = "";
	public StatIdle statIdle;

	private String userToken;

	private int channel;

	// When true, sendToServer neither sends nor stores anything. It is loaded from SPUtil in init
	// and changed by setServerDebug.
	private boolean debugMode;

	StringDBHelper dbHelper;

	private boolean pageStarted = false;

    // Does nothing if no instance exists or init has not set dbHelper.
    public static void closeDb() {
        if (instance == null || instance.dbHelper == null)
            return;
        instance.dbHelper.close();
    }

	/**
	 * 编号后发送到服务器
	 * 
	 * @param info
	 *            Info
	 */
	private void persistStatistic(Statistics info) {
		// Runs on StatThread. getAndIncrement gives the record the current counter and advances
		// it, and the advanced value is then persisted. For example, a counter of 7 numbers this
		// record 7 and stores 8.
		info.setSequence(SPUtil.getInstance().getCounter().getAndIncrement());
		sendToServer(info.toString());
		SPUtil.getInstance().setCounter(SPUtil.getInstance().getCounter().get());
	}
	
	private void runOnMainThread(Runnable action) {
		// Runs the action right away on the main thread and otherwise posts it. Posting needs
		// mainHandler, which init creates.
		if (Looper.myLooper() == Looper.getMainLooper())
	        action.run();
		else
			mainHandler.post(action);
    }
	
    private void sendToServer(String content) {
       if (debugMode )
           return;
       if (TextUtils.isEmpty(content))
           return;
       Log.d("hsw", "send soon " + content);
	   String url = androidUrl;
	   GalHttpRequest request = GalHttpRequest.create(url);
	   request.addField("postTimerData", content);
	   // The response arrives asynchronously, and handleResponse then decides whether to drain the
	   // backlog or store this content.
	   request.postAsync(response -> handleResponse(content, response));
	}
	
	private void addToDialog(Statistics info) {
        // Relies on dialogManager already existing. It is created by showDialog, which
        // setAutoShowDialog(true) runs or posts before any record is mirrored.
        dialogManager.addStatistic(info);
    }
	
	private void handleResponse(String content, String response) {
	    // The "1" check ignores case. Each success drains one stored record: it is deleted first
	    // and then resent on StatThread. A successful resend drains the next record, and a failed
	    // one is stored again by the else branch.
	    if (response.equalsIgnoreCase("1")) {
	        try {
	            List<StringDBHelper.Item> records = dbHelper.queryRecords(1);
	            if(records != null && records.size()>0){
	                StringDBHelper.Item record = records.get(0);
	                dbHelper.delete(record.id);
	                statThread.addCallback(() -> resend(record));
	            }
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
            
	    }
	    else {
	        dbHelper.insert(content);
        }
	}
	
	private void resend(StringDBHelper.Item record) {
	    sendToServer(record.content);
	}

    /**
     * 统计的队列
     * 
     * @param pageName
     *            页面
     * @param operation
     *            动作明细
     */
    private synchronized void enqueue(String pageName, String operation, String click, String operationId) {
		// Any exception thrown while building or queuing the record is swallowed, so tracking
		// never reaches the caller.
		try {
			Log.d("xlg_statistic_db", "===============>>"+"insertQueue"+" page:"+pageName+" action:"+operation+" remark:"+operationId+" count:"+SPUtil.getInstance().getCounter().get());
			// 记录
			final Statistics statistics = new Statistics();

			if (operation != null) statistics.setAction(operation);//事件
			statistics.setSourceType(sourceType);//来源类型
			statistics.setPageName(pageName);//页面			
			statistics.setPageTag(pageTag);
			statistics.setUserId(uid);//用户id
			
			long timeMillis = System.currentTimeMillis();
			// Two records made in the same millisecond get times one apart, for example 1000 and
			// 1001.
			if(timeMillis == lastTimeMillis) timeMillis += 1;		
			statistics.setTime("" + timeMillis);
			lastTimeMillis = timeMillis;
			statistics.setEndTime("");				
			
			// click is set only if non-empty, and remark only if operationId is non-null and
			// non-empty.
			if (!TextUtils.isEmpty(click))
	            statistics.setClick(click);
	        if (operationId != null && !operationId.equalsIgnoreCase(""))
	            statistics.setRemark(operationId);
			
			// Numbering and sending happen on StatThread, so callers return without waiting for
			// the network. The same record object is also handed to the dialog.
			statThread.addCallback(() -> persistStatistic(statistics));
			
			// The overlay's views are only changed on the main thread.
			if (autoShowDialog) {
	            runOnMainThread(() -> addToDialog(statistics));
	        }
		} catch (Exception e) {
		}
	}

	private void showDialog() {
        // Created lazily and reused. showFloatWindow itself ignores calls while its window already
        // exists.
        if (dialogManager == null) {
            dialogManager = new MyDialogManager();
        }
        dialogManager.showFloatWindow(context);
    }

	/**
	 * 获取使用行为统计实例
	 * 
	 */
	public static StatService getInstance() {
		if (instance == null) {
			synchronized (StatService.class) {
				if (instance == null) {
					instance = new StatService();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化行为统计实例
	 * 
	 * @param context
	 *            Context
	 * @param userid
	 *            用户id
	 * @param sourceName
	 *            源页面名
	 * @param sourceType
	 *            源页面类型
	 */
	public void init(StatIdle statIdle, KKSp kksp, long userid, Context context, String sourceName, int sourceType, String pageTag, String token, int channel, int statType) {
		// Must run before any tracking call, because statThread, dbHelper and mainHandler are set
		// only here.
		this.statIdle = statIdle;
		uid = userid;
		this.context = context;
		this.sourceName = sourceName;
		this.sourceType = sourceType;
		this.pageTag = pageTag;
		this.channel = channel;
		this.statType = statType;
		this.userToken = token;
		this.context = context;
		Constants.init(context);
		// 初始化sp文件
		SPUtil.init(kksp);
		// Debug模式相关
		try {
			// Reads the Debug_LOG boolean from the app's manifest meta-data. Any failure, such as
			// an absent meta-data bundle, skips Log.setEnabled.
			debugLogEnabled = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("Debug_LOG");
			Log.setEnabled(debugLogEnabled);
		} catch (Exception e){}
		debugMode = SPUtil.getInstance().isDebug();
        Log.i("xlg_statistic_db", "isDebug => " + debugMode);
		// The worker thread is created and started only once, even if init runs again.
		if (statThread == null) {
			statThread = new StatThread();
			statThread.start();
		}
        dbHelper = StringDBHelper.getInstance(this.context);
        mainHandler = new Handler(Looper.getMainLooper());
	}
	
	public void setUrls(String serverUrl, String androidUrl) {
	    // An empty argument keeps the current URL.
	    if (!TextUtils.isEmpty(serverUrl)) this.serverUrl = serverUrl;
        if (!TextUtils.isEmpty(androidUrl)) this.androidUrl = androidUrl;
    }
	
	public void setPageStarted(boolean started) {
	    pageStarted = started;
	}
	
    /**
     * 页面统计信息
     * 
     */
    synchronized public void trackPage(String pageName, String action) {
        // Only the first call is recorded, until setPageStarted(false) opens the gate again.
        if(!pageStarted){
        	Log.d(logTag,"pageName=" + pageName + " action=" + action);
            track(pageName, action);
            pageStarted = true;
        }
    }


	/**
	 * 事件统计信息
	 * @param pageName 事件来源页面标识
	 * @param action 统计事件标识
	 * @param click 来源标识
	 * @param remark 备注
	 *
	 */
	public void trackEvent(String pageName, String action,String click, String remark) {
		enqueue(pageName, action, click, remark);
	}
	
	

	public void setAutoShowDialog(boolean auto) {
		autoShowDialog = auto;
		if (autoShowDialog) {
		    runOnMainThread(() -> showDialog());
		}
	}

	public String getSourceName() {
		return sourceName;
	}

	public int getChannel() {
		return channel;
	}

	public void setSourceType(int type) {
		this.sourceType = type;
	}
	/**
	 * setServerDebug方法
	 * 
	 * @param isDebug
	 *            测试服
	 */
	public void setServerDebug(boolean isDebug) {
		Log.w("xlg_statistic_db", "setServerDebug => " + isDebug);
		// Only an actual change persists the flag and resets the sequence counter to 0.
		if (debugMode != isDebug) {
		    debugMode = isDebug;
			SPUtil.getInstance().setDebug(isDebug);
			SPUtil.getInstance().setCounter(0);
		}
	}
	
	

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}
	
	public int getStatType(){
		return statType;
	}
	

	/**
	 * 页面统计信息
	 * 
	 */
	public void track(String pageName, String action) {
		enqueue(pageName, action, null, null);
	}

	/**
	 * 页面统计信息
	 * 
	 */
	public void trackWithRemark(String pageName, String action, String remark) {
		enqueue(pageName, action, null, remark);
	}

	/**
	 * 重置统计信息
	 */
	@Deprecated
	public void reset() {
	}
	
	// Single worker that runs queued callbacks one at a time, oldest first, from a list guarded by
	// lock.
	public static class StatThread extends Thread {

		Object lock;
	    protected List<Callback0> callbacks;

	    protected volatile Boolean running = true;

	    public StatThread() {
	        lock = new Object();
	        callbacks = new ArrayList<Callback0>();
	    }

	    public void wakeUp() {
	        synchronized (lock) {
	            lock.notifyAll();
	        }
	    }
		
	    @Override
	    public void run() {
	        try {
	            while (running) {
	                Callback0 next;
	                synchronized (lock) {
	                    // The thread sleeps while the list is empty. The second check loops again
	                    // if it wakes with no task. The nested wait re-enters lock, which is
	                    // already held.
	                    if (callbacks.size() == 0) {
	                        waitForTask();
	                    }
	                    if (callbacks.size() == 0)
	                        continue;
	                    // The oldest callback is taken under the lock but run outside it, so
	                    // addCallback is not blocked while a send runs.
	                    next = callbacks.remove(0);
	                }
	                KKNullCheck.ifNotNull(next, callback -> callback.invoke());
	            }
	        } catch (InterruptedException ignored) {
	        } finally {
	            // An interrupt ends the loop, and any callbacks still queued are discarded.
	            synchronized (lock) {
	                callbacks.clear();
	            }
	        }
	    }
	    
	    public void waitForTask() throws InterruptedException {
	        synchronized (lock) {
	            lock.wait();
	        }
	    }
	    
	    /**
	     * The callback is added and waiters notified under the same lock, so a waiting worker
	     * cannot miss a new task.
	     */
	    public void addCallback(Callback0 callback) {
	        synchronized (lock) {
	            callbacks.add(callback);
	            wakeUp();
	        }
	    }
	}
	
}
