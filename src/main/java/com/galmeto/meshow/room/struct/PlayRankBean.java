/*
 * Holds a play ranking: the full rankList, a separate top3List, and the viewer's own entry. That
 * entry appears twice, once as the flat fields (userId, nickname, position, score and portrait)
 * and once as a RankListBean in myRankBean. rankList can only be read, while top3List and
 * myRankBean can be replaced through setters.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class PlayRankBean {
    private String portrait_path_original;

    private String pathPrefix;

    private List<RankListBean> rankList;

    private List<RankListBean> top3List;

    /**
     * A String here, while RankListBean keeps userId as a long, so one side must be converted
     * before they are compared.
     */
    private String userId;

    private String nickname;

    private int position;

    private int score;

    /**
     * Set only through setMyRankBean; nothing keeps it in step with the flat userId, nickname,
     * position and score fields.
     */
    private RankListBean myRankBean;

    public String getPortrait_path_original() {
        return portrait_path_original;
    }

    public void setPortrait_path_original(String portrait_path_original) {
        this.portrait_path_original = portrait_path_original;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    /**
     * Has no setter; the held list itself is returned, so changes made to it change this bean.
     */
    public List<RankListBean> getRankList() {
        return rankList;
    }

    public List<RankListBean> getTop3List() {
        return top3List;
    }

    public void setTop3List(List<RankListBean> top3List) {
        this.top3List = top3List;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPosition() {
        return position;
    }

    public int getScore() {
        return score;
    }

    public RankListBean getMyRankBean() {
        return myRankBean;
    }

    public void setMyRankBean(RankListBean myRankBean) {
        this.myRankBean = myRankBean;
    }

    /**
     * One ranked user; the field is spelled nickName here, unlike the outer class's nickname.
     */
    public static class RankListBean {
        private String portrait_path_original;

        private long userId;

        private String nickName;

        private int position;

        private int score;

        private int gender;

        public String getPortrait_path_original() {
            return portrait_path_original;
        }

        public void setPortrait_path_original(String portrait_path_original) {
            this.portrait_path_original = portrait_path_original;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        /**
         * gender has a getter but no setter, unlike the other RankListBean fields.
         */
        public int getGender() {
            return gender;
        }
    }
}
