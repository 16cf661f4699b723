/*
 * Main menu that prepares the shared state used by the lesson screens. onCreate sets up
 * AppSettings, loads ads unless they are disabled, chooses a download directory ending in '/',
 * makes sure the shared download task list exists, sets the base URL and opens the database.
 * Lesson buttons open LessonActivity with the button's tag as the type, and the settings button
 * opens SettingActivity. Pressing back twice within three seconds cancels downloads and exits.
 */
package com.renvenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.AdManager;
import app.core.AppSettings;
import app.core.ButtonTouchFeedback;
import app.core.DatabaseOpener;
import app.core.DownloadAsyncTask;
import app.core.NativeLibLoader;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the last press time outlives this instance; it starts at 0, so the first press
     * always shows the toast.
     */
    private static long lastBackPressTime;

    private void initTouchListeners() {
        findViewById(R.id.lesson_1_button).setOnTouchListener(new ButtonTouchFeedback());
        findViewById(R.id.lesson_2_button).setOnTouchListener(new ButtonTouchFeedback());
        findViewById(R.id.lesson_3_button).setOnTouchListener(new ButtonTouchFeedback());
        findViewById(R.id.lesson_4_button).setOnTouchListener(new ButtonTouchFeedback());
        findViewById(R.id.lesson_5_button).setOnTouchListener(new ButtonTouchFeedback());
        findViewById(R.id.lesson_6_button).setOnTouchListener(new ButtonTouchFeedback());
        findViewById(R.id.lesson_7_button).setOnTouchListener(new ButtonTouchFeedback());
        findViewById(R.id.button_settings).setOnTouchListener(new ButtonTouchFeedback());
        // The list is kept when the menu is created again, so exiting still cancels running tasks.
        if (AppSettings.downloadTasks == null) {
            AppSettings.downloadTasks = new ArrayList<>();
        }
    }

    private void initDatabase() {
        NativeLibLoader.load(this, "sqlcipher");
        AppSettings.database = DatabaseOpener.getInstance(this, "Data.db").getDatabase();
    }

    // A second press within three seconds cancels running downloads and exits.
    @Override
    public void onBackPressed() {
        // A press at 10000 followed by one at 12500 exits, because 13000 > 12500; a second press
        // at 14000 only shows the toast again.
        if (lastBackPressTime + 3000 > System.currentTimeMillis()) {
            try {
                Iterator it = AppSettings.downloadTasks.iterator();
                while (it.hasNext()) {
                    ((DownloadAsyncTask) it.next()).cancelled = true;
                }
                // Emptied after each task is flagged, so no cancelled task stays in the shared
                // list.
                AppSettings.downloadTasks.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onBackPressed();
            // finishAndRemoveTask also removes the task from the recent-apps list.
            finishAndRemoveTask();
        } else {
            Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
        }
        // Updated after both branches, so each press starts a new three-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        AppSettings.getInstance().setup(this);

        if (!AdManager.disableAds) {
            AdManager.load(this, null);
        }

        AppSettings.getInstance().register(this);
        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting exception falls back to the cache directory.
            AppSettings.audioPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        } catch (Exception e) {
            AppSettings.audioPath = getCacheDir().getPath();
            e.printStackTrace();
        }

        // Guarantees a trailing '/', so file names can be appended directly.
        if (!AppSettings.audioPath.endsWith("/"))
            AppSettings.audioPath += "/";

        initTouchListeners();
        AppSettings.baseUrl = "https://lessons.example";

        // Opens the database each time the menu is created, unlike LessonActivity, which opens it
        // only when no handle exists.
        initDatabase();
    }

    @Override
    protected void onDestroy() {
        AdManager.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setRequestedOrientation(AppSettings.getOrientation(this));
    }

    public void openLesson(View view) {
        Intent intent = new Intent(this, LessonActivity.class);
        // The tag's text becomes the TypeID that LessonActivity parses as an integer, so each
        // lesson button's tag must be a number from 1 to 7.
        intent.putExtra("TypeID", view.getTag().toString());
        startActivitySafely(this, intent);
    }

    public void setting(View view) {
        startActivitySafely(this, new Intent(this, SettingActivity.class));
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of being passed to startActivity.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
