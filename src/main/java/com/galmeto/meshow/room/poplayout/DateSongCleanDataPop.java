/*
 * Builds a popup with two buttons, and each click passes the current pop window to one of two
 * caller-supplied callbacks. The layout is inflated and wired in the constructor, so getView
 * always returns that same root view. The popup spans the full width, wraps its content height,
 * and has a transparent background.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.KKPopWindow;
import com.galmeto.meshow.room.R;

public class DateSongCleanDataPop extends RoomPopableWithWindow {

    private Context context;

    private View rootView;

    protected RelativeLayout firstButton;

    private RelativeLayout secondButton;

    /**
     * Each callback receives the window from getPopWindow() at click time, not a value captured
     * when the popup was built.
     */
    private Callback1<KKPopWindow> firstCallback;
    private Callback1<KKPopWindow> secondCallback;

    @Override
    public int getAnimStyle() {
        return R.style.O〇o8ooOo〇;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    public DateSongCleanDataPop(Context context, Callback1<KKPopWindow> firstCallback, Callback1<KKPopWindow> secondCallback) {
        this.context = context;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        // Inflating here rather than in getView means the buttons exist as soon as the object
        // does.
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.〇〇o〇808, null);
        firstButton = rootView.findViewById(R.id.O8o8〇);
        firstButton.setOnClickListener(this::onFirstClick);

        secondButton = rootView.findViewById(R.id.o〇88〇00O〇);
        secondButton.setOnClickListener(this::onSecondClick);
    }

    private void onFirstClick(View view) {
        // A null callback makes the matching button do nothing.
        if (firstCallback != null) {
            firstCallback.invoke(getPopWindow());
        }
    }

    private void onSecondClick(View view) {
        if (secondCallback != null) {
            secondCallback.invoke(getPopWindow());
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }
}
