package com.galmeto.kkcommon.struct;

/**
 * Description: 动态消息
 */
public class DynamicMsg extends AbstractMsg {
    /**
     * 动态Id
     */
    public long dynamicId;
    /**
     * 动态类型
     */
    public int dynamicType;
    /**
     * 评论数
     */
    public long commentCount;
    /**
     * 发布时间
     */
    public long createTime;
}
