/*
 * Lets the user switch the AI feature on or off and manage its settings cards. onCreate registers
 * the activity as an HttpMessageDump callback, starts in the empty state, creates the set and card
 * managers, and requests the config state. The switch follows AiConfig's type, where 1 means on.
 * Server replies then move the screen between three layouts: empty (all sections hidden), enabled
 * (header plus an enable button), and card/input (updateCardLayout). Toggling the switch on needs
 * a per-user agreement flag first. Pushed messages -360, -362, -65501 and -65516 reload the list,
 * drop a card, reload the config, or close the screen.
 */
package com.galmeto.kkai.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmeto.kkai.R;
import com.galmeto.kkai.databinding.KkMeshowAiSettingLayoutBinding;
import com.galmeto.kkai.talk.common.AIChatInfoManager;
import com.galmeto.kkai.ui.manager.AiSettingCardManager;
import com.galmeto.kkai.ui.manager.AiSettingSetManager;
import com.galmeto.kkai.ui.request.AiChangeStateReq;
import com.galmeto.kkai.ui.request.AiConfigStateReq;
import com.galmeto.kkai.ui.request.AiGetListReq;
import com.galmeto.kkai.ui.request.parser.AiConfigParser;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.privacy.PrivacyFactory;

import java.util.ArrayList;

/**
 * AI设置主页面Activity
 */
@Route(path = "/aisetting", desc = "AI设置页")
public class AiSettingActivity extends BaseActivity implements IHttpCallback<Parser>, BaseActivity.KeyboardListener {

    /**
     * Token returned by addCallback in onCreate; onDestroy needs it to unregister this callback.
     */
    private String dumpId;
    private KkMeshowAiSettingLayoutBinding binding;
    private AiSettingCardManager cardManager;
    private AiSettingSetManager setManager;

    /**
     * Reacts only to a successful reply; on failure the unchecked switch and empty state from
     * initViews stay. setCheckedNoEvent keeps onSwitchChanged from firing, so syncing the switch
     * sends no change-state request.
     */
    private void onConfigStateLoaded(AiConfigParser parser) throws Exception{
        if (parser.isSuccess()) {
            if (AiConfig.getInstance().getType() == 1) {
                binding.switchButton.setCheckedNoEvent(true);
                requestList();
            } else {
                binding.switchButton.setCheckedNoEvent(false);
                showEmptyState();
            }
        }
    }

    /**
     * The card manager calls this when its card list becomes empty; it shows the input layout
     * without the close label.
     */
    private void onCardsEmpty() {
        updateCardLayout(false);
    }

    /**
     * hasSettings true (from the enable click, or cards left after message -362) shows
     * switchLabel, which returns to the enabled layout, and uses 16dp footer margins. False hides
     * that label and uses zero margins. Both paths clear the footer click, reload settings through
     * setManager, and post event 931/93102.
     */
    private void updateCardLayout(boolean hasSettings) {
        binding.inputRow.setVisibility(View.VISIBLE);
        binding.headerLayout.setVisibility(View.GONE);
        binding.footerRow.setVisibility(View.VISIBLE);
        binding.footerLabel.setText(R.string.kk_ai_card_footer_text);
        binding.footerLabel.setOnClickListener(null);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.footerRow.getLayoutParams();
        if (hasSettings) {
            binding.switchLabel.setVisibility(View.VISIBLE);
            binding.switchLabel.setOnClickListener(this::onCardCloseClick);
            params.leftMargin = Util.dpToPx2(16);
            params.rightMargin = Util.dpToPx2(16);
        } else {
            binding.switchLabel.setVisibility(View.GONE);
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        binding.footerRow.setLayoutParams(params);
        if (setManager != null) {
            setManager.loadSettings();
        }

        MeshowUtilActionEvent.postSimple("931", "93102");
    }

    /**
     * Goes back to the enabled layout and clears the shared AiConfig state that the card editing
     * used.
     */
    private void onCardCloseClick(View v) {
        showEnabledLayout();
        AiConfig.getInstance().reset();
    }

    private void requestConfigState() {
        HttpTaskManager.getInstance().submit(new AiConfigStateReq(this, parser -> {
            onConfigStateLoaded(parser);
        }));
    }

    private void onProtocolClick(View v) {
        new WebViewBuilder()
                .setContext(this)
                .setUrl(MeshowServerConfig.AI_PROTOCOL_URL.getUrl())
                .setTitle(getString(R.string.kk_ai_protocol_title))
                .disableWebview()
                .open();
    }

    private void initViews() {
        binding.clearIcon.setOnClickListener(this::onBackClick);
        binding.footerHint.setText(getString(R.string.kk_ai_title));
        binding.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSwitchChanged(buttonView, isChecked);
        });
        // Starts unchecked without an event, so no change-state request goes out before the config
        // state arrives.
        binding.switchButton.setCheckedNoEvent(false);
        binding.titleText.setOnClickListener(this::onProtocolClick);
        binding.secondLabel.setFocusableInTouchMode(true);
        // Keyboard events for secondInput come back to onKeyboardHidden, which clears focus from
        // both inputs.
        addKeyboardListener(binding.secondInput, this);
        showEmptyState();
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        requestChangeState(isChecked);
    }

    private void showAgreementDialog() {
        String confirmContent = getString(R.string.kk_ai_agreement_content);
        SpannableString spannableString = new SpannableString(confirmContent);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new WebViewBuilder()
                        .setContext(AiSettingActivity.this)
                        .setUrl(PrivacyFactory.getInstance().getPrivacyUrl())
                        .setTitle(getString(R.string.kk_ai_privacy_title))
                        .disableWebview()
                        .open();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(AiSettingActivity.this, R.color.kk_ai_link));
                ds.setUnderlineText(false);
            }
        };
        // The clickable span starts 11 characters before the end and covers 8 characters. For a
        // 40-character text it spans indices 29 to 37 and leaves the last 3 characters plain. The
        // text must be at least 11 characters long.
        spannableString.setSpan(span, confirmContent.length() - 11, confirmContent.length() - 11 + 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        KKDialog kkDialog = new KKDialog.Builder(this)
                .setLinkMovement(true)
                .setMessageLeftAligned(true)
                .setMessageMargin(Util.dpToPx2(250))
                .setScrollHeight(Util.dpToPx2(30))
                .setTitle(R.string.kk_ai_protocol_title)
                .setMessage(spannableString)
                .setPositiveButton(getString(R.string.kk_ai_agree), (v) -> {
                    onAgreementConfirm(v);
                })
                .setNeutralButton(R.string.kk_ai_disagree,(v) -> {
                    onAgreementCancel(v);
                })
                .create2();
        kkDialog.setMessageTextSize(14);
        kkDialog.setMessageLineSpacing(2, 1F);
        kkDialog.show();
    }

    /**
     * Stores 1 under "ai_agreement" plus the user id, so the agreement is kept per user. It then
     * re-enters requestChangeState(true), which now passes the check and sends the request.
     */
    private void onAgreementConfirm(KKDialog kkDialog) {
        KKSpUtil.getSp().putInt("ai_agreement" + CommonSetting.getInstance().getUserId(), 1);
        requestChangeState(true);
    }

    /**
     * The user has already flipped the switch on. It is set back off without an event, so no
     * disable request is sent.
     */
    private void onAgreementCancel(KKDialog kkDialog) {
        binding.switchButton.setCheckedNoEvent(false);
    }

    private void requestChangeState(boolean isEnabled) {
        //判断是否已经同意协议
        if (isEnabled && KKSpUtil.getSp().getInt("ai_agreement" + CommonSetting.getInstance().getUserId(), 0) <= 0) {
            showAgreementDialog();
        } else {
            HttpTaskManager.getInstance().submit(new AiChangeStateReq(this, isEnabled ? 1 : 0, parser -> {
                onStateChanged(isEnabled, parser);
            }));
        }
    }

    /**
     * On failure nothing changes, and the switch stays where the user put it. On success the
     * layout changes first, then the type (1 or 0) is saved, chat info is fetched again, and event
     * 931/93101 is posted with the new state.
     */
    private void onStateChanged(boolean isEnabled, RcParser parser) throws Exception{
        if (parser.isSuccess()) {
            if (isEnabled) {
                requestList();
            } else {
                showEmptyState();
            }
            AiConfig.getInstance().setType(isEnabled ? 1 : 0);
            AIChatInfoManager.Companion.getInstance().fetchInfo();
            MeshowUtilActionEvent.postParamList("931", "93101", String.valueOf(isEnabled ? 1 : 0));
        }
    }

    private void requestList() {
        HttpTaskManager.getInstance().submit(new AiGetListReq(this, parser -> {
            onListLoaded(parser);
        }));
    }

    /**
     * A non-empty list shows the enabled layout; an empty or null list shows the card/input layout
     * without the close label. Either way, the card manager gets the list when it exists.
     */
    private void onListLoaded(DataListParser parser) throws Exception{
        if (parser.isSuccess()) {
            ArrayList result = (ArrayList) parser.getList();
            if (result != null && result.size() > 0) {
                showEnabledLayout();
            } else {
                updateCardLayout(false);
            }
            if (cardManager != null) {
                cardManager.setCardList(result);
            }
        }
    }

    private void showEmptyState() {
        binding.inputRow.setVisibility(View.GONE);
        binding.headerLayout.setVisibility(View.GONE);
        binding.footerRow.setVisibility(View.GONE);
    }

    /**
     * The footer label becomes an enable button with 44dp margins; clicking it calls
     * updateCardLayout(true). The keyboard is hidden because the input row is gone.
     */
    private void showEnabledLayout() {
        binding.inputRow.setVisibility(View.GONE);
        binding.headerLayout.setVisibility(View.VISIBLE);
        binding.footerRow.setVisibility(View.VISIBLE);
        binding.switchLabel.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.footerRow.getLayoutParams();
        params.leftMargin = Util.dpToPx2(44);
        params.rightMargin = Util.dpToPx2(44);
        binding.footerRow.setLayoutParams(params);
        binding.footerLabel.setText(R.string.kk_ai_enabled_footer_text);
        binding.footerLabel.setBackgroundResource(R.drawable.kk_ai_footer_label_bg);
        binding.footerLabel.setTextColor(ContextCompat.getColor(this, R.color.kk_ai_footer_label_text));
        binding.footerLabel.setOnClickListener(this::onEnableClick);
        Util.hideSoftKeyboard(this);
    }

    private void onEnableClick(View v) {
        updateCardLayout(true);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(ContextCompat.getColor(this, R.color.kk_ai_status_bar));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KkMeshowAiSettingLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MeshowUtilActionEvent.postSimple("931", "99");
        dumpId = HttpMessageDump.getInstance().addCallback(this);
        initViews();
        setManager = new AiSettingSetManager(this, binding);
        cardManager = new AiSettingCardManager(this, binding, this::onCardsEmpty);

        requestConfigState();
    }

    /**
     * Unregisters only if registration returned a token, stops setManager playback, and clears the
     * shared AiConfig state on leaving.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dumpId != null) {
            HttpMessageDump.getInstance().unregister(dumpId);
        }
        if (setManager != null) {
            setManager.stopPlayback();
        }
        AiConfig.getInstance().reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch reaching the activity hides the keyboard and returns
        // that result instead of the default handling.
        if (getCurrentFocus() != null) {
            return Util.hideSoftKeyboard(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onKeyboardHidden() throws Exception {
        binding.nameInput.clearFocus();
        binding.secondInput.clearFocus();
    }

    @Override
    public void onKeyboardShown(int h) throws Exception {

    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // -360 reloads the card list. -362 clears AiConfig, removes the card matching the
        // message's type when the type is positive, then shows the card layout with the close
        // label only if cards remain. -65501 reloads the config state. -65516 closes the screen.
        if (parser.matches(-360)) {
            requestList();
        } else if (parser.matches(-362) ) {
            AiConfig.getInstance().reset();
            int type = ((AppMsgParser) parser).getType();
            if (type > 0 && cardManager != null) {
                cardManager.removeCard(type);
            }
            updateCardLayout(cardManager != null && cardManager.getCardCount() > 0);
        } else if (parser.matches(-65501)) {
            requestConfigState();
        } else if (parser.matches(-65516)) {
            finish();
        }
    }
}
