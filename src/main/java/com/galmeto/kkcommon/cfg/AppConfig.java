/*
 * Lazily created singleton that holds the app's MeshowAppConfig and a RoomConfig. init builds the
 * config from a Context and starts the animation config fetch, and the loader callback
 * onConfigLoaded replaces the config later.
 */
package com.galmeto.kkcommon.cfg;

import android.content.Context;

public class AppConfig implements MeshowAppConfigLoader.ConfigLoadListener {

    static AppConfig instance;

    public MeshowAppConfig config;

    public static AppConfig getInstance() {
        if (AppConfig.instance == null) {
            synchronized (AppConfig.class) {
                if (AppConfig.instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public AppConfig() {
    }

    /**
     * getConfig returns null until this runs.
     */
    public static void init(Context context) {
        getInstance().config = new MeshowAppConfig(context);
        AnimationConfigs.fetchConfig();
    }

    @Override
    public void onConfigLoaded(MeshowAppConfig config) {
        // Replaces the config built in init with the one the loader delivers.
        this.config = config;
    }

    public MeshowAppConfig getConfig() {
        return config;
    }

    /**
     * Built once per instance and returned as the same object on each call.
     */
    private final RoomConfig roomConfig = new RoomConfig();

    public RoomConfig getRoomConfig() {
        return roomConfig;
    }

}
