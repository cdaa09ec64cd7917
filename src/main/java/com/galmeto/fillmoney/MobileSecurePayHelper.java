/*
 * Checks for and downloads a payment plugin package. getUpdateUrl calls checkUpdate, which wraps
 * the version in an update action and posts it through sendRequest; getUpdateUrl returns the
 * updateUrl only when needUpdate is "true". The dialog button from showUpdateDialog calls
 * startDownload, which shows a progress dialog, registers this object with HttpMessageDump and
 * downloads to Global.PAY_PLUGIN_PATH. onResult matches the finished download by that path, closes
 * the dialog, unregisters, and on success sends message 1 to handler for installation. context and
 * handler must be set before use, and requestId holds the registration until it is unregistered.
 */
package com.galmeto.fillmoney;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.filetrans.DownloadManager;
import com.galmeto.kkcommon.sns.filetrans.DownloadTask;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkfillmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayHelper implements IHttpCallback<Parser> {

	

	String requestId;
	Context context; // 上下文对象
	private CustomProgressDialog progressDialog;
	private Handler handler;

	final class AlixDefine {
	};

	/**
	 * 检查wap插件的更新。
	 * 
	 * @param strUrlInfo
	 *            当前插件的版本号。
	 * @return 服务器返回的结果。
	 */
	public JSONObject checkUpdate(String strUrlInfo) {
		try {
			JSONObject verObject = new JSONObject();
			verObject.put("action", "update");

			JSONObject dataObj = new JSONObject();
			dataObj.put("platform", "android");
			dataObj.put("version", strUrlInfo);
			dataObj.put("partner", "");

			verObject.put("data", dataObj);

			JSONObject response = sendRequest(verObject.toString());
			if (response == null)
				return null;
			return response;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void showUpdateDialog(Context context, final String url, boolean needUpdate) {
		String title, message;
		int ok;
		// needUpdate picks between the update wording and the no-plugin wording; both dialogs
		// start the same download from the positive button.
		if (needUpdate) {
			title = context.getResources().getString(R.string.wap_update_title);
			message = context.getResources().getString(R.string.wap_update_message);
			ok = R.string.wap_update_ok;
		} else {
			title = context.getResources().getString(R.string.alipay_name);
			message = context.getResources().getString(R.string.has_new_update);
			ok = R.string.wap_update_ok_noplugin;
		}
		KKDialog.Builder builder = new KKDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setPositiveButton(ok, (dlg) -> startDownload(context, url, dlg));
		builder.create2().show();
	}

	void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				// Nulling the field makes repeated calls do nothing; exceptions from dismiss are
				// only printed.
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开始下载更新包
	 */
	private void startDownload(Context context, String url, KKDialog kkDialog) {
		progressDialog = Util.showProgressDialog(context, null,
				context.getString(R.string.waiting), false, false);
		
		String path = Global.PAY_PLUGIN_PATH;

		// Registration happens before the download starts so the completion result reaches
		// onResult; the id is kept for unregistering.
		requestId = HttpMessageDump.getInstance().addCallback(this);
		DownloadTask task = new DownloadTask(url, path);
		DownloadManager.getInstance().startDownload(task);
	}

	/**
	 * 获取更新地址
	 * @param currentVersion 当前客户端版本号
	 * @return url 
	 */
	public String getUpdateUrl(String currentVersion) {
		try {
			JSONObject response = checkUpdate(currentVersion);
			// A null reply from checkUpdate makes this call throw; the catch turns that, and any
			// missing key, into a null return.
			String needUpdate = response.getString("needUpdate");
			if (needUpdate.equalsIgnoreCase("true")) {
				String updateUrl = response.getString("updateUrl");
				return updateUrl;
			}else {
				Log.logDoTaskMsgIn("MobileSecurePayHelper", currentVersion + "is new ....");
				// When no update is needed, any pending download registration is removed.
				if(requestId != null) {
					HttpMessageDump.getInstance().unregister(requestId);
					requestId = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public JSONObject sendRequest(final String content) {
		NetworkManager nm = new NetworkManager(context);
		try {
			String response = null;
			synchronized (nm) {
				response = nm.postRequest(content, "https://msp.alipay.com/x.htm");
			}
			// Any failure, including a reply that is not valid JSON, returns null.
			return new JSONObject(response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void onResult(Parser object) throws Exception {
		switch (object.getMode()) {
		case 202:
			AppMsgParser appMsgParser = (AppMsgParser) object;
			DownloadTask downloadTask = (DownloadTask) appMsgParser
					.getData();

			if (downloadTask == null) {
				break;
			}

			String dstPath = downloadTask.getDownloadPath();

			String filePath = Global.PAY_PLUGIN_PATH;

			// Other downloads report through the same dispatcher, so only a task saved to the
			// plugin path is handled.
			if (dstPath.equals(filePath)) {
				dismissProgress();
				if (requestId != null) {
					HttpMessageDump.getInstance().unregister(requestId);
					requestId = null;
				}
				if (appMsgParser.isSuccess()) {
					Message msg = new Message();
					msg.what = 1;
					// Message 1 is the code InstallHandler acts on to install the file.
					handler.sendMessage(msg);
				} else {
					Util.showToastById(R.string.download_failed);
				}
			}
			break;

		default:
			break;
		}
		
	}

}
