/*
 * Pairs a count with a list of TransactionDetail records; nothing here ties the count to the size
 * of the list.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class OrderTransactionInfo {
    public int count;

    public ArrayList<TransactionDetail> transactionDetails;
}
