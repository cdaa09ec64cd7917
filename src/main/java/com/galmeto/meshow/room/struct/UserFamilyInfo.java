/*
 * A user's family: its id and name, and the member's state and grade.
 */
package com.galmeto.meshow.room.struct;

public class UserFamilyInfo {
    public int familyId;

    public int memberState;

    public int memberGrade;

    public String familyName;
}
