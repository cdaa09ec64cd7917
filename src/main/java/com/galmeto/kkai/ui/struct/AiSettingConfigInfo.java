package com.galmeto.kkai.ui.struct;

import java.util.ArrayList;

/**
 * Server configuration for creating an AI: catalogs, models, voices, official pictures and the
 * pools of random names and love texts.
 */
public class AiSettingConfigInfo {
    public ArrayList<AiCatalogInfo> catalogList;
    public ArrayList<AiTagInfo> modelList;
    public ArrayList<AiVoiceInfo> voiceConfigList;
    public ArrayList<AiOfficialPictureInfo> officialPicture;
    public ArrayList<String> randomNickname;
    public ArrayList<String> randomLove;
}
