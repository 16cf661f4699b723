/*
 * Runs the listening and photo screens end to end against a LessonServer started on stubs/lessons,
 * with AppSettings.baseUrl pointed at it for each test. Screens are opened through open(), which
 * builds the intent extras the lesson list sends and waits for the loading dialog to close.
 * Helpers then reach the screen's player by reflection, bind question-list rows through the
 * adapter, write downloaded WAV files and read saved values from shared preferences. The tests
 * cover the choice of audio source, part tabs, playback controls, scoring, and colouring and
 * locking after submit.
 */
package com.renvenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import app.core.AppSettings;
import lessonserver.LessonServer;

/** The listening tests (TestActivity, types 2–4) and the photo test (TestPhotoActivity, type 1). */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
    LessonServer server;

    @Before
    public void setUp() throws Exception {
        // MainActivity is built before the server starts and baseUrl is set, so the test's URL
        // replaces whatever that setup left in AppSettings.
        Robolectric.buildActivity(MainActivity.class).setup();
        server = LessonServer.start(new File("stubs/lessons"));
        AppSettings.baseUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Opens a lesson with LessonAdapter's extras and waits until its loader thread has shown it.
    static <T extends Activity> T open(Class<T> screen, int type, String id) throws Exception {
        // LessonScore is built as Lesson-<type>-<id>, the key the score is later read under, for
        // example Lesson-2-21.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Lesson", id)
                .putExtra("TypeID", type).putExtra("LessonScore", "Lesson-" + type + "-" + id)
                .putExtra("TitleLesson", "Lesson 01");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Dialog loading = null;
        // Keeps the last ProgressDialog shown. The screen must have shown one, because otherwise
        // loading stays null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) loading = d;
        }
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s in all, let
        // results posted from the loader thread run. The assertion after the loop fails if the
        // dialog is still up.
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(loading.isShowing());
        return activity;
    }

    static ExoPlayer player(Activity activity) throws Exception {
        // getDeclaredField sees only fields declared by the activity's own class, not inherited
        // ones. The value is returned as it is, null included, which the connection-error test
        // relies on.
        Field field = activity.getClass().getDeclaredField("player");
        field.setAccessible(true);
        return (ExoPlayer) field.get(activity);
    }

    static String uri(Activity activity) throws Exception {
        return player(activity).getCurrentMediaItem().localConfiguration.uri.toString();
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    // Row `position` of the shown part, bound by the list's adapter as the list does.
    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.questionList);
        // A null convertView makes the adapter build a new row on each call, so the row reflects
        // the adapter's current state rather than a view on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static RadioButton option(View row, int id) {
        return row.findViewById(id);
    }

    static int colour(View view) {
        // 0 stands for no colour: any background that is not a ColorDrawable, null included, gives
        // 0.
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    // A downloaded copy of an audio file: a silent 10 s WAV (8 kHz, 16-bit mono) in AppSettings.audioPath.
    static File download(String name) throws Exception {
        // The 160000 data bytes are 8000 samples/s × 2 bytes × 10 s, all zero from allocate, which
        // makes the audio silent. The 44-byte header comes before them.
        int size = 160000;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + size, the file length minus 8. The fmt chunk is 16 bytes long and
        // holds format 1, 1 channel, 8000 Hz, a byte rate of 16000 (8000 × 2), a block align of 2
        // and 16 bits.
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(size);
        // The name is appended to audioPath as it is, so audioPath has to end with a separator for
        // the file to land inside that folder.
        File file = new File(AppSettings.audioPath + name);
        Files.write(file.toPath(), wav.array());
        return file;
    }

    // The percent the result dialog's score ring draws once its animation has run.
    static String drawnScore(Dialog dialog, int id) {
        // Advancing the main looper clock by 3 s lets the ring's animation finish before the ring
        // is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        dialog.findViewById(id).draw(canvas);
        // Reads the first text drawn, so the percent must be the view's first drawText.
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    static float saved(String key) {
        // -1 means nothing was saved under the key.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyLessonsFile", Context.MODE_PRIVATE)
                .getFloat(key, -1f);
    }

    @Test
    public void type2LessonShowsPartsScriptAndPlaysDownloadOrServerAudio() throws Exception {
        // Only part 1's audio is downloaded, so part 1 plays from the file URI and the other parts
        // play from the server.
        File local = download("t2_21_01.wav");
        TestActivity test = open(TestActivity.class, 2, "21");
        assertEquals("Questions 1-3", text(test.findViewById(R.id.lblLessonName)));
        assertTrue(test.findViewById(R.id.partTab0).isSelected());
        assertEquals(3, ((ListView) test.findViewById(R.id.questionList)).getAdapter().getCount());
        View row = row(test, 0);
        assertEquals("Question 1", text(row.findViewById(R.id.lblQuestion)));
        assertEquals("(A)", text(option(row, R.id.rBAnswerA)));
        assertEquals("(C)", text(option(row, R.id.rBAnswerC)));
        // Type 2 rows have three options, so the D button is GONE.
        assertEquals(View.GONE, option(row, R.id.rBAnswerD).getVisibility());
        String html = shadowOf((WebView) test.findViewById(R.id.questionView)).getLastLoadData().data;
        assertTrue(html.contains("<b>1. Where should I put these boxes?</b><br>"
                + "&nbsp;&nbsp;&nbsp;(A) Yes, I bought them yesterday.<br>"));
        assertEquals(Uri.fromFile(local).toString(), uri(test));

        test.findViewById(R.id.toggleViewButton).performClick();
        assertEquals(View.VISIBLE, test.findViewById(R.id.questionView).getVisibility());
        // While the script shows, the list is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, test.findViewById(R.id.questionList).getVisibility());

        test.findViewById(R.id.partTab1).performClick();
        assertEquals("Questions 4-6", text(test.findViewById(R.id.lblLessonName)));
        assertFalse(test.findViewById(R.id.partTab0).isSelected());
        assertEquals(server.url() + "/Data/TOEIC/2/t2_21_02.wav", uri(test));
        // Tab n shows questions 3n+1 to 3n+3 and plays file number n+1, so tab 9 gives questions
        // 28-30 and t2_21_10.wav.
        test.findViewById(R.id.partTab9).performClick();
        assertEquals("Questions 28-30", text(test.findViewById(R.id.lblLessonName)));
        assertEquals(server.url() + "/Data/TOEIC/2/t2_21_10.wav", uri(test));
    }

    @Test
    public void types3And4ShowQuestionTextsOptionsAndScriptWithSpeakers() throws Exception {
        for (int type = 3; type <= 4; type++) {
            // The lesson ids are 31 and 41, so the expected audio is t3_31_01.wav and t4_41_01.wav
            // from the server.
            TestActivity test = open(TestActivity.class, type, type + "1");
            View row = row(test, 0);
            assertEquals(type == 3 ? "Where most likely are the speakers?" : "Where is the announcement most likely being made?",
                    text(row.findViewById(R.id.lblQuestion)));
            assertTrue(text(option(row, R.id.rBAnswerD)).startsWith("(D) "));
            String html = shadowOf((WebView) test.findViewById(R.id.questionView)).getLastLoadData().data;
            assertTrue(html.startsWith("<html><body> <b>Questions 1-3 refer to the following "));
            // The speaker line is expected for type 3 and must be absent for type 4.
            assertEquals(type == 3, html.contains("<br>&nbsp;&nbsp;&nbsp;<b>Woman: </b>Hi, I'd like"));
            assertEquals(server.url() + "/Data/TOEIC/" + type + "/t" + type + "_" + type + "1_01.wav", uri(test));
        }
    }

    @Test
    public void lessonWithFewerPartsShowsOnlyTheirTabs() throws Exception {
        // Parts 3-10 of lesson 32 moved to another lesson: two parts are left.
        AppSettings.database.execSQL("UPDATE question3 SET item_id = ? WHERE item_id = ? AND question_id > ?",
                new Object[] {39, 32, 3206});
        try {
            TestActivity test = open(TestActivity.class, 3, "32");
            assertEquals(View.VISIBLE, test.findViewById(R.id.partTab1).getVisibility());
            assertEquals(View.GONE, test.findViewById(R.id.partTab2).getVisibility());
            assertEquals(View.GONE, test.findViewById(R.id.partTab9).getVisibility());
        } finally {
            // This runs in finally, so the rows go back even when an assertion fails. The change
            // is made directly in AppSettings.database, and every row of item 39 is moved back to
            // 32.
            AppSettings.database.execSQL("UPDATE question3 SET item_id = ? WHERE item_id = ?", new Object[] {32, 39});
        }
    }

    @Test
    public void withoutDownloadOrNetworkTheConnectionErrorShows() throws Exception {
        // With no active network and nothing downloaded for this lesson, the screen is expected to
        // show the error dialog and leave its player null.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestActivity test = open(TestActivity.class, 3, "32");
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Connection Error!", text(error.findViewById(androidx.appcompat.R.id.alertTitle)));
        assertNull(player(test));
    }

    @Test
    public void speedIsSavedRepeatTogglesAndSeeksStepThreeSecondsWithinTheAudio() throws Exception {
        download("t2_22_01.wav");
        TestActivity test = open(TestActivity.class, 2, "22");
        ExoPlayer player = player(test);
        // Waits up to about 5 s for the player to read the WAV. The duration stays C.TIME_UNSET
        // until then, and 10000 ms matches the 10 s file.
        for (int i = 0; i < 500 && player.getDuration() == C.TIME_UNSET; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(10000, player.getDuration());
        // Speed moves in 0.1 steps: from 1.0 up to 1.1, then two taps down to 0.9, which is also
        // stored under AudioSpeed.
        test.findViewById(R.id.fasterButton).performClick();
        assertEquals("1.1x", text(test.findViewById(R.id.lblSpeed)));
        assertEquals(1.1f, player.getPlaybackParameters().speed, 1e-4);
        test.findViewById(R.id.slowerButton).performClick();
        test.findViewById(R.id.slowerButton).performClick();
        assertEquals("0.9x", text(test.findViewById(R.id.lblSpeed)));
        assertEquals(0.9f, saved("AudioSpeed"), 1e-4);

        test.findViewById(R.id.repeatButton).performClick();
        assertTrue(test.findViewById(R.id.repeatButton).isSelected());
        assertEquals(Player.REPEAT_MODE_ALL, player.getRepeatMode());
        test.findViewById(R.id.repeatButton).performClick();
        assertEquals(Player.REPEAT_MODE_OFF, player.getRepeatMode());

        // Paused as Submit pauses it, so playback does not move the position; the bar dragged to 50 %.
        test.pausePlayback();
        SeekBar bar = test.findViewById(R.id.seekBarAudio);
        // 50 % of the 10000 ms duration is 5000 ms, applied when the stop-tracking callback is
        // called by hand.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(5000, player.getCurrentPosition());
        // Each tap moves 3000 ms, clamped to the audio. Going forward from 5000 gives 8000, then
        // 9999 (the duration minus 1). Going back gives 6999, 3999 and 999, then 1 instead of
        // -2001.
        long[] expected = {8000, 9999, 6999, 3999, 999, 1};
        String taps = "ffrrrr";
        for (int i = 0; i < expected.length; i++) {
            test.findViewById(taps.charAt(i) == 'f' ? R.id.btnForward : R.id.btnBackward).performClick();
            assertEquals(expected[i], player.getCurrentPosition());
        }
        // The saved speed is the next screen's speed.
        assertEquals("0.9x", text(open(TestActivity.class, 3, "31").findViewById(R.id.lblSpeed)));
    }

    @Test
    public void submitScoresAllPartsThenColoursAndLocksTheOptions() throws Exception {
        TestActivity test = open(TestActivity.class, 2, "21");
        // Part 1 gets C for question 1 and A for question 2, and part 2 gets C for question 1.
        // Back on part 1 the first choice is still checked, so answers survive tab changes.
        option(row(test, 0), R.id.rBAnswerC).performClick();
        option(row(test, 1), R.id.rBAnswerA).performClick();
        test.findViewById(R.id.partTab1).performClick();
        option(row(test, 0), R.id.rBAnswerC).performClick();
        test.findViewById(R.id.partTab0).performClick();
        assertTrue(option(row(test, 0), R.id.rBAnswerC).isChecked());

        test.findViewById(R.id.submitButton).performClick();
        // Right: part 1's first and part 2's first; 2 of 10 parts × 3 questions.
        assertEquals(2 * 5f / 30, saved("Lesson-2-21"), 1e-6);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("CORRECT: 2", text(result.findViewById(R.id.lblResult)));
        assertEquals("INCORRECT: 28", text(result.findViewById(R.id.lblResultFail)));
        assertFalse(test.findViewById(R.id.submitButton).isEnabled());
        View wrong = row(test, 1);
        // The right option is green (#99FF99) and a wrongly chosen one is red (#FF9999). After
        // submit every option is disabled.
        assertEquals(Color.parseColor("#99FF99"), colour(option(wrong, R.id.rBAnswerB)));
        assertEquals(Color.parseColor("#FF9999"), colour(option(wrong, R.id.rBAnswerA)));
        assertFalse(option(wrong, R.id.rBAnswerC).isEnabled());
        assertEquals(Color.parseColor("#99FF99"), colour(option(row(test, 0), R.id.rBAnswerC)));

        // A part opened after submitting is locked too, its audio waits for play.
        test.findViewById(R.id.partTab2).performClick();
        View unanswered = row(test, 0);
        assertFalse(option(unanswered, R.id.rBAnswerA).isEnabled());
        assertEquals(Color.parseColor("#99FF99"), colour(option(unanswered, R.id.rBAnswerC)));
        assertEquals(0, colour(option(unanswered, R.id.rBAnswerA)));
        assertFalse(player(test).getPlayWhenReady());
        // 2 of 30 is 6.67 %, and the ring is expected to draw 6%.
        assertEquals("6%", drawnScore(result, R.id.circlePB));
    }

    @Test
    public void photoLessonAdvancesOnEachTapAndScoresRightAnswersAfterFinish() throws Exception {
        // The title joins the TitleLesson extra with the question number.
        TestPhotoActivity test = open(TestPhotoActivity.class, 1, "11");
        assertEquals("Lesson 01 - Question 1", text(test.findViewById(R.id.tvTitle)));
        assertNotNull(((ImageView) test.findViewById(R.id.imageView)).getDrawable());
        assertTrue(test.findViewById(R.id.btnQ1).isSelected());
        assertEquals(server.url() + "/Data/TOEIC/1/t1_11_01.wav", uri(test));
        assertTrue(shadowOf((WebView) test.findViewById(R.id.webView)).getLastLoadData().data
                .contains("<b>Question 1</b><br><br>&nbsp;&nbsp;&nbsp;(A) There is a red circle in the picture.<br>"));

        // Right answers of lesson 11: A D D D C B D C B D; the second is answered A, wrongly.
        int[] options = {R.id.btnOptionA, R.id.btnOptionB, R.id.btnOptionC, R.id.btnOptionD};
        String taps = "AADDCBDCBD";
        // Each tap moves to the next question, so the first nine taps change the title. After the
        // tenth the finish dialog is expected.
        for (int i = 0; i < 10; i++) {
            test.findViewById(options[taps.charAt(i) - 'A']).performClick();
            if (i < 9) {
                assertEquals("Lesson 01 - Question " + (i + 2), text(test.findViewById(R.id.tvTitle)));
            }
        }
        assertEquals(Color.BLUE, ((Button) test.findViewById(R.id.btnQ1)).getCurrentTextColor());
        AlertDialog finish = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to finish?", text(finish.findViewById(android.R.id.message)));
        finish.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 9 of 10 right gives 9 / 10 × 5 = 4.5 saved and 90% drawn in the ring.
        assertEquals(4.5f, saved("Lesson-1-11"), 1e-6);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("CORRECT: 9", text(result.findViewById(R.id.tvCorrect)));
        assertEquals("INCORRECT: 1", text(result.findViewById(R.id.tvIncorrect)));
        assertEquals("90%", drawnScore(result, R.id.scoreView));

        // Going back to question 2 after finishing shows the right option D with the
        // answer_correct background, and the chosen A selected but disabled.
        test.findViewById(R.id.btnQ2).performClick();
        View right = test.findViewById(R.id.btnOptionD);
        assertEquals(R.drawable.answer_correct, shadowOf(right.getBackground()).getCreatedFromResId());
        assertTrue(test.findViewById(R.id.btnOptionA).isSelected());
        assertFalse(test.findViewById(R.id.btnOptionA).isEnabled());
    }
}
