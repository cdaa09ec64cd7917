/*
 * Plain data model for a package configuration: a version, a package name and a game manifest. The
 * manifest groups per-ABI download URLs, architecture info, a file list entry, localized resource
 * texts and version info. Fields are public and hold no logic, and the JSON arrays stay raw for
 * callers to parse.
 */
package app.sud.config.model;

import org.json.JSONArray;

import app.sud.settings.LocalizedText;

/**
 * PackageConfig - 主配置结构
 */
public class PackageConfig {
    public GameManifest gameManifest;
    public int version;
    public String packageName;

    public static class GameManifest {
        public String name;
        public String version;
        public PlatformUrls platform;
        public ArchInfo arch;
        public FileList files;
        public ResourceUrls resources;
        public VersionInfo2 versionInfo;
    }

    /**
     * Per-ABI download URLs. SudGameRuntime.getUrlForAbi picks one of armeabiV7a, arm64, x86 or
     * x86_64 and reads neither universal nor fallback.
     */
    public static class PlatformUrls {
        public String universal;
        public String armeabiV7a;
        public String arm64;
        public String x86;
        public String x86_64;
        public String fallback;
    }

    public static class ArchInfo {
        public String arm64;
        public String armeabi;
        public String x86;
        public String x86_64;
    }

    public static class VersionInfo2 {
        public String version;
        public String url;
    }

    public static class FileList {
        public String path;
        public String url;
        public String md5;
        public String version;
        public String id;

        public JSONArray fileList;
        public JSONArray dirList;

        /** Speech recognition service settings carried by the same config entry. */
        public String organization;
        public String accessKey;
        public String wsUrl;
        public String httpUrl;

        /** The game languages and the language choices offered, as raw JSON arrays. */
        public JSONArray languageList;
        public JSONArray languageOptions;
    }

    public static class ResourceUrls {
        public LocalizedText title;
        public LocalizedText subtitle;
        public LocalizedText content;
        public LocalizedText hint;
    }
}
