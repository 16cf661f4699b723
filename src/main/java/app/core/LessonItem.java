/*
 * Public-field record for one lesson row; the row's progress bar and icon are kept with it, so the
 * download state can be shown on them.
 */
package app.core;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * One lesson row: its id and title, its test type, its ';'-joined audio names, and its download
 * state with the row's views that show it.
 */
public class LessonItem {
    public String id;
    public String title;
    public String typeId;
    public String media;
    public DownloadTask.DownloadState downloadState;
    public ProgressBar progressView;
    public ImageView downloadIcon;
}
