/*
 * Parcelable record of a user's profile: eighteen fields with plain getters and setters, a copy-in
 * method, and name-based identity. updateInfo overwrites every field from another instance,
 * sharing its prop list. writeToParcel and the Parcel constructor must write and read fields in
 * the same order, and CREATOR lets Android rebuild instances from a Parcel.
 */
package com.galmeto.kkim.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.galmeto.kkbasiclib.struct.UserPropBean;

import java.util.ArrayList;
import java.util.Objects;

@Keep
public class KV2TIMUserInfo implements Parcelable {

    private String avatar;
    private String avatar256;
    private long userId ;
    private int actorLevel;
    private int richLevel ;
    private int gender;
    private String name;
    private int actorTag ;
    private int onlineStatus ;
    private int realNameStatus;
    private int realCertificateStatus ;
    private boolean makeFriendStatus ;
    private int siteAdmin ;//管理员状态
    /**
     * Starts empty so a default instance has a list; setUserPropList can replace it with any list,
     * including null.
     */
    private ArrayList<UserPropBean> userPropList = new ArrayList<>();
    private boolean isLive;
    private int liveType;
    private int openPlatform;
    private String birthday;

    public KV2TIMUserInfo() {
    }


    /**
     * True only for a non-null name without the "bang_" prefix: "bang_42" gives false, null gives
     * false, "abc" gives true.
     */
    public boolean isInit() {
        return name !=null && !name.startsWith("bang_");
    }


    public boolean isLive() {
        return isLive;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar256() {
        return avatar256;
    }

    public void setAvatar256(String avatar256) {
        this.avatar256 = avatar256;
    }

    public long getUserId() {
        return userId;
    }

    public int getActorLevel() {
        return actorLevel;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public int getActorTag() {
        return actorTag;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getRealCertificateStatus() {
        return realCertificateStatus;
    }

    public boolean getMakeFriendStatus() {
        return makeFriendStatus;
    }

    public int getSiteAdmin() {
        return siteAdmin;
    }

    public ArrayList<UserPropBean> getUserPropList() {
        return userPropList;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getOpenPlatform() {
        return openPlatform;
    }

    public String getBirthday(){return birthday;}

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setActorLevel(int actorLevel) {
        this.actorLevel = actorLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActorTag(int actorTag) {
        this.actorTag = actorTag;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRealCertificateStatus(int realCertificateStatus) {
        this.realCertificateStatus = realCertificateStatus;
    }

    public void setMakeFriendStatus(boolean makeFriendStatus) {
        this.makeFriendStatus = makeFriendStatus;
    }

    public void setSiteAdmin(int siteAdmin){this.siteAdmin = siteAdmin;}

    public void setUserPropList(ArrayList<UserPropBean> userPropList) {
        this.userPropList = userPropList;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public void setLiveType(int liveType) {this.liveType = liveType;}

    public void setOpenPlatform(int openPlatform) {
        this.openPlatform = openPlatform;
    }

    public void setBirthday(String birthday){this.birthday = birthday;}

    /**
     * A null argument changes nothing; otherwise all eighteen fields are replaced, and the prop
     * list is shared with info rather than copied, so later changes to either list show in both.
     */
    public void updateInfo(KV2TIMUserInfo info) {
        if(info != null) {
            setAvatar(info.getAvatar());
            setAvatar256(info.getAvatar256());
            setUserId(info.getUserId());
            setActorLevel(info.getActorLevel());
            setRichLevel(info.getRichLevel());
            setGender(info.getGender());
            setName(info.getName());
            setActorTag(info.getActorTag());
            setOnlineStatus(info.getOnlineStatus());
            setRealNameStatus(info.getRealNameStatus());
            setRealCertificateStatus(info.getRealCertificateStatus());
            setMakeFriendStatus(info.getMakeFriendStatus());
            setSiteAdmin(info.getSiteAdmin());
            setUserPropList(info.getUserPropList());
            setLive(info.isLive());
            setLiveType(info.getLiveType());
            setOpenPlatform(info.getOpenPlatform());
            setBirthday(info.getBirthday());
        }
    }

    /**
     * Only an actorTag of exactly 1 counts; 0 or 2 do not.
     */
    public boolean isActor(){
        return getActorTag() == 1;
    }

    /**
     * Identity rests on name alone, so two records with equal names but different userIds are
     * equal, and two null names are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KV2TIMUserInfo that = (KV2TIMUserInfo) o;
        return Objects.equals(name, that.name);
    }

    /**
     * Hashes the same single field as equals, keeping equal objects in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format; a field added, removed or moved must change the
     * Parcel constructor at the same position, or every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.avatar256);
        dest.writeLong(this.userId);
        dest.writeInt(this.actorLevel);
        dest.writeInt(this.richLevel);
        dest.writeInt(this.gender);
        dest.writeString(this.name);
        dest.writeInt(this.actorTag);
        dest.writeInt(this.onlineStatus);
        dest.writeInt(this.realNameStatus);
        dest.writeInt(this.realCertificateStatus);
        // Booleans go out as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.makeFriendStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.siteAdmin);
        // Each list element is written through Parcel's generic value writing, so UserPropBean
        // must be a type Parcel can write.
        dest.writeList(this.userPropList);
        dest.writeByte(this.isLive ? (byte) 1 : (byte) 0);
        dest.writeInt(this.liveType);
        dest.writeInt(this.openPlatform);
        dest.writeString(this.birthday);
    }

    protected KV2TIMUserInfo(Parcel in) {
        this.avatar = in.readString();
        this.avatar256 = in.readString();
        this.userId = in.readLong();
        this.actorLevel = in.readInt();
        this.richLevel = in.readInt();
        this.gender = in.readInt();
        this.name = in.readString();
        this.actorTag = in.readInt();
        this.onlineStatus = in.readInt();
        this.realNameStatus = in.readInt();
        this.realCertificateStatus = in.readInt();
        this.makeFriendStatus = in.readByte() != 0;
        this.siteAdmin = in.readInt();
        // readList appends into the given list, so a fresh empty list is made first.
        this.userPropList = new ArrayList<>();
        // This class's loader is used to create the list elements.
        in.readList(this.userPropList, getClass().getClassLoader());
        this.isLive = in.readByte() != 0;
        this.liveType = in.readInt();
        this.openPlatform = in.readInt();
        this.birthday = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance from the written fields and newArray
     * to make a typed array of the given size.
     */
    public static final Parcelable.Creator<KV2TIMUserInfo> CREATOR = new Parcelable.Creator<KV2TIMUserInfo>() {
        @Override
        public KV2TIMUserInfo createFromParcel(Parcel source) {
            return new KV2TIMUserInfo(source);
        }

        @Override
        public KV2TIMUserInfo[] newArray(int size) {
            return new KV2TIMUserInfo[size];
        }
    };

}
