/*
 * A rub result, with rubNumber and residueNumber as plain ints.
 */
package com.galmeto.meshow.room.struct;

public class TrainRubBean {
    public int rubNumber;

    public int residueNumber;
}
