package com.galmeto.kkai.ui.struct;

/**
 * Reply of a quick-draw request: the key to poll the picture with and the balance after paying.
 */
public class AiSketchInfo {
    public String paintingKey;
    public long showMoney;
}
