/*
 * Runs the form for creating or editing a lottery draw, keeping a single LotteryDetailBean draft
 * that every input writes into. Each text watcher, picture change and time pick copies its value
 * into that draft and then calls presenter.submitLottery with it. The presenter answers through
 * the LotteryEditView callbacks here, which toggle the submit button and show or hide progress.
 * onCreate must call initViews, then bindListeners, then readIntentExtras; a positive draw id asks
 * the presenter to load that draw. Submitting checks the network before calling
 * presenter.onDataBound, and leaving asks for confirmation when presenter.hasContent reports
 * unsaved input.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkcommon.widget.pickerview.view.TimePickerBuilder;
import com.galmeto.meshow.order.CommodityManage.CommodityDescripEditActivity;
import com.galmeto.meshow.order.view.LotteryEditView;
import com.galmeto.meshow.order.view.LotteryPresenter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PicGridView;
import com.galmeto.meshow.struct.LotteryDetailBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as both the screen and the LotteryEditView that the presenter calls back into; the
 * presenter field it uses comes from BaseMvpActivity.
 */
@Mvp
public class LotteryEditActivity extends BaseMvpActivity<LotteryEditView, LotteryPresenter> implements LotteryEditView {

    private TextView startTimeView, drawingTimeView;

    private LinearLayout drawingTimeLayout, startTimeLayout;

    private EditText drawNameEdit;

    private EditText drawPriceEdit;

    private EditText expressPriceEdit;

    private EditText drawCountEdit;

    private Button decreaseButton;

    private Button increaseButton;

    private EditText prizeCountEdit;

    private SwitchButton groupSwitch;

    private PicGridView picGridView;

    private CustomProgressDialog progressDialog;

    private Button submitButton;

    private TextView titleView;

    private Dialog exitDialog;

    /**
     * Read from the "draw_id" extra, defaulting to 0; only a positive value puts onCreate into
     * edit mode and sends the id to the presenter.
     */
    private long drawId;
    private int type;

    /**
     * One mutable draft shared by every listener; whole-object submissions carry it, so each field
     * change must be copied here before submitLottery runs.
     */
    private LotteryDetailBean detail = new LotteryDetailBean();

    /**
     * The picker starts at now unless a start time is already set and still in the future. Its
     * range runs from now up to the chosen drawing time, or to one year from now when none is set.
     * The flag array turns on year, month, day, hour and minute, with no seconds.
     */
    private void showStartTimePicker() {
        Util.hideSoftKeyboard(this);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(System.currentTimeMillis());
        // A past start time is not reused as the initial selection, because it would fall below
        // the range's lower bound of now.
        if (detail.startTime > 0 && detail.startTime > System.currentTimeMillis()) {
            selectedDate.setTimeInMillis(detail.startTime);
        }
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());
        Calendar endDate = Calendar.getInstance();
        // Keeps the start no later than the drawing time; for example, with no drawing time at
        // 10:00 today the cap is 10:00 on the same date next year.
        if (detail.drawingTime > 0) {
            endDate.setTimeInMillis(detail.drawingTime);
        } else {
            endDate.setTimeInMillis(System.currentTimeMillis());
            endDate.add(Calendar.YEAR, 1);
        }

        // The picker cannot be dismissed by tapping outside it, and the chosen date goes to
        // onStartTimeSelected.
        new TimePickerBuilder(this, (date, v) -> onStartTimeSelected(date, v))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setThemeColor(Util.getColorById(R.color.time_picker_accent))
                .setTextColor(0xff000000).setTextSize(18).setCancelable(false)
                .setTitle(Util.getStringRes(R.string.time_picker_title)).setDate(selectedDate)
                .setRange(startDate, endDate).build().show();
    }

    /**
     * Both extras default to 0 when absent; onCreate relies on drawId being set here before it
     * checks for edit mode.
     */
    private void readIntentExtras() {
        drawId = getIntent().getLongExtra("draw_id", 0);
        type = getIntent().getIntExtra("type", 0);
    }

    /**
     * Shows the date to the minute and stores it as epoch milliseconds; setText also fires
     * startTimeView's watcher, so the draft is submitted once from there and once here.
     */
    private void onStartTimeSelected(Date date, View v) {
        startTimeView.setText(new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH\u65f6mm\u5206").format(date));
        detail.startTime = date.getTime();
        presenter.submitLottery(detail);
    }

    /**
     * Must run before bindListeners, which attaches listeners to these fields; the title starts as
     * the create title, and onCreate swaps it in edit mode.
     */
    private void initViews() {
        titleView = findViewById(R.id.title_text);
        titleView.setText(R.string.lottery_create_title);
        drawNameEdit = findViewById(R.id.draw_name_edit);
        drawPriceEdit = findViewById(R.id.draw_price_edit);
        expressPriceEdit = findViewById(R.id.express_price_edit);
        picGridView = findViewById(R.id.pic_grid_view);
        drawCountEdit = findViewById(R.id.draw_count_edit);
        decreaseButton = findViewById(R.id.decrease_btn);
        increaseButton = findViewById(R.id.increase_btn);
        prizeCountEdit = findViewById(R.id.prize_count_edit);
        startTimeLayout = findViewById(R.id.start_time_layout);
        drawingTimeLayout = findViewById(R.id.drawing_time_layout);
        startTimeView = findViewById(R.id.start_time_text);
        drawingTimeView = findViewById(R.id.drawing_time_text);
        groupSwitch = findViewById(R.id.group_switch);
        submitButton = findViewById(R.id.submit_btn);
    }

    /**
     * Falls back to 1 when the field does not exist yet or is empty; the plus and minus buttons
     * and refreshPrizeControls all read the count through here.
     */
    private int getPrizeCount() {
        if (prizeCountEdit == null) {
            return 1;
        }
        return !TextUtils.isEmpty(prizeCountEdit.getText()) ? Integer
                .parseInt(prizeCountEdit.getText().toString()) : 1;
    }

    /**
     * Wires every input so that each change first updates detail and then resubmits it to the
     * presenter; the group switch is the exception and only updates detail.
     */
    private void bindListeners() {
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClick(v));

        findViewById(R.id.desc_layout).setOnClickListener(v -> openDescEditor(v));

        // On both add and remove, the grid's full lists of local paths and URLs replace the
        // draft's lists before resubmitting.
        picGridView.setListener(new PicGridView.PicGridListener() {
            @Override
            public void onPicRemoved() {
                syncPicsToDetail();
                presenter.submitLottery(detail);
            }

            @Override
            public void onPicAdded() {
                syncPicsToDetail();
                presenter.submitLottery(detail);
            }
        });

        drawNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the caret to the end after each edit. The trimmed name is stored, and an
                // emptied field stores "" instead of leaving the old name.
                if (!TextUtils.isEmpty(drawNameEdit.getText())) {
                    drawNameEdit.setSelection(drawNameEdit.getText().length());

                    String drawName = drawNameEdit.getText().toString().trim();
                    detail.drawName = drawName;
                } else {
                    detail.drawName = "";
                }

                presenter.submitLottery(detail);
            }
        });

        drawPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text is converted to cents with Util.toCents, and an emptied field stores 0
                // rather than keeping the previous price.
                if (!TextUtils.isEmpty(drawPriceEdit.getText())) {
                    drawPriceEdit.setSelection(drawPriceEdit.getText().length());
                    String drawPrice = drawPriceEdit.getText().toString().trim();
                    detail.drawPrice = Util.toCents(drawPrice);
                } else {
                    detail.drawPrice = 0;
                }

                presenter.submitLottery(detail);
            }
        });
        // Moves the caret to the end whenever focus changes.
        keepCursorAtEnd(drawPriceEdit);

        // Restricts typed input to the characters 0 to 9, so neither a sign nor a decimal point
        // can be entered.
        drawPriceEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        expressPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(expressPriceEdit.getText())) {
                    expressPriceEdit.setSelection(expressPriceEdit.getText().length());

                    String expressPrice = expressPriceEdit.getText().toString().trim();
                    // Removing every zero leaves an empty string for inputs such as "0" or "000",
                    // which shows the minimum-price tip; the zero value is still stored below.
                    if (expressPrice.replace("0", "").isEmpty()) {
                        Util.showToastById(R.string.express_price_min_tip);
                    }

                    detail.expressPrice = Util.toCents(expressPrice);
                } else {
                    detail.expressPrice = 0;
                }

                presenter.submitLottery(detail);
            }
        });
        keepCursorAtEnd(expressPriceEdit);

        expressPriceEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        drawCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text too large for an int, for example eleven digits, throws
                // NumberFormatException. It is mapped to Integer.MAX_VALUE so that the over-limit
                // branch handles it.
                if (!TextUtils.isEmpty(drawCountEdit.getText())) {
                    drawCountEdit.setSelection(drawCountEdit.getText().length());
                    int drawCount;
                    try {
                        drawCount = Integer.parseInt(drawCountEdit.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        drawCount = Integer.MAX_VALUE;
                    }
                    // A value below 1 only shows a tip and is still stored. A value above 999999
                    // is rewritten to 999999, and that setText runs this watcher again with the
                    // capped text.
                    if (drawCount < 1) {
                        Util.showToastById(R.string.draw_count_min_tip);
                    } else if (drawCount > 999999) {
                        Util.showToastById(R.string.draw_count_max_tip);
                        drawCountEdit.setText(String.valueOf(999999));
                        drawCount = 999999;
                    }

                    detail.numberOfDrawing = drawCount;
                } else {
                    detail.numberOfDrawing = 0;
                }

                presenter.submitLottery(detail);
            }
        });
        keepCursorAtEnd(drawCountEdit);

        drawCountEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        startTimeLayout.setOnClickListener(v -> onStartTimeClick(v));

        drawingTimeLayout.setOnClickListener(v -> onDrawingTimeClick(v));

        // Toggling group mode only records the flag in detail and does not resubmit the draft.
        groupSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onGroupChecked(buttonView, isChecked));

        increaseButton.setOnClickListener(v -> onIncreaseClick(v));

        decreaseButton.setOnClickListener(v -> onDecreaseClick(v));

        prizeCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(prizeCountEdit.getText())) {
                    int prizeCount = Integer.parseInt(prizeCountEdit.getText().toString());
                    setPrizeCount(prizeCount);
                } else {
                    // An emptied field shows a tip and is reset to "1", so the field is never left
                    // blank and the parse below always has digits to read.
                    Util.showToastById(R.string.prize_count_empty_tip);
                    prizeCountEdit.setText("1");
                }

                detail.prizeCount = Integer.parseInt(prizeCountEdit.getText().toString().trim());

                refreshPrizeControls();
                presenter.submitLottery(detail);
            }
        });
        keepCursorAtEnd(prizeCountEdit);

        prizeCountEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        // Any change to the displayed drawing time resubmits the draft, including the setText in
        // onDrawingTimeSelected.
        drawingTimeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.submitLottery(detail);
            }
        });

        startTimeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.submitLottery(detail);
            }
        });

        submitButton.setOnClickListener(v -> onSubmitClick(v));
    }

    /**
     * Mirrors onStartTimeSelected: it shows the date to the minute, stores epoch milliseconds, and
     * through the view's watcher causes a second submission.
     */
    private void onDrawingTimeSelected(Date date, View v) {
        drawingTimeView.setText(new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5 HH\u65f6mm\u5206").format(date));
        detail.drawingTime = date.getTime();
        presenter.submitLottery(detail);
    }

    /**
     * Copies both the local file paths and the uploaded URLs from the picture grid, replacing
     * whatever lists the draft held.
     */
    private void syncPicsToDetail() {
        detail.drawImgPath = picGridView.getPicPaths();
        detail.drawImg = picGridView.getPicUrls();
    }

    /**
     * Shared by the title bar's back button and the system back key; it finishes straight away
     * only when the presenter reports the draft has nothing worth keeping.
     */
    private void goFinish() {
        boolean hasContent = presenter.hasContent(detail);
        if (hasContent) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * The dialog is built once and reused, and the isShowing check stops repeated back presses
     * from stacking copies; only the confirm button closes the screen.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new KKDialog.Builder(this).setMessage(R.string.exit_edit_tip)
                    .setPositiveButton(R.string.exit_confirm, dialog -> onExitConfirmed(dialog)).create2();
        }
        if (exitDialog.isShowing()) {
            return;
        }
        exitDialog.show();
    }

    /**
     * Subtracting from 1 gives 0, which is bumped back to 1, so the count never drops below 1. The
     * setText also runs the prize count watcher, which stores the value and resubmits.
     */
    private void onDecreaseClick(View v) {
        int num = getPrizeCount() - 1;
        if (num < 1) {
            num += 1;
        }
        prizeCountEdit.setText(String.valueOf(num));

        refreshPrizeControls();
    }

    /**
     * Runs after the user agrees to continue on the network flagged by the warning dialog, and
     * then takes the same path as a direct submit.
     */
    private void onSaveConfirmed(KKDialog dialog) {
        presenter.onDataBound(detail);
    }

    /**
     * Passes the current description and prize images to the editor only when they are non-empty.
     * The lists are copied into ArrayLists, which putStringArrayListExtra requires, and request
     * code 300 is the one onActivityResult handles.
     */
    private void openDescEditor(View v) {
        Intent intent = new Intent(LotteryEditActivity.this, CommodityDescripEditActivity.class);
        String imgWords = detail.drawDesc;
        if (!TextUtils.isEmpty(imgWords)) {
            intent.putExtra("DESC_WORDS", imgWords);
        }
        List<String> imgUrls = detail.prizeImg;
        if (imgUrls != null && imgUrls.size() > 0) {
            intent.putStringArrayListExtra("DESC_PIC_URLS", new ArrayList<>(imgUrls));
        }
        List<String> imgPaths = detail.prizeImgPath;
        if (imgPaths != null && imgPaths.size() > 0) {
            intent.putStringArrayListExtra("DESC_PICS_PATHS", new ArrayList<>(imgPaths));
        }
        intent.putExtra("DESC_TYPE", 1);
        startActivityForResult(intent, 300);
    }

    /**
     * With count 1, decrease is disabled and the group switch is unchecked and disabled, which
     * also stores isGroup 0. From 2 to 10 both the switch and decrease are enabled. Increase is
     * disabled only when the count is above 10.
     */
    private void refreshPrizeControls() {
        int prizeCount = getPrizeCount();
        if (prizeCount <= 1) {
            decreaseButton.setEnabled(false);
        } else {
            decreaseButton.setEnabled(true);
        }
        if (prizeCount > 10) {
            increaseButton.setEnabled(false);
        } else {
            increaseButton.setEnabled(true);
        }

        if (prizeCount == 1) {
            groupSwitch.setChecked(false);
            groupSwitch.setEnabled(false);
        } else if (prizeCount > 1 && prizeCount <= 10) {
            groupSwitch.setEnabled(true);
        }
    }

    private void onSubmitClick(View v) {
        submitLottery();
    }

    private void onExitConfirmed(KKDialog dialog) {
        finish();
    }

    /**
     * Util.getNetworkType2 returning 2 asks for confirmation with the mobile-network message, and
     * 0 only shows the unavailable toast. Any other value hands the draft straight to
     * presenter.onDataBound.
     */
    private void submitLottery() {
        if (Util.getNetworkType2(LotteryEditActivity.this) == 2) {
            (new KKDialog.Builder(this)).setMessage(Util.getStringRes(R.string.mobile_network_tip))
                    .setPositiveButton(R.string.continue_submit, dialog -> onSaveConfirmed(dialog)).create2().show();
        } else if (Util.getNetworkType2(LotteryEditActivity.this) == 0) {
            Util.showToastOnUiThread(Util.getStringRes(R.string.network_unavailable));
        } else {
            presenter.onDataBound(detail);
        }
    }

    /**
     * Caps the count at 10: at 10 the next value would be 11, so the tip is shown and 10 is
     * written back.
     */
    private void onIncreaseClick(View v) {
        int prizeCount = getPrizeCount();
        int num = prizeCount + 1;
        if (num > 10) {
            Util.showToastById(R.string.prize_count_max_tip);
            num = num - 1;
        }
        prizeCountEdit.setText(String.valueOf(num));

        refreshPrizeControls();
    }

    /**
     * The lower bound is the start time when one is set, otherwise now, and the upper bound is one
     * year after that bound. The initial selection is now unless a future drawing time already
     * exists. When a start time is set, the draft is also resubmitted before the picker opens.
     */
    private void showDrawingTimePicker() {
        Util.hideSoftKeyboard(this);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(System.currentTimeMillis());
        if (detail.drawingTime > 0 && detail.drawingTime > System.currentTimeMillis()) {
            selectedDate.setTimeInMillis(detail.drawingTime);
        }
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        if (detail.startTime > 0) {
            startDate.setTimeInMillis(detail.startTime);
            endDate.setTimeInMillis(detail.startTime);
            presenter.submitLottery(detail);
        } else {
            startDate.setTimeInMillis(System.currentTimeMillis());
            endDate.setTimeInMillis(System.currentTimeMillis());
        }
        endDate.add(Calendar.YEAR, 1);

        new TimePickerBuilder(this, (date, v) -> onDrawingTimeSelected(date, v))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setThemeColor(Util.getColorById(R.color.time_picker_accent))
                .setTextColor(0xff000000).setTextSize(18).setCancelable(false)
                .setTitle(Util.getStringRes(R.string.time_picker_title)).setDate(selectedDate)
                .setRange(startDate, endDate).build().show();
    }

    private void onStartTimeClick(View v) {
        showStartTimePicker();
    }

    private void onBackClick(View v) {
        goFinish();
    }

    /**
     * Clamps by rewriting the text: values of 0 or less become 1 and values above 10 become 10
     * with a tip. Values from 1 to 10 are left as typed.
     */
    private void setPrizeCount(int prizeCount) {
        if (prizeCount <= 0) {
            prizeCountEdit.setText("1");
        } else if (prizeCount > 10) {
            Util.showToastById(R.string.prize_count_max_tip);
            prizeCountEdit.setText(String.valueOf(10));
        }

        refreshPrizeControls();
    }

    private void onDrawingTimeClick(View v) {
        showDrawingTimePicker();
    }

    /**
     * Stores the switch state as 1 for checked and 0 for unchecked.
     */
    private void onGroupChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            detail.isGroup = 1;
        } else {
            detail.isGroup = 0;
        }
    }

    /**
     * Sets the field's only focus listener, replacing any earlier one, and moves the caret to the
     * end on both gaining and losing focus.
     */
    private void keepCursorAtEnd(final EditText editText) {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!TextUtils.isEmpty(editText.getText())) {
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**
     * Called by the presenter through LotteryEditView to allow submitting.
     */
    @Override
    public void enableSubmit() {
        submitButton.setEnabled(true);
    }

    /**
     * Closes the progress dialog, reports RESULT_OK to the caller, and closes the screen.
     */
    @Override
    public void onSubmitSuccess() {
        dismissProgressDialog();
        Util.showToastById(R.string.submit_success);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void disableSubmit() {
        // Called by the presenter through LotteryEditView to block submitting.
        submitButton.setEnabled(false);
    }

    /**
     * Only request 300 with RESULT_OK and non-null data is handled. The description and both prize
     * image lists are replaced wholesale, so an extra missing from the result sets that field to
     * null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 300:
                    detail.drawDesc = data.getStringExtra("DESC_RESULT_WORDS");
                    detail.prizeImg = data
                            .getStringArrayListExtra("DESC_RESULT_PICS_URLS");
                    detail.prizeImgPath = data
                            .getStringArrayListExtra("DESC_RESULT_PICS_PATHS");
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        goFinish();
    }

    /**
     * Listeners are bound before the prize count is first set, so that first set already runs the
     * prize count watcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setKeyBoardAutoHide(true);
        setContentView(R.layout.activity_lottery_edit);
        initViews();
        bindListeners();
        readIntentExtras();

        // Writing "1" runs the prize count watcher, which stores prizeCount 1, disables decrease
        // and the group switch, and sends the first submission.
        prizeCountEdit.setText("1");
        // A positive drawId passes the id to presenter.onTimeChanged and relabels the title and
        // submit button for editing.
        if (drawId > 0) {
            presenter.onTimeChanged(drawId);
            titleView.setText(R.string.lottery_edit_title);
            submitButton.setText(R.string.lottery_save);
        }
    }

    @Override
    public void onSubmitFailed() {
        // Only closes the progress dialog and shows the failure toast; the screen stays open with
        // the draft intact.
        dismissProgressDialog();
        Util.showToastById(R.string.submit_failed);
    }

    /**
     * 显示进度
     */
    public void showProgressDialog() {
        // The dialog is created once, cannot be cancelled by the user, and is reused; the
        // isShowing check keeps repeated calls from showing it twice.
        if (null == progressDialog) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(Util.getStringRes(R.string.loading));
        }

        if (progressDialog.isShowing())
            return;

        progressDialog.show();
    }

    @Override
    public void onError() {
        // Same cleanup as a failed submission, but shows the request error message instead.
        hideProgress();
        Util.showToastById(R.string.request_error);
    }

    /**
     * 撤销进度
     */
    public void hideProgress() {
        dismissProgressDialog();
    }

    /**
     * 撤销进度
     */
    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden, so calling it more
        // than once is harmless.
        if (null == progressDialog)
            return;

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
