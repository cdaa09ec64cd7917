package com.galmeto.meshow.goldtask;

public abstract class BasePageModel {

    public void onShow(){}


}
