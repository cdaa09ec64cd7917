/*
 * Plain data for one prop item, with a public clone that copies each field as it is through
 * Object.clone.
 */
package com.galmeto.kkcommon.struct;

public class PKProp implements Cloneable {

    public long createTime;
    public String desc;
    public String name;
    public String url;
    public String icon;
    public int count;
    public int price;
    public int propType;
    public long propId;
    public long expireTime;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
