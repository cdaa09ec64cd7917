/*
 * Activity-styled sign-in UI: the base class calls these hooks to color the layout and list and to
 * obtain the matching SignInActivityRecyclerAdapter.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.room.R;

public class SignInActivityUi extends BaseSignInUi {

    public SignInActivityUi(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void setSignInLayout(LinearLayout signInLayout) {
        // A null layout is skipped without error; the container takes the activity container
        // color.
        if (signInLayout != null) {
            signInLayout.setBackgroundResource(R.color.activity_container_bg);
        }
    }

    @Override
    protected BaseSignInRecyclerAdapter createAdapter() {
        return new SignInActivityRecyclerAdapter(context);
    }

    @Override
    protected void setRecyclerView(RecyclerView signInRecyclerView) {
        if (signInRecyclerView != null) {
            signInRecyclerView.setBackgroundResource(R.color.activity_list_bg);
        }
    }

    /**
     * Returns the same list color that setRecyclerView applies, resolved to a color int through
     * context.
     */
    @Override
    protected int getBackgroundColor() {
        return ContextCompat.getColor(context,R.color.activity_list_bg);
    }
}
