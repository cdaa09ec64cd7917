/*
 * Provides the one-image pop shown beside a work's menu button to start deleting that work. Its
 * content view is built on the first getView call, tagged with the bound work, and wired to the
 * click listener given by the owner. bindWork can be called before or after that view exists,
 * because the stored work is applied when the view is built. The pop has a transparent background,
 * wraps its content and uses a left-fade animation.
 */
package com.galmeto.meshow.work;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.UserWorkInfo;

public class WorkDeletePop extends RoomPopableWithWindow {

    private Context context;
    private View contentView;
    private View.OnClickListener clickListener;
    private UserWorkInfo workInfo;

    public WorkDeletePop(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    protected View createContentView() {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.kk_work_list_delete);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    /**
     * Refreshes the tag on an existing view; otherwise the work is kept until getView builds the
     * view.
     */
    public void bindWork(UserWorkInfo workInfo) {
        this.workInfo = workInfo;
        if (contentView != null) {
            contentView.setTag(workInfo);
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // Built once; later calls return the same view, so the tag must be updated through
        // bindWork.
        if (contentView == null) {
            contentView = createContentView();
            contentView.setTag(workInfo);
            contentView.setOnClickListener(clickListener);
        }
        return contentView;
    }

    @Override
    public int getPriority() {
        return 0;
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
    public int getAnimStyle() {
        return R.style.AnimationLeftFade;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }



}
