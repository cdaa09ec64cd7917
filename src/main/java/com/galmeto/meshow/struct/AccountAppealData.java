package com.galmeto.meshow.struct;

import org.json.JSONArray;

public class AccountAppealData {
    public long userId;

    public int appealPhoneNum;

    public String name;

    public String identity;

    public String mobiles;

    public String passwords;

    public JSONArray chargeList;

    public String appealPhone;

    public long appealUserId;

    public String realName;

    public String realCardNum;

    public String realPhoneNums;

    public String pwds;

    public JSONArray chargeRecord;
}
