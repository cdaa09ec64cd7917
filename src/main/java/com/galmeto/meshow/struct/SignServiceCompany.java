/*
 * Holds a single boolean signResult, which is false until assigned.
 */
package com.galmeto.meshow.struct;

public class SignServiceCompany {
    public boolean signResult;
}
