/*
 * Static front for the navigation style: background and colour calls reach the style fresh each
 * time, while the tab list is built once and reused.
 */
package com.galmeto.meshow.tab;

import android.content.res.ColorStateList;

import java.util.ArrayList;

public class HomeStyleFactory {




    static HomeStyle.NavigationBarStyle style = HomeStyle.defaultStyle;
    /**
     * Filled on the first getItems and never rebuilt, so its colours and tabs keep the theme and
     * channel of that first call.
     */
    static ArrayList<HomeStyle.Item> items ;

    public static ColorStateList getTabColors(){
        return style.getTabColors();
    }

    public static int getShadowBackground(){
        return style.getShadowBackground();
    }

    public static int getBarBackground(){
        return style.getBackground();
    }

    public static ArrayList<HomeStyle.Item> getItems(){
        if(items == null)
        {
            items = style.getItems();
        }
        return items;
    }

    public  static void  onTabChanged(String tag, NavigationTab centerView){
        style.onTabChanged(tag,centerView);
    }

}
