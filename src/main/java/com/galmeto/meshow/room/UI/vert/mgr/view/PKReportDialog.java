/*
 * Shows a report dialog for the team in teamInfo, with up to six reason rows, and submit sends the
 * chosen reason through ICommonAction.onTitleChanged as a message built by
 * SocketMessagFormer.formActorContentMessage with the team's userId. The last row is always the
 * free-text "other" reason, and the rows before it are fixed reasons. selectedIndex, options and
 * customReason are shared state: onClick sets the index and toggles the row icons, input focus and
 * submit background; the text watcher keeps customReason in step with the input; and submitReport
 * reads all three. bindTeamInfo must run before a submit can do anything, and again after each
 * dismiss, because dismiss clears teamInfo. setOptions can replace the five default rows, and show
 * resets the selection and input each time the dialog opens.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

/**
 * The dialog is its own click listener for the close icon and the six option rows, while submit
 * and cancel use method references instead.
 */
public class PKReportDialog extends Dialog implements View.OnClickListener{
    /**
     * Six fixed rows exist in the layout, and only as many are visible as there are entries in
     * options.
     */
    private LinearLayout option1Layout, option2Layout, option3Layout, option4Layout, option5Layout, option6Layout;
    private TextView optionText1, optionText2, optionText3, optionText4, optionText5, optionText6;
    private ImageView  optionIcon1, optionIcon2, optionIcon3, optionIcon4, optionIcon5, optionIcon6;
    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView closeButton;
    private TextView cancelButton;
    private TextView submitButton;
    private EditText inputEdit;

    private Context context;
    private View contentView;
    private ICommonAction commonAction;
    /**
     * A value of -1 means no row is chosen, and 0 to 5 match rows 1 to 6. When it equals
     * options.length - 1, the free-text row is selected.
     */
    private int selectedIndex = -1;
    /**
     * This holds the text of each visible row in order. Its last entry is always the "other"
     * reason, both in the constructor default and after setOptions, so its length also tells which
     * row takes typed text.
     */
    private String[] options;
    /**
     * This is the team being reported. It stays null until bindTeamInfo and is cleared again by
     * dismiss, and submitReport does nothing while it is null.
     */
    private PKTeamInfo teamInfo;

    /**
     * This holds the typed reason only while the free-text row is selected and the input has
     * non-blank text. Otherwise it is null.
     */
    private String customReason;

    public PKReportDialog(@NonNull Context context, ICommonAction conAction) {
        super(context, R.style.pk_report_dialog_style);
        this.context = context;
        this.commonAction = conAction;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.pk_report_dialog, null);
        setContentView(contentView);
        // The five default rows are four fixed reasons plus "other", so row 5 is the free-text row
        // until setOptions replaces them.
        options = new String[]{
                this.context.getString(R.string.pk_report_reason_1),
                this.context.getString(R.string.pk_report_reason_2),
                this.context.getString(R.string.pk_report_reason_3),
                this.context.getString(R.string.pk_report_reason_4),
                this.context.getString(R.string.pk_report_reason_other)
        };
        initViews();
    }

    private void initViews() {
        closeButton = contentView.findViewById(R.id.pk_report_close);
        closeButton.setOnClickListener(this);
        avatarView =contentView.findViewById(R.id.pk_report_avatar);
        nameView = contentView.findViewById(R.id.pk_report_name);
        option1Layout = contentView.findViewById(R.id.pk_report_option_1);
        option2Layout = contentView.findViewById(R.id.pk_report_option_2);
        option3Layout = contentView.findViewById(R.id.pk_report_option_3);
        option4Layout = contentView.findViewById(R.id.pk_report_option_4);
        option5Layout = contentView.findViewById(R.id.pk_report_option_5);
        option6Layout = contentView.findViewById(R.id.pk_report_option_6);

        // The visibility here matches the five default options. Row 6 is hidden until setOptions
        // supplies six entries.
        option1Layout.setVisibility(View.VISIBLE);
        option2Layout.setVisibility(View.VISIBLE);
        option3Layout.setVisibility(View.VISIBLE);
        option4Layout.setVisibility(View.VISIBLE);
        option5Layout.setVisibility(View.VISIBLE);
        option6Layout.setVisibility(View.GONE);

        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
        option3Layout.setOnClickListener(this);
        option4Layout.setOnClickListener(this);
        option5Layout.setOnClickListener(this);
        option6Layout.setOnClickListener(this);

        optionText1  = contentView.findViewById(R.id.pk_report_option_text_1);
        optionText2  = contentView.findViewById(R.id.pk_report_option_text_2);
        optionText3  = contentView.findViewById(R.id.pk_report_option_text_3);
        optionText4  = contentView.findViewById(R.id.pk_report_option_text_4);
        optionText5  = contentView.findViewById(R.id.pk_report_option_text_5);
        optionText6  = contentView.findViewById(R.id.pk_report_option_text_6);
        try {
            optionText1.setText(options[0]);
            optionText2.setText(options[1]);
            optionText3.setText(options[2]);
            optionText4.setText(options[3]);
            optionText5.setText(options[4]);
        }catch (Exception e) {

        }


        optionIcon1  = contentView.findViewById(R.id.pk_report_option_icon_1);
        optionIcon2  = contentView.findViewById(R.id.pk_report_option_icon_2);
        optionIcon3  = contentView.findViewById(R.id.pk_report_option_icon_3);
        optionIcon4  = contentView.findViewById(R.id.pk_report_option_icon_4);
        optionIcon5  = contentView.findViewById(R.id.pk_report_option_icon_5);
        optionIcon6  = contentView.findViewById(R.id.pk_report_option_icon_6);


        inputEdit  = contentView.findViewById(R.id.pk_report_input);
        // The input starts unfocusable so nothing can be typed until the free-text row is picked.
        // onClick and show toggle this flag.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reason is cleared first, so any edit made while another row is selected, or
                // that leaves only spaces, cannot leave a stale value behind.
                customReason = null;
                // Only the last row accepts typed text. For example, with the default five options
                // this holds when selectedIndex is 4.
                if (options != null && selectedIndex == options.length -1) {
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
                        // The blank check trims the text, but the untrimmed text is what gets
                        // stored and later sent.
                        customReason = s.toString();
                    } else {
                        submitButton.setBackgroundResource(R.drawable.pk_report_submit_disabled_bg);
                    }
                } else {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_disabled_bg);
                }
            }
        });


        cancelButton = contentView.findViewById(R.id.pk_report_cancel);
        submitButton = contentView.findViewById(R.id.pk_report_submit);
        // The submit button is always clickable; its background only signals readiness. For that
        // reason submitReport repeats the selection and text checks itself.
        submitButton.setOnClickListener(this::submitReport);

        cancelButton = contentView.findViewById(R.id.pk_report_cancel);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        this.dismiss();
    }

    private void submitReport(View v) {
        // teamInfo is null before bindTeamInfo and after any dismiss, so a submit in either state
        // is silently ignored.
        if (teamInfo == null || options == null || commonAction == null) {
            return;
        }

        // When the free-text row is picked, the click does nothing until customReason holds
        // non-blank text, and the dialog stays open.
        if (selectedIndex == options.length -1) {
            if (!TextUtils.isEmpty(customReason)) {
                commonAction.onTitleChanged(SocketMessagFormer.formActorContentMessage(teamInfo.userId, customReason));
                this.dismiss();
            }
        } else if (selectedIndex >= 0 && selectedIndex < options.length) {
            commonAction.onTitleChanged(SocketMessagFormer.formActorContentMessage(teamInfo.userId, options[selectedIndex]));
            this.dismiss();
        }
    }



    /**
     * Shows the avatar and nickname of the team being reported and keeps the team for
     * submitReport. It must be called again after each dismiss before a report can go out.
     */
    public void bindTeamInfo(PKTeamInfo teamInfo, String imagePrefix) {
        // A null team blanks the avatar and name, but the teamInfo field keeps whatever was bound
        // before.
        if (teamInfo == null) {
            avatarView.setImageDrawable(null);
            nameView.setText("");
            return;
        } else {
            this.teamInfo = teamInfo;
        }

        // The avatar URL is the prefix joined to teamInfo.portrait, loaded at a 50 dp size. With
        // an empty prefix, or an empty nickname below, the previously shown avatar or name is left
        // as it was.
        if (!TextUtils.isEmpty(imagePrefix)) {
            GlideUtil.loadImageSized(context, teamInfo.gender, Util.dpToPx2(50), imagePrefix + teamInfo.portrait, avatarView);
        }
        if (!TextUtils.isEmpty(teamInfo.nickname)) {
            nameView.setText(teamInfo.nickname);
        }
    }

    @Override
    public void dismiss() {
        // teamInfo is cleared after the dialog closes, so a later submit needs a fresh
        // bindTeamInfo call. This covers the close icon, cancel and a successful submit, since all
        // three come through here.
        super.dismiss();
        teamInfo = null;
    }

    @Override
    public void onClick(View v) {
        // Each row branch has the same shape: it records its index, checks only its own icon, and
        // then decides whether it is the free-text row by comparing its row number with
        // options.length.
        if (v.getId() == R.id.pk_report_option_1) {
            selectedIndex = 0;
            optionIcon1.setBackgroundResource(R.drawable.pk_report_option_checked);
            optionIcon2.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon3.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon4.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon5.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon6.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            // options.length == 1 means this first row is the only row, so it is the free-text
            // "other" row. That happens after setOptions is given null or an empty list.
            if (options != null && options.length == 1) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                // Re-selecting the free-text row keeps any text already typed, and the submit
                // background reflects whether that text is non-blank.
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
                } else {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_disabled_bg);
                }
            } else {
                inputEdit.setFocusable(false);
                inputEdit.setFocusableInTouchMode(false);
                // Leaving the free-text row drops focus and closes the keyboard. Any typed text
                // and customReason are kept for a later return to that row.
                Util.hideKeyboard(context, inputEdit);
                // A fixed reason needs no typing, so submit is shown as ready at once.
                submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
            }

        } else if (v.getId() == R.id.pk_report_option_2) {
            selectedIndex = 1;
            optionIcon1.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon2.setBackgroundResource(R.drawable.pk_report_option_checked);
            optionIcon3.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon4.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon5.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon6.setBackgroundResource(R.drawable.pk_report_option_unchecked);

            if (options != null && options.length == 2) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
                } else {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_disabled_bg);
                }
            } else {
                inputEdit.setFocusable(false);
                inputEdit.setFocusableInTouchMode(false);
                Util.hideKeyboard(context, inputEdit);
                submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
            }

        } else if (v.getId() == R.id.pk_report_option_3) {
            selectedIndex = 2;
            optionIcon1.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon2.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon3.setBackgroundResource(R.drawable.pk_report_option_checked);
            optionIcon4.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon5.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon6.setBackgroundResource(R.drawable.pk_report_option_unchecked);

            if (options != null && options.length == 3) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
                } else {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_disabled_bg);
                }
            } else {
                inputEdit.setFocusable(false);
                inputEdit.setFocusableInTouchMode(false);
                Util.hideKeyboard(context, inputEdit);
                submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
            }
        } else if (v.getId() == R.id.pk_report_option_4) {
            selectedIndex = 3;
            optionIcon1.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon2.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon3.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon4.setBackgroundResource(R.drawable.pk_report_option_checked);
            optionIcon5.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon6.setBackgroundResource(R.drawable.pk_report_option_unchecked);

            if (options != null && options.length == 4) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
                } else {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_disabled_bg);
                }
            } else {
                inputEdit.setFocusable(false);
                inputEdit.setFocusableInTouchMode(false);
                Util.hideKeyboard(context, inputEdit);
                submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
            }
        } else if (v.getId() == R.id.pk_report_option_5) {
            selectedIndex = 4;
            optionIcon1.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon2.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon3.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon4.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon5.setBackgroundResource(R.drawable.pk_report_option_checked);
            optionIcon6.setBackgroundResource(R.drawable.pk_report_option_unchecked);

            // With the five default options, this row is the free-text one.
            if (options != null && options.length == 5) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
                } else {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_disabled_bg);
                }
            } else {
                inputEdit.setFocusable(false);
                inputEdit.setFocusableInTouchMode(false);
                Util.hideKeyboard(context, inputEdit);
                submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
            }
        } else if (v.getId() == R.id.pk_report_option_6) {
            selectedIndex= 5;
            optionIcon1.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon2.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon3.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon4.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon5.setBackgroundResource(R.drawable.pk_report_option_unchecked);
            optionIcon6.setBackgroundResource(R.drawable.pk_report_option_checked);

            // Row 6 is the free-text row only when setOptions was given five or more entries.
            if (options != null && options.length == 6) {
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
                } else {
                    submitButton.setBackgroundResource(R.drawable.pk_report_submit_disabled_bg);
                }
            } else {
                inputEdit.setFocusable(false);
                inputEdit.setFocusableInTouchMode(false);
                Util.hideKeyboard(context, inputEdit);
                submitButton.setBackgroundResource(R.drawable.pk_report_submit_enabled_bg);
            }
        } else if (v.getId() == R.id.pk_report_close) {
            this.dismiss();
        }
    }

    @Override
    public void show() {
        // The reset runs after super.show, so every opening starts with no row chosen, no text and
        // submit shown as not ready.
        super.show();
        selectedIndex = -1;
        optionIcon1.setBackgroundResource(R.drawable.pk_report_option_unchecked);
        optionIcon2.setBackgroundResource(R.drawable.pk_report_option_unchecked);
        optionIcon3.setBackgroundResource(R.drawable.pk_report_option_unchecked);
        optionIcon4.setBackgroundResource(R.drawable.pk_report_option_unchecked);
        optionIcon5.setBackgroundResource(R.drawable.pk_report_option_unchecked);
        optionIcon6.setBackgroundResource(R.drawable.pk_report_option_unchecked);
        // Clearing the text fires the text watcher, which sets customReason to null and applies
        // the disabled submit background.
        inputEdit.setText("");
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        submitButton.setBackgroundResource(R.drawable.pk_report_submit_disabled_bg);
    }

    /**
     * Replaces the rows with the caller's reasons plus a trailing "other" row. Call it before
     * show, because it does not reset selectedIndex.
     */
    public void setOptions(ArrayList<String> options) {
        if (options == null) {
            options = new ArrayList<>();
        }
        // Only the first five reasons are kept, leaving room for the "other" row. For example,
        // seven entries become five, then six with "other".
        if (options.size() > 5) {
            options = new ArrayList<>(options.subList(0, 5));
        }
        // When the caller's list was neither null nor longer than five, "other" is appended to
        // that same list object.
        options.add(context.getString(R.string.pk_report_reason_other));
        option1Layout.setVisibility(View.GONE);
        option2Layout.setVisibility(View.GONE);
        option3Layout.setVisibility(View.GONE);
        option4Layout.setVisibility(View.GONE);
        option5Layout.setVisibility(View.GONE);
        option6Layout.setVisibility(View.GONE);

        if (options.size() > 6) {
            this.options = new String[6];
        } else {
            this.options = new String[options.size()];
        }
        // Entry i fills row i + 1 and makes it visible. For example, ["A","B"] becomes
        // ["A","B",other], showing rows 1 to 3, and row 3 then takes free text because
        // options.length is 3.
        for(int i = 0; i < options.size() && i <= 5; i++) {
            this.options[i] = options.get(i);
            if (i == 0) {
                option1Layout.setVisibility(View.VISIBLE);
                optionText1.setText(this.options[0]);
            } else if (i == 1) {
                option2Layout.setVisibility(View.VISIBLE);
                optionText2.setText(this.options[1]);
            } else if (i == 2) {
                option3Layout.setVisibility(View.VISIBLE);
                optionText3.setText(this.options[2]);
            } else if (i == 3) {
                option4Layout.setVisibility(View.VISIBLE);
                optionText4.setText(this.options[3]);
            } else if (i == 4) {
                option5Layout.setVisibility(View.VISIBLE);
                optionText5.setText(this.options[4]);
            } else if (i == 5) {
                option6Layout.setVisibility(View.VISIBLE);
                optionText6.setText(this.options[5]);
            }
        }
    }
}
