// Stand-in for the XPopup library (com.lxj.xpopup), written from the project's calls.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/** Popup lifecycle callback; the project overrides only the dismiss notification. */
public class SimpleCallback {
    /** Called after the popup has been dismissed. */
    public void onDismiss(BasePopupView popupView) {
    }
}
