/*
 * Starts the ProgramRun server, publishes a core zip and two game packages through GameApi, and
 * drives SudGameRuntime's preload downloader (CoreInstallerImpl) and its main downloader. A single
 * Events object receives every report. Its await waits until a report is present and removes the
 * oldest, so each await uses up exactly one report in the order they came. The steps depend on
 * their order: the fetch count of 2 covers the failed and the good core download, and the final
 * download() lookups must find packages that load() installed earlier. The server is stopped in
 * finally whatever the outcome.
 */
package app.sud.runtime;

import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.loader.ResourceLoader;
import app.sud.download.task.PackageTask;
import app.sud.download.task.PackageTaskType;
import app.sud.runtime.download.DownloaderApi;
import app.sud.sdk.runtime.core.engine.installer.CoreInstaller;
import app.sud.sdk.runtime.core.engine.installer.impl.remote.CoreInstallerImpl;

import com.galmeto.meshow.main.ProgramRun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.GameApi;
import standin.server.StandInServer;
import tech.renlefen.mgp.core.PkgDownloadStatus;

/**
 * The host downloads the game core (md5-checked zip, installed into files/sud/mgp/sudcore)
 * and two game packages (.rpk kept as is, .aupk unzipped into StreamingAssets) from the stand-in's
 * package server, then finds them installed.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePackagesTest {

    /** What the runtime reports, in order ("file:", "success:", "error:"). */
    static final class Events implements DownloaderApi.ProgressListener, CoreInstaller.DownloadCallback {
        /**
         * Only onFile, onError, onFailure and onSuccess add entries. Start, status, wait and
         * progress reports never reach await.
         */
        final List<String> list = new ArrayList<>();
        public void onStart() { }
        public void onStatus(long result, long taskId, PkgDownloadStatus status) { }
        public void onWait(long time) { }
        public void onFile(String path) { list.add("file:" + path); }
        public void onProgress(long downloaded, long total) { }
        public void onError(int code, Throwable e) { list.add("error:" + e.getMessage()); }
        public void onFailure(int type, Throwable error) { list.add("error:" + error.getMessage()); }
        /**
         * For example "success:<coreDir>:23:7" for the 23-byte dex and 7-byte lib used below.
         */
        public void onSuccess(String path, long dexSize, long libSize) { list.add("success:" + path + ":" + dexSize + ":" + libSize); }
        String await() throws InterruptedException {
            // If waitFor gives up before any report arrives, it returns false and the assertion
            // fails.
            assertTrue("the runtime answered", waitFor(() -> !list.isEmpty()));
            return list.remove(0);
        }
    }

    @Test
    public void coreAndPackagesDownloadInstallAndLoad() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            GameApi cdn = GameApi.of(server.store());
            String base = System.getProperty("kk.server");
            SudGameRuntime.init(RuntimeEnvironment.getApplication());
            CoreInstallerImpl core = (CoreInstallerImpl) SudGameRuntime.getInstance().getPreloadDownloader();
            byte[] lib = bytes("lib-1.2"), dex = bytes("dex-1.2-with-more-bytes");
            // The lib goes under dynamic_load/<abi>/, using the installer's own ABI, and the dex
            // goes at dynamic_load/sud-dex.jar. After installing, the lib is expected directly in
            // coreDir.
            byte[] coreZip = zip("dynamic_load/" + core.getAbi() + "/libsud.so", lib, "dynamic_load/sud-dex.jar", dex);
            String coreUrl = base + cdn.publish("core-1.2.zip", coreZip);
            Events ev = new Events();

            // A core whose md5 does not match is not installed.
            core.downloadCore(0, PackageTaskType.LoadMGPackageCore, "1.2", coreUrl, "1.2", "00000000000000000000000000000000", "core", ev);
            // A checksum mismatch is reported as the error "unzip fail".
            assertEquals("error:unzip fail", ev.await());
            // The flag starts true, so a false read afterwards proves that the callback ran and
            // wrote it.
            boolean[] installed = {true};
            // The flag is read right after this call, so the check holds only when onResult runs
            // before isCoreInstalled returns.
            core.isCoreInstalled(0, "1.2", installedCallback(installed));
            assertTrue(!installed[0]);

            // This time the md5 helper supplies the archive's real digest.
            core.downloadCore(0, PackageTaskType.LoadMGPackageCore, "1.2", coreUrl, "1.2", md5(coreZip), "core", ev);
            // All strings here are ASCII, so byte lengths equal character counts: dex.length is 23
            // and lib.length is 7.
            assertEquals("success:" + core.coreDir + ":" + dex.length + ":" + lib.length, ev.await());
            assertArrayEquals(lib, Files.readAllBytes(new File(core.coreDir, "libsud.so").toPath()));
            // The failed download and the good one each fetched the zip once.
            assertEquals(2, cdn.fetches("core-1.2.zip"));
            core.isCoreInstalled(0, "1.2", installedCallback(installed));
            assertTrue(installed[0]);
            String[] ready = new String[1];
            // The cast fixes the lambda's target type. The one-element array lets the lambda store
            // the version, and it is read at once.
            core.installCore(0, "1.2", (ResourceLoader.Listener) v -> ready[0] = v);
            assertEquals("1.2", ready[0]);

            DownloaderApi loader = SudGameRuntime.getInstance().getMainDownloader();
            byte[] rpk = bytes("rpk package of ludo v3");
            PackageTask ludo = task(1, 1001, "com.demo.ludo", base + cdn.publish("ludo-3.rpk", rpk));
            loader.load(ludo, ev);
            // The report is "file:" followed by the path; the prefix is removed.
            String rpkPath = ev.await().substring("file:".length());
            assertArrayEquals(rpk, Files.readAllBytes(new File(rpkPath).toPath()));

            // Channel 5 with an .aupk zip that holds one entry, which is expected unpacked under
            // the reported directory.
            PackageTask kart = task(5, 1002, "com.demo.kart", base + cdn.publish("kart-1.aupk", zip("Data/level1.txt", bytes("track"))));
            loader.load(kart, ev);
            String assets = ev.await().substring("file:".length());
            // For this package the reported path is the StreamingAssets directory, not a file.
            assertTrue(assets.endsWith("/StreamingAssets"));
            assertEquals("track", new String(Files.readAllBytes(new File(assets, "Data/level1.txt").toPath()), StandardCharsets.UTF_8));

            // Asked again, both games are found installed and are not fetched again.
            List<String> found = new ArrayList<>();
            loader.download(1, 1001, ludo.url, (ok, path) -> found.add(ok + ":" + path));
            loader.download(5, 1002, kart.url, (ok, path) -> found.add(ok + ":" + path));
            // Game 1003 was never loaded and this URL was never published, so the lookup reports
            // false with an empty path.
            loader.download(1, 1003, base + "/game/pkg/none.rpk", (ok, path) -> found.add(ok + ":" + path));
            // List.of fixes the order, so the three callbacks must run in call order before this
            // line.
            assertEquals(List.of("true:" + rpkPath, "true:" + assets, "false:"), found);
            // Only load() fetched the rpk; the lookup found it without a second fetch.
            assertEquals(1, cdn.fetches("ludo-3.rpk"));
        } finally {
            server.stop();
        }
    }

    /**
     * Copies the installed flag into out[0]. Any error becomes an AssertionError on the thread
     * that delivers it.
     */
    private static CoreInstaller.InstalledCallback installedCallback(boolean[] out) {
        return new CoreInstaller.InstalledCallback() {
            public void onResult(boolean installed, String abi, String coreDir) { out[0] = installed; }
            public void onError(Throwable error) { throw new AssertionError(error); }
        };
    }

    /**
     * Every task gets the game-package type and version "1"; only channel, game id, package name
     * and URL vary.
     */
    private static PackageTask task(int channel, long gameId, String packageName, String url) {
        PackageTask t = new PackageTask();
        t.channel = channel;
        t.type = PackageTaskType.LoadMGPackageGamePackage;
        t.gameId = gameId;
        t.packageName = packageName;
        t.version = "1";
        t.url = url;
        return t;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Arguments alternate between an entry name (String) and its content (byte[]). An odd count
     * throws ArrayIndexOutOfBoundsException at i + 1, and other types throw ClassCastException.
     */
    private static byte[] zip(Object... nameAndContent) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < nameAndContent.length; i += 2) {
                z.putNextEntry(new ZipEntry((String) nameAndContent[i]));
                z.write((byte[]) nameAndContent[i + 1]);
                z.closeEntry();
            }
        }
        // Read only after try-with-resources has closed the stream, since closing finishes the
        // archive's directory.
        return out.toByteArray();
    }

    private static String md5(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The & 0xff mask keeps bytes unsigned and %02x pads them, so -1 gives "ff", 10 gives
        // "0a", and the digest is 32 lowercase hex characters.
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
