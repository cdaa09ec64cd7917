/*
 * Notice of one draw: prize entries, a quiz history id and a consume list of Long values, each
 * exposed through a getter only.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class DrawNotice {
    private List<PrizeDTOBean> prizeDTOList;

    private long quizHistId;

    private List<Long> consumeList;

    public List<PrizeDTOBean> getPrizeDTOList() {
        return prizeDTOList;
    }

    public long getQuizHistId() {
        return quizHistId;
    }

    public List<Long> getConsumeList() {
        return consumeList;
    }

    /**
     * One prize entry; only its prize id is held.
     */
    public static class PrizeDTOBean {
        private long prizeId;

        public long getPrizeId() {
            return prizeId;
        }
    }
}
