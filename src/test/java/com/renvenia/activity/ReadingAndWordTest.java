/*
 * Robolectric tests that drive the reading screen (TestReadingActivity, type 7) and the word
 * screen (TestWordActivity, types 5 and 6) through their answer flows. Each test opens a screen
 * through open, which passes the same extras a lesson row passes. It then ticks options with
 * performClick and presses navigation buttons through click, which idles the main looper so the
 * work each press posts has run. Afterwards it checks the question counter, which ticks are kept,
 * the score saved in the "MyLessonsFile" preferences under the "Lesson-<type>-<id>" key, the
 * counts in the result dialog, and the green or red marking of options once the test has ended.
 */
package com.renvenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.AppSettings;
import app.core.DatabaseOpener;

/** The reading test (type 7) and the word tests (types 5 and 6), opened as a lesson row opens them. */
@RunWith(RobolectricTestRunner.class)
public class ReadingAndWordTest {

    /**
     * Index 0 to 3 stands for answer A to D; option(a, i) looks its view up here, so i outside
     * 0..3 throws.
     */
    static final int[] OPTIONS = {R.id.answer_a, R.id.answer_b, R.id.answer_c, R.id.answer_d};
    /**
     * After a test ends, GREEN is the background of the right option and RED the background of a
     * wrong option the user ticked.
     */
    static final int GREEN = Color.parseColor("#99FF99");
    static final int RED = Color.parseColor("#FF9999");

    // Starts `screen` with the extras LessonAdapter hands it for lesson `id` of `type`.
    static <T extends Activity> T open(Class<T> screen, int type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("Lesson", id);
        intent.putExtra("TypeID", type);
        // The score key built here has the form "Lesson-7-71", and score() reads back the same
        // form, so the two must stay in step.
        intent.putExtra("LessonScore", "Lesson-" + type + "-" + id);
        intent.putExtra("TitleLesson", "Lesson 01");
        // setup() runs the activity through create, start and resume, so its views exist and the
        // first question is shown when get() returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static CompoundButton option(Activity a, int i) {
        return a.findViewById(OPTIONS[i]);
    }

    /**
     * Clicks post work such as dialogs and page changes to the main looper, so it is idled before
     * anything is asserted; plain option ticks skip this.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the background, so it works only once the option carries a plain ColorDrawable, as it
     * does after marking.
     */
    static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Gives -1 when nothing was saved under key, so a missing save fails the assertions instead of
     * reading as 0.
     */
    static float score(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyLessonsFile", Context.MODE_PRIVATE)
                .getFloat(key, -1);
    }

    // Answers "Do you want to finish?" with Yes and gives the result dialog that follows.
    static AlertDialog finishWithYes() {
        // This must be called right after the press that ends the test, because it reads whichever
        // dialog was shown last.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to finish?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Yes, the latest dialog is no longer the question but the result dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void readingTestKeepsTicksScoresAndMarksAnswers() {
        TestReadingActivity a = open(TestReadingActivity.class, 7, "71");
        assertEquals("Lesson 01", text(a, R.id.textview_header_title));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data
                .contains("NOTICE TO ALL STAFF"));
        assertEquals("Question 1/4", text(a, R.id.question_counter));
        assertEquals("What is the purpose of the notice?", text(a, R.id.question_text));
        assertEquals("To announce a temporary parking change", option(a, 0).getText().toString());
        // Question 3 and question 4 are left unanswered, so the test ends with 1 right and 3
        // wrong.
        option(a, 1).performClick();                 // question 1: B, wrong (A is right)
        click(a, R.id.button_next);
        assertEquals("Question 2/4", text(a, R.id.question_counter));
        assertFalse(option(a, 1).isChecked());
        option(a, 3).performClick();                 // question 2: D, right
        click(a, R.id.button_previous);
        // Previous brings back the B tick on question 1, which shows that ticks are stored for
        // each question, not for each screen.
        assertTrue(option(a, 1).isChecked());
        assertFalse(option(a, 0).isChecked());
        click(a, R.id.button_next);
        assertTrue(option(a, 3).isChecked());
        click(a, R.id.button_next);
        click(a, R.id.button_next);
        assertEquals("Question 4/4", text(a, R.id.question_counter));
        // Next on the last question asks whether to finish instead of moving on.
        click(a, R.id.button_next);

        AlertDialog result = finishWithYes();
        // The score is scaled to 5: 1 right of 4 questions gives 1 × 5 / 4 = 1.25.
        assertEquals(1.25f, score("Lesson-7-71"), 0.001f);
        assertEquals("CORRECT: 1", text(result, R.id.correct_text));
        assertEquals("INCORRECT: 3", text(result, R.id.incorrect_text));
        result.findViewById(R.id.btnClose).performClick();
        assertFalse(result.isShowing());
        // Three presses of Previous go from question 4 back to question 1, where the marks can be
        // checked.
        click(a, R.id.button_previous);
        click(a, R.id.button_previous);
        click(a, R.id.button_previous);
        assertEquals(RED, background(option(a, 1)));
        assertEquals(GREEN, background(option(a, 0)));
        // After finishing, no option can be ticked any more.
        for (int i = 0; i < 4; i++) assertFalse(option(a, i).isEnabled());
    }

    // Runs the panel's one-second animation to its end.
    static void runAnimation() {
        // idleFor moves the looper clock ahead by a second, so the zoom animation reaches its end
        // height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void zoomGrowsAndShrinksTheAnswerPanel() {
        TestReadingActivity a = open(TestReadingActivity.class, 7, "71");
        View panel = a.findViewById(R.id.layout_toolbar);
        // small is the panel's height as first laid out, and full is the height of the content
        // container; zoom switches the panel between the two.
        int small = panel.getLayoutParams().height;
        int full = a.findViewById(R.id.content_container).getMeasuredHeight();
        assertTrue(full > small);
        click(a, R.id.zoom);
        runAnimation();
        assertEquals(full, panel.getLayoutParams().height);
        click(a, R.id.zoom);
        runAnimation();
        assertEquals(small, panel.getLayoutParams().height);
    }

    @Test
    public void readingQuestionScoresOnlyWithExactlyItsRightTicks() {
        TestReadingActivity a = open(TestReadingActivity.class, 7, "71");
        // Options are CompoundButtons, so more than one can be ticked; A plus C is not counted,
        // because the ticks must match the right set exactly.
        option(a, 0).performClick();                 // right option A, plus wrong C
        option(a, 2).performClick();
        click(a, R.id.button_next);
        option(a, 3).performClick();                 // question 2 right, counted though still shown
        // Submit goes straight to the result dialog without asking first, which is why the latest
        // dialog holds the counts; 1 right of 4 again gives 1.25.
        click(a, R.id.button_submit);
        assertEquals(1.25f, score("Lesson-7-71"), 0.001f);
        assertEquals("CORRECT: 1", text(ShadowDialog.getLatestDialog(), R.id.correct_text));
    }

    @Test
    public void readingQuestionWithThreeOptionsScoresItsRightTick() {
        SQLiteDatabase db = DatabaseOpener.getInstance(RuntimeEnvironment.getApplication(), "Data.db").getDatabase();
        // The delete below is never committed, so only reads on this same connection can see it;
        // this is why AppSettings.database is set to it.
        AppSettings.database = db;
        // Rolled back at the end: question 1 of lesson 71 (right: A) loses its fourth option.
        db.beginTransaction();
        try {
            // The answer row with the highest rowid is taken to be the fourth option, D.
            db.execSQL("DELETE FROM tblAnswer WHERE rowid = (SELECT MAX(rowid) FROM tblAnswer"
                    + " WHERE Item_ID = ? AND Question_ID = ? AND SubQuestion_ID = ?)", new Object[] {71, 1, 1});
            TestReadingActivity a = open(TestReadingActivity.class, 7, "71");
            // The missing option is made invisible, not gone, so the layout of A to C stays the
            // same.
            assertEquals(View.INVISIBLE, option(a, 3).getVisibility());
            option(a, 0).performClick();
            click(a, R.id.button_submit);
            assertEquals("CORRECT: 1", text(ShadowDialog.getLatestDialog(), R.id.correct_text));
        } finally {
            // endTransaction runs without setTransactionSuccessful, so the delete is rolled back
            // and the other tests see all four options.
            db.endTransaction();
        }
    }

    /**
     * This overload reads the result dialog's views, where the other text reads an activity's.
     */
    static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void wordTestsShowQuestionsOneAtATimeAndScore() {
        // Each row holds the type, the lesson id and the expected text of question 1.
        String[][] lessons = {{"5", "51", "All employees must ____ their time sheets by Friday afternoon."},
                {"6", "61", "The new manager (A) have asked everyone (B) to arrive (C) early (D) tomorrow morning."}};
        for (String[] lesson : lessons) {
            int type = Integer.parseInt(lesson[0]);
            TestWordActivity a = open(TestWordActivity.class, type, lesson[1]);
            assertEquals("Question 1/5", text(a, R.id.question_counter));
            assertEquals(lesson[2], text(a, R.id.question_text));
            assertEquals(View.VISIBLE, option(a, 3).getVisibility());
            option(a, 0).performClick();
            click(a, R.id.button_next);
            assertEquals("Question 2/5", text(a, R.id.question_counter));
            assertFalse(option(a, 0).isChecked());
            click(a, R.id.button_previous);
            assertTrue(option(a, 0).isChecked());
            // Four of the Next presses go from question 1 to 5, and the fifth asks whether to
            // finish, so the counter still shows 5/5.
            for (int i = 0; i < 5; i++) click(a, R.id.button_next);
            assertEquals("Question 5/5", text(a, R.id.question_counter));

            AlertDialog result = finishWithYes();
            String key = "Lesson-" + type + "-" + lesson[1];
            // Type 5 question 1's answer is C, type 6's is A: one of five right or none.
            int right = type == 6 ? 1 : 0;
            // With 5 questions the 5-point scale gives right × 5 / 5, so the score equals the
            // number right: 1 for type 6, 0 for type 5.
            assertEquals(right * 5 / 5f, score(key), 0.001f);
            assertEquals("CORRECT: " + right, text(result, R.id.correct_text));
            assertEquals("INCORRECT: " + (5 - right), text(result, R.id.incorrect_text));
            // Four presses of Previous go from question 5 back to question 1, where A was ticked.
            click(a, R.id.button_previous);
            click(a, R.id.button_previous);
            click(a, R.id.button_previous);
            click(a, R.id.button_previous);
            assertEquals(type == 6 ? GREEN : RED, background(option(a, 0)));
            for (int i = 0; i < 4; i++) assertFalse(option(a, i).isEnabled());
        }
    }

    @Test
    public void wordQuestionWithThreeAnswersHidesDAndSubmitCountsShownChoice() {
        TestWordActivity a = open(TestWordActivity.class, 5, "51");
        option(a, 2).performClick();                 // question 1: C, right
        click(a, R.id.button_next);
        click(a, R.id.button_next);
        // Question 3 of lesson 51 has only three answers, so D is hidden.
        assertEquals(View.INVISIBLE, option(a, 3).getVisibility());
        option(a, 0).performClick();                 // question 3: A, right, still on screen
        click(a, R.id.button_submit);
        // Q1 and Q3 are right, giving 2 × 5 / 5 = 2, which is counted without any confirmation.
        assertEquals(2f, score("Lesson-5-51"), 0.001f);
        assertEquals("CORRECT: 2", text(ShadowDialog.getLatestDialog(), R.id.correct_text));
        // The screen is still on question 3, where A is right, so A is marked green.
        assertEquals(GREEN, background(option(a, 0)));
    }
}
