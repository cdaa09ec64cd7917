/*
 * A dialog that collects a PK duration in minutes (1 to 300) and a count (1 to 10) and passes both
 * to a listener as ints. onCreate inflates the layout, binds the two EditTexts and the confirm
 * button in initViews, then submits a request whose result can show or hide a notice line. Text
 * watchers store the latest text in minuteText and countText and enable the confirm button only
 * while isInputValid holds. They also show a range toast when a field holds 0 or a number that is
 * too large. Confirming always dismisses the dialog, and show clears the minutes field each time
 * the dialog appears.
 */
package com.galmeto.meshow.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.DateSongIsOpenHappyLiveReq;
import com.galmeto.kkcommon.struct.IsHappyLiveData;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class DateSongPKTimeSetDialog extends Dialog {
    private EditText minuteEdit;
    private EditText countEdit;
    private TextView confirmButton;
    private Context context;
    private IPKTimeSetListener listener;
    private IsHappyLiveData happyLiveData;
    private TextView noticeView;
    private String minuteText;
    private String countText;
    private ViewGroup parent;


    public DateSongPKTimeSetDialog(@NonNull Context context, ViewGroup parent, IPKTimeSetListener listener) {
        super(context, R.style.DateSongPKTimeSetDialogStyle);
        this.context = context;
        this.parent = parent;
        this.listener = listener;
    }

    /**
     * Acts only on a successful response with non-null data. An empty noticeContent hides the
     * notice, and anything else replaces the notice text and shows it.
     */
    private void onHappyLiveLoaded(ObjectValueParser<IsHappyLiveData> parser) throws Exception {
        if (parser.isSuccess()) {
            happyLiveData = parser.getValue();
            if (noticeView != null && happyLiveData != null) {
                if (!TextUtils.isEmpty(happyLiveData.noticeContent)) {
                    noticeView.setVisibility(View.VISIBLE);
                    noticeView.setText(happyLiveData.noticeContent);
                }else {
                    noticeView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onConfirmClick(View view){
        // The listener is called only when both fields hold text. A parse failure, such as a
        // number too large for an int, and any exception thrown by the listener are swallowed. The
        // dialog is dismissed in every case.
        if(!TextUtils.isEmpty(minuteText) && !TextUtils.isEmpty(countText)) {
            if (listener != null) {
                try {
                    listener.onTimeSet(Integer.valueOf(minuteText), Integer.valueOf(countText));
                } catch (Exception ignore) {
                }
            }
        }
        dismiss();
    }

    private void initViews() {
        noticeView = findViewById(R.id.pk_notice_text);
        minuteEdit = findViewById(R.id.pk_minute_edit);
        minuteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    minuteText = charSequence.toString();
                    if(isInputValid()){
                        // confirmButton is assigned only at the end of initViews, so these
                        // watchers depend on no text change happening before initViews returns.
                        confirmButton.setEnabled(true);
                    }else{
                        confirmButton.setEnabled(false);
                        try {
                            // The toast fires only for 0 or values above 300, so "301" toasts.
                            // Empty or non-numeric text throws and is ignored, and a negative
                            // value disables the button without a toast.
                            if(Integer.valueOf(minuteText) == 0 || Integer.valueOf(minuteText) > 300) {
                                Util.showToastById(R.string.pk_minute_out_of_range);
                            }
                        }catch (Exception ignore) {
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        countEdit = findViewById(R.id.pk_count_edit);
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence != null) {
                    countText = charSequence.toString();
                    if(isInputValid()){
                        confirmButton.setEnabled(true);
                    }else{
                        confirmButton.setEnabled(false);
                        try {
                            // Same handling as the minutes field, with the allowed range being 1
                            // to 10: "0" and "11" toast, and "11" also keeps confirm disabled.
                            if(Integer.valueOf(countText) == 0 || Integer.valueOf(countText) > 10) {
                                Util.showToastById(R.string.pk_count_out_of_range);
                            }
                        }catch (Exception ignore) {
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        confirmButton = findViewById(R.id.pk_confirm_btn);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private boolean isInputValid(){
        try {
            // Both fields must parse and fall in range. For example, 45 minutes with a count of 3
            // returns true, while a count of 11 returns false. Any parse exception also gives
            // false.
            if (!TextUtils.isEmpty(minuteText) && Integer.valueOf(minuteText) > 0 && Integer.valueOf(minuteText) <= 300
                    && !TextUtils.isEmpty(countText) && Integer.valueOf(countText) > 0 && Integer.valueOf(countText) <= 10) {
                return true;
            }else{
                return false;
            }
        }catch (Exception ignore){
            return false;
        }
    }

    private void requestHappyLiveStatus() {
        HttpTaskManager.getInstance().submit(new DateSongIsOpenHappyLiveReq(context, this::onHappyLiveLoaded));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing parent supplies layout parameters for the inflation, and attachToRoot false
        // leaves attaching the view to setContentView.
        setContentView(LayoutInflater.from(context).inflate(R.layout.date_song_pk_time_set_dialog, parent, false));
        setCanceledOnTouchOutside(true);
        initViews();
        // The request is sent from onCreate, so it runs when the dialog is first created, not on
        // every later show.
        requestHappyLiveStatus();
    }

    @Override
    public void show() {
        super.show();
        if (minuteEdit != null){
            // Clearing the field fires its watcher, which resets minuteText to empty and disables
            // confirm. The count field is not cleared, so countText keeps its previous value.
            minuteEdit.setText("");
        }
    }

    public interface IPKTimeSetListener {
        /**
         * timesOfPrice receives the value entered in the count field.
         */
        void onTimeSet(int minutes, int timesOfPrice);
    }
}
