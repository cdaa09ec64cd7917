/*
 * Holds one user's profile and post details, filled through setters and carried through Java
 * serialization by hand. writeExternal and readExternal stream the same twenty-three fields in the
 * same order, so the two must change together: adding, dropping or moving a field in one shifts
 * every value read after it. The reward list, score, pageSize, maxRetry and TAG are not written,
 * and after reading they hold their initializer values. Externalizable rebuilds the object through
 * the public no-argument constructor, so declaring only constructors with parameters would break
 * reading.
 */
package com.galmeto.meshow.struct;

import com.galmeto.meshow.dynamic.PlayerListenter;
import com.galmeto.meshow.room.struct.NewsReward;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class UserDynamic implements Externalizable, PlayerListenter{

    String TAG = UserDynamic.class.getSimpleName();
    private String name;
    private String avatarUrl;
    private long lastLoginTime;
    private int followCount;
    private boolean online;
    private String city;
    private int level;
    public int roomType;
    private int age;
    private int gender,vipLevel;
    private String province;

    private String location;
    private long userId;
    private String content;
    private int commentCount;
    /**
     * Starts as an empty list; setRewards stores whatever list it gets, null included, and the
     * list is lost across serialization.
     */
    private List<NewsReward> rewards= new ArrayList<NewsReward>();
    /**
     * pageSize and maxRetry are fixed at 1 and 3: nothing in the class changes them and they are
     * not serialized.
     */
    private int pageSize=1;
    private int maxRetry=3;
    private int fansCount;
    private String image, title;
    private String nickname, signature;
    /**
     * Settable, but not serialized, so a read copy has score 0.
     */
    private int score;
    private long roomId;
    private String intro;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setRewards(List<NewsReward> rewards) {
        this.rewards = rewards;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Mirrors writeExternal step for step: each int, long and boolean uses its typed read, and
     * each String comes back through readObject and a cast, so a null that was written is read
     * back as null. A stream written in another order reads wrong values or throws.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        userId = in.readLong();
        name = (String) in.readObject();
        lastLoginTime = in.readLong();
        followCount = in.readInt();
        online = in.readBoolean();
        city = (String) in.readObject();
        level = in.readInt();
        roomType = in.readInt();
        age = in.readInt();
        commentCount = in.readInt();
        gender = in.readInt();
        vipLevel = in.readInt();
        province = (String) in.readObject();
        avatarUrl = (String) in.readObject();
        fansCount = in.readInt();
        location = (String) in.readObject();
        content = (String) in.readObject();
        image = (String) in.readObject();
        title = (String) in.readObject();
        nickname = (String) in.readObject();
        signature = (String) in.readObject();
        roomId = in.readLong();
        intro = (String) in.readObject();

    }

    /**
     * Defines the stream layout that readExternal expects; Strings go through writeObject, which
     * ObjectOutputStream accepts null for.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(userId);
        out.writeObject(name);
        out.writeLong(lastLoginTime);
        out.writeInt(followCount);
        out.writeBoolean(online);
        out.writeObject(city);
        out.writeInt(level);
        out.writeInt(roomType);
        out.writeInt(age);
        out.writeInt(commentCount);
        out.writeInt(gender);
        out.writeInt(vipLevel);
        out.writeObject(province);
        out.writeObject(avatarUrl);
        out.writeInt(fansCount);
        out.writeObject(location);
        out.writeObject(content);
        out.writeObject(image);
        out.writeObject(title);
        out.writeObject(nickname);
        out.writeObject(signature);
        out.writeLong(roomId);
        out.writeObject(intro);
    }


    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
