/*
 * Binds the commodity edit screen's widgets to a CommodityEditPresenter. Each text watcher, switch
 * listener and picker callback reads its widget, converts the text (prices through
 * Util.parsePriceToCents or Util.toCents, counts through Integer.parseInt) and passes the value to
 * one presenter setter, so the presenter holds the form state and the widgets mirror it. Category
 * and description are edited in separate activities started for request codes 200 and 201, and
 * their results come back through handleActivityResult. fillForm loads a CommodityEditInfo into
 * the widgets; because setText fires the same watchers, loading also writes the values into the
 * presenter before validateForm runs. Submission goes through checkPublishStatus, and result
 * toasts can be posted from any thread through a main-looper Handler that release clears.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkcommon.widget.pickerview.OptionsPickerView;
import com.galmeto.kkcommon.widget.pickerview.view.OptionsPickerBuilder;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.ProductModuleItem;
import com.galmeto.meshow.room.util.CashBackUtil;
import com.galmeto.meshow.room.widget.PicGridView;
import com.galmeto.meshow.struct.CommodityEditInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be built with an Activity as its context, because the category and description pickers cast
 * it to Activity to call startActivityForResult. The host must forward onActivityResult to
 * handleActivityResult and call release when the screen goes away.
 */
public class CommodityEditFormManager {

    /**
     * Used for strings, dialogs and the main looper, and cast to Activity when the pickers are
     * started.
     */
    private Context context;
    /**
     * Receives every form value; the form keeps no copy of its own apart from the widgets' text.
     */
    private CommodityEditPresenter presenter;
    private View rootView;

    // Pic grid
    private PicGridView picGrid;

    // Module
    private View moduleSelectView;
    /**
     * Shows the chosen module's label, set either from the picker or from info.saleType in
     * fillForm.
     */
    private TextView moduleNameView;
    /**
     * Picker entries in display order; the entry with productId 1 exists only when MeshowSetting's
     * pending flag was set when this object was built.
     */
    private List<ProductModuleItem> moduleItems;
    /**
     * When true, the module picker does not open and submitForm calls submitUpdate instead of
     * saveProduct.
     */
    private boolean editMode = false;

    // Title
    private EditText titleEdit;

    // Category
    private View categoryView;
    /**
     * Filled from the category activity's result or from info.title in fillForm, and recoloured
     * once a name is set.
     */
    private TextView categoryNameView;

    // Price
    private EditText priceEdit;

    // Count
    private EditText countEdit;

    // Market price (original price)
    private EditText marketPriceEdit;

    // Description entry
    private View descriptionEntryView;

    // Bundle section
    private RelativeLayout bundleLayout;
    /**
     * Shown together with bundleLayout and hintView only while module 1 is chosen or loaded.
     */
    private RelativeLayout secondaryLayout;
    /**
     * Its watcher keeps the value below 100000 and passes it to presenter.setPromotionId.
     */
    private EditText maxPriceEdit;
    /**
     * Its watcher keeps the value below 100000000 and passes it to presenter.setStartTime.
     */
    private EditText stockEdit;
    /**
     * Visible only for module 1, and it opens the publish pop instead of submitting directly.
     */
    private Button publishButton;
    /**
     * Visible for every module other than 1, and it submits straight through checkPublishStatus.
     */
    private Button nextButton;
    private TextView hintView;
    /**
     * Hidden for module 1 and shown for the other modules.
     */
    private RelativeLayout descriptionLayout;

    // Switches
    private SwitchButton enabledSwitch;
    /**
     * Hidden for module 1. For other modules fillForm shows it only when info.isAudited() is true,
     * while onModuleSelected always shows it.
     */
    private View moduleContainer;
    private SwitchButton shippingSwitch;
    /**
     * Visible only while shippingSwitch is checked.
     */
    private View shippingTargetView;

    // Pieces discount
    private EditText pieceCountEdit;

    // Cash back
    private View cashBackDetailView;
    /**
     * The switch listener and the edit's watcher both do nothing unless
     * CashBackUtil.isCashBackUser() is true; in that case the whole container is also hidden.
     */
    private SwitchButton cashBackSwitch;
    private EditText cashBackEdit;
    private View cashBackContainer;

    // Publish pop
    private CommodityEditPop publishPop;

    // Loading
    private CustomProgressDialog loadingDialog;

    /**
     * Bound to the context's main looper so the post methods can be called from background
     * threads; release drops anything still queued.
     */
    private Handler mainHandler;

    /**
     * The handler and the module list are built before bindViews. bindViews can already fire
     * listeners, for example when it checks enabledSwitch, so both must be ready by then.
     */
    public CommodityEditFormManager(Context context, CommodityEditPresenter presenter, View rootView, boolean editMode) {
        this.context = context;
        this.presenter = presenter;
        this.editMode = editMode;
        mainHandler = new Handler(context.getMainLooper());
        initModuleItems();
        bindViews(rootView);
    }

    /**
     * Builds the picker entries. Their productId values 1, 3 and 5 are what findModuleIndex
     * compares with presenter.getProductType and what applyModuleType stores. Example: with the
     * pending flag off the list is [3, 5], so productId 5 sits at index 1 and not 2.
     */
    private void initModuleItems() {
        moduleItems = new ArrayList<>();
        // The flag is read only once, here, so a later change to it does not alter the list.
        if (MeshowSetting.getInstance().isPendingFlag()) {
            ProductModuleItem item = new ProductModuleItem(1,
                    context.getString(R.string.o〇8o〇0〇O));
            moduleItems.add(item);
        }
        ProductModuleItem privateLetterItem = new ProductModuleItem(3,
                context.getString(R.string.〇0O8〇o));
        ProductModuleItem keychainItem = new ProductModuleItem(5,
                context.getString(R.string.〇〇08));
        moduleItems.add(privateLetterItem);
        moduleItems.add(keychainItem);
    }

    /**
     * Looks up every widget under rootView and attaches its listener. The visibility set here is
     * the layout for modules other than 1; onModuleSelected and fillForm switch it later.
     */
    private void bindViews(View rootView) {
        this.rootView = rootView;

        publishButton = rootView.findViewById(R.id.O〇o0);
        publishButton.setText(R.string.〇〇OO0);
        publishButton.setVisibility(View.GONE);
        // Starts hidden, and its text is replaced by a fixed string resource.
        publishButton.setOnClickListener(this::onMoreClick);

        // Pic grid
        picGrid = rootView.findViewById(R.id.〇o0O0OO);
        // Both callbacks resend the grid's full path list and URL list, so the presenter always
        // holds the grid's current contents rather than the single change.
        picGrid.setListener(new PicGridView.PicGridListener() {
            @Override
            public void onPicRemoved() {
                savePicPaths();
                savePicUrls();
            }

            @Override
            public void onPicAdded() {
                savePicPaths();
                savePicUrls();
            }
        });

        // Module
        moduleSelectView = rootView.findViewById(R.id.〇80〇008〇);
        moduleSelectView.setOnClickListener(this::onModuleSelectClick);
        moduleNameView = rootView.findViewById(R.id.〇008o88〇);

        // Title
        titleEdit = rootView.findViewById(R.id.Oo0oO8Oo〇);
        // Limits the title by the width from Util.getTextWidth, not by character count; see
        // MaxTextLengthFilter.
        titleEdit.setFilters(new InputFilter[]{new MaxTextLengthFilter()});
        titleEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every change, including text set from
                // fillForm.
                if (!TextUtils.isEmpty(titleEdit.getText())) {
                    titleEdit.setSelection(titleEdit.getText().length());
                }
                // The presenter receives the trimmed title through setPromotionText after each
                // change, including intermediate values.
                onTitleChanged();
            }
        });
        titleEdit.setOnFocusChangeListener(this::onTitleFocusChanged);

        // Category
        categoryView = rootView.findViewById(R.id.〇0ooO〇〇8);
        categoryView.setOnClickListener(this::openCategoryPicker);
        categoryNameView = rootView.findViewById(R.id.〇o〇〇0o0O8);

        // Price
        priceEdit = rootView.findViewById(R.id.ooo00O);
        priceEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps the price to two decimals and cleans two odd inputs. Examples: "00" becomes
            // "0"; "12.345" (point at 2, length 6 > 5) is cut to "12.34"; ".5" (point at 0) is
            // cleared. Each setText fires this watcher again with the corrected text.
            // onPriceChanged reads the widget, not priceStr, so it sends the corrected value.
            public void afterTextChanged(Editable s) {
                String priceStr = s == null ? "" : s.toString();
                int pointIndex = priceStr.indexOf(".");
                // On empty text indexOf gives -1, so substring(1) is never reached; the condition
                // holds only for exactly "00".
                if (priceStr.indexOf("0") == 0 && priceStr.substring(1).equals("0")) {
                    priceEdit.setText("0");
                    priceEdit.setSelection(1);
                }
                if (pointIndex > 0) {
                    if (priceStr.length() > pointIndex + 3) {
                        String s1 = priceStr.substring(0, pointIndex + 3);
                        priceEdit.setText(s1);
                        priceEdit.setSelection(s1.length());
                    }
                } else if (pointIndex == 0) {
                    priceEdit.setText("");
                }
                // Runs on every pass, including the passes caused by the corrections above.
                onPriceChanged();
            }
        });
        priceEdit.setOnFocusChangeListener(this::onPriceFocusChanged);

        // Count
        countEdit = rootView.findViewById(R.id.〇8〇0O〇o88);
        countEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end so that text set in code, such as "1" for module 1,
                // leaves it after the digits.
                if (!TextUtils.isEmpty(countEdit.getText())) {
                    countEdit.setSelection(countEdit.getText().length());
                }
                // Passes the parsed count to presenter.setSaleMode.
                onCountChanged();
            }
        });
        countEdit.setOnFocusChangeListener(this::onCountFocusChanged);

        // Market price (original price)
        marketPriceEdit = rootView.findViewById(R.id.oo0o88O8);
        marketPriceEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(marketPriceEdit.getText())) {
                    marketPriceEdit.setSelection(marketPriceEdit.getText().length());
                }
                // Passes the market price, converted through Util.toCents, to
                // presenter.setAuctionId.
                onMarketPriceChanged();
            }
        });
        marketPriceEdit.setOnFocusChangeListener(this::onMarketPriceFocusChanged);

        // Description entry
        descriptionEntryView = rootView.findViewById(R.id.O〇ooo〇00);
        descriptionEntryView.setOnClickListener(this::openDescriptionEditor);

        // Enabled switch
        enabledSwitch = rootView.findViewById(R.id.O0O〇O8);
        enabledSwitch.setOnCheckedChangeListener(this::onEnabledSwitchChanged);
        // The listener is attached first, so any state change caused by this call goes through
        // applyEnabled to the presenter.
        enabledSwitch.setChecked(true);

        moduleContainer = rootView.findViewById(R.id.oo08O0);

        // Shipping switch
        shippingSwitch = rootView.findViewById(R.id.O88O08);
        // Both the target view's visibility and presenter.setAutoRenew follow this switch.
        shippingSwitch.setOnCheckedChangeListener(this::onShippingSwitchChanged);
        shippingTargetView = rootView.findViewById(R.id.〇〇〇o〇880〇);

        // Pieces discount
        pieceCountEdit = rootView.findViewById(R.id.o8〇);
        pieceCountEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(pieceCountEdit.getText())) {
                    pieceCountEdit.setSelection(pieceCountEdit.getText().length());
                }
                // Passes the parsed piece count to presenter.setDiscountRate.
                onPieceCountChanged();
            }
        });
        pieceCountEdit.setOnFocusChangeListener(this::onPieceCountFocusChanged);

        // Cash back
        cashBackContainer = rootView.findViewById(R.id.O00);
        cashBackDetailView = rootView.findViewById(R.id.〇8o〇〇OoOO);
        cashBackSwitch = rootView.findViewById(R.id.〇8〇0OO88〇);
        cashBackSwitch.setOnCheckedChangeListener(this::onCashBackSwitchChanged);
        cashBackEdit = rootView.findViewById(R.id.o〇OO);
        cashBackEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // For users who are not cash-back users the edit's value is ignored and never
                // reaches the presenter.
                if (!CashBackUtil.isCashBackUser()) {
                    return;
                }
                if (!TextUtils.isEmpty(cashBackEdit.getText())) {
                    cashBackEdit.setSelection(cashBackEdit.getText().length());
                }
                onCashBackChanged();
            }
        });
        cashBackEdit.setOnFocusChangeListener(this::onCashBackFocusChanged);

        // The container's visibility is fixed here. The detail view stays hidden until the switch
        // is checked or fillForm finds a spec.
        if (CashBackUtil.isCashBackUser()) {
            cashBackContainer.setVisibility(View.VISIBLE);
        } else {
            cashBackContainer.setVisibility(View.GONE);
        }
        cashBackDetailView.setVisibility(View.GONE);

        // Publish button
        nextButton = rootView.findViewById(R.id.〇8);
        nextButton.setOnClickListener(this::onPublishClick);

        // The module 1 views all start hidden, matching the default module layout.
        bundleLayout = rootView.findViewById(R.id.oO〇8〇08oO);
        bundleLayout.setVisibility(View.GONE);

        secondaryLayout = rootView.findViewById(R.id.o0〇88o0O);
        secondaryLayout.setVisibility(View.GONE);
        maxPriceEdit = rootView.findViewById(R.id.〇8〇O〇〇o8);
        stockEdit = rootView.findViewById(R.id.〇ooo00);
        hintView = rootView.findViewById(R.id.OoOO88〇0);
        hintView.setVisibility(View.GONE);
        descriptionLayout = rootView.findViewById(R.id.〇O8〇o008o);
        maxPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String maxPriceStr = s == null ? "" : s.toString();
                int pointIndex = maxPriceStr.indexOf(".");
                if (maxPriceStr.indexOf("0") == 0 && maxPriceStr.substring(1).equals("0")) {
                    maxPriceEdit.setText("0");
                    maxPriceEdit.setSelection(1);
                }
                if (pointIndex > 0) {
                    if (maxPriceStr.length() > pointIndex + 3) {
                        String s1 = maxPriceStr.substring(0, pointIndex + 3);
                        // The cap is checked only on the cut text, so with a point it applies only
                        // when more than two decimals were typed. Example: "100000.123" becomes
                        // "99999".
                        if (Double.valueOf(s1) >= 100000) {
                            maxPriceEdit.setText("99999");
                            maxPriceEdit.setSelection("99999".length());
                        } else {
                            maxPriceEdit.setText(s1);
                            maxPriceEdit.setSelection(s1.length());
                        }
                    }
                } else if (pointIndex == 0) {
                    maxPriceEdit.setText("");
                } else {
                    if (!TextUtils.isEmpty(maxPriceStr)) {
                        // Path for text without a point. Example: "100000" is replaced here, while
                        // "99999" passes on to onMaxPriceChanged.
                        if (Long.valueOf(maxPriceStr) >= 100000) {
                            maxPriceEdit.setText("99999");
                            maxPriceEdit.setSelection(5);
                            return;
                        }
                    }
                }
                // Reached for every accepted value, and also for cut decimals once the re-fired
                // pass sees the shorter text.
                onMaxPriceChanged();
            }
        });
        maxPriceEdit.setOnFocusChangeListener(this::onMaxPriceFocusChanged);
        stockEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String priceStr = s == null ? "" : s.toString();
                int pointIndex = priceStr.indexOf(".");
                if (priceStr.indexOf("0") == 0 && priceStr.substring(1).equals("0")) {
                    stockEdit.setText("0");
                    stockEdit.setSelection(1);
                }
                if (pointIndex > 0) {
                    if (priceStr.length() > pointIndex + 3) {
                        String s1 = priceStr.substring(0, pointIndex + 3);
                        if (Double.valueOf(s1) >= 100000000) {
                            stockEdit.setText("99999999");
                            stockEdit.setSelection("99999999".length());
                        } else {
                            stockEdit.setText(s1);
                            stockEdit.setSelection(s1.length());
                        }
                    }
                } else if (pointIndex == 0) {
                    stockEdit.setText("");
                } else {
                    if (!TextUtils.isEmpty(priceStr)) {
                        // The early return leaves the presenter update to the pass fired by
                        // setText, which sees "99999999".
                        if (Long.valueOf(priceStr) >= 100000000) {
                            stockEdit.setText("99999999");
                            stockEdit.setSelection(8);
                            return;
                        }
                    }
                }
                // Passes the value, converted through Util.parsePriceToCents, to
                // presenter.setStartTime.
                onStockChanged();
            }
        });
        stockEdit.setOnFocusChangeListener(this::onStockFocusChanged);
    }

    // ---- Listeners ----

    private void onPublishClick(View v) {
        // Handler for nextButton. It goes straight to the network check without the publish pop,
        // so the shipping type stays whatever the presenter already holds.
        checkPublishStatus();
    }

    private void onMoreClick(View v) {
        // Handler for publishButton. The pop makes each choice set a shipping type before the same
        // network check runs.
        showPublishPop();
    }

    /**
     * Request code 200 must match handleActivityResult. The presenter's commodity id, which
     * handleActivityResult fills with the returned category id, is sent as the preselection only
     * when it is positive.
     */
    private void openCategoryPicker(View v) {
        Intent intent = new Intent(context, CommodityCategoryActivity.class);
        intent.putExtra("seller_id", CommonSetting.getInstance().getUserId());
        if (presenter.getCommodityId() > 0) {
            intent.putExtra("sellected_cat_id", presenter.getCommodityId());
        }
        ((Activity) context).startActivityForResult(intent, 200);
    }

    /**
     * Request code 201 must match handleActivityResult. Each extra is added only when it is
     * non-empty. The lists are copied into new ArrayLists because putStringArrayListExtra takes an
     * ArrayList.
     */
    private void openDescriptionEditor(View v) {
        Intent intent = new Intent(context, CommodityDescripEditActivity.class);
        String words = presenter.getCommodityName();
        if (!TextUtils.isEmpty(words)) {
            intent.putExtra("DESC_WORDS", words);
        }
        List<String> picUrls = presenter.getDetailPics();
        if (picUrls != null && picUrls.size() > 0) {
            intent.putStringArrayListExtra("DESC_PIC_URLS", new ArrayList(picUrls));
        }
        List<String> picPaths = presenter.getPreviewPics();
        if (picPaths != null && picPaths.size() > 0) {
            intent.putStringArrayListExtra("DESC_PICS_PATHS", new ArrayList(picPaths));
        }
        ((Activity) context).startActivityForResult(intent, 201);
    }

    private void onTitleFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(titleEdit.getText())) {
                titleEdit.setSelection(titleEdit.getText().length());
            }
        }
    }

    /**
     * On losing focus it warns when non-empty text parses to 0, for example "0.00". The value
     * itself has already reached the presenter through the watcher.
     */
    private void onPriceFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(priceEdit.getText())) {
                priceEdit.setSelection(priceEdit.getText().length());
            }
        } else {
            String priceStr = priceEdit.getText().toString();
            if (!TextUtils.isEmpty(priceStr) && Util.parsePriceToCents(priceStr) == 0) {
                Util.showToastById(R.string.〇O0);
            }
        }
    }

    /**
     * Same zero warning for the count. The raw text goes to Integer.parseInt without trimming.
     */
    private void onCountFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(countEdit.getText())) {
                countEdit.setSelection(countEdit.getText().length());
            }
        } else {
            String countStr = countEdit.getText().toString();
            if (!TextUtils.isEmpty(countStr) && Integer.parseInt(countStr) == 0) {
                Util.showToastById(R.string.O〇888o);
            }
        }
    }

    private void onMarketPriceFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(marketPriceEdit.getText())) {
                marketPriceEdit.setSelection(marketPriceEdit.getText().length());
            }
        }
    }

    /**
     * Passes the switch state to presenter.setNeedsReview through applyEnabled.
     */
    private void onEnabledSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        applyEnabled(isChecked);
    }

    private void onShippingSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (shippingTargetView != null) {
            shippingTargetView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
        onShippingChanged(isChecked);
    }

    /**
     * On losing focus it warns when the piece count is 0; an empty edit gives no warning.
     */
    private void onPieceCountFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(pieceCountEdit.getText())) {
                pieceCountEdit.setSelection(pieceCountEdit.getText().length());
            }
        } else {
            if (!TextUtils.isEmpty(pieceCountEdit.getText())) {
                int pieceCount = Integer.parseInt(pieceCountEdit.getText().toString());
                if (pieceCount == 0) {
                    Util.showToastById(R.string.oo00〇o〇o8);
                }
            }
        }
    }

    /**
     * Turning the switch off sends -1 through clearCashBack. Turning it on resends the edit's
     * current value, which is also -1 when the edit is empty.
     */
    private void onCashBackSwitchChanged(CompoundButton v, boolean isChecked) {
        if (!CashBackUtil.isCashBackUser()) {
            return;
        }
        if (cashBackDetailView != null) {
            cashBackDetailView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
        if (!isChecked) {
            clearCashBack();
        } else {
            onCashBackChanged();
        }
    }

    /**
     * For users who are not cash-back users this returns early, so the cursor is not moved.
     */
    private void onCashBackFocusChanged(View v, boolean hasFocus) {
        if (!CashBackUtil.isCashBackUser()) {
            return;
        }
        if (hasFocus) {
            if (!TextUtils.isEmpty(cashBackEdit.getText())) {
                cashBackEdit.setSelection(cashBackEdit.getText().length());
            }
        }
    }

    /**
     * On losing focus it warns when the parsed value is 0 or at least 100000. Users who are not
     * cash-back users get neither the cursor move nor the warning.
     */
    private void onMaxPriceFocusChanged(View v, boolean hasFocus) {
        if (!CashBackUtil.isCashBackUser()) {
            return;
        }
        if (hasFocus) {
            if (!TextUtils.isEmpty(maxPriceEdit.getText())) {
                maxPriceEdit.setSelection(maxPriceEdit.getText().length());
            }
        } else {
            String priceStr = maxPriceEdit.getText().toString();
            if (!TextUtils.isEmpty(priceStr)) {
                long price = Util.parsePriceToCents(priceStr);
                if (price == 0 || price >= 100000) {
                    Util.showToastById(R.string.O〇0);
                }
            }
        }
    }

    /**
     * Same as the max price check, with the limit at 100000000.
     */
    private void onStockFocusChanged(View v, boolean hasFocus) {
        if (!CashBackUtil.isCashBackUser()) {
            return;
        }
        if (hasFocus) {
            if (!TextUtils.isEmpty(stockEdit.getText())) {
                stockEdit.setSelection(stockEdit.getText().length());
            }
        } else {
            String priceStr = stockEdit.getText().toString();
            if (!TextUtils.isEmpty(priceStr)) {
                long price = Util.parsePriceToCents(priceStr);
                if (price == 0 || price >= 100000000) {
                    Util.showToastById(R.string.〇0880);
                }
            }
        }
    }

    private void onModuleSelectClick(View v) {
        showModulePicker();
    }

    // ---- Text change callbacks ----

    private void onTitleChanged() {
        // The null checks let the watchers fire during bindViews without failing.
        if (titleEdit != null && presenter != null) {
            String text = titleEdit.getText().toString().trim();
            presenter.setPromotionText(text);
        }
    }

    private void onPriceChanged() {
        if (priceEdit != null && presenter != null) {
            String text = priceEdit.getText().toString().trim();
            // The converted price goes to presenter.setCategoryId; empty text sends 0.
            long category = TextUtils.isEmpty(text) ? 0 : Util.parsePriceToCents(text);
            presenter.setCategoryId(category);
        }
    }

    private void onCountChanged() {
        if (countEdit != null && presenter != null) {
            String text = countEdit.getText().toString().trim();
            // Empty text sends 0. Module 1 locks this edit at "1", so the presenter then receives
            // 1.
            int saleMode = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
            presenter.setSaleMode(saleMode);
        }
    }

    private void onMarketPriceChanged() {
        if (marketPriceEdit != null && presenter != null) {
            String text = marketPriceEdit.getText().toString().trim();
            // Uses Util.toCents instead of parsePriceToCents, and the value goes to
            // presenter.setAuctionId; empty text sends 0.
            long auction = TextUtils.isEmpty(text) ? 0 : Util.toCents(text);
            presenter.setAuctionId(auction);
        }
    }

    private void onMaxPriceChanged() {
        if (maxPriceEdit != null && presenter != null) {
            String text = maxPriceEdit.getText().toString().trim();
            // The converted max price goes to presenter.setPromotionId; empty text sends 0.
            long promotion = TextUtils.isEmpty(text) ? 0 : Util.parsePriceToCents(text);
            presenter.setPromotionId(promotion);
        }
    }

    private void onCashBackChanged() {
        if (!CashBackUtil.isCashBackUser()) {
            return;
        }
        if (cashBackEdit != null && presenter != null) {
            String text = cashBackEdit.getText().toString().trim();
            // Empty text sends -1, the same value clearCashBack sends, so an empty edit and a
            // switched-off switch leave the presenter in the same state.
            int displayOrder = TextUtils.isEmpty(text) ? -1 : Integer.parseInt(text);
            presenter.setDisplayOrder(displayOrder);
        }
    }

    private void clearCashBack() {
        if (!CashBackUtil.isCashBackUser()) {
            return;
        }
        if (presenter != null) {
            presenter.setDisplayOrder(-1);
        }
    }

    private void onStockChanged() {
        if (stockEdit != null && presenter != null) {
            String text = stockEdit.getText().toString().trim();
            // The converted value goes to presenter.setStartTime; empty text sends 0.
            long startTime = TextUtils.isEmpty(text) ? 0 : Util.parsePriceToCents(text);
            presenter.setStartTime(startTime);
        }
    }

    private void onPieceCountChanged() {
        if (pieceCountEdit != null && presenter != null) {
            String text = pieceCountEdit.getText().toString().trim();
            // The piece count goes to presenter.setDiscountRate; empty text sends 0.
            int discountRate = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
            presenter.setDiscountRate(discountRate);
        }
    }

    private void onShippingChanged(boolean isChecked) {
        if (presenter == null) {
            return;
        }
        // The shipping switch state is stored through setAutoRenew.
        presenter.setAutoRenew(isChecked);
    }

    // ---- Module ----

    private void showModulePicker() {
        // The module cannot be changed in edit mode, so the picker never opens there.
        if (editMode) {
            return;
        }

        // A single-column picker, so onModuleSelected uses only options1. It opens on the index of
        // the current product type.
        OptionsPickerView pickerView = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            onModuleSelected(options1, options2, options3, v);
        })
                .setSubmitColor(Util.getColorById(R.color.〇OO0))
                .setTitleColor(0xff000000)
                .setTextSize(20)
                .setCyclic(false)
                .setTitleText(Util.getStringRes(R.string.O0O〇O〇O))
                .setSelectOptions(findModuleIndex())
                .build();
        // The same list that onModuleSelected indexes, so picker positions and list indexes match.
        pickerView.setPicker(moduleItems);
        pickerView.show();
    }

    /**
     * Linear search for the entry whose productId equals the presenter's product type. When
     * nothing matches, for example before any choice, it falls back to index 0, the first entry.
     */
    private int findModuleIndex() {
        for (int i = 0; i < moduleItems.size(); i++) {
            if (presenter.getProductType() == moduleItems.get(i).productId) {
                return i;
            }
        }
        return 0;
    }

    private void onModuleSelected(int options1, int options2, int options3, View v) {
        // options1 comes from the picker over moduleItems, so it is always a valid index into this
        // list.
        ProductModuleItem item = moduleItems.get(options1);
        if (item != null) {
            applyModuleType(item.productId);
            // The label changes only when the entry has text; otherwise the previous label stays.
            if (!TextUtils.isEmpty(item.text)) {
                moduleNameView.setText(item.text);
            }
            // Module 1 gets its own layout: the count is forced to "1" and disabled, and its
            // watcher then sends 1 to setSaleMode; publishButton takes nextButton's place. Other
            // modules restore the default layout and clear the count, which sends 0.
            if (item.productId == 1) {
                moduleContainer.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.GONE);
                secondaryLayout.setVisibility(View.VISIBLE);
                bundleLayout.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
                countEdit.setText("1");
                countEdit.setEnabled(false);
                publishButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                moduleContainer.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.GONE);
                bundleLayout.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                countEdit.setText("");
                countEdit.setEnabled(true);
                publishButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // ---- Publish ----

    private void checkPublishStatus() {
        // Network type 2 asks for confirmation before submitting, type 0 shows a toast and submits
        // nothing, and any other type submits at once. Util.getNetworkType is called separately
        // for each test.
        if (Util.getNetworkType(context) == 2) {
            new KKDialog.Builder(context)
                    .setMessage(Util.getStringRes(R.string.oOO0O))
                    .setPositiveButton(R.string.O0oo8O, dialog -> onDialogConfirm(dialog))
                    .create()
                    .show();
        } else if (Util.getNetworkType(context) == 0) {
            Util.showToastOnUiThread(Util.getStringRes(R.string.〇o8OO0));
        } else {
            submitForm();
        }
    }

    private void onDialogConfirm(KKDialog dialog) {
        // Submission runs only through the dialog's positive button.
        submitForm();
    }

    private void submitForm() {
        if (presenter == null) {
            return;
        }
        // The choice between update and save depends only on the flag given to the constructor.
        if (editMode) {
            presenter.submitUpdate();
        } else {
            presenter.saveProduct();
        }
    }

    public void showPublishPop() {
        // The pop is built once and reused. Its listener is set again on each call, replacing the
        // previous one.
        if (publishPop == null) {
            publishPop = new CommodityEditPop(context);
        }
        publishPop.setOnPublishListener(new CommodityEditPop.OnPublishListener() {
            @Override
            public void onCancelClicked() {
                // Cancel still submits, with shipping type 2, while Publish uses type 1; both then
                // pass through the same network check.
                presenter.setShippingType(2);
                checkPublishStatus();
            }

            @Override
            public void onPublishClicked() {
                presenter.setShippingType(1);
                checkPublishStatus();
            }
        });
        publishPop.show();
    }

    // ---- Loading and result toasts ----

    private void runOnMainThread(Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable runs on a later pass
        // of the looper.
        if (mainHandler != null && runnable != null) {
            mainHandler.post(runnable);
        }
    }

    public void showLoading() {
        // Built lazily and made non-cancelable, so neither back nor an outside touch closes it;
        // only dismissLoading does. Repeated calls show it once.
        if (loadingDialog == null) {
            loadingDialog = new CustomProgressDialog(context);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(Util.getStringRes(R.string.〇000〇0o0));
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing before showLoading has built the dialog, or when the dialog is already
        // hidden.
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each result toast first closes the loading dialog. These methods run on the main thread
     * through the post methods below.
     */
    private void showOperationSuccess() {
        dismissLoading();
        Util.showToastById(R.string.O88O);
    }

    private void showPublishSuccess() {
        dismissLoading();
        Util.showToastById(R.string.〇o〇88oO);
    }

    private void showSaveSuccess() {
        dismissLoading();
        Util.showToastById(R.string.oO〇O〇0);
    }

    // ---- Setters ----

    private void setCategoryName(String name) {
        // An empty or null name leaves the previous text and colour in place.
        if (categoryNameView != null && !TextUtils.isEmpty(name)) {
            categoryNameView.setText(name);
            categoryNameView.setTextColor(Util.getColorById(R.color.〇o8OOoO0));
        }
    }

    private void applyEnabled(boolean isChecked) {
        if (presenter == null) {
            return;
        }
        // Receives the enabled switch state.
        presenter.setNeedsReview(isChecked);
    }

    private void savePicPaths() {
        if (picGrid != null && presenter != null) {
            // Sends the grid's full path list, replacing whatever the presenter held before.
            presenter.setBannerPics(picGrid.getPicPaths());
        }
    }

    private void savePicUrls() {
        if (picGrid != null && presenter != null) {
            // Sends the grid's full URL list, replacing whatever the presenter held before.
            presenter.setGalleryPics(picGrid.getPicUrls());
        }
    }

    private void applyModuleType(int productType) {
        if (presenter == null) {
            return;
        }
        presenter.setProductType(productType);
    }

    private void applyCategoryId(long categoryId) {
        if (presenter == null) {
            return;
        }
        // The category id is stored as the presenter's commodity id, which openCategoryPicker
        // reads back as the preselection.
        presenter.setCommodityId(categoryId);
    }

    private void applyDescriptionWords(String words) {
        if (presenter == null) {
            return;
        }
        // The description words are stored as the presenter's commodity name, which
        // openDescriptionEditor reads back.
        presenter.setCommodityName(words);
    }

    private void applyDescriptionPics(List<String> picUrls) {
        if (presenter == null) {
            return;
        }
        // Stores the description picture URLs, which openDescriptionEditor sends again as
        // DESC_PIC_URLS.
        presenter.setDetailPics(picUrls);
    }

    private void applyDescriptionPicPaths(List<String> picPaths) {
        if (presenter == null) {
            return;
        }
        // Stores the description picture paths, which openDescriptionEditor sends again as
        // DESC_PICS_PATHS.
        presenter.setPreviewPics(picPaths);
    }

    // ---- Fill form from edit info ----

    public void fillForm(CommodityEditInfo info) {
        // Each setText and setChecked below goes through the same watchers and listeners as user
        // input, so the presenter receives the loaded values with the same two-decimal cuts and
        // caps.
        if (info == null) {
            return;
        }

        // Pics
        if (picGrid != null && info.hasImages()) {
            // The image URLs go in as URLs and the detail images as paths, matching the grid's two
            // lists.
            if (info.imageUrls != null && info.imageUrls.size() > 0) {
                picGrid.addPicUrls(info.imageUrls);
            }
            if (info.detailImages != null && info.detailImages.size() > 0) {
                picGrid.addPicPaths(info.detailImages);
            }
        }

        // Module
        if (moduleNameView != null) {
            // Sets the label only. saleType values 3, 5 and 1 match the productIds in moduleItems,
            // and any other value leaves the label as it was.
            if (info.saleType == 3) {
                moduleNameView.setText(context.getString(R.string.〇0O8〇o));
            } else if (info.saleType == 5) {
                moduleNameView.setText(context.getString(R.string.〇〇08));
            } else if (info.saleType == 1) {
                moduleNameView.setText(context.getString(R.string.o〇8o〇0〇O));
            }
        }

        // Title
        if (titleEdit != null && info.hasCoverImage()) {
            // The title edit is filled from info.coverImage, and its watcher then forwards the
            // text to setPromotionText.
            titleEdit.setText(info.coverImage);
        }

        // Category
        setCategoryName(info.title);

        // Price
        if (priceEdit != null && info.hasStartTime()) {
            // startTime is formatted with the flag true. The price watcher then converts it back
            // through parsePriceToCents and sends it to setCategoryId.
            String priceText = Util.formatFenToYuan(info.startTime, true);
            priceEdit.setText(priceText);
        }

        // Count
        if (countEdit != null && info.hasStock()) {
            String countText = String.valueOf(info.stock);
            countEdit.setText(countText);
        }

        // Market price
        if (marketPriceEdit != null && info.hasEndTime()) {
            // endTime is formatted with the flag false and reaches setAuctionId through the market
            // price watcher.
            String marketPriceText = Util.formatFenToYuan(info.endTime, false);
            marketPriceEdit.setText(marketPriceText);
        }

        // Enabled
        if (enabledSwitch != null) {
            // The listener passes this state to setNeedsReview.
            enabledSwitch.setChecked(info.isSelfSale());
        }

        // Shipping
        if (shippingSwitch != null) {
            // The listener shows or hides the shipping target and sets auto renew from isAudited.
            shippingSwitch.setChecked(info.isAudited());
        }

        // Stock
        if (stockEdit != null && info.hasPrice()) {
            // info.price fills the stock edit, whose watcher sends it to setStartTime.
            String stockText = Util.formatFenToYuan(info.price, false);
            stockEdit.setText(stockText);
        }

        // Max price
        if (maxPriceEdit != null && info.hasScore()) {
            // info.score fills the max price edit, whose watcher sends it to setPromotionId.
            String maxPriceText = Util.formatFenToYuan(info.score, false);
            maxPriceEdit.setText(maxPriceText);
        }

        // Piece count
        if (pieceCountEdit != null && info.isAudited() && info.hasReward()) {
            // Filled only for audited items that have a reward. The cursor is placed one position
            // before the end.
            String pieceText = String.valueOf(info.rewardCount);
            pieceCountEdit.setText(pieceText);
            pieceCountEdit.setSelection(pieceText.length() - 1);
        }

        // Cash back
        if (CashBackUtil.isCashBackUser()) {
            // The edit is filled before the switch is checked, so the switch listener's call to
            // onCashBackChanged reads the loaded spec id rather than an empty edit.
            if (info.hasSpec()) {
                cashBackDetailView.setVisibility(View.VISIBLE);
            } else {
                cashBackDetailView.setVisibility(View.GONE);
            }
            if (cashBackEdit != null && info.hasSpec()) {
                cashBackEdit.setText(String.valueOf(info.specId));
            }
            if (cashBackSwitch != null) {
                cashBackSwitch.setChecked(info.hasSpec());
            }
        }

        // UI state
        if (info.saleType == 1) {
            moduleContainer.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            secondaryLayout.setVisibility(View.VISIBLE);
            bundleLayout.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            // Overrides the stock count set above with "1" for module 1, and its watcher sends 1
            // to setSaleMode.
            countEdit.setText("1");
            countEdit.setEnabled(false);
            publishButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            if (info.isAudited()) {
                moduleContainer.setVisibility(View.VISIBLE);
                shippingSwitch.setEnabled(false);
            } else {
                moduleContainer.setVisibility(View.GONE);
            }
            descriptionLayout.setVisibility(View.VISIBLE);
            secondaryLayout.setVisibility(View.GONE);
            bundleLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            countEdit.setEnabled(true);
            publishButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }

        if (presenter != null) {
            // Runs last, after every watcher has already passed its loaded value to the presenter.
            presenter.validateForm();
        }
    }

    // ---- Callback receivers (safe for background thread) ----

    public void postPublishSuccess() {
        // Can be called from any thread; the toast and the loading dismissal run on the main
        // looper.
        runOnMainThread(this::showPublishSuccess);
    }

    public void postSaveSuccess() {
        runOnMainThread(this::showSaveSuccess);
    }

    public void postOperationSuccess() {
        runOnMainThread(this::showOperationSuccess);
    }

    // ---- Activity result handler ----

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and results without data. Request 200 carries the category and
        // 201 carries the description, matching the two pickers.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 200) {
                // A missing id extra gives 0, which is stored as it is; a missing name leaves the
                // label unchanged.
                long categoryId = data.getLongExtra("select_cat_result_id", 0);
                applyCategoryId(categoryId);
                String catName = data.getStringExtra("select_cat_result_name");
                setCategoryName(catName);
            } else if (requestCode == 201) {
                // Missing extras give null words or null lists, and these are passed on to the
                // presenter as null.
                String words = data.getStringExtra("DESC_RESULT_WORDS");
                applyDescriptionWords(words);
                List<String> picUrls = data.getStringArrayListExtra("DESC_RESULT_PICS_URLS");
                applyDescriptionPics(picUrls);
                List<String> picPaths = data.getStringArrayListExtra("DESC_RESULT_PICS_PATHS");
                applyDescriptionPicPaths(picPaths);
            }
        }
    }

    // ---- Buttons and release ----

    public void setButtonsEnabled(boolean enabled) {
        // Each button is checked for null on its own, so publishButton is still handled even if
        // nextButton is missing.
        if (publishButton != null) {
            publishButton.setEnabled(enabled);
        }
        if (nextButton == null) {
            return;
        }
        nextButton.setEnabled(enabled);
    }

    public void release() {
        if (picGrid != null) {
            picGrid.release();
        }
        if (mainHandler != null) {
            // Drops queued result toasts and dismissals so none of them runs after the screen is
            // gone.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    // ---- Inner classes ----

    public class MaxTextLengthFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                int sourceLen = source == null ? 0 : Util.getTextWidth(source.toString());
                int destLen = dest == null ? 0 : Util.getTextWidth(dest.subSequence(0, dstart).toString()
                        + dest.subSequence(dend, dest.length()).toString());
                int totalLen = sourceLen + destLen;
                int maxLength = 50;
                if (totalLen > maxLength) {
                    return "";
                }
            } catch (Exception e) {
                return source;
            }
            return source;
        }
    }
}
