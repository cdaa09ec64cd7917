/*
 * Callback for a top message item: one method for clicks, one for changes.
 */
package com.galmeto.meshow.news.i;

import com.galmeto.kkcommon.struct.AbstractMsg;

public interface OnTopItemCallBack {
    void onTopItemClick(AbstractMsg msg);
    void onTopItemChanged(AbstractMsg msg);
}
