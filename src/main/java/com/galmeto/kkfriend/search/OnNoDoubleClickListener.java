/*
 * Forwards a click to onNoDoubleClick only when over clickIntervalMillis has passed since the last
 * forwarded click.
 */
package com.galmeto.kkfriend.search;

import android.view.View;

public abstract class OnNoDoubleClickListener implements View.OnClickListener
{
    //两次点击按钮之间的点击间隔不能少于1000毫秒
    private int clickIntervalMillis = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v)
    {
        long currentTime = System.currentTimeMillis();
        long timeBetweenClicks = currentTime - lastClickTime;

        // Strictly greater, so a click exactly 1000 ms later is still dropped.
        if(timeBetweenClicks > clickIntervalMillis)
        {
            lastClickTime = currentTime;

            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
