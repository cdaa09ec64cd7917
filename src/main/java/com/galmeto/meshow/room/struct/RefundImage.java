/*
 * One refund picture, given as a small and a big image address.
 */
package com.galmeto.meshow.room.struct;

public class RefundImage {
    public String phoneSmall;

    public String phoneBig;
}
