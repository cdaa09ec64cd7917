/*
 * Abstract CoreInstaller download callback with no-op start and progress hooks, leaving any other
 * callback methods to subclasses.
 */
package app.sud.download.callback;

import app.sud.sdk.runtime.core.engine.installer.CoreInstaller;

public abstract class EmptyProgressAdapter implements CoreInstaller.DownloadCallback {

    @Override
    public void onStart() {}

    @Override
    public void onProgress(long downloaded, long total) {}
}
