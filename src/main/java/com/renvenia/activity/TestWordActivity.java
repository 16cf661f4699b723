/*
 * Builds the question list in onCreate from two queries, one for the lesson's questions and one
 * per question for its answers, and keeps each question as a map under the keys question, answer,
 * iCorrect and iSelect. Next and Previous first store the checked option into the question being
 * left, then change currentIndex and redraw through showQuestion. submitTest scores every map,
 * saves a 0 to 5 score under the intent's key and sets submitted, which turns showQuestion into a
 * locked review with colored answers. initState and bindViews must run in onCreate before the
 * queries and before the first showQuestion.
 */
package com.renvenia.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renvenia.R;
import com.renvenia.customize.CircularScoreView;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.AdManager;
import app.core.AppSettings;
import app.core.ButtonTouchFeedback;
import app.core.DatabaseOpener;
import app.core.NativeLibLoader;
import app.core.ProgressAnimation;

/**
 * Word test screen for types 5 (Sentence Completion) and 6 (Incorrect Word): the lesson's
 * questions one at a time, each with three or four options of which one is right. Answers are
 * scored when the test is submitted.
 */
@SuppressLint("Range")
public class TestWordActivity extends AppCompatActivity {

    /**
     * Position in questions of the question on screen; it stays between 0 and questionCount - 1
     * because nextQuestion and previousQuestion check both ends.
     */
    int currentIndex = 0;
    /**
     * Question type from the intent's TypeID extra, used as type_id in the lesson query; 0 when
     * the extra is missing.
     */
    int lessonType = 0;
    private Button nextButton, prevButton;
    private ImageButton submitButton, backButton;
    private TextView questionText, counterText, titleText;
    private RadioButton optionA, optionB, optionC, optionD;
    private RadioGroup optionGroup;
    /**
     * One map per question, in query order; within this screen it is the only store of the user's
     * choices until they are scored.
     */
    private ArrayList<HashMap<String, Object>> questions;
    String lessonId;
    /**
     * Preference key the score is written under, taken from the intent's LessonScore extra.
     */
    String lessonScoreKey;

    /**
     * Incremented once per question row in onCreate, so it equals questions.size(); it is the
     * divisor in scoring and the total in the counter.
     */
    int questionCount = 0;
    /**
     * Set once by submitTest and never cleared; it switches showQuestion into review mode and
     * stops nextQuestion from asking to finish again.
     */
    boolean submitted = false;

    /**
     * Stores the checked option of the current question as "iSelect": 1 for A to 4 for D, 0 when
     * none is checked. Scoring compares it with "iCorrect", numbered the same way.
     */
    private void saveSelection() {
        // The map is changed in place, so the choice persists in questions without being put back.
        HashMap<String, Object> questionData = questions.get(currentIndex);
        int chosenAnswer = 0;
        // The group keeps at most one option checked, so at most one of these tests matches.
        if (optionA.isChecked()) chosenAnswer = 1;
        if (optionB.isChecked()) chosenAnswer = 2;
        if (optionC.isChecked()) chosenAnswer = 3;
        if (optionD.isChecked()) chosenAnswer = 4;
        questionData.put("iSelect", chosenAnswer);
    }

    /**
     * Must run after setContentView, since the lookups search that layout, and before the first
     * showQuestion, which uses these fields.
     */
    private void bindViews() {
        backButton = findViewById(R.id.button_back);
        submitButton = findViewById(R.id.button_submit);
        nextButton = findViewById(R.id.button_next);
        prevButton = findViewById(R.id.button_previous);
        optionA = findViewById(R.id.answer_a);
        optionB = findViewById(R.id.answer_b);
        optionC = findViewById(R.id.answer_c);
        optionD = findViewById(R.id.answer_d);
        optionGroup = findViewById(R.id.radioGroup);
        titleText = findViewById(R.id.textview_header_title);
        questionText = findViewById(R.id.question_text);
        counterText = findViewById(R.id.question_counter);

        // Each button gets its own feedback listener for touches; clicks are handled separately
        // below.
        backButton.setOnTouchListener(new ButtonTouchFeedback());
        nextButton.setOnTouchListener(new ButtonTouchFeedback());
        prevButton.setOnTouchListener(new ButtonTouchFeedback());
        submitButton.setOnTouchListener(new ButtonTouchFeedback());

        // Each click goes to a named handler, which calls the matching public method.
        backButton.setOnClickListener(view -> onBackClick(view));
        nextButton.setOnClickListener(view -> onNextClick(view));
        prevButton.setOnClickListener(view -> onPrevClick(view));
        submitButton.setOnClickListener(view -> onSubmitClick(view));
    }

    /**
     * Draws the question at currentIndex and restores its saved choice. After submission it also
     * colors the answers and locks the options.
     */
    private void showQuestion() {
        // The counter is 1-based: index 0 of 10 questions shows "Question 1/10".
        counterText.setText("Question " + (currentIndex + 1) + "/" + questionCount);
        HashMap<String, Object> current = questions.get(currentIndex);
        questionText.setText((String) current.get("question"));
        // Holds three or four option texts, in the same 1-based order that iSelect and iCorrect
        // use.
        ArrayList<String> opts = (ArrayList<String>) current.get("answer");

        // The first question has nothing before it, so Previous is switched off there.
        if (currentIndex == 0) {
            prevButton.setEnabled(false);
            prevButton.setAnimation(new AlphaAnimation(0.3f, 0.3f));
        } else {
            prevButton.setEnabled(true);
            prevButton.setAnimation(new AlphaAnimation(1f, 1f));
        }

        // reset radio button background
        optionA.setBackgroundColor(Color.TRANSPARENT);
        optionB.setBackgroundColor(Color.TRANSPARENT);
        optionC.setBackgroundColor(Color.TRANSPARENT);
        optionD.setBackgroundColor(Color.TRANSPARENT);

        // Options A to C are always filled; D is hidden when a question has only three answers.
        optionA.setText(opts.get(0));
        optionB.setText(opts.get(1));
        optionC.setText(opts.get(2));
        if (opts.size() > 3) {
            optionD.setVisibility(View.VISIBLE);
            optionD.setText(opts.get(3));
        } else {
            // INVISIBLE rather than GONE keeps D's space, so the layout does not shift between
            // three-option and four-option questions.
            optionD.setVisibility(View.INVISIBLE);
        }

        // The choice is set through the group, which keeps one option checked. A question that
        // has not been answered yet holds 0, so nothing is checked.
        optionGroup.clearCheck();
        RadioButton[] options = {optionA, optionB, optionC, optionD};
        // A saved choice of 2, for example, checks options[1], which is B.
        int selected = (int) current.get("iSelect");
        if (selected > 0) {
            optionGroup.check(options[selected - 1].getId());
            if (submitted) {
                options[selected - 1].setBackgroundColor(Color.parseColor("#FF9999"));
            }
        }

        // This runs after the chosen answer was colored red. The correct option is then colored
        // green over it, so a correct choice ends up green and a wrong choice stays red.
        if (submitted) {
            // Locking the options keeps the scored choices from changing after submission.
            optionA.setEnabled(false);
            optionB.setEnabled(false);
            optionC.setEnabled(false);
            optionD.setEnabled(false);
            // iCorrect is 0 when no answer row was flagged correct, and then no option is colored
            // green.
            int correct = (int) current.get("iCorrect");
            if (correct > 0) {
                options[correct - 1].setBackgroundColor(Color.parseColor("#99FF99"));
            }
        }
    }

    /**
     * The result dialog is dismissed before the interstitial is requested.
     */
    private void onResultDialogClose(AlertDialog popup, View v) {
        popup.dismiss();
        AdManager.showInterstitial(this, null);
    }

    /**
     * Saves the current question first so its choice counts toward the score. A question scores
     * when its chosen option is its correct one.
     */
    public void submitTest() {

        saveSelection();
        int score = 0;
        // Each question adds one when its stored choice equals its correct option number; with 4
        // questions and 3 matching choices, score ends at 3.
        for (int i = 0; i < questions.size(); i++) {
            HashMap<String, Object> qdata = questions.get(i);
            if ((int) qdata.get("iSelect") == (int) qdata.get("iCorrect")) {
                score++;
            }
        }

        // MODE_PRIVATE keeps the file to this app; the key comes from the intent, so the caller
        // decides which entry is overwritten.
        SharedPreferences preferences = this.getSharedPreferences("MyLessonsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored on a 0 to 5 scale; for example, 3 of 4 correct gives 3.75.
        editor.putFloat(lessonScoreKey, 5 * ((float) score / questionCount));
        // apply writes to disk in the background, so the result dialog is not held up by the
        // write.
        editor.apply();

        // Set before the final showQuestion so that redraw takes the review path.
        submitted = true;
        // Integer percentage, rounded down: 2 of 3 correct gives 66.
        int percentage = 100 * score / questionCount;
        AlertDialog popup = new AlertDialog.Builder(this).create();
        View contentView = LayoutInflater.from(this).inflate(R.layout.feedback, null, false);
        // The close handler captures popup so that it can dismiss this dialog.
        contentView.findViewById(R.id.btnClose).setOnClickListener((View v) -> onResultDialogClose(popup, v));
        CircularScoreView scoreCircle = contentView.findViewById(R.id.circluar_view);
        // The ring gets the same percentage as its value and as its animation target, and the
        // animation runs over 2000 ms.
        scoreCircle.setScore(percentage);
        Animation an = new ProgressAnimation(scoreCircle, percentage);
        an.setDuration(2000);
        scoreCircle.startAnimation(an);
        TextView correct = contentView.findViewById(R.id.correct_text);
        TextView incorrect = contentView.findViewById(R.id.incorrect_text);
        correct.setText("CORRECT: " + score);
        incorrect.setText("INCORRECT: " + (questionCount - score));
        // The result dialog can only be closed with its own button, which also shows an ad.
        popup.setCancelable(false);
        popup.setView(contentView);
        popup.show();
        // Submit is switched off and dimmed so the test is not scored a second time.
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
        // Draws the current question again, now in submitted mode with colors shown and options
        // locked.
        showQuestion();
    }

    /**
     * The dialog arguments are not used; Yes simply scores the test.
     */
    private void onConfirmFinish(DialogInterface dialog, int which) {
        submitTest();
    }

    /**
     * Static because it needs nothing from the activity; No only closes the dialog and leaves the
     * test open.
     */
    private static void onCancelFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Called only from nextQuestion on the last question before submission; the dialog cannot be
     * cancelled, so the user must pick Yes or No.
     */
    public void confirmFinish() {

        AlertDialog finishDialog = new AlertDialog.Builder(this).create();
        finishDialog.setCancelable(false);
        finishDialog.setMessage("Do you want to finish?");
        finishDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                (dialog, which) -> onConfirmFinish(dialog, which));
        finishDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",
                (dialog, which) -> onCancelFinish(dialog, which));
        finishDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up its views.
        setContentView(R.layout.word_test);
        // Must run before the queries below, because it reopens the database if the process was
        // restarted.
        initState(savedInstanceState);
        setRequestedOrientation(AppSettings.getOrientation(this));
        AdManager.init(this);
        bindViews();

        // Lesson and LessonScore are read as strings and are null if absent; TypeID falls back to
        // 0.
        final Intent intent = getIntent();
        lessonId = intent.getStringExtra("Lesson");
        lessonScoreKey = intent.getStringExtra("LessonScore");
        lessonType = intent.getIntExtra("TypeID", 0);
        titleText.setText(intent.getStringExtra("TitleLesson"));

        // One row for each question of the lesson, in question order. Like the reading test, this
        // assumes the lesson has at least one question and each question at least three answers.
        String sql = "SELECT question_id, content FROM question WHERE type_id = ? AND item_id = ?"
                + " ORDER BY question_id";
        // Both values are passed as bound arguments rather than joined into the SQL text.
        Cursor cursor = AppSettings.database.rawQuery(sql,
                new String[] { String.valueOf(lessonType), lessonId });
        cursor.moveToFirst();
        questions = new ArrayList<>();
        do {
            // Counts rows as they are read, so after the loop it equals the number of maps added.
            questionCount++;
            HashMap<String, Object> qdata = new HashMap<String, Object>();
            qdata.put("question", cursor.getString(cursor.getColumnIndex("content")).trim());
            String qid = cursor.getString(cursor.getColumnIndex("question_id"));
            // A second query runs for each question to fetch its answers; a lesson of ten
            // questions runs eleven queries in all.
            Cursor answers = AppSettings.database.rawQuery(
                    "SELECT content, isCorrect FROM answer WHERE question_id = ?", new String[] { qid });
            answers.moveToFirst();
            ArrayList<String> options = new ArrayList<String>();
            // Options are numbered from 1 in answer-row order, the same numbering as iSelect.
            int correctAnswer = 0;
            // index holds the 1-based position of the answer row being read.
            int index = 1;
            do {
                options.add(answers.getString(answers.getColumnIndex("content")).trim());
                if (answers.getInt(answers.getColumnIndex("isCorrect")) == 1) {
                    // If several rows are flagged, the last one wins: flags on rows 1 and 3 leave
                    // iCorrect at 3.
                    correctAnswer = index;
                }
                index++;
            } while (answers.moveToNext());
            // Closed inside the loop, so each question's answer cursor is released before the next
            // one opens.
            answers.close();
            qdata.put("iCorrect", correctAnswer);
            // 0 means no option selected yet.
            qdata.put("iSelect", 0);
            qdata.put("answer", options);
            questions.add(qdata);
        } while (cursor.moveToNext());
        cursor.close();

        // Shows the first question, since currentIndex is still 0.
        showQuestion();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These static values are saved with the instance so initState can restore them when the
        // process is recreated.
        savedInstanceState.putString("AUDIO_PATH", AppSettings.audioPath);
        savedInstanceState.putBoolean("DisableAds", AdManager.disableAds);
    }

    /**
     * On the last question, Next asks for confirmation to finish instead of moving on, until the
     * test is submitted.
     */
    public void nextQuestion() {
        // With 10 questions, indices 0 to 8 move forward; at index 9 the finish dialog opens
        // instead, and after submission the button does nothing there.
        if (currentIndex < questionCount - 1) {
            // The choice is stored before the index moves, so it goes into the question being
            // left.
            saveSelection();
            ++currentIndex;
            showQuestion();
        } else if (!submitted) {
            confirmFinish();
        }
    }

    /**
     * Restores the static settings from the saved state and opens the database if it is not open
     * yet. Without this, the lesson query would have no database after a process restart.
     */
    public void initState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // getString gives null if the key is absent, and DisableAds falls back to false.
            AppSettings.audioPath = savedInstanceState.getString("AUDIO_PATH");
            AdManager.disableAds = savedInstanceState.getBoolean("DisableAds", false);
        }

        // The database is opened only when the static field is empty, so one that is already open
        // is reused across screens.
        if (AppSettings.database == null) {
            NativeLibLoader.load(this, "sqlcipher");
            AppSettings.database = DatabaseOpener.getInstance(this, "Data.db").getDatabase();
        }

    }

    /**
     * Does nothing at index 0, where the button is also disabled; otherwise it saves the current
     * choice before stepping back.
     */
    public void previousQuestion() {
        if (currentIndex > 0) {
            saveSelection();
            --currentIndex;
            showQuestion();
        }
    }

    /**
     * Leaves without saving or scoring, so the choices made on this screen are lost.
     */
    private void onBackClick(View v) {
        finish();
    }

    private void onNextClick(View v) {
        nextQuestion();
    }

    private void onPrevClick(View v) {
        previousQuestion();
    }

    private void onSubmitClick(View v) {
        submitTest();
    }

}
