/*
 * Floats a red-packet badge over a room screen in its own window and lets the user grab the newest
 * packet over HTTP. Additions, removals and clears of packets are posted as handler messages, and
 * each one redraws the badge through refreshView. A click grabs the last list entry, and
 * onGrabResult then removes it, opens a dialog or restores the button, depending on the returned
 * code. The window is added in the constructor and only removed in onActivityDestroyed, which must
 * be the final call.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.GrabRedPacketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GrabRedEvelopeReq;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.sns.req.SendSmsReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RedPacketPopView implements OnActivityStateListener {
	/**
	 * The window's x is drawn from popMarginX up to popMarginX+popRangeX-1 and y from popMinY up
	 * to popMinY+popRangeY-1; with density 2 that is x 20..439 and y 196..375.
	 */
	private static final int popMinY = (int) (98 * Global.density);
	private static final int popMarginX = (int) (10 * Global.density);
	private static final int popRangeY = (int) (90 * Global.density);
	private static final int popRangeX = (int) (210 * Global.density);
	private final String tag = RedPacketPopView.class.getSimpleName();
	private RelativeLayout popLayout;
	private ImageView packetButton, shakeImage;
	private TextView nameText, countText;
	/**
	 * Newest packet sits at the end; only handler messages 2, 3 and 4 change the list, while
	 * clicks and grab results just read it.
	 */
	private List<RedPacketDetailInfo> packetList = new ArrayList<>();
	private WindowManager windowManager;
	private Context context;
	/**
	 * Gates only the final show step in refreshView; setVisible changes it without redrawing.
	 */
	private boolean visible;
	/**
	 * Empty hooks for subclasses: onPreClick runs first on every click, bindButton at setup,
	 * prepareOpen before a grab and resetButton when a grab result arrives.
	 */
	public void onPreClick() {};
	public void resetButton(ImageView packetButton){};
	public void bindButton(ImageView packetButton){};
	public void prepareOpen(ImageView packetButton, ImageView shakeImage){};
	/**
	 * roomId of the last list entry at click time; it becomes the grab id and the fallback id for
	 * a result without one.
	 */
	private String lastPacketId;
	private long roomId;
	private RoomListener.RoomRedPacketListener listener;

	/**
	 * Views and the floating window are built here, so the context must already be able to give a
	 * WindowManager.
	 */
	public RedPacketPopView(Context context, RoomPopStack popStack, boolean visible, long roomId, RoomListener.RoomRedPacketListener listener) {
		this.context = context;
		this.roomId = roomId;
		this.listener = listener;
        this.visible = visible;
		this.popStack = popStack;
		initViews();
	}

	private void showMessage(String errMsg) {
	}

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			case 1: {
				bundle = msg.getData();
				if (bundle == null)
					return;
				RedPacketDetailInfo info = (RedPacketDetailInfo) bundle.get("result");
				if (listener != null)
					listener.onRedPacketDetail(bundle.getLong("rc"),info);
				break;
			}
			case 2:
				if (msg.obj != null) {
					RedPacketDetailInfo info = (RedPacketDetailInfo) msg.obj;
					packetList.add(info);
					refreshView(false);
				}
				break;
			case 3:
				if (msg.obj != null)
					packetList.remove(msg.obj);
				refreshView(true);
				break;
		case 4:
			packetList.clear();
			refreshView(false);
			if(listener!=null)
				listener.onRedPacketPage(2);
			break;
			}
		}
	};
	private RoomPopStack popStack;

	/**
	 * Null packets are dropped before posting, so message 2 never appends null.
	 */
	public void addPacket(RedPacketDetailInfo info) {
		if(info==null)
			return;
		Message msg = handler.obtainMessage(2, info);
		handler.sendMessage(msg);
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	/**
	 * Unlike setVisible, this redraws at once.
	 */
	public void setVisibleAndRefresh(boolean show) {
		visible = show;
		updateVisibility(show);
	}

	public int getLayoutResId(){
		return R.layout.red_packet_pop_view;
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		// Must come first, because it inflates popLayout that every lookup below reads.
		createFloatingWindow();
		nameText = popLayout.findViewById(R.id.red_packet_name);
		countText = (TextView)popLayout.findViewById(R.id.red_packet_count);
		shakeImage = (ImageView)popLayout.findViewById(R.id.red_packet_shake);
		packetButton = popLayout.findViewById(R.id.red_packet_button);
		bindButton(packetButton);
		packetButton.setOnClickListener(v -> onPacketClick(v));
		popLayout.findViewById(R.id.red_packet_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

	}

	private void onPacketClick(View v) {
        onPreClick();
        if(listener!=null && listener.interceptGrab())
			return;
		if(CommonSetting.getInstance().isStealth()) {
            Util.showShortToast(R.string.red_packet_stealth_unavailable);
            return;
        }
		prepareOpen(packetButton,shakeImage);
		// With an empty list lastPacketId keeps its earlier value, which can be null.
		if(packetList.size()>0 && packetList.get(packetList.size()-1)!=null)
			lastPacketId = packetList.get(packetList.size()-1).roomId;

		// Any pop already on screen is closed before the open animation starts.
		if (popStack.isCurrentShowing())
			popStack.dismissCurrent();
		packetButton.setVisibility(View.VISIBLE);
		shakeImage.clearAnimation();
		shakeImage.setBackgroundResource(R.drawable.red_packet_open_anim);
		((AnimationDrawable)shakeImage.getBackground()).start();
		grabRedPacket(lastPacketId);
	}

	/** 提示对话框点击时响应的事件 */
	private void onDialogConfirm(KKDialog dialog) {
		try {
			if (listener != null)
				listener.onRedPacketDialogConfirm();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onGrabResult(String packetId, GrabRedPacketParser rs) throws Exception {
        // The result can arrive after teardown, when handler and the views are already null.
        if (destroyed)
            return;
        resetButton(packetButton);
        if (rs == null)
            return;
		RedPacketDetailInfo temp = rs.getDetailInfo();
        // A missing id is filled in so the list search below and the listener both get one.
        if(temp!=null && TextUtils.isEmpty(temp.roomId))
            temp.roomId = lastPacketId;

        RedPacketDetailInfo packet=null;
        String roomId = temp == null ? lastPacketId : temp.roomId;
        // First entry with the same roomId wins; packet stays null when none matches or the list
        // already dropped it.
        for (RedPacketDetailInfo info : packetList) {
            if(!TextUtils.isEmpty(info.roomId) && info.roomId.equals(roomId)){
                 packet = info;
                 break;
            }
        }
		long rc = rs.getRc();
		// These codes end the clicked packet, and the matched entry is removed from the list.
		if (rc == 0 ||
				rc == 31070002 ||
				rc == 31070003 ||
				rc == 31070004 ||
				rc == 31070006 ) {
			if (packet!=null) {
				handler.sendMessage(handler.obtainMessage(3, packet));
			}
            // The listener gets message 1 only when the server sent details, even if no list entry
            // matched.
            if(temp!=null){
                Message msg = handler.obtainMessage(1);
                Bundle bd = new Bundle();
				bd.putLong("rc",rc);
                bd.putSerializable("result", temp);
                msg.setData(bd);
                handler.sendMessage(msg);
                MeshowUtilActionEvent.postParamList("300", "30013", packetId, String.valueOf(-1), String.valueOf(temp.totalAmount));
            }
            return;
        }
	    // This code and the next two stop the open animation and show the button again, each with
	    // its own message.
	    if (rc == 31070005){
			showMessage(context.getString(R.string.red_packet_condition_unmet, rs.getMinRichLevel()));
			if (shakeImage != null) {
				shakeImage.clearAnimation();
				shakeImage.setBackgroundResource(0);
			}
			if(packetButton != null){
				showPacketButton();
			}
			return;
		}
	    
	    if (rc == 31070008){
			showDialog(context.getString(R.string.red_packet_error_31070008));
			if (shakeImage != null) {
				shakeImage.clearAnimation();
				shakeImage.setBackgroundResource(0);
			}
			if(packetButton != null){
				showPacketButton();
			}
			return;
	    }
	    
	    if (rc == 31070009) {
	    	Util.showToast(context, R.string.red_packet_gift_expired);
			if (shakeImage != null) {
				shakeImage.clearAnimation();
				shakeImage.setBackgroundResource(0);
			}
			if(packetButton != null){
				showPacketButton();
			}
			return;
		}
	    
		// Offers phone binding; unlike the other failure codes, this path leaves the animation
		// running.
		if (rs.getRc() == 31070012 || rs.getRc() == 31070013) {
			//绑定手机号弹框
			KKDialog.Builder builder = new KKDialog.Builder(context);
			builder.setMessage(context.getString(R.string.red_packet_bind_phone_message));
			builder.setPositiveButton(context.getString(R.string.red_packet_bind_phone_positive), dialog -> {
				onVerifyPhoneClick(dialog);
			}).setNegativeButton(context.getString(R.string.red_packet_dialog_cancel), dialog -> {
				MeshowUtilActionEvent.postSimple("718","71801");
			}).create().show();
			MeshowUtilActionEvent.postParamList("718", "99",
					String.valueOf(packetId), String.valueOf(this.roomId));
			return;
		}
		// Any code not handled above just resets the animation and button.
		if (shakeImage != null) {
			shakeImage.clearAnimation();
			shakeImage.setBackgroundResource(0);
		}
		if(packetButton != null){
			showPacketButton();
		}
	}

	private void showPacketButton() {
		if (packetButton != null) {
			packetButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the panel window at a random spot; it starts hidden and becomes visible only through
	 * refreshView.
	 */
	private void createFloatingWindow() {
		popLayout = new RelativeLayout(context);
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Random r = new Random();
		layoutParams.x = r.nextInt(popRangeX) + popMarginX;
		layoutParams.y = r.nextInt(popRangeY) + popMinY;
		// Not focusable and not touch-modal, so touches outside the badge reach the activity
		// below.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(getLayoutResId(), popLayout);
		popLayout.setVisibility(View.GONE);
		windowManager.addView(popLayout, layoutParams);
	}

	WindowManager.LayoutParams layoutParams;

	private boolean destroyed = false;
	/**
	 * This tears the pop down for good and sets destroyed. Afterwards handler is null, so
	 * addPacket and dismiss must not be called.
	 */
	@Override
	public void onActivityDestroyed() {
        if (popLayout != null) {
            // Removed at once, not on a later frame, because the window manager reference is
            // cleared right after.
            windowManager.removeViewImmediate(popLayout);
            windowManager = null;
            popLayout = null;
        }
        if (shakeImage != null) {
            shakeImage.clearAnimation();
	        shakeImage.setBackgroundResource(0);
            shakeImage = null;
        }
        nameText = null;
        countText = null;
		if (handler != null) {
			// Pending add or remove messages are dropped so they cannot run against the fields
			// nulled here.
			handler.removeCallbacksAndMessages(null);
			handler =null;
		}
			if (popStack != null && popStack.isCurrentShowing()) {
				popStack.dismissCurrent();
                popStack=null;
			}
        if (packetList != null) {
            packetList.clear();
            packetList = null;
        }
        listener = null;
        context = null;
        destroyed = true;
	}

	/**
	 * Showing goes through refreshView, so an empty list or a false visible flag still keeps it
	 * hidden.
	 */
	public void updateVisibility(boolean isVisible) {
		if (popLayout != null) {
			if (isVisible) {
				refreshView(false);
			} else {
				popLayout.setVisibility(View.GONE);
			}
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void grabRedPacket(String roomId) {
		// Sends this.roomId plus the packet id; the silent codes are exactly the ones onGrabResult
		// handles itself, and 31070007 gets its own message with the minimum rich level.
		HttpTaskManager.getInstance().submit(new GrabRedEvelopeReq(context, this.roomId, roomId,(result) -> onGrabResult(roomId, result)) {
			@Override
			public long[] getSilentCodes() {
				return new long[] { 0L, 31070002L, 31070003L, 31070004L, 31070005L, 31070008L, 31070009L, 31070006L,
						31070013L, 31070012L};
			}

			@Override
			public String getErrorMessage(GrabRedPacketParser parser) {
				if (parser.getRc() == 31070007L) {
					return RedPacketPopView.this.context.getString(R.string.red_packet_only_register, parser.getMinRichLevel());
				} else {
					return super.getErrorMessage(parser);
				}
			}
		});
	}

	public void dismiss() {
		handler.sendEmptyMessage(4);
	}

	/**
	 * Shows the newest packet's sender; the badge is hidden for one packet, shows 2..99 at 16sp,
	 * and more than 99 shows "99+" at 11sp, so 150 packets display "99+".
	 */
	public void refreshView(boolean positionChanged) {
        shakeImage.clearAnimation();
        shakeImage.setBackgroundResource(0);
		if (positionChanged) {
			updatePosition();
		}

		if (packetList.isEmpty()) {
			popLayout.setVisibility(View.GONE);
		} else {
			packetButton.setVisibility(View.VISIBLE);
			if (packetList.size() > 0)
				currentPacket = packetList.get(packetList.size() - 1);
			nameText.setText(currentPacket.senderName);
			packetButton.setImageResource(R.drawable.red_packet_icon);
			int count = packetList.size();
			if (count <= 0) {
				countText.setVisibility(View.GONE);
			} else {
				countText.setVisibility(View.VISIBLE);
				if (count > 99) {
					countText.setText("99+");
					countText.setTextSize(11);
				} else if (count == 1) {
					countText.setVisibility(View.GONE);
				} else {
					countText.setText("" + count);
					countText.setTextSize(16);
				}
			}
			// A false visible flag keeps the badge hidden even with packets queued.
			popLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private RedPacketDetailInfo currentPacket;

	/**
	 * Picks a fresh random spot in the same ranges as createFloatingWindow.
	 */
	private void updatePosition() {
		if (popLayout == null)
			return;

		Random r = new Random();
		layoutParams.x = r.nextInt(popRangeX) + popMarginX;
		layoutParams.y = r.nextInt(popRangeY) + popMinY;
        windowManager.updateViewLayout(popLayout, layoutParams);
	}

	/** 绑定手机响应 */
	private void onVerifyPhoneClick(KKDialog dialog) {
		// Takes the stored phone number, or the profile's identify phone when that is empty; with
		// a number it sends an SMS and opens the code-entry activity, otherwise it opens the
		// password-recovery activity.
		String mIdentifyPhone = MeshowSetting.getInstance().getPhoneNum();
		if (mIdentifyPhone.length() <= 0) {
			mIdentifyPhone = MeshowSetting.getInstance().getUserProfile().getIdentifyPhone();
		}
		try {
			if (!TextUtils.isEmpty(mIdentifyPhone)) {
				Util.resolvePhoneOrCard(mIdentifyPhone, phone -> sendVerifySms(phone));
				MeshowUtilActionEvent.postParamList("719","71901", String.valueOf(mIdentifyPhone));
				// Activities are loaded by class name; if one is missing the error is printed and
				// the 71802 event below still fires.
				Intent i = new Intent(context, Class.forName("com.galmeto.meshow.retrievepw.VerifyCodeActivity"));
				i.putExtra("phoneSmsType", 40000024);
				i.putExtra("FromWhere", "where");
				i.putExtra("phone", mIdentifyPhone);
				context.startActivity(i);
				MeshowUtilActionEvent.postSimple("719","99");
			}else {
				Intent i = new Intent(context, Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity"));
				i.putExtra("phoneSmsType", 40000025);
				i.putExtra("from", "BindActivityIDENTIFY_PHONE");
				context.startActivity(i);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		MeshowUtilActionEvent.postSimple("718","71802");
	}

    /**
     * The SMS response is ignored; 20 is passed to the request as it is.
     */
    private void sendVerifySms(String phone) {
        HttpTaskManager.getInstance().submit(new SendSmsReq(
                context,
                (result) -> {},phone,20));
    }

	/**
	 * Confirm hands off to the listener, and cancel clears every packet through dismiss.
	 */
	private void showDialog(String message){
		KKDialog.Builder builder = new KKDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.red_packet_dialog_positive, this::onDialogConfirm)
				.setNegativeButton(R.string.red_packet_dialog_cancel, this::closeFromDialog);
		builder.create().show();
	}

	private void closeFromDialog(KKDialog dialog){
		dismiss();
	}

	@Override
	public void onActivityResumed() {
	}

	@Override
	public void onActivityPaused() {
	}
}
