/*
 * Holds one animation's download info, the directory containing its archive, and the extraction
 * target, and extracts the archive through unzip. unzip chooses which folder to clear by comparing
 * dirPath with the manager's sticker or emoticon directory. It removes that folder if it is
 * non-empty, extracts with FollowGiftZipUtil, then stores zipStatus and reports it to
 * DownloadAndZipManager.updateAnimationStatus with 2 for stickers or 3 for emoticons. The
 * single-download listener gets onSuccess when extraction works and onFinish when it fails.
 * zipState and the release listener are only stored and returned here.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GiftAnimationZip {

    private DownloadAndZipManager.OnSingleDownloadListen singleDownloadListen;
    private DownloadAndZipManager.OnReleaseZipListen releaseZipListen;
    private int zipState;
    private String dirPath;
    private String unzipPath;
    private AnimationsListDownloadInfo info;
    private List<AnimationsListDownloadInfo> animations;

    public GiftAnimationZip(String dirPath, String unzipPath, AnimationsListDownloadInfo info) {
        this.dirPath = dirPath;
        this.info = info;
        this.unzipPath = unzipPath;
    }

    public AnimationsListDownloadInfo getInfo() {
        return info;
    }

    public void setSingleDownloadListen(DownloadAndZipManager.OnSingleDownloadListen listen) {
        singleDownloadListen = listen;
    }

    public void setReleaseZipListen(DownloadAndZipManager.OnReleaseZipListen listen) {
        releaseZipListen = listen;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public DownloadAndZipManager.OnReleaseZipListen getReleaseZipListen() {
        return releaseZipListen;
    }

    public int getZipState() {
        return zipState;
    }

    public void setZipState(int zipState) {
        this.zipState = zipState;
    }

    public void unzip() {
        File file = null;

        // Only the sticker and emoticon directories are recognised; for any other dirPath the file
        // stays null and unzip returns early without extracting or calling a listener.
        if (DownloadAndZipManager.getInstance().getStickerDir().equals(dirPath)) {
            // The folder name is appended straight onto dirPath, with no separator inserted
            // between them.
            file = new File(dirPath + info.animationId);
        } else if (DownloadAndZipManager.getInstance().getEmoticonDir().equals(dirPath)) {
            file = new File(dirPath + info.getAnimationPreZipName());
        }

        if (file == null) {
            return;
        }

        // 如果文件夹存在且不为空，则删除后再解压
        if (file.exists() && file.listFiles() != null && file.listFiles().length > 0) {
            Util.deleteRecursively(file);
        }

        // The archive name comes from getAnimationZipName, while the folder cleared above is named
        // by animationId or getAnimationPreZipName depending on the directory.
        boolean unzip = FollowGiftZipUtil.unzipFile(dirPath, unzipPath, info.getAnimationZipName());

        if (animations == null) {
            animations = new ArrayList<>();
        }
        if (unzip) {
            Log.logHttpReturn("GiftAnimationZip", "unzip success");
            // updateAnimationStatus receives -1, the new zip status 1, and the directory code, 2
            // for stickers or 3 for emoticons.
            info.zipStatus = 1;
            if (DownloadAndZipManager.getInstance().getStickerDir().equals(dirPath)) {
                DownloadAndZipManager.getInstance().
                        updateAnimationStatus(info, -1, 1, 2);
            } else if (DownloadAndZipManager.getInstance().getEmoticonDir().equals(dirPath)) {
                DownloadAndZipManager.getInstance().
                        updateAnimationStatus(info, -1, 1, 3);
            }
            if (singleDownloadListen != null) {
                singleDownloadListen.onSuccess();
            }
        } else {
            // On failure the folder for this animation is removed again, so a failed extraction
            // leaves no folder behind.
            if (file.exists()) {
                Util.deleteRecursively(file);
            }

            Log.logHttpReturn("GiftAnimationZip", "unzip failed");
            // Here the zip status 0 is passed as the third argument, with the same directory codes
            // as on success.
            info.zipStatus = 0;
            if (DownloadAndZipManager.getInstance().getStickerDir().equals(dirPath)) {
                DownloadAndZipManager.getInstance().
                        updateAnimationStatus(info, -1, 0, 2);
            } else if (DownloadAndZipManager.getInstance().getEmoticonDir().equals(dirPath)) {
                DownloadAndZipManager.getInstance().
                        updateAnimationStatus(info, -1, 0, 3);
            }
            if (singleDownloadListen != null) {
                // Failure reports through onFinish, since this listener has no separate failure
                // callback.
                singleDownloadListen.onFinish();
            }

        }
    }
}
