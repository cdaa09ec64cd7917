/*
 * Holds the left and right card views for one two-card list row.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import com.galmeto.meshow.main.homeFrag.widget.HomeItemView;

public class EHListViewHolder {

    /**
     * 左右卡片
     */
    public HomeItemView leftItem, rightItem;

}
