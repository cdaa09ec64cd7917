/*
 * Provides a bottom pop-up for placing a sponsorship bid. getView inflates the layout once and
 * then fills it from the current sponsor via updateSponsorView. The minus and plus buttons step
 * the amount by the sponsor's price step. A text watcher enables or disables minus and confirm
 * against the minimum price, and confirm hands the room id and amount to IBidListener. release
 * drops the root view, so the next getView inflates it again.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkbasiclib.pop.PopUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.Sponsor;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

public class DateBidPop implements RoomPopable {
    private Context context;
    private View rootView;
    private RoomPopStack popStack;
    private TextView bidPanel;
    private TextView minusButton;
    private TextView plusButton;
    private TextView minBidText;
    private EditText amountInput;
    private View confirmButton;

    private Sponsor sponsor;
    private IBidListener listener;

    public void setListener(IBidListener listener) {
        this.listener = listener;
    }

    public DateBidPop(Context context, RoomPopStack popStack) {
        this.context = context;
        this.popStack = popStack;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_animation;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Views are inflated once and cached until release clears rootView.
        if(rootView == null){
            rootView = LayoutInflater.from(context).inflate(R.layout.date_bid_pop, null);
            bidPanel = rootView.findViewById(R.id.bid_panel);
            minusButton = rootView.findViewById(R.id.minus_button);
            plusButton = rootView.findViewById(R.id.plus_button);
            minBidText = rootView.findViewById(R.id.min_bid_text);
            amountInput = rootView.findViewById(R.id.amount_input);
            confirmButton = rootView.findViewById(R.id.confirm_button);

            updateSponsorView();
        }
        return rootView;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    /**
     * Needs the views from getView, because it uses them directly. If SponsorModel has no sponsor,
     * it returns before setting texts or listeners.
     */
    public void updateSponsorView(){
        sponsor = SponsorModel.getSponsor();
        if(sponsor == null){
            return;
        }
        minBidText.setText(sponsor.minPrice +"");
        minusButton.setText("-" + sponsor.priceStep);
        plusButton.setText("+" + sponsor.priceStep);
        // Starts one step above the minimum; for example, minPrice 1000 and priceStep 100 give
        // 1100.
        long default_value = sponsor.minPrice + sponsor.priceStep;
        setAmountText(default_value + "");
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps from whatever is in the field; unparsable or empty text counts as 0.
                long value = getAmount();
                value -= sponsor.priceStep;
                setAmountText(value + "");
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long value = getAmount();
                value += sponsor.priceStep;
                setAmountText(value + "");
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or non-numeric entry keeps value at 0, which at any non-negative
                // minimum disables minus and confirm.
                long value = 0;
                try{
                    value = Long.valueOf(editable.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Amounts at or below the minimum cannot be confirmed or lowered further. For
                // example, with minPrice 1000, 1000 disables both buttons and 1100 enables them.
                if(value <= sponsor.minPrice){
                    minusButton.setEnabled(false);
                    confirmButton.setEnabled(false);
                }else{
                    minusButton.setEnabled(true);
                    confirmButton.setEnabled(true);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // roomId is narrowed to int to match the listener signature.
                    listener.onBidConfirmed((int) sponsor.roomId, getAmount());
                }
            }
        });
    }

    private void setAmountText(String text) {
        amountInput.setText(text);
        // Moves the cursor to the end so typing continues after the programmatic text.
        if(!TextUtils.isEmpty(text)){
            amountInput.setSelection(text.length());
        }
    }

    /**
     * Returns 0 when the field cannot be parsed as a long, including when it is empty.
     */
    private long getAmount() {
        long value = 0;
        try{
            value = Long.valueOf(amountInput.getEditableText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void release() {
        rootView = null;
    }

    public boolean isInPopStack() {
        // Without a stack, it reports not showing.
        return popStack != null? popStack.isCurrentShowing(): false;
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.pop_background);
    }

    public void hideBidPanel() {
        bidPanel.setHeight(0);
        bidPanel.setVisibility(View.GONE);
    }

    /**
     * A positive height shows the panel at that height; zero or less collapses and hides it, as
     * hideBidPanel does.
     */
    public void showBidPanel(int height) {
        if(height > 0){
            bidPanel.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = bidPanel.getLayoutParams();
            layoutParams.height = height;
            bidPanel.setLayoutParams(layoutParams);
        }else{
            bidPanel.setHeight(0);
            bidPanel.setVisibility(View.GONE);
        }
    }


    public interface IBidListener {
        void onBidConfirmed(int roomId, long amount);
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }
}
