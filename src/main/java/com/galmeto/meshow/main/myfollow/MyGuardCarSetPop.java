/*
 * Shows a dialog that switches a room's guard car on or off. show() must run first, because it
 * creates the dialog, the views and the handler that the click listener uses. Tapping set submits
 * SetGuardCarReq with the current state. On success the state in the RoomNode flips and the dialog
 * closes through the handler. One specific failure code turns the dialog into an SVIP prompt,
 * whose set button then opens the VIP shop page.
 */
package com.galmeto.meshow.main.myfollow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.SetGuardCarReq;

public class MyGuardCarSetPop {

	private Context context;
	private RoomNode roomNode;
	private Dialog dialog;

	private TextView setButton;
	private TextView cancelButton;
	private View svipGroup;

	private Handler handler;

	/**
	 * The message `what` value that the handler treats as "dismiss".
	 */
	private final int initialState = 1;

	/**
	 * Once true, the set button opens the shop instead of sending the request.
	 */
	boolean needSvip = false;

	public MyGuardCarSetPop(Context context, RoomNode roomNode) {
		this.context = context;
		this.roomNode = roomNode;
	}


	/**
	 * A tap on the root view closes the dialog, just like cancel.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_set) {
				if (needSvip) {
					openShop();
				} else {
					HttpTaskManager.getInstance()
							.submit(new SetGuardCarReq(context, new IHttpCallback<RcParser>() {
								@Override
								public void onResult(RcParser parser) throws Exception {
									if (parser.isSuccess()) {
										// The toast is chosen from the state before the flip, so
										// an open car shows the close message.
										Util.showToastById(roomNode.isOpenGuardCar ? R.string.me_guard_close_car_ret : R.string.me_guard_open_car_ret);
										roomNode.isOpenGuardCar = !roomNode.isOpenGuardCar;
										// Closes through the handler created in show(). The
										// no-argument Handler is bound to the Looper of the thread
										// that called show().
										Message msg = handler.obtainMessage(1);
										handler.sendMessage(msg);
									} else {
										// This result code keeps the dialog open in SVIP mode.
										// Every other failure closes it and leaves the state
										// unchanged.
										if (parser.getResultCode() == 8210018L) {
											showNeedSvip();
										} else {
											Message msg = handler.obtainMessage(1);
											handler.sendMessage(msg);
										}
									}
								}
							}, roomNode.roomId, roomNode.isOpenGuardCar));
				}
			} else if (v.getId() == R.id.btn_cancel) {
				dismiss();
			} else {
				dismiss();
			}
		}
	};

	private void showNeedSvip() {
		setButtonText(R.string.kk_me_need_open_svip);
		setButton.setTextColor(context.getResources().getColor(R.color.kk_ffb300));
		svipGroup.setVisibility(View.VISIBLE);
		needSvip = true;
	}

	/**
	 * Opens the VIP shop web page with request code 1.
	 */
	private void openShop() {
		new WebViewBuilder().setContext(context)
				.setUrl(MeshowServerConfig.KK_SHOP_VIP_URL.getUrl())
				.setTitle(context.getString(R.string.kk_kktv_shop_title))
				.launch(1);
	}

	@SuppressLint("InflateParams")
	public void show() {
		dialog = new Dialog(context, R.style.Theme_PublishDialog);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(context).inflate(R.layout.kk_guard_set_pop, null);
		dialog.setContentView(view);
		setButton = view.findViewById(R.id.btn_set);
		cancelButton = view.findViewById(R.id.btn_cancel);
		svipGroup = view.findViewById(R.id.svip_group);

		view.setOnClickListener(clickListener);
		setButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);

		// The button label reflects the room's current guard-car state.
		if (roomNode.isOpenGuardCar) {
			setButtonText(R.string.me_guard_close_car);
		} else {
			setButtonText(R.string.me_guard_open_car);
		}

		// Overriding dispatchMessage means only messages with what == 1 reach dismiss; all others
		// are dropped.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				if (msg.what == initialState) {
					dismiss();
				}
			}
		};
		dialog.show();
	}

	/**
	 * Does nothing before show() or after the dialog has closed.
	 */
	public void dismiss() {
		if(null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Needs setButton, which show() assigns; called before show() it throws NullPointerException.
	 */
	public void setButtonText(int stringId) {
		setButton.setText(context.getResources().getString(stringId));
	}

}
