// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.push.listener;

/**
 * Receives the mixed texture of the engine before it is encoded.
 */
public interface OnGetMixTextureListener {
    void onGetMixTexture(int textureId, int width, int height);
}
