/*
 * A process-wide singleton that asks the server for the current user's live-streaming application
 * status, caches the answer in its fields and sends the user to the screen or dialog that matches
 * that status. requestApplyStatus and the callback in goLive write the cached fields (applyState,
 * applyReason, familyId, familyName, verifyType, identifyPhone), and checkLiveApplyStatus and
 * goLive's UI runnable read them. Polling runs through the Handler: each successful result whose
 * state is 0, 5 or 7 queues another msgCheckStatus message one minute later, and that message
 * calls requestApplyStatus again. Target screens are loaded by class name, so a missing class is
 * caught rather than failing at compile time.
 */
package com.galmeto.kkcommon.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.TaskType;
import com.galmeto.kkcommon.sns.http.parser.KKApplyStatusParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetKKApplyStatusReq;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;

/**
 * 视频直播资格申请管理类，单例模式，全局获取实例
 */
public class ApplyLiveHelper {

	/**
	 * Shared instance; destroyInstance sets it to null, so the next getInstance builds a new one
	 * that reads the user id again.
	 */
	private static ApplyLiveHelper instance;

	/**
	 * 60000 ms is one minute between status polls.
	 */
	private final int statusCheckDelayMs = 60000; // 获取用户申请状态时间隔（毫秒）
	private final int msgCheckStatus = 1;
	int familyId;
	String applyReason;
	String familyName;
	String identifyPhone;
	/**
	 * Cached user id; requestStatusIfNeeded compares it with the current id to tell when the
	 * account has changed.
	 */
	private long userId = 0;
	/**
	 * Starts at -100, so before any result arrives checkLiveApplyStatus takes the -100 branch
	 * (identify-phone dialog or family application).
	 */
	public int applyState = -100;
	int verifyType;
	public boolean isShowing = false;
	public boolean isLoading = false;

	/**
	 * onStart runs just before a phone-binding dialog is shown, and onReady runs once an identify
	 * phone is known and the flow goes on.
	 */
	public interface GotoLiveListener {
		public void onStart();

		public void onReady();
	}

	private ApplyLiveHelper() {
		userId = CommonSetting.getInstance().getUserId();
	}

	/**
	 * Removes queued status checks so a delayed message cannot run requestApplyStatus on the
	 * discarded instance.
	 */
	public static void destroyInstance() {
		if (null != instance) {
			instance.handler.removeCallbacksAndMessages(null);
			instance = null;
		}
	}

	public static ApplyLiveHelper getInstance() {
		//加锁避免多个线程同时实例化多个对象
		if (null == instance) {
			synchronized (ApplyLiveHelper.class) {
				if (null == instance) {
					instance = new ApplyLiveHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns true only when applyState > 0 and the actor tag is 1; every other branch shows UI
	 * and returns false. States 0, 5, 7, 6 and 13 are caught earlier, so they never return true.
	 * Example: state 1 with actor tag 1 returns true, while state 1 with any other tag calls
	 * openApplyPass and returns false.
	 */
	public boolean checkLiveApplyStatus(Context context) {
		// The check is only posted to the Handler, so the branches below read the status cached by
		// an earlier request, not a fresh one.
		checkStatusNow(); // 更新状态
		if (applyState == -4) {
			Util.showConfirmDialog(context, context.getString(R.string.kk_apply_check_reason, applyReason));
		} else if (applyState == -100) {
			if (TextUtils.isEmpty(identifyPhone)) { // 未填写身份认证手机
				showRetrievePasswordDialog(context, applyState, false, null);
			} else {
				tryOpenFamilyApply(context); // 打开申请直播界面
			}
		} else if (applyState == 0 || applyState == 7 || applyState == 5) {
			startApplyStateActivityWithFamily(context, applyState, familyId, familyName);
		} else if (applyState == -1 || applyState == 6 || applyState == 13) { // 打开申请直播结果界面
			startApplyStateActivity(context);
		} else if (applyState == -3) {
			Util.showMessageDialog(context, R.string.kk_apply_unavailable);
		} else if (applyState > 0 && CommonSetting.getInstance().getActorTAG() == 1) { // 主播
			return true;
		} else if (applyState == 1) {
			Util.openApplyPass(context);
		} else if (applyState == -6) {
			Util.showMessageDialog(context, R.string.kk_apply_failed_tip);
		}

		return false;
	}

	final void tryOpenFamilyApply(Context context) {
		try {
			openApplyFamilyActivity(context);
		} catch (Exception e) {
			// NoSuchActivity
		}
	}

	final void openApplyFamilyActivity(Context context) {
		try {
			try {
				// ClassNotFoundException is printed; any other exception, such as one from
				// startActivity, is swallowed by the outer catch.
				Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.zmcert.ApplyFamilyActivity"));
				context.startActivity(intent);
				// The page event is logged only after startActivity returns normally.
				MeshowUtilActionEvent.insertNormalPage(context, "203", "20303");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	final void startApplyStateActivity(Context context) {
		try {
			Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.push.apply.ApplyStateActivity"));
			intent.putExtra("checkReason", applyReason);
			intent.putExtra("applystate", applyState);
			intent.putExtra("verifyType", verifyType);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {

		}
	}

	/**
	 * A Handler built with the no-argument constructor is bound to the Looper of the thread that
	 * creates the singleton, and it runs requestApplyStatus there with msg.obj as the context.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msgCheckStatus) {
				requestApplyStatus((Context) msg.obj);
			}
		}
	};

	final void scheduleStatusCheck(Context context) {
		// Stores the application context so a message waiting a minute does not keep an Activity
		// reachable.
		Message msg = handler.obtainMessage(msgCheckStatus, context == null ? null : context.getApplicationContext());
		handler.sendMessageDelayed(msg, statusCheckDelayMs);
	}

	private void cancelPendingCheck() {
		handler.removeMessages(msgCheckStatus);
	}

	/**
	 * The state, family id and name come from the parameters, but verifyType comes from the cached
	 * field.
	 */
	final void startApplyStateActivityWithFamily(Context context, int applyState, int familyId, String familyName) {
		try {
			Class<?> cls = Class.forName("com.galmeto.meshow.push.apply.ApplyStateActivity");
			Intent tmpIntent = new Intent(context, cls);
			tmpIntent.putExtra("applystate", applyState);
			tmpIntent.putExtra("familyId", familyId);
			tmpIntent.putExtra("familyName", familyName);
			tmpIntent.putExtra("verifyType", verifyType);
			context.startActivity(tmpIntent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	final void showRetrievePasswordDialog(final Context context, final int applyStatus, boolean showMessageFlag,
			final GotoLiveListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		KKDialog.Builder builder = new KKDialog.Builder(context);
		// When showMessageFlag is false the dialog has a title and the hint; when true it shows
		// only the hint as its message.
		if (!showMessageFlag) {
			builder.setTitle(context.getString(R.string.kk_identify_phone_title)).setMessage(R.string.kk_identify_phone_hint);
		} else {
			builder.setMessage(context.getString(R.string.kk_identify_phone_hint));
		}

		builder.setPositiveButton(context.getString(R.string.kk_go_to_bind), v -> {
			try {
				Intent t = new Intent(context, Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity"));
				// applyStatus and backclass let the password screen know which status led the user
				// there.
				t.putExtra("phoneSmsType", 40000025);
				t.putExtra("backclass", "ApplyLiveHelper");
				t.putExtra("applyStatus", applyStatus);
				context.startActivity(t);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}).setNeutralButton(context.getString(R.string.kk_cancel)).create2().show();
	}

	final void showIdentifyPhoneDialog(final Context context, final int applyStatus, boolean showMessageFlag,
			final GotoLiveListener listener, boolean isBandMobile) {
		if (listener != null) {
			listener.onStart();
		}
		KKDialog.Builder builder = new KKDialog.Builder(context);
		if (!showMessageFlag) {
			builder.setTitle(context.getString(R.string.kk_new_identify_phone_title)).setMessage(R.string.kk_new_identify_phone_hint);
		} else {
			builder.setMessage(context.getString(R.string.kk_identify_phone_hint));
		}
		builder.setPositiveButton(context.getString(R.string.kk_go_to_bind), v -> {
			try {
				Intent t = new Intent(context, Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity"));
				t.putExtra("phoneSmsType", 40000025);
				t.putExtra("backclass", "ApplyLiveHelper");
				t.putExtra("applyStatus", applyStatus);
				// The "from" extra is the only difference from the intent built in
				// showRetrievePasswordDialog.
				t.putExtra("from", "NEW_IDENTIFY_PHONE");
				context.startActivity(t);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}).setNeutralButton(context.getString(R.string.kk_cancel)).create2().show();

	}

	/**
	 * 向服务器发送请求，更新用户Live申请状态，成功后更新状态
	 */
	private void requestApplyStatus(final Context context) {
		// Visitors and sessions without a token never query the status, so the cached fields keep
		// their old values.
		if (CommonSetting.getInstance().isVisitor() || CommonSetting.getInstance().getToken() == null)
			return;

		// 用户已更换时更新缓存的userId
		if (userId != CommonSetting.getInstance().getUserId()) {
			userId = CommonSetting.getInstance().getUserId();
		}
		// Reloads the identify phone before the request so the routing reads the current setting.
		identifyPhone = CommonSetting.getInstance().getIdentifyPhone();
		HttpTaskManager.getInstance().submit(new GetKKApplyStatusReq(context, new IHttpCallback<KKApplyStatusParser>() {
			@Override
			public void onResult(KKApplyStatusParser parser) {
				// Status and reason are stored even on a failed result code; the family and
				// verifyType fields are read only when the code is 0.
				applyState = parser.status;
				applyReason = parser.checkReason;
				if (parser.getResultCode() == 0) {
					verifyType = parser.verifyType;
					familyId = parser.family.familyId;
					familyName = parser.family.familyName;

					// Polling continues only while the state is 0, 5 or 7; any other state stops
					// the chain because nothing is scheduled.
					if ((applyState == 0 || applyState == 5 || applyState == 7)) {
						scheduleStatusCheck(context);// 每分钟检查一次状态
					}
				}
				// The status is reported whatever the result code.
				reportApplyStatus(applyState);
			}
		}));
	}

	public void reportApplyStatus(int status) {
		// Sends the status right away as a one-element array under message type -65529.
		HttpMessageDump.getInstance().sendNow(-65529, new Integer[] { status });
	}

	public void refreshApplyStatus(final Context context) {
		requestStatusIfNeeded(context);
	}

	/**
	 * 更新用户Video申请状态;
	 * 
	 * 未登录用户不处理; 用户未更换且申请状态为 1、-1、6、13 时不重新请求状态
	 */
	public void requestStatusIfNeeded(final Context context) {

		// 未登录用户不处理
		if ((!CommonSetting.getInstance().isVisitor())) {
			long userIdOneMinuteAgo = CommonSetting.getInstance().getUserId();
			// Example: with the same user and state 6, no request is sent; with state 0, or after
			// a user change, a request is sent.
			if ((userId != userIdOneMinuteAgo) || !(applyState == 1 || applyState == -1 || applyState == 6 || applyState == 13)) {
				requestApplyStatus(context);
			}
		}
	}

	public void checkStatusNow() {
		// Removing first leaves at most one check queued and replaces any pending one-minute check
		// with an immediate one.
		handler.removeMessages(msgCheckStatus);
		handler.sendEmptyMessage(msgCheckStatus); // 立即检查一次状态
	}

	public void stopStatusCheck() {
		// Stops polling but keeps the cached status.
		cancelPendingCheck();
	}

	/**
	 * The context must be an Activity, because the callback casts it to run the UI code and may
	 * finish it. Unlike checkLiveApplyStatus, this always fetches a fresh status before routing.
	 */
	public void goLive(final Context context, final GotoLiveListener listener, boolean finishOldActivity,
			final boolean showMessageFlag, final boolean isBandMobile) {
		final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getString(R.string.kk_loading));
		progressDialog.show();
		// Network type 0 is handled as no connection: the spinner closes and a toast appears
		// before any request is made.
		if (Util.getNetworkType2(context) == 0) {
			progressDialog.dismiss();
			Util.showToastOnUiThread(context.getString(R.string.kk_error_no_network));
			return;
		}
		userId = CommonSetting.getInstance().getUserId();
		identifyPhone = CommonSetting.getInstance().getIdentifyPhone();
		boolean result = HttpTaskManager.getInstance()
				.submit(new GetKKApplyStatusReq(context, new IHttpCallback<KKApplyStatusParser>() {
					@Override
					public void onResult(final KKApplyStatusParser parser) {
						applyState = parser.status;
						applyReason = parser.checkReason;
						if (parser.getResultCode() == 0) {
							familyId = parser.family.familyId;
							familyName = parser.family.familyName;
							verifyType = parser.verifyType;
							if (applyState == 0 || applyState == 5 || applyState == 7) {
								scheduleStatusCheck(context);// 每分钟检查一次状态
							}
						} else if (parser.getResultCode() == 30001005 || parser.getResultCode() == 30001007) {
							HttpMessageDump.getInstance().sendNow(TaskType.taskTypeId, new Long[] { parser.getResultCode() });
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.dismiss();
								}
							});
							return;
						}
						reportApplyStatus(applyState);
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								if (applyState == -4) {
									Util.showConfirmDialog(context, context.getString(R.string.kk_apply_check_reason, applyReason));
								} else if (applyState == -100) {
									if (TextUtils.isEmpty(identifyPhone)) { // 未填写身份认证手机
										// isBandMobile picks the dialog: true shows the
										// password-retrieval dialog, false shows the new
										// identify-phone dialog.
										if (isBandMobile) {
											showRetrievePasswordDialog(context, applyState, showMessageFlag, listener);
										} else {
											showIdentifyPhoneDialog(context, applyState, showMessageFlag, listener, isBandMobile);
										}
									} else { // 已填写认证手机，
										if (null != listener) {
											listener.onReady();
										}
										// When isBandMobile is false, onReady still runs, but no
										// screen is opened here.
										if (isBandMobile) {
											// With finishOldActivity the current Activity is
											// finished after the family screen is opened;
											// otherwise the opening failure is ignored and the
											// Activity stays.
											if (finishOldActivity) {
												openApplyFamilyActivity(context);
												((Activity) context).finish();
											} else {
												tryOpenFamilyApply(context);
											}
										}
									}
								} else if (applyState == 0 || applyState == 7 || applyState == 5) {
									startApplyStateActivityWithFamily(context, applyState, familyId, familyName);
								} else if (applyState == -1 || applyState == 6 || applyState == 13) { // 打开申请直播结果界面
									startApplyStateActivity(context);
								} else if (applyState == -3) {
									Util.showMessageDialog(context, R.string.kk_apply_unavailable);
								} else if (applyState > 0 && CommonSetting.getInstance().getActorTAG() == 1) { // 主播
									if (TextUtils.isEmpty(identifyPhone)) { // 未填写身份认证手机
										if (isBandMobile) {
											showRetrievePasswordDialog(context, applyState, showMessageFlag, listener);
										} else {
											showIdentifyPhoneDialog(context, applyState, showMessageFlag, listener, isBandMobile);
										}
									} else { // 已填写认证手机，
										if (null != listener) {
											listener.onReady();
										}
										if (isBandMobile) {
											if (finishOldActivity) {
												openApplyFamilyActivity(context);
												((Activity) context).finish();
											} else {
												tryOpenFamilyApply(context);
											}
										}
									}
								} else if (applyState == 1) {
									if (TextUtils.isEmpty(identifyPhone)) { // 未填写身份认证手机
										if (isBandMobile) {
											showRetrievePasswordDialog(context, applyState, showMessageFlag, listener);
										} else {
											showIdentifyPhoneDialog(context, applyState, showMessageFlag, listener, isBandMobile);
										}
									} else { // 已填写认证手机，
										// State 1 with an identify phone opens the apply-pass
										// screen directly.
										Util.openApplyPass(context);
									}
								} else if (applyState == -6) {
									Util.showMessageDialog(context, R.string.kk_apply_failed_tip);
								}
							}
						});

					}
				}));
		// If submit returns false, the spinner is dismissed here; otherwise the callback dismisses
		// it.
		if (!result) {
			progressDialog.dismiss();
		}
	}
}
