/*
 * Plain holder shared between a list row and its DownloadAsyncTask: the row hands in its icon and
 * progress bar through the setters. The async task writes state from its worker thread before
 * onPostExecute reads it.
 */
package app.core;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * One lesson's download: the lesson, its test type, its ';'-joined media entries and the row's
 * views that show the progress and the result.
 */
public class DownloadTask {
    public enum DownloadState {
        NOT_STARTED,
        QUEUED,
        COMPLETE,
        FAILED
    }

    String id;
    String title;
    int testType;
    String media;
    ImageView downloadIcon;
    ProgressBar progressView;
    /**
     * Null until setState is first called; DownloadAsyncTask sets only COMPLETE or FAILED.
     */
    DownloadState state;

    public DownloadTask(String id, String title, int testType, String media) {
        this.id = id;
        this.title = title;
        this.testType = testType;
        this.media = media;
    }

    public void setDownloadIcon(ImageView downloadIcon) {
        this.downloadIcon = downloadIcon;
    }

    public void setProgressView(ProgressBar progressView) {
        this.progressView = progressView;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }
}
