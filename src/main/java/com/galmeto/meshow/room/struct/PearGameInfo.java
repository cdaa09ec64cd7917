/*
 * Configuration for one feature module, with id, logo, texts, detail link, platform, hot level,
 * start and end time strings, and display and room settings.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

/**
 * 功能模块配置
 */
@Keep
public class PearGameInfo {

    public int id;

    // 图片
    public String logoPicUrl;

    public String description;

    public String activityTitle;

    public String detailUrl;

    // 支持的平台
    public int supportPlatform;

    public int hotLevel;

    public String startTime;

    public String endTime;

    // 展示方式
    public int showType;

    // 用户等级
    public int userLevel;

    public int showConfig;

    public int isShowInRoom;

    public int roomType;

}
