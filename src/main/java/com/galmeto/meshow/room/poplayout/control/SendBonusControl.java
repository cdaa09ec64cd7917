/*
 * Runs a panel for sending a bonus in a room: the constructor looks up the views and wires their
 * listeners, and bindConfig then fills the panel from a BonusConfigBean and resets its state. A
 * tab click stores that tab's tag in selectedType, and refreshTabs restyles the tabs, shows the
 * intimacy or gift picker panel and resets the amount hint. The option toggles and the two text
 * watchers feed refreshTotal, which recomputes the price and the part paid from coffers.
 * onSendClick checks the inputs in a fixed order and submits a SendBonusReq whose result comes
 * back to onSendResponse. Pickers open and close through the shared RoomPopStack, and release
 * cancels the tip timer and drops that stack.
 */
package com.galmeto.meshow.room.poplayout.control;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.payment.UserPackageInfo;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SendBonusReq;
import com.galmeto.kkcommon.struct.BonusConfigBean;
import com.galmeto.kkcommon.struct.SendBonusBean;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.DistanceScrollView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.FirstPaymentWindow;
import com.galmeto.meshow.room.widget.MultiSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views and the selection state of one bonus panel; bindConfig must run before sending,
 * since it supplies the limits and prices every check and total uses.
 */
public class SendBonusControl {
    private HorizontalScrollView tabScroll;
    private LinearLayout shareTab,
            defaultTab,
            platformTab,
            intimacyTab,
            giftTab,
            listPanel,
            giftPanel,
            speakLoudContainer,
            platformContainer,
            tipParent;
    private TextView shareTabTitle,
            shareTabSubtitle,
            defaultTabTitle,
            defaultTabSubtitle,
            platformTabTitle,
            platformTabSubtitle,
            intimacyTabTitle,
            intimacyTabSubtitle,
            giftTabTitle,
            giftTabSubtitle,
            intimacyPicker,
            giftButton,
            speakLoudToggle,
            speakLoudText,
            platformToggle,
            platformText,
            coffersToggle,
            coffersText,
            coffersAnchor,
            totalText,
            validTimeText;
    private EditText amountInput,
            countInput;
    private Button sendButton;

    private RoomPopStack popStack;
    private Context appContext;
    private View rootView;

    /**
     * Starts as an empty bean from the constructor so the watchers and refreshTotal have an object
     * to read before bindConfig replaces it.
     */
    private BonusConfigBean bonusConfig;
    /**
     * Holds one of the tab tags (0, 1, 2, 3 or 5), or -1 after bindConfig when the config lists no
     * types; it is also sent as the request's type.
     */
    private int selectedType;
    private long targetUserId;
    private int speakLoudMode;// 0=off, 1=on
    /**
     * 1 when the platform option is on and 0 otherwise; refreshTotal adds platformMoney only for
     * 1, and the value is sent as-is in the request.
     */
    private int platformMode;
    /**
     * Written only by refreshTotal: the part of the total covered by actorCoffersAmount, or 0 when
     * coffers are off; onSendClick sends it after calling refreshTotal, so it matches the current
     * inputs.
     */
    private int coffersUsed;
    private int intimacyValue;
    private int giftId;
    private int giftCount;
    /**
     * Last vertical offset reported by the scroll view, subtracted when placing the coffers tip so
     * the tip follows the scrolled content.
     */
    private int scrollY;
    /**
     * Created on first use in showCoffersTip and reused afterwards; release cancels it.
     */
    private CountDownTimer hideTimer;
    private boolean useCoffers;
    /**
     * Text of the amount field just before the latest edit, compared in onTextChanged to end the
     * chain of nested setText calls.
     */
    private String lastInput = "";

    /**
     * True only when the current user is the actor passed to bindConfig; coffers can be toggled
     * only in that case.
     */
    private boolean isSelfBonus;

    /**
     * Views are looked up before listeners are attached because bindListeners dereferences every
     * view field.
     */
    public SendBonusControl(Context context, View layoutView, RoomPopStack stack) {
        this.appContext = context;
        this.rootView = layoutView;
        this.popStack = stack;
        this.bonusConfig = new BonusConfigBean();
        bindViews();
        bindListeners();
    }

    /**
     * Finds every view under rootView and gives each tab an integer tag; these tags are the type
     * codes compared with selectedType and with the config's redTypeList.
     */
    private void bindViews() {
        tabScroll = rootView.findViewById(R.id.tab_scroll);

        shareTab = rootView.findViewById(R.id.share_tab);
        // Tag 5 is the share type, the same value as SEND_TYPE_SHARE and the literal checked in
        // refreshPriceHints.
        shareTab.setTag(5);

        shareTabTitle = rootView.findViewById(R.id.share_tab_title);
        shareTabSubtitle = (TextView) rootView.findViewById(R.id.share_tab_subtitle);

        defaultTab = rootView.findViewById(R.id.default_tab);
        defaultTab.setTag(0);
        defaultTabTitle = (TextView) rootView.findViewById(R.id.default_tab_title);
        defaultTabSubtitle = (TextView) rootView.findViewById(R.id.default_tab_subtitle);

        platformTab = rootView.findViewById(R.id.platform_tab);
        platformTab.setTag(1);
        platformTabTitle = (TextView) rootView.findViewById(R.id.platform_tab_title);
        platformTabSubtitle = (TextView) rootView.findViewById(R.id.platform_tab_subtitle);

        intimacyTab = rootView.findViewById(R.id.intimacy_tab);
        intimacyTab.setTag(2);
        intimacyTabTitle = (TextView) rootView.findViewById(R.id.intimacy_tab_title);
        intimacyTabSubtitle = (TextView) rootView.findViewById(R.id.intimacy_tab_subtitle);


        giftTab = rootView.findViewById(R.id.gift_tab);
        giftTab.setTag(3);
        giftTabTitle = (TextView) rootView.findViewById(R.id.gift_tab_title);
        giftTabSubtitle = (TextView) rootView.findViewById(R.id.gift_tab_subtitle);

        listPanel = (LinearLayout) rootView.findViewById(R.id.list_panel);
        intimacyPicker = (TextView) rootView.findViewById(R.id.intimacy_picker);

        giftPanel = rootView.findViewById(R.id.gift_panel);
        giftButton = rootView.findViewById(R.id.gift_button);

        speakLoudContainer = rootView.findViewById(R.id.speak_loud_container);

        platformContainer = rootView.findViewById(R.id.platform_container);

        tipParent = rootView.findViewById(R.id.tip_parent);
        speakLoudToggle = (TextView) rootView.findViewById(R.id.speak_loud_toggle);
        speakLoudText = (TextView) rootView.findViewById(R.id.speak_loud_text);
        platformToggle = (TextView) rootView.findViewById(R.id.platform_toggle);
        platformText = (TextView) rootView.findViewById(R.id.platform_text);
        coffersToggle = (TextView) rootView.findViewById(R.id.coffers_toggle);
        coffersText = (TextView) rootView.findViewById(R.id.coffers_text);
        coffersAnchor = (TextView) rootView.findViewById(R.id.coffers_anchor);
        coffersTip = rootView.findViewById(R.id.coffers_tip);
        amountInput = rootView.findViewById(R.id.amount_input);
        countInput = (EditText) rootView.findViewById(R.id.count_input);
        totalText = (TextView) rootView.findViewById(R.id.total_text);
        sendButton = rootView.findViewById(R.id.send_button);
        validTimeText = (TextView) rootView.findViewById(R.id.valid_time_text);
        // scrollView and coffersTip are declared near the end of the class but are set here with
        // the other views.
        scrollView = rootView.findViewById(R.id.scroll_view);
    }

    /**
     * Routes each click to its handler, reformats the two inputs as they change, and tracks
     * scrolling so a visible coffers tip can be moved.
     */
    private void bindListeners() {
        defaultTab.setOnClickListener((v) -> {
            onDefaultTabClick(v);
        });
        shareTab.setOnClickListener(v -> onShareTabClick(v));

        platformTab.setOnClickListener((v) -> {
            onPlatformTabClick(v);
        });

        intimacyTab.setOnClickListener((v) -> {
            onIntimacyTabClick(v);
        });

        giftTab.setOnClickListener((v) -> {
            onGiftTabClick(v);
        });

        intimacyPicker.setOnClickListener((v) -> {
            onIntimacyClick(v);
        });

        giftButton.setOnClickListener((v) -> {
            onGiftClick(v);
        });

        speakLoudToggle.setOnClickListener((v) -> {
            onSpeakLoudToggleClick(v);
        });

        platformToggle.setOnClickListener((v) -> {
            onPlatformToggleClick(v);
        });

        coffersToggle.setOnClickListener((v) -> {
            onCoffersToggleClick(v);
        });

        coffersAnchor.setOnClickListener((v) -> {
            onCoffersClick(v);
        });

        // Reformats the amount on every change and clamps it to maxMoney; each setText here fires
        // this watcher again.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i2, int i3) {
                // Records the pre-edit text so onTextChanged can tell a real change from a repeat
                // of the same text.
                if (null != text) {
                    lastInput = text.toString();
                } else {
                    lastInput = "";
                }
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Runs before the reformatting so the send button reflects the raw text, and again
                // on the nested call that setText triggers.
                updateSendEnabled();
                // Stops the recursion: after amountInput.setText, the nested call sees the new
                // text, and once formatting gives back the same text as before the change, nothing
                // more is set.
                if (null != text && !text.toString().equals(lastInput)) {
                    String temp;
                    long value = 0;
                    try {
                        // Strips commas before parsing; empty or non-numeric text makes
                        // Long.valueOf throw, leaving value at 0, so the field is cleared below.
                        temp = !TextUtils.isEmpty(text) ? (text.toString().contains(",") ? text.toString().replace(",", "") : text.toString()) : "";
                        value = Long.valueOf(temp);
                    } catch (Exception exception) {
                    }

                    // Example: with maxMoney 10000, typing 12000 replaces the text with the
                    // formatted 10000 and shows the limit toast; 0 or unparsable text empties the
                    // field.
                    if (value > bonusConfig.maxMoney) {
                        temp = Util.formatNumber2(bonusConfig.maxMoney);
                        amountInput.setText(temp);
                        Util.showToastOnUiThread(ResourceUtil.getStringFormatted(R.string.max_money_exceeded, temp));
                    } else if (value == 0) {
                        amountInput.setText("");
                    } else {
                        amountInput.setText(Util.formatNumber2(value));
                    }
                    if (null != amountInput.getText()) {
                        // Puts the cursor at the end, since setText would otherwise leave it at
                        // the start while the user types.
                        amountInput.setSelection(amountInput.getText().length());
                    }

                    refreshTotal();

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        // Clears the count field when its text parses to 0 or fails to parse, such as a value too
        // large for a long, and always recomputes the total.
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                updateSendEnabled();
                if (null != text && !TextUtils.isEmpty(text)) {
                    long value = 0;
                    try {
                        value = Long.valueOf(text.toString());
                    } catch (Exception exception) {
                    }
                    if (value == 0) {
                        countInput.setText("");
                    }
                }
                refreshTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        sendButton.setOnClickListener((v) -> {
            onSendClick(v);
        });

        // The lambda parameter shadows the scrollY field; onScrollChanged is what stores it.
        scrollView.setOnScrollListener(scrollY -> onScrollChanged(scrollY));
    }

    /**
     * Fills a MultiSelectView with one label per intimacy value and shows it through the pop stack
     * at the picker; a choice goes to onIntimacySelected with its list index.
     */
    private void showIntimacyPicker(TextView anchor) {
        MultiSelectView selectView = new MultiSelectView(appContext);
        selectView.setData(buildIntimacyLabels(bonusConfig.intimacyList));
        selectView.setNumClickListener((index) -> {
            onIntimacySelected(anchor, index);
        });

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        Log.logDoTaskMsgIn("SendBonusControl","x = " + x + " y = " + y);
        // The view receives the anchor's screen x moved left by 15dp and the screen y of the
        // anchor's bottom edge, both in pixels.
        selectView.setHighlightIndex(x - Util.dpToPx2(15.0F));
        selectView.setSelectedIndex(y + anchor.getHeight());
        popStack.setStackOptions(true, true).show(selectView).showCurrentAtAnchor();
    }

    /**
     * Works like showIntimacyPicker but lists gifts, with a fixed list width of 131, and reports
     * the chosen index to onGiftSelected.
     */
    private void showGiftPicker(TextView anchor) {
        MultiSelectView selectView = new MultiSelectView(appContext);
        selectView.setData(buildGiftLabels(bonusConfig.giftList));
        selectView.setListWidth(131);
        selectView.setNumClickListener((index) -> {
            onGiftSelected(anchor, index);
        });

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        Log.logDoTaskMsgIn("SendBonusControl","x = " + x + " y = " + y);
        selectView.setHighlightIndex(x - Util.dpToPx2(15.0F));
        selectView.setSelectedIndex(y + anchor.getHeight());
        popStack.setStackOptions(true, true).show(selectView).showCurrentAtAnchor();
    }

    /**
     * Resets all five tabs to the unselected style, then styles the one whose tag equals
     * selectedType and shows only the panel that type needs: the list panel for intimacy (2), the
     * gift panel for gift (3). For -1 or an unknown type no tab is highlighted and the panel
     * visibility is left as it was.
     */
    private void refreshTabs() {
        shareTab.setBackgroundResource(R.drawable.tab_default_bg);
        shareTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_primary));
        shareTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_secondary));
        defaultTab.setBackgroundResource(R.drawable.tab_default_bg);
        defaultTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_primary));
        defaultTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_secondary));
        platformTab.setBackgroundResource(R.drawable.tab_default_bg);
        platformTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_primary));
        platformTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_secondary));
        intimacyTab.setBackgroundResource(R.drawable.tab_default_bg);
        intimacyTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_primary));
        intimacyTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_secondary));
        giftTab.setBackgroundResource(R.drawable.tab_default_bg);
        giftTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_primary));
        giftTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_secondary));

        if (selectedType == (int) defaultTab.getTag()) {
            defaultTab.setBackgroundResource(R.drawable.tab_selected_bg);
            defaultTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            defaultTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            listPanel.setVisibility(View.GONE);
            giftPanel.setVisibility(View.GONE);
        } else if (selectedType == (int) platformTab.getTag()) {
            platformTab.setBackgroundResource(R.drawable.tab_selected_bg);
            platformTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            platformTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            listPanel.setVisibility(View.GONE);
            giftPanel.setVisibility(View.GONE);
        } else if (selectedType == (int) intimacyTab.getTag()) {
            intimacyTab.setBackgroundResource(R.drawable.tab_selected_bg);
            intimacyTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            intimacyTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            listPanel.setVisibility(View.VISIBLE);
            giftPanel.setVisibility(View.GONE);
        } else if (selectedType == (int) giftTab.getTag()) {
            giftTab.setBackgroundResource(R.drawable.tab_selected_bg);
            giftTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            giftTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            listPanel.setVisibility(View.GONE);
            giftPanel.setVisibility(View.VISIBLE);
        } else if (selectedType == (int) shareTab.getTag()) {
            shareTab.setBackgroundResource(R.drawable.tab_selected_bg);
            shareTabTitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            shareTabSubtitle.setTextColor(ResourceUtil.getColorById(R.color.text_selected));
            listPanel.setVisibility(View.GONE);
            giftPanel.setVisibility(View.GONE);
        }

        // Runs after the styling because the amount hint and speak-loud text depend on the type
        // just chosen.
        refreshPriceHints();
    }

    /**
     * The share type (5) uses its own minimum and speak description; every other type uses
     * minMoney and the speak-loud price. Clearing the amount makes the user re-enter it against
     * the new minimum and, through the amount watcher, recomputes the total.
     */
    private void refreshPriceHints() {
        if (selectedType == 5) {
            // When shareSpeakDesc is empty, the speak-loud text keeps whatever it showed before.
            if (!TextUtils.isEmpty(bonusConfig.shareSpeakDesc))
                speakLoudText.setText(ResourceUtil.getStringFormatted(R.string.share_speak_desc, bonusConfig.shareSpeakDesc));
            amountInput.setHint(ResourceUtil.getStringFormatted(R.string.min_money_hint, bonusConfig.shareMinMoney));
        } else {
            speakLoudText.setText(ResourceUtil.getStringFormatted(R.string.speak_loud_price, bonusConfig.speakLoudShowMoney));
            amountInput.setHint(ResourceUtil.getStringFormatted(R.string.min_money_hint, bonusConfig.minMoney));
        }
        amountInput.setText("");
    }

    /**
     * Stores the mode, sets the matching toggle background, and recomputes the total so the
     * speak-loud price is added or removed at once.
     */
    private void setSpeakLoudMode(int mode) {
        speakLoudMode = mode;
        if (mode == 1) {
            speakLoudToggle.setBackgroundResource(R.drawable.toggle_on_bg);
        } else {
            speakLoudToggle.setBackgroundResource(R.drawable.toggle_off_bg);
        }
        refreshTotal();
    }

    /**
     * Same pattern as setSpeakLoudMode, for the platform price.
     */
    private void setPlatformMode(int mode) {
        platformMode = mode;
        if (platformMode == 1) {
            platformToggle.setBackgroundResource(R.drawable.toggle_on_bg);
        } else {
            platformToggle.setBackgroundResource(R.drawable.toggle_off_bg);
        }
        refreshTotal();
    }

    /**
     * Same pattern for the coffers deduction; refreshTotal then sets coffersUsed.
     */
    private void setUseCoffers(boolean enabled) {
        useCoffers = enabled;
        if (useCoffers) {
            coffersToggle.setBackgroundResource(R.drawable.toggle_on_bg);
        } else {
            coffersToggle.setBackgroundResource(R.drawable.toggle_off_bg);
        }
        refreshTotal();
    }

    /**
     * Enables sending only when both amount and count hold text; the values themselves are checked
     * in onSendClick.
     */
    private void updateSendEnabled() {
        if (!TextUtils.isEmpty(amountInput.getText().toString()) && !TextUtils.isEmpty(countInput.getText().toString())) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    // Computes the amount the user pays, after coffers deduction, and shows it
    private int refreshTotal() {
        // Adds the optional prices and the typed amount, then takes the coffers part out. Example:
        // platformMoney 100 on, speakLoudShowMoney 50 on, amount "1,000" gives 1150; with coffers
        // on and actorCoffersAmount 300, coffersUsed is 300 and 850 is shown; with 2000 in
        // coffers, coffersUsed is 1150 and 0 is shown.
        int total = 0;
        if (platformMode == 1) {
            total += bonusConfig.platformMoney;
        }
        if (speakLoudMode == 1) {
            total += bonusConfig.speakLoudShowMoney;
        }
        if (!TextUtils.isEmpty(amountInput.getText().toString())) {
            // Commas from the amount watcher's formatting are removed before parsing; the long
            // result is narrowed into the int total by the compound assignment.
            total += Long.valueOf(amountInput.getText().toString().replace(",", ""));
        }
        if (useCoffers) {
            int bean = bonusConfig.actorCoffersAmount;
            if (total >= bean) {
                coffersUsed = bean;
                total -= bean;
            } else {
                coffersUsed = total;
                total = 0;
            }
        } else {
            coffersUsed = 0;
        }

        totalText.setText(ResourceUtil.getStringFormatted(R.string.total_format, total));
        // onSendClick compares this return value with the user's balance.
        return total;
    }

    private void onDefaultTabClick(View view) {
        // Each tab handler copies its tab's tag into selectedType and redraws; the type is read
        // from the tag, not from the clicked view.
        selectedType = (int) defaultTab.getTag();
        refreshTabs();
    }

    private void onPlatformTabClick(View view) {
        selectedType = (int) platformTab.getTag();
        refreshTabs();
    }

    private void onIntimacyTabClick(View view) {
        selectedType = (int) intimacyTab.getTag();
        refreshTabs();
    }

    private void onGiftTabClick(View view) {
        selectedType = (int) giftTab.getTag();
        refreshTabs();
    }

    private void onShareTabClick(View view) {
        selectedType = (int) shareTab.getTag();
        refreshTabs();
    }

    /**
     * Any mode above 0 counts as on, so a click turns it off; otherwise it turns on.
     */
    private void onSpeakLoudToggleClick(View view) {
        if (speakLoudMode > 0) {
            setSpeakLoudMode(0);
        } else {
            setSpeakLoudMode(1);
        }
    }

    private void onPlatformToggleClick(View view) {
        if (platformMode > 0) {
            setPlatformMode(0);
        } else {
            setPlatformMode(1);
        }
    }

    /**
     * Clicks are ignored unless the user is sending for themselves, so useCoffers stays false and
     * coffersUsed 0 for anyone else.
     */
    private void onCoffersToggleClick(View view) {
        if (isSelfBonus) {
            if (useCoffers) {
                setUseCoffers(false);
            } else {
                setUseCoffers(true);
            }
        }
    }

    private void onCoffersClick(View v) {
        showCoffersTip();
    }


    /**
     * On success the top pop is dismissed, the user's stored balance is set to the surplusMoney
     * from the response, and for share bonuses sent with speak-loud a toast reports
     * speakLoudShareResult (1 means success). A failed response changes nothing here.
     */
    private void onSendResponse(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            if (popStack != null)
                popStack.dismissCurrent();
            CommonSetting.getInstance().setMoney(((SendBonusBean) parser.getValue()).surplusMoney);
            if (selectedType == SEND_TYPE_SHARE) {
                if (speakLoudMode == 1) {
                    if (((SendBonusBean) parser.getValue()).speakLoudShareResult == 1) {
                        Util.showToastById(R.string.share_speak_success);
                    } else {
                        Util.showToastById(R.string.share_speak_failed);
                    }
                }
            }

        }
    }

    /**
     * Labels take the form of the gift name cut to 5 characters with an ellipsis, then "*" and the
     * gift count, the same text onGiftSelected and bindConfig put on the gift button.
     */
    private List<String> buildGiftLabels(List<BonusConfigBean.GiftListBean> giftList) {
        List<String> labels = new ArrayList<>();
        for (BonusConfigBean.GiftListBean gift : giftList) {
            labels.add(Util.truncateWithEllipsis(gift.giftName,5) + "*" + gift.giftCount);
        }
        return labels;
    }

    /**
     * One formatted label per intimacy value, in list order, so a picker index maps straight back
     * into intimacyList.
     */
    private List<String> buildIntimacyLabels(List<Integer> intimacyList) {
        List<String> labels = new ArrayList<>();
        for (Integer intimacy : intimacyList) {
            labels.add(ResourceUtil.getStringFormatted(R.string.intimacy_format, intimacy));
        }
        return labels;
    }

    private void onIntimacyClick(View view) {
        showIntimacyPicker(intimacyPicker);
    }

    private void onGiftClick(View view) {
        showGiftPicker(giftButton);
    }

    /**
     * The index from the picker indexes intimacyList directly; the chosen value is sent as the tag
     * for intimacy bonuses.
     */
    private void onIntimacySelected(TextView anchor, int index) {
        anchor.setText(ResourceUtil.getStringFormatted(R.string.intimacy_format, bonusConfig.intimacyList.get(index)));
        intimacyValue = bonusConfig.intimacyList.get(index);
        popStack.dismissCurrent();
    }

    /**
     * Keeps the gift id and its count for the request, then closes the picker.
     */
    private void onGiftSelected(TextView anchor, int index) {
        BonusConfigBean.GiftListBean gift = bonusConfig.giftList.get(index);
        String giftName = Util.truncateWithEllipsis(gift.giftName, 5);
        anchor.setText(giftName + "*" + gift.giftCount);
        giftId = gift.giftId;
        giftCount = gift.giftCount;
        popStack.dismissCurrent();
    }

    /**
     * Stores the offset and, while the coffers tip is visible, repeats the placement math of
     * showCoffersTip with the new offset.
     */
    private void onScrollChanged(int scrollY) {
        this.scrollY = scrollY;
        if (coffersTip != null && coffersTip.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coffersTip.getLayoutParams();
            params.topMargin = tipParent.getBottom() - scrollY;
            // Centers the tip on the anchor horizontally, then shifts it 15dp right; it relies on
            // measured widths, so it works only after layout.
            int x = coffersAnchor.getLeft() + coffersAnchor.getMeasuredWidth() / 2 - coffersTip.getMeasuredWidth() / 2 + Util.dpToPx2(15.0F);
            params.leftMargin = x;
            Log.logDoTaskMsgIn("SendBonusControl","x = " + params.leftMargin + "y =" + params.topMargin);

            coffersTip.setLayoutParams(params);
        }

    }

    private DistanceScrollView scrollView;
    private TextView coffersTip;

    // Shows the coffers tip under its anchor and hides it again after 3 seconds
    private void showCoffersTip() {
        // Fills the tip with maxCoffers, pins it below tipParent minus the current scroll offset,
        // and centers it on the anchor.
        if (bonusConfig != null)
            coffersTip.setText(Util.getStringWithArgs(R.string.coffers_max, bonusConfig.maxCoffers));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coffersTip.getLayoutParams();
        params.topMargin = tipParent.getBottom() - scrollY ;
        int x = coffersAnchor.getLeft() + coffersAnchor.getMeasuredWidth() / 2 - coffersTip.getMeasuredWidth() / 2 + Util.dpToPx2(15.0F);
        params.leftMargin = x;
        Log.logDoTaskMsgIn("SendBonusControl","x = " + params.leftMargin + "y =" + params.topMargin);

        coffersTip.setLayoutParams(params);
        coffersTip.setVisibility(View.VISIBLE);
        // The timer is built once; cancel followed by start restarts the 3-second countdown, so
        // each tap keeps the tip visible for another full 3 seconds.
        if (hideTimer == null) {
            hideTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    coffersTip.setVisibility(View.GONE);
                }
            };
        }
        hideTimer.cancel();
        hideTimer.start();
    }

    /**
     * True when any package in the user's package list has isRecive equal to 0; an empty list
     * gives false.
     */
    private boolean hasUnreceivedPackage() {
        for (UserPackageInfo aPackage : CommonSetting.getInstance().getUserPackageList()) {
            if (aPackage.isRecive == 0)
                return true;
        }
        return false;
    }

    /**
     * Stops the tip timer so it cannot touch the view after teardown, and drops the pop stack
     * reference; onSendResponse checks for that null before dismissing.
     */
    public void release() {
        if (hideTimer != null)
            hideTimer.cancel();
        if (popStack != null)
            popStack = null;
    }

    /**
     * Replaces the config and resets the whole panel: target user, visible tabs, option rows,
     * toggles, inputs and default picker values. A null bean leaves everything unchanged.
     */
    public void bindConfig(BonusConfigBean bean, long actorID) {
        if (null == bean)
            return;

        Log.logDoTaskMsgIn("SendBonusControl","bean = " + bean.toString());
        bonusConfig = bean;
        isSelfBonus = CommonSetting.getInstance().getUserId() == actorID;
        targetUserId = actorID;

        // -1 matches no tab tag, so with an empty redTypeList no type is selected and the tab
        // strip stays hidden.
        selectedType = -1;
        platformTab.setVisibility(View.GONE);
        defaultTab.setVisibility(View.GONE);
        intimacyTab.setVisibility(View.GONE);
        giftTab.setVisibility(View.GONE);
        shareTab.setVisibility(View.GONE);
        if (bean.redTypeList.size() > 0) {
            // The first listed type becomes the selection, while every listed type that matches a
            // tab's tag makes that tab visible.
            selectedType = bean.redTypeList.get(0);
            tabScroll.setVisibility(View.VISIBLE);
            for (Integer type : bean.redTypeList) {
                if (type.equals((int) shareTab.getTag())) {
                    shareTab.setVisibility(View.VISIBLE);
                }
                if (type.equals((int) defaultTab.getTag())) {
                    defaultTab.setVisibility(View.VISIBLE);
                }
                if (type.equals((int) platformTab.getTag())) {
                    platformTab.setVisibility(View.VISIBLE);
                }
                if (type.equals((int) intimacyTab.getTag())) {
                    intimacyTab.setVisibility(View.VISIBLE);
                }
                if (type.equals((int) giftTab.getTag())) {
                    giftTab.setVisibility(View.VISIBLE);
                }
            }
            refreshTabs();
        } else {
            tabScroll.setVisibility(View.GONE);
        }


        if (bean.canShowSpeak == 1) {
            speakLoudContainer.setVisibility(View.VISIBLE);
            speakLoudText.setText(ResourceUtil.getStringFormatted(R.string.speak_loud_price, bonusConfig.speakLoudShowMoney));
        } else {
            speakLoudContainer.setVisibility(View.GONE);
        }
        // Called again here because refreshTabs only runs when types exist, and the hints must
        // match the new config in both cases.
        refreshPriceHints();

        if (bean.canBuyPlatform == 1) {
            platformContainer.setVisibility(View.VISIBLE);
            platformText.setText(ResourceUtil.getStringFormatted(R.string.platform_price, bonusConfig.platformMoney));
        } else {
            platformContainer.setVisibility(View.GONE);
        }

        // platformMode is zeroed before setSpeakLoudMode and setUseCoffers, so their refreshTotal
        // calls already leave out the platform price; the platform toggle's background is then
        // reset by hand.
        platformMode = 0;
        setSpeakLoudMode(0);
        setUseCoffers(false);
        platformToggle.setBackgroundResource(R.drawable.toggle_off_bg);
        countInput.setHint(bean.minCount + "~" + bean.maxCount);
        countInput.setText("");
        validTimeText.setText(ResourceUtil.getStringFormatted(R.string.valid_time, String.valueOf(bean.validTime)));
        coffersText.setText(ResourceUtil.getStringFormatted(R.string.coffers_amount, bonusConfig.actorCoffersAmount));

        // Defaults are set only for non-empty lists; for an empty list intimacyValue, giftId and
        // giftCount keep their earlier values.
        if (!bean.intimacyList.isEmpty()) {
            intimacyPicker.setText(ResourceUtil.getStringFormatted(R.string.intimacy_format, bean.intimacyList.get(0)));
            intimacyValue = bean.intimacyList.get(0);
        }
        if (!bean.giftList.isEmpty()) {
            String giftName = Util.truncateWithEllipsis(bean.giftList.get(0).giftName, 5);
            giftButton.setText(giftName + "*" + bean.giftList.get(0).giftCount);
            giftId = bean.giftList.get(0).giftId;
            giftCount = bean.giftList.get(0).giftCount;
        }
        sendButton.setText(ResourceUtil.getStringFormatted(R.string.open_wait, bean.openWaitTime));
    }

    /**
     * Checks run in order and each failure returns early: visitor, stealth, first-payment guide,
     * minimum amount for the type, count range, amount against count, balance, rich level for
     * others, and a positive target; only then is the request submitted.
     */
    private void onSendClick(View view) {
        if (CommonSetting.getInstance().isVisitor()) {
            Util.showLoginTip();
            return;
        }

        if (CommonSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.stealth_toast);
            return;
        }

        // 首充引导
        if (checkFirstPayment()) {
            return;
        }

        int minCount = bonusConfig.minCount;//最小个数
        int maxCount = bonusConfig.maxCount;
        int minRichLevel = bonusConfig.minRichLevel;

        int count = 0;
        try {
            // Empty or unparsable count text leaves count at 0, which the range check below
            // rejects when minCount is above 0.
            count = Integer.valueOf(countInput.getText().toString());//红包个数
        } catch (Exception exception) {

        }

        long money = 0;
        try {
            if (null != amountInput.getText() && !TextUtils.isEmpty(amountInput.getText().toString())) {
                String temp = amountInput.getText().toString();
                if (temp.contains(",")) {
                    temp = temp.replace(",", "");
                    money = Long.valueOf(temp);
                } else {
                    money = Long.valueOf(amountInput.getText().toString());
                }
            }
        } catch (Exception exception) {

        }

        // The share type (5) has its own minimum amount; all other types use minMoney.
        if (selectedType == SEND_TYPE_SHARE) {
            if (money < bonusConfig.shareMinMoney) {
                Util.showToastOnUiThread(ResourceUtil.getStringFormatted(R.string.min_money_toast, bonusConfig.shareMinMoney));
                return;
            }
        } else {
            if (money < bonusConfig.minMoney) {
                Util.showToastOnUiThread(ResourceUtil.getStringFormatted(R.string.min_money_toast, bonusConfig.minMoney));
                return;
            }
        }
        if (count < minCount || count > maxCount) {
            Util.showToastOnUiThread(ResourceUtil.getStringFormatted(R.string.count_range, String.valueOf(minCount), String.valueOf(maxCount)));
            return;
        }
        // Example: count 10 with amount 5 is rejected because the amount is below the count.
        if (money < minCount || money < count) {
            Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.input_invalid));
            return;
        }

        // Also refreshes coffersUsed, so the coffers value sent below matches the total checked
        // against the balance.
        int totalAmount = refreshTotal();
        if (totalAmount > CommonSetting.getInstance().getMoney()) {
            showRechargeDialog();
            return;
        }

        long myUserId = CommonSetting.getInstance().getUserId();
        // The rich level minimum applies only when sending for another user.
        if (myUserId != targetUserId) {
            if (CommonSetting.getInstance().getRicheLv() < minRichLevel) {
                Util.showConfirmDialog(appContext, ResourceUtil.getStringFormatted(R.string.rich_level_required, String.valueOf(minRichLevel)));
                return;
            }
        }

        if (targetUserId <= 0) {
            return;
        }

        String tag = "";
        int redGiftCount = 0;
        // The tag is the gift id for the gift type (3) and the intimacy value for the intimacy
        // type (2); other types send an empty tag and a gift count of 0.
        if (selectedType == 3) {// gift type
            tag = String.valueOf(giftId);
            redGiftCount = giftCount;
        } else if (selectedType == 2) {// intimacy type
            tag = String.valueOf(intimacyValue);
        }

        // The response goes to onSendResponse.
        HttpTaskManager.getInstance().submit(new SendBonusReq(appContext, targetUserId, money, count
                , coffersUsed, selectedType, tag, redGiftCount, -1L, platformMode, speakLoudMode, this::onSendResponse));
    }

    /**
     * Shown when the computed total exceeds the balance; its positive button runs
     * onRechargeConfirm.
     */
    private void showRechargeDialog() {
        KKDialog dialog = new KKDialog.Builder(appContext).setMessage(ResourceUtil.getStringById(R.string.recharge_message))
                .setPositiveButton(R.string.recharge_button, (dlg) -> {
                    onRechargeConfirm(dlg);
                }).create2();
        dialog.show();
    }

    /**
     * Records "18" as the recharge page and sends message -11 through HttpMessageDump with the
     * target user id as its argument.
     */
    private void onRechargeConfirm(KKDialog dialog) {
        CommonSetting.getInstance().setRechargePage("18");
        HttpMessageDump.getInstance().sendNow(-11, new Long[]{targetUserId});
    }

    /**
     * Opens the first-payment window at most once per guide flag: the flag is cleared as soon as
     * the window is shown, and true tells onSendClick to stop.
     */
    public boolean checkFirstPayment() {
        if (MeshowSetting.getInstance().isFirstRechargeGuide() && hasUnreceivedPackage()) {
            FirstPaymentWindow window = new FirstPaymentWindow(appContext, -1, targetUserId);
            window.checkRecharge();
            MeshowSetting.getInstance().setFirstRechargeGuide(false);
            return true;
        }
        return false;
    }

    /**
     * Matches the share tab's tag set in bindViews.
     */
    private static final int SEND_TYPE_SHARE = 5;
}
