/*
 * Shows an icon while a non-empty weekly gift list is set, and on tap opens a dialog at the top of
 * the window with the title and one icon per gift. setGiftList stores the data and posts
 * visibility changes through a handler, which also sets the visible flag that isVisibleState
 * reads. A tap anywhere on the dialog content, title or an icon dismisses it.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class WeeklyGiftStartView extends AppCompatImageView implements View.OnClickListener {
    private static final String TAG = WeeklyGiftStartView.class.getSimpleName();

    private Context context;
    private Dialog dialog = null;
    private boolean visible = false;
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    visible = true;
                    setVisibility(VISIBLE);
                    setImageResource(R.drawable.weekly_gift_icon);
                    break;
                
                case 2:
                    visible = false;
                    setVisibility(GONE);
                    break;
                
                default:
                    break;
            }
        }
    };
    private String title = null;
    private ArrayList<Gift> gifts = new ArrayList<>();

    public WeeklyGiftStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setClickable(true);
        setOnClickListener(this);
    }
    
    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        Log.logVerbose(TAG, ">>>onClick");
        // Any previous dialog is dismissed first, so at most one stays open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.WeeklyGiftDialog);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(context).inflate(R.layout.weekly_gift_dialog, null);
        view.setClickable(true);
        
        OnClickListener onClickListener = v1 -> dismissDialog(v1);
        
        TextView titleTv = view.findViewById(R.id.weekly_gift_title);
        int len = title.length();
        String text = context.getString(R.string.weekly_gift_title_format, title);
        SpannableString ss = new SpannableString(text);
        // The colour covers len characters starting at index 2 of the formatted text, which lines
        // up with the title only when the format places it at that index.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb300")), 2, 2 + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTv.setMovementMethod(LinkMovementMethod.getInstance());
        titleTv.setText(ss);
        titleTv.setClickable(true);
        titleTv.setOnClickListener(onClickListener);
        LinearLayout giftContainer = view.findViewById(R.id.weekly_gift_list);
        
        for (Gift gift : gifts) {
            ImageView imgView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each icon is 30 dp square, scaled by Global.density, with an 11 dp gap to its right.
            params.width = params.height = (int) (30 * Global.density);
            params.rightMargin = Util.dpToPx(this.context, 11);
            imgView.setLayoutParams(params);
            giftContainer.addView(imgView);
            imgView.setClickable(true);
            imgView.setOnClickListener(onClickListener);
            GlideUtil.loadImageUrl(imgView, GiftDataManager.getInstance().getGiftIconUrl(gift.getId()));
        }
        view.setOnClickListener(onClickListener);
        dialog.setContentView(view);
        dialog.show();
    }

    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    /**
     * A null or empty list only hides the icon and keeps the old title and gifts. Otherwise a null
     * title becomes an empty string and the list is copied, so later changes to the caller's list
     * do not reach the dialog.
     */
    public void setGiftList(String title, ArrayList<Gift> gifts) {
        Message msg;
        if (gifts == null || gifts.size() == 0) {
            msg = handler.obtainMessage(2);
            handler.sendMessage(msg);
            return;
        }
        
        this.title = title == null ? "" : title;
        this.gifts.clear();
        this.gifts.addAll(gifts);
    
        msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    public boolean isVisibleState() {
        return visible;
    }

    /**
     * Drops pending show and hide posts and empties the list; the current visibility and title
     * stay as they are.
     */
    public void clearGifts() {
        if (handler != null) {
            handler.removeMessages(2);
            handler.removeMessages(1);
        }
        this.gifts.clear();
    }
}
