package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * @description: 多人pk信息
 */
public class MultiPKInfo {

    //pkID
    public String pkId;
    //房间ID
    public String roomId;
    //pk玩法ID
    public int mode;
    //当前场数
    public int round;
    //pk状态
    public int status;
    //pk时长
    public long duration;
    //pk标题
    public String title;
    //用户信息
    public ArrayList<MultiPKUserInfo> users;
    //队伍1
    public MultiPKTeamInfo teamOne;
    //队伍2
    public MultiPKTeamInfo teamTwo;
    //基础信息
    public MultiPKBaseInfo baseInfo;
}
