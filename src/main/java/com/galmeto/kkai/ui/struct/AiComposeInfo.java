package com.galmeto.kkai.ui.struct;

/**
 * Reply of a voice preview request: the url of the mixed voice sample.
 */
public class AiComposeInfo {
    public String voiceUrl;
}
