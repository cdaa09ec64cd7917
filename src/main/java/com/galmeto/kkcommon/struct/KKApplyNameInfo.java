/*
 * Serializable real-name form with an identity number, three identity picture strings, contact
 * details and operatorId as strings; gender is the only int field.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class KKApplyNameInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String realName;
    public int gender;
    public String identityNumber;
    public String identityPictureOnHand;
    public String identityPictureFont;
    public String identityPictureBack;
    public String mobile;
    public String qqNumber;
    public String wechatNumber;
    public String operatorId;
}
