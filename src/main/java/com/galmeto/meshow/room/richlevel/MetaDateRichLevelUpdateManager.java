/*
 * Variant of RichLevelUpdateManager that keeps all inherited behaviour except the celebrate panel,
 * whose display method is overridden to do nothing.
 */
package com.galmeto.meshow.room.richlevel;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.room.UI.vert.mgr.RoomTopActivityManager;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;

public class MetaDateRichLevelUpdateManager extends RichLevelUpdateManager {

    public MetaDateRichLevelUpdateManager(Context context, View rootView,RichLevelUpdateListener listener, RoomTopActivityManager.ITopActivityListener l) {
        super(context, rootView, listener, l);
    }

    @Override
    public void showUserUpdateCelebratePanel(UserUpdateShowPanelBean data) {
        // 不显示
    }
}
