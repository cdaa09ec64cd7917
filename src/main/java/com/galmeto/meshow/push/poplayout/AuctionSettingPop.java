/*
 * Builds an auction setup form for a room popup with product name, asking price, mark-up and
 * postage fields. The submit button is enabled only while all four fields are non-empty. getView
 * inflates the layout once and wires the fields. The name's text watcher and the three
 * MoneyEditText fields all report to one shared money listener, which re-runs checkInputs or
 * disables submit. Submitting converts the amounts with Util.toCents and rejects a zero mark-up.
 * It then hands an AuctionInfo to the listener and clears the inputs.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.sns.bean.AuctionInfo;
import com.galmeto.meshow.room.widget.MoneyEditText;

public class AuctionSettingPop implements RoomPopable {

    public interface AuctionSettingListener {

        void onClose();

        void onSubmit(AuctionInfo info);
    }

    private Context context;

    private View rootView;

    private EditText productNameEdit;
    private MoneyEditText askingPriceEdit;
    private MoneyEditText markUpEdit;
    private MoneyEditText postageEdit;
    private Button submitButton;
    private MoneyEditText.MoneyEditListener moneyListener;

    private AuctionSettingListener listener;


    public AuctionSettingPop(Context context, AuctionSettingListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Routes the plain name field through the same money listener, so all four fields drive one
     * enable check.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (productNameEdit == null) {
                return;
            }

            // This check does not trim, but checkInputs does. A name of only spaces goes to
            // onMoneyChanged, checkInputs finds it empty after trimming, and the button stays
            // disabled.
            if (TextUtils.isEmpty(productNameEdit.getText().toString())) {
                getMoneyListener().onMoneyEmptied(productNameEdit);
            } else {
                getMoneyListener().onMoneyChanged(productNameEdit);
            }
        }

    };

    @Override
    public View getView() {
        // The view is built lazily on the first call. Until then every field is null, which is why
        // the helpers check for null.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.auction_setting_pop, null);

            productNameEdit = rootView.findViewById(R.id.product_name_edit);
            productNameEdit.addTextChangedListener(watcher);

            askingPriceEdit = rootView.findViewById(R.id.asking_price_edit);
            askingPriceEdit.setMoneyEditListener(getMoneyListener());

            markUpEdit = rootView.findViewById(R.id.mark_up_edit);
            markUpEdit.setMoneyEditListener(getMoneyListener());

            postageEdit = rootView.findViewById(R.id.postage_edit);
            postageEdit.setMoneyEditListener(getMoneyListener());

            rootView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });

            submitButton = rootView.findViewById(R.id.submit_btn);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The emptiness check is repeated at click time, so a tap cannot submit with a
                    // blank field even if the enabled state were stale.
                    if (TextUtils.isEmpty(productNameEdit.getText().toString().trim())
                            || TextUtils.isEmpty(askingPriceEdit.getMoneyText())
                            || TextUtils.isEmpty(markUpEdit.getMoneyText())
                            || TextUtils.isEmpty(postageEdit.getMoneyText())) {
                        return;
                    }
                    if (listener != null) {
                        AuctionInfo info = new AuctionInfo();
                        info.productName = productNameEdit.getText().toString().trim();
                        info.askingPrice = Util.toCents(askingPriceEdit.getMoneyText());
                        info.markUp = Util.toCents(markUpEdit.getMoneyText());
                        // Postage is narrowed to int, while asking price and mark-up keep the type
                        // Util.toCents returns.
                        info.postage = (int) Util.toCents(postageEdit.getMoneyText());

                        // A zero mark-up is rejected with a toast and the inputs are kept so the
                        // user can correct it.
                        if (info.markUp == 0) {
                            Util.showToastById(R.string.auction_mark_up_zero);
                            return;
                        }
                        listener.onSubmit(info);

                        // Clearing the name fires the watcher with empty text, which disables
                        // submit again after each successful submission.
                        resetInputs();
                    }
                }
            });

            // The form starts with submit disabled until every field has a value.
            disableSubmit();
        }

        return rootView;
    }

    /**
     * Created once and shared by all four fields, so each change goes through the same checkInputs
     * logic.
     */
    private MoneyEditText.MoneyEditListener getMoneyListener() {
        if (moneyListener != null) {
            return moneyListener;
        }

        moneyListener = new MoneyEditText.MoneyEditListener() {

            @Override
            public void onMoneyChanged(View moneyEdit) {
                checkInputs();
            }

            @Override
            public void onMoneyEmptied(View moneyEdit) {
                disableSubmit();
            }
        };

        return moneyListener;
    }

    /**
     * Does nothing before getView has run. Otherwise it enables submit only when the trimmed name
     * and all three money texts are non-empty.
     */
    private void checkInputs() {
        if (productNameEdit != null && askingPriceEdit != null && markUpEdit != null
                && postageEdit != null) {
            if (!TextUtils.isEmpty(productNameEdit.getText().toString().trim())
                    && !TextUtils.isEmpty(askingPriceEdit.getMoneyText())
                    && !TextUtils.isEmpty(markUpEdit.getMoneyText())
                    && !TextUtils.isEmpty(postageEdit.getMoneyText())) {
                enableSubmit();
            } else {
                disableSubmit();
            }
        }
    }

    private void disableSubmit() {
        if (submitButton == null) {
            return;
        }
        submitButton.setEnabled(false);
    }

    private void enableSubmit() {
        if (submitButton == null) {
            return;
        }
        submitButton.setEnabled(true);
    }

    private void resetInputs() {
        if (productNameEdit != null) {
            productNameEdit.setText("");
        }

        if (askingPriceEdit != null) {
            askingPriceEdit.clearText();
        }

        if (markUpEdit != null) {
            markUpEdit.clearText();
        }

        if (postageEdit != null) {
            postageEdit.clearText();
        }
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getAnimStyle() {
        return R.style.popup_animation;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether a touch outside closes the popup is decided by PopUtils for this popup.
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        // Always reports not showing.
        return false;
    }

    @Override
    public void release() {

    }
}
