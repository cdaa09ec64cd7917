/*
 * Bottom-styled dialog that shows an invite detail layout, closes when its outer layout is tapped,
 * and can move its text block to another view's screen height. alignToView reads that view's
 * position, so the view must already be laid out.
 */
package com.galmeto.meshow.invite;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.meshow.R;

public class InviteDetailDialog extends Dialog {
    private RelativeLayout dismissLayout;
    private TextView detailText;
    private View contentView;
    private Context context;
    public InviteDetailDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_dialog_invite_detail,null);
        setContentView(contentView);
        detailText = contentView.findViewById(R.id.detail_text);
        dismissLayout = contentView.findViewById(R.id.layout_view);
        dismissLayout.setOnClickListener(this::onDismissClick);
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    public void alignToView(View v) {
        int[] array = new int[2];
        v.getLocationOnScreen(array);
        // The cast requires detail_text to sit directly in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailText.getLayoutParams();
        // Only the y coordinate is used. A view at screen y 600 px puts the text 600 px below its
        // parent's top.
        layoutParams.topMargin = array[1];
        detailText.setLayoutParams(layoutParams);
    }
}
