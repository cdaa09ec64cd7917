/*
 * Maps a numeric level string to an icon bitmap from app resources, with each subclass choosing
 * the resource id through getResId.
 */
package com.galmeto.meshow.room.breakingnews.parser;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.galmeto.kkcommon.util.ResourceUtil;

//按等级从资源加载图标
public abstract class NewLvSettingBreakingNewsNode extends SettingBreakingNewsNode<Bitmap> {
    public NewLvSettingBreakingNewsNode(String key) {
        super(key);
    }

    @Override
    public Bitmap resolveBitmap(String level) {
        int lv = Integer.parseInt(level);
        int resId = getResId(lv);
        // A non-positive id means no icon for that level and yields null; a non-numeric level
        // throws from parseInt.
        if (resId > 0) {
            return ((BitmapDrawable) ResourceUtil.getDrawableById(resId)).getBitmap();
        }

        return null;
    }

    public abstract int getResId(int lv);
}
