/*
 * Builds frame sequences for combo effects from drawables looked up by name, with a color resource
 * as the final frame. Each frame is loaded as the ImageView's background through GlideUtil at a
 * fixed or scaled size.
 */
package com.galmeto.meshow.room.widget;

import android.widget.ImageView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.SequenceAnimation;

/**
 * <p>描述：创建动画</p>
 */
public class GiftComboAnimationFactory {

    /**
     * Frame counts for number-animation levels 1 to 6.
     */
    static final int[] levelFrameCounts = {10,10,9,12,12,20};

    public static SequenceAnimation createLevelUpAnimation(ImageView animView, final int level) {
        // Slot 0 stays null, and loadFrame skips nulls. Slots 1 to 17 take frames 1 to 17, and
        // slot 18 is overwritten with the last-frame color.
        Integer[] ids = new Integer[19];
        for (int i = 1; i < 19; i++) {
            ids[i] = ResourceUtil.getDrawableIdByName("kk_combo_lvup_" + level + "_" + i);
        }
        ids[18] = R.color.combo_last_frame;
        SequenceAnimation animation = new SequenceAnimation<Integer>(animView, ids, 50) {
            @Override
            protected void loadFrame(ImageView view, Integer id) {
                if (view != null && id != null) {
                    GlideUtil.setBackgroundRes(view, id, modifier -> modifier.setSize(143, 72));
                }
            }
        };
        return animation;
    }

    public static SequenceAnimation createNumberAnimation(ImageView animView, final int level) {
        int count;
        // Known levels use one frame more than their table entry, so level 3 gives 9 + 1 = 10; any
        // other level uses 10.
        if(level >= 1 && level <= levelFrameCounts.length){
            count = levelFrameCounts[level - 1] + 1;
        }else{
            count = 7 + 3;
        }
        // The extra final slot stays null. Slot count - 1 is overwritten with the color, so level
        // 3 shows frames 1 to 9 and then the color.
        Integer[] ids = new Integer[count + 1];
        for (int i = 0; i < count; i++) {
            ids[i] = ResourceUtil.getDrawableIdByName("kk_combo_number_bg_lv" + level + "_" + (i + 1));
        }
        ids[count -1] = R.color.combo_last_frame;
        SequenceAnimation animation = new SequenceAnimation<Integer>(animView, ids, 50,10) {
            @Override
            protected void loadFrame(ImageView view, Integer id) {
                if (view != null && id != null) {
                    GlideUtil.setBackgroundRes(view, id,modifier -> {
                        // Level 6 is scaled from 375 by 667, the others from 280 square.
                        if(level == 6){
                            GlideUtil.applyScaledSize(modifier,375,667);
                        }else{
                            GlideUtil.applyScaledSize(modifier,280,280);
                        }

                    });
                }
            }
        };
        return animation;
    }
}
