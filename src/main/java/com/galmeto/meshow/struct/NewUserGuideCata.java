/*
 * Describes one guide entry by its poster path, title, description, type code and category id.
 */
package com.galmeto.meshow.struct;

public class NewUserGuideCata {
    public String posterPath;

    public String title;

    public String desc;

    public int type;

    public int cataId;
}
