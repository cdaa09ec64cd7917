/*
 * Supplies a bind-phone prompt to the kkbasiclib pop system through the BaseBindPhonePoper
 * contract. The view is inflated on the first getView call and cached until release, so the
 * listeners and the tip text resource are read only while it is being built. The action button
 * runs actionListener when one is set, and otherwise opens the password screen through
 * Util.openForgotPassword. The close button gets closeListener as it stands. Size, position,
 * animation and background are fixed answers, but the priority is computed from the screen width.
 */
package com.galmeto.kkcommon.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.BaseBindPhonePoper;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

public class BindPhonePop implements BaseBindPhonePoper {
    private View contentView;
    private View.OnClickListener closeListener;
    private View.OnClickListener actionListener;
    private int textResId;
    private Context context;

    public BindPhonePop(Context context) {
        this.context = context;
    }

    @Override
    public int getPriority() {
        // Half of the width left beside a 220 dp box; e.g. a 1080 px screen at density 3 gives
        // (1080 - 660) / 2 = 210.
        int margin = Global.screenWidth - Util.dpToPx(context, 220);
        return margin / 2;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        if (contentView == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            // No parent is passed, so the root's own layout attributes are ignored and the size
            // comes from getWidth and getHeight.
            contentView = mLayoutInflater.inflate(R.layout.bind_phone_pop, null);
            contentView.setFocusable(true);
            TextView goBtn = contentView.findViewById(R.id.bind_btn);
            if (actionListener != null) {
                goBtn.setOnClickListener(actionListener);
            } else {
                goBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.openForgotPassword(context, 0);
                    }
                });
            }
            ImageView close = contentView.findViewById(R.id.close_btn);
            close.setOnClickListener(closeListener);
            TextView textTV = contentView.findViewById(R.id.tip_text);
            // Zero means no override, which leaves the layout's default tip text.
            if (textResId != 0) {
                textTV.setText(textResId);
            }
        }
        return contentView;
    }

    @Override
    public void release() {
        // Dropping the cached view makes the next getView inflate it again and re-read the
        // listeners and the text.
        contentView = null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.bind_phone_pop_anim;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }
}
