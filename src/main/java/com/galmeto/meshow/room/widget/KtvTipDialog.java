/*
 * A full-screen tip dialog with a transparent window background. It closes from its close view,
 * from the back key, or from a touch outside. The context passed to the constructor is kept so
 * onCreate can inflate the layout.
 */
package com.galmeto.meshow.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galmeto.meshow.room.R;

/**
 * K歌房提示弹窗
 */
public class KtvTipDialog extends Dialog {
    private Context context;

    public KtvTipDialog(Context context) {
        super(context, R.style.〇o〇0O〇0O);
        this.context = context;
    }

    private void bindClickListeners() {
        findViewById(R.id.OOoo〇OO).setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.OooO, null));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The listener is bound after setContentView because findViewById can only find views once
        // the content is set.
        bindClickListeners();
        // Setting the window background to transparent lets the layout's own background show
        // through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置window背景
        // Sizing the window to match_parent in both directions lets the transparent window cover
        // the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
