/*
 * Vertical LinearLayout that acts as a one-shot chooser. A click on a view it listens to reports
 * that view's Integer tag to the listener and marks the view with the selected background.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class SelectLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private List<TextView> items = new ArrayList<>();
    private boolean selected;
    private boolean busy;
    private boolean frozen;
    private OnSelectListener listener;

    public SelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        selected = false;
        busy = false;
        frozen = false;
        setVertical();
    }

    private void setVertical() {
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onClick(View view) {
        //任一为 true 即直接返回
        if (selected || busy || frozen) return;
        listener.onSelect((Integer) view.getTag());
        view.setBackgroundResource(R.drawable.drawableSelected);
        selected = true;
    }

    public void setListner(OnSelectListener listner) {
        this.listener = listner;
    }

    public interface OnSelectListener {
        void onSelect(int id);
    }
}
