// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

/** Base of the message elements. */
public class V2TIMElem {
    public V2TIMElem() {
    }

    /** The V2TIMMessage element type constant of this element. */
    int type() {
        return V2TIMMessage.V2TIM_ELEM_TYPE_NONE;
    }

    /** A copy for the receiver's message. */
    V2TIMElem copy() {
        return new V2TIMElem();
    }
}
