/*
 * One costume item with its type, part, price, images and disabled flag. Identity depends only on
 * `costumeId`, so sets and maps treat entries with the same id as one item even if other fields
 * differ. The `TYPE_*` constants are the values used for `costumePart`.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class ChangeClothingInfo {

    public int useGenderType;

    public String costumeType;

    //服装id
    public long costumeId;
    //服装名称
    public String costumeName;
    //缩略图url
    public String showImgUrl;
    //祖文件地址
    public String costumeSourceUrl;
    public long costumeSourceId;
    //0表示未禁用（可用），1表示禁用（不可用）
    public int disable;
    //服装的部位：0:没意义 1:头发 2:衣服 3:裤子 4:鞋子 5:面具
    public int costumePart;
    //服装的价格
    public long costumePrice;
    //服装的部位
    public final static int TYPE_HAIR = 1;
    public final static int TYPE_COAT = 2;
    public final static int TYPE_BOTTOMS = 3;
    public final static int TYPE_SHOE = 4;
    public final static int TYPE_GLASSES = 5;


    /**
     * Only the value 1 counts as disabled; 0 and every other value read as usable.
     */
    public boolean isDisable() {
        return disable == 1;
    }

    /**
     * Two items with the same `costumeId` but a different price or part are equal; `hashCode`
     * below follows the same rule.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChangeClothingInfo that = (ChangeClothingInfo) o;
        return costumeId == that.costumeId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(costumeId);
    }
}
