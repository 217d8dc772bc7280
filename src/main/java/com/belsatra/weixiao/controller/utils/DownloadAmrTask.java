/*
 * Downloads one URL into a local file on a background thread and reports the outcome to a
 * SimpleCallback. A static list of destination paths that is shared by every task makes sure only
 * one task per path does any work. doInBackground streams the response into the file in 4096-byte
 * chunks and publishes percentage progress. onPostExecute then frees the path and passes the
 * result string to the callback.
 */
package com.belsatra.weixiao.controller.utils;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadAmrTask extends AsyncTask<String, Integer, String> {

    private SimpleCallback callback;
    private String path;
    /**
     * Holds the destination path of each registered task. The constructor adds an entry and
     * onPostExecute removes it.
     */
    private static ArrayList<String> downloading = new ArrayList<String>();

    /**
     * Only the first task created for a given path keeps its callback and path. A second task for
     * "/sdcard/a.amr", made while the first is still registered, gets nulls, so it does nothing
     * and is never reported.
     */
    public DownloadAmrTask(String path, SimpleCallback callback) {
        if (!downloading.contains(path)) {
            downloading.add(path);
            this.callback = callback;
            this.path = path;
        } else {
            this.callback = null;
            this.path = null;
        }
    }

    @Override
    protected String doInBackground(String... paths) {
        String error = null;
        if (callback == null) {
            error = "downloading";
            // With no callback, onPostExecute skips both the list removal and the callback.
            return error;
        }
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // paths[0] is the source URL and the path field is the destination file, so execute
            // needs at least one argument.
            URL url = new URL(paths[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // A non-200 status returns text such as "Server returned HTTP 404 Not Found" before
            // any output file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            // The length is -1 when the server sends no length, and then no progress is published.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(path);

            byte data[] = new byte[4096];
            // total is a long so that total * 100 cannot overflow int on files larger than about
            // 21 MB.
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (isCancelled()) {
                    return null;
                }
                total += count;
                if (fileLength > 0) {
                    // With fileLength 10000, the first full chunk gives 4096 * 100 / 10000 = 40.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            error = null;
            // A failed read or write removes whatever was written to path, and the task returns
            // null.
            FileUtil.delete(path);
        } finally {
            // Runs on every exit, including the HTTP-error and cancel returns. It closes the
            // output before the input, then disconnects.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return error;
    }

    @Override
    protected void onPostExecute(String result) {
        // Every task that registered its path clears it from the list and reports the result,
        // including an HTTP or transfer error; duplicate tasks have no callback and do nothing.
        if (callback != null) {
            downloading.remove(path);
            callback.onCallback(result);
        }
    }
}
