/*
 * Describes one anchor: identity and look (user id, nickname, portrait, gender), a bcoin amount, a
 * ranking with its MeShowRankList and LevelNode, and a contribution value.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkbasiclib.struct.LevelNode;

public class AnchorBean {
    private int bcoin;

    /**
     * gender is held as a short, so setGender takes a short and an int value needs a cast.
     */
    private short gender;

    private String nickname;

    private String portrait;

    private long userId;

    private MeShowRankList rankResult;

    private LevelNode levelNode;

    private int ranking;

    private long contribute;

    public void setBcoin(int bcoin) {
        this.bcoin = bcoin;
    }

    public void setGender(short gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRankResult(MeShowRankList rankResult) {
        this.rankResult = rankResult;
    }

    public void setLevelNode(LevelNode levelNode) {
        this.levelNode = levelNode;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    /**
     * No method of this class writes contribute, so it keeps Java's default 0 unless filled from
     * outside the setters.
     */
    public long getContribute() {
        return contribute;
    }
}
