/*
 * Shows a grid of lessons for the question type named by the "TypeID" intent extra. onCreate
 * restores shared settings from a saved bundle, opens the database if no shared handle exists, and
 * then chooses the header text and SQL query for the type. Each result row becomes a LessonItem,
 * numbered in row order, and the list goes to LessonAdapter with the type id. onResume refreshes
 * the adapter and reapplies the orientation setting.
 */
package com.renvenia.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.core.AdManager;
import app.core.AppSettings;
import app.core.DatabaseOpener;
import app.core.LessonAdapter;
import app.core.LessonItem;
import app.core.ButtonTouchFeedback;
import app.core.NativeLibLoader;

@SuppressLint({"Range"})
public class LessonActivity extends AppCompatActivity {

    ImageButton backButton;
    ArrayList<LessonItem> lessons = new ArrayList<>();
    LessonAdapter lessonAdapter;
    RecyclerView lessonRecyclerView;
    TextView textlesson;

    // Parsed from the intent in onCreate; values 1 to 7 each select a header and a query.
    int q_type_id;

    private void initView() {
        backButton = findViewById(R.id.backbutton);
        textlesson = findViewById(R.id.textlesson);
        lessonRecyclerView = findViewById(R.id.recyclerView);
        backButton.setOnTouchListener(new ButtonTouchFeedback());
        backButton.setOnClickListener(view -> onBackClick(view));
    }

    public void initState(Bundle bundle) {
        if (bundle != null) {
            // Restores the static values saved by onSaveInstanceState, under the same two keys, so
            // they survive the activity being recreated.
            AppSettings.audioPath = bundle.getString("AUDIO_PATH");
            AdManager.disableAds = bundle.getBoolean("DisableAds", false);
        }

        // The shared handle is opened only when missing; the native library named sqlcipher is
        // loaded before Data.db is opened.
        if (AppSettings.database == null) {
            NativeLibLoader.load(this, "sqlcipher");
            AppSettings.database = DatabaseOpener.getInstance(this, "Data.db").getDatabase();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        initState(savedInstanceState);
        setRequestedOrientation(AppSettings.getOrientation(this));
        initView();
        // The extra is a string; Integer.valueOf throws NumberFormatException if it is null or not
        // numeric.
        q_type_id = Integer.valueOf(getIntent().getStringExtra("TypeID"));
        String query = "";
        // Type ids outside 1 to 7 leave the header unchanged and the query empty.
        switch (q_type_id) {
            case 1:
                textlesson.setText("Photographs");
                // Joins every Audio value of an item into one ';'-separated AudioSrc string, with
                // the type id written as a constant column.
                query = "SELECT 1 as type_id, item_id, GROUP_CONCAT(Audio,';') as AudioSrc FROM question1 GROUP BY item_id ORDER BY item_id";
                break;
            case 2:
                textlesson.setText("Question-Response");
                query = "SELECT 2 as type_id, item_id, GROUP_CONCAT(Audio,';') as AudioSrc FROM question2 GROUP BY item_id ORDER BY item_id";
                break;
            case 3:
                textlesson.setText("Short Conversation");
                // The inner GROUP BY Audio keeps one row per distinct Audio value, so repeated
                // audio appears only once in each item's AudioSrc.
                query = "SELECT 3 as type_id, item_id, GROUP_CONCAT(Audio,';') as AudioSrc FROM (SELECT * FROM question3 GROUP BY Audio) GROUP BY item_id ORDER BY item_id";
                break;
            case 4:
                textlesson.setText("Short Talks");
                query = "SELECT 4 as type_id, item_id, GROUP_CONCAT(Audio,';') as AudioSrc FROM (SELECT * FROM question4 GROUP BY Audio) GROUP BY item_id ORDER BY item_id";
                break;
            case 5:
                textlesson.setText("Sentence Completion");
                // Types 5 and 6 share one table filtered by type_id and return an empty AudioSrc.
                query = "SELECT type_id, item_id, '' as AudioSrc FROM question WHERE type_id = 5 GROUP BY item_id ORDER BY item_id";
                break;
            case 6:
                textlesson.setText("Incorrect Word");
                query = "SELECT type_id, item_id, '' as AudioSrc FROM question WHERE type_id = 6 GROUP BY item_id ORDER BY item_id";
                break;
            case 7:
                textlesson.setText("Reading Comprehension");
                // Item_ID is aliased so the cursor lookups by "item_id" below work for this type
                // too.
                query = "SELECT 7 as type_id, Item_ID as item_id, '' as AudioSrc FROM tblQuestion GROUP BY Item_ID ORDER BY Item_ID";
                break;
        }

        // Same guard as in initState, repeated before the query runs.
        if (AppSettings.database == null) {
            NativeLibLoader.load(this, "sqlcipher");
            AppSettings.database = DatabaseOpener.getInstance(this, "Data.db").getDatabase();
        }

        Cursor cursor = AppSettings.database.rawQuery(query, null);
        cursor.moveToFirst();
        // Titles follow row order, not item_id: the third row becomes "Lesson 03", and row 100
        // becomes "Lesson 100".
        int count = 1;
        do {
            LessonItem item = new LessonItem();
            item.id = cursor.getString(cursor.getColumnIndex("item_id"));
            item.title = "Lesson " + String.format("%02d", count);
            item.typeId = cursor.getString(cursor.getColumnIndex("type_id"));
            item.media = cursor.getString(cursor.getColumnIndex("AudioSrc"));
            lessons.add(item);
            count++;
        } while (cursor.moveToNext());
        cursor.close();

        // The adapter receives the type id as well as the items.
        lessonAdapter = new LessonAdapter(this, R.layout.item_one_line_text, this.q_type_id, lessons);
        this.lessonRecyclerView.setAdapter(lessonAdapter);

        // One column per 450 pixels of width, at least one.
        int spanCount = AppSettings.getScreenWidth() / 450;
        if (spanCount == 0) spanCount = 1;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        lessonRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.resume(this);
        setRequestedOrientation(AppSettings.getOrientation(this));
        // Rebinds every row each time the screen comes back to the foreground.
        lessonAdapter.notifyDataSetChanged();
    }


    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Written under the keys that initState reads back.
        bundle.putString("AUDIO_PATH", AppSettings.audioPath);
        bundle.putBoolean("DisableAds", AdManager.disableAds);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
