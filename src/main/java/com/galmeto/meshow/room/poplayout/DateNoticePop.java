/*
 * Shows a centered 295 by 307 dp notice dialog whose title and content come from an optional
 * Notice set through setNotice. getView inflates the layout once and caches the title and content
 * views and the content's original text colors. On every call it then refills them: with no notice
 * the title is hidden and the content shows a centered default string in a fixed color, and a
 * notice with empty content keeps its title but shows the same default. The text is only refreshed
 * when getView runs, so setNotice should come before show; tapping the overlay view dismisses the
 * current pop.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkbasiclib.pop.PopUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class DateNoticePop implements RoomPopable {

    private View rootView ;
    private RoomPopStack popStack;
    private Context context;
    /**
     * Null means no notice has been set, and getView then shows the default text.
     */
    private Notice notice;

    public DateNoticePop(Context context, RoomPopStack popStack) {
        this.context = context;
        this.popStack = popStack;
    }

    @Override
    public int getAnimStyle() {
        return R.style.oo0〇OO〇O8;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * A fixed size in dp converted to pixels: at density 3 the dialog is 885 by 921 px.
     */
    @Override
    public int getWidth() {
        return Util.dp2px(295);
    }

    @Override
    public int getHeight() {
        return Util.dp2px(307);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        if(null == rootView){
            rootView =  LayoutInflater.from(context).inflate(R.layout.〇0,null);
            overlayView = rootView.findViewById(R.id.OooO);

            overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popStack != null){
                        popStack.dismissCurrent();
                    }
                }
            });

            titleText = rootView.findViewById(R.id.O0〇〇88〇88);
            contentText = rootView.findViewById(R.id.O〇o88);
            // Captured once, before any setTextColor call, so that the layout's own colors,
            // including state colors, can be restored after the default text has used a fixed
            // color.
            contentDefaultColors = contentText.getTextColors();
        }
        // Runs on every getView, so a cached view always shows the latest notice.
        if  (notice == null){
            titleText.setVisibility(View.GONE);
            contentText.setGravity(Gravity.CENTER);
            contentText.setTextColor(ResourceUtil.getColorById(R.color.o〇0〇OoO));
            contentText.setText(R.string.〇〇Ooo80O);
        }else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(notice.title);
            // Null or empty content falls back to the default string even when a title is present.
            if(TextUtils.isEmpty(notice.content)){
                contentText.setGravity(Gravity.CENTER);
                contentText.setTextColor(ResourceUtil.getColorById(R.color.o〇0〇OoO));
                contentText.setText(R.string.〇〇Ooo80O);
            }else {
                // Text color is restored to the layout color captured at inflation.
                contentText.setGravity(Gravity.NO_GRAVITY);
                contentText.setTextColor(contentDefaultColors);
                contentText.setText(notice.content);
            }
        }
        rootView.setFocusable(true);
        return rootView;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {
        // The next getView inflates again and captures the default colors afresh.
        rootView = null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.ooO00〇O00);
    }

    public void dismiss() {
        if(popStack.isCurrentShowing()){
            popStack.dismissCurrent();
        }
    }

    public void show() {
        popStack.show(this);
        popStack.showAtGravity(Gravity.CENTER);
    }

    private View overlayView;
    private TextView titleText;
    private TextView contentText;
    private ColorStateList contentDefaultColors;

    /**
     * Takes effect at the next getView; a pop that is already showing is not refreshed.
     */
    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public static class Notice{
        public String title;
        public String content;
    }

    public interface DateHatPopListener {
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }
}
