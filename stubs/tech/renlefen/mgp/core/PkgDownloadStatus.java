// Stand-in for the game SDK core (tech.renlefen.mgp.core), written from the project's calls.
package tech.renlefen.mgp.core;

/** Stage of a game package download. */
public enum PkgDownloadStatus {
    PKG_DOWNLOAD_WAITING,
    PKG_DOWNLOAD_STARTED,
    PKG_DOWNLOAD_DOWNLOADING,
    PKG_DOWNLOAD_PAUSE,
    PKG_DOWNLOAD_COMPLETED
}
