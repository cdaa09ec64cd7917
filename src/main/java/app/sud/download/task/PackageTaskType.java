/*
 * Enumerates package task kinds, each with a fixed numeric code.
 */
package app.sud.download.task;

/**
 * PackageTaskType - 任务类型枚举
 */
public enum PackageTaskType {
    LoadMGPackageCore(1),
    LoadMGPackageGamePackage(2),
    PreloadPackageCore(3),
    PreloadPackageGamePackage(4);

    public final int code;

    PackageTaskType(int code) {
        this.code = code;
    }

    /**
     * True only for the two load kinds (codes 1 and 2); preload kinds and null give false.
     */
    public static boolean isLoadTask(PackageTaskType type) {
        return type == LoadMGPackageCore || type == LoadMGPackageGamePackage;
    }
}
