package com.galmeto.kkai.ui.struct;

/**
 * An official picture style that can be chosen for an AI.
 */
public class AiOfficialPictureInfo {
    public int pictureId;
    public String name;
    public String pictureUrl;
}
