/*
 * A help-center screen with four tabs. The first three share one free-text feedback form, and the
 * fourth swaps in a panel of customer-service actions: a service room, a phone hotline, a chat
 * link and a copyable contact number. onCreate wires the views and schedules positionIndicator,
 * which places the sliding indicator under the first tab once layout has run. Later tab clicks go
 * through switchTab, which recolors the tabs, toggles the two panels and animates the indicator.
 * The current tab index is shared state: getFeedbackType turns it into the type code that
 * submitFeedback sends along with the trimmed text and contact field.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetFeedBackReq;

public class FeedBack extends BaseActivity implements View.OnClickListener {

    private TextView productTab, appTab, otherTab, rechargeTab;
    
    private final String tag = "FeedBack";
    
    /**
     * current tab
     */
    private int tabIndex = 0;
    /**
     * activeTab is the tab view the indicator is centered under; switchTab and positionIndicator
     * both set it before measuring it.
     */
    private View tabIndicator, normalContent, rechargeContent, activeTab;
    private EditText contentEdit, qqEdit; // 联系方式
    private CustomProgressDialog progressDialog;
    private TextView qqText;

    /**
     * Clickable part of the contact-number line: a tap copies Global.serviceQq to the clipboard
     * and shows a confirmation toast.
     */
    private ClickableSpan qqCopySpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            // Appending "" turns the value into a string before it goes to the clipboard.
            Util.copyToClipboard(Global.serviceQq+"");
            Util.showToast(getString(R.string.eh_qq_copy));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in the accent color with no underline, overriding the default link
            // style.
            ds.setColor(getResources().getColor(R.color.eh_0197ff));
            ds.setUnderlineText(false);
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the four tab titles and the three service buttons registered in
        // onCreate.
        switch (v.getId()) {
            case R.id.title_product:
                switchTab(0);
                break;
            case R.id.title_app:
                switchTab(1);
                break;
            case R.id.title_other:
                switchTab(2);
                break;
            case R.id.title_recharge:
                switchTab(3);
                break;
            case R.id.btn_service_room:
                openServiceRoom();
                break;
            case R.id.btn_service_hotline:
                // The hotline number becomes a tel: URI opened with ACTION_VIEW, and the screen
                // closes right after launching it.
                String uri = "tel:" + Global.serviceHotline;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
                finish();
                break;
            case R.id.btn_service_qq:
                // Opens a chat link through its custom URI scheme and, like the hotline button,
                // closes this screen afterwards.
                Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=123456789"));
                startActivity(qqIntent);
                finish();
                break;
        }
    }
    
    private void switchTab(final int toTab) {
        // Clicking the tab that is already selected does nothing, so no zero-distance animation
        // runs and no colors are reset.
        if (tabIndex == toTab)
            return;
        
        // Greys out the previously selected tab, using the old tabIndex before it is overwritten
        // at the end.
        switch (tabIndex) {
            case 0:
                productTab.setTextColor(getResources().getColor(R.color.eh_666666));
                break;
            case 1:
                appTab.setTextColor(getResources().getColor(R.color.eh_666666));
                break;
            case 2:
                otherTab.setTextColor(getResources().getColor(R.color.eh_666666));
                break;
            case 3:
                rechargeTab.setTextColor(getResources().getColor(R.color.eh_666666));
                break;
           
        }
        
        // Tab 3 shows the service panel and hides the form; tabs 0 to 2 share the same form, so
        // typed text stays when moving between them.
        normalContent.setVisibility(toTab == 3 ? View.GONE : View.VISIBLE);
        rechargeContent.setVisibility(toTab == 3 ? View.VISIBLE : View.GONE);

        switch (toTab) {
            case 0:
                productTab.setTextColor(getResources().getColor(R.color.eh_333333));
                // Tabs 0 to 2 all set the same hint, which submitFeedback also reuses as its
                // empty-input message.
                contentEdit.setHint(R.string.more_setting_feedback_product_hint);
                activeTab = productTab;
                break;
            case 1:
                appTab.setTextColor(getResources().getColor(R.color.eh_333333));
                contentEdit.setHint(R.string.more_setting_feedback_product_hint);
                activeTab = appTab;
                break;
            case 2:
                otherTab.setTextColor(getResources().getColor(R.color.eh_333333));
                contentEdit.setHint(R.string.more_setting_feedback_product_hint);
                activeTab = otherTab;
                break;
            case 3:
                rechargeTab.setTextColor(getResources().getColor(R.color.eh_333333));
                activeTab = rechargeTab;
                // The form is hidden on this tab, so any open keyboard for either field is
                // dismissed.
                Util.hideSoftInput(this, contentEdit);
                Util.hideSoftInput(this, qqEdit);
                break;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();

        int leftMargin = params.leftMargin;
        int activeLeft[] = new int[2];
        activeTab.getLocationOnScreen(activeLeft);
        // Centers the indicator under the tab in screen x. For example, a tab at x 360 and 240
        // wide with a 60-wide indicator gives 360 + 90 = 450.
        final int targetLeft = activeLeft[0] + (activeTab.getWidth() - tabIndicator.getWidth()) / 2;

        // The animation moves by the distance from the current margin. With a margin of 40 and a
        // target of 450, it slides 410 pixels.
        TranslateAnimation animation = new TranslateAnimation(0, targetLeft - leftMargin, 0, 0);
        animation.setDuration(250L);
        // fillAfter holds the indicator at its end position until onAnimationEnd moves its real
        // margin there.
        animation.setFillAfter(true);
        tabIndicator.startAnimation(animation);
        animation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Clearing the animation before setting the margin matters: a leftover fill-after
                // offset would otherwise be added on top of the new margin.
                tabIndicator.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
                params.leftMargin = targetLeft;
                tabIndicator.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        tabIndex = toTab;
    }
    
    private void submitFeedback() {
        // A network state of 0 is treated as offline, and the request is not sent.
        if (Util.getNetworkState(this) == 0) {
            Util.showToast(this, R.string.kk_error_no_network);
            return;
        }

        String content = contentEdit.getText().toString().trim();
        // Text made only of spaces counts as empty here, although the submit button was already
        // enabled by the raw length.
        if (TextUtils.isEmpty(content)) {
            Util.showToastText(this, contentEdit.getHint().toString());
            return;
        }

        showProgressDialog(getString(R.string.more_setting_feedback_committing));
        // Sends the trimmed content, the trimmed contact field, the type code for the tab selected
        // at submit time, and the device info.
        HttpTaskManager.getInstance().addTask(new GetFeedBackReq(this, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                // The dialog is dismissed for any result, but only a successful result shows a
                // toast and clears the text.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (parser.isSuccess()) {
                    Util.showToastText(FeedBack.this, FeedBack.this.getString(R.string.more_setting_feedback_commit_success));
                    // onDestroy sets contentEdit to null, and a response can arrive after that, so
                    // the field is checked before clearing.
                    if (contentEdit != null)
                        contentEdit.setText("");
                }
            }
        }, content, qqEdit.getText().toString().trim(), getFeedbackType(), DeviceInfo.getInstance()));
    }
    
    /**
     * Sets the initial tab without animation. The 100 ms delay lets the tabs get a position and
     * width before they are measured.
     */
    private void positionIndicator(final int index) {
        // Wait briefly so the tab views have been laid out.
        tabIndicator.postDelayed(new Runnable() {
            public void run() {
                int[] left = {0, 0};
                View tab = null;
                // Any index outside 1 to 3 falls back to the product tab, but tabIndex still
                // stores the index as given.
                switch (index) {
                    case 0:
                    default:
                        tab = productTab;
                        productTab.setTextColor(getResources().getColor(R.color.eh_333333));
                        contentEdit.setHint(R.string.more_setting_feedback_product_hint);
                        activeTab = productTab;
                        break;
                    case 1:
                        tab = appTab;
                        appTab.setTextColor(getResources().getColor(R.color.eh_333333));
                        contentEdit.setHint(R.string.more_setting_feedback_product_hint);
                        activeTab = appTab;
                        break;
                    case 2:
                        tab = otherTab;
                        otherTab.setTextColor(getResources().getColor(R.color.eh_333333));
                        contentEdit.setHint(R.string.more_setting_feedback_product_hint);
                        activeTab = otherTab;
                        break;
                    case 3:
                        tab = rechargeTab;
                        rechargeTab.setTextColor(getResources().getColor(R.color.eh_333333));
                        activeTab = rechargeTab;
                        break;
                }

                if (tab == null)
                    return;
                
                tab.getLocationOnScreen(left);
                int l = left[0];
                int w = tab.getWidth();
                // If the tab is still unmeasured, a third of the screen width is used instead, for
                // example 360 on a 1080-wide screen.
                if (w == 0)
                    w = Global.screenWidth / 3;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
                // Centers using the indicator's layout-param width. A tab at 0 and 360 wide with a
                // 60-wide indicator gives a margin of 150.
                l += (w - params.width) / 2;
                params.leftMargin = l;
                tabIndicator.setLayoutParams(params);
                tabIndex = index;
            }
        }, 100L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_more_feedback);

        // 初始化选项卡
        productTab = (TextView) findViewById(R.id.title_product);
        appTab = (TextView) findViewById(R.id.title_app);
        otherTab = (TextView) findViewById(R.id.title_other);
        rechargeTab = (TextView) findViewById(R.id.title_recharge);
        tabIndicator = findViewById(R.id.tab_idx_view);
        normalContent = findViewById(R.id.tab_content_normal);
        rechargeContent = findViewById(R.id.tab_content_recharge);

        contentEdit = findViewById(R.id.edit_content);

        qqEdit = (EditText) findViewById(R.id.edit_qq);

        // 客服qq，点击复制客服qq
        String copyQq = ResourceUtil.getStringById(R.string.eh_feed_qq);
        // Concatenating the Spanned text with a string keeps only its plain characters, so HTML
        // styling from the resource is dropped.
        SpannableString spannableString = new SpannableString(Html.fromHtml(copyQq) + String.valueOf(Global.serviceQq));
        // The clickable span runs from character 9 to the end and takes in the appended number, so
        // the resource text needs at least 9 characters or setSpan throws.
        spannableString.setSpan(qqCopySpan, 9, spannableString.length(), 0x12);
        qqText = findViewById(R.id.tv_qq);
        qqText.setText(spannableString);
        // LinkMovementMethod is what passes touches on to the ClickableSpan; without it the span
        // is drawn but cannot be tapped.
        qqText.setMovementMethod(LinkMovementMethod.getInstance());

        appTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        productTab.setOnClickListener(this);
        rechargeTab.setOnClickListener(this);

        findViewById(R.id.btn_service_room).setOnClickListener(this);
        findViewById(R.id.btn_service_hotline).setOnClickListener(this);
        findViewById(R.id.btn_service_qq).setOnClickListener(this);

        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_help_center_tile);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calling the superclass directly skips this class's onBackPressed override, so
                // the dialog dismissal and the "97" page event do not run here; the button logs
                // "98" instead.
                FeedBack.super.onBackPressed();
                finish();
                MeshowUtilActionEvent.insertNormalPage(FeedBack.this, "164", "98");
            }
        });

        // The title-bar text button acts as submit and starts disabled until the text watcher sees
        // input.
        final TextView rightBtText = findViewById(R.id.right_bt_text);
        rightBtText.setClickable(true);
        rightBtText.setEnabled(false);
        rightBtText.setText(R.string.more_setting_feedback_commit);
        rightBtText.setTextColor(getResources().getColorStateList(R.color.eh_common_660197ff_0197ff));
        rightBtText.setVisibility(View.VISIBLE);
        rightBtText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitFeedback();
                Util.hideSoftInput(FeedBack.this, contentEdit);
                Util.hideSoftInput(FeedBack.this, qqEdit);
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit on any non-zero raw length, spaces included.
                if (s.toString().length() > 0) {
                    rightBtText.setEnabled(true);
                } else {
                    rightBtText.setEnabled(false);
                }
            }
        });
        
        // tabIndex is already 0, so switchTab(0) would return early before this delayed placement
        // runs.
        positionIndicator(0);
    }

    /**
     * Maps tab indexes to the type codes the server receives: 0 to 1, 1 to 2, 2 to 4, 3 to 3, and
     * anything else to 1.
     */
    private int getFeedbackType() {
        switch (tabIndex) {
        case 0:
            return 1;
        case 1:
            return 2;
        case 2:
            return 4;
        case 3:
            return 3;
        }
        return 1;
    }

    /**
     * Both branches record the room id and start the room, closing this screen in the final
     * action. They differ only in flag: REORDER_TO_FRONT when that room is already current,
     * SINGLE_TOP otherwise. A ClassNotFoundException from building the intent is only logged.
     */
    private void openServiceRoom() {
        Intent intent;
        try {
            intent = Util.getRoomIntent(FeedBack.this, 10400, 10400, 1, 1, Util.getEnterFrom(null, "Feedback.Recharge"));

            if (Global.currentRoomId == 10400) {
                Global.currentRoomId = 10400;
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Util.startRoom(this, intent, new Util.FinalAction() {
                    @Override
                    public void onFinal() {
                        FeedBack.this.finish();
                    }
                });
            } else if (Global.currentRoomId != 10400) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Global.currentRoomId = 10400;
                Util.startRoom(this, intent, new Util.FinalAction() {
                    @Override
                    public void onFinal() {
                        FeedBack.this.finish();
                    }
                });
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog is built only once, so the message passed on later calls is ignored.
     */
    public void createProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(FeedBack.this);
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The system back key closes the screen, dismisses any open dialog and logs the "97" page
     * event.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismissProgressDialog();
        MeshowUtilActionEvent.insertNormalPage(this, "164", "97");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page event on every resume, not just the first.
        MeshowUtilActionEvent.insertNormalPage(this, "164", "99");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fields are nulled here so a late request callback skips touching the form.
        contentEdit = null;
        qqEdit = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
    
    /**
     * Creates the dialog if needed and shows it unless it is already visible.
     */
    public void showProgressDialog(String message){
        createProgressDialog(message);
        if (progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }
    }
}
