/*
 * An AsyncTask that walks a DownloadTask's ';'-separated media entries in order, turns each into a
 * URL and a file under AppSettings.audioPath, and copies it. Progress over all entries flows from
 * doInBackground through publishProgress to onProgressUpdate on the UI thread. The task's state is
 * set before doInBackground returns, and onPostExecute reads it to pick the row's icon. The first
 * failing entry stops the loop, so later entries are not fetched.
 */
package app.core;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches every media entry of a DownloadTask into AppSettings.audioPath, showing the progress on
 * the task's progress view and the result on its download icon.
 */
public class DownloadAsyncTask extends AsyncTask<Void, Integer, Void> {
    // Set from the main thread (MainActivity's exit) and read by the download thread.
    public volatile boolean cancelled;

    private final DownloadTask task;

    public DownloadAsyncTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String[] entries = task.media.split(";");
        // The cancelled flag is checked between entries as well as inside download, so a cancel
        // takes effect before the next file starts.
        for (int i = 0; i < entries.length && !cancelled; ++i) {
            String entry = entries[i];
            // A bare file name lives in the type's data folder on the lesson server, as
            // TestActivity builds it.
            String url = entry;
            // An entry not starting with "https:" is treated as a name: type 3 and entry a.mp3
            // give baseUrl + "/Data/TOEIC/3/a.mp3".
            if (!entry.startsWith("https:")) {
                url = AppSettings.baseUrl + "/Data/TOEIC/" + task.testType + "/" + entry;
            }
            // Saved under the text after the last '/', the name LessonAdapter checks.
            File file = new File(AppSettings.audioPath + entry.substring(entry.lastIndexOf("/") + 1));
            if (!download(url, file, i, entries.length)) {
                // A partial file would count as downloaded, so it is removed.
                file.delete();
                task.setState(DownloadTask.DownloadState.FAILED);
                return null;
            }
        }
        // A cancel between entries ends the loop without an error, so it is reported here as
        // FAILED.
        task.setState(cancelled ? DownloadTask.DownloadState.FAILED : DownloadTask.DownloadState.COMPLETE);
        return null;
    }

    // Copies url to file; false when the server answers no file, the copy fails or the task is
    // cancelled. Progress is the share of all entries done, file index and bytes together.
    private boolean download(String url, File file, int index, int count) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any code other than 200 counts as a failure, and nothing is written for that entry.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length; the per-file percent then stays 0, and
            // progress moves only when an entry finishes.
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    int filePercent = length > 0 ? (int) (done * 100 / length) : 0;
                    // Entry 1 of 4 at 50 percent gives (100 + 50) / 4 = 37, the overall share
                    // done.
                    publishProgress((index * 100 + filePercent) / count);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns above.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        task.progressView.setProgress(0);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        task.progressView.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        task.progressView.setVisibility(View.INVISIBLE);
        task.downloadIcon.setVisibility(View.VISIBLE);
        // Any state other than COMPLETE, including one that was never set, shows ic_download.
        if (task.state == DownloadTask.DownloadState.COMPLETE) {
            task.downloadIcon.setImageResource(R.drawable.ic_download_finish);
        } else {
            task.downloadIcon.setImageResource(R.drawable.ic_download);
        }
    }
}
