/*
 * Full-screen dialog that shows the first-charge result image, inflated in onCreate, and closes
 * from its close button or a touch outside. A dismiss listener registered in the constructor
 * releases the SVGA view on every dismissal path. The close button also posts a tracking event and
 * flushes a message through HttpMessageDump.
 */
package com.galmeto.meshow.room.UI.vert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 首充结果弹窗，点击空白处关闭
 */
public class RoomFirstChargeResultDialog extends Dialog {

    private Context context;
    private String imageUrl;
    private ImageView bgImage;
    private SVGAImageView svgaView;
    private View closeButton;

    public RoomFirstChargeResultDialog(Context context, String imageUrl) {
        super(context,R.style.RoomFirstChargeDialog);
        this.context = context;
        this.imageUrl = imageUrl;
        // Registered once here, so releaseSvga runs however the dialog is dismissed.
        setOnDismissListener(this::onDismissed);
    }

    private void initViews() {
        bgImage = findViewById(R.id.first_charge_image);
        // Loads the image at 329x419dp converted to pixels.
        GlideUtil.loadImageSimple(context, Util.dp2Px(329), Util.dp2Px(419), imageUrl, bgImage);
        closeButton = findViewById(R.id.first_charge_close);
        svgaView = findViewById(R.id.first_charge_svga);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void releaseSvga(){
        // Stops the animation and clears its drawable through KKNullCheck.ifNotEmpty.
        KKNullCheck.ifNotEmpty(svgaView, svgaImageView -> {
            svgaImageView.stopAnimation();
            svgaImageView.setImageDrawable(null);
        });
    }

    private void onCloseClick(View view){
        // Dismisses first, which also triggers the SVGA release, then records the close.
        dismiss();
        MeshowUtilActionEvent.postSimple("720", "72002"); // 点击关闭
        HttpMessageDump.getInstance().sendNow(-14);
    }

    private void onDismissed(DialogInterface dialog) {
        releaseSvga();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because findViewById searches the
        // dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.room_first_charge_result_dialog,null);
        setContentView(view);
        setCancelable(false);
        // Called after setCancelable(false) so that touching outside the content closes the
        // dialog, as the class comment states.
        setCanceledOnTouchOutside(true);

        // Window width and height are set to MATCH_PARENT so the dialog covers the whole screen.
        WindowManager.LayoutParams m = getWindow().getAttributes();
        m.width = ViewGroup.LayoutParams.MATCH_PARENT;
        m.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 将属性设置给窗体
        getWindow().setAttributes(m);
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
