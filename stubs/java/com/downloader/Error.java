// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry): only the members
// the app calls. A real download on a background thread, callbacks on the main thread.
package com.downloader;

/** Why a download failed: an HTTP error status (server error) or an I/O failure (connection error). */
public class Error {
    private final boolean serverError;
    private final boolean connectionError;

    public Error(boolean serverError, boolean connectionError) {
        this.serverError = serverError;
        this.connectionError = connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }
}
