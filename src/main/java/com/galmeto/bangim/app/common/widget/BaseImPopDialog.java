/*
 * A popup dialog 100dp wide that is shown just above an anchor view, with a downward arrow
 * pointing at it. onCreate, which runs on the first show(), inflates the layout, fixes the width
 * and looks up the action text. showAt places the window relative to the anchor's screen position,
 * shows it, and only then attaches the action click listener.
 */
package com.galmeto.bangim.app.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.bangim.R;
import com.galmeto.kkcommon.util.Util;

public class BaseImPopDialog extends Dialog {
    private Context context;

    private LinearLayout contentLayout;
    private TextView actionText;

    public BaseImPopDialog(Context context) {
        super(context, R.style.im_pop_dialog);
        this.context = context;
    }

    public void showAt(View anchor, View.OnClickListener actionClick, View.OnClickListener copyClick){
        int x = 0;
        int y = 0;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Window window = getWindow();
        // TOP|LEFT gravity makes params.x and params.y offsets from the top-left corner, the same
        // origin as getLocationOnScreen.
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        WindowManager.LayoutParams params = window.getAttributes();
        // Centres the 100dp popup over the anchor. For example, an anchor at x=100 that is 500px
        // wide, with a 300px popup, gives 100 + (500 - 300) / 2 = 200.
        x = location[0] + (anchor.getMeasuredWidth() - Util.dpToPx(context, 100.0F)) / 2;
        // Places the popup 1.5 anchor heights above the anchor's top: a top of 800 with a height
        // of 100 gives 650.
        y = (int) (location[1] - 1.5 * anchor.getMeasuredHeight());
        params.x = x;
        params.y = y;

        window.setAttributes(params);

        // actionText is assigned in onCreate, which first runs during show(), so the listener can
        // only be set afterwards.
        show();

        actionText.setOnClickListener(actionClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_pop_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Uses the same 100dp width that showAt uses for centring.
        params.width = Util.dpToPx(context, 100.0F);
        window.setAttributes(params);

        ImageView arrowImage = findViewById(R.id.im_pop_arrow);
        arrowImage.setImageDrawable(new ArrowDrawable(context.getResources().getColor(R.color.im_pop_background), Gravity.BOTTOM));

        contentLayout = findViewById(R.id.im_pop_content);
        actionText = findViewById(R.id.im_pop_action);
    }
}
