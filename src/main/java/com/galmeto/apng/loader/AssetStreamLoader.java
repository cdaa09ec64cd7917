/*
 * Opens a path inside the app's assets as a new stream each time openStream is called.
 */
package com.galmeto.apng.loader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamLoader extends StreamLoader {
    private final Context appContext;
    private final String assetPath;

    public AssetStreamLoader(Context context, String assetPath) {
        // Keeps only the application context, so an Activity passed in is not held.
        this.appContext = context.getApplicationContext();
        this.assetPath = assetPath;
    }

    @Override
    protected InputStream openStream() throws IOException {
        return appContext.getAssets().open(assetPath);
    }
}
