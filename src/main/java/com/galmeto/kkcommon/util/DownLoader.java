/*
 * Downloads a queue of items one after another over HTTP GET, each to its own file path, in a
 * single blocking call. startDownload takes items off the front of mDownloadList until it is
 * empty, so the list is consumed. Each item reports percent progress while it streams, then
 * finishes or fails. Finished items are marked and appended to mDownloadedList when that list is
 * set.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.DownloadItemInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class DownLoader {
    private static final String TAG = DownLoader.class.getSimpleName();
    private List<DownloadItemInfo> mDownloadList;
    private List<DownloadItemInfo> mDownloadedList;
    private DownloadCallback mDownloadCallback;

    public DownLoader() {

    }

    /**
     * onProgress receives a percentage for the current item, plus its 1-based position and the
     * item count taken when the run started.
     */
    public interface DownloadCallback {

        void onFailed(DownloadItemInfo itemInfo);

        void onProgress(DownloadItemInfo itemInfo, int progress, int currentNum, int totalNum);

        void onFinish(DownloadItemInfo itemInfo, boolean totalFinished);

    }

    public void startDownload() {
        Log.logDoTaskMsgIn(TAG, "start   mDownloadList = " + mDownloadList);
        if (mDownloadList == null || mDownloadList.size() == 0) {
            return;
        }
        Log.logDoTaskMsgIn(TAG, "start   mDownloadList.size() = " + mDownloadList.size());
        // Fixed from the starting size. Example: 3 items give maxIndx 2, so the third item's
        // onFinish gets true and its progress calls report 3 of 3.
        int maxIndx = mDownloadList.size() - 1;
        Log.logDoTaskMsgIn(TAG, "start   maxIndex = " + maxIndx);
        int currentIndx = 0;
        while (mDownloadList.size() > 0) {
            DownloadItemInfo downloadItemInfo = mDownloadList.remove(0);
            String urlStr = downloadItemInfo.url;
            String filePath = downloadItemInfo.getFilePath();
            String dirPath = downloadItemInfo.getDirPath();
            Log.logDoTaskMsgIn(TAG, "start ** currentIndx = " + currentIndx + " ** urlStr = " + urlStr);

            HttpURLConnection urlCon = null;
            InputStream in = null;
            BufferedOutputStream hdgOutputStream = null;
            try {
                // only the last path segment (the file name) is URL-encoded, with spaces as %20
                urlStr = urlStr.substring(0, urlStr.lastIndexOf('/') + 1) + URLEncoder.encode(urlStr.substring(urlStr.lastIndexOf('/') + 1), "UTF-8").replaceAll("\\+", "%20");

                // A '+' in the name is encoded to %2B before the replace, so only spaces end up as
                // %20. Example: a b+c.png becomes a%20b%2Bc.png.
                URL url = new URL(urlStr);
                Log.logDoTaskMsgIn(TAG, "start *** after ** urlStr = " + urlStr);
                urlCon = (HttpURLConnection) url.openConnection();
                urlCon.setDoInput(true);
                urlCon.setRequestMethod("GET");
                urlCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                urlCon.addRequestProperty("Cache-Control", "no-cache");
                urlCon.addRequestProperty("Cache-Control", "no-store");
                urlCon.connect();

                int length = urlCon.getContentLength();
                Log.logDoTaskMsgIn(TAG, "start   length = " + length + " ** urlCon.getResponseCode() = " + urlCon.getResponseCode());
                if (urlCon.getResponseCode() == 200) {

                    File dirFile = new File(dirPath);
                    if (!dirFile.exists()) {
                        // mkdir creates only the last directory level, so the parent of the item's
                        // directory has to exist.
                        dirFile.mkdir();
                    }
                    File hdgFile = new File(filePath);
                    if (hdgFile.exists()) {
                        Util.deleteRecursively(hdgFile);
                    }
                    in = new BufferedInputStream(urlCon.getInputStream());
                    FileOutputStream fileOutputStream = new FileOutputStream(hdgFile);
                    hdgOutputStream = new BufferedOutputStream(fileOutputStream);
                    byte buffer[] = new byte[1024];
                    int nReadSize = -1;
                    int total = 0;
                    // When the length is unknown (-1), the loop runs once more after the end of
                    // the stream with nReadSize -1, so the else branch can fix the length and
                    // complete the item.
                    while ((nReadSize = in.read(buffer)) > 0 || length < 0) {
                        if (nReadSize > 0) {
                            hdgOutputStream.write(buffer, 0, nReadSize);

                            total += nReadSize;
                        } else {
                            // No Content-Length: the end of the stream gives the size.
                            length = total;
                        }
                        // The long cast keeps total*100 from overflowing past about 21 million
                        // bytes. Example: 512 of 2048 bytes gives 25. While the length is still
                        // unknown the progress is 0.
                        int progress = length > 0 ? (int) ((long) total * 100 / length) : 0;
                        if (mDownloadCallback != null) {
                            Log.logDoTaskMsgIn(TAG, "start *** onProgress ** progress = " + progress);
                            mDownloadCallback.onProgress(downloadItemInfo, progress, currentIndx+1, maxIndx +1);
                        }
                        // With a known length the item ends as soon as the count matches. With no
                        // Content-Length it matches only after the else branch, and an empty body
                        // then finishes as a 0-byte file.
                        if (total == length) {

                            // downLoadStatus is set to 1 only on this path.
                            downloadItemInfo.downLoadStatus = 1;
                            if (mDownloadedList != null) {
                                mDownloadedList.add(downloadItemInfo);
                            }
                            Log.logDoTaskMsgIn(TAG, "start *** onFinish ** currentIndx = " + currentIndx+ " ** maxIndex = " + maxIndx);
                            if (mDownloadCallback != null) {
                                mDownloadCallback.onFinish(downloadItemInfo, currentIndx == maxIndx);
                            }
                            break;
                        }
                    }
                    in.close();
                    hdgOutputStream.close();
                    // A stream that ends early, or runs past a known length, lands here, and the
                    // catch below reports it through onFailed. A known length of 0 ends the loop
                    // at once, with no onFinish, no status change and no failure.
                    if (total != length) {
                        throw new IOException("Stream ended at " + total + " of " + length + " bytes");
                    }
                } else {
                    Log.logError(TAG, "ResponseCode:" + urlCon.getResponseCode() + ", msg:" + urlCon.getResponseMessage());
                    if (mDownloadCallback != null) {
                        mDownloadCallback.onFailed(downloadItemInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.logDoTaskMsgIn(TAG, "start ** Exception ** onFailed");
                if (mDownloadCallback != null) {
                    mDownloadCallback.onFailed(downloadItemInfo );
                }
            } finally {
                // Cleanup runs for each item whatever the outcome, before the next item starts.
                closeQuietly(in);
                closeQuietly(hdgOutputStream);
                if (urlCon != null) {
                    urlCon.disconnect();
                }
            }

            // Counts processed items, failed ones included, so positions stay aligned with
            // maxIndx.
            currentIndx++;
        }
    }

    /**
     * Prints close errors instead of throwing them, so cleanup in finally cannot replace the
     * original exception or break the loop. A null argument is ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
