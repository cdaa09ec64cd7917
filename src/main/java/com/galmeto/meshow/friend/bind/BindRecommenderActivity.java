/*
 * Lets the user type an eight-character invite code, shows the matching recommender once the
 * trimmed text reaches that length, and binds it when the button is pressed. The activity is the
 * view of an MVP pair: input changes call the presenter's loadRecommender, clicks call
 * bindRecommender, and the presenter answers through showRecommender, showEmpty, showBindSuccess
 * or showBindFailure.
 */
package com.galmeto.meshow.friend.bind;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.databinding.KkFriendBindRecommenderBinding;
import com.galmeto.meshow.struct.RecommenderInfo;

/**
 * Registered under this exact path string, which callers must use unchanged to reach the screen.
 */
@Route(path = "/BindRecomender", desc = "绑定推荐人")
@Mvp
public class BindRecommenderActivity extends BaseMvpActivity<IBindRecommenderView, BindRecommenderPresender> implements IBindRecommenderView {

    /**
     * Inflated in onCreate before initViews, since every listener and view callback reads it.
     */
    private KkFriendBindRecommenderBinding binding;

    private void onInviteCodeChanged(String content) {
        // The button is enabled for any non-blank text, so a short code can still be clicked;
        // onBindClicked rejects it.
        if (TextUtils.isEmpty(content.trim())) {
            binding.recommenderBindBtn.setEnabled(false);
        } else {
            binding.recommenderBindBtn.setEnabled(true);
        }
        // A lookup runs only at exactly 8 trimmed characters, e.g. " AB12CD34 " queries AB12CD34,
        // while 7 or 9 characters hide the result group; every edit that leaves length 8 queries
        // again.
        if (!TextUtils.isEmpty(content.trim()) && content.trim().length() == 8) {
            presenter.loadRecommender(content.trim());
        } else {
            binding.recommenderSeachResultGp.setVisibility(View.GONE);
        }
    }

    private void onBindClicked(View view) {
        // Checks the length again because the button is enabled for shorter text; no code is
        // passed to bindRecommender.
        if (binding.inviteCodeInputEt.getText().toString().trim().length() != 8) {
            Util.showToastById(R.string.kk_recommender_invited_code_error);
            return;
        }
        presenter.bindRecommender();
    }

    private void initViews() {
        binding.inviteCodeInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onInviteCodeChanged(s.toString());
            }
        });
        binding.recommenderBindBtn.setOnClickListener(this::onBindClicked);
    }

    @Override
    public void showEmpty() {
        binding.recommenderSeachResultGp.setVisibility(View.GONE);
    }

    @Override
    public void showBindSuccess() {
        Util.showToastById(R.string.kk_recommender_bind_success);
        // RESULT_OK tells the caller the binding happened before the screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showRecommender(@NonNull RecommenderInfo recommenderInfo) {
        binding.recommenderSeachResultGp.setVisibility(View.VISIBLE);
        // The portrait is sized to the dp_46 dimension, and the sex is passed along to GlideUtil.
        GlideUtil.loadImageSized(this, recommenderInfo.getSex(), getResources().getDimensionPixelOffset(R.dimen.dp_46), recommenderInfo.getPortraitPath(), binding.recommenderHead);
        binding.recommenderName.setText(recommenderInfo.getNickname());
        binding.recommenderId.setText(Util.getStringWithArgs(R.string.kk_recommender_id, String.valueOf(recommenderInfo.getUserId())));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KkFriendBindRecommenderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        title(R.string.kk_friend_bind_recommender);
        initViews();
    }

    @Override
    public void showBindFailure() {
        // Shows the same message as the local length check in onBindClicked.
        Util.showToastById(R.string.kk_recommender_invited_code_error);
    }
}
