package com.galmeto.kkcommon.beauty.bean;

import java.util.List;

/**
 * The makeup types, each with its makeup items.
 */
public class BeautyMakeupBean {
    public List<BeautyMakeupStruct> makeupTypeList;
}
