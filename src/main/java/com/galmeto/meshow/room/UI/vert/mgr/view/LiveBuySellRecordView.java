/*
 * Controls the sell record line and the whitelist button of a live-buy room; both start hidden.
 * setRecordText fills in and shows the record. checkChatWhite sends a chat whitelist request and
 * shows the button only for a successful, whitelisted answer. Tapping the button shows an
 * EvidencePop at the bottom through the room's pop stack.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ChatWhiteParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChatWhiteList;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.EvidencePop;

public class LiveBuySellRecordView {
    private TextView recordText;
    private Context context;
    private TextView whiteListButton;
    private EvidencePop evidencePop;
    private RoomPopStack popStack;


    public LiveBuySellRecordView(Context context, View rootView, RoomPopStack popStack) {
        this.context = context;
        this.popStack = popStack;
        recordText = rootView.findViewById(R.id.sell_record_text);
        recordText.setVisibility(View.GONE);

        whiteListButton = rootView.findViewById(R.id.white_list_button);
        whiteListButton.setVisibility(View.GONE);
        // Both views are looked up without null checks, so the layout must contain them.
        whiteListButton.setOnClickListener(this::showEvidence);
    }

    private void showEvidence(View view) {
        // The pop is created and asked for evidence only on the first tap; later taps reuse it
        // without fetching again.
        if (evidencePop == null) {
            evidencePop = new EvidencePop(context);
            evidencePop.requestEvidence();
        }
        // The pop is pushed onto the stack before the stack is shown, anchored to the bottom.
        popStack.pushPopable(evidencePop);
        popStack.showAtGravityOnly(Gravity.BOTTOM);
    }

    @SuppressLint("StringFormatMatches")
    public void setRecordText(int count, int cost) {
        if (recordText != null && context != null) {
            // Text is shown only for count above 0 and cost of at least 0; count 0 leaves it
            // hidden. Once shown, this class never hides it again.
            if (count > 0 && cost >= 0) {
                // The cost is formatted through MeshowUtil.formatCount before it goes into the
                // sell_record_format string.
                recordText.setText(context.getResources().getString(R.string.sell_record_format, count, MeshowUtil.formatCount(context, cost)));
                recordText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void checkChatWhite(long mUserId) {
        HttpTaskManager.getInstance().submit(new GetChatWhiteList(context, mUserId, 22, new IHttpCallback<ChatWhiteParser>() {
            @Override
            public void onResult(ChatWhiteParser parser) throws Exception {
                // A failed response leaves the button as it was; a successful one sets it to
                // visible or gone to match isWhitelisted.
                if (parser.isSuccess()) {
                    boolean isWhite = parser.isWhitelisted();
                    if ( whiteListButton != null) {
                        whiteListButton.setVisibility(isWhite ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }));
    }
}
