/*
 * Lets a user edit a product's cash-back tiers, where each row pairs a back amount with a number
 * of chances, and save them through three HTTP requests. onCreate reads the product from the
 * Intent, builds the views, shows the product and requests the saved tiers. onChanceListLoaded
 * then feeds the shared cashBackChanceList into the row adapter through refreshList. Keystrokes in
 * a row go from the adapter's TextWatchers to IAdapterListener callbacks, which write into that
 * same list and recompute whether Submit is enabled. Submit sends the complete rows for
 * calculation, shows the returned percentages in a confirm dialog, and on a successful save
 * finishes with RESULT_OK.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.CalculateChanceReq;
import com.galmeto.meshow.room.sns.req.GetCashBackChanceListReq;
import com.galmeto.meshow.room.sns.req.SetCashBackChanceReq;
import com.galmeto.meshow.room.struct.CashBackChanceList;
import com.galmeto.meshow.room.struct.DividendDetailInfo;
import com.galmeto.meshow.struct.CommodityInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class CommodityCashBackEditorActivity extends BaseActivity {

    /**
     * This is the RecyclerView's own LayoutParams object, cast to the LinearLayout type, so the
     * view must sit in a LinearLayout; its bottom margin switches between 30dp and 10dp as the add
     * button is shown or hidden.
     */
    private LinearLayout.LayoutParams recyclerLayoutParams;
    private CommodityInfo commodityInfo;
    /**
     * Stays null until a load succeeds; the row callbacks, canSubmit and refreshList all read and
     * edit its dividendDetailList in place, and the adapter holds references to the same row
     * objects.
     */
    private CashBackChanceList cashBackChanceList;

    private ScrollView scrollView;
    private ImageView productImageView;
    private TextView productNameView;
    private TextView priceView;
    private TextView stockView;
    private TextView cashBackTipView;
    private RecyclerView dividendRecyclerView;
    private CommodityCashBackEditorAdapter editorAdapter;
    private RelativeLayout addButtonLayout;
    private Button submitButton;

    /**
     * Set from the "is_editor" extra; when true, the back button asks for confirmation instead of
     * closing at once.
     */
    private boolean isEditor = false;
    private KKDialog confirmDialog;
    private KKDialog exitDialog;
    /**
     * Used only to post scrolls after the row list changes; pending callbacks are cleared before
     * each post and again in onDestroy.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_cash_back_editor);
        this.handler = new Handler();

        Intent intent = getIntent();
        if (intent != null) {
            // commodityInfo stays null if the extra is absent, which is why every later use checks
            // it.
            this.commodityInfo = (CommodityInfo) intent.getSerializableExtra("commodity_product");
            this.isEditor = intent.getBooleanExtra("is_editor", false);
        }
        // Order matters: bindCommodityInfo writes into views that initViews finds, and the load
        // callback ends in refreshList, which needs addButtonLayout, the adapter and submitButton
        // to exist.
        initViews();
        bindCommodityInfo();
        loadCashBackChances();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            // Drops any scroll still queued, so it cannot run against views of a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews() {
        ImageView ivBack = findViewById(R.id.btn_back);
        ivBack.setOnClickListener(this::onBackClick);

        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText(R.string.commodity_cash_back_editor_title);

        this.scrollView = findViewById(R.id.scroll_view);
        productImageView = findViewById(R.id.product_image);
        productNameView = findViewById(R.id.product_name);
        priceView = findViewById(R.id.product_price);
        stockView = findViewById(R.id.product_stock);
        cashBackTipView = findViewById(R.id.cash_back_tip);

        this.dividendRecyclerView = findViewById(R.id.dividend_recycler_view);
        dividendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        dividendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        dividendRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Puts a 10dp gap under every row, including the last.
                outRect.bottom = Util.dpToPx2(10f);
            }
        });
        recyclerLayoutParams = (LinearLayout.LayoutParams) dividendRecyclerView.getLayoutParams();

        editorAdapter = new CommodityCashBackEditorAdapter(this, new CommodityCashBackEditorAdapter.IAdapterListener() {
            // Scrolls the outer ScrollView to its bottom first, then scrolls the list to a
            // position equal to its size, which is the end of the list.
            private void scrollToNewRow() {
                if (scrollView != null) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
                if (dividendRecyclerView != null && cashBackChanceList != null && cashBackChanceList.dividendDetailList != null) {
                    dividendRecyclerView.smoothScrollToPosition(cashBackChanceList.dividendDetailList.size());
                }
            }

            @Override
            public void onAmountChanged(int position, String value) {
                // Callbacks can arrive before the list has loaded, or with a position that has
                // gone stale after a removal; both cases are ignored rather than throwing.
                if (cashBackChanceList == null || cashBackChanceList.dividendDetailList == null || cashBackChanceList.dividendDetailList.size() <= 0) return;
                if (position < 0 || position >= cashBackChanceList.dividendDetailList.size()) return;
                // Empty text is stored as amount 0, which canSubmit treats as an unfilled amount.
                if (TextUtils.isEmpty(value)) {
                    cashBackChanceList.dividendDetailList.get(position).backAmount = 0;
                } else {
                    cashBackChanceList.dividendDetailList.get(position).backAmount = (int) Util.parsePriceToCents(value);
                }
                // The button state is recomputed on every keystroke, so it follows the rule in
                // canSubmit as the user types.
                if (canSubmit()) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                // Refills the adapter's copy without notifying it, so the field being typed in is
                // not rebound and keeps its focus and cursor.
                if (editorAdapter != null) editorAdapter.replaceItems(position, cashBackChanceList.dividendDetailList);
            }

            @Override
            public void onChanceChanged(int position, String value) {
                if (cashBackChanceList == null || cashBackChanceList.dividendDetailList == null || cashBackChanceList.dividendDetailList.size() <= 0) return;
                if (position < 0 || position >= cashBackChanceList.dividendDetailList.size()) return;
                if (TextUtils.isEmpty(value)) {
                    // An empty field means chance 0; otherwise the text is parsed as a whole
                    // number.
                    cashBackChanceList.dividendDetailList.get(position).backChance = 0;
                } else {
                    cashBackChanceList.dividendDetailList.get(position).backChance = Integer.valueOf(value);
                }
                if (canSubmit()) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                if (editorAdapter != null) editorAdapter.replaceItems(position, cashBackChanceList.dividendDetailList);
            }

            @Override
            public void onRemoveItem(int position) {
                if (cashBackChanceList == null || cashBackChanceList.dividendDetailList == null || cashBackChanceList.dividendDetailList.size() <= 0) return;
                if (position < 0 || position >= cashBackChanceList.dividendDetailList.size()) return;
                // If this removal empties the list, refreshList adds one blank row, so the screen
                // always shows at least one row.
                cashBackChanceList.dividendDetailList.remove(position);
                refreshList();
                // Only one scroll is kept pending; posting it lets it run after the
                // notifyDataSetChanged triggered by refreshList.
                handler.removeCallbacksAndMessages(null);
                handler.post(() -> scrollToNewRow());
            }
        });
        // The product's base count caps the chance a single row may hold; with no product the cap
        // is 0, so any positive chance is over it.
        if (this.commodityInfo != null) editorAdapter.setMaxChance(commodityInfo.cashBackBaseCount);
        else editorAdapter.setMaxChance(0);
        dividendRecyclerView.setAdapter(editorAdapter);

        this.addButtonLayout = findViewById(R.id.add_layout);
        this.addButtonLayout.setOnClickListener(this::onAddClick);
        this.submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this::onSubmitClick);
        // The list is still null here, so Submit starts disabled until a load succeeds.
        if (canSubmit()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void bindCommodityInfo() {
        // Without a product the views keep their layout defaults.
        if (commodityInfo == null) return;
        if (!TextUtils.isEmpty(commodityInfo.productUrl)) {
            Glide.with(this)
                .asBitmap()
                .load(commodityInfo.productUrl)
                .placeholder(R.drawable.commodity_default_image)
                .into(productImageView);
        } else {
            productImageView.setBackgroundResource(R.drawable.commodity_default_image);
        }
        if (!TextUtils.isEmpty(commodityInfo.productName)) {
            productNameView.setText(commodityInfo.productName);
        }

        // A discount price of -1 or below selects the regular price; a discount price of 0 still
        // passes the test and is shown.
        if (commodityInfo.discountPrice > -1) {
            priceView.setText(Util.formatYuan(commodityInfo.discountPrice));
        } else {
            priceView.setText(Util.formatYuan(commodityInfo.productPrice));
        }

        stockView.setText(Util.getStringWithArgs(R.string.commodity_stock_num, commodityInfo.stockNum));
        // The base count fills both placeholders of the tip text.
        this.cashBackTipView.setText(getString(
            R.string.cash_back_base_count_tip,
            String.valueOf(commodityInfo.cashBackBaseCount),
            String.valueOf(commodityInfo.cashBackBaseCount)
        ));
    }

    /**
     * Normalises the list before showing it: it creates an empty list if needed, adds one blank
     * row when empty, toggles the add button at the 10-row cap, rebinds the adapter and recomputes
     * Submit.
     */
    public void refreshList() {
        if (this.cashBackChanceList == null) {
            return;
        }
        if (this.cashBackChanceList.dividendDetailList == null) {
            this.cashBackChanceList.dividendDetailList = new ArrayList<>();
        }
        if (this.cashBackChanceList.dividendDetailList.size() == 0) {
            DividendDetailInfo dividendDetailInfo = new DividendDetailInfo();
            this.cashBackChanceList.dividendDetailList.add(dividendDetailInfo);
        }
        // At 10 rows the add button is hidden, and the margin shrinks from 30dp to 10dp because
        // nothing sits below the list any more.
        if (this.cashBackChanceList.dividendDetailList.size() >= 10) {
            this.addButtonLayout.setVisibility(View.GONE);
            this.recyclerLayoutParams.bottomMargin = Util.dpToPx2(10f);
            this.dividendRecyclerView.setLayoutParams(recyclerLayoutParams);
        } else {
            this.addButtonLayout.setVisibility(View.VISIBLE);
            this.recyclerLayoutParams.bottomMargin = Util.dpToPx2(30f);
            this.dividendRecyclerView.setLayoutParams(recyclerLayoutParams);
        }
        if (this.editorAdapter != null) {
            this.editorAdapter.setItems(cashBackChanceList.dividendDetailList);
        }
        if (canSubmit()) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Adds a blank row only below the 10-row cap; unlike refreshList it never creates the list, so
     * before a load nothing happens. Submit need not be rechecked, because a 0/0 row leaves
     * canSubmit's result unchanged.
     */
    public void addDividendRow() {
        if (this.cashBackChanceList != null && this.cashBackChanceList.dividendDetailList != null && this.cashBackChanceList.dividendDetailList.size() < 10) {
            DividendDetailInfo dividendDetailInfo = new DividendDetailInfo();
            this.cashBackChanceList.dividendDetailList.add(dividendDetailInfo);
        }
        if (this.cashBackChanceList == null || this.cashBackChanceList.dividendDetailList == null) {
            return;
        }
        if (this.cashBackChanceList.dividendDetailList.size() >= 10) {
            this.addButtonLayout.setVisibility(View.GONE);
            this.recyclerLayoutParams.bottomMargin = Util.dpToPx2(10f);
            this.dividendRecyclerView.setLayoutParams(recyclerLayoutParams);
        } else {
            this.addButtonLayout.setVisibility(View.VISIBLE);
            this.recyclerLayoutParams.bottomMargin = Util.dpToPx2(30f);
            this.dividendRecyclerView.setLayoutParams(recyclerLayoutParams);
        }
        if (this.editorAdapter != null) {
            this.editorAdapter.setItems(cashBackChanceList.dividendDetailList);
        }
        // Posted so the scroll runs after the adapter change has been laid out.
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> CommodityCashBackEditorActivity.this.scrollToBottom());
    }

    /**
     * Every row must have both amount and chance filled, or neither, and at least one chance must
     * be set. For example, rows (500, 3) and (0, 0) give a total of 3 and pass, while the single
     * row (500, 0) fails. The total is not checked against the base count here; onSubmitClick does
     * that.
     */
    public boolean canSubmit() {
        if (this.cashBackChanceList == null || this.cashBackChanceList.dividendDetailList == null || this.cashBackChanceList.dividendDetailList.size() == 0) {
            return false;
        }
        int totalChance = 0;
        for (DividendDetailInfo info : this.cashBackChanceList.dividendDetailList) {
            // A row with only one of amount and chance filled in blocks submitting
            if (info.backAmount > 0 && info.backChance == 0) {
                return false;
            }
            if (info.backChance > 0 && info.backAmount == 0) {
                return false;
            }
            totalChance += info.backChance;
        }
        // A total of 0 means every row is blank.
        return totalChance != 0;
    }

    public void loadCashBackChances() {
        // No request is made without a product or with a non-positive id; the list then stays null
        // and Submit stays disabled.
        if (this.commodityInfo == null || this.commodityInfo.productId <= 0) return;
        HttpTaskManager.getInstance().submit(new GetCashBackChanceListReq(this, this.commodityInfo.productId, value -> onChanceListLoaded(value)));
    }

    /**
     * Shows the server-computed cash-back and prize chances multiplied by 100 as percentages with
     * two decimals, so a fraction of 0.125 becomes 12.5. Save starts the save request; the dialog
     * stays open until onSaveResult dismisses it on success.
     */
    public void showConfirmDialog(CashBackChanceList newCashBackChanceList) {
        if (newCashBackChanceList == null) return;
        // A new dialog is built on each call and stored in the field, so onSaveResult dismisses
        // the most recent one.
        this.confirmDialog = new KKDialog.Builder(this)
            .setTitle(R.string.cash_back_confirm_title)
            .setCancelable(true)
            .setMessage(getString(
                R.string.cash_back_confirm_message,
                Util.formatDecimal2(newCashBackChanceList.cashBackChance * 100),
                Util.formatDecimal2(newCashBackChanceList.prizeChance * 100)
            ))
            .setPositiveButton(R.string.cash_back_confirm_save, dialog -> onConfirmSave(newCashBackChanceList, dialog))
            .setNegativeButton(R.string.cash_back_confirm_cancel, null)
            .create();
        this.confirmDialog.show();
    }

    private void onBackClick(View view) {
        // Only in edit mode does leaving ask for confirmation.
        if (isEditor) {
            showExitDialog();
        } else {
            finish();
        }
    }

    private void onAddClick(View view) {
        addDividendRow();
    }

    /**
     * Builds a new list holding only rows with a positive amount and a positive chance, skipping
     * null and partial rows, and copies the product id, base count and price onto it. If the
     * chances add up to more than the base count, a toast is shown and nothing is sent: with a
     * base count of 10, rows of 4 and 7 chances give 11 and are rejected. The kept rows are the
     * same objects the editor is still changing.
     */
    private void onSubmitClick(View view) {
        if (commodityInfo == null) {
            return;
        }
        if (cashBackChanceList == null) return;
        if (cashBackChanceList.dividendDetailList == null || cashBackChanceList.dividendDetailList.size() <= 0) return;
        CashBackChanceList submitChanceList = new CashBackChanceList();
        submitChanceList.dividendDetailList = new ArrayList<>();
        submitChanceList.productId = commodityInfo.productId;
        submitChanceList.baseCount = commodityInfo.cashBackBaseCount;
        // The regular price is sent here, never the discount price.
        submitChanceList.productPrize = commodityInfo.productPrice;
        int chanceCount = 0;
        for (DividendDetailInfo detailInfo : cashBackChanceList.dividendDetailList) {
            if (detailInfo == null || detailInfo.backChance <= 0 || detailInfo.backAmount <= 0) {
                continue;
            }
            submitChanceList.dividendDetailList.add(detailInfo);
            chanceCount += detailInfo.backChance;
        }
        if (chanceCount > submitChanceList.baseCount) {
            Util.showToastOnUiThread(getString(
                R.string.cash_back_chance_exceed_base_count,
                String.valueOf(submitChanceList.baseCount)
            ));
            return;
        }
        calculateChance(submitChanceList);
    }

    private void showExitDialog() {
        // The exit dialog is built once and reused; the isShowing check keeps a second tap from
        // showing it twice.
        if (this.exitDialog == null) {
            this.exitDialog = new KKDialog.Builder(this)
                .setTitle(R.string.cash_back_exit_tip)
                .setPositiveButton(R.string.cash_back_exit_confirm, this::onExitConfirmed)
                .create();
        }
        if (this.exitDialog.isShowing()) {
            return;
        }
        this.exitDialog.show();
    }

    private void onExitConfirmed(KKDialog dialog) {
        finish();
    }

    private void scrollToBottom() {
        if (scrollView != null) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
        if (dividendRecyclerView != null && cashBackChanceList != null && cashBackChanceList.dividendDetailList != null) {
            dividendRecyclerView.smoothScrollToPosition(cashBackChanceList.dividendDetailList.size());
        }
    }

    /**
     * A failed parse leaves the list as it was. Rows with a zero amount or a zero chance are
     * removed through the iterator, so the list is not changed under a for-each loop; null entries
     * are kept. If every row is removed, refreshList adds one blank row.
     */
    private void onChanceListLoaded(ObjectValueParser<CashBackChanceList> parser) throws Exception {
        if (!parser.isSuccess()) {
            return;
        }
        // The value may be null, in which case refreshList returns at once and nothing is shown.
        this.cashBackChanceList = parser.getValue();
        if (this.cashBackChanceList != null && this.cashBackChanceList.dividendDetailList != null && this.cashBackChanceList.dividendDetailList.size() > 0) {
            Iterator<DividendDetailInfo> iterator = cashBackChanceList.dividendDetailList.iterator();
            while (iterator.hasNext()) {
                DividendDetailInfo detailInfo = iterator.next();
                if (detailInfo != null && (detailInfo.backAmount == 0 || detailInfo.backChance == 0)) {
                    iterator.remove();
                }
            }
        }
        refreshList();
    }

    /**
     * Copies the server's cash-back and prize chances onto the list that was sent, so the same
     * object is shown in the dialog and later saved.
     */
    private void onChanceCalculated(CashBackChanceList newCashBackChanceList, ObjectValueParser<CashBackChanceList> parser) throws Exception {
        if (!parser.isSuccess()) {
            return;
        }
        CashBackChanceList calculatedList = parser.getValue();
        if (calculatedList == null || newCashBackChanceList == null) {
            return;
        }
        newCashBackChanceList.cashBackChance = calculatedList.cashBackChance;
        newCashBackChanceList.prizeChance = calculatedList.prizeChance;
        showConfirmDialog(newCashBackChanceList);
    }

    private void onConfirmSave(CashBackChanceList newCashBackChanceList, KKDialog dialog) {
        // The save result, not this click, closes the dialog and the activity.
        saveCashBackChances(newCashBackChanceList);
    }

    /**
     * Success needs both a parsed response and a true value; on any other outcome nothing happens
     * and the confirm dialog stays open for another try.
     */
    private void onSaveResult(SingleValueParser<?> parser) throws Exception {
        if (!parser.isSuccess()) {
            return;
        }
        if (!(boolean) parser.getValue()) {
            return;
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // RESULT_OK tells the calling screen that the tiers were saved.
        setResult(RESULT_OK);
        finish();
    }

    public void calculateChance(CashBackChanceList newCashBackChanceList) {
        if (newCashBackChanceList == null) {
            return;
        }
        // The callback captures the submitted list, so the server's result is merged into that
        // exact object.
        HttpTaskManager.getInstance().submit(new CalculateChanceReq(this, newCashBackChanceList, value -> onChanceCalculated(newCashBackChanceList, value)));
    }

    public void saveCashBackChances(CashBackChanceList saveChanceList) {
        if (saveChanceList == null) {
            return;
        }
        HttpTaskManager.getInstance().submit(new SetCashBackChanceReq(this, saveChanceList, value -> onSaveResult(value)));
    }

    /**
     * Holds its own ArrayList of references to the activity's row objects. setItems notifies and
     * rebinds every row; replaceItems refills the list silently while the user is typing. Each
     * bound row attaches its TextWatchers only while the field has focus, so text set by code
     * during binding is not reported back as user input.
     */
    static class CommodityCashBackEditorAdapter extends RecyclerView.Adapter<CommodityCashBackEditorAdapter.EditorViewHolder> {

        private ArrayList<DividendDetailInfo> items;
        private Context context;
        private IAdapterListener listener;
        /**
         * Upper bound for one row's chance, enforced while typing.
         */
        private int maxChance;

        public CommodityCashBackEditorAdapter(Context context, IAdapterListener listener) {
            this.context = context;
            this.listener = listener;
            this.items = new ArrayList<>();
        }

        public void setMaxChance(int maxChance) {
            this.maxChance = maxChance;
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps the copy in step with the activity's list without notifying, so no row is rebound
         * under the user's cursor.
         */
        public void replaceItems(final int position, final ArrayList<DividendDetailInfo> itemList) {
            this.items.clear();
            if (itemList != null && itemList.size() > 0) {
                this.items.addAll(itemList);
            }
        }

        @NonNull
        @Override
        public EditorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_commodity_cash_back_editor, parent, false);
            return new EditorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EditorViewHolder holder, final int position) {
            final DividendDetailInfo dividendDetailInfo = items.get(position);
            // A recycled holder still carries watchers from its previous row. They are detached
            // before setText, or they would report this row's text to the old position.
            holder.priceEdit.removeTextChangedListener(holder.priceTextWatcher);
            holder.chanceEdit.removeTextChangedListener(holder.chanceTextWatcher);
            if (dividendDetailInfo == null) {
                return;
            }
            if (dividendDetailInfo.backAmount > 0) {
                String dividendAmount = Util.formatFenToYuan(dividendDetailInfo.backAmount, true);
                holder.priceEdit.setText(dividendAmount);
            } else {
                holder.priceEdit.setText("");
            }
            if (dividendDetailInfo.backChance > 0) {
                String chance = String.valueOf(dividendDetailInfo.backChance);
                holder.chanceEdit.setText(chance);
            } else {
                holder.chanceEdit.setText("");
            }
            // A lone row cannot be deleted, so delete never empties the list.
            if (items.size() == 1) {
                holder.deleteButton.setEnabled(false);
            } else {
                holder.deleteButton.setEnabled(true);
                // The position is the one captured at bind time; the activity range-checks it in
                // onRemoveItem.
                holder.deleteButton.setOnClickListener(v -> onRemoveClick(position, v));
            }
            final TextWatcher priceTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only typing reacts, since the focus-loss handler detaches this watcher
                    // before it rewrites the text.
                    if (holder.priceEdit.hasFocus()) {
                        String newInputText = s == null ? "" : s.toString();
                        int pointIndex = newInputText.indexOf(".");
                        int zeroIndex = newInputText.indexOf("0");
                        // Input of "00" is reset to "0" with the cursor after it. That setText
                        // runs this watcher again, and the nested call reports "0".
                        if (zeroIndex == 0) {
                            if (newInputText.substring(1).equals("0")) {
                                holder.priceEdit.setText("0");
                                holder.priceEdit.setSelection(1);
                            }
                        }
                        // Keep at most two digits after the decimal point; a leading point is cleared
                        if (pointIndex > 0) {
                            // For example "12.345" has its point at index 2 and length 6, which is
                            // over 5, so it becomes "12.34".
                            if (newInputText.length() > (pointIndex + 3)) {
                                newInputText = newInputText.substring(0, pointIndex + 3);
                                holder.priceEdit.setText(newInputText);
                                holder.priceEdit.setSelection(newInputText.length());
                            }
                        } else if (pointIndex == 0) {
                            holder.priceEdit.setText("");
                        }
                        if (listener != null) {
                            // Reports the field's current text rather than newInputText, so any
                            // trimming done above is what gets stored.
                            listener.onAmountChanged(position, holder.priceEdit.getText().toString());
                        }
                    }
                }
            };
            holder.priceTextWatcher = priceTextWatcher;
            // If the holder already has focus while being rebound, the focus listener will not
            // fire, so the watcher is attached here.
            if (holder.priceEdit.hasFocus()) holder.priceEdit.addTextChangedListener(priceTextWatcher);
            // Gaining focus attaches the watcher and moves the cursor to the end. Losing focus
            // detaches it and replaces the text with the stored amount formatted by
            // formatFenToYuan, or clears it when the amount is 0.
            holder.priceEdit.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    holder.priceEdit.addTextChangedListener(priceTextWatcher);
                    if (!TextUtils.isEmpty(holder.priceEdit.getText())) {
                        holder.priceEdit.setSelection(holder.priceEdit.getText().length());
                    }
                } else {
                    holder.priceEdit.removeTextChangedListener(priceTextWatcher);
                    if (dividendDetailInfo.backAmount > 0) {
                        String dividendAmount = Util.formatFenToYuan(dividendDetailInfo.backAmount, true);
                        holder.priceEdit.setText(dividendAmount);
                    } else {
                        holder.priceEdit.setText("");
                    }
                }
            });
            final TextWatcher chanceTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (holder.chanceEdit.hasFocus()) {
                        // Empty text is reported as is and stored as chance 0.
                        String newInputText = s == null ? "0" : s.toString();
                        if (TextUtils.isEmpty(newInputText)) {
                            if (listener != null) {
                                listener.onChanceChanged(position, holder.chanceEdit.getText().toString());
                            }
                            return;
                        }
                        int newValue = Integer.valueOf(newInputText);
                        // A typed 0 is cleared; the clearing setText runs this watcher again with
                        // empty text, which reports the empty value and stores chance 0.
                        if (newValue == 0) {
                            holder.chanceEdit.setText("");
                            return;
                        }
                        // Above the base count: drop the last typed digit and tell the user the limit
                        if (newValue > maxChance) {
                            // With a cap of 20, typing "25" drops the last digit to leave "2" and
                            // shows the toast. With a cap of 5, typing "7" clears the field
                            // without a toast, because the value is a single digit.
                            if (newValue < 10) {
                                holder.chanceEdit.setText("");
                            } else {
                                newInputText = newInputText.substring(0, newInputText.length() - 1);
                                holder.chanceEdit.setText(newInputText);
                                holder.chanceEdit.setSelection(newInputText.length());
                                Util.showToastOnUiThread(context.getString(R.string.cash_back_chance_over_max, String.valueOf(maxChance)));
                            }
                        }
                        if (listener != null) {
                            // Reports the field after any trimming, so an over-cap value is never
                            // stored.
                            listener.onChanceChanged(position, holder.chanceEdit.getText().toString());
                        }
                    }
                }
            };
            holder.chanceTextWatcher = chanceTextWatcher;
            if (holder.chanceEdit.hasFocus()) holder.chanceEdit.addTextChangedListener(chanceTextWatcher);
            // Chance fields use the same focus rule as amount fields: the watcher is attached on
            // focus, and on focus loss the text is replaced by the stored chance, or cleared when
            // it is 0.
            holder.chanceEdit.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    holder.chanceEdit.addTextChangedListener(chanceTextWatcher);
                    if (!TextUtils.isEmpty(holder.chanceEdit.getText())) {
                        holder.chanceEdit.setSelection(holder.chanceEdit.getText().length());
                    }
                } else {
                    holder.chanceEdit.removeTextChangedListener(chanceTextWatcher);
                    if (dividendDetailInfo.backChance > 0) {
                        String chanceStr = String.valueOf(dividendDetailInfo.backChance);
                        holder.chanceEdit.setText(chanceStr);
                    } else {
                        holder.chanceEdit.setText("");
                    }
                }
            });
        }

        private void onRemoveClick(int position, View view) {
            if (listener != null) {
                // Passes the bind-time position; the activity ignores it if it is out of range.
                listener.onRemoveItem(position);
            }
        }

        public void setItems(ArrayList<DividendDetailInfo> dividendDetailList) {
            this.items.clear();
            if (dividendDetailList != null && dividendDetailList.size() > 0) {
                this.items.addAll(dividendDetailList);
            }
            // A full rebind, which also reattaches the delete-button state for the new row count.
            notifyDataSetChanged();
        }

        /**
         * Implemented by the activity. Positions are indexes into its dividendDetailList, and
         * values are the raw text of the field.
         */
        interface IAdapterListener {
            public void onAmountChanged(final int position, final String amount);
            public void onChanceChanged(final int position, final String chance);
            public void onRemoveItem(final int position);
        }

        /**
         * Keeps the last watchers it was given so that the next bind can detach them.
         */
        class EditorViewHolder extends RecyclerView.ViewHolder {

            EditText priceEdit;
            EditText chanceEdit;
            ImageView deleteButton;
            TextWatcher priceTextWatcher;
            TextWatcher chanceTextWatcher;

            public EditorViewHolder(@NonNull View itemView) {
                super(itemView);
                priceEdit = itemView.findViewById(R.id.et_back_amount);
                chanceEdit = itemView.findViewById(R.id.et_back_chance);
                deleteButton = itemView.findViewById(R.id.iv_delete_row);
            }
        }
    }
}
