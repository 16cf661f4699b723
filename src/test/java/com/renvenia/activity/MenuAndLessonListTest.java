/*
 * Checks MainActivity's menu and LessonActivity's lesson lists for all seven types. openList taps
 * a menu button, takes the intent that tap started, builds LessonActivity from it and lays out its
 * RecyclerView so that row holders exist. row() then reads a bound LessonViewHolder. The tests
 * compare button and list titles, row contents, the intents the open button sends, stars from
 * saved scores and the exit on a double back press.
 */
package com.renvenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.core.LessonViewHolder;

/** The main menu and the lesson list of each type, opened as the menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndLessonListTest {

    /**
     * Indexed by type − 1, in step with BUTTONS, so type 1 is Photographs on lesson_1_button.
     */
    static final String[] TITLES = {"Photographs", "Question-Response", "Short Conversation", "Short Talks",
            "Sentence Completion", "Incorrect Word", "Reading Comprehension"};
    static final int[] BUTTONS = {R.id.lesson_1_button, R.id.lesson_2_button, R.id.lesson_3_button,
            R.id.lesson_4_button, R.id.lesson_5_button, R.id.lesson_6_button, R.id.lesson_7_button};

    MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Taps menu button `type` and opens the lesson list it asks for.
    LessonActivity openList(int type) {
        main.findViewById(BUTTONS[type - 1]).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call of openList sees the
        // intent its own tap started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), intent.getComponent().getClassName());
        LessonActivity list = Robolectric.buildActivity(LessonActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Rows exist only after layout, and a 4000 px tall area lays out enough rows for positions
        // 0 and 1 to have holders.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return list;
    }

    static LessonViewHolder row(LessonActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Returns null for a position that has not been laid out.
        return (LessonViewHolder) rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void menuButtonsOpenListsOfTheirTypeWithLessonRows() {
        for (int type = 1; type <= 7; type++) {
            assertEquals(TITLES[type - 1], ((Button) main.findViewById(BUTTONS[type - 1])).getText().toString());
            LessonActivity list = openList(type);
            assertEquals(TITLES[type - 1], ((TextView) list.findViewById(R.id.textlesson)).getText().toString());
            // Each type needs at least two lessons, because rows 0 and 1 are read next.
            assertTrue(((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= 2);
            assertEquals("Lesson 01", row(list, 0).titleView.getText().toString());
            assertEquals("Lesson 02", row(list, 1).titleView.getText().toString());
            // Only the listening types have audio to download.
            assertEquals(type <= 4 ? View.VISIBLE : View.INVISIBLE, row(list, 0).downloadIcon.getVisibility());
        }
        main.findViewById(R.id.button_settings).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedScoreShowsAsStars() {
        LessonActivity list = openList(3);
        // The key the open button hands the test screen is the one the score is saved under.
        row(list, 1).openButton.performClick();
        String key = shadowOf(list).getNextStartedActivity().getStringExtra("LessonScore");
        // commit writes the value before the list is rebuilt.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyLessonsFile", Context.MODE_PRIVATE)
                .edit().putFloat(key, 3.5f).commit();
        // A new list is built so that it reads the saved score. Row 1 is expected to show 3.5
        // stars and row 0, with nothing saved, 0.
        list = openList(3);
        assertEquals(3.5f, row(list, 1).ratingBar.getRating(), 0.01f);
        assertEquals(0f, row(list, 0).ratingBar.getRating(), 0.01f);
    }

    @Test
    public void openButtonStartsTheTestScreenOfItsType() {
        // Screens are indexed by type − 1: types 2 to 4 share TestActivity, and types 5 and 6
        // share TestWordActivity.
        Class<?>[] screens = {TestPhotoActivity.class, TestActivity.class, TestActivity.class, TestActivity.class,
                TestWordActivity.class, TestWordActivity.class, TestReadingActivity.class};
        for (int type = 1; type <= 7; type++) {
            LessonActivity list = openList(type);
            row(list, 0).openButton.performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[type - 1].getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("TypeID", 0));
            // The score key always joins Lesson, the type and the lesson id the intent carries,
            // for example Lesson-3-<id>.
            assertEquals("Lesson-" + type + "-" + intent.getStringExtra("Lesson"), intent.getStringExtra("LessonScore"));
            assertEquals("Lesson 01", intent.getStringExtra("TitleLesson"));
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        Field last = MainActivity.class.getDeclaredField("lastBackPressTime");
        last.setAccessible(true);
        // setLong with a null target writes the static field. A value of 0 puts the last press far
        // in the past, so the first press only shows the toast.
        last.setLong(null, 0);
        main.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press follows at once, well inside three seconds, and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
