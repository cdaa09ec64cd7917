/*
 * Applies one progress value to a TextView, ProgressBar or ProgressDialog on the handler's thread;
 * the manager posts a new instance for each downloaded chunk.
 */
package com.galmeto.kkcommon.sns.filetrans;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;

//实现一个线程Runnable的派生类
public class PercentRunnable implements Runnable{ 
	private final String TAG = "PercentRunnable";
	private int percent = 0;
	private Object view;
	private Context context;
	
	/**
	 * The percent is captured when the chunk is read, so each runnable shows the value of its own
	 * moment.
	 */
	public PercentRunnable(Context context, int percent, Object v) {
		super();
		this.context = context;
		this.percent = percent;
		this.view = v;
	}
	
	@Override
	public void run() {
		Log.logDoTaskMsgIn("PercentRunnable", "runnable==>" + percent + ", percentView=" + view);
		if(view == null) {
			return;
		}
		if(view instanceof TextView) {
			// Text is the download_progress string followed by the percent and "%", and is set
			// only when a context is available to load it.
			if(context != null)
				((TextView)view).setText(context.getString(R.string.download_progress) + percent + "%");
		} else if(view instanceof ProgressBar) {
			((ProgressBar)view).setProgress(percent);
		} else if(view instanceof ProgressDialog) {
			// A dialog is updated only for values 1 to 99, so 0, 100 and negative values leave it
			// unchanged.
			if(percent > 0 && percent < 100)
			((ProgressDialog)view).setProgress(percent);
		} else {
			Log.logVerbose(TAG, "==>illegal View");
		}
	}
}
