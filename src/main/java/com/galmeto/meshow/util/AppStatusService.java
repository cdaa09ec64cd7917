/*
 * Counts started activities to detect when the whole app moves between foreground and background,
 * and runs a one-second daemon timer only while the app is in front. Once more than a minute has
 * passed, a tick runs the minute work. For non-visitors that work fetches dynamic, match and
 * new-message counts, ticks protect time and may send a heartbeat. Going to back cancels the
 * timer, saves the current time and clears Global.foreground; coming to front restarts the timer.
 * The instance is a lazily created static singleton.
 */
package com.galmeto.meshow.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.protect.ProtectBabyManager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetDynAndMatchCountReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetNewMessageCountReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.TimeHeartBeatReq;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.MeshowSetting;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 跟踪前后台切换，前台时每分钟获取动态和比赛（可跳过一次），
 * 
 * 每次轮询新消息。
 */
public class AppStatusService implements Application.ActivityLifecycleCallbacks {

	private TimerTask minuteTask;
	private Timer timer;

	/**
	 * Zero at start, so the first tick after the timer starts runs the minute work at once. It is
	 * not reset on going to back, so returning within a minute waits out the rest of that minute.
	 */
	long lastMinuteMillis = 0;
	Runnable tickRunnable = new Runnable() {

		@Override
		public void run() {

		}
	};

	Runnable minuteTaskRunnable = new Runnable() {

		@Override
		public void run() {
			// Exceptions are swallowed because this runs on the Timer thread, where an escaping
			// exception would end the thread and all later ticks.
			try {
				HttpMessageDump.getInstance().sendNow(-65502);

				// Count requests go out only for non-visitors and while the saved time is not
				// positive; onAppToBack sets it to the current time.
				if (!MeshowSetting.getInstance().isVisitor() && KKCommon.getSavedTime() <= 0) {
					// A true flag lets the fetch run. A false flag, set by
					// resetSkipNextDynCountFetch, skips this one fetch and turns back to true, so
					// the next minute fetches again.
					if (skipNextDynCountFetch) {
						if (!Global.isBusy()) {
							HttpTaskManager.getInstance().submit(new GetDynAndMatchCountReq());
						}
					} else {
						skipNextDynCountFetch = true;
					}

					if (!Global.isBusy()) {
						HttpTaskManager.getInstance().submit(new GetNewMessageCountReq(true));
					}
					
					// tick protect time.
					ProtectBabyManager.getInstance().tickProtectTime();
				}

				if (!MeshowSetting.getInstance().isVisitor() && KKCommonApplication.getInstance().getExtra(KKType.AppParamType.insertWithAutoParamTime) != null) {
					long startTime = (Long) KKCommonApplication.getInstance().getExtra(KKType.AppParamType.insertWithAutoParamTime);
					// The heartbeat goes out only while less than 60,000 ms have passed since the
					// stored start time.
					if (System.currentTimeMillis() - startTime < 60 * 1000) {
						HttpTaskManager.getInstance().submit(
								new TimeHeartBeatReq(60, KKCommonApplication.getInstance().getIntegerOr(KKType.AppParamType.isExamineVersion, 0)));
					}
				}

			} catch (Exception e) {
			}
		}
	};

	/**
	 * Counts started minus stopped activities. Only the 0-to-1 and 1-to-0 transitions mark the
	 * whole app entering front or back, so moving between the app's own activities triggers
	 * neither.
	 */
	volatile AtomicInteger activityCount = new AtomicInteger(0);

	@Override
	public void onActivityStarted(Activity activity) {
		Log.logHttpReturn("AppStatusService", "=========onActivityStarted activity = " + activity
				+ ", activity count = " + activityCount.get());
		if (activityCount.getAndIncrement() == 0) {
			onAppToFront();

		}
		
		Log.logHttpReturn("AppStatusService", "=========onActivityStarted activity count = "
				+ activityCount);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Log.logHttpReturn("AppStatusService", "=========onActivityStopped activity = " + activity
				+ ", activity count = " + activityCount.get());
		if (activityCount.decrementAndGet() == 0) {
			onAppToBack();

		}
		
		Log.logHttpReturn("AppStatusService", "=========onActivityStopped activity count = "
				+ activityCount);
	}

	/**
	 * Clears both references so that startTimer, which acts only when timer is null, builds a
	 * fresh pair.
	 */
	private void cancelTimer() {
		if (this.timer != null) {
			Log.logDoTaskMsgIn("AppStatusService", "cancel timer.");
			this.timer.cancel();
			this.timer = null;
		}

		if (minuteTask != null) {
			minuteTask.cancel();
			minuteTask = null;
		}
	}

	private void onAppToBack() {
		Log.logHttpReturn("dev","app to back");
		MeshowUtilActionEvent.postSimple(MeshowUtilActionEvent.getPageName("41"),"02");
		cancelTimer();
		KKCommon.setSavedTime(System.currentTimeMillis());
		KKCommon.setInitialized(!MeshowSetting.getInstance().isVisitor());
		HttpMessageDump.getInstance().sendNow(-65483);
		Global.foreground = false;
	}

	/**
	 * pendingRefresh is consumed here, so its extra message goes out once per front transition
	 * after it is set.
	 */
	private void onAppToFront() {
		Log.logHttpReturn("dev","app to front");
		MeshowUtilActionEvent.postSimple(MeshowUtilActionEvent.getPageName("41"),"03");
		startTimer();
		HttpMessageDump.getInstance().sendNow(-240);
		Global.foreground = true;

		if (Global.pendingRefresh) {
			HttpMessageDump.getInstance().sendNow(-251);
			Global.pendingRefresh = false;
		}
	}

	private void onIdleTick() {
		
	}

	/**
	 * Creates at most one daemon timer, firing every 1000 ms with no initial delay; a repeated
	 * front transition while it exists adds none.
	 */
	private void startTimer() {
		if (this.timer == null) {
			Log.logHttpReturn("dev","app timer start");
			timer = new Timer(true);
			timer.schedule(createMinuteTask(), 0, 1000);
		}

	}

	private static AppStatusService instance;

	public static AppStatusService getInstance() {
		if (null == instance) {
			ensureInstance();
		}

		return instance;
	}

	public static void release() {
		if (null != instance) {
			instance.onIdleTick();
			instance = null;
		}
	}

	public static void ensureInstance() {
		if (null == instance) {
			instance = new AppStatusService();
		}
	}

	private TimerTask createMinuteTask() {
		if (null != minuteTask) {
			minuteTask.cancel();
		}

		minuteTask = new TimerTask() {
			@Override
			public void run() {
				tickRunnable.run();
				
				if (System.currentTimeMillis() - lastMinuteMillis > 60 * 1000) {
					lastMinuteMillis = System.currentTimeMillis();
					Log.logHttpReturn("dev", "min " + lastMinuteMillis);

					minuteTaskRunnable.run();
				}
			}
		};

		return minuteTask;
	}

	public static boolean skipNextDynCountFetch = true;

	public static void resetSkipNextDynCountFetch() {
		skipNextDynCountFetch = false;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

}
