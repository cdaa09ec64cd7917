/*
 * Wraps a list of NewcomerAwardInfo entries in the single public field award.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class NewcomerAwardList {
    public ArrayList<NewcomerAwardInfo> award;
}
