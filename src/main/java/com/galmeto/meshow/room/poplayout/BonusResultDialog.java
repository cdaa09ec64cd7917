/*
 * Shows a full-screen dialog with the result of one bonus record. The constructor inflates the
 * layout and wires the views through initViews. loadBonusInfo hides both result areas and submits
 * a GetBonusInfoReq for the record's redId. handleBonusInfo is that request's callback: it fills
 * in the counts, then either the won amount or a reason message, then the record list. The views
 * must exist before loadBonusInfo runs, which the constructor guarantees.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.adapter.BonusResultAdapter;
import com.galmeto.meshow.room.sns.req.GetBonusInfoReq;
import com.galmeto.meshow.room.struct.BonusInfoBean;
import com.galmeto.meshow.struct.BonusRecordBean;

public class BonusResultDialog extends Dialog {
    private Context context;
    private TextView countText;
    private TextView amountText;
    private LinearLayout winLayout;
    private IRecyclerView recordList;
    private BonusResultAdapter adapter;
    private TextView moneyText;
    private TextView emptyText;

    public BonusResultDialog(Context context) {
        super(context, R.style.BonusResultDialogTheme);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bonus_result, null);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // initViews must follow setContentView, because findViewById only searches the content
        // that has been set.
        initViews();
        // ColorDrawable(0) is fully transparent and -1 is MATCH_PARENT, so the window fills the
        // screen and only the layout itself is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(-1, -1);
    }

    private void initViews() {
        findViewById(R.id.close_btn)
                .setOnClickListener(this::onCloseClicked);

        countText = findViewById(R.id.bonus_count);

        amountText = findViewById(R.id.bonus_amount);

        recordList = findViewById(R.id.bonus_record_list);
        // The list has load-more but no pull-to-refresh, and it does not dispatch nested scroll
        // events to a parent.
        recordList.setRefreshEnabled(false);
        recordList.setLoadMoreEnabled(true);
        recordList.setNestedScrollingEnabled(false);
        recordList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BonusResultAdapter(context);
        recordList.setIAdapter(adapter);

        winLayout = findViewById(R.id.win_layout);
        moneyText = findViewById(R.id.win_money);

        emptyText = findViewById(R.id.bonus_empty_text);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * The dialog only changes on success; after a failed request both areas stay hidden, as
     * loadBonusInfo left them. The value is cast to BonusInfoBean.
     */
    private void handleBonusInfo(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            BonusInfoBean info = (BonusInfoBean) parser.getValue();
            // Both flags must be positive to show the amount, e.g. hasWin=1 with hasReceive=0
            // falls to the message branch.
            if (info.hasWin > 0 && info.hasReceive > 0) {
                winLayout.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                moneyText.setText(
                        Util.formatNumberWithCommas(info.getAmount)
                );
            } else {
                winLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                // Participation is checked first, then winning, then receipt, so the first missing
                // step picks the text. For example, hasTakePartIn=1, hasWin=1, hasReceive=0 shows
                // bonus_not_received.
                if (info.hasTakePartIn < 1) {
                    emptyText.setText(R.string.bonus_not_take_part);
                } else if (info.hasWin < 1) {
                    emptyText.setText(R.string.bonus_not_win);
                } else {
                    emptyText.setText(R.string.bonus_not_received);
                }
            }

            // Concatenation hands setText text, so a numeric value is never read as a string
            // resource id.
            countText.setText(info.count + "");
            amountText.setText(info.amount + "");

            adapter.setBonusRecords(info.getList);

        }
    }

    /**
     * Hiding both areas first keeps an earlier result from showing while the request runs. A null
     * record sends nothing and leaves both hidden.
     */
    public void loadBonusInfo(BonusRecordBean.ListBean value) {
        winLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        if (value != null) {
            HttpTaskManager.getInstance().submit(
                    new GetBonusInfoReq(context, value.redId, this::handleBonusInfo)
            );
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
