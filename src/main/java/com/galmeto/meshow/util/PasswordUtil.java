package com.galmeto.meshow.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.R;

/**
 * Password strength on the scale the password screens show: -1 none, 0 weak, 1 fair, 2 strong.
 */
public class PasswordUtil {

    /**
     * Rated by the kinds of characters used (digits, letters, others): one kind or fewer than 6
     * characters is weak, two kinds fair, all three strong. Empty text is -1.
     */
    public static byte getPasswordStrength(String password) {
        if (TextUtils.isEmpty(password)) {
            return -1;
        }
        boolean digit = false, letter = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
        if (password.length() < 6 || kinds <= 1) {
            return 0;
        }
        return (byte) (kinds == 2 ? 1 : 2);
    }

    /**
     * Shows the strength in the icon and text: weak, fair or strong with their colours; -1 hides
     * both; other values leave them as they are.
     */
    public static void showStrength(byte strength, ImageView image, TextView text) {
        int drawable;
        int label;
        int color;
        switch (strength) {
            case -1:
                image.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                return;
            case 0:
                drawable = R.drawable.kk_pwd_strength_weak;
                label = R.string.kk_weak;
                color = R.color.kk_fe3824;
                break;
            case 1:
                drawable = R.drawable.kk_pwd_strength_fair;
                label = R.string.kk_fair;
                color = R.color.kk_ffb300;
                break;
            case 2:
                drawable = R.drawable.kk_pwd_strength_strength;
                label = R.string.kk_strength;
                color = R.color.kk_2CB62E;
                break;
            default:
                return;
        }
        image.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        GlideUtil.loadImageRes(image, drawable);
        text.setText(label);
        text.setTextColor(text.getResources().getColor(color));
    }
}
