/*
 * Share pop that reuses ShareTypePop with its own layout and adds an action row for copying text
 * and saving the shared image to the album. Only the summary and the activity id go to the parent;
 * its other three texts are passed empty. initView runs the parent's setup first and then wires
 * the copy and save buttons found on popView.
 */
package com.galmeto.kkcommon.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

import java.io.File;

/**
 * nft的分享类型弹窗，支持复制文本和保存到相册
 */
public class NftShareTypePop extends ShareTypePop {
    private String fileName;
    private String copyText;

    public NftShareTypePop(Context context, String fileName, String copyText, String shareSummary, int activityId) {
        super(context, "", "", "", shareSummary, activityId);
        this.fileName = fileName;
        this.copyText = copyText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nft_share_type_pop;
    }

    @Override
    protected void initView() {
        super.initView();
        popView.findViewById(R.id.nft_action_layout).setVisibility(View.VISIBLE);
        View copyView = popView.findViewById(R.id.copy_btn);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty copyText skips the clipboard and the success toast, but the listener
                // still fires.
                if (!TextUtils.isEmpty(copyText)) Util.copyToClipboard(copyText);
                if (shareListener != null) shareListener.onClick(v);
                if (!TextUtils.isEmpty(copyText)) Util.showToastById(R.string.copy_success);
            }
        });
        View shareView = popView.findViewById(R.id.save_btn);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty image path the button does nothing.
                if (!TextUtils.isEmpty(share.imagePath)) {
                    File file = new File(share.imagePath);
                    // context must be an Activity for the save call, or the cast throws. A path to
                    // a missing file shows the failure toast without trying to save.
                    if (file.exists()) {
                        // 保存到相册
                        Util.saveMediaToAlbum((Activity) context, share.imagePath, fileName,
                                () -> Util.showToastById(R.string.save_success),
                                () -> Util.showToastById(R.string.save_failed));
                    } else {
                        Util.showToastById(R.string.save_failed);
                    }
                }
            }
        });
    }

}
