/*
 * Holds one user prop's description, name, level, type, remaining time and image settings, and is
 * Serializable. The two image URLs go through _url when read, and _url puts the path from
 * setPrePath in front of relative values. Setters store raw values, so getLargeUrl and getSmallUrl
 * can return something different from what was set.
 */
package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UserPropBean implements Serializable {

    /**
     * Changing this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 4793381111548731167L;

    private String desc;

    private String name;

    private String appLargeUrl;

    private int level;

    private int type;

    private long leftTime;

    private int imgType;

    private int validType;

    private int isLight;

    private String smallUrl;

    /**
     * Call this before reading URLs. mPrePath is not transient, so it is serialized along with the
     * other fields.
     */
    public void setPrePath(String path) {
        mPrePath = path;
    }

    private String mPrePath;

    public String _url(String url) {
        // Example: with mPrePath "/res/" and url "p.png" the result is "/res/p.png". Values
        // starting with "http" (including "https") and empty values come back unchanged. The check
        // is case-sensitive.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            // With no prefix set, a relative url is returned as is, not null.
            if (!TextUtils.isEmpty(mPrePath)) {
                return mPrePath + url;
            }
        }
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLargeUrl() {
        return _url(appLargeUrl);
    }

    /**
     * Stores the raw value in appLargeUrl, and the getter may later add the prefix to it.
     */
    public void setLargeUrl(String appLargeUrl) {
        this.appLargeUrl = appLargeUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public int getValidType() {
        return validType;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public int getIsLight() {
        return isLight;
    }

    public void setIsLight(int isLight) {
        this.isLight = isLight;
    }
    public String getSmallUrl() {
        return _url(smallUrl);
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

}
