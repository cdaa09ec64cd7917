/*
 * Top-level holder whose data field carries the card decoration list.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class CardDecorationData {
    public CardDecorationList data;
}
