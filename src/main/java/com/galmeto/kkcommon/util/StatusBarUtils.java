/*
 * Colors or clears the status bar and picks dark or light status-bar icons for an Activity window
 * across Android versions. On 5.0 and later the window's own status-bar color is set. On 4.4 the
 * bar is made translucent and a colored View with a fixed id is added to the decor view, or reused
 * from it, with the content padded down unless transparency is requested. Icon darkness uses the
 * light-status-bar flag on 6.0 and later and vendor reflection for MIUI and Flyme on 5.x. The
 * Context overloads act only when given an Activity.
 */
package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.kkcommon.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    // 状态栏view的id
    private static final int statusBarViewId = R.id.status_bar_view;

    public static int getStatusBarHeight(Context c) {
        return ImmersionBar.getStatusBarHeight(c);
    }

    // 支持魅族手机的方法
    private static void setFlymeDarkIcon(Window window, boolean darkIcon) {
        // Reads the static bit from one hidden LayoutParams field, sets or clears it in the
        // per-window flags field, then calls setAttributes to apply the change; any reflection
        // failure is printed and ignored.
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Translucent flags are cleared because they would override the status-bar color; the layout
     * flags let content extend under the bar, which then shows through as transparent. On 4.4 the
     * colored-view path runs with transparent true, so the content gets no top padding.
     */
    public static void makeStatusBarTransparent(@NonNull Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;// 布局内容延伸至状态栏
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
            applyKitKatStatusBar(window, 0x80000000, true);
        }
    }

    /**
     * setExtraFlags takes a value and a mask, so passing the dark-mode flag as the mask changes
     * only that bit: the flag sets it and 0 clears it. Errors, such as the class being absent, are
     * printed and ignored.
     */
    private static void setMiuiDarkIcon(Window window, boolean darkIcon) {
        try {
            Class<? extends Window> clazz = window.getClass();
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkIcon ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-Activity contexts have no window here and are ignored.
     */
    public static void setStatusBarColor(Context context, @ColorInt int statusBarColor) {
        if (context instanceof Activity) {
            setStatusBarColor(((Activity) context).getWindow(), statusBarColor);
        }
    }

    /**
     * Returns true when relative luminance is below 0.5, e.g. black (0) gives true and white (1)
     * gives false.
     */
    public static boolean isLightColor(@ColorInt int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static void setStatusBarColor(@NonNull Window window, @ColorInt int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            // This replaces all visibility flags, including the fullscreen-layout flag that
            // makeStatusBarTransparent sets; setDarkStatusIcon runs afterwards because it reads
            // and edits these flags.
            window.getDecorView().setSystemUiVisibility(option);
            // For white (luminance 1) isLightColor is false, so dark icons are requested; for
            // black, light icons are requested.
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(Color.WHITE);

            // 如果设置的颜色是亮色，需要把字体设置成深色
            setDarkStatusIcon(window, !isLightColor(statusBarColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上
            // Mixes the color halfway with transparent, so every channel including alpha is
            // halved: opaque 0xFFFF0000 becomes 0x7F7F0000.
            int alpha = ColorUtils.blendARGB(Color.TRANSPARENT, statusBarColor, 0.5f);
            applyKitKatStatusBar(window, alpha, false);
        }
    }


    /**
     * 4.4以上改变状态栏颜色的方法
     *
     * @param window
     * @param statusColor 状态栏颜色
     */
    public static void applyKitKatStatusBar(@NonNull Window window, @ColorInt int statusColor, boolean transparent) {
        Context c = window.getContext();
        // Translucent status makes the window draw under the status bar, and the added view then
        // fills that area.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.WHITE);
        }
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        int flag = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // Replaces all system UI flags with the light-navigation flag alone.
        decorView.setSystemUiVisibility(flag);

        View rootView = decorView.findViewById(android.R.id.content);

        // transparent true leaves the content under the bar; false pushes it down by the status
        // bar height so the colored view covers only the bar area.
        if (null != rootView) {
            rootView.setPadding(0, transparent ? 0 : getStatusBarHeight(c), 0, 0);
        }

        // generate colored status bar view and add it to decor view
        View statusBarView;
        // get colored status bar view if previously added
        if ((statusBarView = decorView.findViewById(statusBarViewId)) != null) {
            // Reusing the view found by its id keeps repeated calls from stacking views; a view
            // hidden with GONE is shown again.
            statusBarView.setBackgroundColor(statusColor);
            if (statusBarView.getVisibility() == View.GONE) {
                statusBarView.setVisibility(View.VISIBLE);
            }
        } else {
            statusBarView = new View(c);
            // Full width and exactly the status bar height; with no gravity it sits at the top of
            // the decor.
            statusBarView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(c)));
            statusBarView.setBackgroundColor(statusColor);
            statusBarView.setId(statusBarViewId);
            decorView.addView(statusBarView);
        }
    }

    /**
     * On 6.0 and later it toggles only the light-status-bar bit, which gives dark icons, and keeps
     * the other flags; on 5.x it delegates to MIUI or Flyme reflection, and other ROM types or
     * older versions leave the icons unchanged.
     */
    private static void setDarkStatusIcon(Window w, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  // android 6.0
        {
            View decorView = w.getDecorView();
            int systemUi = decorView.getSystemUiVisibility();
            if (dark) {
                systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(systemUi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // android 5.0
        {
            switch (OSUtils.getRomType()) {
                case MIUI:
                    setMiuiDarkIcon(w, dark);
                    break;
                case Flyme:
                    setFlymeDarkIcon(w, dark);
                    break;
            }
        }
    }

    public static void makeActivityStatusBarTransparent(Context c) {
        if (c instanceof Activity) {
            makeStatusBarTransparent(((Activity) c).getWindow());
        }
    }
}
