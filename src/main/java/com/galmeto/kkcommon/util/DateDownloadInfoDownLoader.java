/*
 * Downloads lists of files one after another over HTTP GET into a save directory, in three
 * parallel chains: gift APNG files, config value images and date download zips. A setter stores
 * the list and directory and derives maxIndex and totalProgress. The matching download method is
 * then called with index 0 and recurses item by item on the calling thread, and each item reports
 * finished or failed, then progress, to its listener. The three chains share maxIndex,
 * totalProgress and saveDir, so whichever setter ran last sets the bounds of the next chain.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.DateConfigValueInfo;
import com.galmeto.kkcommon.struct.DateDownloadInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DateDownloadInfoDownLoader {

    /**
     * Directory every chain writes into; each setter replaces it.
     */
    private String saveDir;
    private List<DateDownloadInfo> downloadInfos = new ArrayList<DateDownloadInfo>();
    private List<DateConfigValueInfo> configValueInfos = new ArrayList<DateConfigValueInfo>();

    private List<Gift> gifts = new ArrayList<Gift>();

    private DownloadListener downloadListener;

    private ApngDownloadListener apngListener;
    /**
     * Index of the last item of the list set most recently; with an empty list it is -1, so a
     * start at index 0 returns at once.
     */
    private int maxIndex = 0;
    /**
     * Progress units credited per item, so progress moves in steps of 10.
     */
    private int pageSize = 10;
    /**
     * pageSize times the item count; an item's progress is pageSize*(index+1), which equals this
     * only for the last item. Example: 3 items give 30, and index 2 reports 30 of 30 with
     * totalFinished true.
     */
    private int totalProgress = 0;

    public DateDownloadInfoDownLoader() {

    }

    /**
     * Receives a finished or failed call for a gift, each followed by a progress call.
     */
    public interface ApngDownloadListener {

        void onApngFailed(Gift gift, String saveDir);

        void onDownloadProgress(int progress, int maxProgress);

        void onApngFinished(Gift gift,String saveDir, boolean totalFinished);

    }

    public void setApngDownloadListener(ApngDownloadListener apngListener) {
        this.apngListener = apngListener;
    }

    /**
     * Downloads the gift at currentIndx, then calls itself with the next index up to maxIndex, so
     * one call with index 0 fetches the whole list and the stack grows by one frame per item.
     * setGifts must run first so that gifts, maxIndex and saveDir match. Unlike the other two
     * chains, here the listener is optional and any exception is reported as a failure.
     */
    public void downloadApng(int currentIndx) {
        if (currentIndx > maxIndex) {
            return;
        }

        String urlStr = gifts.get(currentIndx).getApngUrl();
        String fileName = gifts.get(currentIndx).getAPNGName();

        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            // addRequestProperty keeps both values, so the request carries no-cache and no-store
            // together.
            urlConnection.addRequestProperty("Cache-Control", "no-store");
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            urlConnection.connect();

            // This is -1 when the server sends no Content-Length; the running total then never
            // equals it, so the file keeps its temporary name and the item gets no finished or
            // failed call.
            int length = urlConnection.getContentLength();

            // A non-200 reply is logged and reported as a failed item, and the chain still moves
            // to the next item.
            if (urlConnection.getResponseCode() == 200) {
                InputStream in = null;

                File dirFile = new File(saveDir);
                if (!dirFile.exists()) {
                    // mkdir creates only the last directory level, so the parent of saveDir has to
                    // exist already; if it does not, the exception comes when the file is opened.
                    dirFile.mkdir();
                }
                // Bytes go to a temp_ file first and get the real name only once the full length
                // has arrived, so a partial download is not left under the final name.
                File saveFile = new File(dirFile, "temp_"+fileName);
                if (saveFile.exists()) {
                    Util.deleteRecursively(saveFile);
                }

                in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedOutputStream hdgOutputStream = null;
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(saveFile);

                    hdgOutputStream = new BufferedOutputStream(fileOutputStream);

                    byte buffer[] = new byte[1024];
                    int nReadSize = -1;
                    int total = 0;
                    // read returns -1 at the end of the stream, which ends the loop; the item is
                    // completed only inside, when the running total reaches length.
                    while ((nReadSize = in.read(buffer)) > 0) {
                        hdgOutputStream.write(buffer, 0, nReadSize);
                        total += nReadSize;
                        if (total == length) {

                            // Streams are closed before renaming so all buffered bytes are flushed
                            // into the temp file first.
                            in.close();
                            hdgOutputStream.close();
                            saveFile.renameTo(new File(dirFile, fileName));

                            if (apngListener != null) {
                                apngListener.onApngFinished(gifts.get(currentIndx), saveDir, pageSize*(currentIndx+1) == totalProgress);
                                apngListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
                            }

                            break;
                        }
                    }
                } finally {
                    in.close();
                    if (hdgOutputStream != null) {
                        hdgOutputStream.close();
                    }
                }
            } else {
                Log.logError("DateConfigValueInfoDownLoader", "ResponseCode:" + urlConnection.getResponseCode() + ", msg:" + urlConnection
                        .getResponseMessage());
                if (apngListener != null) {
                    apngListener.onApngFailed(gifts.get(currentIndx), saveDir);
                    apngListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            if (apngListener != null) {
                apngListener.onApngFailed(gifts.get(currentIndx), saveDir);
                apngListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
            }
        }

        // Reached after success, failure or a caught exception alike, so one failed item does not
        // stop the chain.
        if (currentIndx < maxIndex) {
            Log.logHttpReturn("xxx", "success download");
            downloadApng(currentIndx+1);
        }
    }

    /**
     * Each setter replaces its list and recomputes maxIndex and totalProgress from it. Example: 4
     * entries give maxIndex 3 and totalProgress 40. A null list throws at size().
     */
    public void setConfigValueInfos(List<DateConfigValueInfo> configValueInfos, String saveDir) {
        this.configValueInfos = configValueInfos;
        maxIndex = configValueInfos.size()-1;
        totalProgress = pageSize * configValueInfos.size();
        this.saveDir = saveDir;
    }

    /**
     * Prepares the gift chain for downloadApng; it also overwrites the bounds the other two chains
     * use.
     */
    public void setGifts(List<Gift> gifts, String saveDir) {
        this.gifts = gifts;
        maxIndex = gifts.size()-1;
        totalProgress = pageSize * gifts.size();
        this.saveDir = saveDir;
    }

    /**
     * Same chain as downloadApng, over the config value list, saving each entry under its PNG
     * name. downloadListener is called without a null check, so setDownloadListener must run
     * first.
     */
    public void downloadConfigValue(int currentIndx) {
        if (currentIndx > maxIndex) {
            return;
        }

        String urlStr = configValueInfos.get(currentIndx).downloadUrl;
        String fileName = configValueInfos.get(currentIndx).getPngName();

        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            urlConnection.addRequestProperty("Cache-Control", "no-store");
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            urlConnection.connect();

            int length = urlConnection.getContentLength();

            if (urlConnection.getResponseCode() == 200) {
                InputStream in = null;

                File dirFile = new File(saveDir);
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                File saveFile = new File(dirFile, "temp_"+fileName);
                if (saveFile.exists()) {
                    Util.deleteRecursively(saveFile);
                }

                in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedOutputStream hdgOutputStream = null;
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(saveFile);

                    hdgOutputStream = new BufferedOutputStream(fileOutputStream);

                    byte buffer[] = new byte[1024];
                    int nReadSize = -1;
                    int total = 0;
                    while ((nReadSize = in.read(buffer)) > 0) {
                        hdgOutputStream.write(buffer, 0, nReadSize);
                        total += nReadSize;
                        if (total == length) {

                            in.close();
                            hdgOutputStream.close();
                            saveFile.renameTo(new File(dirFile, fileName));

                            downloadListener.onDownloadFinished(configValueInfos.get(currentIndx), saveDir, pageSize*(currentIndx+1) == totalProgress);
                            // Each item credits pageSize units. Example: with 5 items the fourth
                            // reports 40 of 50.
                            downloadListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
                            break;
                        }
                    }
                } finally {
                    in.close();
                    if (hdgOutputStream != null) {
                        hdgOutputStream.close();
                    }
                }
            } else {
                Log.logError("DateConfigValueInfoDownLoader", "ResponseCode:" + urlConnection.getResponseCode() + ", msg:" + urlConnection
                        .getResponseMessage());
                downloadListener.onDownloadFailed(configValueInfos.get(currentIndx), saveDir);
                downloadListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
            }

        } catch (MalformedURLException exception) {
            exception.printStackTrace();
            downloadListener.onDownloadFailed(configValueInfos.get(currentIndx), saveDir);
            downloadListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.onDownloadFailed(configValueInfos.get(currentIndx), saveDir);
            downloadListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
        } catch (Exception e) {
            // Other exceptions, such as a runtime error thrown by the listener, are only printed.
            // No failed or progress call is made, but the chain still moves on.
            e.printStackTrace();
        }
        if (currentIndx < maxIndex) {
            Log.logHttpReturn("xxx", "success download");
            downloadConfigValue(currentIndx+1);
        }
    }

    /**
     * Receives a finished or failed call for each item of the config value and date chains, each
     * followed by a progress call. totalFinished marks the item whose progress reaches
     * totalProgress.
     */
    public interface DownloadListener {

        void onDownloadFailed(DateDownloadInfo dateDownloadInfo, String saveDir);

        void onDownloadProgress(int progress, int maxProgress);

        void onDownloadFinished(DateDownloadInfo dateDownloadInfo,String saveDir, boolean totalFinished);

    }

    /**
     * Prepares the zip chain for downloadDateInfo. Example: 2 entries give maxIndex 1 and
     * totalProgress 20.
     */
    public void setDownloadInfos(List<DateDownloadInfo> downloadInfos, String saveDir) {
        this.downloadInfos = downloadInfos;
        maxIndex = downloadInfos.size()-1;
        totalProgress = pageSize * downloadInfos.size();
        this.saveDir = saveDir;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Same chain over the date download list, saving each entry under its zip name. Only
     * malformed-URL and I/O exceptions are caught, so any other exception leaves this method and
     * the remaining items are not fetched.
     */
    public void downloadDateInfo(int currentIndx) {
        if (currentIndx > maxIndex) {
            return;
        }

        String urlStr = downloadInfos.get(currentIndx).downloadUrl;
        String fileName = downloadInfos.get(currentIndx).getZipName();

        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            urlConnection.addRequestProperty("Cache-Control", "no-store");
            urlConnection.connect();

            int length = urlConnection.getContentLength();

            if (urlConnection.getResponseCode() == 200) {
                InputStream in = null;

                File dirFile = new File(saveDir);
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                File saveFile = new File(dirFile, "temp_"+fileName);
                if (saveFile.exists()) {
                    Util.deleteRecursively(saveFile);
                }

                in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedOutputStream hdgOutputStream = null;
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(saveFile);

                    hdgOutputStream = new BufferedOutputStream(fileOutputStream);

                    byte buffer[] = new byte[1024];
                    int nReadSize = -1;
                    int total = 0;
                    while ((nReadSize = in.read(buffer)) > 0) {
                        hdgOutputStream.write(buffer, 0, nReadSize);
                        total += nReadSize;
                        if (total == length) {

                            in.close();
                            hdgOutputStream.close();
                            saveFile.renameTo(new File(dirFile, fileName));

                            downloadListener.onDownloadFinished(downloadInfos.get(currentIndx), saveDir, pageSize*(currentIndx+1) == totalProgress);
                            downloadListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);

                            break;
                        }

                    }
                } finally {
                    in.close();
                    if (hdgOutputStream != null) {
                        hdgOutputStream.close();
                    }
                }
            } else {
                Log.logError("DateConfigValueInfoDownLoader", "ResponseCode:" + urlConnection.getResponseCode() + ", msg:" + urlConnection
                        .getResponseMessage());
                downloadListener.onDownloadFailed(downloadInfos.get(currentIndx), saveDir);
                downloadListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
            }

        } catch (MalformedURLException exception) {
            exception.printStackTrace();
            downloadListener.onDownloadFailed(downloadInfos.get(currentIndx), saveDir);
            downloadListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.onDownloadFailed(downloadInfos.get(currentIndx), saveDir);
            downloadListener.onDownloadProgress(pageSize*(currentIndx+1), totalProgress);
        }
        // Reached after a handled success or failure; the chain continues with the next index.
        if (currentIndx < maxIndex) {
            Log.logHttpReturn("xxx", "success download");
            downloadDateInfo(currentIndx+1);
        }
    }
}
