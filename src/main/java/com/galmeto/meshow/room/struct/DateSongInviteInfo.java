package com.galmeto.meshow.room.struct;

/**
 * 约唱邀请弹窗信息
 */
public class DateSongInviteInfo {
    /**
     * Unset numbers stay 0 and strings stay null until something fills them.
     */
    public long userId;//唱单主人userId
    public String nickname;//唱单主人昵称，可能为null
    public long roomId;//房间号
    public int price;//用户要求得价格
    public int duration;//录制歌曲的时长 s
    public String singerName;//歌手名称
    public String songName;//歌曲名称
    public int status; //录制歌曲的状态,1是还未接单,2是进行中,3是结束
}
