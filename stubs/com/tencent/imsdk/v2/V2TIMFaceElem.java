// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

/** A face (emoji) element: its data bytes. */
public class V2TIMFaceElem extends V2TIMElem {
    private byte[] data;

    public V2TIMFaceElem() {
    }

    public byte[] getData() {
        return data;
    }

    @Override
    int type() {
        return V2TIMMessage.V2TIM_ELEM_TYPE_FACE;
    }

    @Override
    V2TIMElem copy() {
        V2TIMFaceElem copy = new V2TIMFaceElem();
        copy.data = data == null ? null : data.clone();
        return copy;
    }
}
