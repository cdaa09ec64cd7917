// Stand-in for the XPopup library (com.lxj.xpopup), written from the project's calls.
package com.lxj.xpopup.core;

import android.content.Context;

/** Content centred on the screen. */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
