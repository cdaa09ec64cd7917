/*
 * Serializable form data for a family application: operator id, names, phone, identity and profile
 * images, company and licence details, bank details, address and an int state code, all public
 * fields with no checks.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class FamilyApplyInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int operatorId;
    public String familyName;
    public String familyLeaderName;
    public String phone;
    public String password;
    public String idNum;
    public String idNumImg;
    public String profileImg;
    public String companyName;
    public String manager;
    public String businessLicense;
    public String businessLicenseImg;
    public String bank;
    public String bankCard;
    public String address;
    public int state;
}
