/*
 * Records one transaction's description, type and status codes, a change value, a float money
 * amount and a date.
 */
package com.galmeto.meshow.struct;

public class TransactionDetail {
    public String transactionDesc;

    public int transactionType;

    public int status;

    public int change;

    public float money;

    public long date;
}
