/*
 * Describes the home screen's bottom navigation: which tabs exist, their icons and colours, and
 * the background drawables for the configured theme. NormalStyle, the default NavigationBarStyle,
 * picks backgrounds and colours by switching on MeshowSetting's theme value, where 1 and 2 have
 * their own resources and any other value uses the theme-0 set. It re-reads the theme on each call
 * rather than caching it. Item carries one tab, and createColorStateList turns a selected and a
 * normal colour into the two-state list that getTabColors returns.
 */
package com.galmeto.meshow.tab;

import android.content.res.ColorStateList;

import androidx.annotation.Keep;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class HomeStyle {
    interface NavigationBarStyle{
        int getBackground();
        int getShadowBackground();
        ArrayList<Item> getItems();
        ColorStateList getTabColors();
        void onTabChanged(String tag, NavigationTab centerView);
    }
    @Keep
    static class Item{
        String tag;
        String name;
        String clazz;
        String iconAnimation;
        int iconCheck;
        int iconUncheck;
        String checkColor;
        String unCheckColor;

        /**
         * Animated-icon form: iconCheck is left 0, so only the animation name and the unchecked
         * drawable are set.
         */
        public Item(String tag, String name, String clazz, String iconAnimation, int iconUncheck, String checkColor, String unCheckColor) {
            this.tag = tag;
            this.name = name;
            this.clazz = clazz;
            this.iconAnimation = iconAnimation;
            this.iconUncheck = iconUncheck;
            this.checkColor = checkColor;
            this.unCheckColor = unCheckColor;
        }

        /**
         * Static-icon form: iconAnimation stays null and both drawable ids are set.
         */
        public Item(String tag, String name, String clazz, int iconCheck, int iconUncheck, String checkColor, String unCheckColor) {
            this.tag = tag;
            this.name = name;
            this.clazz = clazz;
            this.iconCheck = iconCheck;
            this.iconUncheck = iconUncheck;
            this.checkColor = checkColor;
            this.unCheckColor = unCheckColor;
        }

    }
    /**
     * Non-final, but HomeStyleFactory copies it once into its own field when that class
     * initializes, so reassigning it afterwards does not reach the factory.
     */
    public static NavigationBarStyle defaultStyle = new NormalStyle() ;

    public static class NormalStyle implements NavigationBarStyle{


        /**
         * Resolves the drawable by name on every call: theme 1 gives kk_theme_shadow_bg_1, theme 2
         * gives kk_theme_shadow_bg_2, and any other value, say 0 or 7, gives kk_theme_shadow_bg_0.
         */
        @Override
        public int getShadowBackground() {
            int theme = MeshowSetting.getInstance().getConfigTheme();
            int dr;
            switch (theme) {
                case 1:
                    dr =  ResourceUtil.getDrawableIdByName("kk_theme_shadow_bg_1");
                    break;
                case 2:
                    dr =  ResourceUtil.getDrawableIdByName("kk_theme_shadow_bg_2");
                    break;
                default:
                    dr =   ResourceUtil.getDrawableIdByName("kk_theme_shadow_bg_0");
                    break;
            }
            return dr;
        }

        /**
         * Same three-way theme switch as getShadowBackground, over the kk_theme_bottom_bg_ names.
         */
        @Override
        public int getBackground(){

            int theme = MeshowSetting.getInstance().getConfigTheme();
            int dr;
            switch (theme){
                case 1:
                    dr =  ResourceUtil.getDrawableIdByName("kk_theme_bottom_bg_1");
                    break;
                case 2:
                    dr =  ResourceUtil.getDrawableIdByName("kk_theme_bottom_bg_2");
                    break;
                default:
                    dr =   ResourceUtil.getDrawableIdByName("kk_theme_bottom_bg_0");
                    break;
            }
            return dr;
        }

        /**
         * Builds a fresh list on each call, in display order, with one selected and one normal
         * colour shared by every tab. The fallback channel comes from parsing the source code
         * string, which runs before the lookup on every call, so it must be numeric. Example:
         * theme 2 on a non-social channel gives five tabs, live, ehlive, dis, news and me, all
         * using #E8192C and #955F5F; a social channel adds friend fourth, making six.
         */
        @Override
        public ArrayList<Item> getItems(){
            String tabCheckColor ;
            String tabNormalColor;
            int theme = MeshowSetting.getInstance().getConfigTheme();
            switch (theme){
                case 1:
                    tabCheckColor = "#ffffff";
                    tabNormalColor = "#8d8d8d";
                    break;
                case 2:
                    tabCheckColor = "#E8192C";
                    tabNormalColor = "#955F5F";
                    break;
                default:
                    tabCheckColor = "#333333";
                    tabNormalColor = "#858C95";
                    break;
            }

            ArrayList<Item> items = new ArrayList<>();
            items.add(new Item("live",ResourceUtil.getStringById(R.string.kk_navigation_tab_live),
                    "com.galmeto.meshow.main.homeFrag.EarHomeFragment",R.drawable.kk_tab_hotscreen_selected,R.drawable.kk_tab_hotscreen_unselected,tabCheckColor,tabNormalColor));
            items.add(new Item("ehlive",ResourceUtil.getStringById(R.string.kk_navigation_tab_eh_live),
                    "com.galmeto.meshow.main.homeFrag.HomeFragment",R.drawable.kk_tab_live_selected,R.drawable.kk_tab_live_unselected,tabCheckColor,tabNormalColor));
            // The feed ("dis", DynamicFragment): the tab that MainActivity opens for a dynamic or
            // topic notification and flags with the feed's unread count (10002046).
            items.add(new Item("dis",ResourceUtil.getStringById(R.string.kk_navigation_tab_dis),
                    "com.galmeto.meshow.dynamic.DynamicFragment",R.drawable.kk_tab_dis_selected,R.drawable.kk_tab_dis_unselected,tabCheckColor,tabNormalColor));
            // The make-friends tab ("friend") is open for the social channels, as MainActivity
            // reads them when it picks its default tab.
            if (AppConfig.getInstance().getConfig().isSocialChannel(KKCommonApplication.getInstance().getIntegerOr(KKType.AppParamType.serviceChannel,
                    Integer.parseInt(CommonSetting.getInstance().getSourceCode())))) {
                items.add(new Item("friend",ResourceUtil.getStringById(R.string.kk_navigation_tab_friend),
                        "com.galmeto.meshow.main.makefriends.MakeFriendsFragment",R.drawable.kk_tab_friend_selected,R.drawable.kk_tab_friend_unselected,tabCheckColor,tabNormalColor));
            }
            items.add(new Item("news",ResourceUtil.getStringById(R.string.kk_navigation_tab_news),
                    "com.galmeto.meshow.news.LetterFragment",R.drawable.kk_tab_news_selected,R.drawable.kk_tab_news_unselected,tabCheckColor,tabNormalColor));
            items.add(new Item("me",ResourceUtil.getStringById(R.string.kk_navigation_tab_me),
                    "com.galmeto.meshow.main.me.MeFragment",R.drawable.kk_tab_me_selected,R.drawable.kk_tab_me_unselected,tabCheckColor,tabNormalColor));
            return items;
        }

        /**
         * Defaults to kk_ff6bb2 selected over kk_333333 normal for theme 0 and unknown themes;
         * themes 1 and 2 replace it, both with kk_ffffff as the normal colour.
         */
        @Override
        public ColorStateList getTabColors() {
            ColorStateList tabColor = createColorStateList(
                    ResourceUtil.getColorById(R.color.kk_ff6bb2),
                    ResourceUtil.getColorById(R.color.kk_333333));
            int theme = MeshowSetting.getInstance().getConfigTheme();
            switch (theme){
                case 1:
                    tabColor = createColorStateList(
                            ResourceUtil.getColorById(R.color.kk_DFAC77),
                            ResourceUtil.getColorById(R.color.kk_ffffff));
                    break;
                case 2:
                    tabColor = createColorStateList(
                            ResourceUtil.getColorById(R.color.kk_FFF081),
                            ResourceUtil.getColorById(R.color.kk_ffffff));
                    break;
                default:
                    break;
            }
            return tabColor;
        }

        /**
         * The switch has one case, "center", with an empty body, so no tag touches centerView; a
         * String switch throws NullPointerException when tag is null.
         */
        @Override
        public void onTabChanged(String tag, NavigationTab centerView){
            switch (tag){
                case "center":
                    break;
            }
        }
    }



    /**
     * Android picks the first state set a view fully matches: a selected view matches
     * {state_selected} and gets checked, while any other view reaches the empty set, which matches
     * everything, and gets normal. Listing the empty set first would make every view normal.
     */
    public static ColorStateList createColorStateList(int checked, int normal) {
        final int[] colors = new int[] { checked, normal };
        final int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_selected };
        states[1] = new int[] {};
        return new ColorStateList(states, colors);
    }
}
