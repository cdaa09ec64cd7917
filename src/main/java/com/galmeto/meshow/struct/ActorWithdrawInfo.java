/*
 * Serializable withdrawal settings held in public fields: status and company codes as ints, a
 * kBeans count, a double withdrawal amount, the service company name and the protocol title, text
 * and URL.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

public class ActorWithdrawInfo implements Serializable {
    public boolean showWithdraw;

    public int kBeans;

    public int signServiceCompany;

    public int payRoll;

    public int signStatus;

    public int clientSignStatus;

    public String serviceCompanyName;

    public int serviceCompanyId;

    public double withdrawAmount;

    public String protocolContent;

    public String protocolUrlText;

    public String protocolUrl;

    public String protocolTitle;
}
