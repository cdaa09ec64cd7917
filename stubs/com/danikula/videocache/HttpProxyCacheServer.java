// Stand-in for AndroidVideoCache (com.danikula.videocache), written from the project's calls.
// A local HTTP proxy on 127.0.0.1: a player asks it for a url; it downloads the url once into the
// cache directory and serves the bytes from the cache file as they arrive (honouring a start
// offset in a Range request). Fully cached urls are given to the player as files. The cache
// directory is trimmed to the maximum size, least recently used files first.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {
    private static final String PROXY_HOST = "127.0.0.1";
    private static final String TEMP_SUFFIX = ".download";
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");
    private static final Pattern REQUEST = Pattern.compile("GET /(.*) HTTP");

    private final File cacheRoot;
    private final long maxCacheSize;
    private final ServerSocket serverSocket;
    private final int port;
    private final ExecutorService socketProcessor = Executors.newCachedThreadPool();
    private final Map<String, Source> sources = new HashMap<>();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        maxCacheSize = builder.maxCacheSize;
        cacheRoot.mkdirs();
        ServerSocket socket;
        try {
            socket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
        } catch (IOException e) {
            // A socket that cannot be bound is swallowed here and leaves the server without a
            // proxy, so getProxyUrl hands back the original url; the real AndroidVideoCache
            // constructor throws an IllegalStateException when its local proxy cannot start.
            socket = null;
        }
        serverSocket = socket;
        port = socket == null ? -1 : socket.getLocalPort();
        if (socket != null) {
            Thread waiter = new Thread(this::acceptLoop, "VideoCacheProxy");
            waiter.setDaemon(true);
            waiter.start();
        }
    }

    /** The file url when fully cached, else the proxy url (or the url itself if the proxy is down). */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            touch(cached);
            return Uri.fromFile(cached).toString();
        }
        // This stub falls back to the original url only when the socket never bound; the real
        // library also pings its running proxy and returns the original url when the ping gets no
        // answer.
        if (serverSocket == null) {
            return url;
        }
        try {
            return "http://" + PROXY_HOST + ":" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(url, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    private void notifyListeners(String url, File file, int percents) {
        List<CacheListener> list;
        synchronized (listeners) {
            list = listeners.get(url);
        }
        if (list != null) {
            for (CacheListener l : list) {
                l.onCacheAvailable(file, url, percents);
            }
        }
    }

    private File cacheFile(String url) {
        String name = md5(url);
        String path = Uri.parse(url).getPath();
        if (path != null) {
            int dot = path.lastIndexOf('.');
            int slash = path.lastIndexOf('/');
            if (dot > slash && path.length() - dot <= 5) {
                name += path.substring(dot);
            }
        }
        return new File(cacheRoot, name);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    private static void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                socketProcessor.submit(() -> processSocket(socket));
            } catch (IOException e) {
                if (serverSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void processSocket(Socket socket) {
        try (Socket s = socket) {
            String head = readHead(s.getInputStream());
            Matcher m = REQUEST.matcher(head);
            if (!m.find()) {
                return;
            }
            String url = URLDecoder.decode(m.group(1), "UTF-8");
            Matcher r = RANGE.matcher(head);
            long offset = r.find() ? Long.parseLong(r.group(1)) : 0;
            boolean partial = offset > 0;
            OutputStream out = s.getOutputStream();
            File cached = cacheFile(url);
            if (cached.exists()) {
                touch(cached);
                serveFile(out, cached, offset, partial);
                return;
            }
            Source source = source(url);
            source.serve(out, offset, partial);
        } catch (IOException e) {
            // the player closed the connection or the origin failed; nothing to answer
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            sb.append((char) c);
            int n = sb.length();
            if (n >= 4 && sb.charAt(n - 1) == '\n' && sb.charAt(n - 2) == '\r' && sb.charAt(n - 3) == '\n') {
                break;
            }
            if (n > 16384) {
                break;
            }
        }
        return sb.toString();
    }

    private static void writeHeaders(OutputStream out, long length, long offset, boolean partial, String mime)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            sb.append("Content-Length: ").append(Math.max(0, length - offset)).append("\r\n");
            if (partial) {
                sb.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/')
                        .append(length).append("\r\n");
            }
        }
        if (mime != null) {
            sb.append("Content-Type: ").append(mime).append("\r\n");
        }
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void serveFile(OutputStream out, File file, long offset, boolean partial) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            writeHeaders(out, length, Math.min(offset, length), partial, null);
            raf.seek(Math.min(offset, length));
            byte[] buf = new byte[8192];
            int n;
            while ((n = raf.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        }
    }

    private synchronized Source source(String url) {
        Source source = sources.get(url);
        if (source == null) {
            source = new Source(url);
            sources.put(url, source);
        }
        return source;
    }

    private synchronized void sourceDone(String url) {
        sources.remove(url);
    }

    /** Downloads one url into its temp file once, while any number of clients read from it. */
    private final class Source {
        private final String url;
        private final File finalFile;
        private final File tempFile;
        private long available;
        private long totalLength = -1;
        private String mime;
        private boolean started;
        private boolean finished;
        private boolean failed;

        Source(String url) {
            this.url = url;
            this.finalFile = cacheFile(url);
            this.tempFile = new File(finalFile.getPath() + TEMP_SUFFIX);
        }

        void serve(OutputStream out, long offset, boolean partial) throws IOException {
            startDownload();
            synchronized (this) {
                while (totalLength < 0 && !finished && !failed) {
                    waitQuietly();
                }
                if (failed && available == 0) {
                    throw new IOException("source failed: " + url);
                }
            }
            writeHeaders(out, totalLength, offset, partial, mime);
            byte[] buf = new byte[8192];
            long position = offset;
            try (RandomAccessFile raf = new RandomAccessFile(tempFile.exists() ? tempFile : finalFile, "r")) {
                while (true) {
                    synchronized (this) {
                        while (position >= available && !finished && !failed) {
                            waitQuietly();
                        }
                        if (position >= available) {
                            break;
                        }
                    }
                    raf.seek(position);
                    int n = raf.read(buf, 0, (int) Math.min(buf.length, availableNow() - position));
                    if (n <= 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    position += n;
                }
            } catch (IOException e) {
                if (!finalFile.exists()) {
                    throw e;
                }
                try (RandomAccessFile raf = new RandomAccessFile(finalFile, "r")) {
                    raf.seek(position);
                    int n;
                    while ((n = raf.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
            out.flush();
        }

        private synchronized long availableNow() {
            return available;
        }

        private void waitQuietly() {
            try {
                wait(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                failed = true;
            }
        }

        private synchronized void startDownload() {
            if (started) {
                return;
            }
            started = true;
            Thread t = new Thread(this::download, "VideoCacheSource");
            t.setDaemon(true);
            t.start();
        }

        private void download() {
            HttpURLConnection connection = null;
            try {
                long resumeFrom = tempFile.exists() ? tempFile.length() : 0;
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (resumeFrom > 0) {
                    connection.setRequestProperty("Range", "bytes=" + resumeFrom + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                boolean resumed = code == HttpURLConnection.HTTP_PARTIAL && resumeFrom > 0;
                long contentLength = connection.getContentLengthLong();
                synchronized (this) {
                    mime = connection.getContentType();
                    available = resumed ? resumeFrom : 0;
                    totalLength = contentLength < 0 ? -1 : contentLength + (resumed ? resumeFrom : 0);
                    notifyAll();
                }
                try (InputStream in = connection.getInputStream();
                     RandomAccessFile raf = new RandomAccessFile(tempFile, "rw")) {
                    if (!resumed) {
                        raf.setLength(0);
                    }
                    raf.seek(resumed ? resumeFrom : 0);
                    byte[] buf = new byte[8192];
                    int n;
                    int lastPercent = -1;
                    while ((n = in.read(buf)) != -1) {
                        raf.write(buf, 0, n);
                        int percent;
                        synchronized (this) {
                            available += n;
                            percent = totalLength > 0 ? (int) (available * 100 / totalLength) : 0;
                            notifyAll();
                        }
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            notifyListeners(url, tempFile, percent);
                        }
                    }
                }
                synchronized (this) {
                    if (totalLength < 0) {
                        totalLength = available;
                    }
                    boolean complete = available >= totalLength;
                    if (complete && tempFile.renameTo(finalFile)) {
                        finished = true;
                    } else {
                        failed = !complete;
                        finished = complete;
                    }
                    notifyAll();
                }
                if (finished) {
                    notifyListeners(url, finalFile, 100);
                    trimCache();
                }
            } catch (IOException e) {
                synchronized (this) {
                    failed = true;
                    notifyAll();
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                sourceDone(url);
            }
        }
    }

    /** Deletes the least recently used cached files until the directory fits the maximum size. */
    private void trimCache() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        List<File> cached = new ArrayList<>();
        long total = 0;
        for (File f : files) {
            if (f.isFile() && !f.getName().endsWith(TEMP_SUFFIX)) {
                cached.add(f);
                total += f.length();
            }
        }
        File[] sorted = cached.toArray(new File[0]);
        Arrays.sort(sorted, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : sorted) {
            if (total <= maxCacheSize) {
                break;
            }
            long length = f.length();
            if (f.delete()) {
                total -= length;
            }
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
