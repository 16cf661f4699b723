/*
 * Robolectric tests that follow a user's path: MainActivity's menu button opens a LessonActivity,
 * and the download icon on its first row starts an AsyncTask. The task fetches audio from a local
 * LessonServer serving the stubs/lessons folder into a temporary folder. Shared state lives in
 * AppSettings statics, which setUp resets, and the started tasks are read from
 * AppSettings.downloadTasks. awaitDownloads drives the main looper until the tasks finish.
 * holdDownloads blocks the serial executor so a download can be observed while still pending, and
 * a test using it must count the latch down in a finally block.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.activity.LessonActivity;
import com.renvenia.activity.MainActivity;
import com.renvenia.activity.TestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import lessonserver.LessonServer;

/** Downloads of a lesson's audio, started from a lesson list row as a user taps its download icon. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built fresh for each test; its menu buttons start the lesson lists.
     */
    MainActivity main;
    /**
     * One test replaces it with a server over an empty folder; tearDown stops whichever server is
     * current.
     */
    LessonServer server;
    /**
     * A fresh empty folder per test, so audio.list() counts only files this test downloaded.
     */
    File audio;

    @Before
    public void setUp() throws Exception {
        // Cleared before the activity is built, so a database or task list from an earlier test is
        // not reused.
        AppSettings.database = null;
        AppSettings.downloadTasks = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As the launcher does: the server started, baseUrl pointed at it after MainActivity starts.
        server = LessonServer.start(new File("stubs/lessons"));
        AppSettings.baseUrl = server.url();
        audio = tmp.newFolder("audio");
        AppSettings.audioPath = audio.getPath() + "/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Indexed by type - 1, so openList(3) clicks lesson_3_button.
     */
    static final int[] BUTTONS = {R.id.lesson_1_button, R.id.lesson_2_button, R.id.lesson_3_button,
            R.id.lesson_4_button};

    // Taps the menu button of `type` and shows the lesson list it opens.
    LessonActivity openList(int type) {
        main.findViewById(BUTTONS[type - 1]).performClick();
        // The intent that the click tried to start is taken from the shadow and used to build the
        // list, so the list gets the extras MainActivity set.
        Intent intent = shadowOf(main).getNextStartedActivity();
        LessonActivity list = Robolectric.buildActivity(LessonActivity.class, intent).setup().get();
        layOut(list);
        return list;
    }

    // Measures and lays out the list's rows, binding those that need it.
    static void layOut(LessonActivity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Without an explicit measure and layout no rows are created, and
        // findViewHolderForAdapterPosition would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
    }

    static LessonViewHolder firstRow(LessonActivity list) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Returns null if row 0 was not laid out, which is why callers lay out first.
        return (LessonViewHolder) rows.findViewHolderForAdapterPosition(0);
    }

    // Runs the main looper until every started task has finished (10 s at most).
    static void awaitDownloads(List<AsyncTask<Void, Integer, Void>> tasks) throws InterruptedException {
        // A timeout does not fail the test by itself; the assertions that follow catch unfinished
        // work.
        long end = System.currentTimeMillis() + 10000;
        while (tasks.stream().anyMatch(t -> t.getStatus() != AsyncTask.Status.FINISHED)
                && System.currentTimeMillis() < end) {
            // Idling runs posted callbacks, such as progress updates and onPostExecute, on the
            // main thread, and the sleep gives the background thread time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs the callbacks posted by the task that finished last.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Holds AsyncTask's serial executor, so a started download stays pending until countDown.
    static CountDownLatch holdDownloads() {
        CountDownLatch hold = new CountDownLatch(1);
        // The serial executor runs one task at a time, so downloads queued behind this blocker
        // wait until the latch is counted down; a latch left closed would keep them waiting.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        });
        return hold;
    }

    static int iconOf(LessonViewHolder row) {
        // Drawables are compared by the resource id they were created from.
        return shadowOf(row.downloadIcon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapOnDownloadIconFetchesTheLessonAudio() throws Exception {
        // The first row of type 3; the click should show the progress view at once, before any
        // byte arrives.
        LessonViewHolder row = firstRow(openList(3));
        row.downloadIcon.performClick();
        assertEquals(View.VISIBLE, row.progressView.getVisibility());
        awaitDownloads(AppSettings.downloadTasks);

        // Every audio name that the database lists for this row's lesson must match its stub file
        // byte for byte.
        Cursor cursor = AppSettings.database.rawQuery(
                "SELECT Audio FROM question3 WHERE item_id = ?", new String[] {row.downloadIcon.getTag().toString()});
        assertTrue(cursor.moveToFirst());
        do {
            String name = cursor.getString(0);
            assertArrayEquals(name, Files.readAllBytes(new File("stubs/lessons/Data/TOEIC/3/" + name).toPath()),
                    Files.readAllBytes(new File(audio, name).toPath()));
        } while (cursor.moveToNext());
        cursor.close();
        // After success the progress reaches 100 and is hidden, and the icon becomes the finished
        // one.
        assertEquals(100, row.progressView.getProgress());
        assertEquals(View.INVISIBLE, row.progressView.getVisibility());
        assertEquals(R.drawable.ic_download_finish, iconOf(row));

        // Shown again, the row counts as downloaded: its icon opens the test.
        LessonActivity list = openList(3);
        row = firstRow(list);
        assertEquals(R.drawable.ic_download_finish, iconOf(row));
        row.downloadIcon.performClick();
        Intent test = shadowOf(list).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
    }

    @Test
    public void secondTapWhileRunningShowsDownloading() throws Exception {
        LessonViewHolder row = firstRow(openList(2));
        // The second tap comes before the first task finishes, so it only shows the toast and adds
        // no second task.
        row.downloadIcon.performClick();
        row.downloadIcon.performClick();
        assertEquals("Downloading ...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppSettings.downloadTasks.size());
        awaitDownloads(AppSettings.downloadTasks);
    }

    @Test
    public void rowBoundAgainWhileDownloadingKeepsItsProgressAndGetsTheResult() throws Exception {
        // The executor is held so the download is still pending when the rows are bound again.
        CountDownLatch hold = holdDownloads();
        LessonActivity list = openList(3);
        try {
            firstRow(list).downloadIcon.performClick();
            // The list binds its rows again, as LessonActivity.onResume has it do.
            ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
            layOut(list);
            LessonViewHolder row = firstRow(list);
            assertEquals(View.VISIBLE, row.progressView.getVisibility());
            assertEquals(View.INVISIBLE, row.downloadIcon.getVisibility());
            row.downloadIcon.performClick();
            assertEquals("Downloading ...", ShadowToast.getTextOfLatestToast());
            assertEquals(1, AppSettings.downloadTasks.size());
        } finally {
            hold.countDown();
        }
        awaitDownloads(AppSettings.downloadTasks);
        // After release, the row as it is bound now gets the finished icon, so results reach the
        // holder on screen and not only the one first clicked.
        LessonViewHolder row = firstRow(list);
        assertEquals(R.drawable.ic_download_finish, iconOf(row));
        assertEquals(View.INVISIBLE, row.progressView.getVisibility());
    }

    @Test
    public void withoutNetworkOnlyAToastShows() {
        // The shadow reports a disconnected Wi-Fi network, so the tap must stop at the toast: no
        // task, the icon still shown and no file written.
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        LessonViewHolder row = firstRow(openList(4));
        row.downloadIcon.performClick();
        assertEquals("No internet connectivity detected. Please reconnect and try again.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.downloadTasks.isEmpty());
        assertEquals(View.VISIBLE, row.downloadIcon.getVisibility());
        assertEquals(0, audio.list().length);
    }

    @Test
    public void fileTheServerLacksEndsFailedWithTheDownloadIconBack() throws Exception {
        // The replacement server serves an empty folder, so every request for audio fails.
        server.stop();
        server = LessonServer.start(tmp.newFolder("empty"));
        AppSettings.baseUrl = server.url();
        LessonViewHolder row = firstRow(openList(1));
        row.downloadIcon.performClick();
        awaitDownloads(AppSettings.downloadTasks);
        assertEquals(R.drawable.ic_download, iconOf(row));
        assertEquals(View.VISIBLE, row.downloadIcon.getVisibility());
        assertEquals(View.INVISIBLE, row.progressView.getVisibility());
        assertEquals(0, audio.list().length);
        // A failed download can be tried again.
        row.downloadIcon.performClick();
        // The retry adds a second task, so the failed task stays in the list.
        assertEquals(2, AppSettings.downloadTasks.size());
        awaitDownloads(AppSettings.downloadTasks);
    }

    @Test
    public void backTwiceOnTheMenuCancelsRunningDownloads() throws Exception {
        // The download is still pending when the user leaves.
        CountDownLatch hold = holdDownloads();
        List<AsyncTask<Void, Integer, Void>> tasks;
        LessonViewHolder row;
        try {
            row = firstRow(openList(2));
            row.downloadIcon.performClick();
            tasks = new ArrayList<>(AppSettings.downloadTasks);
            // Two back presses finish MainActivity; the pending task must then be flagged
            // cancelled and the list emptied.
            main.onBackPressed();
            main.onBackPressed();
            assertTrue(main.isFinishing());
            assertTrue(((DownloadAsyncTask) tasks.get(0)).cancelled);
            assertTrue(AppSettings.downloadTasks.isEmpty());
        } finally {
            hold.countDown();
        }
        // Waits on the copied list, since the shared one was emptied; the cancelled task must
        // finish without writing files and with the download icon restored.
        awaitDownloads(tasks);
        assertEquals(AsyncTask.Status.FINISHED, tasks.get(0).getStatus());
        assertEquals(0, audio.list().length);
        assertEquals(R.drawable.ic_download, iconOf(row));
    }
}
