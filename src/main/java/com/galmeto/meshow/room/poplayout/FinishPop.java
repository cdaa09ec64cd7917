/*
 * Builds a popup view once, in the constructor, from the finish_pop layout, with two tappable
 * areas that call the listener's onLeave or onFinish. The popup host reads the view, a full-width
 * 230dp-tall size, a transparent background and the slide animation style from the getters. The
 * title comes from getTitle, which is called during construction, so a subclass override runs
 * before that subclass's own fields are assigned.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class FinishPop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;

    private LinearLayout contentLayout;
    private LinearLayout leaveLayout;
    private LinearLayout finishLayout;

    private IFinishPopListener listener;

    public FinishPop(Context context, IFinishPopListener listener) {
        this.context = context;
        this.listener = listener;

        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.finish_pop, null);
        // Lets the content lay out as if the status bar were hidden, so the top margin below is
        // measured from the screen edge.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        contentLayout = rootView.findViewById(R.id.content_layout);
        // The cast needs content_layout's parent in the layout to be a RelativeLayout, or this
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // The params object is changed in place without calling setLayoutParams; this works
        // because the view is not yet attached, so its first layout reads the new margin.
        params.topMargin = Util.dpToPx2(49.0f);

        leaveLayout = rootView.findViewById(R.id.leave_layout);
        leaveLayout.setOnClickListener(this::onLeaveClick);

        finishLayout = rootView.findViewById(R.id.finish_layout);
        finishLayout.setOnClickListener(this::onFinishClick);

        TextView titleText = rootView.findViewById(R.id.title_text);
        titleText.setText(getTitle());
    }

    private void onLeaveClick(View view) {
        // A null listener is allowed; the tap then does nothing.
        if (listener != null) {
            listener.onLeave();
        }
    }

    private void onFinishClick(View view) {
        if (listener != null) {
            listener.onFinish();
        }
    }

    protected String getTitle() {
        return ResourceUtil.getStringById(R.string.finish_pop_title);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(230.0f);
    }

    @Override
    public int getWidth() {
        // Fills the parent horizontally, while the height stays fixed at 230dp converted by
        // Util.dpToPx2.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        // A transparent window background, so only what the inflated layout draws is visible.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getAnimStyle() {
        return R.style.finish_pop_anim;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    /**
     * Callbacks for the two choices; each tap triggers exactly one of them.
     */
    public interface IFinishPopListener {

        void onLeave();

        void onFinish();
    }
}
