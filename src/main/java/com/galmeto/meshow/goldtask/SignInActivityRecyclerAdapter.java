package com.galmeto.meshow.goldtask;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.galmeto.meshow.room.R;

public class SignInActivityRecyclerAdapter extends BaseSignInRecyclerAdapter {


    /**
     * Activity-themed sign-in grid adapter: the base adapter asks it for drawable and color
     * resource ids.
     */
    public SignInActivityRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getRowBackgroundRes(boolean hasSignedAll, boolean isFrontDay) {
        int rowRes = R.drawable.sign_in_activity_item_bg;
        if (hasSignedAll && isFrontDay) {
            rowRes = R.drawable.sign_in_activity_item_highlight_bg;
        }
        return rowRes;
    }

    @Override
    protected int getDefaultCellRes() {
        return R.drawable.sign_in_activity_item_bg;
    }

    @Override
    protected int getSelectedCellRes() {
        return R.drawable.sign_in_activity_item_selected_bg;
    }

    @Override
    protected int getDayTextColor(boolean isSelected) {
        // Selected days use the sign-in activity text color; all others use the activity's normal
        // text color.
        if (isSelected) {
            return ContextCompat.getColor(context,R.color.sign_in_activity_selected_text);
        }
        return ContextCompat.getColor(context,R.color.activity_normal_text);
    }
}
