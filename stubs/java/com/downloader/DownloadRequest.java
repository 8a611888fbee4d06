// Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served by any registry): only the members
// the app calls. A real download on a background thread, callbacks on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/** One download: its listeners, then start() fetches the URL on a background thread. */
public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Nothing here pauses or cancels a download, so these listeners are never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id; the file is written to dirPath/fileName. */
    public int start(final OnDownloadListener listener) {
        // Every call takes a fresh counter value, so repeating a download gets a new id, unlike
        // the library, which derives the id from url, dirPath and fileName.
        final int id = ids.incrementAndGet();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Error error = fetch();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(error);
                        }
                    }
                });
            }
        }, "PRDownloader-" + id).start();
        return id;
    }

    private Error fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status >= 400) {
                return new Error(true, false);
            }
            final long total = connection.getContentLengthLong();
            File dir = new File(dirPath);
            dir.mkdirs();
            File part = new File(dir, fileName + ".part");
            long received = 0;
            // The .part file is always rewritten from its first byte, so nothing is resumed,
            // unlike the library, which can resume a paused download.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    final long current = received;
                    if (onProgressListener != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                onProgressListener.onProgress(new Progress(current, total));
                            }
                        });
                    }
                }
            }
            File file = new File(dir, fileName);
            if (!part.renameTo(file)) {
                file.delete();
                if (!part.renameTo(file)) {
                    return new Error(false, true);
                }
            }
            return null;
        } catch (IOException e) {
            return new Error(false, true);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
