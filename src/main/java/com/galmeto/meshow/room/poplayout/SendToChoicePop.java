/*
 * Supplies a small text-only pop to the room pop system: a focusable TextView with 14-size text, a
 * color resource and 10/4 dp padding, on a drawable background. The pop wraps its content in both
 * directions. Its slot comes from position and priority, and isShowing2 always reports true.
 * Outside touches follow PopUtils.isAllowed.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class SendToChoicePop implements RoomPopable {

	private int textResId;

	public SendToChoicePop(Context context) {
		this.context = context;
	}

	private Context context;
	private int position;
	private int priority;

	public int getPriority() {
		return priority;
	}

	public Drawable getBackground() {
		return context.getResources().getDrawable(R.drawable.oo88);
	}

	private TextView textView;

	/**
	 * Returns textView if it is set; otherwise it builds a new view. The text stays empty unless
	 * textResId is positive.
	 */
	public View getView() {
		if (textView != null)
			return textView;
		TextView view = new TextView(context);
		view.setFocusable(true);
		view.setTextSize(14);
		view.setTextColor(context.getResources().getColor(R.color.oOO8oOo〇));
		view.setPadding(Util.dpToPx(context, 10), Util.dpToPx(context, 4), Util.dpToPx(context, 10), Util.dpToPx(context, 4));
		if (textResId > 0) {
			view.setText(context.getString(textResId));
		}
		return view;
	}

	@Override
	public void release() {
		// Clearing the reference means a later getView cannot reuse an old view.
		textView = null;

	}

	@Override
	public int getWidth() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getAnimStyle() {
		return R.style.o0o8〇;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public boolean isShowing2() {
		return true;
	}

	@Override
	public boolean isOutsideTouchable2() {
		return PopUtils.isAllowed(this);
	}

}
