/*
 * Holds the context, root view, input field and send label that the package's helper classes read
 * directly; its lifecycle and keyboard callbacks do nothing beyond the base destroy.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

public class HorizSendTxtManager extends BaseMeshowVertManager {
    Context context;
    View rootView;
    EditText inputEdit;
    View sendLabel;
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
    }

    @Override
    public void onKeyboardHidden() {
    }
}
