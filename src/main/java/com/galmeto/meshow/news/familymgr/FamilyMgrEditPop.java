/*
 * Builds, once in the constructor, a dialog where the manager types a refusal reason, and reuses
 * it on each show. A text watcher enables the submit button only for non-blank text and shows how
 * many of 20 characters remain. Submit hands the raw text to OnRefusalListener without closing the
 * dialog. The left button closes it, and a tap on the top area hides the keyboard.
 */
package com.galmeto.meshow.news.familymgr;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

public class FamilyMgrEditPop {

    private Context context;
    private TextView numberText;
    public EditText editText;

    private Button submitButton;
    public Dialog dialog;
    /**
     * Used only for the remaining-character counter.
     */
    private int maxLength = 20;
    public OnRefusalListener refusalListener;
    private  View  contentView,topView;


    public FamilyMgrEditPop(Context context) {
        this.context = context;
        initView();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnRefusalListener(OnRefusalListener listener) {
        this.refusalListener = listener;
    }


    public void initView() {

        dialog = new Dialog(context, R.style.Theme_KKEditDialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_family_mgr_edit_pop, null);
        dialog.setContentView(contentView);
        // Outside taps do not close the dialog; the left button or dismiss() does.
        dialog.setCanceledOnTouchOutside(false);

        submitButton = contentView.findViewById(R.id.kk_family_mgr_edit_submit_btn);
        editText = contentView.findViewById(R.id.kk_family_mgr_edit);
        topView = contentView.findViewById(R.id.kk_family_mgr_edit_top_view);
        numberText = contentView.findViewById(R.id.kk_family_mgr_edit_num);

        ((TextView) contentView.findViewById(R.id.kk_title_text)).setText(context.getString(R.string.kk_family_mgr_title));
        numberText.setText(String.valueOf(maxLength));

        contentView.findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyboard(context, editText);
            }
        });
        contentView.findViewById(R.id.kk_family_mgr_edit_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refusalListener != null) {
                    // The text is passed untrimmed and the dialog stays open; the receiver decides
                    // whether to dismiss it.
                    refusalListener.onRefusal(editText.getText().toString());
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so the button stays disabled for input
                // such as three spaces.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    numberText.setText(String.valueOf(maxLength));
                } else {
                    // Counts every character, spaces included: 6 typed characters leave 14.
                    int num = maxLength - s.length();
                    numberText.setText(String.valueOf(num));
                }
            }
        });
    }

    public void show() {
        if (editText != null) {
            // Clearing the text and focus on each show means every refusal starts from an empty
            // field, whichever applicant the last reason was for.
            editText.setText(null);
            editText.clearFocus();
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface OnRefusalListener {
        void onRefusal(String refuseReason);
    }


}
