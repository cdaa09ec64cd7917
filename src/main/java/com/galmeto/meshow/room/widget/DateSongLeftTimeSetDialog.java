/*
 * Collects a whole number in a dialog and passes it to an integer callback on confirm. A text
 * watcher re-checks the field on every edit and enables confirm only for values from 1 to 600,
 * showing a toast for 0 or anything above 600. The preset buttons write 60, 180 or 300 into the
 * field, so they go through the same check.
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

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class DateSongLeftTimeSetDialog extends Dialog {

    private EditText input;
    private TextView btnConfirm;
    private TextView btn60;
    private TextView btn180;
    private TextView btn300;

    private ViewGroup parent;
    private Context context;
    private Callback1<Integer> callback;

    protected DateSongLeftTimeSetDialog() {
        super(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with attachToRoot false, so parent only supplies layout params and the view is
        // installed by setContentView.
        setContentView(LayoutInflater.from(context).inflate(R.layout.date_song_left_time_set_dialog, parent, false));
        setCanceledOnTouchOutside(true);
        bindViews();
    }
    
    private void bindViews() {
        input = findViewById(R.id.left_time_edit);
        btnConfirm = findViewById(R.id.confirm_btn);
        btn60 = findViewById(R.id.time_60_btn);
        btn180 = findViewById(R.id.time_180_btn);
        btn300 = findViewById(R.id.time_300_btn);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence == null) return;
                String s = charSequence.toString();
                // Empty text, as right after show() clears the field, disables confirm without a
                // toast.
                if (TextUtils.isEmpty(s)) {
                    btnConfirm.setEnabled(false);
                    return;
                }

                // Integer.valueOf throws for letters or for values beyond int range such as
                // "9999999999"; the catch then disables confirm silently, whereas "0" or "601"
                // also get the toast.
                try {
                    if (Integer.valueOf(s) == 0 || Integer.valueOf(s) > 600) {
                        Util.showToast(R.string.date_song_left_time_invalid);
                        btnConfirm.setEnabled(false);
                        return;
                    }
                } catch (Exception e) {
                    btnConfirm.setEnabled(false);
                    return;
                }

                // When number is right, enable btn confirm
                btnConfirm.setEnabled(true);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnConfirm.setOnClickListener(this::onConfirmClick);
        // Presets only set the text; the watcher then validates it and enables confirm.
        btn60.setOnClickListener(this::fillPreset60);
        btn180.setOnClickListener(this::fillPreset180);
        btn300.setOnClickListener(this::fillPreset300);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first showing, so input is bound before it is cleared;
        // clearing fires the watcher, which disables confirm until a new value is typed.
        super.show();
        if (input != null) {
            input.setText("");
        }
    }

    private void fillPreset60(View v) {
        input.setText("60");
    }

    private void fillPreset180(View v) {
        input.setText("180");
    }

    private void fillPreset300(View v) {
        input.setText("300");
    }

    /**
     * Empty text skips the callback but still dismisses; a parse failure or an exception thrown by
     * the callback is swallowed, so the dialog closes either way.
     */
    private void onConfirmClick(View v) {
        String str = input.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            if (callback != null) {
                try {
                    callback.invoke(Integer.valueOf(str));
                } catch (Exception ignore) {
                }
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
