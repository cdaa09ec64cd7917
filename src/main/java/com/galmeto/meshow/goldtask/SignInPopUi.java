/*
 * Pop-up-styled sign-in UI: the base class calls these hooks to obtain a SignInPopRecyclerAdapter
 * and to paint the layout and list.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.room.R;

public class SignInPopUi extends BaseSignInUi {

    public SignInPopUi(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void setSignInLayout(LinearLayout signInLayout) {
        // The layout, the list and getBackgroundColor all use the same common pop color; null
        // views are skipped.
        if (signInLayout != null) {
            signInLayout.setBackgroundResource(R.color.pop_common_bg);
        }
    }

    @Override
    protected BaseSignInRecyclerAdapter createAdapter() {
        return new SignInPopRecyclerAdapter(context);
    }

    @Override
    protected void setRecyclerView(RecyclerView signInRecyclerView) {
        if (signInRecyclerView != null) {
            signInRecyclerView.setBackgroundResource(R.color.pop_common_bg);
        }
    }

    @Override
    protected int getBackgroundColor() {
        return ContextCompat.getColor(context,R.color.pop_common_bg);
    }
}
