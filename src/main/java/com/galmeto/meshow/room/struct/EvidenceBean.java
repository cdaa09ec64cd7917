/*
 * Holds the auction qualification image strings as an ArrayList.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class EvidenceBean {
    public ArrayList<String> auctionQualificationImages;
}
