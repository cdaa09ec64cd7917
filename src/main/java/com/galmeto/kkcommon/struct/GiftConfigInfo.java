/*
 * Pairs an extend-type code with a list of gift ids; @Keep keeps the field names.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * @Keep 防止字段被混淆
 */
@Keep
public class GiftConfigInfo {
    public int confGiftExtendType;
    public ArrayList<Integer> giftIdList;
}
