/*
 * Screen for looking up and clearing a state entry stored against a room id. The id comes from a
 * text field, which is prefilled from an application extra when one is present. The query button
 * hides the previous result and requests the status, and the reply shows the first entry's key,
 * set time and description. The clear button then sends the shown key together with the id that
 * produced that reply, and reports success with a toast.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetRoomStatusReq;
import com.galmeto.meshow.http.RemoveRoomStatusReq;
import com.galmeto.meshow.struct.roomStateList;
import com.galmeto.meshow.struct.roomStatus;

public class ClearPKStateActivity extends BaseActivity {
    private EditText kkidInput;
    private Button statusButton;
    private TextView keyView;
    private TextView descriptionView;
    private TextView setTimeView;
    private Button clearButton;
    /**
     * The id whose query reply is on screen. It is set in the query callback, so clearing does not
     * depend on later edits to the input field.
     */
    private String shownKkid;

    private void removeRoomStatus(String kkid, String key) {
        // The id text is parsed with Long.valueOf, so it must be a decimal number; any other text
        // makes it throw NumberFormatException.
        HttpTaskManager.getInstance().submit(new RemoveRoomStatusReq(this, Long.valueOf(kkid), key,
                new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser object) {
                        if (object.isSuccess()) {
                            Util.showToastOnUiThread("success");
                        }
                    }
                }));
    }

    private void onQueryClick(View view) {
        // The previous result views are hidden first, so a failed or empty reply leaves nothing
        // stale on screen.
        keyView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        setTimeView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        // An empty field sends no request, but the keyboard is still hidden.
        if (!TextUtils.isEmpty(kkidInput.getText())) {
            queryRoomStatus(kkidInput.getText().toString());
        }

        Util.hideKeyboard(this, kkidInput);
        kkidInput.clearFocus();
    }

    private void queryRoomStatus(String kkid) {
        HttpTaskManager.getInstance().submit(new GetRoomStatusReq(this, Long.valueOf(kkid),
                new IHttpCallback<ObjectValueParser<roomStateList>>() {
                    @Override
                    public void onResult(ObjectValueParser<roomStateList> parser) throws Exception {
                        // Recorded for every reply, successful or not, before the views are
                        // updated.
                        shownKkid = kkid;
                        showRoomStatus(parser);
                    }
                }));
    }

    private void showRoomStatus(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            roomStateList statusList = (roomStateList) parser.getValue();
            // Only the first entry of the returned list is shown.
            if (statusList != null && statusList.data.size() > 0) {
                roomStatus status = statusList.data.get(0);
                // Key, set time and the clear button appear together, and only with a non-empty
                // key, because clearing needs the key text. The description is shown on its own
                // condition.
                if (!TextUtils.isEmpty(status.stateKey)) {
                    keyView.setVisibility(View.VISIBLE);
                    keyView.setText(status.stateKey);
                    setTimeView.setVisibility(View.VISIBLE);
                    setTimeView.setText(Util.formatDateTimeDot(status.setTime));
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(status.stateDescription)) {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(status.stateDescription);
                }
            }
        }
    }

    private void onClearClick(View view) {
        // Both a queried id and a displayed key are required, so nothing is sent before a query
        // has returned a key.
        if(!TextUtils.isEmpty(shownKkid) && !TextUtils.isEmpty(keyView.getText())) {
            removeRoomStatus(shownKkid, keyView.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_clear_pk_state);

        kkidInput = findViewById(R.id.kkid);
        // Prefills the field when the extra holds a Long; nothing is queried until the button is
        // pressed.
        Long kkid = (Long)KKCommonApplication.getInstance().removeExtra("pkActor");
        if(kkid != null) {
            kkidInput.setText(String.valueOf(kkid));
        }

        statusButton = findViewById(R.id.getstatus);
        statusButton.setOnClickListener(view -> onQueryClick(view));
        keyView = findViewById(R.id.stateKey);
        descriptionView = findViewById(R.id.stateDescription);
        setTimeView = findViewById(R.id.setTime);
        clearButton = findViewById(R.id.clearstate);
        // The result views start hidden until a query returns a key or a description.
        keyView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        setTimeView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(view -> onClearClick(view));
    }
}
