/*
 * RecyclerView holder that looks up a lesson row's views once, at creation, so binding only has to
 * set their contents.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The views of one lesson row (layout item_one_line_text). */
public class LessonViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public RatingBar ratingBar;
    public ImageView downloadIcon;
    public ProgressBar progressView;
    public Button openButton;
    // The adapter position last bound to this row.
    public int boundPosition;

    public LessonViewHolder(Context context, View itemView) {
        super(itemView);
        // findViewById returns null for an id missing from the layout, and that field then fails
        // only when it is first used.
        titleView = itemView.findViewById(R.id.lesson_title);
        ratingBar = itemView.findViewById(R.id.lesson_rating);
        downloadIcon = itemView.findViewById(R.id.download_icon);
        progressView = itemView.findViewById(R.id.download_progress);
        openButton = itemView.findViewById(R.id.open_button);
    }
}
