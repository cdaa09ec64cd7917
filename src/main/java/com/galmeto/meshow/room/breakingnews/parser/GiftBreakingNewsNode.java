/*
 * Loads a gift's icon with Glide from the URL that GiftDataManager gives for the gift id.
 * loadBitmap returns the bitmap if Glide delivers it before into() returns, and otherwise passes
 * it to the callback later. resolveBitmap always gives null, so gift icons only come through
 * loadBitmap.
 */
package com.galmeto.meshow.room.breakingnews.parser;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.GiftDataManager;

// 礼物
public class GiftBreakingNewsNode extends SettingBreakingNewsNode<Bitmap> {
    Bitmap bitmap = null;
    /**
     * pendingLoads is reset to 1 at the start of each load, so a bitmap delivered during into() is
     * returned directly.
     */
    int pendingLoads = 1;

    public GiftBreakingNewsNode(String key) {
        super(key);
    }

    @Override
    public Bitmap resolveBitmap(String value) {
        return null;
    }

    @Override
    public Bitmap loadBitmap(String giftId, Callback1<Bitmap> callback) {
        try {
            bitmap = null;
            // Any exception here, such as a non-numeric id, is swallowed below and yields null
            // with no load started.
            int gid = Integer.parseInt(giftId);
            String url = GiftDataManager.getInstance().getGiftUrlWithVersion(gid);
            pendingLoads = 1;
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        // No failure handler is overridden, so a failed load never reaches the
                        // callback.
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap0, @Nullable Transition<? super Bitmap> transition) {
                            if (pendingLoads == 1) {
                                bitmap = bitmap0;
                            } else {
                                callback.invoke(bitmap0);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
            // Raises pendingLoads past 1, so results that arrive after into() go to the callback
            // instead of the field.
            ++pendingLoads;
        } catch (Exception e) {
        }

        return bitmap;
    }
}
