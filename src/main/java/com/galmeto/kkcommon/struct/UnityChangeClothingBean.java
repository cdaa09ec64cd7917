/*
 * One clothing entry identified by a type and an id, built either empty or with both values.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class UnityChangeClothingBean {

    public UnityChangeClothingBean() {
    }

    public UnityChangeClothingBean(int type, long id) {
        this.type = type;
        this.id = id;
    }

    public int type;
    public long id;

}
