/*
 * Shared base for payment screens. It binds the common views from a root view: title, back,
 * avatar, nickname, balance, package badge, price, pay button, protocol link and auto-pay
 * checkbox. It also loads the payment configuration and tracks the chosen amount. Construction
 * runs bindCallback, then initView, then initConfig, so subclass overrides of these run before the
 * subclass's own field initializers. One shared click listener first hands the view to the
 * subclass onClick and then handles the common ids. selectAmount works out the price, the coin
 * total and any matching unclaimed gift, and buildPayArguments packs these into a Bundle for the
 * subclass's payment callback.
 */
package com.galmeto.fillmoney.newpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galmeto.fillmoney.ChargePackageGiftActivity;
import com.galmeto.fillmoney.newpay.callback.IPayCommonUiCallBack;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.MeshowAppConfig;
import com.galmeto.kkcommon.cfg.PaymentConfigs;
import com.galmeto.kkcommon.payment.PackageGift;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.payment.UserPackageInfo;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.kkfillmoney.R;

import java.util.List;

public abstract class CommonPayUiControl {

    private final String tag = CommonPayUiControl.class.getSimpleName();
    protected View rootView;
    protected TextView linkView;
    protected TextView nicknameView;
    protected TextView descriptionView;
    protected TextView priceView;
    protected TextView moneyView;
    protected Button payButton;
    protected RoundedImageView avatarView;
    protected TextView packageCountView;
    protected UserMedal medal;
    protected View avatarContainer;
    //首冲
    protected boolean showFirstCharge;
    /**
     * Mirrors the auto-pay checkbox: seeded from its state in initView and updated by each check
     * change.
     */
    protected boolean autoPayChecked;
    // 不展示余额
    protected boolean hideMoney;
    /**
     * Set by initConfig. It stays null when the app config or its payment configs are missing, and
     * then getPayment in subclasses may return null.
     */
    protected PaymentConfigs paymentConfigs;
    protected ActivityInfo firstChargeActivity;
    protected ActivityInfo otherActivity;

    protected CustomProgressDialog progressDialog;
    /**
     * Set by selectAmount only when the chosen amount has a gift whose package the user has not
     * received yet, otherwise null. It is passed as-is under "package" in buildPayArguments.
     */
    private PackageGift selectedGift;
    protected Context context;
    private IPayCommonUiCallBack callback;

    protected boolean initialized = false;

    protected MeshowAppConfig appConfig;

    protected int pageIndex;

    /**
     * Amount last passed to selectAmount. It is zero until one is chosen, and the card-field click
     * branch treats zero or less as no selection.
     */
    protected int moneyAmount;

    /**
     * Payment rate times moneyAmount. It is only recomputed when selectAmount sees a non-null
     * payment, so it keeps the older value otherwise.
     */
    private long xiubiAmount;


    /**
     * bindCallback runs first so that subclass initView and initConfig overrides can already use
     * their typed callback. initConfig may call back into it and show the loading dialog during
     * construction.
     */
    public CommonPayUiControl(Context context, View view, IPayCommonUiCallBack callback) {
        this.rootView = view;
        this.context = context;
        this.callback = callback;
        bindCallback(callback);
        initView();
        initConfig();
    }

    /**
     * Runs the same sequence as the other constructor; the flag argument is not read.
     */
    public CommonPayUiControl(Context context, View view, IPayCommonUiCallBack callback, boolean flag) {
        this.initialized = false;
        this.rootView = view;
        this.context = context;
        this.callback = callback;
        bindCallback(callback);
        initView();
        initConfig();
    }

    protected abstract void bindCallback(IPayCommonUiCallBack callback);

    /**
     * Calls the subclass onClick first for every view, then handles the ids shared by all pay
     * screens. A click can therefore trigger both subclass and base handling.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CommonPayUiControl.this.onClick(view);
            int id = view.getId();
            if (id == R.id.card_number_edit || id == R.id.card_password_edit) {
                if (moneyAmount <= 0) {
                    Util.showToastById(R.string.select_amount_tip);
                }
            } else if (id == R.id.back_view) {
                if (callback != null) {
                    callback.onBack();
                }
            } else if (id == R.id.avatar_layout || id == R.id.avatar_image) {
                Util.openUserProfile(context,
                        CommonSetting.getInstance().getUserId(),
                        false,
                        false,
                        CommonSetting.getInstance().getAvatarUrl(),
                        CommonSetting.getInstance().isActor());
            } else if (id == R.id.package_layout) {
                // The gift screen opens only while the badge is visible, that is, while
                // updatePackageCount found at least one unclaimed package.
                if (packageCountView.getVisibility() == View.VISIBLE) {
                    openChargePackageGift();
                }
            } else if (id == R.id.apply_cert_view) {
                if (TextUtils.isEmpty("com.galmeto.meshow.zmcert.ApplyPersonalActivity"))
                    return;
                // The certification screen is resolved by class name at runtime. If that class is
                // not in the app, the exception is printed and nothing opens.
                try {
                    Intent intentc = new Intent();
                    intentc.setComponent(new ComponentName(context,
                            Class.forName("com.galmeto.meshow.zmcert.ApplyPersonalActivity")));
                    intentc.putExtra("Type", 1);
                    context.startActivity(intentc);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        autoPayChecked = isChecked;
    }

    /**
     * Counts packages whose isRecive is 0. For example, three entries with two zeros show the
     * badge with 2. The list from CommonSetting must be non-null, or the loop throws.
     */
    private void updatePackageCount() {
        List<UserPackageInfo> packageInfos = CommonSetting.getInstance().getUserPackageList();
        int count = 0;
        for (UserPackageInfo info : packageInfos) {
            if (info.isRecive == 0)
                count++;
        }
        if (count > 0) {
            packageCountView.setVisibility(View.VISIBLE);
            packageCountView.setText(context.getString(R.string.package_count_format, count));
        } else {
            packageCountView.setVisibility(View.GONE);
        }
    }

    /**
     * The context must be an Activity, or the cast throws. Request code 101 is what the hosting
     * activity sees in onActivityResult.
     */
    private void openChargePackageGift() {
        Intent intent = new Intent(context, ChargePackageGiftActivity.class);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    protected abstract void onClick(View view);

    protected abstract Payment getPayment();

    /**
     * Subclasses call this first via super and then bind their own views. The ids looked up here
     * must exist in every layout, because results such as the title, back and pay views are
     * dereferenced without null checks.
     */
    protected void initView() {
        TextView toolbarTitle = (TextView) findView(R.id.title_text);
        toolbarTitle.setText(R.string.pay_title);
        View backView = findView(R.id.back_view);
        backView.setOnClickListener(clickListener);
        avatarView = (RoundedImageView) findView(R.id.avatar_image);
        avatarContainer = findView(R.id.avatar_layout);
        nicknameView = (TextView) findView(R.id.nickname_text);
        moneyView = (TextView) findView(R.id.money_text);
        packageCountView = (TextView) findView(R.id.package_count_text);
        // The badge is computed once here; nothing else in this class refreshes it.
        updatePackageCount();
        View packageView = findView(R.id.package_layout);
        packageView.setOnClickListener(clickListener);
        UserProfile profile = CommonSetting.getInstance().getUserProfile();
        if (profile != null) {
            String avatarUrl = profile.getPortraitUrl();
            Log.logVerbose(tag, "avatar---" + avatarUrl);
            if (avatarView != null) {
                // The avatar is loaded at 40dp, with the user's sex passed to the loader. Nickname
                // and balance are only filled when a profile exists.
                GlideUtil.loadImageSized(context, profile.getSex(), Util.dpToPx2(40.0F), avatarUrl, avatarView);
            }
            nicknameView.setText(CommonSetting.getInstance().getNickName());
            String amount = Util.formatAmount(CommonSetting.getInstance().getMoney());
            moneyView.setText(amount);
            // Keeps the first medal whose id equals 2; if none matches, medal stays null.
            List<UserMedal> list = profile.getMedalList();
            if (list != null) {
                for (UserMedal medal : list) {
                    if (medal.getMedalId() == 2) {
                        this.medal = medal;
                        break;
                    }
                }
            }
        }
        priceView = (TextView) findView(R.id.price_text);
        payButton = (Button) findView(R.id.pay_button);
        payButton.setOnClickListener(clickListener);
        linkView = (TextView) findView(R.id.protocol_link);
        linkView.setOnClickListener(clickListener);
        CheckBox checkBox = (CheckBox) findView(R.id.auto_pay_check);
        // Seeds the flag from the checkbox's initial state, because the listener only fires on
        // later changes.
        autoPayChecked = checkBox.isChecked();
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(buttonView, isChecked));
        descriptionView = (TextView) findView(R.id.description_text);
        if (hideMoney) {
            View moneyView = findView(R.id.money_text);
            moneyView.setVisibility(View.GONE);
        }
    }

    /**
     * For example, with a payment rate of 10 and amount 50, xiubiAmount becomes 500 and the price
     * text shows rate 10 per 1. With no payment, Global.defaultPayRate is shown and xiubiAmount
     * keeps its old value.
     */
    protected void selectAmount(int amount) {
        moneyAmount = amount;
        Payment payment = getPayment();
        if (payment != null) {
            xiubiAmount = payment.amount * amount;
        }
        String price = payment != null ? getFormattedString(R.string.price_format, payment.amount, 1) :
                getFormattedString(R.string.price_format, Global.defaultPayRate, 1);
        priceView.setText(price);
        PackageGift gift = PayUtil.findGiftByAmount(amount, paymentConfigs);
        // Reset first so a gift from an earlier amount is not carried over when the new amount has
        // none.
        selectedGift = null;
        if (gift != null) {
            List<UserPackageInfo> infos = CommonSetting.getInstance().getUserPackageList();
            for (UserPackageInfo info : infos) {
                // A gift counts only if the user has a package whose packageId equals the gift's
                // count field and that package is still unclaimed.
                if (info.packageId == gift.count && info.isRecive == 0) {
                    selectedGift = gift;
                    break;
                }
            }
        }
    }

    /**
     * Returns false when config is unavailable. If only the payment configs are missing, it asks
     * the callback to load them and shows the loading dialog.
     */
    protected boolean initConfig() {
        appConfig = AppConfig.getInstance().getConfig();
        if (appConfig == null) {
            return false;
        }
        paymentConfigs = appConfig.getPaymentConfigs();
        if (paymentConfigs == null) {
            if (callback != null) {
                callback.onLoadPaymentConfig();
                showLoading();
            }
            return false;
        }
        firstChargeActivity = paymentConfigs.getFirstChargeActivity();
        otherActivity = paymentConfigs.getNormalActivity();
        // First-charge mode needs a first recharge, the app switch on, and a first-charge
        // activity. Otherwise the flag is only cleared when it is not a first recharge and a
        // normal activity exists, and in every other case it keeps its value.
        if (CommonSetting.getInstance().isFirstRecharge() && appConfig.isShowFirstCharge() && firstChargeActivity != null) {
            showFirstCharge = true;
        } else if (!CommonSetting.getInstance().isFirstRecharge() && otherActivity != null) {
            showFirstCharge = false;
        }
        return true;
    }

    /**
     * Dismisses any visible dialog first. A new dialog is built and shown only while the field is
     * null, so the instance created on the first call is reused.
     */
    protected void showLoading() {
        dismissLoading();
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.show();
        }
    }

    /**
     * Keys read by the receiver: "package", "mOtherActivity", "mFirstChargeActivity", "money" and
     * "xiubi". The serializable entries may be null.
     */
    protected Bundle buildPayArguments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("package", selectedGift);
        bundle.putSerializable("mOtherActivity", otherActivity);
        bundle.putSerializable("mFirstChargeActivity", firstChargeActivity);
        bundle.putInt("money", moneyAmount);
        bundle.putLong("xiubi", xiubiAmount);
        return bundle;
    }

    protected void dismissLoading() {
        ProgressDialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected View findView(int res) {
        return rootView.findViewById(res);
    }

    /**
     * Uses the theme-less Resources.getColor(int) overload.
     */
    protected int getColor2(int res) {
        return context.getResources().getColor(res);
    }

    protected String getString2(int res) {
        return context.getResources().getString(res);
    }

    protected String getFormattedString(int res, Object... args) {
        return context.getResources().getString(res, args);
    }
}
