/*
 * Plain holder for one IM user's profile (nickname, IM identify string, numeric user id, sex, age,
 * score, level and status), read and written only through getters and setters with no checks on
 * any value.
 */
package com.galmeto.bangim.app.common;

public class ImUserInfo {
    private String nickName; // 昵称
    /**
     * Key that UserInfoCache stores entries under; the placeholders it builds set only this field,
     * leaving nickName null and every number at 0.
     */
    private String identify; // imId
    private long userId; // 用户id
    private int sex; // 性别
    private int age; // 年龄
    private int score; // 评分
    private int level; // 等级
    /**
     * Raw int with no comment and no range enforced here; callers decide what its values mean.
     */
    private int status;

    public int getSex() {
        return sex;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getScore() {
        return score;
    }

    public String getNickName() {
        return nickName;
    }

    public int getAge() {
        return age;
    }

    public int getLevel() {
        return level;
    }

    public String getIdentify() {
        return identify;
    }

    public long getUserId() {
        return userId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
