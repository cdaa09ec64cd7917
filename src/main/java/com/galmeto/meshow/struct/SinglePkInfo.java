/*
 * Holds the live state of one PK round: the state code, both sides' totals, sword flags, winning
 * streaks, timers, ladder and dan values, and three nested objects for the random task, the sprint
 * task and the final-time phase. Most fields are read-only through getters; only anchorId,
 * pkState, total, rivalTotal and the three nested objects can be replaced through setters.
 * SprintResultInfo is declared here as a nested class, but no field of SinglePkInfo refers to it,
 * so it is built and passed around on its own.
 */
package com.galmeto.meshow.struct;

public class SinglePkInfo {
    /**
     * Read through hasSword(), which shares the field's name; Java keeps field and method names
     * apart, so both compile.
     */
    private boolean hasSword;

    /**
     * Written by setAnchorId but read by no method in this class.
     */
    private long anchorId;

    private int pkState;

    /**
     * The three nested objects stay null until they are set or filled, so callers of
     * getRandomTaskDTO, getSprintTaskDTO and getFinalTimeDTO must allow for null.
     */
    private RandomTaskDTOBean randomTaskDTO;

    /**
     * total and rivalTotal belong to this object, while the sprint task keeps its own myTotal and
     * rivalTotal; setting one pair leaves the other unchanged. For example, setTotal(500) does not
     * alter getSprintTaskDTO().getMyTotal().
     */
    private long total;

    private long rivalTotal;

    private SprintTaskDTOBean sprintTaskDTO;

    private FinalTimeDTOBean finalTimeDTO;

    private boolean anchorSword;

    private boolean swordPk;

    private int winningStreakUser;

    private int winningStreakTotal;

    /**
     * pkLeftTime and pkTime are ints while several times in FinalTimeDTOBean are longs; this class
     * fixes no unit for any of them.
     */
    private int pkLeftTime;

    private int pkId;

    private int ladderState;

    private int gameDan;

    private int winMultiple;

    private int pkTime;

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public int getPkState() {
        return pkState;
    }

    public void setPkState(int pkState) {
        this.pkState = pkState;
    }

    public RandomTaskDTOBean getRandomTaskDTO() {
        return randomTaskDTO;
    }

    public void setRandomTaskDTO(RandomTaskDTOBean randomTaskDTO) {
        this.randomTaskDTO = randomTaskDTO;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getRivalTotal() {
        return rivalTotal;
    }

    public void setRivalTotal(long rivalTotal) {
        this.rivalTotal = rivalTotal;
    }

    public SprintTaskDTOBean getSprintTaskDTO() {
        return sprintTaskDTO;
    }

    public void setSprintTaskDTO(SprintTaskDTOBean sprintTaskDTO) {
        this.sprintTaskDTO = sprintTaskDTO;
    }

    public FinalTimeDTOBean getFinalTimeDTO() {
        return finalTimeDTO;
    }

    public void setFinalTimeDTO(FinalTimeDTOBean finalTimeDTO) {
        this.finalTimeDTO = finalTimeDTO;
    }

    public boolean isAnchorSword() {
        return anchorSword;
    }

    public boolean isSwordPk() {
        return swordPk;
    }

    public int getWinningStreakUser() {
        return winningStreakUser;
    }

    public int getWinningStreakTotal() {
        return winningStreakTotal;
    }

    public int getPkLeftTime() {
        return pkLeftTime;
    }

    public int getPkId() {
        return pkId;
    }

    public int getLadderState() {
        return ladderState;
    }

    public int getGameDan() {
        return gameDan;
    }

    public int getWinMultiple() {
        return winMultiple;
    }

    public int getPkTime() {
        return pkTime;
    }

    public boolean hasSword() {
        return hasSword;
    }

    /**
     * Of its fields, only finalTimeState and finalTimeStateLeftTime can be written, and
     * finalTimeState has a setter but no getter in this class.
     */
    public static class FinalTimeDTOBean {
        private int finalTimeState;

        private int finalTimeStateLeftTime;

        private boolean killing;

        private boolean beingKilled;

        private int finalStateTime;

        /**
         * The capital S carries into the getter isSKilling. killing with beingKilled and SKilling
         * with beingSKilled are two independent pairs of flags.
         */
        private boolean SKilling;

        private boolean beingSKilled;

        private int seckillStateTime;

        /**
         * finalTimeTime and finalTimeLeftTime are long while finalTimeStartTime, finalStateTime
         * and seckillStateTime are int, so arithmetic that mixes them widens the int to long.
         */
        private long finalTimeTime;

        private long finalTimeLeftTime;

        private int finalTimeStartTime;

        private long finalTotal;

        private long seckillTotal;

        public void setFinalTimeState(int finalTimeState) {
            this.finalTimeState = finalTimeState;
        }

        public int getFinalTimeStateLeftTime() {
            return finalTimeStateLeftTime;
        }

        public void setFinalTimeStateLeftTime(int finalTimeStateLeftTime) {
            this.finalTimeStateLeftTime = finalTimeStateLeftTime;
        }

        public boolean isKilling() {
            return killing;
        }

        public boolean isBeingKilled() {
            return beingKilled;
        }

        public int getFinalStateTime() {
            return finalStateTime;
        }

        public boolean isSKilling() {
            return SKilling;
        }

        public boolean isBeingSKilled() {
            return beingSKilled;
        }

        public int getSeckillStateTime() {
            return seckillStateTime;
        }

        public long getFinalTimeTime() {
            return finalTimeTime;
        }

        public long getFinalTimeLeftTime() {
            return finalTimeLeftTime;
        }

        public int getFinalTimeStartTime() {
            return finalTimeStartTime;
        }

        public long getFinalTotal() {
            return finalTotal;
        }

        public long getSeckillTotal() {
            return seckillTotal;
        }
    }

    /**
     * Only myTotal and rivalTotal have setters, so these two sums can be updated in place while
     * the start time, duration, time left and target total stay as received.
     */
    public static class SprintTaskDTOBean {
        private int sprintTaskStartTime;

        private long myTotal;

        private long rivalTotal;

        private int sprintTaskTime;

        private int sprintTaskLeftTime;

        private long sprintTaskTotal;

        public int getSprintTaskStartTime() {
            return sprintTaskStartTime;
        }

        public long getMyTotal() {
            return myTotal;
        }

        public void setMyTotal(long myTotal) {
            this.myTotal = myTotal;
        }

        public long getRivalTotal() {
            return rivalTotal;
        }

        public void setRivalTotal(long rivalTotal) {
            this.rivalTotal = rivalTotal;
        }

        public int getSprintTaskTime() {
            return sprintTaskTime;
        }

        public int getSprintTaskLeftTime() {
            return sprintTaskLeftTime;
        }

        public long getSprintTaskTotal() {
            return sprintTaskTotal;
        }
    }

    /**
     * Reports one sprint result: the user's id and nickname, a prop name, a count and the raw
     * result code that finishTask tests.
     */
    public static class SprintResultInfo {
        private long userId;

        private String nickname;

        private String propName;

        private int sprintTaskResult;

        private int count;

        public long getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPropName() {
            return propName;
        }

        public int getSprintTaskResult() {
            return sprintTaskResult;
        }

        public int getCount() {
            return count;
        }

        /**
         * True when the sprint task ended as finished (sprintTaskResult 1).
         */
        public boolean finishTask() {
            // Any other code, including the default 0, reads as not finished.
            return sprintTaskResult == 1;
        }
    }

    /**
     * Only current has a setter, so progress can be updated in place while the gift, timing,
     * addition text and target total stay as received.
     */
    public static class RandomTaskDTOBean {
        private String addition;

        private int randomTaskStartTime;

        private int current;

        private int randomTaskTime;

        private int randomTaskLeftTime;

        private long giftId;

        private long randomTaskTotal;

        private String giftName;

        public String getAddition() {
            return addition;
        }

        public int getRandomTaskStartTime() {
            return randomTaskStartTime;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getRandomTaskTime() {
            return randomTaskTime;
        }

        public int getRandomTaskLeftTime() {
            return randomTaskLeftTime;
        }

        public long getGiftId() {
            return giftId;
        }

        public long getRandomTaskTotal() {
            return randomTaskTotal;
        }

        public String getGiftName() {
            return giftName;
        }
    }
}
