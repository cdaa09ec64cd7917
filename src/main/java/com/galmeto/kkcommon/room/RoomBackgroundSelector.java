/*
 * Chooses and loads room-screen backgrounds. getBackgroundResId maps a room type to a drawable
 * found by name at runtime. setRoomBackground applies a local drawable, either chosen by the
 * caller or derived from the type. loadRoomBackground fetches a remote image through Glide into an
 * ImageView.
 */
package com.galmeto.kkcommon.room;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;

/**
 * 直播间背景图选择器
 * 根据房间类型选择合适的背景图
 */
public class RoomBackgroundSelector {
    /**
     * 获取房间背景图资源ID
     * 
     * @param roomType 房间类型
     * @return 背景图资源ID
     */
    public static int getBackgroundResId(int roomType) {
        // Type 25 and types 17 and 29 have their own drawables. Every other value, including zero
        // or negative, gets the default vertical background.
        if (roomType == 25) {
            return ResourceUtil.getDrawableIdByName("matchgame_bg");
        }
        if (roomType == 17 || roomType == 29) {
            return ResourceUtil.getDrawableIdByName("eh_room_song_bg");
        }
        
        // 默认背景
        return ResourceUtil.getDrawableIdByName("kk_meshow_vert_bg");
    }
    
    /**
     * 加载背景图到ImageView
     * 
     * @param imageView 目标ImageView
     * @param roomType 房间类型
     * @param defaultResId 默认资源ID（如果不大于0则使用getBackgroundResId获取）
     */
    public static void setRoomBackground(ImageView imageView, int roomType, int defaultResId) {
        int resId = defaultResId;
        // A defaultResId of zero or below means the type decides; for example type 17 with 0
        // resolves to eh_room_song_bg.
        if (defaultResId <= 0) {
            resId = getBackgroundResId(roomType);
        }
        
        // 这些房间类型直接设置图片，不限制尺寸
        if (roomType == 17 || roomType == 25 || roomType == 29) {
            // Only this branch checks for a null view before using it.
            if (imageView != null) {
                imageView.setImageResource(resId);
            }
        } else {
            // 其他房间类型使用普通加载方式
            GlideUtil.loadImageResWithModifier(imageView, resId, params -> params.setSize(360, 640));
        }
    }

    /**
     * 从URL加载房间背景图
     * @param imageView 目标ImageView
     * @param roomType 房间类型
     * @param url 背景图URL
     */
    public static void loadRoomBackground(ImageView imageView, int roomType, String url) {
        // With an empty URL or a null view nothing happens, and the current background stays.
        if (!TextUtils.isEmpty(url) && imageView != null) {
            // The request uses the application object, so it is not bound to an activity's
            // lifecycle; the image is decoded at 540 by 960 and delivered to a target bound to
            // imageView.
            Glide.with(KKCommonApplication.getInstance())
                    .load(url)
                    .override(540, 960) // 直接在Glide中调整大小
                    .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (imageView != null) {
                                if (resource != null) {
                                    imageView.setImageDrawable(resource);
                                } else {
                                    // When Glide delivers a null drawable, the type's bundled
                                    // background is shown instead.
                                    int defaultResId = getBackgroundResId(roomType);
                                    imageView.setImageResource(defaultResId);
                                }
                            }
                        }
                        
                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                        }

                        // A failed load is ignored, so the view keeps whatever image it had
                        // before.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }
                    });
        }
    }
}
