/*
 * Holds the outcome of one PK round: win and fail flags, score and dan values, streak and task
 * scores, the rival's nickname and streak, sword changes, and a list of top fans with a shared
 * path prefix. All fields are private. Most are read through getters, anchorId can also be set,
 * and hasSword is written by isHasSword and read by no method here.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class SinglePkResult {
    private boolean hasSword;

    private List<FansListBean> fansList;

    private String pathPrefix;

    private long anchorId;

    private int ladderState;

    /**
     * win and fail are separate flags, so nothing here stops both being false or both being true
     * at once.
     */
    private boolean win;

    private boolean fail;

    private int scoreChange;

    private int gameDan;

    private int nextLevelGameDan;

    private int score;

    private int nextScore;

    private int resultScore;

    private int rivalWinningStreakAmount;

    private int winningStreakScore;

    private int taskScore;

    private int pkNum;

    private int pkNumScore;

    private String rivalActorNickname;

    private boolean getSword;

    private boolean leaveSword;

    private int pkId;

    private int winningStreakAmount;

    public List<FansListBean> getFansList() {
        return fansList;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public int getLadderState() {
        return ladderState;
    }

    public boolean isWin() {
        return win;
    }

    public boolean isFail() {
        return fail;
    }

    public int getScoreChange() {
        return scoreChange;
    }

    public int getGameDan() {
        return gameDan;
    }

    public int getNextLevelGameDan() {
        return nextLevelGameDan;
    }

    public int getScore() {
        return score;
    }

    public int getNextScore() {
        return nextScore;
    }

    public int getResultScore() {
        return resultScore;
    }

    public int getRivalWinningStreakAmount() {
        return rivalWinningStreakAmount;
    }

    public int getWinningStreakScore() {
        return winningStreakScore;
    }

    public int getTaskScore() {
        return taskScore;
    }

    public int getPkNum() {
        return pkNum;
    }

    public int getPkNumScore() {
        return pkNumScore;
    }

    public String getRivalActorNickname() {
        return rivalActorNickname;
    }

    public boolean isGetSword() {
        return getSword;
    }

    public boolean isLeaveSword() {
        return leaveSword;
    }

    public int getPkId() {
        return pkId;
    }

    public int getWinningStreakAmount() {
        return winningStreakAmount;
    }

    /**
     * Despite its is prefix, this method takes a value, assigns it and returns nothing.
     */
    public void isHasSword(boolean hasSword) {
        this.hasSword = hasSword;
    }

    /**
     * Each fan exposes portrait, nickname, isXman, superMys, gender and contribution; only
     * portrait can be replaced, through setPortrait.
     */
    public static class FansListBean {
        private String portrait;

        private String nickname;

        private int isXman;

        private boolean superMys;

        private int gender;

        /**
         * contribution is a long, while the score values on the outer class are ints.
         */
        private long contribution;

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getNickname() {
            return nickname;
        }

        public int getIsXman() {
            return isXman;
        }

        public boolean isSuperMys() {
            return superMys;
        }

        public int getGender() {
            return gender;
        }

        public long getContribution() {
            return contribution;
        }
    }
}
