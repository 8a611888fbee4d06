// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry): only the members
// the app calls. A real download on a background thread, callbacks on the main thread.
package com.downloader;

public final class PRDownloader {
    private PRDownloader() {
    }

    /** Starts building the download of url into dirPath/fileName. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        // Needs no prior PRDownloader.initialize call, unlike the library.
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
