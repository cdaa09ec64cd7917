/*
 * Holds one user prop item, with its name, images, level, remaining time, type and validity
 * settings, as a Serializable bean kept whole by code shrinking. Image URLs are stored raw and
 * resolved on read: getSmallUrl and getLargeUrl pass them through getUrlCheckPrefix with the
 * prefix from setPrePath. setPrePath therefore has to run before those getters for relative paths
 * to come back prefixed.
 */
package com.galmeto.kkbasiclib.struct;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserPropBean implements Serializable{
    public static final String INDEX_OF_ROOM_TEXT = "{nickname}";
    public long id;
    private String name;
    private String smallUrl;
    private String appLargeUrl;
    private int level;
    private long leftTime;//剩余时间
    private int type;
    private String desc;//说明
    private int isLight;//type为33时（虚拟形象），是否来自虚拟形象（1：是，0：不是）
    private int validType;//有效期类型（0:有起止时间,1:永久,2:有效天数）
    private String inRoomText;//飘屏的文字，若为-1，取jsonNode中的内容
    private int imgType;//库存图片类型(1：apng,2：webp)
    /**
     * Null or empty means the image getters return the stored URLs unchanged.
     */
    private String mPrePath;
    private static final long serialVersionUID = 4793381111548731167L;
    /**
     * 获取说明
     *
     * @return desc
     */
    public String getDesc() {
        return desc;
    }

    public int getImgType() {
        return imgType;
    }

    public String getInRoomText() {
        return inRoomText;
    }

    public int getIsLight() {
        return isLight;
    }

    /**
     * 获取服饰资源图片
     *
     * @return largeUrl
     */
    public String getLargeUrl() {
        // Reads appLargeUrl, the value stored by setLargeUrl, so the setter takes a raw path and
        // the getter returns it prefixed.
        return _url(appLargeUrl);
    }

    /**
     * Reads the prefix at call time, so a later setPrePath changes what subsequent getter calls
     * return.
     */
    private String _url(String url) {
        return getUrlCheckPrefix(mPrePath, url);
    }

    /**
     * 剩余时间
     *
     * @return leftTime
     */
    public long getLeftTime() {
        return leftTime;
    }

    /**
     * 等级
     *
     * @return level
     */
    public int getLevel() {
        return level;
    }

    /**
     * 主题名称
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 获取小图片服饰资源图片
     *
     * @return smallUrl
     */
    public String getSmallUrl() {
        return _url(smallUrl);
    }

    /**
     * 资源类型
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    public int getValidType() {
        return validType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setInRoomText(String inRoomText) {
        this.inRoomText = inRoomText;
    }

    public void setIsLight(int isLight) {
        this.isLight = isLight;
    }

    public void setLargeUrl(String appLargeUrl) {
        this.appLargeUrl = appLargeUrl;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrePath(String mPrePath) {
        this.mPrePath = mPrePath;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    /**
     * Returns url unchanged when the prefix is null or empty, when url is null or empty, or when
     * url starts with http, which also covers https. Otherwise it joins the two with no separator,
     * so prefix /res/ with url a.png gives /res/a.png, while prefix /res gives /resa.png.
     */
    public static String getUrlCheckPrefix(String mPrePath, String url) {
        if(mPrePath == null || mPrePath.length() == 0){
            return url;
        }

        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The test is on the literal text, so any url starting with those four letters, absolute
        // or not, passes through without the prefix.
        if (url.startsWith("http")) {
            return url;
        }
        return mPrePath + url;
    }
}
