/*
 * A comment input bar for short videos that reuses AddCommentView with its own layout and colors.
 * The edit base stays visible: black while idle, white while editing. The add button shows only
 * when there is text.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.galmeto.meshow.R;

public class ShortVideoAddCommentView extends AddCommentView {

    public ShortVideoAddCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isAddButtonHidden() {
        // Reports the button as hidden only when the edit field exists and holds no text. With no
        // field, the button is reported as not hidden.
        EditText edit = commentEdit;
        return edit != null && TextUtils.isEmpty(edit.getText().toString());
    }

    @Override
    public void showEditBase() {
        super.showEditBase();
        LinearLayout base = editBase;
        if (base != null) {
            base.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.kk_white));
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        LinearLayout base = editBase;
        if (base != null) {
            base.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.kk_000000));
            editBase.setVisibility(VISIBLE);
        }
    }


    @Override
    public void hideEditBase() {
        super.hideEditBase();
        // After the parent hides the edit base, it is made visible again with a black background,
        // so hiding here only changes its color.
        LinearLayout base = editBase;
        if (base != null) {
            base.setVisibility(VISIBLE);
            editBase.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.kk_000000));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.kk_short_video_add_comment_view;
    }

    @Override
    protected void updateDeleteButton(Editable s) {
        super.updateDeleteButton(s);
        // Any text shows the add button, and an empty field removes it from the layout with GONE.
        if(s.length() > 0){
            addButton.setVisibility(VISIBLE);
        }else {
            addButton.setVisibility(GONE);
        }

    }

    public ShortVideoAddCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
