/*
 * Serializable feed message: content, title, image, author's nickname and portrait, ids for the
 * dynamic, room, target and user, type, read flag and times.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class MessageDynamic implements Serializable {
    public String content;
    public long createTime;
    public int dynamicType;
    public long dynamicId;
    public int readFlag;
    public String nickName;
    public String portrait;
    public String imageUrl;
    public long roomId;
    public long updateTime;
    public String title;
    public long targetId;
    public long userId;
}
