/*
 * Runs as a background thread that downloads the JSON app config from the web-share server, stores
 * it in a cache file, reads it back as text and loads it into the shared MeshowAppConfig from
 * AppConfig. Passing a non-null listener to setConfigLoadListener starts the thread. run then
 * builds the URL, fetches it with no-cache headers, copies the bytes to configFilePath and parses
 * that file. It resets the home tab through KKService when the router provides one, then notifies
 * the listener. Any exception is only logged, and the listener is not called.
 */
package com.galmeto.kkcommon.cfg;

import android.content.Context;
import android.os.Process;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 配置加载线程， 独立线程读取配置进行解析
 */
public class MeshowAppConfigLoader extends Thread {

    private static final String TAG = MeshowAppConfigLoader.class.getSimpleName();
    private Context context;
    private ConfigLoadListener listener;
    /**
     * Fixed locale that becomes part of the file name, so the request is config_a_zh_CN.json, or
     * config_a_zh_CN_test.json in a test release.
     */
    private final String locale = "zh_CN";
    private String configFilePath;

    public MeshowAppConfigLoader(Context context) {
        this.context = context;
        initConfigFilePath();
    }

    /**
     * 初始化配置存放的路径
     */
    private void initConfigFilePath() {
        // Fixed name in the app cache directory, so each successful download overwrites the
        // previous copy.
        configFilePath = context.getCacheDir().getPath() + "/meshow_config.txt";
        Log.logVerbose(TAG, "loadFilePath:" + configFilePath);
    }

    /**
     * Static and synchronized, so reads from every instance take the class lock one at a time.
     * Lines are joined with no separator. If the file is missing or a read fails, the text read so
     * far is returned, which may be an empty string.
     */
    public static synchronized String readFileContent(File file) {
        Log.logVerbose(TAG, "parseLocalData:" + file.getAbsolutePath());
        BufferedReader reader = null;
        StringBuffer modleBuffer = new StringBuffer();
        try {
            String next;
            reader = new BufferedReader(new FileReader(file));
            while ((next = reader.readLine()) != null) {
                modleBuffer.append(next);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.logDoTaskMsgIn(TAG, "buffer = " + modleBuffer);
        return modleBuffer.toString();
    }

    /**
     * A second call with a non-null listener on the same instance calls start again, and
     * Thread.start then throws IllegalThreadStateException.
     */
    public void setConfigLoadListener(ConfigLoadListener listener) {
        this.listener = listener;
        Log.logVerbose(TAG, "listener ==" + listener);
        if (listener != null) {
            this.start();
        }
    }

    @Override
    public void run() {
        Log.logVerbose(TAG, "=================run===");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        try {

            StringBuilder url = new StringBuilder(MeshowServerConfig.HTTP_SERVER_WEB_SHARE.getUrl());
            // For example, a base URL plus this suffix gives
            // base/share/mobile/config/config_a_zh_CN.json.
            url.append('/').append("share/mobile/config/").append("config_a_").append(locale).append(ReleaseConfig.isTestRelease ? "_test" : "").append(".json");

            URL link = new URL(url.toString());

            Log.logDoTaskMsgIn(TAG, "get configurl=" + link);

            urlConnection = (HttpURLConnection) link.openConnection();
            // addRequestProperty appends rather than replaces, so both Cache-Control values are
            // sent to avoid a cached response.
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            urlConnection.addRequestProperty("Cache-Control", "no-store");

            // A connection failure or an HTTP error status throws here, before the output file is
            // opened, so the previously cached file is left untouched.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 1024);
            // FileOutputStream truncates any existing file at this path.
            out = new BufferedOutputStream(new FileOutputStream(configFilePath), 1024);

            int data;
            while ((data = in.read()) != -1) {
                out.write(data);
            }
            out.flush();
            // Closed before the file is read back, so every byte is on disk when readFileContent
            // opens it.
            out.close();

            Log.logVerbose(TAG, url.toString() + "download ok ");
            // 读取配置文件
            File file = new File(configFilePath);
            if (file.exists()) {
                String data1 = readFileContent(file);
                // Loads the text into the process-wide config object, which is the same object the
                // listener receives.
                MeshowAppConfig config = AppConfig.getInstance().getConfig();
                config.loadConfig(context, data1);
                // Looked up by simple class name; null means no service is registered, and the
                // reset is skipped.
                KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                if(kkService != null)
                    kkService.resetHomeTabManager();
                if (listener != null) {
                    // Called on this loader thread, not on the main thread.
                    listener.onConfigLoaded(config);
                }
            } else {
                Log.logError(TAG, "download complete but file not exists");
            }

        } catch (Exception e) {
            // Catches every failure, including bad URLs, network errors and parse errors from
            // loadConfig; the listener is skipped in these cases.
            Log.logError(TAG, "Error in configFile - " + e);
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.logError(TAG, "Error in downloadBitmap - " + e);
                }
            }
        }
    }

    /**
     * Callback for a completed load, invoked from the loader thread after the shared config has
     * been updated.
     */
    public interface ConfigLoadListener {
        public void onConfigLoaded(MeshowAppConfig config);
    }

}
