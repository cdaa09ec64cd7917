/*
 * Bottom pop-up where the user picks a low or high lucky-play challenge and sends an invitation
 * for it to targetId. getView builds the layout once and loads a rules page into a WebView inside
 * a help panel. It also wires up the two type tabs, the help toggle and the confirm button.
 * GiftTypesCallback fills giftTypes from a server list and calls bindGiftTypes, which labels both
 * tabs and preselects the low type. Confirm submits an InvitationLuckyPlayReq with the selected
 * type; onInvitationResult closes the window on success or reports the invite limit on result code
 * 4.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.InvitationLuckyPlayReq;
import com.galmeto.meshow.room.struct.LuckyPlayGiftTypeInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class RoomLuckyPlayPop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;
    private RelativeLayout lowTabLayout;
    private RelativeLayout heightTabLayout;
    private ImageView lowTypeMark;
    private TextView lowTypeText;
    private ImageView heightTypeMark;
    private TextView heightTypeText;
    private ImageView confirmButton;
    private RelativeLayout mainLayout;
    private RelativeLayout helpLayout;
    /**
     * Filled by GiftTypesCallback on a successful response; it stays null until then, and
     * bindGiftTypes does nothing.
     */
    ArrayList<LuckyPlayGiftTypeInfo> giftTypes;
    /**
     * Starts at 0, which sendInvitation treats as nothing chosen. It becomes a type only through
     * bindGiftTypes or a tab click.
     */
    private int selectedType;
    private long targetId;

    public RoomLuckyPlayPop(Context context) {
        this.context = context;
    }

    @Override
    public int getWidth() {
        // -1 is the platform's MATCH_PARENT value, so the pop-up spans the full width.
        return -1;
    }

    @Override
    public int getHeight() {
        // Fixed height of 492 dp converted to pixels for the current screen density.
        return Util.dpToPx2(492.0F);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.bottom_pop_anim;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.lucky_play_pop_bg);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public View getView() {
        // Builds the view only on the first call and returns the same instance afterwards, so
        // listeners and the WebView are set up once.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_lucky_play_pop, null);
            RelativeLayout mainPanel = rootView.findViewById(R.id.root_layout);
            mainPanel.setBackgroundResource(R.drawable.lucky_play_pop_bg);

            mainLayout = rootView.findViewById(R.id.main_layout);
            helpLayout = rootView.findViewById(R.id.help_layout);
            ImageView helpButton = rootView.findViewById(R.id.help_button);
            ImageView closeButton = rootView.findViewById(R.id.close_help_button);
            helpButton.setOnClickListener((View v) -> showHelpContent(v));
            closeButton.setOnClickListener(v -> showMainContent(v));

            RelativeLayout webContainer = rootView.findViewById(R.id.web_container);
            WebView webView = new WebView(KKCommonApplication.getInstance());
            webContainer.removeAllViews();
            // The view must be added before getLayoutParams is read. The container then supplies
            // RelativeLayout params, which makes the cast below valid; before that the params
            // would be null.
            webContainer.addView(webView);
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.setBackgroundResource(R.color.lucky_play_pop_bg);
            // A color of 0 is fully transparent and replaces the resource background set on the
            // line above.
            webView.setBackgroundColor(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // -1 is MATCH_PARENT, so the page fills the help container in both directions.
            params.height = -1;
            params.width = -1;
            webView.setLayoutParams(params);

            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // instead of blocking all mixed content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setClickable(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false); // 取消缩放按钮
            webView.getSettings().setSupportZoom(true); // 设置是否支持缩放
            // 开启 DOM storage API 功能
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // The rules page starts loading at build time, so it is ready when the help panel is
            // opened.
            webView.loadUrl(MeshowServerConfig.LUCKY_PLAY_QUESTION_URL.getUrl());
            lowTabLayout = rootView.findViewById(R.id.low_type_layout);
            heightTabLayout = rootView.findViewById(R.id.high_type_layout);
            lowTypeMark = rootView.findViewById(R.id.low_type_mark);
            lowTypeText = rootView.findViewById(R.id.low_type_text);
            heightTypeMark = rootView.findViewById(R.id.high_type_mark);
            heightTypeText = rootView.findViewById(R.id.high_type_text);
            confirmButton = rootView.findViewById(R.id.confirm_button);

            lowTabLayout.setOnClickListener((View v) -> selectLowType(v));
            heightTabLayout.setOnClickListener((View v) -> selectHeightType(v));
            confirmButton.setOnClickListener(v -> onConfirmClick(v));
        }
        return rootView;
    }

    /**
     * Reads the view fields assigned in getView, so the layout must be built before this runs.
     * Each tab's label is filled from the server's gift name and price, with an empty name when
     * none is given. If several entries share a type, the last one sets that label.
     */
    final void bindGiftTypes() {
        if (giftTypes == null || giftTypes.size() == 0)
            return;
        Iterator<LuckyPlayGiftTypeInfo> it = giftTypes.iterator();
        while (it.hasNext()) {
            LuckyPlayGiftTypeInfo info = it.next();
            if (info.challengeType == LuckyPlayGiftTypeInfo.LOW_TYPE) {
                // Makes the low type the default choice, so confirm works without a tab click.
                this.selectedType = LuckyPlayGiftTypeInfo.LOW_TYPE;
                lowTypeMark.setVisibility(View.VISIBLE);
                lowTypeText.setText(context.getString(R.string.lucky_play_gift_price, TextUtils.isEmpty(info.giftName) ? "" :
                        info.giftName, String.valueOf(info.sendPrice)));
            } else if (info.challengeType == LuckyPlayGiftTypeInfo.HEIGHT_TYPE) {
                // Hides the high mark to match the low preselection above.
                heightTypeMark.setVisibility(View.GONE);
                heightTypeText.setText(context.getString(R.string.lucky_play_gift_price, TextUtils.isEmpty(info.giftName) ? "" :
                        info.giftName, String.valueOf(info.sendPrice)));
            }
        }
    }

    /**
     * The two tab handlers keep exactly one mark visible, matching selectedType.
     */
    private void selectLowType(View view) {
        this.selectedType = LuckyPlayGiftTypeInfo.LOW_TYPE;
        lowTypeMark.setVisibility(View.VISIBLE);
        heightTypeMark.setVisibility(View.GONE);
    }

    private void selectHeightType(View view) {
        this.selectedType = LuckyPlayGiftTypeInfo.HEIGHT_TYPE;
        lowTypeMark.setVisibility(View.GONE);
        heightTypeMark.setVisibility(View.VISIBLE);
    }

    /**
     * Help and main panels swap visibility, so only one of them shows at a time.
     */
    private void showHelpContent(View view)
    {
        mainLayout.setVisibility(View.GONE);
        helpLayout.setVisibility(View.VISIBLE);
    }

    private void showMainContent(View view)
    {
        mainLayout.setVisibility(View.VISIBLE);
        helpLayout.setVisibility(View.GONE);
    }

    private void onInvitationResult(DataValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            // Closes the window only if it was created; the success toast appears either way.
            if (getPopWindow() != null)
                getPopWindow().dismiss();
            Util.showToastById(R.string.lucky_play_invite_sent);
        } else if (parser.getResultCode() == 4L) {
            Util.showToastById(R.string.lucky_play_invite_limit);
            HttpMessageDump.getInstance().sendNow(-11, new Number[]{targetId, 1});
        }
    }

    private void onConfirmClick(View view) {
        sendInvitation();
    }

    private void sendInvitation()
    {
        // Sends nothing until a type has been set. Stealth mode replaces the sender's id and name
        // with the stealth values; otherwise they are sent as 0 and an empty string.
        if(selectedType <= 0)
            return;
        HttpTaskManager.getInstance().submit(new InvitationLuckyPlayReq(context, this.selectedType
                , CommonSetting.getInstance().getUserId()
                , CommonSetting.getInstance().isStealth() ? CommonSetting.getInstance().getStealthId() : 0L
                , CommonSetting.getInstance().isStealth() ?  CommonSetting.getInstance().getStealthName() : ""
                , targetId
                , targetId, parser -> onInvitationResult(parser)));
    }

    /**
     * Holds a reference to the pop-up so that it can hand the parsed list back to it. A failed
     * response leaves giftTypes and the tabs unchanged.
     */
    static class GiftTypesCallback implements IHttpCallback<DataListParser<LuckyPlayGiftTypeInfo>> {
       RoomLuckyPlayPop pop;

       public GiftTypesCallback(RoomLuckyPlayPop pop) {
          this.pop = pop;
       }

       @Override
       public void onResult(DataListParser<LuckyPlayGiftTypeInfo> result) throws Exception {
          if (result.isSuccess()) {
              // The raw cast assumes the parser's list is an ArrayList holding
              // LuckyPlayGiftTypeInfo entries.
              pop.giftTypes = (ArrayList) result.getList();
              pop.bindGiftTypes();
          }

       }
    }
}
