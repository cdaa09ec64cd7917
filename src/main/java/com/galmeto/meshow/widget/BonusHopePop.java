/*
 * Shows a daily bonus in a room popup. The RoomPopable getters report a wrap-content size, a zero
 * offset, a fixed background and animation style, and dismissal on an outside touch. getView
 * inflates the layout once and wires the close button to dismiss through the popper. When bonus is
 * set, it also fills in the icon and the amount. release drops the root view, so the next getView
 * call inflates and binds again.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.struct.Bonus;
import com.galmeto.meshow.struct.DailyBonus;

import java.util.Locale;

public class BonusHopePop implements RoomPopable {

    private Context context;
    private RoomPoper popper;

    private View rootView;
    private View closeView;
    private ImageView iconView;
    private TextView amountText;

    private DailyBonus bonus;

    // picks the icon drawable by the daily bonus type; type 1 and others keep the default
    private int getIconResId(Bonus dailyBonus) {
        int resId = 2131231692;
        // Non-daily bonuses skip the switch, so the cast below runs only on daily ones.
        if (dailyBonus.isDailyBonus()) {
            switch (((DailyBonus) dailyBonus).bonusType) {
                case 2:
                    resId = 2131231693;
                    break;
                case 3:
                    resId = 2131231694;
                    break;
                case 4:
                    resId = 2131231695;
                    break;
                case 5:
                    resId = 2131231696;
                    break;
            }
        }

        return resId;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getX() {
        return 0;
    }

    @Override
    public int getY() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(2131231589);
    }

    @Override
    public boolean isDismissOnOutsideTouch() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        return 2131820732;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Inflating and binding happen only on the first call; later calls return the cached view
        // without refreshing the icon or the amount.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(2131493164, null);
            iconView = rootView.findViewById(2131301714);
            amountText = rootView.findViewById(2131299337);
            closeView = rootView.findViewById(2131297178);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popper.dismiss();
                }
            });
            if (bonus != null) {
                iconView.setImageResource(getIconResId(bonus));
                // The amount is divided by 100 and shown with two decimals, so 1234 becomes 12.34.
                // Locale.US keeps the dot separator whatever the device locale.
                amountText.setText(String.format(Locale.US, "%.2f", bonus.amount / 100.0f));
            }
        }
        return rootView;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void release() {
        // Only the root is cleared. The child view fields keep their references until the next
        // getView rebinds them.
        rootView = null;
    }
}
