/*
 * Runs the dialog for sending a red packet to targetUserId in roomId. AmountClickListener writes
 * the chosen amount into the package-visible fields and refreshes the balance text. updateViews
 * fills the views from configInfo and installs the send handler, so every view field must be bound
 * before it runs. A send passes through a chain of checks, shows a progress dialog and submits a
 * SendRedPacketReq. On success onSendResult stores the new balance and posts message 2 to handler,
 * which closes the pop. amount, deductExisting and bonusChecked together decide the charge
 * computed by getTotalAmount.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.SendRedPacketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SendRedPacketReq;
import com.galmeto.kkcommon.struct.RedPacketConfigInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

public class SendRedPacketPop implements RoomPopable {

	private View rootView;
	RoomPoper roomPoper;
	Handler handler;
	private Context context;
	private long targetUserId;
	private RedPacketConfigInfo configInfo;
	/**
	 * Set by AmountClickListener. The send path rejects anything below 1000.
	 */
	int amount;
	private String remark;
	private TextView ownerHintText;
	TextView balanceText;
	private TextView summaryText;
	private Button sendButton;
	private SwitchButton redPacketSwitch;
	private SwitchButton anonymousSwitch;
	/**
	 * Mirrors redPacketSwitch. When true, existingAmount is subtracted from what is charged.
	 */
	private boolean deductExisting;
	private boolean bonusChecked;
	TextView amount1kText;
	TextView amount10kText;
	TextView amount30kText;
	TextView amount100kText;
	private TextView noticeText;
	private int roomId;

	public SendRedPacketPop(Context context, long targetUserId, RedPacketConfigInfo redPacket, int roomId) {
		this.context = context;
		this.targetUserId = targetUserId;
		this.configInfo = redPacket;
		this.roomId = roomId;
	}

	@Override
	public View getView() {
		return rootView;
	}


	/**
	 * Returns early while configInfo is null. Reading redPacketSwitch back afterwards keeps
	 * deductExisting in step with the state just set.
	 */
	final void updateViews() {
		if (configInfo == null)
			return;
		if (configInfo.showNotice) {
			noticeText.setVisibility(View.VISIBLE);
		} else {
			noticeText.setVisibility(View.GONE);
		}
		// For a target other than the current user, the switch is hidden and forced off. For the
		// owner it is shown, and it is checked only when existingAmount is nonzero.
		if (targetUserId != CommonSetting.getInstance().getUserId()) {
			redPacketSwitch.setEnabled(false);
			redPacketSwitch.setChecked(false);
			redPacketSwitch.setVisibility(View.GONE);
			ownerHintText.setText(context.getResources().getString(R.string.〇o08o0, Util.formatNumber2(configInfo.existingAmount)));
		} else {
			redPacketSwitch.setVisibility(View.VISIBLE);
			if (configInfo.existingAmount == 0) {
				redPacketSwitch.setEnabled(false);
				redPacketSwitch.setChecked(false);
			} else {
				redPacketSwitch.setEnabled(true);
				redPacketSwitch.setChecked(true);
			}
			ownerHintText.setText(context.getResources().getString(R.string.〇OoO〇〇o〇8, Util.formatNumber2(configInfo.existingAmount)));
		}
		deductExisting = redPacketSwitch.isChecked();
		balanceText.setText(Util.formatNumber2(getTotalAmount()) + ResourceUtil.getStringByName("kk_money"));
		if (bonusChecked) {
			sendButton.setText(context.getResources().getString(R.string.〇o0O0O0〇, "" + configInfo.totalAmount));
		} else {
			sendButton.setText(context.getResources().getString(R.string.O〇〇O8〇880));
		}
		summaryText.setText(Util.getStringWithArgs(R.string.o〇8O〇oo, Util.formatDuration3(configInfo.totalAmount)));

		sendButton.setOnClickListener(new View.OnClickListener() {
			// On success it saves the returned balance, posts message 2 to close the pop and logs
			// a page event. On failure it only hides the progress dialog.
			private void onSendResult(SendRedPacketParser resultInfo) throws Exception {

				dismissProgress();
				if (resultInfo.isSuccess()) {
					long balance = resultInfo.getMoney();
					CommonSetting.getInstance().setMoney(balance);
					handler.sendEmptyMessage(2);
					MeshowUtilActionEvent.insertNormalPage(context, "18", "1806");
				}
			}

			@Override
			public void onClick(View v) {
				// Checks run in order, and the first one that fails ends the click: visitor,
				// stealth, minimum amount, balance, then rich level for non-owners. After those,
				// only a positive targetUserId submits anything.
				deductExisting = redPacketSwitch.isChecked();
				if (CommonSetting.getInstance().isVisitor()) {
					Util.openRoomDefault(context);
					return;
				}
				if (CommonSetting.getInstance().isStealth()) {
					Util.showToastById(R.string.O8O0);
					return;
				}
				int requiredRichLevel = configInfo.requiredRichLevel;
				if (amount < 1000) {
					Util.showToastOnUiThread(context.getResources().getString(R.string.oo80, Util.formatNumber2(minAmount)));
				} else if (getTotalAmount() > CommonSetting.getInstance().getMoney()) {
					if (targetUserId == MeshowSetting.getInstance().getUserId()) {
						Util.showToastById(R.string.OO〇0O8);
					} else {
						showRechargeDialog();
					}
				} else if (CommonSetting.getInstance().getUserId() != targetUserId && CommonSetting.getInstance().getRicheLv() < requiredRichLevel) {
					String richLevel = String.valueOf(requiredRichLevel);
					Util.showConfirmDialog(context, context.getResources().getString(R.string.〇0OO8O, richLevel));
				} else if (targetUserId > 0) {
					// The deduction is the smaller of amount and existingAmount. With amount 10000
					// and 3000 existing it is 3000. With amount 1000 and 3000 existing it is 1000.
					long deductAmount = 0;
					if (deductExisting) {
						// 全额抵扣
						if (configInfo.existingAmount > amount) {
							deductAmount = amount;
						} else {
							deductAmount = configInfo.existingAmount;
						}
					}
					int useBonus = 0;
					if (bonusChecked) {
						useBonus = 1;
					}
					// onSendResult dismisses this dialog once the request completes.
					showProgress();
					int anonymous = 0;
					if (anonymousSwitch.isChecked()) {
						anonymous = 1;
					}
					HttpTaskManager.getInstance()
							.submit(new SendRedPacketReq(context, 0, targetUserId, roomId, amount, getRandomCount()
									, deductAmount, useBonus, anonymous, remark, 0, parser -> onSendResult(parser)) {
								@Override
								public String getErrorMessage(SendRedPacketParser resultEvent) {
									// rich level too low to send
									if (resultEvent.getResultCode() == 31060004L) {
										int requiredRichLevel = configInfo.requiredRichLevel;
										return SendRedPacketPop.this.context.getResources().getString(R.string.〇0OO8O,
												String.valueOf(requiredRichLevel));
									} else {
										return super.getErrorMessage(resultEvent);
									}
								}
							});
				}
			}

		});

	}


	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * When deducting, the charge is amount minus existingAmount, floored at 0: amount 10000 with
	 * 3000 existing gives 7000, and amount 1000 gives 0. If bonusChecked is true, bonusAmount
	 * (10000) is added, so 7000 becomes 17000.
	 */
	final Long getTotalAmount() {
		long totalAmount = 0;
		if (deductExisting) {
			if (amount >= configInfo.existingAmount) {
				totalAmount = amount - configInfo.existingAmount;
			}
		} else {
			totalAmount = amount;
		}
		if (bonusChecked) {
			totalAmount += bonusAmount;
		}
		return totalAmount;
	}


	/**
	 * When maxCount is above 0, the result lies in minCount up to maxCount − 1, so min 10 and max
	 * 20 gives 10 to 19. Otherwise it lies in 5 to 49.
	 */
	private int getRandomCount() {
		if (configInfo != null && configInfo.maxCount > 0) {
			return configInfo.minCount + (int) (Math.random() * (configInfo.maxCount - configInfo.minCount));
		}
		return (int) (Math.random() * 45) + 5;
	}

	private void showProgress() {
		initProgressDialog();
		progressDialog.show();
	}

	private void showRechargeDialog() {
		new KKDialog.Builder(context).setMessage(R.string.OO〇0O8)
				.setPositiveButton(R.string.oo〇〇OO8, dialog -> goRecharge(dialog)).create2().show();
	}

	private CustomProgressDialog progressDialog;

	/**
	 * Created once and reused on later sends. Back cancels it, but touches outside do not.
	 */
	private void initProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.〇Ooo88));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);
		}
	}

	/**
	 * Records recharge page "18", the same string getTag returns, then posts message -11 carrying
	 * targetUserId.
	 */
	private void goRecharge(KKDialog dialog) {
		CommonSetting.getInstance().setRechargePage("18");
		HttpMessageDump.getInstance().sendNow(-11, new Long[]{targetUserId});
	}


	@Override
	public Drawable getBackground() {
		return context.getResources().getDrawable(android.R.color.transparent);
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getAnimStyle() {
		return R.style.O〇o8ooOo〇;
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public void release() {

	}

	@Override
	public boolean isOutsideTouchable2() {
		return PopUtils.isAllowed(this);
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public String getTag() {
		return "18";
	}

	@Override
	public boolean isShowing2() {
		return false;
	}

	/**
	 * minAmount is shown in the below-minimum toast. bonusAmount is added to the charge whenever
	 * bonusChecked is true.
	 */
	private static int minAmount = 1000;
	private static int bonusAmount = 10000;


}
