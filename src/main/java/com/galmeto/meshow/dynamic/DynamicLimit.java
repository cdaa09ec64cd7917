/*
 * Checks which of two requirements the current user meets and shows a centered popup listing them.
 * checkLimit clears a shared Limit, sets its level and mobile bits from MeshowSetting and Util,
 * then calls onLimitSatisfied only when both bits are set and onLimitNeeded otherwise. show reads
 * that same Limit to mark each item as passed or pending, so it reflects the last checkLimit call.
 * The popup's views are inflated on show when none exist and dropped on dismiss, so the next show
 * rebuilds them from the new anchor's context.
 */
package com.galmeto.meshow.dynamic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;

public class DynamicLimit {

    private PopupWindow popup;
    private final Limit limit = new Limit();
    private View levelLayout;
    private View mobilePassView;
    private View levelPassView;
    private TextView mobileView;
    private TextView levelView;
    private TextView titleView;
    /**
     * Created on the first getInstance call and kept for the process, so every caller shares the
     * Limit it holds.
     */
    static DynamicLimit instance;

    public static DynamicLimit getInstance() {
        if (instance == null){
            instance = new Builder().build();
        }
        return instance;
    }

    /**
     * Built on a show when no popup exists, inflated from that view's context. Released on dismiss.
     */
    private void initPopup(View view) {
        View root = LayoutInflater.from(view.getContext()).inflate(R.layout.kk_dynamic_limit_pop, null);
        root.findViewById(R.id.i_know_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        levelLayout = root.findViewById(R.id.level_layout);
        mobilePassView = root.findViewById(R.id.mobile_pass);
        levelPassView = root.findViewById(R.id.level_pass);
        titleView  = root.findViewById(R.id.title);
        mobileView = root.findViewById(R.id.mobile);
        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the mobile requirement is already met; otherwise the
                // activity class is looked up by name at run time, and if it is not found only the
                // stack trace is printed and the popup stays open.
                if (limit.hasMobile()){
                    return;
                }
                try {
                    Class<?> forgetPwdCls = Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity");
                    Intent forgetPwdIntent = new Intent(v.getContext(), forgetPwdCls);
                    forgetPwdIntent.putExtra("phoneSmsType", 40000025);
                    v.getContext().startActivity(forgetPwdIntent);
                    popup.dismiss();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        levelView = root.findViewById(R.id.level);

        // 300dp wide, with the height fitting the content.
        popup = new PopupWindow(root, Util.dpToPx2(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // A transparent background drawable lets outside touches dismiss the popup on older
        // platform versions.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
                popup = null;
                // Dropping the references releases the views and their context; show sees popup as
                // null and builds them again.
                levelLayout = mobilePassView = levelPassView = null;
                mobileView = levelView = titleView = null;
            }
        });
    }

    public void show(View v){
        if (popup == null){
            initPopup(v);
        }
        String one = ResourceUtil.getStringById(R.string.kk_one);
        // With no bit set the title takes kk_two_2, otherwise kk_one.
        if (limit.flags == 0){
            one = ResourceUtil.getStringById(R.string.kk_two_2);
        }

        titleView.setText(ResourceUtil.getStringFormatted(R.string.kk_dynamic_limit_title, one));
        int richLevel = MeshowSetting.getInstance().getAppConfig().getLevel();
        // The label shows one above the configured level, so a config level of 5 gives 6; the row
        // is hidden when that level is 0 or less.
        levelView.setText(ResourceUtil.getStringFormatted(R.string.kk_dynamic_limit_lv, richLevel + 1));
        if (richLevel <= 0){
            levelLayout.setVisibility(View.GONE);
        } else {
            levelLayout.setVisibility(View.VISIBLE);
        }

        // A met requirement shows its pass mark and uses the solid background with white text; an
        // unmet one uses the other background with kk_ffb300 text.
        mobilePassView.setVisibility(limit.hasMobile() ? View.VISIBLE : View.GONE);
        mobileView.setBackgroundResource(limit.hasMobile() ? R.drawable.kk_btn_circle_ffb300_100_solid_bg : R.drawable.kk_btn_circle_ffb300_bg);
        mobileView.setTextColor(ResourceUtil.getColorById(limit.hasMobile() ? R.color.kk_white:R.color.kk_ffb300));
        levelPassView.setVisibility(limit.hasLevel() ? View.VISIBLE : View.GONE);
        levelView.setBackgroundResource(!limit.hasLevel() ? R.drawable.kk_btn_circle_ffb300_bg : R.drawable.kk_btn_circle_ffb300_100_solid_bg);
        levelView.setTextColor(ResourceUtil.getColorById(!limit.hasLevel() ? R.color.kk_ffb300 : R.color.kk_white));

        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    static class Builder{
        public DynamicLimit build(){
            return new DynamicLimit();
        }
    }

    public void checkLimit(LimitCallback callback) {
        // Flags are rebuilt from zero on each call, so a requirement no longer met is cleared.
        limit.reset();
        if (MeshowSetting.getInstance().getFamilyCount() > 0){
            // A positive family count sets both bits, so the check is satisfied whatever the later
            // tests give.
            limit.requireAll();
        }
        // The mobile bit is set when Util.needBindPhone returns false.
        if (!Util.needBindPhone()){
            limit.requireMobile();
        }
        // The profile's rich level must be strictly above the configured level; 5 against 5 does
        // not set the bit.
        if (MeshowSetting.getInstance().getUserProfile().getRichLevel() > MeshowSetting.getInstance().getAppConfig().getLevel()){
            limit.requireLevel();
        }

        limit.dispatch(callback);
    }

    public interface LimitCallback {
        void onLimitNeeded(Limit limit);
        void onLimitSatisfied();
    }

    /**
     * Holds the requirement bits; each require method ORs its bit in and returns this for
     * chaining.
     */
    public static class Limit {
        public Limit requireMobile() {
            flags |= mobileFlag;
            return this;
        }

        public Limit reset() {
            flags = 0;
            return this;
        }

        public boolean hasMobile() {
            return (flags & mobileFlag) == mobileFlag;
        }

        public boolean hasLevel() {
            return (flags & levelFlag) == levelFlag;
        }

        public Limit requireAll() {
            flags |= bothFlags;
            return this;
        }

        public Limit requireLevel() {
            flags |= levelFlag;
            return this;
        }

        /**
         * True only when flags equals 3; level alone (1) or mobile alone (2) is not full.
         */
        public boolean isFull(){
            return flags == allFlags;
        }

        public void dispatch(LimitCallback callback){
            if (callback != null){
                if (isFull()){
                    callback.onLimitSatisfied();
                }else {
                    callback.onLimitNeeded(this);
                }
            }
        }

        // Bit flags: level = bit 0, mobile = bit 1
        public int allFlags = 0x0003;
        /**
         * Same value as allFlags, so requireAll alone makes isFull true.
         */
        public int bothFlags = 0x0003;
        public int levelFlag = 0x0001;
        public int mobileFlag = 0x0002;
        public int flags = 0x0000;
    }
}
