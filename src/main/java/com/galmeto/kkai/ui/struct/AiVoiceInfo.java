package com.galmeto.kkai.ui.struct;

/**
 * One voice line with its mix weight in percent. Two voices are equal when their ids are equal.
 */
public class AiVoiceInfo {
    public int id;
    public int weight;
    public String description;
    public String voiceUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AiVoiceInfo)) return false;
        return id == ((AiVoiceInfo) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
