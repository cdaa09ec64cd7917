/*
 * Resolves drawables, strings, colors and dimensions through the application's Resources, mostly
 * by building a resource name from a level or value and looking it up with getIdentifier. The
 * level icon getters clamp their input and pass the built name to getDrawableIdByName, which falls
 * back to kk_resource_fallback when the name is unknown; the ImageView setters then apply that id.
 * loadRichLevelIcon finds a rich-level entry, has Glide fetch its icon URL on the main thread and
 * hands the bitmap to a callback. Every lookup goes through getResources2, so the application
 * instance must exist before any call.
 */
package com.galmeto.kkcommon.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.R;

public class ResourceUtil {

    public static int getIntimacyIconId(int intimacyLevel) {
        // Only the top is clamped: level 50 becomes kk_intimacy_38, while a negative level builds
        // a name such as kk_intimacy_-1 that resolves to the fallback drawable.
        return getDrawableIdByName("kk_intimacy_" + (intimacyLevel > 38 ? 38 : intimacyLevel));
    }

    public static int getActorLevelIconId(int actorLevel) {
        // Clamps into 1..100 before building the name, so 0 gives kk_name_actor_lv1 and 150 gives
        // kk_name_actor_lv100.
        if (actorLevel > 100) {
            actorLevel = 100;
        }
        if (actorLevel < 1) {
            actorLevel = 1;
        }
        return getDrawableIdByName("kk_name_actor_lv" + actorLevel);
    }

    public static int getStarLevelIconId(int starLevel) {
        // Only values above 9 are clamped, so 12 yields kk_star_level_9.
        if (starLevel > 9) {
            starLevel = 9;
        }
        return getDrawableIdByName("kk_star_level_" + starLevel);
    }

    public static int getVLevelDrawableId(int vLevel) {
        // Levels above 30 share the top icon, for example 45 builds kk_v30.
        if (vLevel > 30) {
            vLevel = 30;
        }
        return getDrawableIdByName("kk_v" + vLevel);
    }

    public static void setVLevelIcon(int vLevel, long appId, ImageView ivLevel) {
        int drawableId = ResourceUtil.getVLevelDrawableId(vLevel);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the width follows the drawable; the view
        // must already have layout params or this line throws a NullPointerException.
        ivLevel.getLayoutParams().width = -2;
        if (drawableId != -1) {
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(drawableId);
        } else {
            ivLevel.setVisibility(View.GONE);
        }
    }

    public static void setVLevelIconSimple(int vLevel, long appId, ImageView ivLevel) {
        // Delegates with flag 0; the helper applies the same WRAP_CONTENT width and visibility
        // steps as setVLevelIcon.
        setVLevelIconWithFlag(vLevel, appId, ivLevel, 0);
    }

    private static void setVLevelIconWithFlag(int vLevel, long appId, ImageView ivLevel, int flag) {
        int drawableId = ResourceUtil.getVLevelDrawableId(vLevel);
        ivLevel.getLayoutParams().width = -2;
        if (drawableId != -1) {
            ivLevel.setVisibility(View.VISIBLE);
            ivLevel.setImageResource(drawableId);
        } else {
            ivLevel.setVisibility(View.GONE);
        }
    }

    public static void loadRichLevelIcon(int vLevel, long appId, Callback1<Bitmap> callback1) {
        // An appId of 0 short-circuits: the callback gets null synchronously on the caller's
        // thread, as it does below when no rich info is found.
        if (appId == 0) {
            callback1.invoke(null);
            return;
        }
        CustomRichLeverManager.RichInfo richInfo = null;
        // Levels that OpenPlatformMagic flags as high get an info built on the spot; all others
        // are looked up in the CustomRichLeverManager singleton by appId and level.
        if (OpenPlatformMagic.isHighFlag(vLevel)) {
            richInfo = OpenPlatformMagic.buildRichInfo(vLevel, appId);
        } else {
            richInfo = CustomRichLeverManager.getInstance().findRichInfo(appId, vLevel);
        }
        if (richInfo == null) {
            callback1.invoke(null);
            return;
        }
        // Glide's into() must be called on the main thread, so off-main callers have the load
        // posted to the main looper and the callback runs later on the main thread.
        if (Util.isMainThread()) {
            loadAppIcon(richInfo.appIcon, callback1);
        } else {
            // The lambda needs an effectively final copy because richInfo is assigned more than
            // once above.
            final CustomRichLeverManager.RichInfo finalRichInfo = richInfo;
            new Handler(Looper.getMainLooper()).post(() -> loadAppIcon(finalRichInfo.appIcon, callback1));
        }
    }

    private static void loadAppIcon(String url, Callback1<Bitmap> callback1) {
        // Loads through the application context, so the request follows the application lifecycle
        // rather than a screen's. Only onResourceReady invokes callback1; a failed load does not
        // reach it, because CustomTarget's onLoadFailed is not overridden here.
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback1.invoke(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @DrawableRes
    public static int getSexIconId(int sex) {
        // Maps 0 and 1 to their own sex icons and any other value, negatives included, to the
        // default icon; getGenderIconId returns the same three ids.
        switch (sex) {
            case 0:
                return R.drawable.kk_sex_icon_0;
            case 1:
                return R.drawable.kk_sex_icon_1;
            default:
                return R.drawable.kk_sex_icon_default;
        }
    }

    /**
     * Avatar placeholder by sex, as GlideUtil uses it: 0 gives the women avatar, 1 the men avatar,
     * any other value the avatar without sex.
     */
    @DrawableRes
    public static int getGenderPlaceholderRes(int sex) {
        switch (sex) {
            case 0:
                return R.drawable.kk_head_avatar_women;
            case 1:
                return R.drawable.kk_head_avatar_men;
            default:
                return R.drawable.kk_head_avatar_nosex;
        }
    }

    /**
     * Plain default picture for 0 and 1, and the common default for every other value.
     */
    @DrawableRes
    public static int getPlaceholderRes(int type) {
        switch (type) {
            case 0:
                return R.drawable.avatar_default_gender0;
            case 1:
                return R.drawable.avatar_default_gender1;
            default:
                return R.drawable.avatar_default;
        }
    }

    @DrawableRes
    public static int getGenderIconId(int gender) {
        switch (gender) {
            case 0:
                return R.drawable.kk_sex_icon_0;
            case 1:
                return R.drawable.kk_sex_icon_1;
            default:
                return R.drawable.kk_sex_icon_default;
        }
    }


    public static int getDimenPixelSize(@DimenRes int dimenId) {
        // getDimensionPixelSize converts the dimension to whole pixels using the application's
        // display metrics.
        return ResourceUtil.getResources2().getDimensionPixelSize(dimenId);
    }

    public static void setOpenPlatformIcon(int vLevel, ImageView view) {
        // Hides the view first so it stays GONE unless one of the two callbacks runs: the first
        // receives an icon URL and loads it with Glide, the second receives a ready drawable and
        // sets it directly.
        view.setVisibility(View.GONE);
        OpenPlatformMagic.loadNobilityIcon(vLevel,
                url -> {
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(url).into(view);
            // Visibility is switched on right after the Glide request starts, before the bitmap
            // arrives.
            view.setVisibility(View.VISIBLE);
        }, drawable -> {
            view.setImageDrawable(drawable);
            view.setVisibility(View.VISIBLE);
        });
    }

    //使用application context
    public static Resources getResources2() {
        return KKCommonApplication.getInstance().getResources();
    }

    public static Drawable getDrawableById(int id) {
        return getResources2().getDrawable(id);
    }

    public static Drawable getDrawableByName(String name) {
        // An unknown name resolves to the fallback drawable id, so this returns that drawable
        // instead of failing.
        return getResources2().getDrawable(getDrawableIdByName(name));
    }

    public static int getDrawableIdByName(String name) {
        // Every name-based drawable getter in this class passes through here, so unknown names
        // return kk_resource_fallback rather than 0.
        return getDrawableIdOrFallback(name, R.drawable.kk_resource_fallback);
    }

    /**
     * getIdentifier returns 0 for an unknown name instead of throwing, so the fallback is returned
     * both for 0 and when the lookup itself throws.
     */
    public static int getDrawableIdOrFallback(String name, int fallbackResId) {
        try {
            int id = ResourceUtil.getResources2().getIdentifier(name, "drawable", KKCommonApplication.getInstance().getPackageName());
            return id != 0 ? id : fallbackResId;
        } catch (Exception e) {
            Log.logError("hsw", "Resource " + name + " not found");
            return fallbackResId;
        }
    }

    public static int getColorById(int id) {
        return getResources2().getColor(id);
    }

    public static int getColorByName(String name) {
        // Returns the color resource id found by getIdentifier, 0 for an unknown name, not a
        // resolved color; pass it to getColorById for the value.
        return getResources2().getIdentifier(name, "color", KKCommonApplication.getInstance().getPackageName());
    }

    public static int getIdByName(String name) {
        return getResources2().getIdentifier(name, "id", KKCommonApplication.getInstance().getPackageName());
    }

    public static int getStringIdByName(String name) {
        return getResources2().getIdentifier(name, "string", KKCommonApplication.getInstance().getPackageName());
    }

    public static String getStringById(int id) {
        return getResources2().getString(id);
    }

    public static String getStringByName(String resName) {
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException; this
        // path has no fallback.
        return getResources2().getString(getStringIdByName(resName));
    }

    public static String getStringFormatted(int formatId, Object... args) {
        // The string resource is used as the format pattern, formatted with the application's
        // current locale.
        return getResources2().getString(formatId, args);
    }

    //应用名称缓存
    private static String appNameCache;

    public static String getAppName() {
        // Cached in a static field after the first successful lookup; a missing app_name throws
        // and leaves nothing cached. There is no locking, so two first calls on different threads
        // may both do the lookup, each storing the same string.
        if (appNameCache == null) {
            appNameCache = getStringByName("app_name");
        }
        return appNameCache;
    }

    //获取贵族的icon
    public static int getNobilityIconId(int level) {
        // Unlike the other level getters the level is not clamped; an out-of-range level resolves
        // to the fallback drawable.
        return getDrawableIdByName("kk_nobility_icon_lv" + level);
    }

    public static String formatString(String format, Object... args) {
        // String.format without a Locale argument follows the JVM's default locale.
        return String.format(format, args);
    }

}
