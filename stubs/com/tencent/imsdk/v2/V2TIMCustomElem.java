// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem extends V2TIMElem {
    private byte[] data;

    public V2TIMCustomElem() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    int type() {
        return V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
    }

    @Override
    V2TIMElem copy() {
        V2TIMCustomElem copy = new V2TIMCustomElem();
        copy.data = data == null ? null : data.clone();
        return copy;
    }

    @Override
    public String toString() {
        return "V2TIMCustomElem--->data:" + (data == null ? "null" : new String(data));
    }
}
