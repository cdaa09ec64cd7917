package com.galmeto.meshow.room;

/**
 * Implemented by a hosting context that wants to know when the user went off to pay.
 */
public interface IsPayListen {
    void setIsPay(boolean isPay);
}
