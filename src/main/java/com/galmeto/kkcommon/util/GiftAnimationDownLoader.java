/*
 * Downloads animation files over HTTP into saveDir, one after another on the calling thread, and
 * reports each result to a DownloadListener. setup must run first: it stores the list, the
 * directory and fileKind, which picks the file name per item, and sets lastIndex and totalCount.
 * downloadItem fetches one item into a "temp_" file, renames it on completion and calls itself for
 * the next index. downloadFirst fetches only item 0, under its zip name. Progress is counted in
 * units of groupSize per item.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GiftAnimationDownLoader {

    /**
     * Replaced wholesale by setup; indexes into it are bounded by lastIndex.
     */
    private List<AnimationsListDownloadInfo> infos = new ArrayList<AnimationsListDownloadInfo>();
    private DownloadListener listener;
    public String saveDir;
    /**
     * Size minus one after setup, so an empty list gives -1 and downloadItem(0) returns at once.
     */
    private int lastIndex = 0;
    /**
     * Each item counts as this many progress units; totalCount is groupSize times the item count.
     */
    private int groupSize = 10;
    private int totalCount = 0;
    /**
     * 1 selects the zip name, 2 the bundle name, and any other value the pre-zip name.
     */
    private int fileKind = 0;
    private DownloadAndZipManager.OnSingleDownloadListen singleListener;
    private Context context;

    public GiftAnimationDownLoader(Context context) {
        this.context = context;
    }

    public DownloadAndZipManager.OnSingleDownloadListen getSingleListener() {
        return singleListener;
    }

    /**
     * Blocking network and file I/O. Every outcome, success or failure, is followed by
     * downloadItem(index + 1) until lastIndex, so one failed file does not stop the rest, and
     * recursion depth grows with the list length. The listener must be set, since its calls are
     * not null-checked.
     */
    public void downloadItem(final int index) {

        if (index > lastIndex)//超出数组
            return;

        final String url = infos.get(index).downLoadUrl;

        try {
            URL downUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();
            conn.setDoInput(true);

            int httpCode = 0;

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            // Two Cache-Control values are added as separate request headers, asking caches
            // neither to serve nor to keep the response.
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.addRequestProperty("Cache-Control", "no-store");
            conn.connect();
            // Is -1 when the server sends no Content-Length; this decides which completion branch
            // below fires.
            int fileLength = conn.getContentLength();

            httpCode = conn.getResponseCode();

            File dir;
            final String fName;
            fName = fileKind == 1 ? infos.get(index).getAnimationZipName() : fileKind == 2 ? infos.get(index).getAnimationBundleName() : "" + infos.get(index).getAnimationPreZipName();
            if (httpCode == HttpURLConnection.HTTP_OK) {
                dir = new File(saveDir);
                if (!dir.exists()) {
                    // mkdir creates only the last path level, so saveDir's parent must already
                    // exist.
                    dir.mkdir();
                }
                // Data goes to a temp file first, so a partial download never sits under the final
                // name; a leftover temp file from an earlier attempt is removed.
                final File tmp = new File(dir, "temp_" + fName);
                if (tmp.exists())
                    Util.deleteRecursively(tmp);

                BufferedInputStream imageInput = new BufferedInputStream(conn.getInputStream());
                FileOutputStream is = new FileOutputStream(tmp);
                BufferedOutputStream imageOutput = new BufferedOutputStream(is);
                try {
                byte imageBytes[] = new byte[1024];
                int bytes;
                int download = 0;
                while ((bytes = imageInput.read(imageBytes)) > 0) {
                    imageOutput.write(imageBytes, 0, bytes);
                    download += bytes;
                    // Success is reported only when the byte count equals Content-Length exactly, or
                    // when no length is given and the stream ends. Otherwise there is no listener call.
                    if (download == fileLength) {
                        imageInput.close();
                        imageOutput.close();
                        tmp.renameTo(new File(dir, fName));
                        // Example: 3 items give totalCount 30. Index 2 gives 2*10+10 == 30, so
                        // only the last item reports isEnd true, and progress reaches (30, 30).
                        boolean isEnd = index * groupSize + groupSize == totalCount;
                        listener.onDownloadFinished(infos.get(index), saveDir, isEnd);
                        listener.onDownloadProgress(groupSize * (index + 1), totalCount);
                        break;
                    }
                }
                // With no Content-Length the loop runs to the end of the stream, and the file is
                // taken as complete.
                if (fileLength == -1) {
                    imageOutput.close();
                    tmp.renameTo(new File(dir, fName));
                    listener.onDownloadFinished(infos.get(index), saveDir, index * groupSize + groupSize == totalCount);
                    listener.onDownloadProgress(groupSize * (index + 1), totalCount);
                }
                } finally {
                    // Runs on every path, including after the early closes above, and always
                    // disconnects the connection.
                    imageInput.close();
                    imageOutput.close();
                    conn.disconnect();
                }

            } else {
                // Non-200 responses count as failures but still advance progress by one item.
                Log.logError("GiftAnimationDownLoader", "ResponseCode:" + conn.getResponseCode() + ", msg:" + conn.getResponseMessage());
                listener.onDownloadFailed(infos.get(index));
                listener.onDownloadProgress(groupSize * (index + 1), totalCount);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            listener.onDownloadFailed(infos.get(index));
            listener.onDownloadProgress(groupSize * (index + 1), totalCount);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onDownloadFailed(infos.get(index));
            listener.onDownloadProgress(groupSize * (index + 1), totalCount);
        }


        if (index < lastIndex) {
            Log.logHttpReturn("xxx", "success download");
            downloadItem(index + 1);//继续下载
        }
    }

    public void setSingleListener(DownloadAndZipManager.OnSingleDownloadListen singleListener) {
        this.singleListener = singleListener;
    }


    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before either download method; a null list throws on size(). Example: 4 infos
     * give lastIndex 3 and totalCount 40.
     */
    public void setup(List<AnimationsListDownloadInfo> infos, String saveDir, int fileKind) {
        this.infos = infos;
        lastIndex = infos.size() - 1;
        totalCount = groupSize * (infos.size());
        this.saveDir = saveDir;
        this.fileKind = fileKind;
    }


    /**
     * Returns quietly for a null or empty list or a null first item. It always uses the zip name
     * regardless of fileKind and reports isEnd true with progress (0, 0). Unlike downloadItem it
     * has no branch for a missing Content-Length, so such a response produces no listener call.
     */
    public void downloadFirst() {
        if (infos == null) return;
        if (infos.size() == 0) return;
        AnimationsListDownloadInfo info = infos.get(0);
        if (info == null) return;
        final String url = info.downLoadUrl;
        final String aniId = "" + info.animationId;
        final String fName = info.getAnimationZipName();
        try {
            URL downUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();
            conn.setDoInput(true);

            int httpCode = 0;

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.addRequestProperty("Cache-Control", "no-cache");
            conn.addRequestProperty("Cache-Control", "no-store");
            conn.connect();
            int fileLength = conn.getContentLength();

            httpCode = conn.getResponseCode();

            File dir;
            if (httpCode == HttpURLConnection.HTTP_OK) {
                dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                final File tmp = new File(dir, "temp_" + fName);

                if (tmp.exists())
                    Util.deleteRecursively(tmp);

                BufferedInputStream imageInput = new BufferedInputStream(conn.getInputStream());
                FileOutputStream is = new FileOutputStream(tmp);
                BufferedOutputStream imageOutput = new BufferedOutputStream(is);
                try {
                byte imageBytes[] = new byte[1024];
                int bytes;
                int download = 0;
                while ((bytes = imageInput.read(imageBytes)) > 0) {
                    imageOutput.write(imageBytes, 0, bytes);
                    download += bytes;
                    if (download == fileLength) {
                        imageInput.close();
                        imageOutput.close();
                        tmp.renameTo(new File(dir, fName));
                        listener.onDownloadFinished(info, saveDir, true);
                        listener.onDownloadProgress(0, 0);
                        break;
                    }
                }
                } finally {
                    imageInput.close();
                    imageOutput.close();
                    conn.disconnect();
                }

            } else {
                Log.logError("GiftAnimationDownLoader", "ResponseCode:" + conn.getResponseCode() + ", msg:" + conn.getResponseMessage());
                listener.onDownloadFailed(info);
                listener.onDownloadProgress(0, 0);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            listener.onDownloadFailed(info);
            listener.onDownloadProgress(0, 0);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onDownloadFailed(info);
            listener.onDownloadProgress(0, 0);
        }
    }

    /**
     * Callbacks run on the thread that called downloadItem or downloadFirst; the path argument is
     * saveDir, not the file's own path.
     */
    public interface DownloadListener {
        void onDownloadFinished(AnimationsListDownloadInfo info, String path, boolean isEnd);

        void onDownloadFailed(AnimationsListDownloadInfo info);

        void onDownloadProgress(int current, int total);
    }
}
