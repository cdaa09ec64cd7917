package com.galmeto.meshow.room.UI.vert.mgr.date;

/**
 * 房主cp数据管理类
 */
public class DateHostModel extends BaseDateModel {
    /**
     * CP麦位信息观察者
     */
    public interface ISeatObserver extends BaseDateModel.ISeatObserver {

    }
}
