/*
 * Serializable actor application form holding identity, contact and image fields as strings, with
 * familyId as the only int.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class KKApplyForActor implements Serializable {

    private static final long serialVersionUID = 1L;

    public String realName;
    public String identityNumber;
    public String identityPictureFont;
    public String identityPictureBack;
    public String gender;
    public String mobile;
    public String qqNumber;
    public String wechatNumber;
    public String operatorId;
    public int familyId;
    /**
     * idCard, idCardFront and idCardBack are separate from identityNumber and the identityPicture
     * fields; nothing here copies between them.
     */
    public String idCard;
    public String poster;
    public String idCardFront;
    public String idCardBack;
    public String otherInfo;
}
