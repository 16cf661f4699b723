/*
 * Runs a listening test for one lesson. A worker thread reads the lesson's questions and answer
 * options from the database into lessonItems, three questions per part, and selectPart then shows
 * each part's tab, question list, script page and audio. Audio plays through one ExoPlayer that is
 * built on the main thread, reused when another part is chosen and released in onDestroy, while
 * progressUpdater refreshes the seek bar and time label every 500 ms. The answer maps in
 * lessonItems are shared: QuestionAdapter writes each choice into them, and submitAnswers scores
 * them, stores the score and sets answersSubmitted so the lists switch to showing results.
 * onCreate must open the database and bind the views before it starts the loader thread, because
 * loadQuestions reads AppSettings.database and selectPart touches the views.
 */
package com.renvenia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renvenia.customize.CircularScoreView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.AdManager;
import app.core.AppSettings;
import app.core.ButtonTouchFeedback;
import app.core.DatabaseOpener;
import app.core.NativeLibLoader;
import app.core.PlayerEventForwarder;
import app.core.ProgressAnimation;

/**
 * Turns off the lint check on getColumnIndex results, which can be -1 for a missing column; the
 * cursor reads below pass those indices straight to getString and getInt, so every column they
 * name must exist in the query result.
 */
@SuppressLint("Range")
public class TestActivity extends AppCompatActivity implements Player.Listener {
    /**
     * Created lazily by preparePlayer and set back to null by releasePlayer; the click handlers
     * and progressUpdater check for null, so they do nothing before the first part's audio is
     * prepared or after the activity is destroyed.
     */
    private ExoPlayer player;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * progressUpdater and the seek bar callbacks run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept outside the player so that preparePlayer can apply the user's repeat choice again each
     * time a new part's audio is loaded.
     */
    private boolean repeatEnabled = false;
    /**
     * Set once in submitAnswers and never cleared here. QuestionAdapter reads it to lock the radio
     * buttons and color the results, and preparePlayer reads it so parts opened afterwards load
     * without starting playback.
     */
    private boolean answersSubmitted = false;

    private ListView questionList;
    /**
     * Holds the part's script or question text as HTML. It starts invisible, and
     * toggleQuestionView switches between it and questionList.
     */
    private WebView webView;
    private TextView titleText;
    private TextView positionText;
    private TextView speedText;
    private SeekBar seekBar;
    /**
     * Scrolled by selectPart so that the chosen tab moves toward the middle of the strip.
     */
    private HorizontalScrollView partScroll;

    private ImageButton backButton;
    private ImageButton submitButton;
    private ImageButton toggleViewButton;
    private ImageButton playButton;
    private ImageButton slowerButton;
    private ImageButton fasterButton;
    private ImageButton repeatButton;
    private ImageButton forwardButton;
    private ImageButton rewindButton;

    /**
     * Ten fixed tabs, which caps a lesson at ten visible parts; getPartButton maps the indices 0
     * to 9 onto them, and loadQuestions hides every tab from groupCount upward.
     */
    private Button partTab0;
    private Button partTab1;
    private Button partTab2;
    private Button partTab3;
    private Button partTab4;
    private Button partTab5;
    private Button partTab6;
    private Button partTab7;
    private Button partTab8;
    private Button partTab9;

    /**
     * One map per part, with the keys script, name, audio, item_id and list_question.
     * list_question holds one map per question with the keys subQuestion, answer (a list of option
     * texts), iCorrect and iSelect, both 1-based option numbers.
     */
    private ArrayList<HashMap<String, Object>> lessonItems;
    /**
     * Distance in milliseconds that onRewindClick and onForwardClick move the playback position.
     */
    private int seekStepMs = 3000;
    /**
     * Parsed from the Lesson extra and used as item_id in the question query.
     */
    private int lessonId = 0;
    /**
     * Selects the question and answer tables and the display mode. The value 2 shows numbered
     * questions with (A) to (C) labels, while 3 and 4 show the answer texts.
     */
    private int typeId = 0;
    /**
     * Counts complete parts of three questions. It decides which tabs stay visible and gives the
     * question total, groupCount * 3, used by submitAnswers.
     */
    private int groupCount = 0;
    /**
     * Index of the part that loadQuestions and onPlayerError select; nothing in this class changes
     * it from 0.
     */
    private int initialPart = 0;

    private Dialog loadingDialog;
    private QuestionAdapter questionAdapter;
    /**
     * Key from the LessonScore extra under which submitAnswers stores the 0 to 5 score in
     * MyLessonsFile.
     */
    private String lessonScoreKey;
    private Context context;

    // Playback state saved across configuration changes
    private boolean playWhenReady = false;
    /**
     * Together with resumePosition and playWhenReady, it is filled from the player by
     * savePlayerState, written to the bundle in onSaveInstanceState and read back in onCreate.
     */
    private int windowIndex = 0;
    private long resumePosition = 0L;
    /**
     * Read from the AudioSpeed preference in bindViews, changed in steps of 0.1 by the speed
     * buttons and applied again to every newly prepared item.
     */
    private float playbackSpeed = 1.0f;

    /**
     * Repeats itself every 500 ms on the main thread. The chain ends only when it finds player
     * null, or when the seek bar listener removes it while the user drags.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long duration = player.getDuration();
                long position = player.getCurrentPosition();

                positionText.setText(AppSettings.formatTime(position));
                // The seek bar max is set to 100 in preparePlayer, so this value is used directly
                // as the bar position.
                int progressPercent = AppSettings.getProgressPercent(position, duration);
                seekBar.setProgress(progressPercent);
                // At 100 the audio has reached its end, so the bar goes back to 0. With repeat off
                // the player stops there, so the icon changes back to play; with repeat on,
                // playback wraps and the icon stays.
                if (progressPercent == 100) {
                    seekBar.setProgress(0);
                    if (player.getRepeatMode() == Player.REPEAT_MODE_OFF) {
                        playButton.setImageResource(R.drawable.play_button);
                    }
                }

                // Posts itself again only inside the null check, so releasing the player stops the
                // loop at the next tick.
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        try {
            // On reaching the end, the player is rewound and paused, so the next play click starts
            // the part from the beginning instead of doing nothing at the end.
            if (playbackState == Player.STATE_ENDED) {
                playButton.setImageResource(R.drawable.play_button);
                seekBar.setProgress(0);
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
            if (playbackState == Player.STATE_BUFFERING) {
                // While loading, the bar's secondary progress shows how much of the audio has been
                // buffered, on the same 0 to 100 scale as the main progress.
                int bufferedPercent = AppSettings.getProgressPercent(player.getBufferedPosition(), player.getDuration());
                seekBar.setSecondaryProgress(bufferedPercent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // isRecoverableError returns false, so every error takes the else branch and only records
        // the current playback state.
        if (isRecoverableError(error)) {
            // Reset position properties and reload the first part
            resetPlaybackState();
            selectPart(initialPart);
        } else {
            // Capture player state
            savePlayerState();
        }
    }

    // Captures the player's current playback state.
    private void savePlayerState() {
        if (player != null) {
            // Copies the live player values into the fields that onSaveInstanceState writes to the
            // bundle.
            playWhenReady = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            // Math.max keeps the stored position at 0 or above even if the player reports a
            // negative content position.
            resumePosition = Math.max(0, player.getContentPosition());
        }
    }

    // Resets the saved playback state to its defaults.
    private void resetPlaybackState() {
        // These defaults mean play on start with no window and no position chosen, using
        // ExoPlayer's C.INDEX_UNSET and C.TIME_UNSET markers.
        playWhenReady = true;
        windowIndex = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    // No playback error is treated as recoverable.
    private static boolean isRecoverableError(PlaybackException error) {
        return false;
    }

    // Binds the views and sets up their listeners.
    private void bindViews() {
        // context must be set before anything calls preparePlayer, showPart or
        // showConnectionError, since they use it; onCreate therefore calls bindViews before
        // starting the loader thread.
        context = this;
        backButton = findViewById(R.id.backButton);
        playButton = findViewById(R.id.playButton);
        slowerButton = findViewById(R.id.slowerButton);
        fasterButton = findViewById(R.id.fasterButton);
        repeatButton = findViewById(R.id.repeatButton);
        forwardButton = findViewById(R.id.btnForward);
        rewindButton = findViewById(R.id.btnBackward);
        speedText = findViewById(R.id.lblSpeed);
        seekBar = findViewById(R.id.seekBarAudio);
        submitButton = findViewById(R.id.submitButton);
        toggleViewButton = findViewById(R.id.toggleViewButton);
        questionList = findViewById(R.id.questionList);
        webView = findViewById(R.id.questionView);
        positionText = findViewById(R.id.lblCurrentTime);
        titleText = findViewById(R.id.lblLessonName);
        partScroll = findViewById(R.id.scrollView);
        partTab0 = findViewById(R.id.partTab0);
        partTab1 = findViewById(R.id.partTab1);
        partTab2 = findViewById(R.id.partTab2);
        partTab3 = findViewById(R.id.partTab3);
        partTab4 = findViewById(R.id.partTab4);
        partTab5 = findViewById(R.id.partTab5);
        partTab6 = findViewById(R.id.partTab6);
        partTab7 = findViewById(R.id.partTab7);
        partTab8 = findViewById(R.id.partTab8);
        partTab9 = findViewById(R.id.partTab9);
        // Each tab opens a fixed part index; indices without a loaded part cannot be clicked
        // because loadQuestions hides their tabs.
        partTab0.setOnClickListener(v -> onPart0Click(v));
        partTab1.setOnClickListener(v -> onPart1Click(v));
        partTab2.setOnClickListener(v -> onPart2Click(v));
        partTab3.setOnClickListener(v -> onPart3Click(v));
        partTab4.setOnClickListener(v -> onPart4Click(v));
        partTab5.setOnClickListener(v -> onPart5Click(v));
        partTab6.setOnClickListener(v -> onPart6Click(v));
        partTab7.setOnClickListener(v -> onPart7Click(v));
        partTab8.setOnClickListener(v -> onPart8Click(v));
        partTab9.setOnClickListener(v -> onPart9Click(v));

        // Set button touch listeners
        backButton.setOnTouchListener(new ButtonTouchFeedback());
        playButton.setOnTouchListener(new ButtonTouchFeedback());
        slowerButton.setOnTouchListener(new ButtonTouchFeedback());
        fasterButton.setOnTouchListener(new ButtonTouchFeedback());
        repeatButton.setOnTouchListener(new ButtonTouchFeedback());
        toggleViewButton.setOnTouchListener(new ButtonTouchFeedback());
        rewindButton.setOnTouchListener(new ButtonTouchFeedback());
        forwardButton.setOnTouchListener(new ButtonTouchFeedback());
        // MyLessonsFile is the same preferences file that submitAnswers writes lesson scores into;
        // here only the stored speed is read, defaulting to 1.0.
        SharedPreferences sharedPref = this.getSharedPreferences("MyLessonsFile", Context.MODE_PRIVATE);
        playbackSpeed = sharedPref.getFloat("AudioSpeed", 1.0f);
        // The Locale.ENGLISH format gives one decimal with a dot whatever the device locale, so
        // 0.7f is shown as "0.7x".
        String szSpeed = String.format(Locale.ENGLISH, "%.1f", playbackSpeed) + "x";
        speedText.setText(szSpeed);

        // Set button on click listeners
        backButton.setOnClickListener(v -> onBackClick(v));
        playButton.setOnClickListener(v -> onPlayPauseClick(v));
        // The speed handlers receive the preferences object so they can save the new speed
        // straight after changing it.
        slowerButton.setOnClickListener(v -> onSlowerClick(sharedPref, v));
        fasterButton.setOnClickListener(v -> onFasterClick(sharedPref, v));
        rewindButton.setOnClickListener(v -> onRewindClick(v));
        forwardButton.setOnClickListener(v -> onForwardClick(v));
        repeatButton.setOnClickListener(v -> onRepeatClick(v));
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        toggleViewButton.setOnClickListener(v -> onToggleViewClick(v));

        // Dragging pauses the progress updates so they cannot move the thumb under the user's
        // finger; on release, the chosen percentage is converted to a time and the updates start
        // again.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                try {
                    handler.removeCallbacks(progressUpdater);
                    // The duration is cast to int before AppSettings.progressToTime turns the 0 to
                    // 100 bar value into a position in milliseconds.
                    int timeMS = (int) player.getDuration();
                    timeMS = AppSettings.progressToTime(bar.getProgress(), timeMS);
                    player.seekTo(timeMS);
                    // Restarts the update loop that onStartTrackingTouch removed, and the removal
                    // just above prevents a second copy from being queued here.
                    handler.postDelayed(progressUpdater, 500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

            }
        });

        // The question list is what shows first; the script view appears only after
        // toggleQuestionView.
        webView.setVisibility(View.INVISIBLE);
    }

    // Clears the selection of all part tabs.
    private void clearPartSelection() {
        partTab0.setSelected(false);
        partTab1.setSelected(false);
        partTab2.setSelected(false);
        partTab3.setSelected(false);
        partTab4.setSelected(false);
        partTab5.setSelected(false);
        partTab6.setSelected(false);
        partTab7.setSelected(false);
        partTab8.setSelected(false);
        partTab9.setSelected(false);
    }

    // Starts audio playback on the UI thread.
    private void playAudio(String url, boolean isFromSD) {
        // selectPart first runs on the loader thread, so creating and driving the player is moved
        // to the main thread, which ExoPlayer then uses as its application thread for all later
        // calls.
        runOnUiThread(() -> preparePlayer(isFromSD, url));
    }

    // Creates the player if needed and loads the given local file or URL.
    private void preparePlayer(boolean isFromSD, String url) {
        try {
            // The first call builds the player and registers this activity as its listener; later
            // calls reuse the same instance and stop it before the next part's item replaces the
            // current one.
            if (player == null) {
                player = new ExoPlayer.Builder(context)
                        .setMediaSourceFactory(new DefaultMediaSourceFactory(context)).build();
                player.addListener(this);
            } else {
                player.stop();
            }
            // isFromSD selects a file URI built from a local path; any other string is parsed as a
            // URL and streamed.
            MediaItem mediaItem = MediaItem.fromUri(isFromSD ? Uri.fromFile(new File(url)) : Uri.parse(url));
            // The start position 0 makes every part begin from its start, whatever position the
            // previous part had reached.
            player.setMediaItem(mediaItem, 0L);
            player.prepare();
            
            // The repeat mode is set again on each load because repeatEnabled may have changed
            // while no player existed.
            if (repeatEnabled) {
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            } else {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
            // Keeps the speed chosen earlier, or the one loaded from preferences, for the new
            // audio.
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
            playButton.setImageResource(R.drawable.pause_button);
            seekBar.setProgress(0);
            // A max of 100 makes the progress values percentages, which progressUpdater and the
            // seek bar listener both assume.
            seekBar.setMax(100);
            
            // Start playback unless the answers were already submitted
            player.setPlayWhenReady(!answersSubmitted);
            // Starts a progress loop for the newly loaded item; each call posts progressUpdater
            // again.
            scheduleProgressUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Marks the part tab as selected and shows the part's questions.
    private void showPart(Button partTab, String partName, Map item) {
        partTab.setSelected(true);
        // Marks the chosen tab; clearPartSelection resets only the selected state.
        partTab.setTextColor(Color.BLUE);
        titleText.setText(partName);
        // Each part gets a new adapter over that part's question maps, which are the same objects
        // held in lessonItems, so choices made before switching tabs are still there when the part
        // is shown again.
        questionAdapter = new QuestionAdapter(context, R.layout.fragment_question_test,
                (ArrayList<HashMap<String, Object>>) item.get("list_question"));
        questionList.setAdapter(questionAdapter);
    }

    // Loads the question HTML into the web view.
    private void showQuestionHtml(String html) {
        // Script pages can be long, so zoom controls are enabled and the text starts at 110
        // percent.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setTextZoom(110);
        // The charset is given in the MIME type, so no separate encoding argument is passed.
        webView.loadData(html, "text/html; charset=UTF-8", null);
    }

    // Shows the connection error dialog.
    private void showConnectionError() {
        // Shown by selectPart when a part's audio is neither on local storage nor reachable over
        // the network; the OK button only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Connection Error!");
        alertDialog.setMessage("No internet connectivity detected. Please reconnect and try again.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                (di, i) -> dismissDialog(di, i));

        alertDialog.show();
    }

    private static void dismissDialog(DialogInterface di, int i) {
        di.dismiss();
    }

    // Dismisses the loading dialog if it is showing.
    private void dismissLoading() {
        // selectPart calls this after every part change, and the check makes the calls after the
        // first one harmless once the loading dialog is closed.
        if ((loadingDialog != null) && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    private void loadQuestionsAsync() {
        // Does no threading of its own; onCreate calls it on a new Thread, so loadQuestions and
        // the first selectPart run off the main thread.
        loadQuestions();
    }

    // Reads the lesson's questions and answers from the database, grouping them in parts of three.
    private void loadQuestions() {
        // The question2 query adds an empty script column and renames desc to DESC so that the
        // column reads below find the same names for every type. Any typeId other than 3 or 4,
        // including the default 1, uses question2 and answer2.
        String strSQL = "SELECT *, '' as script, desc as DESC FROM question2 WHERE item_id = " + lessonId;
        if (typeId == 3)
            strSQL = "SELECT * FROM question3 WHERE item_id = " + lessonId;
        if (typeId == 4)
            strSQL = "SELECT * FROM question4 WHERE item_id = " + lessonId;

        Cursor cursor = AppSettings.database.rawQuery(strSQL, null);
        // In this do-while, the first row is read without checking what moveToFirst returned, so
        // the lesson needs at least one question row. The same holds for the answer rows of each
        // question below.
        cursor.moveToFirst();
        lessonItems = new ArrayList<>();
        ArrayList<HashMap<String, Object>> arrListItems = new ArrayList<>();
        // Counts the questions gathered for the current part and goes back to 0 each time a part
        // of three is closed.
        int count = 0;
        do {
            count += 1;
            HashMap hmAnswer = new HashMap();
            hmAnswer.put("subQuestion", cursor.getString(cursor.getColumnIndex("content")));

            String iId = cursor.getString(cursor.getColumnIndex("question_id"));
            // The answer table follows the same typeId choice as the question table.
            strSQL = "SELECT * FROM answer2 WHERE question_id = " + iId;
            if (typeId == 3)
                strSQL = "SELECT * FROM answer3 WHERE question_id = " + iId;
            if (typeId == 4)
                strSQL = "SELECT * FROM answer4 WHERE question_id = " + iId;
            Cursor subCursor = AppSettings.database.rawQuery(strSQL, null);
            subCursor.moveToFirst();
            ArrayList<String> arrAnswer = new ArrayList<>();
            // Option numbers start at 1 to match the iSelect values 1 to 4 written by radio
            // buttons A to D. For example, with rows x, y (isCorrect 1) and z, the options are [x,
            // y, z] and iCorrect is 2. If several rows are marked correct, the last one wins.
            int iIndex = 1;
            do {
                arrAnswer.add(subCursor.getString(subCursor.getColumnIndex("content")));
                if (subCursor.getInt(subCursor.getColumnIndex("isCorrect")) == 1)
                    hmAnswer.put("iCorrect", iIndex);
                iIndex += 1;
            } while (subCursor.moveToNext());
            subCursor.close();
            hmAnswer.put("answer", arrAnswer);
            // -1 means no choice. It matches no option number, so the question counts as wrong
            // until one is picked.
            hmAnswer.put("iSelect", -1);
            arrListItems.add(hmAnswer);
            // A part is closed when its third question has been added, and its script, name, audio
            // and item_id come from that third question's row. Six rows give two parts; a final
            // group of fewer than three questions is not added to lessonItems.
            if (count == 3) {
                groupCount += 1;
                HashMap hmItem = new HashMap();
                // The cursor still points at the third question's row here, which is the row these
                // values are read from.
                String szScript = cursor.getString(cursor.getColumnIndex("script"));
                String szDesc = cursor.getString(cursor.getColumnIndex("DESC"));
                String szAudio = cursor.getString(cursor.getColumnIndex("Audio"));
                // An audio value not starting with https: is a bare file name, resolved under the
                // type's data folder on AppSettings.baseUrl. For example, with typeId 3 it
                // becomes baseUrl + "/Data/TOEIC/3/" + name.
                if (!szAudio.startsWith("https:")) {
                    szAudio = AppSettings.baseUrl + "/Data/TOEIC/" + typeId + "/" + szAudio;
                }
                String szItemID = cursor.getString(cursor.getColumnIndex("item_id"));
                hmItem.put("script", szScript);
                hmItem.put("name", szDesc);
                hmItem.put("audio", szAudio);
                hmItem.put("item_id", szItemID);
                hmItem.put("list_question", arrListItems);
                lessonItems.add(hmItem);

                // A new list is started so the next part does not share question maps with the
                // part just stored.
                arrListItems = new ArrayList<>();
                count = 0;
            }

        } while (cursor.moveToNext());
        cursor.close();

        // Tabs past the loaded parts have no part to show, so they are hidden.
        for (int i = groupCount; i < 10; i++) {
            // Example: groupCount 4 hides tabs 4 to 9. The loop runs on the loader thread, so each
            // hide is posted to the main thread with its own captured button.
            Button unusedTab = getPartButton(i);
            runOnUiThread(() -> unusedTab.setVisibility(View.GONE));
        }
        // Opens the first part once all parts are built; this is also what closes the loading
        // dialog.
        selectPart(initialPart);
    }

    // Shows the questions of one part with their answer options.
    private class QuestionAdapter extends ArrayAdapter<HashMap<String, Object>> {
        private int layoutId = 0;
        /**
         * The part's question maps. Choices are written into them, which keeps lessonItems current
         * for scoring.
         */
        private ArrayList<HashMap<String, Object>> answers;
        private Context context;
        /**
         * Rows cached by position and reused on every later getView call, so each row stays tied
         * to one question.
         */
        private ArrayList<View> views;

        QuestionAdapter(Context context, int resource, ArrayList<HashMap<String, Object>> objects) {
            super(context, resource, objects);
            this.answers = objects;
            this.layoutId = resource;
            this.context = context;
            this.views = new ArrayList<>();
        }

        /**
         * The tag set in getView holds the row position, so the listener writes the option number
         * into that question's map. Events for unchecking are ignored, so iSelect keeps the last
         * option that was checked.
         */
        private void onOptionAChecked(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                int position = (Integer) compoundButton.getTag();
                answers.get(position).put("iSelect", 1);
            }
        }

        private void onOptionBChecked(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                int position = (Integer) compoundButton.getTag();
                answers.get(position).put("iSelect", 2);
            }
        }

        private void onOptionCChecked(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                int position = (Integer) compoundButton.getTag();
                answers.get(position).put("iSelect", 3);
            }
        }

        private void onOptionDChecked(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                int position = (Integer) compoundButton.getTag();
                answers.get(position).put("iSelect", 4);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder holder;

            // Rows are cached per position instead of recycling convertView
            if (views.size() < position + 1)
                v = null;
            else
                v = views.get(position);

            // A row is built only once per position. Its tags and listeners are therefore set once
            // and stay valid, because the row is never reused for another question.
            if (v == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                v = inflater.inflate(layoutId, parent, false);
                holder = new ViewHolder();
                holder.TVQuestion = v.findViewById(R.id.lblQuestion);
                holder.RBAnswerA = v.findViewById(R.id.rBAnswerA);
                holder.RBAnswerB = v.findViewById(R.id.rBAnswerB);
                holder.RBAnswerC = v.findViewById(R.id.rBAnswerC);
                holder.RBAnswerD = v.findViewById(R.id.rBAnswerD);
                holder.RBAnswerA.setTag(position);
                holder.RBAnswerB.setTag(position);
                holder.RBAnswerC.setTag(position);
                holder.RBAnswerD.setTag(position);
                // The buttons are unchecked before the listeners are attached, so this initial
                // state does not write anything to iSelect.
                holder.RBAnswerA.setChecked(false);
                holder.RBAnswerB.setChecked(false);
                holder.RBAnswerC.setChecked(false);
                holder.RBAnswerD.setChecked(false);
                holder.RBAnswerA.setOnCheckedChangeListener((compoundButton, isChecked) -> onOptionAChecked(compoundButton, isChecked));
                holder.RBAnswerB.setOnCheckedChangeListener((buttonView, isChecked) -> onOptionBChecked(buttonView, isChecked));
                holder.RBAnswerC.setOnCheckedChangeListener((compoundButton, isChecked) -> onOptionCChecked(compoundButton, isChecked));
                holder.RBAnswerD.setOnCheckedChangeListener((compoundButton, isChecked) -> onOptionDChecked(compoundButton, isChecked));
                v.setTag(holder);
                views.add(position, v);
            }

            HashMap ans = answers.get(position);
            if (ans == null)
                return v;
            holder = (ViewHolder) v.getTag();

            // Restores the stored choice; -1 matches no case, so an unanswered question shows
            // nothing checked.
            int iSelect = (int) ans.get("iSelect");
            switch (iSelect) {
                case 1:
                    holder.RBAnswerA.setChecked(true);
                    break;
                case 2:
                    holder.RBAnswerB.setChecked(true);
                    break;
                case 3:
                    holder.RBAnswerC.setChecked(true);
                    break;
                case 4:
                    holder.RBAnswerD.setChecked(true);
                    break;
            }

            // After submission the options are locked and the correct one is painted green. When
            // the choice differs from it, the chosen option is painted red; an unanswered question
            // (-1) gets no red option.
            if (answersSubmitted) {
                holder.RBAnswerA.setEnabled(false);
                holder.RBAnswerB.setEnabled(false);
                holder.RBAnswerC.setEnabled(false);
                holder.RBAnswerD.setEnabled(false);

                int iCorrect = (int) ans.get("iCorrect");
                switch (iCorrect) {
                    case 1:
                        holder.RBAnswerA.setBackgroundColor(Color.parseColor("#99FF99"));
                        break;
                    case 2:
                        holder.RBAnswerB.setBackgroundColor(Color.parseColor("#99FF99"));
                        break;
                    case 3:
                        holder.RBAnswerC.setBackgroundColor(Color.parseColor("#99FF99"));
                        break;
                    case 4:
                        holder.RBAnswerD.setBackgroundColor(Color.parseColor("#99FF99"));
                        break;
                }

                if (ans.get("iSelect") != ans.get("iCorrect")) {
                    int iSelectOption = (int) ans.get("iSelect");
                    switch (iSelectOption) {
                        case 1:
                            holder.RBAnswerA.setBackgroundColor(Color.parseColor("#FF9999"));
                            break;
                        case 2:
                            holder.RBAnswerB.setBackgroundColor(Color.parseColor("#FF9999"));
                            break;
                        case 3:
                            holder.RBAnswerC.setBackgroundColor(Color.parseColor("#FF9999"));
                            break;
                        case 4:
                            holder.RBAnswerD.setBackgroundColor(Color.parseColor("#FF9999"));
                            break;
                    }
                }

            }

            String szQuestion = (String) ans.get("subQuestion");
            // For type 2 the question and option texts appear only in the script view, so the row
            // shows a number (position 0 becomes "Question 1") and the labels (A) to (C), with D
            // hidden.
            if (typeId == 2)
                szQuestion = "Question " + (position + 1);
            holder.TVQuestion.setText(szQuestion.trim());

            ArrayList<String> arrAnswer = (ArrayList<String>) ans.get("answer");
            if (arrAnswer != null) {
                if (typeId == 2) {
                    holder.RBAnswerA.setText("(A)");
                    holder.RBAnswerB.setText("(B)");
                    holder.RBAnswerC.setText("(C)");
                    holder.RBAnswerD.setVisibility(View.GONE);
                } else {
                    // Other types show the stored option texts. The first three are read without a
                    // size check, and D is hidden when a question has only three options.
                    holder.RBAnswerA.setText(arrAnswer.get(0));
                    holder.RBAnswerB.setText(arrAnswer.get(1));
                    holder.RBAnswerC.setText(arrAnswer.get(2));
                    if (arrAnswer.size() > 3)
                        holder.RBAnswerD.setText(arrAnswer.get(3));
                    else
                        holder.RBAnswerD.setVisibility(View.GONE);
                }
            }

            return v;
        }

        class ViewHolder {
            TextView TVQuestion;
            RadioButton RBAnswerA;
            RadioButton RBAnswerB;
            RadioButton RBAnswerC;
            RadioButton RBAnswerD;
        }

    }

    // Shows the given part: selects its tab, renders its script and starts its audio.
    private void selectPart(int iItem) {
        // selectPart can run on the loader thread or on the main thread (tab clicks), so view
        // changes are posted to the main thread.
        runOnUiThread(() -> clearPartSelection());
        Button partTab = getPartButton(iItem);

        // Scrolls tabs in the right half of the strip toward its middle. Example: strip width 800
        // and tab left edge 600 gives scrollTo(200, top); tabs at or left of 400 cause no scroll.
        if (partTab.getLeft() > (partScroll.getWidth() / 2)) {
            int x = partTab.getLeft() - (partScroll.getWidth() / 2);
            partScroll.scrollTo(x, partTab.getTop());
        }

        // iItem must be below lessonItems.size(). Tabs from groupCount upward are hidden, so
        // clicks only reach loaded parts.
        Map item = lessonItems.get(iItem);
        String itemName = item.get("name").toString();
        runOnUiThread(() -> showPart(partTab, itemName, item));
        String content = item.get("script").toString();
        String audioURL = item.get("audio").toString();
        String html = "<html><body> ";

        // Type 2 pages list each question in bold with its options indented below it.
        if (typeId == 2) {
            ArrayList<HashMap<String, Object>> arrListItems = (ArrayList<HashMap<String, Object>>) item.get("list_question");
            for (int i = 0; i < arrListItems.size(); i++) {
                HashMap hmItem = arrListItems.get(i);
                html += "<b>" + hmItem.get("subQuestion") + "</b><br>";

                ArrayList<String> arrAnswer = (ArrayList<String>) hmItem.get("answer");
                for (String answer : arrAnswer) {
                    html += "&nbsp;&nbsp;&nbsp;" + answer + "<br>";
                }

            }
        } else {
            // Other types turn the script into a page. Double line breaks are collapsed, the first
            // line becomes a bold heading, and a later line with ": " at an index from 1 to 29
            // gets a bold label, so "M: Hello" becomes "<b>M: </b>Hello".
            content = content.trim().replaceAll("\n\n", "\n");
            String[] arrScript = content.split("\n");
            html = "<html><body> <b>" + arrScript[0] + "</b><br><br>";
            for (int i = 1; i < arrScript.length; i++) {
                String line = arrScript[i].trim();
                if ((line.indexOf(": ") > 0) && (line.indexOf(": ") < 30))
                    html += "&nbsp;&nbsp;&nbsp;<b>" + line.replaceFirst(": ", ": </b>").trim() + "<br>";
                else html += "&nbsp;&nbsp;&nbsp;" + line.trim() + "<br>";
            }
        }
        // When ads are not disabled, extra blank lines are added at the end of the page.
        if (!AdManager.disableAds) {
            html += "<br><br><br>";
        }
        html += " </body></html>";

        // The lambda needs an effectively final copy of the HTML string.
        String finalHtml = html;
        runOnUiThread(() -> showQuestionHtml(finalHtml));

        // Prefer a downloaded copy of the audio, otherwise stream it
        String[] temp = audioURL.split("/");
        // The local name is the last URL segment with "_tag" replaced by ".mp3", so ".../abc_tag"
        // becomes abc.mp3. audioPath is joined without a separator, so it must end with one.
        String audioName = temp[temp.length - 1].replaceAll("_tag", ".mp3");
        String localPath = AppSettings.audioPath + audioName;
        if (new File(localPath).exists()) {
            playAudio(localPath, true);
        } else if (AppSettings.isNetworkAvailable(this)) {
            playAudio(audioURL, false);
        } else {
            runOnUiThread(() -> showConnectionError());
        }
        // Closes the loading dialog opened in onCreate once the first part has been set up; later
        // calls find it already closed.
        runOnUiThread(() -> dismissLoading());
    }

    private Button getPartButton(int iItem) {
        // Starts from tab 0, so any index outside 1 to 9, including negative values and values of
        // 10 or more, returns tab 0.
        Button partTab = partTab0;
        switch (iItem) {
            case 1:
                partTab = partTab1;
                break;
            case 2:
                partTab = partTab2;
                break;
            case 3:
                partTab = partTab3;
                break;
            case 4:
                partTab = partTab4;
                break;
            case 5:
                partTab = partTab5;
                break;
            case 6:
                partTab = partTab6;
                break;
            case 7:
                partTab = partTab7;
                break;
            case 8:
                partTab = partTab8;
                break;
            case 9:
                partTab = partTab9;
                break;
        }
        return partTab;
    }

    @Override
    public void onBackPressed() {
        // Pauses after leaving through the default back handling, so the audio stops before
        // onDestroy releases the player.
        super.onBackPressed();
        pausePlayer();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onPlayPauseClick(View view) {
        if (player != null) {
            // The icon follows the new state: pause while playing, play while paused.
            if (player.isPlaying()) {
                player.setPlayWhenReady(false);
                playButton.setImageResource(R.drawable.play_button);
            } else {
                player.setPlayWhenReady(true);
                playButton.setImageResource(R.drawable.pause_button);
            }
        }
    }

    // Lowers the playback speed by 0.1 and stores it.
    private void onSlowerClick(SharedPreferences sharedPref, View view) {
        // Speed is lowered only while it is above 0.3, so about 0.3 is the lowest step, allowing
        // for float rounding. Each change is applied, shown and saved at once; with no player the
        // button does nothing.
        if ((player != null) && (playbackSpeed > 0.3F)) {
            playbackSpeed -= 0.1F;
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
            String szSpeed = String.format(Locale.ENGLISH, "%.1f", playbackSpeed) + "x";
            speedText.setText(szSpeed);
            sharedPref.edit().putFloat("AudioSpeed", playbackSpeed).apply();
        }
    }

    // Raises the playback speed by 0.1 and stores it.
    private void onFasterClick(SharedPreferences sharedPref, View view) {
        // Speed rises only while it is below 2, so about 2.0 is the highest step. The saved value
        // becomes the starting speed the next time bindViews runs.
        if ((player != null) && (playbackSpeed < 2)) {
            playbackSpeed += 0.1F;
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
            String szSpeed = String.format(Locale.ENGLISH, "%.1f", playbackSpeed) + "x";
            speedText.setText(szSpeed);
            sharedPref.edit().putFloat("AudioSpeed", playbackSpeed).apply();
        }
    }

    private void onRewindClick(View view) {
        if (player != null) {
            int newPosition = (int) player.getCurrentPosition();
            // Rewinding clamps to 1 ms instead of going negative. Example: from 2000 ms with a
            // 3000 ms step, the seek goes to 1.
            if (newPosition - seekStepMs < 0)
                newPosition = 1;
            else
                newPosition -= seekStepMs;
            player.seekTo(newPosition);
        }
    }

    private void onForwardClick(View view) {
        if (player != null) {
            int newPosition = (int) player.getCurrentPosition();
            // Going forward clamps to 1 ms before the end. Example: at 9000 ms of 10000, the seek
            // goes to 9999 instead of 12000.
            if (newPosition + seekStepMs > player.getDuration())
                newPosition = (int) player.getDuration() - 1;
            else
                newPosition += seekStepMs;
            player.seekTo(newPosition);
        }
    }

    // Toggles repeating the current audio.
    private void onRepeatClick(View view) {
        // The repeat flag changes even with no player, and preparePlayer applies it when the next
        // item loads; the button's selected state shows the current setting.
        repeatEnabled = !repeatEnabled;
        if (repeatEnabled) {
            repeatButton.setSelected(true);
            if (player != null) {
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            }
        } else {
            repeatButton.setSelected(false);
            if (player != null) {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
        }
    }

    private void onSubmitClick(View view) {
        submitAnswers();
    }

    private void onToggleViewClick(View view) {
        toggleQuestionView();
    }

    /**
     * Handlers for the ten tabs each open their own fixed part index through selectPart.
     */
    private void onPart0Click(View view) {
        selectPart(0);
    }

    private void onPart1Click(View view) {
        selectPart(1);
    }

    private void onPart2Click(View view) {
        selectPart(2);
    }

    private void onPart3Click(View view) {
        selectPart(3);
    }

    private void onPart4Click(View view) {
        selectPart(4);
    }

    private void onPart5Click(View view) {
        selectPart(5);
    }

    private void onPart6Click(View view) {
        selectPart(6);
    }

    private void onPart7Click(View view) {
        selectPart(7);
    }

    private void onPart8Click(View view) {
        selectPart(8);
    }

    private void onPart9Click(View view) {
        selectPart(9);
    }

    private void onCloseDialogClick(AlertDialog alertDialog, View view) {
        // Closing the result dialog, which has no other way to close, also asks AdManager to show
        // an interstitial.
        alertDialog.dismiss();
        AdManager.showInterstitial(this, null);
    }

    // Scores the answers, stores the score and shows the result dialog.
    public void submitAnswers() {
        // Scores every part of the lesson, not only the one on screen. A question counts when its
        // stored iCorrect equals iSelect, so unanswered questions (-1) never count.
        int totalCorrect = 0;
        for (int i = 0; i < lessonItems.size(); i++) {
            Map part = lessonItems.get(i);
            ArrayList<HashMap<String, Object>> questions = (ArrayList<HashMap<String, Object>>) part.get("list_question");
            for (int j = 0; j < questions.size(); j++) {
                Map item = questions.get(j);
                if (item.get("iCorrect") == item.get("iSelect")) {
                    totalCorrect += 1;
                }
            }
        }
        SharedPreferences sharedPref = this.getSharedPreferences("MyLessonsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Score on a 0 to 5 scale: 4 parts hold 12 questions, so 9 correct gives 9 * 5 / 12 =
        // 3.75.
        float val = totalCorrect * 5f / (groupCount * 3);
        editor.putFloat(lessonScoreKey, val);
        editor.apply();

        // Playback is paused and the flag set before the dialog appears, so parts opened
        // afterwards load paused and show results.
        pausePlayback();
        answersSubmitted = true;
        // Integer percentage for the circle view: 9 of 12 gives 900 / 12 = 75, and the division
        // drops any remainder.
        int iScore = (totalCorrect * 100) / (groupCount * 3);
        String szResult = Integer.toString(totalCorrect);
        final AlertDialog resultDialog = new AlertDialog.Builder(this).create();
        final View customLayout = LayoutInflater.from(this).inflate(R.layout.fragment_result_dialog, null, false);
        customLayout.findViewById(R.id.btnClose).setOnClickListener(v -> onCloseDialogClick(resultDialog, v));
        CircularScoreView pb = customLayout.findViewById(R.id.circlePB);
        pb.setScore(iScore);

        ProgressAnimation animation = new ProgressAnimation(pb, iScore);
        animation.setDuration(2000);
        pb.startAnimation(animation);

        TextView tvResult = customLayout.findViewById(R.id.lblResult);
        TextView tvResultFail = customLayout.findViewById(R.id.lblResultFail);
        tvResult.setText("CORRECT: " + szResult);
        // The incorrect count includes unanswered questions, since it is the total minus the
        // correct ones.
        tvResultFail.setText("INCORRECT: " + (groupCount * 3 - totalCorrect));
        // With cancel turned off, the Close button is the only way out of the dialog, which ties
        // the interstitial to leaving it.
        resultDialog.setCancelable(false);
        resultDialog.setView(customLayout);

        resultDialog.show();

        // Redraws the current part's rows so they pick up answersSubmitted; other parts show
        // results when their new adapter is created in showPart.
        questionAdapter.notifyDataSetChanged();

        // Disabling the button allows only one submission per activity instance.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
    }

    // Switches between the question list and the script view.
    public void toggleQuestionView() {
        // The button's selected state records which view is visible: selected means the script
        // view is showing.
        if (toggleViewButton.isSelected()) {
            questionList.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            toggleViewButton.setSelected(false);
        } else {
            questionList.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            toggleViewButton.setSelected(true);
        }
    }

    // Pauses playback; called when leaving via back.
    public void pausePlayer() {
        if (player != null) {
            // Unlike pausePlayback, this leaves the play button icon unchanged.
            player.setPlayWhenReady(false);
        }
    }

    // Pauses playback and shows the play icon.
    public void pausePlayback() {
        if (player != null) {
            // The icon is updated here because submitAnswers calls this while the screen stays
            // open.
            player.setPlayWhenReady(false);
            playButton.setImageResource(R.drawable.play_button);
        }
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        // These Player.Listener callbacks pass the event on to PlayerEventForwarder together with
        // this activity. Only onPlaybackStateChanged, onPlayerError and the three-argument
        // onPositionDiscontinuity are handled in this class.
        PlayerEventForwarder.onAudioAttributesChanged(this, audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        PlayerEventForwarder.onAudioSessionIdChanged(this, audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        PlayerEventForwarder.onAvailableCommandsChanged(this, availableCommands);
    }

    @Override
    public void onCues(List<Cue> cues) {
        PlayerEventForwarder.onCues(this, cues);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        PlayerEventForwarder.onDeviceInfoChanged(this, deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        PlayerEventForwarder.onDeviceVolumeChanged(this, volume, muted);
    }

    @Override
    public void onEvents(Player eventPlayer, Player.Events events) {
        PlayerEventForwarder.onEvents(this, eventPlayer, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        PlayerEventForwarder.onIsLoadingChanged(this, isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        PlayerEventForwarder.onIsPlayingChanged(this, isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        PlayerEventForwarder.onLoadingChanged(this, isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        PlayerEventForwarder.onMaxSeekToPreviousPositionChanged(this, maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        PlayerEventForwarder.onMediaItemTransition(this, mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        PlayerEventForwarder.onMediaMetadataChanged(this, mediaMetadata);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        PlayerEventForwarder.onMetadata(this, metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        PlayerEventForwarder.onPlayWhenReadyChanged(this, playWhenReady, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        PlayerEventForwarder.onPlaybackParametersChanged(this, playbackParameters);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        PlayerEventForwarder.onPlaybackSuppressionReasonChanged(this, reason);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        PlayerEventForwarder.onPlayerErrorChanged(this, error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        PlayerEventForwarder.onPlayerStateChanged(this, playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        PlayerEventForwarder.onPlaylistMetadataChanged(this, mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        PlayerEventForwarder.onPositionDiscontinuity(this, reason);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // When the player is in an error state, save the playback position
        if (player.getPlayerError() != null) {
            savePlayerState();
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        PlayerEventForwarder.onRenderedFirstFrame(this);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        PlayerEventForwarder.onRepeatModeChanged(this, repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        PlayerEventForwarder.onSeekBackIncrementChanged(this, seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        PlayerEventForwarder.onSeekForwardIncrementChanged(this, seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        PlayerEventForwarder.onShuffleModeEnabledChanged(this, shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        PlayerEventForwarder.onSkipSilenceEnabledChanged(this, skipSilenceEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        PlayerEventForwarder.onSurfaceSizeChanged(this, width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        PlayerEventForwarder.onTimelineChanged(this, timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        PlayerEventForwarder.onTrackSelectionParametersChanged(this, parameters);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        PlayerEventForwarder.onVideoSizeChanged(this, videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        PlayerEventForwarder.onVolumeChanged(this, volume);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because bindViews looks up its views and the loader thread
        // later fills them.
        setContentView(R.layout.activity_test_64b);
        // initialize opens the shared database before the loader thread queries it.
        initialize(savedInstanceState);
        setRequestedOrientation(AppSettings.getOrientation(this));

        AdManager.init(this);

        // Restore saved player state from bundle or use initialized defaults
        if (savedInstanceState != null) {
            // Reads back the keys that onSaveInstanceState wrote; with no bundle,
            // resetPlaybackState supplies the defaults.
            playWhenReady = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            resumePosition = savedInstanceState.getLong("position");
        } else {
            resetPlaybackState();
        }
        bindViews();
        
        Intent intent = getIntent();
        // TypeID defaults to 1. The Lesson extra must be a decimal integer string, because it is
        // parsed directly.
        typeId = intent.getIntExtra("TypeID", 1);
        lessonId = Integer.parseInt(intent.getStringExtra("Lesson"));
        lessonScoreKey = intent.getStringExtra("LessonScore");
        // The loader thread starts after this dialog is shown, and selectPart closes it once the
        // first part is ready.
        loadingDialog = ProgressDialog.show(this, "Loading data",
                "Please wait...");
        // Load the lesson on a worker thread after UI setup.
        new Thread(() -> loadQuestionsAsync()).start();
    }

    @Override
    protected void onDestroy() {
        // The ads are torn down and the player released before the activity's own destruction
        // completes.
        AdManager.destroy(this);
        releasePlayer();
        super.onDestroy();
    }

    // Stop the player and release its resources to avoid leaks.
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            // Setting the field to null stops progressUpdater at its next tick and makes a later
            // preparePlayer build a new player.
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // audioPath and disableAds are static values that initialize restores from these keys when
        // the activity is recreated with a saved bundle.
        outState.putString("AUDIO_PATH", AppSettings.audioPath);
        outState.putBoolean("DisableAds", AdManager.disableAds);

        // Refreshes the playback fields from the live player before they are written.
        savePlayerState();
        outState.putBoolean("auto_play", playWhenReady);
        outState.putInt("window", windowIndex);
        outState.putLong("position", resumePosition);

        super.onSaveInstanceState(outState);
    }

    // Restores the audio path and ad flag from the bundle and opens the database if needed.
    public void initialize(Bundle savedState) {
        // With a saved bundle, the static audio path and ad flag are put back before anything
        // reads them.
        if (savedState != null) {
            AppSettings.audioPath = savedState.getString("AUDIO_PATH");
            AdManager.disableAds = savedState.getBoolean("DisableAds", false);
        }
        // The database is opened only once and shared through AppSettings. The library named
        // sqlcipher is loaded before Data.db is opened through DatabaseOpener.
        if (AppSettings.database == null) {

            NativeLibLoader.load(this, "sqlcipher");
            AppSettings.database = DatabaseOpener.getInstance(this, "Data.db").getDatabase();
        }
    }

    public void scheduleProgressUpdate() {
        // Queues one tick of progressUpdater, which then keeps rescheduling itself while a player
        // exists.
        handler.postDelayed(progressUpdater, 500);
    }
}
