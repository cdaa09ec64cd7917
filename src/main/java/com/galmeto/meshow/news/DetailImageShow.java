/*
 * Shows one image, loaded by Glide from the "url" intent extra, under a title bar with back and
 * share buttons. Without a url the activity finishes right after its views are built. Share first
 * checks the network, then sends visitors to a login prompt and signed-in users to a share popup
 * hosted in roomPoper. Request codes 10103 and 10104 are passed to the Tencent SDK with the
 * matching share listeners from Util.
 */
package com.galmeto.meshow.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.tencent.tauth.Tencent;

public class DetailImageShow extends BaseActivity {

    private String url = null;

    private ImageView newsImage;

    private RoomPoper roomPoper;

    private final int labelWidthDp = 114;
    private final int dividerMarginDp = 74;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_news_notifyview);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // Views are bound before the null check so newsImage exists when Glide targets it.
        initViews();
        if (url != null) {
            // Glide is bound to the application instance, so the load follows the application's
            // lifecycle rather than this activity's.
            Glide.with(KKCommonApplication.getInstance()).load(url).into(newsImage);
        } else {
            finish();
        }
    }

    private void onShareClick(View view) {
        // A network type of 0 counts as offline: a toast is shown and nothing else happens.
        if (Util.getNetworkType2(this) == 0) {
            Util.showToastById(R.string.kk_error_no_network);
            return;
        }

        if (MeshowSetting.getInstance().isVisitor()) {
            // The prompt is skipped while roomPoper is already showing, so repeated taps do not
            // stack prompts.
            if (roomPoper == null || !roomPoper.isShowing()) {
                showLoginPrompt();
            }
        } else {
            showSharePop();
        }
    }

    private void initViews() {
        TextView titleTv = findViewById(R.id.kk_title_text);
        titleTv.setText(R.string.kk_news_notice);

        Button backBtn = findViewById(R.id.left_bt);
        backBtn.setOnClickListener(view -> onBackClick(view));
        Button shareBtn = findViewById(R.id.right_bt);
        shareBtn.setOnClickListener(view -> onShareClick(view));
        newsImage = findViewById(R.id.news_image);
        newsImage.setVisibility(View.VISIBLE);
    }


    private void onBackClick(View view) {
        finish();
    }

    private void showLoginPrompt() {
        Util.openRoomDefault(this);
    }

    private void showSharePop() {
        NameCardInfo info = MeshowSetting.getInstance().getUserProfile();
        ShareTypePop shareTypePop = new ShareTypePop(this, info, 5);
        // The share listener dismisses the hosting window once a share target is tapped.
        shareTypePop.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPoper.dismissWindow();
            }
        });
        roomPoper.attach(shareTypePop);
        roomPoper.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent, and each request code goes to its own Tencent share
        // listener.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qqShareListener);
        }
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qzoneShareListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
