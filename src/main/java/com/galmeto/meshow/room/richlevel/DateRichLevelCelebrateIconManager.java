/*
 * A rich-level celebrate icon manager whose refreshIcon hook is empty, so this variant never
 * refreshes its icon through that hook.
 */
package com.galmeto.meshow.room.richlevel;

import android.content.Context;

import com.galmeto.meshow.room.UI.vert.mgr.RoomTopActivityManager;

public class DateRichLevelCelebrateIconManager extends RichLevelCelebrateIconManager {

    public DateRichLevelCelebrateIconManager(Context context, CelebrateIconListener iconListener, RoomTopActivityManager.ITopActivityListener listener) {
        super(context, iconListener, listener);
    }

    @Override
    protected void refreshIcon() {}
}
