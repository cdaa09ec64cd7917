package com.galmeto.meshow.struct;

import org.json.JSONArray;

/**
 * An account appeal as AppealProcessActivity fills it and HtmlRequestFormer.getAppealSubmitUrl
 * sends it: the phone checked for the appeal, the account, and what the owner remembers of it
 * (phones and the ID card already encrypted by the server).
 */
public class AccountAppealData {
    public String appealPhone;

    public long appealUserId;

    public String realName;

    public String realCardNum;

    public String realPhoneNums;

    public String pwds;

    public JSONArray chargeRecord;
}
