// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry): only the members
// the app calls. A real download on a background thread, callbacks on the main thread.
package com.downloader;

/** The bytes received so far and the whole length (-1 when the server gives none). */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
