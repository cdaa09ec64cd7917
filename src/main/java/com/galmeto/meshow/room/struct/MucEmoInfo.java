/*
 * Holds metadata for one downloadable package entry (folder id, title, URLs, MD5, times and local
 * state) and defines the order used to choose between entries. Callers fill it through setters.
 * compareTo reads state, modifyTime and downloadTime and also checks whether each entry's emo.cfg
 * file exists under Global.EMO_PATH plus its folder id, so its result depends on the file system
 * at the moment of the call.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.Global;

import java.io.File;

public class MucEmoInfo implements Comparable<MucEmoInfo> {
    private long   						timestamp;
    private int                         folderId;
    private String    					title;
    private String						version;
    private String						downloadUrl;
    private long						expireTime;
    private String						thumbUrl;
    private String						description;
    private String						md5;
    private long						modifyTime;
    private int                         state;    				// 0:初始，未下载，1：下载完成，2：服务器更新，需要更新本地
    private long                        downloadTime;           // 下载成功后的当前时间
    private int                         priority;
    private String                      filePath;               //文件路径

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /**
     * Higher state sorts first: if the other entry's state is greater this returns 1, so this
     * entry goes after it (state 2 against 1 puts the state-2 entry first). Equal states branch
     * below, and equal states other than 0 and 1 fall through to -1.
     */
    @Override
    public int compareTo(MucEmoInfo mucEmoInfo) {
        // Both paths are rebuilt on every call, one from the argument's folder id and one from
        // this entry's.
        String serverFilePath = Global.EMO_PATH + mucEmoInfo.getFolderId() + "/emo.cfg";
        String thisFilePath = Global.EMO_PATH + this.folderId + "/emo.cfg";
        if (mucEmoInfo.state > this.state) {
            return 1;
        }else if(mucEmoInfo.state < this.state){
            return -1;
        }else {
            // For downloaded entries the config files on disk decide. With both present, the newer
            // modifyTime comes first, so 200 against 100 puts the 200 entry first.
            if(this.state == 1) {
                if (new File(serverFilePath).exists() && new File(thisFilePath).exists()) {
                    //文件存在，缓存有效
                    return Long.compare(mucEmoInfo.modifyTime, this.modifyTime);
                }else {
                    // Here the other entry has no file. This entry comes first if its own file
                    // exists or its downloadTime is not earlier than the other's; otherwise it
                    // goes after.
                    if (!new File(serverFilePath).exists()) {
                        //服务器的文件不存在：本地文件存在或本地下载时间不早于服务器的，则本地优先
                        if (new File(thisFilePath).exists() || mucEmoInfo.downloadTime <= this.downloadTime) {
                            return -1;
                        }else {
                            return 1;
                        }
                    }else {
                        //本地路径不存在，服务器可用则选服务器的
                        return 1;
                    }
                }
            }else if(this.state == 0){
                // Entries with state 0 are ordered by downloadTime, latest first.
                return Long.compare(mucEmoInfo.downloadTime, this.downloadTime);
            }
        }
        return -1;
    }


    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
