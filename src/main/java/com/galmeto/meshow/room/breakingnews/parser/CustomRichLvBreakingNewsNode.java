/*
 * Supplies per-user custom rich-level icons for rlv markers. matchRichLevel must run first: it
 * takes the next user id, checks that a custom entry exists and leaves the id in currentId for
 * loadBitmap, which starts the icon load.
 */
package com.galmeto.meshow.room.breakingnews.parser;

import android.graphics.Bitmap;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.CustomRichLeverManager;
import com.galmeto.kkcommon.util.ResourceUtil;

import java.util.ArrayList;

//自定义财富等级
public class CustomRichLvBreakingNewsNode extends SettingBreakingNewsNode<Bitmap> {
    /**
     * Cursor into the user-id list; it is never reset, so it keeps counting across every rlv
     * marker this node sees.
     */
    int nextIndex;
    long currentId;
    Bitmap bitmap = null;
    int pendingLoads = 1;

    public CustomRichLvBreakingNewsNode(String key) {
        super(key);
    }

    // 同步返回时暂存图片，之后的异步结果交给回调
    private void deliverBitmap(Callback1<Bitmap> callback, Bitmap bitmap0) {
        // pendingLoads is still 1 only until loadRichLevelIcon returns, so a result delivered
        // during the call is kept for loadBitmap to return.
        if (this.pendingLoads == 1) {
            bitmap = bitmap0;
        } else {
            callback.invoke(bitmap0);
        }
    }

    @Override
    public Bitmap loadBitmap(String level, Callback1<Bitmap> callback) {
        int lv = Integer.parseInt(level);

        bitmap = null;
        // With no id chosen, returns null without starting a load.
        if (currentId > 0) {
            pendingLoads = 1;
            ResourceUtil.loadRichLevelIcon(lv, currentId, bitmap0 -> deliverBitmap(callback, bitmap0));

            ++pendingLoads;
        }

        return bitmap;
    }

    public boolean matchRichLevel(String key, String level, ArrayList<Long> userId) {
        currentId = 0;

        try {
            if (this.key.equals(key)) {
                if (userId.size() == 0) {
                    return false;
                } else {
                    int lv = Integer.parseInt(level);
                    // An index past the end of the list throws, is caught below and gives false.
                    currentId = userId.get(nextIndex++);
                    return CustomRichLeverManager.getInstance().findRichInfo(currentId, lv) != null;
                }

            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
