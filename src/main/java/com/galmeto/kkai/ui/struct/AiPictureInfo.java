package com.galmeto.kkai.ui.struct;

import com.galmeto.kkai.album.model.AICollectionData;

/**
 * State of a quick-draw picture: state 1 is still drawing, state 2 is done and carries the
 * collection entry.
 */
public class AiPictureInfo {
    public int aiPictureId;
    public int state;
    public String aiPicture;
    public String prompt;
    public AICollectionData userCompanionCollection;
}
