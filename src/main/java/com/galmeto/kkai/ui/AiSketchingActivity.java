/*
 * Shows the progress and result of one AI picture job, identified by the "paintingKey" intent
 * extra. requestDetail submits an AiGetPictureReq whose callback, handlePictureInfo, switches the
 * screen between the generating, finished and failed layouts. While the state is 1, it posts
 * pollRunnable so the detail is fetched again. The picture id from each response is kept in
 * pictureId; the action button sends it in an UpdateAiPartnerReq, and handleUpdatePartnerResult
 * shows a toast with the outcome and closes the screen.
 */
package com.galmeto.kkai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkai.R;
import com.galmeto.kkai.album.model.AICollectionData;
import com.galmeto.kkai.album.preview.AICollectionPreviewActivity;
import com.galmeto.kkai.talk.common.AIChatInfoManager;
import com.galmeto.kkai.ui.request.AiGetPictureReq;
import com.galmeto.kkai.ui.request.UpdateAiPartnerReq;
import com.galmeto.kkai.ui.struct.AiPictureInfo;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;

public class AiSketchingActivity extends AiCreatingActivity {

    /**
     * Id of the picture from the latest detail response. It stays 0 until a response arrives, and
     * onCloseClick ignores clicks while it is 0 or negative.
     */
    private long pictureId;
    /**
     * Key read from the launching intent. While it is null or empty, requestDetail sends nothing.
     */
    private String paintingKey;

    // state 1: still generating (poll again), 2: finished, otherwise: failed
    private void handlePictureInfo(DataValueParser parser) throws Exception {
        // A failed or empty response leaves the UI as it is, and this call schedules no further
        // poll.
        if (!parser.isSuccess()) {
            return;
        }
        AiPictureInfo value = (AiPictureInfo) parser.getValue();
        if (value == null) {
            return;
        }
        // The id is stored before the state check, so every response that has a value updates it,
        // whatever its state.
        pictureId = value.aiPictureId;
        if (value.state == 1) {
            binding.titleView.setText(getString(R.string.ai_sketching_title));
            binding.loadingView.setVisibility(View.VISIBLE);
            binding.hintView.setVisibility(View.VISIBLE);
            // Keeps the animation from restarting on each poll that still reports state 1.
            if (!binding.loadingIcon.isLoading()) {
                binding.loadingIcon.startLoading();
            }
            binding.progressView.setVisibility(View.VISIBLE);
            binding.promptView.setVisibility(View.VISIBLE);
            binding.promptView.setText(value.prompt != null ? value.prompt : "");
            binding.cancelView.setVisibility(View.GONE);
            binding.retryView.setVisibility(View.GONE);
            binding.actionButton.setVisibility(View.GONE);
            binding.bottomButton.setVisibility(View.GONE);
            // Each state-1 response schedules exactly one more poll, so polling runs as a chain of
            // single delayed requests.
            if (handler != null) {
                handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
            }
        } else if (value.state == 2) {
            if (handler != null) {
                // Clears every pending callback and message on the handler, including any
                // scheduled poll, so no further detail request follows.
                handler.removeCallbacksAndMessages(null);
            }
            HttpMessageDump.getInstance().sendNow(-380);
            AICollectionData userCompanionCollection = value.userCompanionCollection;
            // An unpaid collection is handed to AICollectionPreviewActivity in single, deletable
            // mode, and this screen closes. The return skips the in-place result layout.
            if (userCompanionCollection != null && !userCompanionCollection.isPaid()) {
                Intent intent = new Intent(this, AICollectionPreviewActivity.class);
                value.userCompanionCollection.setViewType(2);
                intent.putExtra("aiCollectionData", value.userCompanionCollection);
                intent.putExtra("singleMode", true);
                intent.putExtra("canDelete", true);
                startActivity(intent);
                finish();
                return;
            }
            binding.titleView.setText(getString(R.string.ai_sketching_finished_title));
            binding.loadingView.setVisibility(View.GONE);
            binding.hintView.setVisibility(View.GONE);
            binding.loadingIcon.clearAnimation();
            binding.progressView.setVisibility(View.GONE);
            binding.promptView.setVisibility(View.GONE);
            binding.cancelView.setVisibility(View.VISIBLE);
            binding.retryView.setVisibility(View.VISIBLE);
            binding.resultImage.setVisibility(View.VISIBLE);
            binding.errorView.setVisibility(View.GONE);
            // The bitmap loads asynchronously and fitPreviewBitmap sizes the view when it arrives.
            // An empty URL leaves the result image unset.
            if (!TextUtils.isEmpty(value.aiPicture)) {
                GlideUtil.loadBitmap(this, value.aiPicture, bitmap -> fitPreviewBitmap(bitmap));
            }
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.bottomButton.setVisibility(View.VISIBLE);
            binding.bottomButton.setBackgroundResource(R.drawable.ai_sketching_button_bg);
            // In the finished layout the button sits 55 dp above the bottom; the failure branch
            // uses 79 dp.
            ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams) binding.bottomButton.getLayoutParams();
            buttonLayoutParams.bottomMargin = Util.dpToPx2(55.0F);
            binding.bottomButton.setLayoutParams(buttonLayoutParams);
            binding.bottomButton.setText(R.string.ai_sketching_button_text);
        } else {
            // Any state other than 1 or 2 lands here. Polling stops, and the error view replaces
            // the result image with no retry view shown.
            HttpMessageDump.getInstance().sendNow(-380);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            binding.titleView.setText(getString(R.string.ai_sketching_finished_title));
            binding.loadingView.setVisibility(View.GONE);
            binding.hintView.setVisibility(View.GONE);
            binding.loadingIcon.clearAnimation();
            binding.progressView.setVisibility(View.GONE);
            binding.promptView.setVisibility(View.GONE);
            binding.retryView.setVisibility(View.GONE);
            binding.cancelView.setVisibility(View.VISIBLE);
            binding.resultImage.setVisibility(View.GONE);
            binding.errorView.setVisibility(View.VISIBLE);
            binding.actionButton.setVisibility(View.GONE);
            binding.bottomButton.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams) binding.bottomButton.getLayoutParams();
            buttonLayoutParams.bottomMargin = Util.dpToPx2(79.0F);
            binding.bottomButton.setText(R.string.ai_sketching_button_text);
        }
    }

    private void handleUpdatePartnerResult(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            AIChatInfoManager.Companion.getInstance().fetchInfo();
            HttpMessageDump.getInstance().sendNow(-390);
            Util.showToastById(R.string.ai_partner_update_success);
        } else if (parser.getResultCode() == 40001001L) {
            Util.canEnterRoomNow(this);
            Util.showToastById(R.string.ai_partner_update_rejected);
        } else {
            Util.showToastById(R.string.ai_partner_update_failed);
        }
        // Every outcome, success or failure, closes the screen.
        finish();
    }

    // Scale to the fixed width; short images are cropped up to the minimum height
    private void fitPreviewBitmap(Bitmap bitmap) {
        // Zero dimensions are rejected because the width is the divisor below.
        if (bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.resultImage.getLayoutParams();
        // Keeps the bitmap's aspect ratio at IMAGE_WIDTH using integer division. For example, a
        // bitmap twice as tall as it is wide gives 2 × IMAGE_WIDTH.
        int height = (IMAGE_WIDTH * bitmap.getHeight()) / bitmap.getWidth();
        if (height < IMAGE_HEIGHT) {
            binding.resultImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layoutParams.bottomMargin = 0;
            height = IMAGE_HEIGHT;
        } else {
            binding.resultImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The margin is zero or negative here, so that height plus bottomMargin always equals
            // IMAGE_HEIGHT.
            layoutParams.bottomMargin = IMAGE_HEIGHT - height;
        }
        layoutParams.height = height;
        binding.resultImage.setLayoutParams(layoutParams);
        binding.resultImage.setImageBitmap(bitmap);
    }

    @Override
    protected void readAiId() {
        Intent intent = getIntent();
        if (intent != null) {
            paintingKey = intent.getStringExtra("paintingKey");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The action button is only made visible in the finished state, where clicking it submits
        // the partner update.
        binding.actionButton.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void requestDetail() {
        if (TextUtils.isEmpty(paintingKey)) {
            return;
        }
        HttpTaskManager.getInstance().submit(new AiGetPictureReq(this, paintingKey, parser -> handlePictureInfo(parser)));
    }

    @Override
    protected String getCreatingTitle() {
        return getString(R.string.ai_sketching_title);
    }

    private void onCloseClick(View v) {
        // Clicks are ignored until a detail response has set a positive id.
        if (pictureId <= 0L) {
            return;
        }
        HttpTaskManager.getInstance().submit(new UpdateAiPartnerReq(this, pictureId, parser -> handleUpdatePartnerResult(parser)));
    }
}
