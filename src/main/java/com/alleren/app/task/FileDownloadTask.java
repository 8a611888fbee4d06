package com.alleren.app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads each URL in list order into nclex_folder on external storage, then reports completion
 * through onDownloadFinished on the UI thread.
 */
public abstract class FileDownloadTask extends AsyncTask<Void, Void, Void> {

    private ArrayList<String> urls;
    private boolean failed;
    public FileDownloadTask(Context context, ArrayList<String> urls) {
        this.urls = urls;

    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0; i < urls.size(); i++) {
            try {

                InputStream inputStream = new URL(urls.get(i)).openStream();

                // The nested finally blocks close the output file and then the connection even
                // when a copy fails, before the loop goes on to the next file.
                try {

                    File folder = new File(Environment.getExternalStorageDirectory() + "/nclex_folder/");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    String url = urls.get(i);
                    // Example: "http:/host/uploads/a/b.pdf" becomes "http:hostuploadsab.pdf", so
                    // parts[1] is "ab.pdf". A URL without "uploads" makes parts[1] throw.
                    url = url.replace("/","");
                    // the local file name is the part of the url after "uploads"
                    String[] parts = url.split("uploads");
                    String fileName = parts[1];
                    File outputFile = new File(folder, fileName);
                    OutputStream outputStream = new FileOutputStream(outputFile);

                    try {
                        byte[] buffer = new byte[1024];
                        int bytesRead = 0;
                        // read returns -1 only at end of stream; a 0-byte read writes nothing and
                        // loops again.
                        while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        outputStream.close();
                    }
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                // a failed download is reported, and the remaining downloads go on
                failed = true;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("download" , failed ? "failed" : "completed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a failed download too, which "download" reports as "failed".
        onDownloadFinished(jsonObject);
        super.onPostExecute(result);
    }

    public abstract void onDownloadFinished(JSONObject response);

}
