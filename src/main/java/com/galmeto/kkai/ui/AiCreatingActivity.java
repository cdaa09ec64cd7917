/*
 * Shows the progress of creating one AI, identified by the integer aiId extra, by polling its
 * detail until a response no longer reports the creating status. onCreate binds the layout,
 * creates the Handler, reads the id, sets the loading state and sends the first request. Each
 * creating response schedules the next request after POLL_INTERVAL_MS, while a null AI or any
 * other status cancels pending polls and switches to the result view. The activity also registers
 * with HttpMessageDump and finishes on two result codes; onDestroy unregisters and drops the
 * handler.
 */
package com.galmeto.kkai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.galmeto.kkai.R;
import com.galmeto.kkai.databinding.KkAiCreatingLayoutBinding;
import com.galmeto.kkai.talk.common.AIChatInfoManager;
import com.galmeto.kkai.ui.request.AiGetDetailReq;
import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;

public class AiCreatingActivity extends BaseActivity implements IHttpCallback<Parser> {

    /**
     * Fixed pixel box the cover image is fitted to; applyCoverBitmap compares the bitmap's scaled
     * height with IMAGE_HEIGHT.
     */
    protected static final int IMAGE_WIDTH = Util.dpToPx2(304f);
    protected static final int IMAGE_HEIGHT = Util.dpToPx2(453f);
    /**
     * Read each time a poll is scheduled, so changing it affects the next poll.
     */
    protected static long POLL_INTERVAL_MS = 3000;
    protected KkAiCreatingLayoutBinding binding;
    private int aiId;
    private String dumpId;
    /**
     * Each tick sends one detail request; the next tick is scheduled only when a response still
     * shows the creating status.
     */
    protected Runnable pollRunnable = this::onPollTick;
    protected Handler handler;

    private void onPollTick() {
        requestDetail();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void applyCoverBitmap(Bitmap bitmap) {
        // Skips null or empty bitmaps and keeps the division below from dividing by a zero width.
        if (bitmap == null || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.iconImage.getLayoutParams();
        // Height the image would take at the fixed width with its own aspect ratio
        int estimatedHeight = IMAGE_WIDTH * bitmap.getHeight() / bitmap.getWidth();
        // Short images are cropped to fill the whole IMAGE_HEIGHT box. Example: a square bitmap
        // gives estimatedHeight equal to IMAGE_WIDTH, below IMAGE_HEIGHT, so CENTER_CROP applies.
        if (estimatedHeight < IMAGE_HEIGHT) {
            binding.iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lp.bottomMargin = 0;
            lp.height = IMAGE_HEIGHT;
        } else {
            // Tall images keep their aspect ratio at full width: the view grows to estimatedHeight
            // and the bottom margin becomes IMAGE_HEIGHT minus that, zero or negative. Example: a
            // 1:2 bitmap gives twice IMAGE_WIDTH, so the margin is negative by the excess over
            // IMAGE_HEIGHT.
            binding.iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
            lp.bottomMargin = IMAGE_HEIGHT - estimatedHeight;
            lp.height = estimatedHeight;
        }
        binding.iconImage.setLayoutParams(lp);
        binding.iconImage.setImageBitmap(bitmap);
    }

    private void onDetailResponse(DataValueParser parser) throws Exception {
        // An unsuccessful response returns before any rescheduling, so no further poll follows it.
        if (!parser.isSuccess()) return;
        AiInfo aiInfo = (AiInfo) parser.getValue();
        // A successful response with no AI counts as a failed creation: failCount is raised by
        // one, a dump message carrying aiId is sent, pending polls are cancelled and the failure
        // view is shown.
        if (aiInfo == null) {
            int f = AiConfig.getInstance().getFailCount();
            AiConfig.getInstance().setFailCount(f + 1);
            HttpMessageDump.getInstance().sendNow(-362, aiId);
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
            binding.timeText.setText(getString(R.string.ai_create_result));
            binding.spinnerImage.setVisibility(View.GONE);
            binding.contentLayout.setVisibility(View.GONE);
            binding.loadingView.clearAnimation();
            binding.statusText.setVisibility(View.GONE);
            binding.hintText.setVisibility(View.GONE);
            binding.cardContainer.setVisibility(View.VISIBLE);
            binding.iconImage.setVisibility(View.GONE);
            binding.headerLayout.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(R.string.ai_create_fail_button);
        } else {
            // Still creating: show progress and the returned description, then schedule the next
            // poll; the isLoading check avoids calling startLoading again on repeated responses.
            if (aiInfo.status == AiInfo.STATUS_CREATING) {
                binding.timeText.setText(getString(R.string.ai_creating));
                binding.spinnerImage.setVisibility(View.VISIBLE);
                binding.contentLayout.setVisibility(View.VISIBLE);
                if (!binding.loadingView.isLoading()) {
                    binding.loadingView.startLoading();
                }
                binding.statusText.setVisibility(View.VISIBLE);
                binding.hintText.setVisibility(View.VISIBLE);
                binding.hintText.setText(aiInfo.description == null ? "" : aiInfo.description);

                binding.cardContainer.setVisibility(View.GONE);
                binding.subtitleText.setVisibility(View.GONE);

                // handler is null after onDestroy, so a response that arrives after destruction
                // schedules nothing.
                if (null != handler) {
                    handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
                }

            } else {
                // Any status other than creating is treated as finished.
                if (null != handler) {
                    handler.removeCallbacksAndMessages(null);
                }
                binding.timeText.setText(getString(R.string.ai_create_result));
                binding.spinnerImage.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.GONE);
                binding.loadingView.clearAnimation();
                binding.statusText.setVisibility(View.GONE);
                binding.hintText.setVisibility(View.GONE);
                binding.cardContainer.setVisibility(View.VISIBLE);
                binding.iconImage.setVisibility(View.VISIBLE);
                binding.headerLayout.setVisibility(View.GONE);

                // The cover is loaded only when a picture string is present; applyCoverBitmap runs
                // once the bitmap arrives.
                if (!TextUtils.isEmpty(aiInfo.picture)) {
                    GlideUtil.loadBitmap(this, aiInfo.picture, bitmap -> applyCoverBitmap(bitmap));
                }

                binding.subtitleText.setVisibility(View.VISIBLE);
                binding.subtitleText.setText(R.string.ai_create_success_button);
                // After success, chat info is refreshed and a dump message is sent through
                // HttpMessageDump.
                AIChatInfoManager.Companion.getInstance().fetchInfo();
                HttpMessageDump.getInstance().sendNow(-360);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KkAiCreatingLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Created before requestDetail so the first response can already schedule the next poll.
        handler = new Handler();
        readAiId();
        initViews();
        requestDetail();
        // The returned id is kept so onDestroy can unregister this callback.
        dumpId = HttpMessageDump.getInstance().addCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dumpId stays null if onCreate never reached registration.
        if (null != dumpId) {
            HttpMessageDump.getInstance().unregister(dumpId);
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    protected void readAiId() {
        Intent intent = getIntent();
        if (null != intent) {
            // A missing intent or extra leaves aiId at 0, which makes requestDetail send nothing.
            aiId = intent.getIntExtra("aiId", 0);
        }
    }

    /**
     * Overridable hook for the title initViews shows before any response.
     */
    protected String getCreatingTitle() {
        return this.getString(R.string.ai_creating);
    }

    protected void initViews() {
        // spinnerImage and subtitleText both finish the activity when clicked; the loading
        // animation starts before the first response.
        binding.spinnerImage.setOnClickListener(this::onBackClick);
        binding.timeText.setText(getCreatingTitle());
        binding.loadingView.startLoading();
        binding.subtitleText.setOnClickListener(this::onCloseClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(ContextCompat.getColor(this, R.color.ai_creating_status_bar));
    }

    protected void requestDetail() {
        // A non-positive id sends no request, so nothing is polled and the loading state remains.
        if (aiId <= 0) {
            return;
        }
        HttpTaskManager.getInstance().submit(new AiGetDetailReq(this, aiId, parser -> onDetailResponse(parser)));
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Finishes on either of these two codes; every other result delivered through
        // HttpMessageDump is ignored here.
        if (parser.matches(-65501) || parser.matches(-65516)) {
            finish();
        }
    }
}
