/*
 * Holds the bidding records of an auction. Each BiddingBean has a state, the bidder's nickname and
 * image, the bidding time and the price after the bid.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.List;

public class AuctionRecordList implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<BiddingBean> biddingDTOS;

    public static class BiddingBean implements Serializable {

        public int biddingState;
        public String nickName;
        public long biddingTime;
        public String imageUrl;
        public long afterPrice;
    }
}
