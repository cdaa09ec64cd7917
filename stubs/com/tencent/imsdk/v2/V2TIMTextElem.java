// Stand-in for the Tencent IM SDK (no native library; an in-process store instead of the cloud service).
package com.tencent.imsdk.v2;

public class V2TIMTextElem extends V2TIMElem {
    private String text;

    public V2TIMTextElem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    int type() {
        return V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
    }

    @Override
    V2TIMElem copy() {
        V2TIMTextElem copy = new V2TIMTextElem();
        copy.text = text;
        return copy;
    }

    @Override
    public String toString() {
        return "V2TIMTextElem--->text:" + text;
    }
}
