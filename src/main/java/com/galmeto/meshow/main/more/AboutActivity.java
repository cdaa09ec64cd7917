/*
 * Runs the About screen, which shows the app version and rows that open the user agreement,
 * privacy policy, app market, update check and contact page. Touches that no view consumes reach
 * onTouchEvent and feed two tap detectors: a quick double tap shows the channel code in place of
 * the version, and a burst of taps opens the debug dialog. An update check started from the screen
 * sets checkingVersion, and onResult passes the matching HTTP result to UpdateManager only while
 * that flag is set.
 */
package com.galmeto.meshow.main.more;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.android.debug.sdk.util.MsDialogUtil;
import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.privacy.PrivacyFactory;
import com.galmeto.meshow.struct.VersionInfo;

@Route(path = "/about",desc = "\u5173\u4e8e\u754c\u9762")
public class AboutActivity extends EHBaseActivity implements IHttpCallback {
    @Bind(R.id.left_bt)
    ImageView backButton;
    @Bind(R.id.kk_title_text)
    TextView titleText;
    @Bind(R.id.tv_version)
    TextView versionText;
    @Bind(R.id.ll_server)
    LinearLayout serverLayout;
    @Bind(R.id.ll_privacy)
    LinearLayout privacyLayout;
    @Bind(R.id.ll_grade)
    LinearLayout gradeLayout;
    @Bind(R.id.ll_check)
    LinearLayout checkLayout;
    @Bind(R.id.tv_check_version)
    TextView checkVersionText;
    @Bind(R.id.ll_contact_us)
    LinearLayout contactLayout;

    /**
     * Start time of the current one-second debug tap window.
     */
    private long lastDebugTapTime;
    /**
     * Time of the last unpaired tap for the channel double tap; 0 means no tap is waiting.
     */
    private long lastChannelTapTime;

    /**
     * Set when this screen starts an update check, so onResult handles only results it asked for.
     */
    private boolean checkingVersion = false;
    int debugTapCount = 0;

    private void showUserAgreement(View v) {
        new WebViewBuilder()
                .setContext(this)
                .setUrl(MeshowServerConfig.KK_USER_SERVICE_URL.getUrl())
                .setTitle(getString(R.string.kk_meshow_agreement_title))
                .disableWebview()
                .open();
    }

    /**
     * Any exception, for example when no market app can open, is caught and shown as a toast
     * instead of closing the screen.
     */
    private void openMarketRating(View v) {
        try {
            Util.openAppMarket(this, this.getPackageName());
            MeshowUtilActionEvent.insertNormalPage(this, "104", "10404");
        } catch (Exception e) {
            Util.showToastById(R.string.task_shop_none);
        }

    }

    private void showPrivacyPolicy(View v) {
        new WebViewBuilder()
                .setContext(this)
                .setUrl(PrivacyFactory.getInstance().getPrivacyUrl())
                .setTitle(getString(R.string.kk_private_agreement_title))
                .disableWebview()
                .open();
    }

    private void onBackClick(View v) {
        this.finish();
    }

    private void openContactUs(View v) {
        new WebViewBuilder()
                .setContext(this)
                .setTitle(ResourceUtil.getStringById(R.string.eh_contact_us))
                .setUrl(MeshowServerConfig.CONTACT_US_URL.getUrl())
                .open();
    }

    private void checkUpdate(View v) {
        // A network type above zero is taken as connected; otherwise only the no-network toast is
        // shown.
        if (Util.getNetworkType2(this) > 0) {
            Util.showToastById(R.string.loading_check_soft);
            UpdateManager.getInstance().checkVersion(true, this);
            checkingVersion = true;
            MeshowUtilActionEvent.insertNormalPage(this, "160", "16007");
        } else {
            Util.showToastById(R.string.kk_error_no_network);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eh_about;
    }

    private void showDebugDialog(){
        MsDialogUtil.show(this);
    }

    // Five taps, each within a second of the first, open the debug dialog
    private void countDebugTap(){
        long now = System.currentTimeMillis();
        // A tap more than a second after the window start opens a new window and counts as zero,
        // so the dialog opens on the fifth tap after it, all within that second.
        if(now - lastDebugTapTime > 1000L){
            lastDebugTapTime = now;
            debugTapCount = 0;
            return;
        }

        debugTapCount++;

        // The count keeps rising past 5, so further taps in the same window do not reopen the
        // dialog.
        if(debugTapCount == 5){
            showDebugDialog();
        }
    }

    private void onDoubleTapChannel() {
        long now = System.currentTimeMillis();
        // A tap more than 200 ms after the last one is stored as the first tap of a pair.
        if (now - lastChannelTapTime > 200) {
            lastChannelTapTime = now;
            return;
        }
        // Resetting to 0 makes the next tap start a new pair, so three quick taps do not count as
        // two double taps.
        lastChannelTapTime = 0;
        String id = getResources().getString(R.string.more_setting_channel_id);
        String code = MeshowSetting.getInstance().getSourceCode();
        versionText.setText(id + ": " + code);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton.setOnClickListener(this::onBackClick);
        serverLayout.setOnClickListener(this::showUserAgreement);
        privacyLayout.setOnClickListener(this::showPrivacyPolicy);
        gradeLayout.setOnClickListener(this::openMarketRating);
        checkLayout.setOnClickListener(this::checkUpdate);
        contactLayout.setOnClickListener(this::openContactUs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is counted, so each tap advances the detectors once and not again on
        // move or up.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.onDoubleTapChannel();
            this.countDebugTap();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser == null) {
            return;
        }
        // Only a result with this mode, while a check started here is pending, is handled; the
        // flag is cleared first so a repeated result is ignored.
        if (parser.getMode() == 10007002 && checkingVersion) {
            checkingVersion = false;
            Log.logDoTaskMsgIn(BaseActivity.TAG,"check version rc=" + parser.getResultCode());
            // The cast assumes a result with this mode comes in an ObjectValueParser holding a
            // VersionInfo.
            UpdateManager.getInstance().onVersionChecked(this,
                    parser.getResultCode(), (VersionInfo) ((ObjectValueParser) parser).getValue());
        }
    }

    @Override
    protected void initBeforeBind() {
        super.initBeforeBind();
        this.titleText.setText(R.string.more_setting_about);
        // Both version labels show the same version name prefixed with V; a double tap later
        // replaces the first with the channel code.
        this.versionText.setText("V" + UpdateManager.getVersionName(this));
        this.checkVersionText.setText("V" + UpdateManager.getVersionName(this));
    }
}
