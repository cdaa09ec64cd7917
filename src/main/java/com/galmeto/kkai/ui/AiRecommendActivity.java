/*
 * Shows the official pictures from AiConfig's setting info as a horizontal card carousel and saves
 * the picked picture's id as the AiConfig stage. onCreate inflates the binding, then initViews
 * builds the adapter and CardScaleHelper, then loadPictures fills them and moves to the picture
 * whose id equals the current stage, or to the first one. currentPosition is shared state:
 * loadPictures and the CardScaleHelper page callback write it, and the confirm click reads it.
 * initViews must run before loadPictures, because loadPictures uses the adapter and scale helper
 * that initViews creates.
 */
package com.galmeto.kkai.ui;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galmeto.kkai.R;
import com.galmeto.kkai.databinding.KkMeshowAiRecommendLayoutBinding;
import com.galmeto.kkai.ui.adapter.AiRecommendAdapter;
import com.galmeto.kkai.ui.struct.AiOfficialPictureInfo;
import com.galmeto.kkai.ui.struct.AiSettingConfigInfo;
import com.galmeto.kkai.ui.widget.CardScaleHelper;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.StatusBarConfig;

/**
 * Ai推荐页面
 */
public class AiRecommendActivity extends BaseActivity {


    private KkMeshowAiRecommendLayoutBinding binding;
    private AiRecommendAdapter adapter;
    private CardScaleHelper cardScaleHelper;
    /**
     * Index into officialPicture of the card in focus; onConfirmClick uses it to pick the picture
     * to save.
     */
    private int currentPosition;

    private void initViews() {
        binding.backgroundImage.setOnClickListener(this::onBackClick);
        binding.actionText.setText(getString(R.string.kk_ai_title));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new AiRecommendAdapter(this);
        binding.recyclerView.setAdapter(adapter);
        // The helper must exist before loadPictures calls setCurrentPosition on it. It reports
        // page changes to onPageChanged, which keeps the indicator and title in step with swipes.
        cardScaleHelper = new CardScaleHelper();
        cardScaleHelper.attachToRecyclerView(binding.recyclerView);
        cardScaleHelper.setScrolledChangedCallback(this::onPageChanged);
        binding.subtitleText.setOnClickListener(this::onConfirmClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Builds the title as the picture name plus "(n/total)" with n one-based. For example,
     * position 1 of 3 named "Sky" gives "Sky(2/3)". A null name gives just "(2/3)". Missing config
     * or an out-of-range position gives an empty string.
     */
    private String getPictureTitle(int position) {
        String result = "";
        AiSettingConfigInfo info = AiConfig.getInstance().getSettingInfo();
        if (info != null && info.officialPicture != null && info.officialPicture.size() > position) {
            if (info.officialPicture.get(position).name != null) {
                result = info.officialPicture.get(position).name;
            }
            result += "(" + (position + 1) + "/" + info.officialPicture.size() + ")";
        }

        return result;
    }

    private void loadPictures() {
        AiSettingConfigInfo info = AiConfig.getInstance().getSettingInfo();
        // With no config or an empty list, nothing is loaded and the carousel, indicator and title
        // keep their defaults.
        if (info != null && info.officialPicture != null && info.officialPicture.size() > 0) {
            adapter.setPictures(info.officialPicture);
            binding.pageIndicator.setCount(info.officialPicture.size());
            boolean isMatch = false;
            for (int i = 0; i < info.officialPicture.size(); i++) {
                // The first picture whose id equals the stored stage wins because of the break. On
                // a match the list scrolls smoothly to it.
                if (info.officialPicture.get(i).pictureId == AiConfig.getInstance().getStage()) {
                    isMatch = true;
                    currentPosition = i;
                    cardScaleHelper.setCurrentPosition(i);
                    binding.recyclerView.smoothScrollToPosition(i);
                    binding.pageIndicator.setCurrentPosition(i);
                    binding.titleText.setText(getPictureTitle(i));
                    break;
                }
            }
            // With no match the screen jumps straight to index 0 without animation, and the
            // helper, indicator and title are synced to that index.
            if (!isMatch) {
                currentPosition = 0;
                cardScaleHelper.setCurrentPosition(0);
                binding.recyclerView.getLayoutManager().scrollToPosition(0);
                binding.pageIndicator.setCurrentPosition(0);
                binding.titleText.setText(getPictureTitle(0));
            }
        }
    }

    private void onConfirmClick(View v) {
        AiSettingConfigInfo info = AiConfig.getInstance().getSettingInfo();
        // The size check keeps currentPosition a valid index. If the config is gone, the screen
        // closes without saving a stage.
        if (info != null && info.officialPicture != null && info.officialPicture.size() > currentPosition) {
            AiOfficialPictureInfo officialPictureInfo = info.officialPicture.get(currentPosition);
            if (officialPictureInfo != null) {
                // The stage is stored first, and then message -361 is sent at once through
                // HttpMessageDump.
                AiConfig.getInstance().setStage(officialPictureInfo.pictureId);
                HttpMessageDump.getInstance().sendNow(-361);
            }
        }
        finish();
    }

    private void onPageChanged(int current) {
        currentPosition = current;
        binding.pageIndicator.setCurrentPosition(currentPosition);
        binding.titleText.setText(getPictureTitle(currentPosition));
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(ContextCompat.getColor(this, R.color.kk_ai_status_bar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KkMeshowAiRecommendLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
        loadPictures();
    }
}
