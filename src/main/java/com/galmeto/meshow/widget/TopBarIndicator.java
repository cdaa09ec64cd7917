/*
 * Renders a three-tab top bar with a sliding indicator that follows a pager's scroll and reports
 * tab clicks to a callback. Tab width and indicator size are computed only after the first layout
 * pass, so moveIndicator does nothing before then. The indicator's page index is saved and
 * restored with the view state. A restored index, or a request to show the channel tab, is applied
 * once sizes are known.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;

public class TopBarIndicator extends FrameLayout {
    private static final String TAG = TopBarIndicator.class.getSimpleName();
    private View indicatorView;
    private TextView homeTab;
    private TextView hotTab;
    private TextView channelTab;
    private LinearLayout.LayoutParams indicatorParams;
    private int selectedIndex = 0;
    private int tabWidth;
    private boolean showChannel;

    private int position;//indicator当前位置. 切到后台时恢复使用

    public TopBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.kk_topbar_indicator, this, true);
        indicatorView = findViewById(R.id.indicator_view);
        homeTab = findViewById(R.id.txt_home);
        hotTab = findViewById(R.id.txt_hot);
        channelTab = findViewById(R.id.txt_channel);
        // Each tab reports its fixed index 0, 1 or 2; a click only notifies the callback and does
        // not move the indicator itself.
        homeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickCallBack != null) {
                    tabClickCallBack.onTabClick(0);
                }
            }
        });
        hotTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickCallBack != null) {
                    tabClickCallBack.onTabClick(1);
                }
            }
        });
        channelTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickCallBack != null) {
                    tabClickCallBack.onTabClick(2);
                }
            }
        });
    }

    /**
     * The parameters follow a pager scroll callback: position is the left page and positionOffset,
     * from 0 to 1, is the fraction scrolled toward the next page; positionOffsetPixels is not
     * used.
     */
    public void moveIndicator(int position, float positionOffset, int positionOffsetPixels) {
        if (indicatorParams == null)
            return;
        // Rounds to the nearer page, so position 0 with offset 0.6 stores 1.
        this.position = Math.round(position + positionOffset);

        // Switches on the parameter, not the stored field. Example with tabWidth 120 px and
        // density 2: position 0 at offset 0.5 gives leftMargin 60 + 20 = 80 px. Position 2 ignores
        // the offset because there is no later tab.
        switch (position) {
            case 0:
                indicatorParams.leftMargin = (int) (tabWidth * positionOffset) + (int) (Global.density * 10);
                indicatorView.setLayoutParams(indicatorParams);
                break;
            case 1:
                indicatorParams.leftMargin = tabWidth + (int) (tabWidth * positionOffset) + (int) (Global.density * 10);
                indicatorView.setLayoutParams(indicatorParams);
                break;
            case 2:
                indicatorParams.leftMargin = tabWidth * 2 + (int) (Global.density * 10);
                indicatorView.setLayoutParams(indicatorParams);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Posted so that it runs after layout, when getMeasuredWidth is known; each tab gets a
        // third of the width.
        post(new Runnable() {
            @Override
            public void run() {
                tabWidth = TopBarIndicator.this.getMeasuredWidth() / 3;
                indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                // The indicator is 20 dp narrower than a tab, leaving 10 dp on each side, which is
                // why every leftMargin in moveIndicator adds 10 dp.
                indicatorParams.width = tabWidth - (int) (Global.density * 20);
                indicatorView.setLayoutParams(indicatorParams);
                // Captured first because the moveIndicator calls below overwrite position.
                int restored = position;
                if (showChannel) {
                    // Moving from page 1 with a full offset puts the indicator on the channel tab;
                    // the flag is then cleared so this happens only once.
                    moveIndicator(1, 1, 1);
                    showChannel = false;
                }
                // A restored index of 1 calls moveIndicator(0, 1, 1), which lands on the second
                // tab and stores 1. An index of 2 uses page 1 with a full offset to reach the
                // third tab. An index of 0 keeps the layout's starting margin.
                if (restored > 0) {
                    if (restored == 1) {
                        moveIndicator(0, 1, 1);
                    } else if (restored == 2) {
                        moveIndicator(1, 1, 1);
                    }
                }
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Unwraps the bundle written by onSaveInstanceState and passes the inner superclass
            // state on.
            position = bundle.getInt("position");
            Log.d(TAG, "onRestoreInstanceState pos = " + position);
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        // Both keys must match the ones read in onRestoreInstanceState.
        bundle.putParcelable("superState", superState);
        bundle.putInt("position", position);
        return bundle;
    }

    /**
     * 是否显示频道指示器
     */
    public void setShowChannel(boolean show) {
        // Read only by the layout code posted from onFinishInflate; once that has run, changing
        // the flag has no effect.
        showChannel = show;
    }

    public interface ITabClickCallBack {
        void onTabClick(int position);
    }

    /**
     * May be null, in which case tab clicks are ignored.
     */
    private ITabClickCallBack tabClickCallBack;

    public void setTabClickCallBack(ITabClickCallBack tabClickCallBack) {
        this.tabClickCallBack = tabClickCallBack;
    }
}
