/*
 * Shows the message settings screen and keeps three server-side settings in step with it: a
 * letter-receive switch, a thank-you-for-following switch, and the auto-reply text sent with it.
 * onCreate builds the views, then fires two requests whose callbacks fill the switches and the
 * text. The config callback also caches actorLevel and richLevel, which every later letter-config
 * write sends back unchanged. Tapping the content row opens a dialog, built on first use, whose
 * editor is preloaded from autoReplyText. OK validates the trimmed text and posts it; on success
 * the text is cached, the dialog closes and the row label updates, while a failed private-enable
 * write reverts its switch.
 */
package com.galmeto.meshow.main.more;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetLetterConfigReq;
import com.galmeto.meshow.http.SetLetterConfigReq;
import com.galmeto.meshow.http.SetUserPrivateEnableReq;
import com.galmeto.meshow.room.sns.req.GetAutoReplyLetterReq;
import com.galmeto.meshow.room.sns.req.SetAutoReplyLetterReq;
import com.galmeto.meshow.struct.LetterConfigBean;

public class NewsSettingActivity extends BaseActivity {
    private static final String TAG = "NewsSettingActivity";
    /**
     * Shortest trimmed auto-reply accepted by submitAutoReply; for example "hi" (2 characters) is
     * rejected with a toast, while "hey" (3) is sent.
     */
    private static final int THANK_FOLLOW_CONTENT_MIN_LENGTH = 3;

    private LinearLayout settingRootLayout;
    private TextView followImRuleText;
    private SwitchButton followSwitch;
    private SwitchButton thankFollowSwitch;
    private TextView thankFollowText;
    private LinearLayout thankFollowContentLayout;

    /**
     * Copied from the loaded letter config and echoed back in every SetLetterConfigReq; they stay
     * at the int default 0 until onLetterConfigLoaded succeeds.
     */
    private int actorLevel;
    private int richLevel;
    /**
     * The dialog and its child views are built once by showThankFollowDialog and then reused; they
     * stay null until the first tap, which is why the auto-reply callback checks them for null.
     */
    private Dialog thankFollowDialog;
    private View thankFollowView;
    private EditText contentEditText;
    private TextView numText;
    private TextView okButton;

    /**
     * Last auto-reply text known from the server, set by loadAutoReply and after a successful
     * submit; used to preload the dialog editor.
     */
    private String autoReplyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_setting_news);
        // Views must exist before the two requests are submitted, because their callbacks write
        // straight into the switches and label.
        initViews();
        loadLetterConfig();
        loadAutoReply();
    }

    private void initViews() {
        settingRootLayout = findViewById(R.id.gold_task_setting_root);
        TextView titleTextView = findViewById(R.id.kk_title_text);
        titleTextView.setText(R.string.more_setting_news);
        ImageView backImageView = findViewById(R.id.left_bt);
        backImageView.setOnClickListener(this::onBackClick);
        followImRuleText = findViewById(R.id.follow_im_rule_tv);
        // LinkMovementMethod routes touches to the ClickableSpan below; without it the link text
        // is drawn but does not respond to taps.
        followImRuleText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.more_setting_follow_tip));
        // The span covers only the final four characters of the tip string; for a 20-character tip
        // that is characters 16 to 19, whatever they are.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new WebViewBuilder().setContext(NewsSettingActivity.this)
                        .setTitle(ResourceUtil.getStringById(R.string.im_rule_title))
                        .setUrl(MeshowServerConfig.IM_RULE.getUrl())
                        .open();
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(NewsSettingActivity.this, R.color.kk_389ee9));
                ds.setUnderlineText(false);
            }
        }, ssb.length() - 4, ssb.length(), 0x21/*Spannable.SPAN_EXCLUSIVE_EXCLUSIVE*/);
        followImRuleText.setText(ssb);
        followSwitch = findViewById(R.id.sb_follow);
        followSwitch.setOnCheckedChangeListener(this::onFollowSwitchChanged);
        thankFollowSwitch = findViewById(R.id.sb_thank_follow);
        thankFollowSwitch.setOnCheckedChangeListener(this::onThankFollowSwitchChanged);
        thankFollowText = findViewById(R.id.thank_follow_tv);
        thankFollowContentLayout = findViewById(R.id.thank_follow_content_ll);
        thankFollowContentLayout.setOnClickListener(this::onThankFollowClick);
        // The gold-task row visibility is only set when a user profile is available; otherwise it
        // keeps its layout default.
        KKNullCheck.ifNotEmpty(MeshowSetting.getInstance().getUserProfile(), this::updateGoldTaskVisibility);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The sent type is inverted relative to the switch: checked sends 2 and unchecked sends 1,
     * mirroring onLetterConfigLoaded, where receiveType 1 shows the switch unchecked.
     */
    private void onFollowSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // 逻辑反过来
        int type;
        if (isChecked) {
            type = 2;
        } else {
            type = 1;
        }
        setLetterConfig(type);
    }

    private void onThankFollowSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        setUserPrivateEnable(isChecked);
    }

    private void onThankFollowClick(View view) {
        showThankFollowDialog();
    }

    private void loadLetterConfig() {
        HttpTaskManager.getInstance().submit(new GetLetterConfigReq(this, parser -> onLetterConfigLoaded(parser)));
    }

    /**
     * The request also carries the cached actorLevel and richLevel; only a success is logged, and
     * a failure leaves the switch where the user put it.
     */
    private void setLetterConfig(final int type) {
        HttpTaskManager.getInstance().submit(new SetLetterConfigReq(this, type, actorLevel, richLevel,
                parser -> {
            if (parser.isSuccess()) {
                Log.logDoTaskMsgIn(TAG, "set config success" + type);
            }
        }));
    }

    /**
     * Sends a fixed first argument of 1, with 1 for on and 0 for off; the callback receives isOpen
     * so it can undo the toggle.
     */
    private void setUserPrivateEnable(boolean isOpen) {
        HttpTaskManager.getInstance().submit(new SetUserPrivateEnableReq(this, 1, isOpen ? 1 : 0,
                parser -> onSetPrivateResult(isOpen, parser)));
    }

    private void onSetPrivateResult(boolean isOpen, RcParser parser) throws Exception {
        if (!parser.isSuccess()) {
            // Puts the switch back to the state it had before the user flipped it, so the screen
            // does not show a change the server refused.
            thankFollowSwitch.setCheckedWithOutListener(!isOpen);
        }
    }

    /**
     * The dialog may not be built yet when this reply arrives, so the text goes into the editor
     * and row label only where they exist; showThankFollowDialog reapplies autoReplyText when it
     * opens. An empty or failed reply leaves everything untouched.
     */
    private void loadAutoReply() {
        HttpTaskManager.getInstance().submit(new GetAutoReplyLetterReq(this, 1,
                new IHttpCallback<SingleValueParser<String>>() {
            @Override
            public void onResult(SingleValueParser<String> parser) throws Exception {
                if (parser.isSuccess()) {
                    autoReplyText = parser.getValue();
                    if (!TextUtils.isEmpty(autoReplyText)) {
                        if (contentEditText != null) {
                            contentEditText.setText(autoReplyText);
                            // Cursor moves to the end so further typing appends to the loaded
                            // text.
                            contentEditText.setSelection(autoReplyText.length());
                        }
                        if (thankFollowText != null) {
                            thankFollowText.setText(autoReplyText);
                        }
                    }
                }
            }
        }));
    }

    private void showThankFollowDialog() {
        // Built on first use only, so the watcher and click listener are attached exactly once.
        if (thankFollowDialog == null) {
            thankFollowDialog = new Dialog(this, R.style.Theme_KKDialog);
            thankFollowDialog.setCanceledOnTouchOutside(true);
            thankFollowView = LayoutInflater.from(this).inflate(R.layout.kk_thank_follow_content_dialog, settingRootLayout, false);
            contentEditText = thankFollowView.findViewById(R.id.content_et);
            contentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the current character count through the more_num_50 format; numText is
                    // read when the watcher fires and is assigned below, before any text is set on
                    // the editor.
                    numText.setText(getString(R.string.more_num_50, String.valueOf(s == null ? 0 : s.length())));
                }
            });
            okButton = thankFollowView.findViewById(R.id.ok);
            okButton.setOnClickListener(this::onOkClick);
            numText = thankFollowView.findViewById(R.id.num_tv);
            thankFollowDialog.setContentView(thankFollowView);
        }
        // Each time the dialog opens, a known auto-reply replaces whatever was left in the editor;
        // with none, any unsent draft is kept and only the counter and cursor are reset.
        if (!TextUtils.isEmpty(autoReplyText)) {
            contentEditText.setText(autoReplyText);
            contentEditText.setSelection(autoReplyText.length());
            numText.setText(getString(R.string.more_num_50, String.valueOf(autoReplyText.length())));
        } else {
            numText.setText(getString(R.string.more_num_50, String.valueOf(contentEditText.length())));
            contentEditText.setSelection(0);
        }
        thankFollowDialog.show();
    }

    private void onOkClick(View view) {
        // Trimmed before validation, so leading or trailing spaces do not count toward the minimum
        // length; "  hey " becomes "hey" and passes.
        String text = contentEditText.getText().toString().trim();
        submitAutoReply(text);
    }

    /**
     * receiveType 1 shows the receive switch off and any other value shows it on;
     * thanksLetterEnable 1 shows the thank switch on and any other value shows it off.
     */
    private void onLetterConfigLoaded(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            actorLevel = ((LetterConfigBean) parser.getValue()).actorLevel;
            richLevel = ((LetterConfigBean) parser.getValue()).richLevel;
            // 逻辑反过来
            if (((LetterConfigBean) parser.getValue()).receiveType == 1) {
                followSwitch.setCheckedWithOutListener(false);
            } else {
                followSwitch.setCheckedWithOutListener(true);
            }
            if (((LetterConfigBean) parser.getValue()).thanksLetterEnable == 1) {
                thankFollowSwitch.setCheckedWithOutListener(true);
            } else {
                thankFollowSwitch.setCheckedWithOutListener(false);
            }
        }
    }

    /**
     * Checks run in order: empty text, then too short, then the request; only the last branch
     * reaches the server.
     */
    private void submitAutoReply(String content) {
        if (TextUtils.isEmpty(content)) {
            Util.showToast(R.string.more_thank_follow_content_no_empty);
        } else if (content.length() < THANK_FOLLOW_CONTENT_MIN_LENGTH) {
            Util.showToastOnUiThread(getString(R.string.kk_max_in_put_length, String.valueOf(THANK_FOLLOW_CONTENT_MIN_LENGTH)));
        } else {
            HttpTaskManager.getInstance().submit(new SetAutoReplyLetterReq(this, content, 1, parser -> onSetAutoReplyResult(content, parser)));
        }
    }

    private void onSetAutoReplyResult(String content, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            // Caching here is what makes the next dialog open show the saved text; on failure
            // nothing changes and the dialog stays open with the user's input.
            autoReplyText = content;
            if (thankFollowDialog != null && thankFollowDialog.isShowing()) {
                thankFollowDialog.dismiss();
            }
            if (thankFollowText != null) {
                thankFollowText.setText(autoReplyText);
            }
        }
    }

    private void updateGoldTaskVisibility(NameCardInfo userInfo) {
        // Hidden for users flagged isMakeFriendUser, shown for everyone else.
        findViewById(R.id.gold_task_up_layout).setVisibility(userInfo.isMakeFriendUser ? View.GONE : View.VISIBLE);
    }
}
