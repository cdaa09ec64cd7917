/*
 * Title for a pager indicator that shows bold text at the selected size and regular text at the
 * deselected size, 20 and 15 unless set. Sizes go to TextView.setTextSize, so they are in sp, and
 * a setter takes effect only at the next select or deselect call.
 */
package com.galmeto.meshow.main.makefriends;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class  MyScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private int selectedTextSize = 20;
    private int deSelectedTextSize = 15;

    public MyScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        getPaint().setFakeBoldText(true);
        setTextSize(selectedTextSize); // 选中字体放大
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        getPaint().setFakeBoldText(false);
        setTextSize(deSelectedTextSize); // 未选中字体正常
    }

    public void setDeSelectedTextSize(int deSelectedTextSize) {
        this.deSelectedTextSize = deSelectedTextSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }
}
