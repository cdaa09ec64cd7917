/*
 * Draws a row of tabs with an underline image whose width and position follow a scroll offset
 * between two tabs. Subclasses build the tab TextViews and the indicator in setupViews, which the
 * constructor calls, and report the tab count through getItemNum. After inflation a posted task
 * measures the bar, splits its width evenly into itemWidth slots and centers the indicator in the
 * current slot. After that, updateIndicatorPosition moves and stretches the indicator on each
 * scroll callback and forwards the callback to onScrolled. selectTab recolors the tabs, stores the
 * selected index, which is saved and restored with the view state, and clears the scroll direction
 * tracked by DirectionChecker.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ViewUtil;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseBarIndicator extends FrameLayout {
    private static final String TAG = BaseBarIndicator.class.getSimpleName();
    public int indicatorWidth;
    /**
     * -1 means keep the height from the layout; adjustIndicatorLayout applies only positive
     * values.
     */
    public int indicatorHeight = -1;
    public int selectedColor = 0xFF333333;
    public int unselectedColor = 0xFF666666;
    public ImageView indicatorView;

    /**
     * Width of one tab slot in pixels, set from the measured width divided by getItemNum once
     * layout has run; 0 until then.
     */
    public int itemWidth;

    protected boolean boldSelect;


    protected int position;

    protected boolean indicatorVisible = true;

    /**
     * Null until the posted layout task runs; while it is null, updateIndicatorPosition only
     * records the offset.
     */
    public LinearLayout.LayoutParams indicatorParams;

    public DirectionChecker directionChecker = new DirectionChecker();

    public ArrayList<TextView> tabViews = new ArrayList<>();
    public ITabClickCallBack tabClickCallBack;

    /**
     * Each tab view must carry its index as a String tag such as "2", since the tag is cast to
     * String and parsed; any other tag throws.
     */
    public OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tabClickCallBack != null) {
                tabClickCallBack.onTabClick(Integer.valueOf((String) v.getTag()));
            }
        }
    };

    public BaseBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Interpolates each RGB channel linearly and truncates toward zero; alpha is dropped and the
     * result is opaque. For ratio 0.5 from 0xFF333333 to 0xFF666666, each channel is 51 + 51 × 0.5
     * = 76.5, giving 76, so the result is 0xFF4C4C4C.
     */
    protected int blendColor(float ratio, int fromColor, int toColor) {
        int fromRed = (fromColor >> 16) & 0xFF;
        int fromGreen = (fromColor >> 8) & 0xFF;
        int fromBlue = fromColor & 0xFF;

        int toRed = (toColor >> 16) & 0xFF;
        int toGreen = (toColor >> 8) & 0xFF;
        int toBlue = toColor & 0xFF;

        int red = (int) (fromRed + (toRed - fromRed) * ratio);
        int green = (int) (fromGreen + (toGreen - fromGreen) * ratio);
        int blue = (int) (fromBlue + (toBlue - fromBlue) * ratio);

        return Color.rgb(red, green, blue);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adjustIndicatorLayout();

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle built by onSaveInstanceState is unpacked; any other state goes to the
        // superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            position = bundle.getInt("position");

            Log.logDoTaskMsgIn(TAG, "onRestoreInstanceState pos = " + position);

            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("position", position);
        return bundle;
    }

    public void setBoldSelect(boolean boldSelect) {
        this.boldSelect = boldSelect;
    }

    public void setIndicatorBg(int resId) {
        indicatorView.setImageResource(resId);
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public void setTabClickCallBack(ITabClickCallBack callBack) {
        this.tabClickCallBack = callBack;
    }

    protected void adjustIndicatorLayout() {
        if (isInEditMode())
            return;
        post(new Runnable() {
            @Override
            public void run() {
                // getItemNum must be non-zero here. Integer division drops the remainder, so a
                // width of 1000 with 3 tabs gives slots of 333.
                itemWidth = getMeasuredWidth() / getItemNum();
                // The cast requires the indicator to sit directly in a LinearLayout.
                indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                // Centers the indicator in the first slot: a 200 slot with a 40 indicator gives a
                // margin of 80.
                indicatorParams.leftMargin = (itemWidth - indicatorWidth) / 2;
                indicatorParams.width = indicatorWidth;

                if (indicatorHeight > 0) {
                    indicatorParams.height = indicatorHeight;
                }
                indicatorView.setVisibility(indicatorVisible ? VISIBLE : INVISIBLE);
                indicatorView.setLayoutParams(indicatorParams);
                // For a position inside the tab range, moving from the previous slot with offset 1
                // lands on that slot with the indicator at its base width; an out-of-range
                // position leaves the indicator in the first slot.
                if (position > 0) {
                    for (int i = 1; i < getItemNum(); i++) {
                        if (position == i) {
                            updateIndicatorPosition(i - 1, 1, 1);
                            return;
                        }
                    }
                }
            }
        });
    }

    public void updateIndicatorPosition(int position, float positionOffset, int positionOffsetPixels) {
        directionChecker.recordOffset(positionOffset);
        if (indicatorParams == null) {
            return;
        }
        // The width follows a downward parabola in the offset: indicatorWidth at 0 and 1, the full
        // itemWidth at 0.5. With itemWidth 200 and indicatorWidth 40, ratio is -640, and offset
        // 0.25 gives -640 × 0.0625 + 200 = 160.
        double ratio = -4 * (itemWidth - indicatorWidth);
        double num = positionOffset - 0.5;
        int y = (int) (ratio * num * num + itemWidth);

        indicatorParams.width = y;
        // x is the indicator's center; continuing the example at position 0, x = 200 × 0.25 + 100
        // = 150 and leftMargin = 150 − 80 = 70.
        int x = (int) (itemWidth * (position + positionOffset) + itemWidth / 2);
        indicatorParams.leftMargin = x - y / 2;
        indicatorView.setLayoutParams(indicatorParams);
        Log.logHttpReturn("hsw", "offset = " + positionOffset + ",y=" + y + ",start=" + x + ",position=" + position);
        onScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            tv.setSelected(false);
            tv.getPaint().setFakeBoldText(false);
            tv.setTextColor(unselectedColor);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // position must be a valid index into tabViews, or get throws. Fake bold is always applied
        // to the selected tab, the BOLD typeface only when boldSelect is set.
        TextView tv = tabViews.get(position);
        tv.setSelected(true);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextColor(selectedColor);
        if (boldSelect) {
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        this.position = position;
        // A selection ends the current scroll, so the direction count starts fresh.
        directionChecker.reset();
    }

    public BaseBarIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indicatorWidth = ViewUtil.dpToPx(context, 18.0f);
        if (isInEditMode()) return;
        // This runs inside the superclass constructor chain, so a subclass's own field
        // initializers have not yet run when setupViews executes.
        setupViews();
    }

    public abstract int getItemNum();

    public abstract void setupViews();

    /**
     * Hook for subclasses, called after each indicator move; not called while indicatorParams is
     * still null.
     */
    public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public interface ITabClickCallBack {

        void onTabClick(int position);

    }

    public static class DirectionChecker {

        float lastOffset = -1f;
        int direction;
        // true when the tabs are laid out right to left, so the page offsets run the other way
        boolean reversed;

        public DirectionChecker() {
            direction = 0;
        }

        /**
         * Offsets 0 and 1 mark a settled page and clear the state. Otherwise the first offset is
         * only stored, and each later offset adds one to direction if larger or subtracts one if
         * smaller, so 0.1, 0.2, 0.3 leaves direction at 2.
         */
        public void recordOffset(float offset) {
            if (offset == 0 || offset == 1) {
                reset();
                return;
            }
            if (lastOffset == -1f) {
                lastOffset = offset;
                return;
            }
            if (offset > lastOffset) {
                direction++;
            } else if (offset < lastOffset) {
                direction--;
            }

            lastOffset = offset;
        }

        /** Records whether the current locale lays the tabs out right to left. */
        public void checkLayoutDirection() {
            reversed = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }

        public boolean isRight() {
            Log.logHttpReturn("hsw", "66isRight=" + direction);
            // A direction of 0 makes both isRight and isLeft false; reversed stays false until
            // checkLayoutDirection runs.
            return reversed ? direction < 0 : direction > 0;
        }

        public boolean isLeft() {
            return reversed ? direction > 0 : direction < 0;
        }

        public void reset() {
            lastOffset = -1;
            direction = 0;
        }
    }
}
