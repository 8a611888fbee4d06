// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry): only the members
// the app calls. A real download on a background thread, callbacks on the main thread.
package com.downloader;

public class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
