/*
 * Shows a star rank list as popup content through RoomPopable. getView inflates the layout once,
 * then runs initViews, creates MyHandler and calls loadStarRank, in that order, because loading
 * and tips need both the views and the handler. loadStarRank shows progress through message 1 and
 * submits StarRankReq with a rank type taken from BaseKKRoom. Its callback either fills the
 * adapter with message 2 or shows an empty tip. Without a network, showTipMessage drives message
 * 3, which renders a tip whose clickable suffix calls loadStarRank again.
 */
package com.galmeto.meshow.room.rank;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.GiftNode;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.sns.httpparser.RoomStarParser;
import com.galmeto.meshow.room.sns.req.StarRankReq;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RoomStarRankLayout implements RoomPopable {

	private static final String TAG = "RoomStarRankLayout";
	
	/**
	 * Holds the layout only weakly, so queued messages do not keep it alive; messages handled
	 * after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<RoomStarRankLayout> layoutRef;
		public MyHandler (RoomStarRankLayout layout) {
			layoutRef = new WeakReference<>(layout);
		}
		@Override
		public void dispatchMessage(Message msg) {
			final RoomStarRankLayout layout = layoutRef.get();
			if (layout == null)
			    return;
			// What codes: 1 shows the default progress dialog, 2 shows the list, 3 shows a retry
			// tip whose text resource id travels in arg1.
			switch (msg.what) {
				case 1:
                    layout.showProgress(0);
                    break;
				case 2:
					layout.listView.setVisibility(View.VISIBLE);
					layout.tipText.setVisibility(View.GONE);
					break;
				case 3:
					layout.listView.setVisibility(View.GONE);
					layout.tipView.setVisibility(View.VISIBLE);
                    layout.tipText.setVisibility(View.VISIBLE);
					String suffix = layout.context.getString(R.string.retry_suffix);
					// The tip text is the resource in msg.arg1 followed by the retry suffix; the
					// suffix part becomes the tap target.
					SpannableString spannableString = new SpannableString(layout.context.getString(msg.arg1) + suffix);
					int length = spannableString.length();
					Log.logDoTaskMsgIn(TAG, "length=" + length);
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View v) {
							Log.logDoTaskMsgIn(TAG, "txt onClick");
							layout.loadStarRank();
						}
					};
					// The clickable span starts at the offset getLocaleOffset computes from the
					// full length and runs to the end.
					int charLength = MeshowUtil.getLocaleOffset(layout.context, spannableString.length());
					spannableString.setSpan(clickableSpan, charLength, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					layout.tipText.setText(spannableString);
					// LinkMovementMethod is what lets the ClickableSpan receive taps.
					layout.tipText.setMovementMethod(LinkMovementMethod.getInstance());
					break;
				default:
					Log.logError(TAG, "undefine msg type->" + msg.what);
					break;
			}
		}
	}
	
	private Context context;
	private TextView tipText;
	private View tipView;
	private ListView listView;
	private RoomStarAdapter adapter;
	private long roomId;
	private boolean isSelf;
	private RoomListener.RoomStarRankListener listener;
	private CustomProgressDialog progressDialog;
	private ArrayList<GiftNode> starList;
	private MyHandler handler;
	private View rootView;

	private void loadStarRank() {
	    // A positive network type counts as connected; otherwise control falls through to the
	    // no-network tip.
	    if (Util.getNetworkType2(context) > 0) {
	        if (handler != null)
                handler.sendEmptyMessage(1);
            Context activity = context;
            // Defaults to 1 when the context is not a BaseKKRoom.
            int rankType = 1;
            if (activity instanceof BaseKKRoom) {
                rankType = ((BaseKKRoom) activity).getRankType();
            }
            Log.logHttpReturn("kkstar", "get star = req" + roomId);
            HttpTaskManager.getInstance()
                    .submit(new StarRankReq(context, roomId, rankType, new IHttpCallback<RoomStarParser>() {
                        @Override
                        public void onResult(RoomStarParser starParser) throws Exception {
                            ArrayList<GiftNode> gifts = starParser.gifts;
                            Log.logHttpReturn("kkstar", "get star = " + (gifts != null ? gifts.size() : 0));
                            // A non-empty result replaces starList's contents, pushes them to the
                            // adapter and then empties the parser's list, whose items are already
                            // copied.
                            if (gifts != null && gifts.size() > 0) {
                                handler.sendEmptyMessage(2);
                                dismissProgress();
                                starList.clear();
                                starList.addAll(gifts);
                                adapter.addItems(starList, true);
                                adapter.notifyDataSetChanged();
                                gifts.clear();
                            } else {
                                listView.setVisibility(View.GONE);
                                dismissProgress();
                                tipText.setVisibility(View.VISIBLE);
                                if (isSelf)
                                    tipText.setText(R.string.star_rank_empty_self);
                                else
                                    tipText.setText(R.string.star_rank_empty);
                            }
                        }
                    }));
            // Returning here keeps the no-network tip from showing once a request was submitted.
            return;
	    }
		showTipMessage(R.string.no_network_tip);
	}
	
	private void initViews() {
		((TextView) rootView.findViewById(R.id.title_text)).setText(context.getString(R.string.star_rank_title));
		((ImageView) rootView.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClose();
			}
		});
		
		// A negative roomId stops initialization here, since throw null raises a
		// NullPointerException before the list views are set up.
		if (roomId < 0) {
			throw null;
		}
		
		// starList belongs to this layout and is refilled on each successful load.
		starList = new ArrayList<>();
		listView = rootView.findViewById(R.id.star_list);
		adapter = new RoomStarAdapter(context);
		listView.setAdapter(adapter);
		
		tipView = rootView.findViewById(R.id.tip_layout);
		// The tip layout starts visible; load results then toggle it against the list.
		tipView.setVisibility(View.VISIBLE);
		tipText = tipView.findViewById(R.id.tip_text);
	}

	private void showTipMessage(int type) {
		// dispatchMessage handles the message on the calling thread right away instead of queueing
		// it.
		Message message = handler.obtainMessage(3);
		message.what = 3;
		message.arg1 = type;
		handler.dispatchMessage(message);
	}
	
	/**
	 * Does nothing when no dialog exists or it is not showing.
	 */
	public void dismissProgress() {
		ProgressDialog dialog = progressDialog;
		if (dialog != null && dialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean isOutsideTouchable2() {
		// Outside-touch behavior is decided by PopUtils.isAllowed for this popup.
		return PopUtils.isAllowed(this);
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public Drawable getBackground() {
		return new BitmapDrawable();
	}

	@Override
	public View getView() {
		// Later calls return the cached view without reinflating or reloading.
		if (rootView != null)
            return rootView;
		rootView = LayoutInflater.from(context).inflate(R.layout.room_star_rank, null);
		initViews();
		handler = new MyHandler(this);
		loadStarRank();
		return rootView;
	}

	@Override
	public int getAnimStyle() {
		return 0;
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
	public void release() {

	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public boolean isShowing2() {
		return false;
	}


	@Override
	public int getPosition() {
		return 0;
	}


	public void onPause() {

	}

	public void showProgress(int resId) {
		// Any earlier dialog is dismissed first so only one is held; a resId of 0 selects the
		// default message.
		dismissProgress();
		progressDialog = new CustomProgressDialog(context);
		if (resId == 0) {
            progressDialog.setMessage(context.getString(R.string.progress_default_message));
        } else {
            progressDialog.setMessage(context.getString(resId));
        }
		// The dialog can be cancelled with back but not by touching outside it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
}
