package com.galmeto.meshow.goldtask;

public abstract class BasePageModel {

    public void onShow(){}

    /**
     * Drops what the model holds when its page is released.
     */
    public void release(){}


}
