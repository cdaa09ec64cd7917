/*
 * Builds a login prompt popup and reports its size, offset, background and animation to whatever
 * shows it. The setters only store click listeners. The view is inflated on the first getView
 * call, and the four button listeners are bound to it at that moment, so those setters must be
 * called before getView, and later calls do not reach the buttons. getWidth also reaches into the
 * inflated view, so getView has to run first.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.pop.BaseLoginPoper;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class LoginPop implements BaseLoginPoper {
	private View rootView;
	private int width;
	private Context context;
	private View.OnClickListener firstClickListener, secondClickListener, thirdClickListener, fourthClickListener, cancelClickListener, extraClickListener;

	public LoginPop(Context context) {
		this.context = context;
	}



	@Override
	public void setConfirmListener(View.OnClickListener listener) {
		secondClickListener = listener;
	}

	@Override
	public void setRegisterListener(View.OnClickListener listener) {
		firstClickListener = listener;
	}


	@Override
	public void setCancelListener(View.OnClickListener listener) {
		thirdClickListener = listener;
	}


	@Override
	public void setRechargeListener(View.OnClickListener listener) {
		fourthClickListener = listener;
	}

	@Override
	public void setLoginListener(View.OnClickListener listener) {
		cancelClickListener = listener;
	}

	@Override
	public void setCloseListener(View.OnClickListener listener) {
		extraClickListener = listener;
	}

	@Override
	public void release() {
		// Drops the view so the next getView inflates a fresh layout and binds the listeners held
		// at that time.
		if (rootView != null) {
			rootView = null;
		}
		if (firstClickListener != null) {
			firstClickListener = null;
		}

		if (secondClickListener != null) {
			secondClickListener = null;
		}

		if (thirdClickListener != null) {
			thirdClickListener = null;
		}

		if (fourthClickListener != null) {
			fourthClickListener = null;
		}
	}

	// Vertical offset of the pop: screen height minus its 220dp height
	@Override
	public int getPriority() {
		// With a screen height of 1920 px and a 660 px result from dpToPx, this returns 1260.
		// MeshowPoper adds this value to each touch Y before forwarding the touch.
		return Global.screenHeight - Util.dpToPx(context, 220.0F);
	}

	@Override
	public Drawable getBackground() {
		// Because isShowing2 returns true, MeshowPoper applies this transparent drawable and makes
		// the window outside-touchable.
		return context.getResources().getDrawable(android.R.color.transparent);
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView() {
		// Inflation happens once; later calls return the same view even if listeners have changed
		// since.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.login_pop, null);
			bindClickListeners();
		}
		return rootView;
	}

	private void bindClickListeners() {
		// Only the register, confirm, cancel and recharge buttons are wired here, each from its
		// stored field; a null field leaves that button without a listener.
		rootView.findViewById(R.id.btn_register).setOnClickListener(firstClickListener);
		rootView.findViewById(R.id.btn_confirm).setOnClickListener(secondClickListener);
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(thirdClickListener);
		rootView.findViewById(R.id.btn_recharge).setOnClickListener(fourthClickListener);
	}

	@Override
	public int getHeight() {
		return RelativeLayout.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getWidth() {
		// If the current room fragment carries flag two, the width becomes MATCH_PARENT and
		// login_content gets 95 dp of padding on each side. Otherwise the width is the full screen
		// width in pixels. The width field is overwritten on every call.
		if (null != FragmentManager.getInstance().getCurrentFragment()
				&& KKType.FragmentType.hasFlagTwo(FragmentManager.getInstance().getCurrentFragment().getRoomFlags())) {
			width = RelativeLayout.LayoutParams.MATCH_PARENT;
			rootView.findViewById(R.id.login_content).setPadding(Util.dpToPx2(95.0F), 0, Util.dpToPx2(95.0F), 0);
		} else {
			width = Global.screenWidth;
		}
		return width;
	}

	@Override
	public int getAnimStyle() {
		return R.style.login_pop_anim;
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public boolean isOutsideTouchable2() {
		return PopUtils.isAllowed(this);
	}

	@Override
	public boolean isShowing2() {
		return true;
	}

	@Override
	public String getTag() {
		return null;
	}
}
