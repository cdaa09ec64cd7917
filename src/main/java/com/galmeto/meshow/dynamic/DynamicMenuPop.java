/*
 * Builds a dropdown popup with a video choice and a pic choice, each of which calls the
 * DynamicMenuListener and then dismisses the popup. The popup is created once in the constructor,
 * sized 122 by 120 dp, and reused by every show call.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

public class DynamicMenuPop {

    private final Context context;
    private final PopupWindow popup;
    /**
     * Package-visible and read at click time, so replacing it changes which listener both buttons
     * call.
     */
    DynamicMenuListener listener;
    public DynamicMenuPop(Context context, DynamicMenuListener listener) {
        this.context = context;
        this.listener = listener;
        View root = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_topic_menu_pop, null);
        // Focusable, with outside touch enabled and a transparent background, so a tap outside
        // closes it.
        popup = new PopupWindow(root, Util.dpToPx2(122.0F), Util.dpToPx2(120.0F), true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });

        root.findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicMenuPop.this.listener.onVideoSelected();
                dismiss();
            }
        });
        root.findViewById(R.id.pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicMenuPop.this.listener.onPicSelected();
                dismiss();
            }
        });

    }

    public void show(View anchor){
        // Shown below the anchor view's bottom-left corner.
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public interface DynamicMenuListener {
        void onVideoSelected();
        void onPicSelected();
    }
}
