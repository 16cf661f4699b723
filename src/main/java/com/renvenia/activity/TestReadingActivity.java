/*
 * Runs a reading-comprehension test: a passage is shown in a WebView, and the multiple-choice
 * sub-questions are shown one at a time below it. onCreate loads the passage and each sub-question
 * with its options from the database into questions. Each entry keeps the correct answer as a
 * four-slot "strCorrect" code, and the user's answer as a matching "strSelect" code. saveSelection
 * must run before currentIndex changes or before scoring, so that the current checkboxes are
 * stored. submitTest scores exact matches of the two codes, saves a 0–5 score under the lesson's
 * key, shows a result dialog, and switches showQuestion into review mode, which locks the options
 * and colours them.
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
import android.view.animation.Transformation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renvenia.customize.CircularScoreView;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.AdManager;
import app.core.AppSettings;
import app.core.ButtonTouchFeedback;
import app.core.DatabaseOpener;
import app.core.NativeLibLoader;
import app.core.ProgressAnimation;

@SuppressLint("Range")
public class TestReadingActivity extends AppCompatActivity {

    /**
     * Height of the answer panel when collapsed, read from its layout params at the end of
     * onCreate; the expand and collapse animations both start or end at it.
     */
    int collapsedHeight = 0;
    int currentIndex = 0;
    int lessonType = 0;
    private WebView contentWebView;
    private ScrollView scrollView;
    private Button nextButton, prevButton, zoomButton;
    private ImageButton submitButton, backButton;
    private TextView questionText, counterText, titleText;
    private CheckBox optionA, optionB, optionC, optionD;
    private RadioGroup optionGroup;
    /**
     * One map per sub-question, with keys "subQuestion" (text), "answer" (option strings),
     * "strCorrect" and "strSelect" (answer codes).
     */
    private ArrayList<HashMap<String, Object>> questions;
    String lessonId;
    String lessonScoreKey;
    private LinearLayout contentContainer;
    private RelativeLayout answerPanel;
    
    int questionCount = 0;
    /**
     * panelExpanded decides which way the next zoom tap animates. Once submitted is set,
     * showQuestion runs in review mode and nextQuestion no longer offers to finish.
     */
    boolean panelExpanded = false;
    boolean submitted = false;

    /**
     * Encodes the four checkboxes as slot values separated by ';', each slot holding its option
     * number or 0. For example, B and D checked gives "0;2;0;4", which can be compared directly
     * with "strCorrect".
     */
    private void saveSelection() {
        HashMap<String, Object> questionData = questions.get(currentIndex);
        String chosenAnswer = "";
        if (optionA.isChecked()) chosenAnswer += "1;"; else chosenAnswer += "0;";
        if (optionB.isChecked()) chosenAnswer += "2;"; else chosenAnswer += "0;";
        if (optionC.isChecked()) chosenAnswer += "3;"; else chosenAnswer += "0;";
        if (optionD.isChecked()) chosenAnswer += "4"; else chosenAnswer += "0";
        questionData.put("strSelect", chosenAnswer);
    }

    private void bindViews() {
        backButton = findViewById(R.id.button_back);
        submitButton = findViewById(R.id.button_submit);
        nextButton = findViewById(R.id.button_next);
        prevButton = findViewById(R.id.button_previous);
        zoomButton = findViewById(R.id.zoom);
        optionA = findViewById(R.id.answer_a);
        optionB = findViewById(R.id.answer_b);
        optionC = findViewById(R.id.answer_c);
        optionD = findViewById(R.id.answer_d);
        optionGroup = findViewById(R.id.radioGroup);
        titleText = findViewById(R.id.textview_header_title);
        contentWebView = findViewById(R.id.webview_content);
        scrollView = findViewById(R.id.scrollView);
        questionText = findViewById(R.id.question_text);
        counterText = findViewById(R.id.question_counter);
        contentContainer = findViewById(R.id.content_container);
        answerPanel = findViewById(R.id.layout_toolbar);

        backButton.setOnTouchListener(new ButtonTouchFeedback());
        nextButton.setOnTouchListener(new ButtonTouchFeedback());
        prevButton.setOnTouchListener(new ButtonTouchFeedback());
        zoomButton.setOnTouchListener(new ButtonTouchFeedback());
        submitButton.setOnTouchListener(new ButtonTouchFeedback());

        backButton.setOnClickListener(view -> onBackClick(view));
        nextButton.setOnClickListener(view -> onNextClick(view));
        prevButton.setOnClickListener(view -> onPrevClick(view));
        zoomButton.setOnClickListener(view -> onZoomClick(view));
        submitButton.setOnClickListener(view -> onSubmitClick(view));
        
    }

    /**
     * Shows the question at currentIndex and restores its saved checkbox state. After submission
     * it also marks answers: red for options the user chose, then green for correct ones.
     */
    private void showQuestion() {
        counterText.setText("Question " + (currentIndex + 1) + "/" + questionCount);
        HashMap<String, Object> current = questions.get(currentIndex);
        String qText = (String) current.get("subQuestion");
        // Removes the first run of digits plus the character after it, so "3. Which word…" becomes
        // " Which word…" before trimming.
        qText = qText.replaceFirst("\\d+.", "");
        questionText.setText(qText.trim());
        ArrayList<Object> opts = (ArrayList<Object>) current.get("answer");

        // On the first question, Previous is disabled and dimmed with a fixed 0.3 alpha animation;
        // on the others it is re-enabled at full alpha.
        if (currentIndex == 0) {
           prevButton.setEnabled(false);
            prevButton.setAnimation(new AlphaAnimation(0.3f, 0.3f));
        } else {
            prevButton.setEnabled(true);
            prevButton.setAnimation(new AlphaAnimation(1f, 1f));
        }

        // reset checkbox background
        optionA.setBackgroundColor(Color.TRANSPARENT);
        optionB.setBackgroundColor(Color.TRANSPARENT);
        optionC.setBackgroundColor(Color.TRANSPARENT);
        optionD.setBackgroundColor(Color.TRANSPARENT);

        // Options A–C are always filled, so each question is expected to have at least three. D is
        // shown only when a fourth option exists, and it stays INVISIBLE, keeping its space,
        // otherwise.
        if (opts != null) {
            optionA.setText((String) opts.get(0));
            optionB.setText((String) opts.get(1));
            optionC.setText((String) opts.get(2));
            if (opts.size() > 3) {
                optionD.setVisibility(View.VISIBLE);
                optionD.setText((String) opts.get(3));
            } else {
                optionD.setVisibility(View.INVISIBLE);
            }

            optionA.setChecked(false);
            optionB.setChecked(false);
            optionC.setChecked(false);
            optionD.setChecked(false);

            // Splitting a code such as "1;0;3;0" gives slot values, where 0 matches no case and
            // leaves its box unchecked. The initial "0" therefore checks nothing.
            String sel = String.valueOf(current.get("strSelect"));
            String[] selected = sel.split(";");
            for (String ans : selected) {
                switch (Integer.valueOf(ans)) {
                    case 1:
                        optionA.setChecked(true);
                        if (submitted) {
                            optionA.setBackgroundColor(Color.parseColor("#FF9999"));
                        }
                        break;
                    case 2:
                        optionB.setChecked(true);
                        if (submitted) {
                            optionB.setBackgroundColor(Color.parseColor("#FF9999"));
                        }
                        break;
                    case 3:
                        optionC.setChecked(true);
                        if (submitted) {
                            optionC.setBackgroundColor(Color.parseColor("#FF9999"));
                        }
                        break;
                    case 4:
                        optionD.setChecked(true);
                        if (submitted) {
                            optionD.setBackgroundColor(Color.parseColor("#FF9999"));
                        }
                        break;
                }
            }
        }

        // Green is applied after the red selection colours, so a correctly chosen option ends up
        // green and only wrong choices stay red.
        if (submitted) {
            optionA.setEnabled(false);
            optionB.setEnabled(false);
            optionC.setEnabled(false);
            optionD.setEnabled(false);
            String correctAns = String.valueOf(current.get("strCorrect"));
            String[] correct = correctAns.split(";");
            for (String ans : correct) {
                switch (Integer.valueOf(ans)) {
                    case 1:
                        optionA.setBackgroundColor(Color.parseColor("#99FF99"));
                        break;
                    case 2:
                        optionB.setBackgroundColor(Color.parseColor("#99FF99"));
                        break;
                    case 3:
                        optionC.setBackgroundColor(Color.parseColor("#99FF99"));
                        break;
                    case 4:
                        optionD.setBackgroundColor(Color.parseColor("#99FF99"));
                        break;
                }
            }

        }
    }

    /**
     * Closing the result dialog triggers an interstitial ad through AdManager.
     */
    private void onResultDialogClose(AlertDialog popup, View v) {
        popup.dismiss();
        AdManager.showInterstitial(this, null);
    }

    /**
     * The current question's checkboxes are saved first, because moving between questions is the
     * only other place saveSelection runs.
     */
    public void submitTest() {

        saveSelection();
        int score = 0;
        // A question counts only when the whole selection matches exactly. With correct code
        // "0;2;0;0", choosing B and D ("0;2;0;4") scores nothing.
        for (int i = 0; i < questions.size(); i++) {
            HashMap<String, Object> qdata = questions.get(i);
            if (String.valueOf(qdata.get("strCorrect"))
                    .equalsIgnoreCase(String.valueOf(qdata.get("strSelect")))) {
                score++;
            }
        }

        SharedPreferences prefs = this.getSharedPreferences("MyLessonsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored on a 0–5 scale under the key passed in the intent; for example, 3 of 4 correct
        // stores 5 × 0.75 = 3.75.
        editor.putFloat(lessonScoreKey, 5 * ((float) score / questionCount));
        editor.apply();

        submitted = true;
        // Integer arithmetic truncates, so 2 of 3 correct gives 66, not 67.
        int percentage = 100 * score / questionCount;
        AlertDialog popup = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.feedback, null, false);
        View closeButton = contentView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener( (View v) -> onResultDialogClose(popup, v));
        CircularScoreView scoreCircle = contentView.findViewById(R.id.circluar_view);
        scoreCircle.setScore(percentage);
        Animation an = new ProgressAnimation(scoreCircle, percentage);
        an.setDuration(2000);
        scoreCircle.startAnimation(an);
        TextView correct = contentView.findViewById(R.id.correct_text);
        TextView incorrect = contentView.findViewById(R.id.incorrect_text);
        correct.setText("CORRECT: " + score);
        incorrect.setText("INCORRECT: " + (questionCount - score));
        popup.setCancelable(false);
        popup.setView(contentView);
        popup.show();
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.5f);
        // Redraws the current question so it switches at once to the locked, coloured review mode.
        showQuestion();
    }

    private void onConfirmFinish(DialogInterface dialog, int which) {
        submitTest();
    }

    private static void onCancelFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reached from Next on the last question; Yes submits the test, and the dialog cannot be
     * dismissed by tapping outside it.
     */
    public void confirmFinish() {

        AlertDialog finishDialog = new AlertDialog.Builder(this).create();
        finishDialog.setCancelable(false);
        finishDialog.setMessage("Do you want to finish?");
        finishDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                (dialog, which) -> onConfirmFinish(dialog, which));
        finishDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                "No",
                (dialog, which) -> onCancelFinish(dialog, which));
        finishDialog.show();
    }

    /**
     * initState runs before anything that uses the global database or ad settings; the views must
     * be bound before the intent data fills the title.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading);
        initState(savedInstanceState);
        setRequestedOrientation(AppSettings.getOrientation(this));
        AdManager.init(this);
        bindViews();

        final Intent intent = getIntent();
        lessonId = intent.getStringExtra("Lesson");
        lessonScoreKey = intent.getStringExtra("LessonScore");
        lessonType = intent.getIntExtra("TypeID", 0);
        titleText.setText(intent.getStringExtra("TitleLesson"));

        // One row per sub-question of the lesson, each joined to its parent question's passage,
        // with the lesson id as the single parameter.
        String sql = "SELECT T1.ID AS Question_ID, T1.Content AS Content, T2.ID AS SubQuestion_ID, T2.Content AS SubContent" +
                " FROM tblQuestion T1 INNER JOIN tblSubQuestion T2" +
                " ON T1.ID = T2.Question_ID AND T1.Item_ID = T2.Item_ID" +
                " WHERE T1.Item_ID = ?";
        Cursor cursor = AppSettings.database.rawQuery(sql, new String[] { lessonId });

        cursor.moveToFirst();
        questions = new ArrayList<>();
        // The passage is taken once from the first row; the moveToFirst result is not checked.
        String rdContent = cursor.getString(cursor.getColumnIndex("Content")).trim();

        // Each row becomes one question; questionCount is counted here and later used for the
        // counter text and scoring.
        do {
            questionCount++;
            HashMap<String, Object> qdata = new HashMap<String, Object>();
            String subcontent = cursor.getString(cursor.getColumnIndex("SubContent")).trim();
            qdata.put("subQuestion", subcontent);
            String qid = cursor.getString(cursor.getColumnIndex("Question_ID"));
            String sqid = cursor.getString(cursor.getColumnIndex("SubQuestion_ID"));
            // Options of one sub-question, matched by lesson, question and sub-question id.
            String sqlAnswer = "SELECT * FROM tblAnswer WHERE Item_ID = ?"
                    + " AND Question_ID = ? AND SubQuestion_ID = ?;";
            Cursor answers = AppSettings.database.rawQuery(sqlAnswer, new String[] { lessonId, qid, sqid });
            answers.moveToFirst();
            ArrayList<Object> options = new ArrayList<Object>();
            String correctAnswers = "";
            // Options are numbered from 1 in query order, which matches the slot numbers
            // saveSelection writes for boxes A–D.
            int index = 1;
            do {
                String content = answers.getString(answers.getColumnIndex("Content")).trim();
                options.add(content);
                int isCorrect = answers.getInt(answers.getColumnIndex("isCorrect"));
                // A correct option writes its own number and any other option writes 0. With three
                // options where only the second is correct, this gives "0;2;0;".
                correctAnswers += isCorrect == 1 ? index+";" : "0;";
                index++;
            } while (answers.moveToNext());
            answers.close();
            // saveSelection always writes four slots, so the slots of options a question lacks
            // hold 0 too: "0;2;0;" becomes "0;2;0;0;".
            while (index <= 4) {
                correctAnswers += "0;";
                index++;
            }
            // Drops the trailing ';' so the format matches saveSelection, for example "0;2;0;0;"
            // becomes "0;2;0;0".
            correctAnswers = correctAnswers.substring(0, correctAnswers.length() - 1);
            qdata.put("strCorrect", correctAnswers);
            // "0" means nothing chosen yet; it never equals a four-slot correct code, so unvisited
            // questions score as wrong.
            qdata.put("strSelect", "0");
            qdata.put("answer", options);
            questions.add(qdata);
        } while (cursor.moveToNext());
        cursor.close();

        // load content
        WebSettings webSettings = contentWebView.getSettings();
        // The passage HTML is loaded with JavaScript and DOM storage on. Text zoom is fixed at 100
        // so the system font scale does not resize it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        contentWebView.getSettings().setTextZoom(100);
        String text = "<html>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">";
        text += "<body>" + rdContent;
        text += "</body></html>";

        contentWebView.loadUrl("about:blank");

        // Relative links in the passage, such as images, resolve against the app's bundled Data
        // asset folder.
        String base = "file:///android_asset/Data/";
        contentWebView.loadDataWithBaseURL(base, text, "text/html", "UTF-8", "");

        // Read here, after setContentView, because expand and collapse measure their travel from
        // this starting height.
        collapsedHeight = answerPanel.getLayoutParams().height;
        showQuestion();
    }

    /**
     * The audio path and ads flag are static values that can be lost when the process is
     * recreated; saving them here lets initState restore them.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("AUDIO_PATH", AppSettings.audioPath);
        savedInstanceState.putBoolean("DisableAds", AdManager.disableAds);
    }

    /**
     * On the last question, Next asks for confirmation to finish instead of moving on, until the
     * test is submitted.
     */
    public void nextQuestion() {
        if (currentIndex < questionCount - 1) {
            // Saved before the index moves, or the current question's checks would be lost.
            saveSelection();
            ++currentIndex;
            showQuestion();
        } else if (!submitted) {
            confirmFinish();
        }
    }

    /**
     * Restores the static values saved in onSaveInstanceState. It opens the shared database only
     * when none is open, loading the native library it needs first.
     */
    public void initState (Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            AppSettings.audioPath = savedInstanceState.getString("AUDIO_PATH");
            AdManager.disableAds = savedInstanceState.getBoolean("DisableAds", false);
        }

        if(AppSettings.database == null) {
            NativeLibLoader.load(this, "sqlcipher");
            AppSettings.database = DatabaseOpener.getInstance(this, "Data.db").getDatabase();
        }

    }

    /**
     * Does nothing on the first question, where the button is also disabled by showQuestion.
     */
    public void previousQuestion() {
        if (currentIndex > 0) {
            saveSelection();
            --currentIndex;
            showQuestion();
        }
    }

    /**
     * Shrinks the view from its expanded height back down to collapsedHeight over one second.
     */
    public void collapse(final View v) {

        // The distance is the content container's measured height minus the collapsed height; for
        // example 1200 − 300 = 900 pixels.
        final int height = contentContainer.getMeasuredHeight() - collapsedHeight;

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height falls linearly from collapsedHeight + height to collapsedHeight;
                // requestLayout is needed for each step to take effect.
                v.getLayoutParams().height = (int) (height * (1.0F - interpolatedTime)) + collapsedHeight;
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(1000); // in ms
        v.startAnimation(a);

    }

    /**
     * Mirror of collapse: grows the view from collapsedHeight to the content container's full
     * measured height.
     */
    public void expand(final View v) {

        final int height = contentContainer.getMeasuredHeight() - collapsedHeight;

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // With collapsedHeight 300 and a distance of 900, halfway through the animation
                // gives 300 + 450 = 750 pixels.
                v.getLayoutParams().height =collapsedHeight + (int)(height * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(1000); // in ms
        v.startAnimation(a);

    }

    /**
     * Each zoom tap reverses the panel and swaps the button icon to show which way the next tap
     * will go.
     */
    public void toggleAnswerPanel () {

        if (panelExpanded == true) {
            collapse(answerPanel);
            zoomButton.setBackgroundResource(R.drawable.btn_zoom_down);
        } else {
            expand(answerPanel);
            zoomButton.setBackgroundResource(R.drawable.btn_zoom_up);
        }
        // Flipped after the animation starts, so a tap during an animation starts the opposite one
        // from the panel's current height.
        panelExpanded = !panelExpanded;

    }

    /**
     * These click handlers only forward to the public methods above, which can also be called
     * directly.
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

    private void onZoomClick(View v) {
        toggleAnswerPanel();
    }

    private void onSubmitClick(View v) {
        submitTest();
    }

}
