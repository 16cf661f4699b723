/*
 * Runs a listening test in which each question shows an image, an optional script and an audio
 * clip, and four option buttons record an answer. onCreate restores shared settings, wires the
 * views, then starts a worker thread where loadQuestions reads the lesson's question and answer
 * rows into a list of maps. showQuestion renders the question at an index: it posts all view
 * updates to the UI thread and starts audio through preparePlayer. selectAnswer stores choices in
 * those maps and moves forward until the last question, where showFinishDialog leads to
 * submitAnswers. submitAnswers scores the maps, saves the score in preferences and sets
 * answersLocked, which changes how later questions are drawn and whether their audio starts.
 */
package com.renvenia.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renvenia.R;
import com.renvenia.customize.CircularScoreView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.core.AdManager;
import app.core.ProgressAnimation;
import app.core.AppSettings;
import app.core.DatabaseOpener;
import app.core.NativeLibLoader;
import app.core.ButtonTouchFeedback;

/**
 * Turns off the Range lint check, which would otherwise flag each getColumnIndex result passed
 * straight to a Cursor getter in loadQuestions.
 */
@SuppressLint("Range")
public class TestPhotoActivity extends AppCompatActivity implements Player.Listener {

    /**
     * Set to the activity in initViews; preparePlayer and showNoInternetDialog use it.
     */
    private Context context;
    private TextView titleText;
    private ImageButton playPauseButton;
    private ImageButton repeatButton;
    private ImageButton forwardButton;
    private ImageButton backwardButton;
    private ImageButton speedUpButton;
    private ImageButton speedDownButton;
    private TextView speedText;
    private SeekBar seekBar;
    private TextView timeText;
    private ImageView questionImage;
    private ImageButton submitButton;
    private ImageButton scriptToggleButton;
    private ImageButton backButton;

    private Button option0Button;
    private Button option1Button;
    private Button option2Button;
    private Button option3Button;
    private Button questionButton0;
    private Button questionButton1;
    private Button questionButton2;
    private Button questionButton3;
    private Button questionButton4;
    private Button questionButton5;
    private Button questionButton6;
    private Button questionButton7;
    private Button questionButton8;
    private Button questionButton9;

    private WebView webView;
    private HorizontalScrollView scrollView;
    private Dialog loadingDialog;

    /**
     * Drives progressRunnable, which reposts itself every 500 ms; the seek bar listener removes
     * pending posts while the user drags.
     */
    private Handler progressHandler = new Handler();
    /**
     * Kept apart from the player so preparePlayer can apply the same repeat mode to each new media
     * item.
     */
    private boolean repeatEnabled = false;
    private String lessonTitle;
    /**
     * Preference key under which submitAnswers stores the score, taken from the launching intent.
     */
    private String lessonScoreKey;
    /**
     * Built by showQuestion off the UI thread and read later by loadHtml once that call reaches
     * the UI thread.
     */
    private String htmlContent;
    /**
     * Only ever set to true, in submitAnswers. After that, styleQuestionButtons disables the
     * options and marks the correct one, and preparePlayer loads audio without starting it.
     */
    private boolean answersLocked = false;
    /**
     * Step in milliseconds used by both seek buttons.
     */
    private int seekStepMs = 3000;
    /**
     * Index of the question the option buttons answer. selectAnswer advances it, and onPlayerError
     * would reload it.
     */
    private int currentIndex = 0;
    /**
     * Counts rows read in loadQuestions and is the divisor for both scores in submitAnswers.
     */
    private int questionCount = 0;

    private int typeId = 0;
    private String lessonId = "";
    private ExoPlayer player;
    /**
     * Playback fields either restored from the saved bundle, reset to unset markers, or copied
     * from the player by savePlaybackState.
     */
    private boolean playWhenReady = false;
    private int windowIndex = 0;
    private long playbackPosition = 0L;
    private float playbackSpeed = 1f;
    /**
     * One map per question, with keys "name", "audio", "image", "item_id", "question_id",
     * "script", "answer", "iCorrect" (absent when no answer is flagged) and "iSelect".
     */
    private ArrayList<HashMap<String, Object>> questions;

    /**
     * Reads back the audio path and ad flag that onSaveInstanceState stores. It then opens the
     * database only if the shared static handle is still null, so later instances reuse the open
     * connection.
     */
    public void restoreSettings(Bundle bundle) {
        if (bundle != null) {
            AppSettings.audioPath = bundle.getString("AUDIO_PATH");
            AdManager.disableAds = bundle.getBoolean("DisableAds", false);
        }

        if (AppSettings.database == null) {
            // The native library is loaded before DatabaseOpener is asked for the database.
            NativeLibLoader.load(this, "sqlcipher");
            AppSettings.database = DatabaseOpener.getInstance(this, "Data.db").getDatabase();
        }
    }

    /**
     * Pauses after the default handling, so audio does not keep playing while the activity is
     * closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pausePlayback();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onSubmitClicked(View v) {
        submitAnswers();
    }

    private void onScriptToggleClicked(View v) {
        toggleScript();
    }

    private void onOption0Clicked(View v) {
        selectAnswer(0);
    }

    private void onOption1Clicked(View v) {
        selectAnswer(1);
    }

    private void onOption2Clicked(View v) {
        selectAnswer(2);
    }

    private void onOption3Clicked(View v) {
        selectAnswer(3);
    }

    private void onQuestion0Clicked(View v) {
        showQuestion(0);
    }

    private void onQuestion1Clicked(View v) {
        showQuestion(1);
    }

    private void onQuestion2Clicked(View v) {
        showQuestion(2);
    }

    private void onQuestion3Clicked(View v) {
        showQuestion(3);
    }

    private void onQuestion4Clicked(View v) {
        showQuestion(4);
    }

    private void onQuestion5Clicked(View v) {
        showQuestion(5);
    }

    private void onQuestion6Clicked(View v) {
        showQuestion(6);
    }

    private void onQuestion7Clicked(View v) {
        showQuestion(7);
    }

    private void onQuestion8Clicked(View v) {
        showQuestion(8);
    }

    private void onQuestion9Clicked(View v) {
        showQuestion(9);
    }

    /**
     * Callback for the "Yes" button of the finish dialog.
     */
    private void onFinishConfirmed(DialogInterface dialog, int which) {
        submitAnswers();
    }

    private static void onFinishCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Stops playback without touching the play/pause icon; pausePlayer also resets the icon.
     */
    public void pausePlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_played);
        // Must run before loading starts, since loadQuestions reads AppSettings.database and
        // showQuestion reads AppSettings.audioPath.
        restoreSettings(savedInstanceState);
        setRequestedOrientation(AppSettings.getOrientation(this));
        AdManager.init(this);
        
        // A saved bundle supplies the previous playback fields. A fresh start marks them unset,
        // with playWhenReady set to true.
        if (savedInstanceState != null) {
            playWhenReady = savedInstanceState.getBoolean("auto_play");
            windowIndex = savedInstanceState.getInt("window");
            playbackPosition = savedInstanceState.getLong("position");
        } else {
            resetPlaybackState();
        }
        initViews();
        
        Intent intent = getIntent();
        typeId = intent.getIntExtra("TypeID", 0);
        lessonId = intent.getStringExtra("Lesson");
        lessonTitle = intent.getStringExtra("TitleLesson");
        lessonScoreKey = intent.getStringExtra("LessonScore");
        
        titleText.setText(lessonTitle);
        // This dialog stays up until showQuestion, at its end, posts dismissLoading.
        loadingDialog = ProgressDialog.show(this, "Loading data", "Please wait...");
        // Database reads run off the UI thread; the first showQuestion call therefore also starts
        // on this worker thread.
        new Thread(this::loadQuestionsAsync).start();
    }

    private void loadQuestionsAsync() {
        loadQuestions();
    }

    @Override
    protected void onDestroy() {
        // The player is released here and the field set to null, which also stops progressRunnable
        // at its next run.
        AdManager.destroy(this);
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        try {
            // When the clip ends, it rewinds to 0 and stays paused, so the next play tap restarts
            // the clip from the beginning.
            if (state == ExoPlayer.STATE_ENDED) {
                playPauseButton.setImageResource(R.drawable.ic_play);
                seekBar.setProgress(0);
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
            if (state == ExoPlayer.STATE_BUFFERING) {
                // The buffered position is turned into a 0–100 value to match the seek bar's range
                // set in preparePlayer.
                int bufferedPercent = AppSettings.getProgressPercent(
                        player.getBufferedPosition(),
                        player.getDuration()
                );
                seekBar.setSecondaryProgress(bufferedPercent);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns false for every error.
     */
    private static boolean isRetryableError(PlaybackException exception) {
        return false;
    }

    @Override
    public void onPlayerError(PlaybackException exception) {
        // Because isRetryableError is false for every error, each error takes the save branch and
        // keeps the position reached.
        if (isRetryableError(exception)) {
            resetPlaybackState();
            showQuestion(currentIndex);
        } else {
            savePlaybackState();
        }
    }

    @Override
    public void onPositionDiscontinuity(
            Player.PositionInfo oldPosition,
            Player.PositionInfo newPosition,
            int reason
    ) {
        // Saves the position only when a discontinuity comes with a player error pending.
        if (player.getPlayerError() != null) {
            savePlaybackState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("AUDIO_PATH", AppSettings.audioPath);
        outState.putBoolean("DisableAds", AdManager.disableAds);
        // Refreshes the playback fields from the live player before they are written to the
        // bundle.
        savePlaybackState();
        outState.putBoolean("auto_play", playWhenReady);
        outState.putInt("window", windowIndex);
        outState.putLong("position", playbackPosition);
        super.onSaveInstanceState(outState);
    }

    private void showQuestion(int index) {
        // Getting the button also posts a reset of all question buttons. It is queued, or run at
        // once on the UI thread, before styleQuestionButtons, so only this button ends up
        // selected.
        Button questionButton = getQuestionButton(index);
        // Scrolls the strip only when the button's left edge lies past half the strip's width. For
        // example, with width 1000 and left 800 the strip scrolls to 300, putting the button's
        // left edge at the centre.
        if (questionButton.getLeft() > (scrollView.getWidth() / 2)) {
            int scrollOffset = questionButton.getLeft() - (scrollView.getWidth() / 2);
            scrollView.scrollTo(scrollOffset, questionButton.getTop());
        }

        Map item = questions.get(index);
        String title = item.get("name").toString();
        runOnUiThread(() -> styleQuestionButtons(questionButton, title, item));

        String displayScript = item.get("script").toString();
        String audioUrl = item.get("audio").toString();
        // Images are looked up under an "Image/" prefix through AppSettings.loadBitmap.
        String imagePath = "Image/" + item.get("image").toString();

        if (player != null) {
            // Pauses the previous clip before the new one is prepared on the UI thread.
            player.pause();
        }

        runOnUiThread(() -> loadImage(imagePath));

        htmlContent = "<html>";
        htmlContent = htmlContent + "<body> ";

        // Each pair of adjacent newlines becomes one, so blank lines between the content and the
        // answers do not produce empty rows.
        String cleanedScript = displayScript.replaceAll("\n\n", "\n");
        String[] lines = cleanedScript.split("\n");

        // The first line is shown in bold as the heading; every later line is indented with three
        // non-breaking spaces.
        htmlContent = htmlContent + "<b>" + lines[0] + "</b><br><br>";

        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            // A short prefix before ": " is treated as a label and shown in bold
            if ((line.indexOf(": ") > 0) && (line.indexOf(": ") < 30)) {
                htmlContent = htmlContent + "&nbsp;&nbsp;&nbsp;<b>" + line.replaceFirst(": ", ": </b>").trim() + "<br>";
            } else {
                htmlContent = htmlContent + "&nbsp;&nbsp;&nbsp;" + line.trim() + "<br>";
            }
        }

        htmlContent = htmlContent + " </body></html>";

        // htmlContent is complete before this post, so loadHtml sees the finished page.
        runOnUiThread(() -> loadHtml());

        String[] audioParts = audioUrl.split("/");
        // Local copies are named after the URL's last segment with "_tag" replaced, e.g.
        // ".../a12_tag" becomes "a12.mp3" inside AppSettings.audioPath. A local copy is played
        // first; otherwise the URL is streamed, but only when a network is reported.
        String audioFileName = audioParts[audioParts.length - 1].replaceAll("_tag", ".mp3");
        String localAudioPath = AppSettings.audioPath + audioFileName;

        if (new File(localAudioPath).exists()) {
            // The true flag makes preparePlayer build a file URI rather than parse the string as a
            // URL.
            playAudio(localAudioPath, true);
        } else if (AppSettings.isNetworkAvailable(this)) {
            playAudio(audioUrl, false);
        } else {
            runOnUiThread(() -> showNoInternetDialog());
        }

        // Posted last, so the loading dialog closes after the view updates queued above.
        runOnUiThread(() -> dismissLoading());
    }

    private void playAudio(String source, boolean isLocal) {
        // Moves player setup to the UI thread, since showQuestion may run on the worker thread.
        runOnUiThread(() -> preparePlayer(isLocal, source));
    }

    private void preparePlayer(boolean isLocal, String source) {
        try {
            // The player is created once and reused. This activity is registered as its listener
            // only at creation, so repeated calls do not add duplicate listeners.
            if (player == null) {
                player = new ExoPlayer.Builder(context)
                        .setMediaSourceFactory(new DefaultMediaSourceFactory(context))
                        .build();
                player.addListener(this);
            } else {
                player.stop();
            }

            MediaItem mediaItem = MediaItem.fromUri(isLocal ? Uri.fromFile(new File(source)) : Uri.parse(source));
            // Each new item starts at position 0; the restored playbackPosition is not applied
            // here.
            player.setMediaItem(mediaItem, 0);
            player.prepare();

            // Carries the repeat toggle over to the new item.
            if (repeatEnabled) {
                player.setRepeatMode(ExoPlayer.REPEAT_MODE_ALL);
            } else {
                player.setRepeatMode(ExoPlayer.REPEAT_MODE_OFF);
            }

            // Applies the speed read from preferences or changed by the speed buttons.
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
            playPauseButton.setImageResource(R.drawable.ic_pause);
            seekBar.setProgress(0);
            seekBar.setMax(100);
            // After submission, audio for a question is loaded but left paused until the user taps
            // play.
            player.setPlayWhenReady(!answersLocked);
            scheduleProgressUpdate();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void savePlaybackState() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            // Clamped so a negative position from the player is stored as 0.
            playbackPosition = Math.max(0L, player.getContentPosition());
        }
    }

    private void resetPlaybackState() {
        playWhenReady = true;
        // ExoPlayer's unset markers; onCreate stores these on a fresh start.
        windowIndex = C.INDEX_UNSET;
        playbackPosition = C.TIME_UNSET;
    }

    private void releasePlayer() {
        if (player != null) {
            // The field is set to null after release, so later player checks treat it as gone and
            // progressRunnable stops rescheduling.
            player.stop();
            player.release();
            player = null;
        }
    }

    private void initViews() {
        context = this;
        backButton = findViewById(R.id.btnBack);
        playPauseButton = findViewById(R.id.btnPlayPause);
        speedDownButton = findViewById(R.id.btnSpeedDown);
        speedUpButton = findViewById(R.id.btnSpeedUp);
        repeatButton = findViewById(R.id.btnRepeat);
        forwardButton = findViewById(R.id.btnForward);
        backwardButton = findViewById(R.id.btnBackward);
        speedText = findViewById(R.id.tvSpeed);
        seekBar = findViewById(R.id.seekBar);
        submitButton = findViewById(R.id.btnSubmit);
        scriptToggleButton = findViewById(R.id.btnSwitch);
        webView = findViewById(R.id.webView);
        questionImage = findViewById(R.id.imageView);
        timeText = findViewById(R.id.tvTime);
        titleText = findViewById(R.id.tvTitle);
        scrollView = findViewById(R.id.scrollView);

        option0Button = findViewById(R.id.btnOptionA);
        option1Button = findViewById(R.id.btnOptionB);
        option2Button = findViewById(R.id.btnOptionC);
        option3Button = findViewById(R.id.btnOptionD);

        questionButton0 = findViewById(R.id.btnQ1);
        questionButton1 = findViewById(R.id.btnQ2);
        questionButton2 = findViewById(R.id.btnQ3);
        questionButton3 = findViewById(R.id.btnQ4);
        questionButton4 = findViewById(R.id.btnQ5);
        questionButton5 = findViewById(R.id.btnQ6);
        questionButton6 = findViewById(R.id.btnQ7);
        questionButton7 = findViewById(R.id.btnQ8);
        questionButton8 = findViewById(R.id.btnQ9);
        questionButton9 = findViewById(R.id.btnQ10);

        option0Button.setOnClickListener(view -> onOption0Clicked(view));
        option1Button.setOnClickListener(view -> onOption1Clicked(view));
        option2Button.setOnClickListener(view -> onOption2Clicked(view));
        option3Button.setOnClickListener(view -> onOption3Clicked(view));

        questionButton0.setOnClickListener(view -> onQuestion0Clicked(view));
        questionButton1.setOnClickListener(view -> onQuestion1Clicked(view));
        questionButton2.setOnClickListener(view -> onQuestion2Clicked(view));
        questionButton3.setOnClickListener(view -> onQuestion3Clicked(view));
        questionButton4.setOnClickListener(view -> onQuestion4Clicked(view));
        questionButton5.setOnClickListener(view -> onQuestion5Clicked(view));
        questionButton6.setOnClickListener(view -> onQuestion6Clicked(view));
        questionButton7.setOnClickListener(view -> onQuestion7Clicked(view));
        questionButton8.setOnClickListener(view -> onQuestion8Clicked(view));
        questionButton9.setOnClickListener(view -> onQuestion9Clicked(view));

        backButton.setOnTouchListener(new ButtonTouchFeedback());
        playPauseButton.setOnTouchListener(new ButtonTouchFeedback());
        speedDownButton.setOnTouchListener(new ButtonTouchFeedback());
        speedUpButton.setOnTouchListener(new ButtonTouchFeedback());
        repeatButton.setOnTouchListener(new ButtonTouchFeedback());
        scriptToggleButton.setOnTouchListener(new ButtonTouchFeedback());
        backwardButton.setOnTouchListener(new ButtonTouchFeedback());
        forwardButton.setOnTouchListener(new ButtonTouchFeedback());

        // The same preferences file holds the playback speed and the lesson scores written by
        // submitAnswers.
        SharedPreferences prefs = getSharedPreferences("MyLessonsFile", Context.MODE_PRIVATE);
        playbackSpeed = prefs.getFloat("AudioSpeed", 1f);

        // Shown with one decimal in English format, for example 1.0 as "1.0x".
        String formattedSpeed = String.format(Locale.ENGLISH, "%.1f", playbackSpeed) + "x";
        speedText.setText(formattedSpeed);

        backButton.setOnClickListener(view -> onBackClicked(view));
        playPauseButton.setOnClickListener(view -> togglePlayPause(view));
        speedDownButton.setOnClickListener(view -> decreaseSpeed(prefs, view));
        speedUpButton.setOnClickListener(view -> increaseSpeed(prefs, view));
        backwardButton.setOnClickListener(view -> seekBackward(view));
        forwardButton.setOnClickListener(view -> seekForward(view));
        repeatButton.setOnClickListener(view -> toggleRepeat(view));
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
        scriptToggleButton.setOnClickListener(view -> onScriptToggleClicked(view));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops periodic updates so they do not overwrite the thumb while it is dragged.
                progressHandler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    progressHandler.removeCallbacks(progressRunnable);
                    int duration = (int) player.getDuration();
                    // Converts the 0–100 bar value back to milliseconds of the clip's duration
                    // before seeking, then restarts the updates.
                    int newPosition = AppSettings.progressToTime(seekBar.getProgress(), duration);
                    player.seekTo(newPosition);
                    scheduleProgressUpdate();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        // The image shows first; toggleScript swaps it with the script view.
        webView.setVisibility(View.INVISIBLE);
    }

    private Button getQuestionButton(int index) {
        // Every lookup also clears the selected state of all question buttons on the UI thread.
        runOnUiThread(() -> resetQuestionButtonStates());

        Button button = questionButton0;
        // Indexes other than 1–9, including negative ones, fall back to the first question button.
        switch (index) {
            case 1:
                button = questionButton1;
                break;
            case 2:
                button = questionButton2;
                break;
            case 3:
                button = questionButton3;
                break;
            case 4:
                button = questionButton4;
                break;
            case 5:
                button = questionButton5;
                break;
            case 6:
                button = questionButton6;
                break;
            case 7:
                button = questionButton7;
                break;
            case 8:
                button = questionButton8;
                break;
            case 9:
                button = questionButton9;
                break;
        }
        return button;
    }

    private void resetQuestionButtonStates() {
        questionButton0.setSelected(false);
        questionButton1.setSelected(false);
        questionButton2.setSelected(false);
        questionButton3.setSelected(false);
        questionButton4.setSelected(false);
        questionButton5.setSelected(false);
        questionButton6.setSelected(false);
        questionButton7.setSelected(false);
        questionButton8.setSelected(false);
        questionButton9.setSelected(false);
    }

    private void togglePlayPause(View view) {
        if (player != null) {
            if (player.isPlaying()) {
                player.setPlayWhenReady(false);
                playPauseButton.setImageResource(R.drawable.ic_play);
            } else {
                player.setPlayWhenReady(true);
                playPauseButton.setImageResource(R.drawable.ic_pause);
            }
        }
    }

    private void decreaseSpeed(SharedPreferences prefs, View v) {
        // The limit is checked before the step, so a value just above 0.3 can still drop by 0.1.
        // Nothing changes while no player exists.
        if (player != null && playbackSpeed > 0.3f) {
            playbackSpeed -= 0.1f;
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));

            String formattedSpeed = String.format(Locale.ENGLISH, "%.1f", playbackSpeed) + "x";
            speedText.setText(formattedSpeed);
            // Persisted so the next launch reads it back in initViews.
            prefs.edit().putFloat("AudioSpeed", playbackSpeed).apply();
        }
    }

    private void increaseSpeed(SharedPreferences prefs, View v) {
        // Upper limit checked before adding 0.1, as in decreaseSpeed; each change is saved under
        // "AudioSpeed".
        if (player != null && playbackSpeed < 2f) {
            playbackSpeed += 0.1f;
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));

            String formattedSpeed = String.format(Locale.ENGLISH, "%.1f", playbackSpeed) + "x";
            speedText.setText(formattedSpeed);
            prefs.edit().putFloat("AudioSpeed", playbackSpeed).apply();
        }
    }

    private void seekBackward(View v) {
        if (player != null) {
            int currentPosition = (int) player.getCurrentPosition();
            // Clamped to 1 ms near the start; for example, 2000 ms minus 3000 gives 1.
            int targetPosition = (currentPosition - seekStepMs < 0) ? 1 : currentPosition - seekStepMs;
            player.seekTo(targetPosition);
        }
    }

    private void seekForward(View v) {
        if (player != null) {
            int currentPosition = (int) player.getCurrentPosition();
            // Clamped to one millisecond before the end; for example, 59000 ms plus 3000 in a
            // 60000 ms clip gives 59999.
            int targetPosition = (currentPosition + seekStepMs > player.getDuration()) ? (int) player.getDuration() - 1 : currentPosition + seekStepMs;
            player.seekTo(targetPosition);
        }
    }

    private void toggleRepeat(View v) {
        // The button's selected state mirrors the flag; the player is updated now if it exists,
        // and preparePlayer applies the flag to later clips.
        repeatEnabled = !repeatEnabled;
        if (repeatEnabled) {
            repeatButton.setSelected(true);
            if (player != null) {
                player.setRepeatMode(ExoPlayer.REPEAT_MODE_ALL);
            }
        } else {
            repeatButton.setSelected(false);
            if (player != null) {
                player.setRepeatMode(ExoPlayer.REPEAT_MODE_OFF);
            }
        }
    }

    public void scheduleProgressUpdate() {
        // Each call posts another run of progressRunnable after 500 ms.
        progressHandler.postDelayed(progressRunnable, 500L);
    }

    /**
     * Updates the time label and the 0–100 seek bar, then reposts itself. The chain ends at the
     * first run after the player becomes null.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long duration = player.getDuration();
                long currentPosition = player.getCurrentPosition();

                timeText.setText(AppSettings.formatTime(currentPosition));

                int progress = AppSettings.getProgressPercent(currentPosition, duration);
                seekBar.setProgress(progress);

                // Full progress sends the bar back to 0. The play icon comes back only when repeat
                // is off, since a repeating clip keeps playing.
                if (progress == 100) {
                    seekBar.setProgress(0);
                    if (player.getRepeatMode() == ExoPlayer.REPEAT_MODE_OFF) {
                        playPauseButton.setImageResource(R.drawable.ic_play);
                    }
                }

                progressHandler.postDelayed(this, 500L);
            }
        }
    };

    private void onResultDismissed(AlertDialog resultDialog, View v) {
        resultDialog.dismiss();
        // An interstitial ad is requested when the result dialog closes, with no completion
        // callback.
        AdManager.showInterstitial(TestPhotoActivity.this, null);
    }

    private void styleQuestionButtons(Button questionButton, String title, Map item) {
        questionButton.setSelected(true);
        titleText.setText(lessonTitle + " - " + title);

        // All four options start from the same background and from unselected, so state from the
        // previous question does not carry over.
        option0Button.setBackgroundResource(R.drawable.answer_selected);
        option1Button.setBackgroundResource(R.drawable.answer_selected);
        option2Button.setBackgroundResource(R.drawable.answer_selected);
        option3Button.setBackgroundResource(R.drawable.answer_selected);

        option0Button.setSelected(false);
        option1Button.setSelected(false);
        option2Button.setSelected(false);
        option3Button.setSelected(false);

        // An unanswered question holds -1, which matches no case, so no option appears selected.
        int selectedIndex = Integer.parseInt(item.get("iSelect").toString());
        switch (selectedIndex) {
            case 0:
                option0Button.setSelected(true);
                break;
            case 1:
                option1Button.setSelected(true);
                break;
            case 2:
                option2Button.setSelected(true);
                break;
            case 3:
                option3Button.setSelected(true);
                break;
        }

        if (answersLocked) {
            option0Button.setEnabled(false);
            option1Button.setEnabled(false);
            option2Button.setEnabled(false);
            option3Button.setEnabled(false);

            // When no answer was flagged correct, "iCorrect" is absent and this parse throws.
            int correctIndex = Integer.parseInt(item.get("iCorrect").toString());
            switch (correctIndex) {
                case 0:
                    option0Button.setBackgroundResource(R.drawable.answer_correct);
                    break;
                case 1:
                    option1Button.setBackgroundResource(R.drawable.answer_correct);
                    break;
                case 2:
                    option2Button.setBackgroundResource(R.drawable.answer_correct);
                    break;
                case 3:
                    option3Button.setBackgroundResource(R.drawable.answer_correct);
                    break;
            }
        }
    }

    /**
     * Stores the choice on the current question and, while more questions remain, marks its
     * button blue and moves to the next question. On the last question it asks whether to finish.
     */
    private void selectAnswer(int answerIndex) {
        HashMap<String, Object> item = questions.get(currentIndex);
        item.put("iSelect", answerIndex);

        if (currentIndex < questions.size() - 1) {
            // Blue text marks a question as answered before moving on.
            getQuestionButton(currentIndex).setTextColor(Color.BLUE);
            currentIndex++;
            showQuestion(currentIndex);
        } else {
            showFinishDialog();
        }
    }

    private void loadImage(String imagePath) {
        // A null bitmap leaves the previous image in place.
        Bitmap bitmap = AppSettings.loadBitmap(this, imagePath);
        if (bitmap != null) {
            questionImage.setImageBitmap(bitmap);
        }
    }

    private void loadHtml() {
        webView.getSettings().setBuiltInZoomControls(true);
        // Script text is shown at 110 percent of the default size.
        webView.getSettings().setTextZoom(110);
        webView.loadData(htmlContent, "text/html; charset=UTF-8", null);
    }

    private void showNoInternetDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("Connection Error!");
        dialog.setMessage("No internet connectivity detected. Please reconnect and try again.");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (d, which) -> closeDialog(d, which));
        dialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private static void closeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs on the worker thread started in onCreate. Each question row gets "iSelect" set to -1,
     * meaning unanswered. Its answer texts are appended line by line to "script" and kept in
     * "answer". "iCorrect" holds the position of the answer whose isCorrect is 1, counting from 0
     * like "iSelect".
     */
    private void loadQuestions() {
        // The lesson id is bound as a parameter; rows come back in the database's order, which
        // becomes the question order.
        String sql = "SELECT * FROM question1 WHERE item_id = ?";
        Cursor cursor = AppSettings.database.rawQuery(sql, new String[]{lessonId});
        cursor.moveToFirst();
        questions = new ArrayList<>();

        do {
            questionCount++;
            HashMap<String, Object> item = new HashMap<>();
            String displayScript = cursor.getString(cursor.getColumnIndex("content"));
            item.put("name", displayScript);

            String audioUrl = cursor.getString(cursor.getColumnIndex("Audio"));
            // Relative names are placed under the server's TOEIC folder for this type. For
            // example, typeId 3 and "a.mp3" give baseUrl + "/Data/TOEIC/3/a.mp3".
            if (!audioUrl.startsWith("https:")) {
                audioUrl = AppSettings.baseUrl + "/Data/TOEIC/" + typeId + "/" + audioUrl;
            }

            item.put("audio", audioUrl);
            item.put("image", cursor.getString(cursor.getColumnIndex("Image")));
            item.put("item_id", cursor.getString(cursor.getColumnIndex("item_id")));
            item.put("question_id", cursor.getString(cursor.getColumnIndex("question_id")));

            // The question id is read as an int and joined into the SQL text.
            String answerSql = "SELECT * FROM answer1 WHERE question_id = " + cursor.getInt(cursor.getColumnIndex("question_id")) + ";";
            Cursor answerCursor = AppSettings.database.rawQuery(answerSql, null);
            answerCursor.moveToFirst();

            ArrayList answers = new ArrayList();
            int optionIndex = 0;

            do {
                // Answer texts are added to the script, one per line, after the question content.
                displayScript = displayScript + "\n" + answerCursor.getString(answerCursor.getColumnIndex("content"));
                answers.add(answerCursor.getString(answerCursor.getColumnIndex("content")));
                // optionIndex counts answer rows from 0, matching option buttons 0 to 3. If
                // several rows are flagged, the last one wins.
                if (answerCursor.getInt(answerCursor.getColumnIndex("isCorrect")) == 1) {
                    item.put("iCorrect", optionIndex);
                }
                optionIndex++;
            } while (answerCursor.moveToNext());

            answerCursor.close();
            item.put("script", displayScript);
            item.put("answer", answers);
            // -1 marks the question as unanswered until selectAnswer stores a choice.
            item.put("iSelect", -1);
            questions.add(item);
        } while (cursor.moveToNext());

        cursor.close();
        // Shows the first question from this worker thread; showQuestion posts its view work to
        // the UI thread.
        showQuestion(currentIndex);
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            playPauseButton.setImageResource(R.drawable.ic_play);
        }
    }

    public void toggleScript() {
        // The toggle button's selected state records which of the image and the script is showing.
        if (scriptToggleButton.isSelected()) {
            questionImage.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            scriptToggleButton.setSelected(false);
        } else {
            questionImage.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            scriptToggleButton.setSelected(true);
        }
    }

    public void showFinishDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so the user has to pick Yes or No.
        dialog.setCancelable(false);
        dialog.setMessage("Do you want to finish?");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", (d, which) -> onFinishConfirmed(d, which));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", (d, which) -> onFinishCancelled(d, which));
        dialog.show();
    }

    public void submitAnswers() {
        int correctCount = 0;
        for (int questionIndex = 0; questionIndex < questions.size(); questionIndex++) {
            HashMap item = questions.get(questionIndex);
            // An unanswered question holds -1, which never equals an answer position counted from
            // 0, so it counts as wrong.
            if (item.get("iCorrect") == item.get("iSelect")) {
                correctCount++;
            }
        }

        SharedPreferences.Editor editor = getSharedPreferences("MyLessonsFile", Context.MODE_PRIVATE).edit();
        // Stored on a 0–5 scale; for example, 7 correct out of 10 saves 3.5.
        editor.putFloat(lessonScoreKey, correctCount * 5f / questionCount);
        editor.apply();

        // Pauses the audio and sets the lock before the result is shown; questions shown later are
        // drawn locked and are not autoplayed.
        pausePlayer();
        answersLocked = true;
        // Integer percent rounded down; for example, 7 of 10 gives 70 and 2 of 3 gives 66.
        int scorePercent = (correctCount * 100) / questionCount;

        AlertDialog resultDialog = new AlertDialog.Builder(this).create();
        View resultView = LayoutInflater.from(this).inflate(R.layout.layout_test_complete, null, false);
        resultView.findViewById(R.id.btnClose).setOnClickListener(v -> onResultDismissed(resultDialog, v));

        CircularScoreView scoreView = resultView.findViewById(R.id.scoreView);
        scoreView.setScore(scorePercent);

        // Plays the score over two seconds using ProgressAnimation.
        Animation anim = new ProgressAnimation(scoreView, scorePercent);
        anim.setDuration(2000);
        scoreView.startAnimation(anim);

        TextView correctText = resultView.findViewById(R.id.tvCorrect);
        TextView incorrectText = resultView.findViewById(R.id.tvIncorrect);
        correctText.setText("CORRECT: " + correctCount);
        incorrectText.setText("INCORRECT: " + (questionCount - correctCount));

        resultDialog.setCancelable(false);
        resultDialog.setView(resultView);
        resultDialog.show();

        // Disabled and dimmed so the test cannot be scored twice; answersLocked stays set.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
