/*
 * Bundles an open-box URL and rule text with a list of partial awards and a list of
 * NewcomerBoxInfo boxes.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class NewcomerListInfo {
    public String openBoxUrl;

    public String playRule;

    public ArrayList<NewcomerAwardInfo> partAwardList;

    public ArrayList<NewcomerBoxInfo> boxList;
}
