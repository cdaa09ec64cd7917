package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full detail of one red packet, including who received it. receiveList has no initializer, so it
 * is null until assigned. pageSize and pageIndex page that list.
 */
public class RedPacketDetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String redPacketId;// 红包ID
    public String redPacketType;// 红包类型
    public long totalAmount; // 红包总金额
    public int remainCount; // 红包剩余人数
    public String senderId;// 发送者ID
    public String senderName;// 发送者姓名
    public String senderAvatar;// 发送者头像
    public String blessing; // 祝福语
    public int totalCount;// 总数
    public int receivedCount;// 已领取个数
    public long receivedTime;// 领取时间
    public int currency;// 货币
    public int status; // 状态
    public ArrayList<RedPacketGetInfo> receiveList; // 领取列表
    public String title;// 标题
    public String message;// 消息

    public String roomId;// 房间id
    public long duration;// 时间
    public long expireTime;// 过期时间
    public long createTime;// 创建时间
    public long updateTime;// 更新时间
    public int version;// 版本
    public int maxCount;// 本场可抢的最大值
    public int minAmount;// 最小金额
    public int pageSize;// 每页显示个数
    public int pageIndex;// 当前页
    public int msgTag;// 到达消息的MsgTag
    public int isLucky;
}
