// Stand-in for the XPopup library (com.lxj.xpopup), written from the project's calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** Content placed at the top-left corner of the screen (its size is given by the subclass). */
public class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context);
    }

    @Override
    protected int contentGravity() {
        return Gravity.TOP | Gravity.START;
    }
}
