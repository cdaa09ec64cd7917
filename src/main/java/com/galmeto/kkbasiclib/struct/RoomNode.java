/*
 * Carries one live room's listing data, from room and host details to viewer counts, levels,
 * stream settings and ranking values, as a Serializable, Cloneable record mapped from JSON by
 * Gson. Most fields are public; only the medal and prop lists sit behind accessors. Equality and
 * hashing rest on roomId alone, so collections hold one entry per room, and clone gives a shallow
 * copy that shares lists and the level node with the original.
 */
package com.galmeto.kkbasiclib.struct;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class RoomNode implements Serializable, Cloneable {
    /**
     * A fixed serial version lets instances written through Java serialization be read back after
     * compatible field changes instead of failing on a derived id mismatch.
     */
    private static final long serialVersionUID = 6821590138907028070L;

    public static final int ICON_TYPE_NONE = 0;

    public static final int ICON_TYPE_BEAUTY = 3;
    /**
     * 金秋短视频 明星
     */
    public static final int ICON_TYPE_WEEKSTAR = 6;

    public static final int ICON_TYPE_HD = 9;

    /**
     * 机票
     */
    public static final int AIR_TICKET = 1;
    /**
     * 头像
     */
    @SerializedName(value = "portrait_path_128", alternate = "portrait_path_256")
    public String avatar;
    /**
     * 房间名称
     */
    @SerializedName("nickname")
    public String roomName;
    /**
     * 最大从坐人数
     */
    public int maxMembers;
    /**
     * 当前在观众人数
     */
    @SerializedName("onlineCount")
    public int curMembers;
    /**
     * 关注人数
     */
    public int fansMembers;
    /**
     * 房间ID
     */
    public long roomId;//直播间ID
    /**
     * 视讯点 只用于麦上用户
     */
    public long amount;
    /**
     * 房间位置信息
     */
    public String roomNick;
    /**
     * 方向
     */
    public String cityName;
    /**
     * 房间主题
     */
    public String roomTheme;
    /**
     * 房间背景GIF图
     */
    public String room_gif;
    public String room_gif_static;
    /**
     * 大缩略图
     */
    public String roomThumb_big;
    /**
     * 次缩略图
     */
    public String roomThumb_small;
    /**
     * 房间用户等级 思艾流中的流量等级
     */
    public int actorLevel;
    /**
     * 财富等级
     */
    public int richLevel;
    /**
     * 开播时间 该场直播开始时间(用于首页关注页面排序)
     */
    public long playTime;
    public long userId;
    public int followNum;
    public int isManage; //管理员判定
    public String signature; // 个人简介


    /**
     * 角色标示 1：主播 2：贵宾 3：管理员 4：普通观众 5：隐身 -1：未登录
     * 6:手机绑定用户

     */
    public int actorTag;
    /**
     * 性别
     */
    @SerializedName("gender")
    public int sex;

    /**
     * 房间内推广位分类名称
     */
    public String cataName;

    public int luckId;
    public int luckIdType;
    public int luckNewIdType;
    public int luckIdIsLight;

    public int iconType;
    public String backIcon;
    public long contribution;

    public long microphoneRoomId;//直播间id
    public int isOnMicrophone;//是否已在麦上 0:未在麦上 1:已在麦上
    public int microphoneRoomSource;//直播间来源

    public String LiveStream;//综合房 视频房

    public int roomSource;//房间来源

    public int loginType; //房间标识 贵族xxx

    /**
     * Gson fills this from the liveType key, just as roomName, curMembers and sex come from the
     * nickname, onlineCount and gender keys.
     */
    @SerializedName("liveType")
    public int playState;//思艾流状态
    public int isNewBeauty; //1 - 女神; 0 - 普通
    public int isWeekStar; //1 - 明星; 0 - 普通
    public int intimacyLevel; //巡演的等级，0代表普通徒步，默认大于0就只有巡演相关的展现

    // 房间模式 0 : 音频房 1: 视频房 2：3D大厅 3：游戏房
    public int roomMode;
    //房间icon
    public int roomIcon;

    // 事件 0-page_enter
    public int pageActionEvent;

    public long livestarttime;
    public long liveendtime;
    public int streamType;  // 流类型

    /**
     * Starts as an empty string rather than null, so a node built in code prints enterFrom='' in
     * toString until a source is set.
     */
    public String enterFrom = ""; // 房间来源
    public String avator48;

    /**
     * toString embeds LevelNode's own text form at this position.
     */
    public LevelNode levelNode; //财富等级

    public int cataId;//房间推广的id

    public boolean isEpisode;

    public int pos;// 房间在列表中的位置

    public String avatar256;//头像256的地址

    public boolean isOpenGuardCar;//是否开启守护车展示

    /** 左侧自定义标签显示内容 */
    public String sideLabelContent;

    /** 左侧自定义标签颜色 */
    public int sideLabelColor;
    /**
     * Has no initializer, so it stays null until setMedalList is called; the UserMedal finders
     * return null when given a null list.
     */
    protected ArrayList<UserMedal> medalList;
    /**
     * Starts as an empty list, but setUserPropList stores whatever reference it is given, null
     * included.
     */
    private ArrayList<UserPropBean> userPropList = new ArrayList<>();
    public String modeLabelPath;
    /**
     * 主播旅游任务 是否旅游中 -1不是 1是
     */
    public int isPlaybackActor = -1;

    /**
     * 安卓剩余守护时间
     */
    public int guardRemainDays;

    /**
     * 主播昵称
     */
    public String nickName;

    public int price;

    public String privilegeLabelPath;

    /**
     * 贵族等级
     */
    public int nobalLevel;

    /**
     * 明星等级
     */
    public int starLevel;

    public int recommendType;

    public int recommendAttribute;
 /**
     * 是否自动播（自动轮播）
     */
    public boolean isAutoPlay;
    public String sideLabelIcon;
    public boolean isAddFriend;
    public boolean isCarousel;
    public List<UserInRoom> guestInfoList;
    public int openPlatform; //开播平台1ios，2安卓，3ios马甲包，4安卓马甲包, 5其他平台
    public long hvScore;//热门值
    public long charmValue;//魅力值（排行榜）
    public long richValue;//财富值（排行榜）
    public int indexNum;//排行榜名次
    public String broadcastModelPath;//开播视频底图路径
    /**
     * 特殊推荐置顶
     */
    public boolean specialRecommendTop;
    public int iconTag;
    
    /**
     * Two nodes count as the same room when their roomId values match, whatever their other fields
     * hold; list contains and remove, or a HashSet, therefore treat a refreshed copy of a room as
     * the existing entry.
     */
    public boolean equals(Object object) {
        if (object instanceof RoomNode) {
            RoomNode vObj = (RoomNode) object;
            return this.roomId == vObj.roomId;
        } else {
            // Also reached for null, since instanceof is false for null.
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // Boxing to Long hashes as (int)(roomId ^ (roomId >>> 32)), which keeps it consistent with
        // equals; roomId 5 gives 5 and roomId 4294967296 gives 1.
        return ((Long) this.roomId).hashCode();
    }
    
    public boolean isActor() {
        // In the actorTag field notes, 1 is the anchor role; every other tag, including -1 for not
        // logged in, gives false.
        return this.actorTag == 1;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this node and in
     * any clone of it.
     */
    public ArrayList<UserMedal> getMedalList() {
        return medalList;
    }

    public void setMedalList(ArrayList<UserMedal> mMedalList) {
        this.medalList = mMedalList;
    }



    /**
     * Stores the given reference without copying it, so later changes to that list show up here.
     */
    public void setUserPropList(ArrayList<UserPropBean> mUserPropList) {
        userPropList = mUserPropList;
    }

    public ArrayList<UserPropBean> getUserPropList() {
        return userPropList;
    }

    @Override
    public String toString() {
        // Not every field is printed: followNum, isManage, userPropList, guestInfoList and the
        // ranking values hvScore, charmValue, richValue and indexNum are left out, so two nodes
        // that print alike can still differ.
        return "RoomNode{" +
                "avatar='" + avatar + '\'' +
                ", roomName='" + roomName + '\'' +
                ", maxMembers=" + maxMembers +
                ", curMembers=" + curMembers +
                ", fansMembers=" + fansMembers +
                ", roomId=" + roomId +
                ", sex=" + sex +
                ", amount=" + amount +
                ", roomNick='" + roomNick + '\'' +
                ", cityName='" + cityName + '\'' +
                ", roomTheme='" + roomTheme + '\'' +
                ", room_gif='" + room_gif + '\'' +
                ", room_gif_static='" + room_gif_static + '\'' +
                ", roomThumb_big='" + roomThumb_big + '\'' +
                ", roomThumb_small='" + roomThumb_small + '\'' +
                ", actorLevel=" + actorLevel +
                ", richLevel=" + richLevel +
                ", playTime=" + playTime +
                ", userId=" + userId +
                ", actorTag=" + actorTag +
                ", cataName='" + cataName + '\'' +
                ", luckId=" + luckId +
                ", luckIdType=" + luckIdType +
                ", luckNewIdType=" + luckNewIdType +
                ", luckIdIsLight=" + luckIdIsLight +
                ", iconType=" + iconType +
                ", backIcon='" + backIcon + '\'' +
                ", contribution=" + contribution +
                ", roomSource=" + roomSource +
                ", loginType=" + loginType +
                ", playState=" + playState +
                ", isNewBeauty=" + isNewBeauty +
                ", isWeekStar=" + isWeekStar +
                ", signature='" + signature + '\'' +
                ", roomMode=" + roomMode +
                ", roomIcon=" + roomIcon +
                ", livestarttime=" + livestarttime +
                ", liveendtime=" + liveendtime +
                ", streamType=" + streamType +
                ", enterFrom='" + enterFrom + '\'' +
                ", avator48='" + avator48 + '\'' +
                ", levelNode=" + levelNode +
                ", cataId=" + cataId +
                ", pos=" + pos +
                ", isOpenGuardCar=" + isOpenGuardCar +
                ", sideLabelContent='" + sideLabelContent + '\'' +
                ", sideLabelColor=" + sideLabelColor +
                ", modeLabelPath='" + modeLabelPath + '\'' +
                ", LiveStream='" + LiveStream + '\'' +
                ", price=" + price +
                ", nickName='" + nickName + '\'' +
                ", medalList=" + medalList +
                ", recommendType=" + recommendType +
                ", recommendAttribute=" + recommendAttribute +
                ", sideLabelIcon=" + sideLabelIcon +
                ", isCarousel=" + isCarousel +
                '}';
    }

    @Override
    public RoomNode clone() {
        // Shallow copy: primitive and String fields are copied, while medalList, userPropList,
        // levelNode and guestInfoList stay shared with the original, so replace a shared object in
        // the copy before editing it.
        RoomNode roomNode = null;
        try {
            roomNode = (RoomNode)super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here and roomNode is
            // not left null.
            e.printStackTrace();
        }
        return roomNode;
    }
}
