/*
 * RecyclerView adapter for a list of lessons, where each row shows a title, a score rating and, if
 * the lesson lists media files, either a download icon or a progress view. On each bind it checks
 * the media files on disk under AppSettings.audioPath and sets the lesson's downloadState and its
 * current views from that check. Tapping the icon starts a DownloadAsyncTask that reports to those
 * views and writes its final state back to the lesson. The open button launches a test activity
 * chosen by testType. It passes the lesson id and the preferences key that the row's score is
 * later read from.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.activity.TestActivity;
import com.renvenia.activity.TestPhotoActivity;
import com.renvenia.activity.TestReadingActivity;
import com.renvenia.activity.TestWordActivity;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int layoutId;
    /**
     * Chooses the test activity, and also forms the middle part of every score key, which has the
     * shape Lesson-<testType>-<id>.
     */
    private int testType;
    /**
     * The list is kept by reference, not copied. Rows index into it by adapter position.
     */
    private List<LessonItem> lessons;

    public LessonAdapter(Context context, int layoutId, int testType, List<LessonItem> lessons) {
        super();
        this.context = context;
        this.layoutId = layoutId;
        this.testType = testType;
        this.lessons = lessons;
    }

    /**
     * Returns true only if the file for every entry in media exists. An empty string splits into
     * one empty entry, which tests audioPath itself.
     */
    private boolean areFilesDownloaded(String media) {
        // media is a ';'-separated list. Only the text after the last '/' is looked up:
        // "a/x.mp3;b/y.png" checks audioPath + "x.mp3" and audioPath + "y.png".
        String[] files = media.split(";");
        // Starts as true and is only ever cleared, so a single missing file makes the result
        // false. The loop still checks every entry.
        boolean result = true;
        for (int i = 0; i < files.length; ++i) {
            int index = files[i].lastIndexOf("/");
            String fileText = files[i].substring(index + 1);
            // audioPath is joined as is, so it needs its trailing separator.
            String downloadedPath = AppSettings.audioPath + fileText;
            File fileDownloaded = new File(downloadedPath);
            if (!fileDownloaded.exists())
                result = false;
        }
        return result;
    }

    // xử lý bấm vào 1 bài học
    private void onLessonClicked(LessonItem lesson, LessonViewHolder holder, View v) {
        // chưa tải xuống lần nào hoặc tải xuống lỗi
        if (lesson.downloadState == DownloadTask.DownloadState.NOT_STARTED || lesson.downloadState == DownloadTask.DownloadState.FAILED) {
            // With no connection nothing is queued and the state stays NOT_STARTED or FAILED, so a
            // later tap tries again.
            if (AppSettings.isNetworkAvailable(context) == false) {  // nếu không có internet
                Toast.makeText(context, "No internet connectivity detected. Please reconnect and try again.", Toast.LENGTH_LONG).show();
            } else {    // có internet
                // lưu lại các thông tin cần thiết
                holder.progressView.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                // The lesson keeps the row's views so that rebinding and the task's callbacks can
                // reach the views that currently show it.
                lesson.downloadIcon = holder.downloadIcon;
                lesson.progressView = holder.progressView;
                // Set before the task is built so that task.setState copies QUEUED. Any further
                // tap then falls through to the Downloading toast branch.
                lesson.downloadState = DownloadTask.DownloadState.QUEUED;

                // tạo task download và start
                AsyncTask<Void, Integer, Void> downloadTask;
                DownloadTask task = new DownloadTask(lesson.id, lesson.title, testType, lesson.media);
                task.setDownloadIcon(lesson.downloadIcon);
                task.setProgressView(lesson.progressView);
                task.setState(lesson.downloadState);
                downloadTask = new DownloadAsyncTask(task) {
                    // The row may be bound to other views while the download runs, so progress
                    // and result go to the lesson's current views, and the result back to the
                    // lesson.
                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        task.setProgressView(lesson.progressView);
                        super.onProgressUpdate(values);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        task.setProgressView(lesson.progressView);
                        task.setDownloadIcon(lesson.downloadIcon);
                        super.onPostExecute(result);
                        // Read after super.onPostExecute, so whatever state the task ended in is
                        // saved on the lesson for the next bind and the next tap.
                        lesson.downloadState = task.state;
                    }
                };

                // Creates the shared list on first use. Every download started here is added to
                // it.
                if (AppSettings.downloadTasks == null) {
                    AppSettings.downloadTasks = new ArrayList<>();
                }
                AppSettings.downloadTasks.add(downloadTask);
                // AsyncTask.execute uses the default serial executor, so downloads queued from
                // several rows run one after another.
                downloadTask.execute();
            }
        } else if (lesson.downloadState == DownloadTask.DownloadState.COMPLETE) { // đã tải xong
            // A finished download opens the lesson the same way the open button does, by firing
            // that button's click listener.
            holder.openButton.performClick();
        } else {  // đang tải
            Toast.makeText(context, "Downloading ...", Toast.LENGTH_SHORT).show();
        }
    }

    // bắt đầu bài học
    private void startTestActivity(LessonItem lesson, View v) {
        Intent intent;
        // testType 1 opens TestPhotoActivity, 5 and 6 open TestWordActivity, and 7 opens
        // TestReadingActivity. Any other value, for example 3, falls to TestActivity.
        switch (testType) {
            case 1:
                intent = new Intent(context, TestPhotoActivity.class);
                break;

            case 5:
            case 6:
                intent = new Intent(context, TestWordActivity.class);
                break;
            case 7:
                intent = new Intent(context, TestReadingActivity.class);
                break;
            default:
                intent = new Intent(context, TestActivity.class);
        }
        intent.putExtra("Lesson", lesson.id);
        intent.putExtra("TypeID", testType);
        // Built the same way as the preferences key read in onBindViewHolder; for example,
        // testType 2 and lesson 15 give Lesson-2-15.
        intent.putExtra("LessonScore", "Lesson-" + testType + "-" + lesson.id);
        intent.putExtra("TitleLesson", lesson.title);
        safeStartActivity(context, intent);
    }

    /**
     * Writes a log line first, then starts the activity from the given context. A null intent is
     * still logged but is otherwise ignored.
     */
    public static void safeStartActivity(Context context, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
            return;
        context.startActivity(intent);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0 and view type 0, so all rows share the single layout inflated in
        // onCreateViewHolder.
        return 0L;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's absolute adapter position instead of the position argument, and skips
        // any holder whose position is past the end of the list.
        int currentPosition = holder.getAbsoluteAdapterPosition();
        if (currentPosition >= lessons.size())
            return;
        LessonViewHolder viewHolder = (LessonViewHolder) holder;
        viewHolder.boundPosition = currentPosition;
        LessonItem lesson = lessons.get(currentPosition);
        if (lesson == null)
            return;
        // Mode 0 is Context.MODE_PRIVATE. This file holds the float scores read below.
        SharedPreferences prefs = context.getSharedPreferences("MyLessonsFile", 0);
        // A lesson with no media shows neither the icon nor the progress view, and no download
        // click listener is set for it.
        if (lesson.media.isEmpty()) {
            viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
            viewHolder.progressView.setVisibility(View.INVISIBLE);
        } else {
            if (areFilesDownloaded(lesson.media)) { // các file của bài học đã được tải xuống
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_download_finish);
                viewHolder.progressView.setVisibility(View.INVISIBLE);
                // downloadState is recomputed from disk on every bind, except while a download runs.
                lesson.downloadState = DownloadTask.DownloadState.COMPLETE;
            } else if (lesson.downloadState == DownloadTask.DownloadState.QUEUED) { // đang tải
                // A running download keeps its state, and the row shows its progress again.
                viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                viewHolder.progressView.setVisibility(View.VISIBLE);
            } else { // các file của bài học chưa tải xuống
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_download);
                viewHolder.progressView.setVisibility(View.INVISIBLE);
                lesson.downloadState = DownloadTask.DownloadState.NOT_STARTED;
            }
            // Each bind points the lesson at this row's views, so a running task's progress
            // appears on whichever row shows the lesson now.
            lesson.progressView = viewHolder.progressView;
            lesson.downloadIcon = viewHolder.downloadIcon;
            viewHolder.downloadIcon.setTag(lesson.id);
            viewHolder.downloadIcon.setOnClickListener((View v) -> {
                onLessonClicked(lesson, viewHolder, v);
            });
        }

        viewHolder.titleView.setText(lesson.title);
        // A missing key gives 0. If the stored value has another type, getFloat throws; the
        // exception is caught and the rating stays at 0.
        float lessonScore = 0;
        try {
            lessonScore = prefs.getFloat("Lesson-" + testType + "-" + lesson.id, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.ratingBar.setRating(lessonScore);

        viewHolder.openButton.setOnClickListener((View v) -> {
            startTestActivity(lesson, v);
        });
        holder.itemView.setSelected(false);
    }

    @NonNull
    @Override
    public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The holder receives the adapter's stored context, not the context of the parent view.
        return new LessonViewHolder(context, view);
    }
}
