/*
 * Holds two counts, one for projects selling and one for projects off the shelves, as public ints.
 */
package com.galmeto.meshow.struct;

public class ProjectManagerInfoBean {
    public int sellingProjectNum;

    public int offShelvesProjectNum;
}
