/*
 * Base for resolvers that claim a key=value marker by exact key and turn its value into a bitmap,
 * either at once through resolveBitmap or through a callback with loadBitmap; both return null by
 * default.
 */
package com.galmeto.meshow.room.breakingnews.parser;

import android.graphics.Bitmap;

import com.galmeto.kkbasiclib.callbacks.Callback1;

//内容中 key=value 标记的解析节点
public abstract class SettingBreakingNewsNode<T> {
    public String key;

    public SettingBreakingNewsNode(String key) {
        this.key = key;
    }

    public boolean matches(String key) {
        return this.key.equals(key);
    }

    public T loadBitmap(String key, Callback1<Bitmap> callback1) {
        return null;
    }

    public T resolveBitmap(String value) {
        return null;
    }
}
