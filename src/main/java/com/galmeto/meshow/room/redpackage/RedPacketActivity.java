/*
 * Lets a user fund and send red packets in a room through a three-page pager: a basic page driven
 * by intimacyConfig, a lucky page driven by coffersConfig, and a history list of the room's
 * records. onCreate reads roomId and roomSource from the launching intent and builds every page.
 * It then requests both configs and the records over HTTP. Each callback stores its result and
 * posts a message to the main-thread handler, which re-applies both configs or switches the
 * history view between loading, list, empty and retry states. Switch listeners keep boolean mirror
 * fields that getBasicAmount and getLuckyAmount read to show the total charge, and each send
 * button checks login, limits and balance before submitting a SendRedPacketReq whose success
 * stores the returned balance and closes the screen.
 */
package com.galmeto.meshow.room.redpackage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.bangim.app.common.KKCache;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.payment.UserPackageInfo;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RedPacketConfigParser;
import com.galmeto.kkcommon.sns.http.parser.RedPacketDetailParser;
import com.galmeto.kkcommon.sns.http.parser.SendRedPacketParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetActorEvelopeCoffersExReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomRedEvelopeRecordsReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SendRedPacketReq;
import com.galmeto.kkcommon.struct.RedPacket;
import com.galmeto.kkcommon.struct.RedPacketConfigInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.redpackage.adapter.HistoryRedPacketAdapter;
import com.galmeto.meshow.room.widget.FirstPaymentWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with HttpMessageDump in onCreate so that onResult receives app-wide messages
 * while the screen is alive; the registration key is kept in httpDumpKey and released in
 * onDestroy.
 */
public class RedPacketActivity extends BaseActivity implements IHttpCallback {
    private final static String TAG = RedPacketActivity.class.getSimpleName();

    private long roomId;
    private int roomSource;
    private List<View> pageViews;
    /**
     * Mirrors of the lucky page's deduct, delay and speak switches, updated only by their
     * listeners and by the seeding in initLuckyPage, and read by getLuckyAmount, applyLuckyConfig
     * and the lucky send click.
     */
    private boolean deductOn = false;
    private boolean delayOn = false;
    private boolean speakOn = false;
    /**
     * Mirrors of the basic page's deduct, speak and bonus switches; getBasicAmount reads
     * basicDeductOn and basicBonusOn, and applyBasicConfig reads basicSpeakOn to choose the send
     * button label.
     */
    private boolean basicDeductOn = false;
    private boolean basicSpeakOn = false;
    private boolean basicBonusOn = false;
    private static ArrayList<RedPacket> redPacketCache = new ArrayList<>();
    private static Object lock = new Object();
    /**
     * Lower bound for a packet amount on both pages: it appears in the amount hints, triggers a
     * warning when an amount field loses focus, and is enforced when a send button is clicked.
     */
    private static int MIN_AMOUNT = 1000;
    private static int MAX_AMOUNT = 10000;

    private RelativeLayout rootLayout;
    private ViewPager viewPager;
    private ImageView tabIndicator;
    private int currentPage = 0;
    /**
     * Horizontal start positions for the tab indicator, computed once in initTabAnimation from the
     * screen width and density and then used as animation endpoints in onPageSelected.
     */
    private float animOffset = 0;
    private float indicatorEnd = 0;
    private float indicatorMid = 0;
    private TextView basicTab;
    private TextView luckyTab;
    private TextView historyTab;

    // basic
    private LinearLayout basicAmountLayout;
    private EditText basicAmountEdit;
    private EditText basicCountEdit;
    private EditText basicLuckyEdit;
    private SwitchButton basicDeductSwitch;
    private SwitchButton basicBonusSwitch;
    private LinearLayout basicBonusLayout;
    private TextView basicBonusText;
    private TextView basicCountText;
    private Button basicSendButton;
    private TextView basicExpireText;
    private SwitchButton basicSpeakSwitch;
    private TextView basicRemainText;
    private TextView basicBalanceText;
    private ImageView basicHelpIcon;
    private TextView basicSumText;
    private TextView basicOwnerText;
    private TextView basicMinText;
    private TextView tipText;
    private SwitchButton basicFeeSwitch;
    // lucky
    private LinearLayout luckyAmountLayout;
    private EditText luckyAmountEdit;
    private EditText luckyCountEdit;
    private TextView luckyFeeText;
    private TextView luckyMaxText;
    private SwitchButton luckyDeductSwitch;
    private TextView luckyTotalText;
    private ImageView luckyTipIcon;
    private TextView luckyDateText;
    private SwitchButton luckySpeakSwitch;
    private LinearLayout luckyBonusLayout;
    private TextView luckyBonusText;
    private TextView luckyLimitText;
    private SwitchButton luckyFeeSwitch;
    private TextView luckyCountText;
    private TextView luckyRemainText;
    private TextView luckyCodeText;
    private Button luckyConfirmButton;
    private SwitchButton luckyDelaySwitch;
    private TextView luckyTipText;

    // data
    private RedPacketConfigInfo coffersConfig;
    private RedPacketConfigInfo intimacyConfig;

    /**
     * Four random digits generated once per screen in initLuckyPage, shown on the lucky page and
     * sent with both the basic and the lucky request.
     */
    private String luckyCode;
    private HistoryRedPacketAdapter historyAdapter;
    private String httpDumpKey;
    private CustomProgressDialog progressDialog;
    /**
     * Text of an amount field just before an edit, shared by the basic and lucky amount watchers
     * so that onTextChanged can tell a real change from a pass that left the text as it was.
     */
    private String lastAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.canary_activity_red_packet);
        this.httpDumpKey = HttpMessageDump.getInstance().addCallback(this);
        // The configs are created before initViews because page setup posts HANDLER_APPLY_CONFIG
        // and the amount helpers read config fields straight away.
        coffersConfig = new RedPacketConfigInfo();
        intimacyConfig = new RedPacketConfigInfo();
        if (this.getIntent() != null) {
            // A missing roomId defaults to 0, and every load method returns without a request in
            // that case, so the pages stay on the empty configs.
            this.roomId = this.getIntent().getLongExtra("roomId", 0);
            this.roomSource = this.getIntent().getIntExtra("roomSource", ReleaseConfig.appId);
        }
        this.initViews();
    }

    private void initViews() {
        TextView title = findViewById(R.id.title_name);
        title.setText(R.string.kk_red_package);
        ImageView back = findViewById(R.id.image_back);
        back.setOnClickListener(this::onBackClick);
        TextView playBonus = findViewById(R.id.right_bt_text);
        playBonus.setText(R.string.kk_play_bonus);
        playBonus.setOnClickListener(this::onBonusClick);
        rootLayout = findViewById(R.id.root_layout);
        viewPager = findViewById(R.id.red_packet_pager);
        basicTab = findViewById(R.id.basic_red_packet);
        basicTab.setTypeface(Typeface.DEFAULT_BOLD);
        luckyTab = findViewById(R.id.lucky_red_packet);
        historyTab = findViewById(R.id.history);
        tabIndicator = findViewById(R.id.indicator);
        basicTab.setOnClickListener(new MyOnClickListener(0));
        luckyTab.setOnClickListener(new MyOnClickListener(1));
        historyTab.setOnClickListener(new MyOnClickListener(2));

        // The indicator geometry must exist before any page change, since onPageSelected animates
        // between these positions.
        initTabAnimation();
        // initPages must run before the three init*Page calls, which find their views inside
        // pageViews by index.
        initPages();

        initBasicPage();
        initLuckyPage();
        initHistoryPage();

        // With a network state of 0 a non-cancelable dialog appears whose confirm button leaves
        // the screen; the three loads below are still submitted either way.
        if (Util.getNetworkState(this) == 0) {
            new KKDialog.Builder(this).setMessage(R.string.kk_network_unavailable)
                    .setPositiveButton(R.string.kk_confirm, this::onDialogBack)
                    .setCancelable(false)
                    .create()
                    .show();
            Util.showToastById(R.string.kk_network_unavailable);
        }
        loadCoffers();
        loadIntimacy();
        loadHistory();

    }

    private void onBonusClick(View view) {
        Intent bonusIntent = new Intent(this, PlatformBonusActivity.class);
        this.startActivity(bonusIntent);
    }

    /**
     * Marks the exit as a back press on the base activity callback before delegating to
     * onBackPressed.
     */
    private void onBackClick(View view) {
        ((BaseActivityCallback)callback).backPressed.set(true);
        onBackPressed();
    }

    private void onDialogBack(KKDialog dialog) {
        onBackPressed();
    }

    /**
     * Centres an 18dp indicator under each of three equal tabs. Example with density 3 and a
     * 1080px screen: width 54, animOffset (360 - 54) / 2 = 153, indicatorEnd 54 + 3 * 153 = 513
     * and indicatorMid 108 + 5 * 153 = 873, which are 153px into the second and third tabs. The
     * first animation moves the indicator from 0 to animOffset and setFillAfter keeps it there.
     */
    private void initTabAnimation() {
        float width = Global.density * 18;
        animOffset = (Global.screenWidth/3 - width) / 2;
        Log.logDoTaskMsgIn(TAG, "miXAnimationOffset==" + animOffset);
        indicatorEnd = width + 3 * animOffset;
        indicatorMid = 2 * width + 5 * animOffset;
        Animation ani = new TranslateAnimation(
                0, animOffset, 0, 0);
        ani.setFillAfter(true);
        ani.setDuration(200);
        tabIndicator.startAnimation(ani);
    }

    /**
     * Inflates the three pages once, without a parent, in the order basic, lucky, history; that
     * order defines the indexes 0 to 2 used by the tab listeners, onPageSelected and the init*Page
     * methods.
     */
    private void initPages() {
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        pageViews.add(inflater.inflate(R.layout.canary_red_packet_basic, null));
        pageViews.add(inflater.inflate(R.layout.canary_red_packet_lucky, null));
        pageViews.add(inflater.inflate(R.layout.canary_red_packet_history, null));
        viewPager.setAdapter(new RedPacketPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new RedPacketChangeListener());
    }

    /**
     * Serves the prebuilt page views directly: instantiateItem adds the stored view to the pager
     * and returns it as the page key, destroyItem removes it, and isViewFromObject compares by
     * identity. The list is never rebuilt, so each page keeps its text, switch states and
     * listeners while paged out.
     */
    public class RedPacketPagerAdapter extends PagerAdapter {
        public List<View> items;

        public RedPacketPagerAdapter(List<View> pageViews) {
            items = pageViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(items.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(items.get(position), 0);
            return items.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        /**
         * No adapter state is saved, so restoreState has nothing to read back.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    /**
     * Reacts to page changes from both swipes and tab clicks: restyles the three tab labels,
     * slides the indicator and hides the keyboard when moving to page 1 or 2.
     */
    public class RedPacketChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int page) {
            // Reselecting the current page does nothing, so neither the animation nor the event is
            // repeated.
            if (page == currentPage) {
                return;
            }
            Animation ani = null;
            switch (page) {
                case 0:
                    // The slide back to the basic tab always starts from indicatorEnd, the second
                    // tab's position.
                    ani = new TranslateAnimation(indicatorEnd, animOffset, 0, 0);
                    basicTab.setTextColor(Util.getColorById(R.color.kk_tab_selected));
                    basicTab.setTypeface(Typeface.DEFAULT_BOLD);
                    luckyTab.setTextColor(getResources().getColor(R.color.kk_tab_normal));
                    luckyTab.setTypeface(Typeface.DEFAULT);
                    historyTab.setTextColor(getResources().getColor(R.color.kk_tab_normal));
                    historyTab.setTypeface(Typeface.DEFAULT);
                    break;
                case 1:
                    if (luckyAmountEdit != null) {
                        Util.hideKeyboard(RedPacketActivity.this, luckyAmountEdit);
                    }
                    // The slide into the lucky tab starts from the basic tab's position, or from
                    // indicatorMid when arriving from the history tab.
                    if (currentPage == 0) {
                        ani = new TranslateAnimation(animOffset, indicatorEnd, 0, 0);
                    } else {
                        ani = new TranslateAnimation(indicatorMid, indicatorEnd, 0, 0);
                    }
                    basicTab.setTextColor(Util.getColorById(R.color.kk_tab_normal));
                    basicTab.setTypeface(Typeface.DEFAULT);
                    luckyTab.setTextColor(getResources().getColor(R.color.kk_tab_selected));
                    luckyTab.setTypeface(Typeface.DEFAULT_BOLD);
                    historyTab.setTextColor(getResources().getColor(R.color.kk_tab_normal));
                    historyTab.setTypeface(Typeface.DEFAULT);
                    break;
                case 2:
                    if (luckyAmountEdit != null) {
                        Util.hideKeyboard(RedPacketActivity.this, luckyAmountEdit);
                    }
                    // The slide into the history tab always starts from indicatorEnd.
                    ani = new TranslateAnimation(indicatorEnd, indicatorMid, 0, 0);
                    basicTab.setTextColor(Util.getColorById(R.color.kk_tab_normal));
                    basicTab.setTypeface(Typeface.DEFAULT);
                    luckyTab.setTextColor(getResources().getColor(R.color.kk_tab_normal));
                    luckyTab.setTypeface(Typeface.DEFAULT);
                    historyTab.setTextColor(getResources().getColor(R.color.kk_tab_selected));
                    historyTab.setTypeface(Typeface.DEFAULT_BOLD);
                    break;
            }
            // Only pages 0 to 2 create an animation; any other index returns here before
            // currentPage changes.
            if (ani == null) {
                return;
            }
            currentPage = page;
            ani.setFillAfter(true);
            ani.setDuration(300);
            tabIndicator.startAnimation(ani);

            // Page 1 posts one event code and pages 0 and 2 post the other, both tagged with the
            // room id.
            MeshowUtilActionEvent.postEvent("18", page == 1 ? "1807" : "1808", roomId, null);

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Tab click handler: setting the pager's current item fires onPageSelected, which does all the
     * visual switching, so clicks and swipes share one path.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    // basic
    private void initBasicPage() {
        // Binds the basic page's views, then attaches watchers and switch listeners; the mirror
        // flags are seeded from the switches here because afterwards only the listeners change
        // them.
        View page = pageViews.get(0);
        basicAmountLayout = page.findViewById(R.id.basic_amount_layout);
        basicAmountEdit = page.findViewById(R.id.basic_amount_edit);
        basicCountEdit = page.findViewById(R.id.basic_count_edit);
        basicLuckyEdit = page.findViewById(R.id.basic_lucky_edit);
        basicDeductSwitch = page.findViewById(R.id.basic_deduct);
        basicBonusSwitch = page.findViewById(R.id.basic_bonus_switch);
        basicBonusLayout = page.findViewById(R.id.basic_bonus_layout);
        basicBonusText = page.findViewById(R.id.basic_bonus);
        basicCountText = page.findViewById(R.id.basic_count);
        basicSendButton = page.findViewById(R.id.basic_send_button);
        basicExpireText = page.findViewById(R.id.basic_expire);
        basicSpeakSwitch = page.findViewById(R.id.basic_speak);
        // Checked before its listener is attached, so no callback runs; basicSpeakOn picks up the
        // value a few lines below.
        basicSpeakSwitch.setChecked(true);
        basicRemainText = page.findViewById(R.id.basic_remaining);
        basicHelpIcon = page.findViewById(R.id.basic_help_icon);
        basicBalanceText = page.findViewById(R.id.basic_balance);
        basicSumText = page.findViewById(R.id.basic_sum);
        basicOwnerText = page.findViewById(R.id.basic_owner_balance);
        basicMinText = page.findViewById(R.id.basic_fee_text);
        basicFeeSwitch = page.findViewById(R.id.basic_fee);
        basicAmountLayout.setOnClickListener(this::onBasicAmountClick);
        basicDeductOn = basicDeductSwitch.isChecked();
        basicSpeakOn = basicSpeakSwitch.isChecked();
        basicBonusOn = basicBonusSwitch.isChecked();
        basicAmountEdit.setOnFocusChangeListener(this::onBasicAmountFocusChanged);
        // Clamps and reformats the basic amount as it is typed and keeps the need-money label
        // current.
        basicAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence != null){
                    lastAmount = charSequence.toString();
                }else{
                    lastAmount = "";
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Guards against a response that stored a null config.
                if (intimacyConfig == null) {
                    return;
                }
                updateBasicSendEnabled();
                // Calling setText from here re-enters this watcher; beforeTextChanged then records
                // the text being replaced, and the loop ends once a pass meets text equal to the
                // one it replaced. Commas are stripped before parsing, so formatted text parses
                // back to the same number.
                if(charSequence != null && !charSequence.toString().equals(lastAmount)) {
                    long amount = 0;
                    try {
                        // Empty text becomes Long.valueOf(""), which throws; the catch leaves
                        // amount at 0 and the branch below clears the field. Any other text that
                        // does not parse ends the same way.
                        amount = Long.valueOf(!TextUtils.isEmpty(charSequence) ?
                                charSequence.toString().contains(",") ? charSequence.toString().replace(",","") : charSequence.toString()
                                : "");
                    } catch (Exception e) {
                    }
                    // Example: with maxMoney 50000, typing 60000 replaces the field with the
                    // formatted maximum and shows a toast; anything that parses to 0 empties the
                    // field.
                    if (amount > intimacyConfig.maxMoney) {
                        basicAmountEdit.setText(Util.formatNumber2(intimacyConfig.maxMoney));
                        Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_max_money, Util.formatNumber2(intimacyConfig.maxMoney)));
                    } else if (amount == 0) {
                        basicAmountEdit.setText("");
                    } else {
                        basicAmountEdit.setText(Util.formatNumber2(amount));
                    }
                    // Setting text resets the cursor, so it is moved back to the end for further
                    // typing.
                    if(basicAmountEdit.getText() != null)
                        basicAmountEdit.setSelection(basicAmountEdit.getText().length());
                    // The label shows getBasicAmount, the charge after deduction, bonus and fee,
                    // rather than the raw typed amount.
                    basicBalanceText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money, Util.formatNumber2(getBasicAmount())));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        basicCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-evaluated before the zero check; if the field is cleared below, setText
                // re-enters this watcher and evaluates it again with the empty text.
                updateBasicSendEnabled();
                if (charSequence == null || TextUtils.isEmpty(charSequence)) {
                    return;
                }
                long num = 0;
                try {
                    num = Long.valueOf(charSequence.toString());
                } catch (Exception e) {
                }
                // A count that parses to 0, or fails to parse, clears the field; text such as "05"
                // parses to 5 and is kept as typed.
                if (num == 0) {
                    basicCountEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Keeps the lucky-number field within the configured maximum.
        basicLuckyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateBasicSendEnabled();
                if (s == null || TextUtils.isEmpty(s)) {
                    return;
                }
                try {
                    Long.valueOf(s.toString()).longValue();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && !TextUtils.isEmpty(s)) {
                    long num = 0;
                    try {
                        num = Long.valueOf(s.toString());
                    } catch (Exception e) {
                    }
                    // Values above maxLuckyNum are replaced by the maximum: with maxLuckyNum 10,
                    // typing 25 leaves 10. Text that fails to parse counts as 0 and stays as
                    // typed.
                    if (num > intimacyConfig.maxLuckyNum) {
                        basicLuckyEdit.setText("" + intimacyConfig.maxLuckyNum);
                    }
                }
                // Runs after any clamp so the send button reflects the final text.
                updateBasicSendEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        basicDeductSwitch.setOnCheckedChangeListener(this::onBasicDeductChanged);
        basicBonusSwitch.setOnCheckedChangeListener(this::onBasicBonusChanged);
        basicSpeakSwitch.setOnCheckedChangeListener(this::onBasicSpeakChanged);
        basicFeeSwitch.setOnCheckedChangeListener(this::onBasicFeeChanged);
        // With all three fields empty at this point, the send button starts disabled.
        updateBasicSendEnabled();
        // The handler is a field created with the activity, so it exists here; the message runs
        // after onCreate returns and fills the page from the empty intimacyConfig until the real
        // one arrives.
        if(handler != null){
            handler.sendEmptyMessage(HANDLER_APPLY_CONFIG);
        }
        tipText = page.findViewById(R.id.basic_tip);
        basicRemainText.setOnClickListener(this::onBasicRemainClick);
        basicHelpIcon.setOnClickListener(this::onBasicHelpClick);
    }

    private void onBasicAmountClick(View view) {
        if (basicAmountEdit != null) {
            Util.hideKeyboard(this, basicAmountEdit);
        }
    }

    private void onBasicRemainClick(View view) {
        showBasicTip();
    }

    private void onBasicHelpClick(View view) {
        showBasicTip();
    }

    /**
     * Only warns on focus loss: an amount below MIN_AMOUNT stays in the field and is rejected
     * later by the send click.
     */
    private void onBasicAmountFocusChanged(View view, boolean focus) {
        if (!basicAmountEdit.hasFocus()) {
            String e = basicAmountEdit.getText().toString();
            if (TextUtils.isEmpty(e)) {
                return;
            }
            if(e.contains(",")){
                e = e.replace(",", "");
            }
            if(Integer.valueOf(e).intValue() < MIN_AMOUNT){
                Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_min_money, Util.formatNumber2(MIN_AMOUNT)));
            }
        }

    }

    /**
     * All three fields must be non-empty to enable sending; ranges and balance are only checked on
     * click.
     */
    private void updateBasicSendEnabled() {
        if (TextUtils.isEmpty(basicAmountEdit.getText().toString())
                || TextUtils.isEmpty(basicCountEdit.getText().toString())
                || TextUtils.isEmpty(basicLuckyEdit.getText().toString())) {
            basicSendButton.setEnabled(false);
        } else {
            basicSendButton.setEnabled(true);
        }
    }

    /**
     * The flag is set first because getBasicAmount reads basicDeductOn when the label is
     * recomputed.
     */
    private void onBasicDeductChanged(CompoundButton compoundButton, boolean checked) {
        basicDeductOn = checked;
        basicBalanceText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money, Util.formatNumber2(getBasicAmount())));
    }

    private void onBasicBonusChanged(CompoundButton compoundButton, boolean checked) {
        basicBonusOn = checked;
        basicBalanceText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money, Util.formatNumber2(getBasicAmount())));
        MeshowUtilActionEvent.insertNormalPage(this, "18", basicBonusOn ? "1804" : "1805");
        // Turning the bonus on forces speak on; that setChecked call runs onBasicSpeakChanged with
        // checked true.
        if (checked && !basicSpeakSwitch.isChecked()) {
            basicSpeakSwitch.setChecked(true);
        }
    }

    private void onBasicSpeakChanged(CompoundButton compoundButton, boolean checked) {
        // The speak switch stays on while the bonus or fee switch is on
        if ((basicBonusSwitchChecked() || basicFeeSwitch.isChecked()) && !checked) {
            // Resetting to checked re-enters this listener with true, which records basicSpeakOn
            // and sets the label; the return keeps this pass from storing the rejected false.
            basicSpeakSwitch.setChecked(true);
            return;
        }
        basicSpeakOn = checked;
        // With speak on, the label carries the config's delay time, e.g. a delayTime of 60 gives
        // the delayed-send text with "60".
        if (checked && intimacyConfig != null) {
            basicSendButton.setText(getResources().getString(R.string.kk_red_packet_send_delay, "" + intimacyConfig.delayTime));
        } else {
            basicSendButton.setText(getResources().getString(R.string.kk_red_packet_send));
        }
    }

    /**
     * The fee switch has no mirror field: getBasicAmount reads basicFeeSwitch directly, so the
     * label can be refreshed before the speak coupling below.
     */
    private void onBasicFeeChanged(CompoundButton compoundButton, boolean checked) {
        basicBalanceText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money, Util.formatNumber2(getBasicAmount())));
        if (checked && !basicSpeakSwitch.isChecked()) {
            basicSpeakSwitch.setChecked(true);
        }
    }

    private void showBasicTip() {
        // Removing any pending hide first lets repeated taps restart the three-second timer
        // instead of hiding early.
        handler.removeMessages(HANDLER_HIDE_BASIC_TIP);
        int[] location = new int[2];
        basicHelpIcon.getLocationOnScreen(location);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipText.getLayoutParams();
        // Margins place the tip 93dp above and 70dp to the left of the icon's position on screen.
        lp.topMargin = location[1] - Util.dpToPx2(93f);
        lp.leftMargin = location[0] - Util.dpToPx2(70f);
        tipText.setLayoutParams(lp);
        tipText.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(HANDLER_HIDE_BASIC_TIP, 3000);
        // The tip text is filled from coffersConfig on both pages.
        if (coffersConfig != null) {
            tipText.setText(Util.getStringWithArgs(R.string.kk_red_packet_coffers_tip, coffersConfig.coffersTotal));
        }
    }

    private boolean basicBonusSwitchChecked() {
        return this.basicBonusSwitch.isChecked();
    }

    /**
     * Total charge for the basic page. Example with coffersMoney 2000, bonusMoney 100, feeMoney 50
     * and all options on: 5000 typed gives 3000 + 100 + 50 = 3150, while 1500 typed floors to 0
     * and gives 150. With every option off the typed amount is returned unchanged; text that does
     * not parse counts as 0.
     */
    private long getBasicAmount() {
        long amount = 0;
        try {
            amount = basicAmountEdit.getText() != null && !TextUtils.isEmpty(basicAmountEdit.getText().toString()) ?
                    (basicAmountEdit.getText().toString().contains(",") ? Long.valueOf(basicAmountEdit.getText().toString().replace(",",""))
                    : Long.valueOf(basicAmountEdit.getText().toString())) : 0;
        } catch (Exception e) {
        }
        if (basicDeductOn) {
            // The deduction never makes the amount negative: an amount below coffersMoney becomes
            // 0.
            amount = amount >= intimacyConfig.coffersMoney ? amount - intimacyConfig.coffersMoney : 0;
        }
        if(basicBonusOn){
            amount +=  intimacyConfig.bonusMoney;
        }
        if (basicFeeSwitch.isChecked()) {
            amount += intimacyConfig.feeMoney;
        }
        return amount;
    }

    /**
     * True when any package in the user's list has isRecive equal to 0; an empty list gives false.
     * Only checkFirstPayment calls it.
     */
    private boolean hasUnreceivedPackage() {
        for (UserPackageInfo userPackage : CommonSetting.getInstance().getUserPackageList()) {
            if (userPackage.isRecive == 0) {
                return true;
            }
        }
        return false;
    }

    // lucky
    private void initLuckyPage() {
        // Binds the lucky page's views and wires its listeners in the same pattern as
        // initBasicPage, with delay taking the role speak has on the basic page.
        View page = pageViews.get(1);
        luckyAmountLayout = page.findViewById(R.id.lucky_amount_layout);
        luckyAmountEdit = page.findViewById(R.id.lucky_amount_edit);
        luckyCountEdit = page.findViewById(R.id.lucky_count_edit);
        luckyTotalText = page.findViewById(R.id.lucky_owner_balance);
        luckyLimitText = page.findViewById(R.id.lucky_limit);
        luckyDeductSwitch = page.findViewById(R.id.lucky_deduct);
        luckyFeeText = page.findViewById(R.id.lucky_deduct_text);
        luckyTipIcon = page.findViewById(R.id.lucky_tip_icon);
        luckyDateText = page.findViewById(R.id.lucky_valid_date);
        luckySpeakSwitch = page.findViewById(R.id.lucky_speak);
        luckyBonusLayout = page.findViewById(R.id.lucky_bonus_layout);
        luckyBonusText = page.findViewById(R.id.lucky_bonus);
        luckyMaxText = page.findViewById(R.id.lucky_fee_text);
        luckyFeeSwitch = page.findViewById(R.id.lucky_fee);
        luckyCountText = page.findViewById(R.id.lucky_count);
        luckyRemainText = page.findViewById(R.id.lucky_balance);
        luckyCodeText = page.findViewById(R.id.lucky_code);
        // The code is generated once per activity instance, so it stays the same across config
        // reloads and repeated sends.
        luckyCode = Util.generateRandomDigits(4);
        luckyCodeText.setText(ResourceUtil.getStringFormatted(R.string.kk_red_packet_code, luckyCode));
        luckyConfirmButton = page.findViewById(R.id.lucky_confirm_button);
        luckyDelaySwitch = page.findViewById(R.id.lucky_delay);
        // Delay starts on before its listener exists; in test builds the cached value below may
        // override it.
        luckyDelaySwitch.setChecked(true);
        luckyAmountLayout.setOnClickListener(this::onLuckyLayoutClick);
        // Restore the last input in test builds
        if (ReleaseConfig.isTestRelease || ReleaseConfig.isSecureMode) {
            // These values are written by the lucky send click in the same kind of build; the
            // Boolean casts rely on the types stored there.
            Object moneyCache = KKCache.getInstance().get("RP-money");
            if (moneyCache != null) {
                luckyAmountEdit.setText("" + moneyCache);
            }
            Object numCache = KKCache.getInstance().get("RP-num");
            if (numCache != null) {
                luckyCountEdit.setText("" + numCache);
            }
            Object speakCache = KKCache.getInstance().get("RP-speak");
            if (speakCache != null) {
                luckySpeakSwitch.setChecked((Boolean) speakCache);
            }
            Object delayCache = KKCache.getInstance().get("RP-delay");
            if (delayCache != null) {
                luckyDelaySwitch.setChecked((Boolean) delayCache);
            }
        }
        // The mirrors are read after any restore so they match what the switches show.
        deductOn = luckyDeductSwitch.isChecked();
        delayOn = luckyDelaySwitch.isChecked();
        speakOn = luckySpeakSwitch.isChecked();
        luckyAmountEdit.setOnFocusChangeListener(this::onLuckyAmountFocusChanged);
        luckyAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence != null){
                    lastAmount = charSequence.toString();
                }else{
                    lastAmount = "";
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same reformat loop as the basic amount watcher, but clamped to
                // coffersConfig.maxMoney and feeding getLuckyAmount into the need-money label.
                if (coffersConfig == null) {
                    return;
                }
                updateLuckySendEnabled();
                if(charSequence != null && !charSequence.toString().equals(lastAmount)) {
                    long amount = 0;
                    try {
                        amount = Long.valueOf(!TextUtils.isEmpty(charSequence) ?
                                charSequence.toString().contains(",") ? charSequence.toString().replace(",","") : charSequence.toString()
                                : "");
                    } catch (Exception e) {
                    }
                    if (amount > coffersConfig.maxMoney) {
                        luckyAmountEdit.setText(Util.formatNumber2(coffersConfig.maxMoney));
                        Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_max_money, Util.formatNumber2(coffersConfig.maxMoney)));
                    } else if (amount == 0) {
                        luckyAmountEdit.setText("");
                    } else {
                        luckyAmountEdit.setText(Util.formatNumber2(amount));
                    }
                    if(luckyAmountEdit.getText() != null)
                        luckyAmountEdit.setSelection(luckyAmountEdit.getText().length());
                    luckyRemainText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money, Util.formatNumber2(getLuckyAmount())));
                    // Posted on every pass where the text differed, including the re-entrant pass
                    // caused by the reformatting setText.
                    MeshowUtilActionEvent.insertNormalPage(RedPacketActivity.this, "18", "1802");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        luckyCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateLuckySendEnabled();
                if (charSequence == null || TextUtils.isEmpty(charSequence)) {
                    return;
                }
                long num = 0;
                try {
                    num = Long.valueOf(charSequence.toString());
                } catch (Exception e) {
                }
                // As on the basic page, a count that parses to 0 or fails to parse clears the
                // field.
                if (num == 0) {
                    luckyCountEdit.setText("");
                }
                // Posted for every non-empty change, including a 0 that was just cleared.
                MeshowUtilActionEvent.insertNormalPage(RedPacketActivity.this, "18", "1803");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        luckyDeductSwitch.setOnCheckedChangeListener(this::onLuckyDeductChanged);
        luckySpeakSwitch.setOnCheckedChangeListener(this::onLuckySpeakChanged);
        luckyDelaySwitch.setOnCheckedChangeListener(this::onLuckyDelayChanged);
        luckyFeeSwitch.setOnCheckedChangeListener(this::onLuckyFeeChanged);
        updateLuckySendEnabled();
        // This is the second APPLY_CONFIG posted during start-up, so both apply methods run twice
        // before any response arrives.
        if(handler != null){
            handler.sendEmptyMessage(HANDLER_APPLY_CONFIG);
        }

        luckyTipText = page.findViewById(R.id.lucky_tip);
        luckyFeeText.setOnClickListener(this::onLuckyFeeClick);
        luckyTipIcon.setOnClickListener(this::onLuckyTipClick);
    }

    private void onLuckyLayoutClick(View view) {
        if (luckyAmountEdit != null) {
            Util.hideKeyboard(this, luckyAmountEdit);
        }
    }

    private void onLuckyFeeClick(View view) {
        showLuckyTip();
    }

    private void onLuckyTipClick(View view) {
        showLuckyTip();
    }

    /**
     * Same focus-loss warning as the basic amount field: nothing is corrected here, the send click
     * rejects low amounts.
     */
    private void onLuckyAmountFocusChanged(View view, boolean focus) {
        if (!luckyAmountEdit.hasFocus()) {
            String e = luckyAmountEdit.getText().toString();
            if (TextUtils.isEmpty(e)) {
                return;
            }
            if(e.contains(",")){
                e = e.replace(",", "");
            }
            if(Integer.valueOf(e).intValue() < MIN_AMOUNT){
                Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_min_money, Util.formatNumber2(MIN_AMOUNT)));
            }
        }
    }

    /**
     * Only amount and count are required on this page, since it has no lucky-number field.
     */
    private void updateLuckySendEnabled() {
        if (TextUtils.isEmpty(luckyAmountEdit.getText().toString()) || TextUtils.isEmpty(luckyCountEdit.getText().toString())) {
            luckyConfirmButton.setEnabled(false);
        } else {
            luckyConfirmButton.setEnabled(true);
        }
    }

    private void onLuckyDeductChanged(CompoundButton compoundButton, boolean checked) {
        deductOn = checked;
        luckyRemainText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money, Util.formatNumber2(getLuckyAmount())));
    }

    /**
     * Here the speak switch drives the bonus in getLuckyAmount and in the request, and turning it
     * on forces the delay switch on.
     */
    private void onLuckySpeakChanged(CompoundButton compoundButton, boolean checked) {
        speakOn = checked;
        luckyRemainText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money, Util.formatNumber2(getLuckyAmount())));
        MeshowUtilActionEvent.insertNormalPage(this, "18", speakOn ? "1804" : "1805");
        if (checked && !luckyDelaySwitch.isChecked()) {
            luckyDelaySwitch.setChecked(true);
        }
    }

    private void onLuckyDelayChanged(CompoundButton compoundButton, boolean checked) {
        // The delay switch stays on while the speak or fee switch is on
        if ((luckySpeakSwitch.isChecked() || luckyFeeSwitch.isChecked()) && !checked) {
            // Resetting to checked re-enters this listener with true; the return keeps delayOn
            // from recording the rejected false.
            luckyDelaySwitch.setChecked(true);
            return;
        }
        delayOn = checked;
        // With delay on, the confirm label carries coffersConfig.delayTime.
        if (checked && coffersConfig != null) {
            luckyConfirmButton.setText(getResources().getString(R.string.kk_red_packet_send_delay, "" + coffersConfig.delayTime));
        } else {
            luckyConfirmButton.setText(getResources().getString(R.string.kk_red_packet_send));
        }
    }

    /**
     * No mirror field and no part of getLuckyAmount; the label refresh keeps the text current and
     * delay is forced on with the fee.
     */
    private void onLuckyFeeChanged(CompoundButton compoundButton, boolean checked) {
        luckyRemainText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money, Util.formatNumber2(getLuckyAmount())));
        if (checked&& !luckyDelaySwitch.isChecked()) {
            luckyDelaySwitch.setChecked(true);
        }
    }

    private void showLuckyTip() {
        // Cancelling the pending hide lets repeated taps restart the three-second timer.
        handler.removeMessages(HANDLER_HIDE_LUCKY_TIP);
        int[] location = new int[2];
        luckyTipIcon.getLocationOnScreen(location);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) luckyTipText.getLayoutParams();
        lp.topMargin = location[1] - Util.dpToPx2(93f);
        lp.leftMargin = location[0] - Util.dpToPx2(70f);
        luckyTipText.setLayoutParams(lp);
        luckyTipText.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(HANDLER_HIDE_LUCKY_TIP, 3000);
        if (coffersConfig != null) {
            luckyTipText.setText(Util.getStringWithArgs(R.string.kk_red_packet_coffers_tip, coffersConfig.coffersTotal));
        }
    }

    /**
     * Lucky total: the typed amount less coffersMoney when deductOn (floored at 0), plus
     * bonusMoney when speakOn; the fee switch does not enter this sum. Example with coffersMoney
     * 2000 and bonusMoney 100: 5000 typed with both on gives 3100, and 1500 typed gives 100.
     * Returns a boxed Long.
     */
    private Long getLuckyAmount() {
        long amount = 0;
        try {
            amount = luckyAmountEdit.getText() != null && !TextUtils.isEmpty(luckyAmountEdit.getText().toString()) ?
                    ( luckyAmountEdit.getText().toString().contains(",") ? Long.valueOf(luckyAmountEdit.getText().toString().replace(",",""))
                    : Long.valueOf(luckyAmountEdit.getText().toString())) : 0;
        } catch (Exception e) {
        }
        if (deductOn) {
            amount = amount >= coffersConfig.coffersMoney ? amount - coffersConfig.coffersMoney : 0;
        }
        if (speakOn) {
            amount += coffersConfig.bonusMoney;
        }
        return amount;
    }

    /**
     * Requests the config for the lucky page; with roomId 0 no request is made and coffersConfig
     * stays the empty default.
     */
    private void loadCoffers() {
        Log.logVerbose(TAG, "getActorEvelopeCoffers");
        if (this.roomId == 0) {
            return;
        }
        GetActorEvelopeCoffersExReq task = new GetActorEvelopeCoffersExReq(this, this.roomId, this::handleCoffers);
        HttpTaskManager.getInstance().submit(task);
    }

    private void loadIntimacy() {
        Log.logDoTaskMsgIn(TAG, "getIntimacyConfig");
        if (this.roomId == 0) {
            return;
        }
        // Same request class as loadCoffers with an extra argument of 1; its result is routed to
        // handleIntimacy and the basic page.
        GetActorEvelopeCoffersExReq task = new GetActorEvelopeCoffersExReq(this, this.roomId, 1, this::handleIntimacy);
        HttpTaskManager.getInstance().submit(task);
    }

    /**
     * Submits the records request and puts the history page into its loading state through the
     * handler; roomId 0 leaves the page untouched.
     */
    private void loadHistory() {
        Log.logVerbose(TAG, "getRoomRedEvelopeRecords");
        if (this.roomId == 0) {
            return;
        }

        loadRecords(this.roomId);

        if(null != handler){
            Message msg = handler.obtainMessage(HANDLER_LOAD_START);
            msg.arg1 = R.string.kk_loading;
            handler.sendMessage(msg);
        }

    }

    /**
     * Shared by loadHistory and the retry click, so both paths end in handleRecords.
     */
    private void loadRecords(long roomId) {
        GetRoomRedEvelopeRecordsReq task = new GetRoomRedEvelopeRecordsReq(this, roomId, this::handleRecords);
        HttpTaskManager.getInstance().submit(task);
    }

    /**
     * A failed response is ignored and the previous config stays; success replaces it and
     * re-applies both pages through the handler so the views are updated on the main thread.
     */
    private void handleCoffers(RedPacketConfigParser parser) throws Exception {
        if (parser.isSuccess()) {
            coffersConfig = parser.getConfigInfo();
            handler.sendEmptyMessage(HANDLER_APPLY_CONFIG);
        }
    }

    private void handleIntimacy(RedPacketConfigParser parser) throws Exception {
        if (parser.isSuccess()) {
            intimacyConfig = parser.getConfigInfo();
            handler.sendEmptyMessage(HANDLER_APPLY_CONFIG);
        }
    }

    /**
     * Message codes understood only by this activity's handler below.
     */
    private static final int HANDLER_APPLY_CONFIG = 1;
    private static final int HANDLER_POST_RED_PACKET = 2;
    private static final int HANDLER_LOAD_START = 3;
    private static final int HANDLER_LOAD_COMPLETE = 4;
    private static final int HANDLER_LOAD_ERROR = 5;
    private static final int HANDLER_EMPTY_RED_PACKET = 6;
    private static final int HANDLER_HIDE_LUCKY_TIP = 7;
    private static final int HANDLER_HIDE_BASIC_TIP = 8;


    /**
     * Created with the activity on the main thread, so it is bound to the main looper; every view
     * change triggered by a network callback goes through it, and onDestroy drops whatever is
     * still queued.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_APPLY_CONFIG:
                    // Both pages are re-applied whichever config arrived, so each apply must
                    // tolerate the other config being the empty default.
                    applyBasicConfig();
                    applyLuckyConfig();
                    break;
                case HANDLER_POST_RED_PACKET:
                    onBackPressed();
                    break;
                case HANDLER_LOAD_START:
                    historyList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    loadingBar.showLoading();
                    break;
                case HANDLER_LOAD_COMPLETE:
                    historyList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    loadingBar.hideAll();
                    break;
                // arg1 carries a string resource id for the retry view, and the retry listener is
                // attached again on each error.
                case HANDLER_LOAD_ERROR:
                    historyList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    loadingBar.setRetryView(msg.arg1);
                    loadingBar.setRetryClickListener(v->onRetryClick(v));
                    break;
                case HANDLER_EMPTY_RED_PACKET:
                    historyList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getResources().getString(R.string.kk_red_packet_no_record));
                    loadingBar.hideAll();
                    break;
                case HANDLER_HIDE_LUCKY_TIP:
                    luckyTipText.setVisibility(View.GONE);
                    break;
                case HANDLER_HIDE_BASIC_TIP:
                    tipText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // Reloads only the history records and shows the spinner directly, since this already runs
        // on the main thread; roomId 0 does nothing.
        private void onRetryClick(View v) {
            if (roomId == 0){
                return;
            }
            loadRecords(roomId);
            loadingBar.showLoading();
        }

    };

    /**
     * Fills the basic page from intimacyConfig. It runs at start-up and after every config update,
     * and each run resets the deduct switch, so a choice the user made is overwritten when a new
     * config arrives.
     */
    private void applyBasicConfig() {
        if (intimacyConfig == null) {
            return;
        }
        basicAmountEdit.setHint(getResources().getString(R.string.kk_red_packet_money_hint, Util.formatNumber2(MIN_AMOUNT)));
        basicCountEdit.setHint(intimacyConfig.minCount + "~" + intimacyConfig.maxCount);
        basicLuckyEdit.setHint("0~" + intimacyConfig.maxLuckyNum);
        if (intimacyConfig.bonusState == 1) {
            basicBonusLayout.setVisibility(View.VISIBLE);
            basicBonusText.setText(ResourceUtil.getStringFormatted(R.string.kk_red_packet_bonus, intimacyConfig.bonusMoney));
        } else {
            basicBonusLayout.setVisibility(View.GONE);
        }

        // The coffers deduction is only for the room's owner: when the current user id differs
        // from roomId the switch is hidden, unchecked and disabled, and the label gets the
        // owner-only suffix.
        if (roomId != CommonSetting.getInstance().getUserId()) {
            basicOwnerText.setTextColor(getResources().getColor(R.color.kk_text_gray));
            basicDeductSwitch.setEnabled(false);
            // setChecked(false) fires onBasicDeductChanged, which clears basicDeductOn and
            // refreshes the need-money label.
            basicDeductSwitch.setChecked(false);
            basicDeductSwitch.setVisibility(View.GONE);
            basicOwnerText.setText(getResources().getString(R.string.kk_red_packet_coffers_money,
                    Util.formatNumber2(intimacyConfig.coffersMoney)) + getResources().getString(R.string.kk_red_packet_owner_only));
        } else {
            basicDeductSwitch.setVisibility(View.VISIBLE);
            // An owner with nothing in the coffers cannot deduct and, when the bonus option is
            // offered, cannot take the bonus either.
            if (intimacyConfig.coffersMoney == 0) {
                basicOwnerText.setTextColor(getResources().getColor(R.color.kk_text_gray));
                basicDeductSwitch.setEnabled(false);
                basicDeductSwitch.setChecked(false);
                if(intimacyConfig.bonusState == 1){
                    basicBonusSwitch.setChecked(false);
                    basicBonusSwitch.setEnabled(false);
                }
            } else {
                basicOwnerText.setTextColor(getResources().getColor(R.color.kk_text_highlight));
                basicDeductSwitch.setEnabled(true);
                // With coffers available the deduction is switched on by default on every apply.
                basicDeductSwitch.setChecked(true);
                if(intimacyConfig.bonusState == 1){
                    basicBonusSwitch.setEnabled(true);
                }
            }
            basicOwnerText.setText(getResources().getString(R.string.kk_red_packet_coffers_money,
                    Util.formatNumber2(intimacyConfig.coffersMoney)));
        }
        basicSumText.setText(getResources().getString(R.string.kk_red_packet_coffers_total,
                Util.formatNumber2(intimacyConfig.coffersTotal)));
        basicRemainText.setText(getResources().getString(R.string.kk_red_packet_deduct,
                Util.formatNumber2(intimacyConfig.coffersMoney)));
        basicExpireText.setText(Util.getStringWithArgs(R.string.kk_red_packet_delay_time,
                Util.formatDuration3(intimacyConfig.delayTime)));
        basicCountText.setText(getResources().getString(R.string.kk_red_packet_count,
                "" + intimacyConfig.sendCount));
        basicBalanceText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money,Util.formatNumber2(getBasicAmount())));
        // basicSpeakOn chooses the initial label; onBasicSpeakChanged keeps it in sync afterwards.
        if (basicSpeakOn) {
            basicSendButton.setText(getResources().getString(R.string.kk_red_packet_send_delay, "" + intimacyConfig.delayTime));
        } else {
            basicSendButton.setText(getResources().getString(R.string.kk_red_packet_send));
        }
        basicMinText.setText(ResourceUtil.getStringFormatted(R.string.kk_red_packet_fee, intimacyConfig.feeMoney));
        // Each apply replaces the previous listener; the new one reads intimacyConfig at click
        // time, so the latest config is always used.
        basicSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonSetting.getInstance().isVisitor()) {
                    goLogin();
                    return;
                }
                if (CommonSetting.getInstance().isStealth()) {
                    Util.showToastById(R.string.kk_stealth_tip);
                    return;
                }
                // When checkFirstPayment opens the first-recharge window, this click stops here.
                if (checkFirstPayment()) {
                    return;
                }
                final int minMoneyNum = intimacyConfig.minCount;
                final int maxMoneyNum = intimacyConfig.maxCount;
                final int richLevel = intimacyConfig.richLevel;
                int packetCount = 0;
                // An unparsable count falls to 0, which then fails the range check below; an
                // unparsable lucky count is sent as 0.
                try {
                    packetCount = Integer.valueOf(basicCountEdit.getText().toString());
                } catch (Exception e) {
                }
                int luckyCount = 0;
                try {
                    luckyCount = Integer.valueOf(basicLuckyEdit.getText().toString());
                } catch (Exception e) {
                }

                long amount = 0;
                try {
                    amount = basicAmountEdit.getText() != null && !TextUtils.isEmpty(basicAmountEdit.getText().toString()) ?
                            ( basicAmountEdit.getText().toString().contains(",") ? Long.valueOf(basicAmountEdit.getText().toString().replace(",","")) :
                                    Long.valueOf(basicAmountEdit.getText().toString())) : 0;
                } catch (Exception e) {
                }
                // Checks run in this order: minimum amount, count range, amount against minCount
                // and count, balance, then rich level. Example with minCount 1 and maxCount 100:
                // 1500 with 200 packets fails the count range, 1500 with 50 passes.
                if (amount < MIN_AMOUNT) {
                    Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_min_money, Util.formatNumber2(MIN_AMOUNT)));
                    return;
                }

                if (packetCount < minMoneyNum || packetCount > maxMoneyNum) {
                    Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_count_range, String.valueOf(minMoneyNum), String.valueOf(maxMoneyNum)));
                    return;
                }
                else if (amount < minMoneyNum || amount < packetCount) {
                    Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_money_too_little));
                    return;
                }

                // The balance check uses the full charge from getBasicAmount, so bonus and fee
                // count against the user's money.
                if (getBasicAmount() > CommonSetting.getInstance().getMoney()) {
                    showNotEnoughDialog();
                    return;
                }
                // The room owner skips the rich level requirement.
                if (CommonSetting.getInstance().getUserId() != roomId
                        && CommonSetting.getInstance().getRicheLv() < richLevel) {
                    Util.showConfirmDialog(RedPacketActivity.this,
                            getResources().getString(R.string.kk_red_packet_rich_level, String.valueOf(richLevel)));
                    return;
                }

                // With roomId 0 nothing is sent and no progress dialog appears.
                if (roomId > 0) {
                    long platformPay = 0;
                    if (basicDeductOn) {
                        // The platform share is min(coffersMoney, amount): coffers 2000 with 1500
                        // typed gives 1500, with 5000 typed gives 2000.
                        platformPay = intimacyConfig.coffersMoney > amount ? amount : intimacyConfig.coffersMoney;
                    }
                    int bonusOn = basicBonusOn ? 1 : 0;
                    showSendProgress();
                    int speak = basicSpeakSwitch.isChecked() ? 1 : 0;
                    int fee = basicFeeSwitch.isChecked() ? 1 : 0;


                    // Arguments in order: fee flag, room, source, typed amount, packet count,
                    // platform share, bonus flag, speak flag, lucky code, the literal 1 and the
                    // lucky-number count.
                    HttpTaskManager.getInstance().submit(new SendRedPacketReq(
                            RedPacketActivity.this,
                            fee,
                            roomId,
                            roomSource,
                            amount,
                            packetCount,
                            platformPay,
                            bonusOn,
                            speak,
                            luckyCode,
                            1,
                            luckyCount,
                            parser -> onSendResult(parser)) {
                        @Override
                        public String getErrorMessage(SendRedPacketParser parser) {
                            // Two result codes get local messages, the rich level one showing the
                            // current requirement; any other code uses the request's default text.
                            if (parser.getResultCode() == 31060004L) {
                                int richLevel = intimacyConfig.richLevel;
                                return getResources().getString(R.string.kk_red_packet_rich_level, String.valueOf(richLevel));
                            }
                            if (parser.getResultCode() == 2003100601L) {
                                return Util.getStringRes(R.string.kk_red_packet_blocked);
                            }
                            return super.getErrorMessage(parser);
                        }
                    });
                }
            }

            // The progress dialog is dismissed on any result; only success stores the returned
            // balance and posts the close message.
            private void onSendResult(SendRedPacketParser parser) throws Exception {
                dismissProgress();
                if (parser.isSuccess()) {
                    long money = parser.getMoney();
                    CommonSetting.getInstance().setMoney(money);
                    handler.sendEmptyMessage(HANDLER_POST_RED_PACKET);
                }
            }
        });
    }


    /**
     * Shows the first-recharge window at most once: it needs the guide flag and an unreceived
     * package, and clears the flag after opening, so later clicks pass through.
     */
    public boolean checkFirstPayment(){
        boolean isShown = false;
        if (MeshowSetting.getInstance().isFirstRechargeGuide() && hasUnreceivedPackage()) {
            isShown = true;
            new FirstPaymentWindow(RedPacketActivity.this, -1, roomId).checkRecharge();
            MeshowSetting.getInstance().setFirstRechargeGuide(false);
        }
        return isShown;
    }

    /**
     * Same layout logic as applyBasicConfig using coffersConfig, plus the code row shown only when
     * showCode is set. Where the basic page disables its bonus switch, this page disables the
     * speak switch, since speak is what adds the bonus here.
     */
    private void applyLuckyConfig() {
        if (coffersConfig == null) {
            return;
        }
        if (coffersConfig.showCode) {
            luckyCodeText.setVisibility(View.VISIBLE);
        } else {
            luckyCodeText.setVisibility(View.GONE);
        }
        // 最小金额
        luckyAmountEdit.setHint(getResources().getString(R.string.kk_red_packet_money_hint, Util.formatNumber2(MIN_AMOUNT)));
        luckyCountEdit.setHint(coffersConfig.minCount + "~" + coffersConfig.maxCount);
        if (coffersConfig.bonusState == 1) {
            luckyBonusLayout.setVisibility(View.VISIBLE);
            luckyBonusText.setText(ResourceUtil.getStringFormatted(R.string.kk_red_packet_bonus, coffersConfig.bonusMoney));
        } else {
            luckyBonusLayout.setVisibility(View.GONE);
        }
        if (roomId != CommonSetting.getInstance().getUserId()) {
            luckyTotalText.setTextColor(getResources().getColor(R.color.kk_text_gray));
            luckyDeductSwitch.setEnabled(false);
            luckyDeductSwitch.setChecked(false);
            luckyDeductSwitch.setVisibility(View.GONE);
            luckyTotalText.setText(getResources().getString(R.string.kk_red_packet_coffers_money,
                    Util.formatNumber2(coffersConfig.coffersMoney)) + getResources().getString(R.string.kk_red_packet_owner_only));
        } else {
            luckyDeductSwitch.setVisibility(View.VISIBLE);
            if (coffersConfig.coffersMoney == 0) {
                luckyTotalText.setTextColor(getResources().getColor(R.color.kk_text_gray));
                luckyDeductSwitch.setEnabled(false);
                luckyDeductSwitch.setChecked(false);

                if (coffersConfig.bonusState == 1) {
                    luckySpeakSwitch.setChecked(false);
                    luckySpeakSwitch.setEnabled(false);
                }
            } else {
                luckyTotalText.setTextColor(getResources().getColor(R.color.kk_text_highlight));
                luckyDeductSwitch.setEnabled(true);
                luckyDeductSwitch.setChecked(true);
                if (coffersConfig.bonusState == 1) {
                    luckySpeakSwitch.setEnabled(true);
                }
            }
            luckyTotalText.setText(getResources().getString(R.string.kk_red_packet_coffers_money,
                    Util.formatNumber2(coffersConfig.coffersMoney)));
        }
        luckyLimitText.setText(getResources().getString(R.string.kk_red_packet_coffers_total,
                Util.formatNumber2(coffersConfig.coffersTotal)));
        luckyFeeText.setText(getResources().getString(R.string.kk_red_packet_deduct,
                Util.formatNumber2(coffersConfig.coffersMoney)));
        luckyDateText.setText(Util.getStringWithArgs(R.string.kk_red_packet_delay_time,
                Util.formatDuration3(coffersConfig.delayTime)));
        luckyCountText.setText(getResources().getString(R.string.kk_red_packet_count, "" + coffersConfig.sendCount));
        luckyRemainText.setText(Util.getStringWithArgs(R.string.kk_red_packet_need_money,Util.formatNumber2(getLuckyAmount())));
        if (delayOn) {
            luckyConfirmButton.setText(getResources().getString(R.string.kk_red_packet_send_delay, "" + coffersConfig.delayTime));
        } else {
            luckyConfirmButton.setText(getResources().getString(R.string.kk_red_packet_send));
        }
        luckyMaxText.setText(ResourceUtil.getStringFormatted(R.string.kk_red_packet_fee, coffersConfig.feeMoney));
        // Replaced on every apply; reads coffersConfig and the lucky mirrors at click time.
        luckyConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonSetting.getInstance().isVisitor()) {
                    goLogin();
                    return;
                }
                if (CommonSetting.getInstance().isStealth()) {
                    Util.showToastById(R.string.kk_stealth_tip);
                    return;
                }

                if (checkFirstPayment()) {
                    return;
                }

                final int minMoneyNum = coffersConfig.minCount;
                final int maxMoneyNum = coffersConfig.maxCount;
                final int richLevel = coffersConfig.richLevel;

                int packetCount = 0;
                try {
                    // An unparsable count falls to 0 and fails the range check below.
                    packetCount = Integer.valueOf(luckyCountEdit.getText().toString());
                } catch (Exception e) {
                }

                long amount = 0;
                try {
                    amount = luckyAmountEdit.getText() != null && !TextUtils.isEmpty(luckyAmountEdit.getText().toString()) ?
                            (luckyAmountEdit.getText().toString().contains(",") ? Long.valueOf(luckyAmountEdit.getText().toString().replace(",","")) :
                                    Long.valueOf(luckyAmountEdit.getText().toString())) : 0;
                } catch (Exception e) {
                }
                // Same validation order as the basic send, using coffersConfig limits and
                // getLuckyAmount for the balance check.
                if (amount < MIN_AMOUNT) {
                    Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_min_money, Util.formatNumber2(MIN_AMOUNT)));
                    return;
                }

                if (packetCount < minMoneyNum || packetCount > maxMoneyNum) {
                    Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_count_range, String.valueOf(minMoneyNum), String.valueOf(maxMoneyNum)));
                    return;
                }
                else if (amount < minMoneyNum || amount < packetCount) {
                    Util.showToastOnUiThread(getResources().getString(R.string.kk_red_packet_money_too_little));
                    return;
                }

                if (getLuckyAmount() > CommonSetting.getInstance().getMoney()) {
                    showNotEnoughDialog();
                    return;
                }
                if (CommonSetting.getInstance().getUserId() != roomId
                        && CommonSetting.getInstance().getRicheLv() < richLevel) {
                    Util.showConfirmDialog(RedPacketActivity.this,
                            getResources().getString(R.string.kk_red_packet_rich_level, String.valueOf(richLevel)));
                    return;
                }

                if (roomId > 0) {
                    // Same min(coffersMoney, amount) rule as the basic page when deductOn, and the
                    // bonus flag sent comes from the speak switch.
                    final long platformPay = deductOn ? coffersConfig.coffersMoney > amount ? amount : coffersConfig.coffersMoney : 0;
                    final int bonusOn = speakOn ? 1 : 0;
                    showSendProgress();
                    int delay = luckyDelaySwitch.isChecked() ? 1 : 0;
                    // Test and secure builds cache these inputs for initLuckyPage to restore on
                    // the next visit.
                    if (ReleaseConfig.isTestRelease || ReleaseConfig.isSecureMode) {
                        KKCache.getInstance().put("RP-money", amount);
                        KKCache.getInstance().put("RP-num", packetCount);
                        KKCache.getInstance().put("RP-delay", luckyDelaySwitch.isChecked());
                        KKCache.getInstance().put("RP-speak", speakOn);
                    }
                    int fee = luckyFeeSwitch.isChecked() ? 1 : 0;
                    // The delay flag goes where the basic request puts speak, the literal 0 where
                    // it puts 1, and no lucky-number count is passed.
                    HttpTaskManager.getInstance().submit(new SendRedPacketReq(
                            RedPacketActivity.this,
                            fee,
                            roomId,
                            roomSource,
                            amount,
                            packetCount,
                            platformPay,
                            bonusOn,
                            delay,
                            luckyCode,
                            0,
                            parser -> onSendResult(parser)) {
                        @Override
                        public String getErrorMessage(SendRedPacketParser parser) {
                            if (parser.getResultCode() == 31060004L) {
                                int richLevel = coffersConfig.richLevel;
                                return getResources().getString(R.string.kk_red_packet_rich_level, String.valueOf(richLevel));
                            }
                            if (parser.getResultCode() == 2003100601L) {
                                return Util.getStringRes(R.string.kk_red_packet_blocked);
                            }
                            return super.getErrorMessage(parser);
                        }
                    });
                }
            }

            // Same handling as the basic result, with an extra event posted on success.
            private void onSendResult(SendRedPacketParser parser) throws Exception {
                dismissProgress();
                if (parser.isSuccess()) {
                    long money = parser.getMoney();
                    CommonSetting.getInstance().setMoney(money);
                    handler.sendEmptyMessage(HANDLER_POST_RED_PACKET);
                    MeshowUtilActionEvent.insertNormalPage(RedPacketActivity.this, "18", "1806");
                }
            }

        });
    }

    // history
    private ListView historyList;
    private LinearLayout emptyLayout;
    private AnimProgressBar loadingBar;
    private TextView emptyText;

    /**
     * Binds the history page; the adapter receives the root layout, the list, this activity and
     * the room id, while the loading, empty and retry views are switched by the handler.
     */
    private void initHistoryPage() {
        View historyPage = pageViews.get(2);
        historyList = historyPage.findViewById(R.id.history_list);
        historyAdapter = new HistoryRedPacketAdapter(findViewById(R.id.root_layout), historyList, this, this.roomId);
        historyList.setAdapter(historyAdapter);

        loadingBar = historyPage.findViewById(R.id.anim_bar);
        emptyLayout = historyPage.findViewById(R.id.empty_reminder_layout);
        emptyText = historyPage.findViewById(R.id.empty_text);
    }

    /**
     * The dialog is created lazily once and reused for every send.
     */
    private void showSendProgress() {
        ensureProgressDialog();
        progressDialog.show();
    }

    private void ensureProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getString(R.string.kk_sending));
            progressDialog.setCanceledOnTouchOutside(false);
            // The back key can cancel the dialog but touches outside it cannot.
            progressDialog.setCancelable(true);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Success with a null or empty list shows the empty state; success with rows hands them to the
     * adapter and shows the list; failure shows the retry view with the load-failed text.
     */
    private void handleRecords(RedPacketDetailParser parser) throws Exception {
        if (parser.isSuccess()) {
            ArrayList<RedPacketDetailInfo> details = parser.getDetails();
            if(details == null || details.size() == 0) {
                if(null != handler){
                    Message msg = handler.obtainMessage(HANDLER_EMPTY_RED_PACKET);
                    handler.sendMessage(msg);
                }
                return;
            }
            if (historyAdapter != null) {
                historyAdapter.setDetails(details);

                Message msg = handler.obtainMessage(HANDLER_LOAD_COMPLETE);
                msg.what = HANDLER_LOAD_COMPLETE;
                handler.sendMessage(msg);

                details.clear();
            }
        } else {
            showRetryError(R.string.kk_load_failed);
        }
    }

    /**
     * The string resource id travels in arg1 to the HANDLER_LOAD_ERROR case.
     */
    private void showRetryError(int retryViewId) {
        Message msg = handler.obtainMessage(HANDLER_LOAD_ERROR);
        msg.arg1 = retryViewId;
        handler.sendMessage(msg);
    }

    /**
     * The login screen is looked up by class name at runtime; if the class cannot be loaded the
     * stack trace is printed and nothing opens.
     */
    public void goLogin() {
        Intent intent = null;
        try {
            intent = new Intent(this, Class.forName("com.galmeto.meshow.account.UserLogin"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        startActivity(intent);
    }

    /**
     * Every exit through finish hides the keyboard attached to the lucky amount field first.
     */
    @Override
    public void finish() {
        if (luckyAmountEdit != null) {
            Util.hideKeyboard(this, luckyAmountEdit);
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The page id is assigned ahead of super.onResume, so the base class's resume handling
        // already sees it.
        BaseActivityCallback.pageId = "18";
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onResult from being called on a destroyed screen.
        if (httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
            httpDumpKey = null;
        }
        // Dropping queued messages keeps pending tip hides, config applies or history updates from
        // touching views after destroy.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only AppMsgParser messages are handled: one mode reloads both configs, another closes the
     * screen, and any other mode is ignored.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser instanceof AppMsgParser) {
            int msgTag = parser.getMode();
            switch (msgTag) {
                case -65501: {
                    loadCoffers();
                    loadIntimacy();
                    break;
                }
                case -65516: {
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Shown when the computed charge exceeds the user's money; its only button leads to
     * goRecharge.
     */
    private void showNotEnoughDialog() {
        new KKDialog.Builder(this)
                .setMessage(getString(R.string.kk_money_not_enough))
                .setPositiveButton(R.string.kk_recharge, dialog -> goRecharge(dialog))
                .create()
                .show();
    }

    /**
     * Records this page as the recharge source, then sends message -11 carrying the room id
     * through HttpMessageDump.
     */
    private void goRecharge(KKDialog dialog) {
        CommonSetting.getInstance().setRechargePage("18");
        HttpMessageDump.getInstance().sendNow(-11, new Long[]{this.roomId});
    }
}
