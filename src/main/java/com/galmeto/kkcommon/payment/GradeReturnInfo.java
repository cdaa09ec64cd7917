/*
 * A serializable record of a grade's id, level, name and return amount, and whether the return was
 * given.
 */
package com.galmeto.kkcommon.payment;

import java.io.Serializable;

public class GradeReturnInfo implements Serializable {
    private static final long serialVersionUID = -5765748862382219555L;
    public int gradeId;
    public int gradeLevel;
    public String gradeName;
    public int returnAmount;
    public boolean returned;
}
