/*
 * The single test method runs everything in order: it starts the server, sets up the activity,
 * then measures, lays out and draws the decor view into a bitmap that is saved as a PNG. It then
 * walks the view tree to print the visible texts. The server is stopped in finally, whatever
 * fails.
 */
package com.renvenia;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.core.AppSettings;
import lessonserver.LessonServer;

/**
 * Starts the app in Robolectric, its host here: the lesson server stand-in on 127.0.0.1, then MainActivity,
 * with AppSettings.baseUrl pointed at the server. Draws the screen to target/screens/main.png and prints the
 * texts it shows. Not part of the test suite: run it with {@code mvn test -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        LessonServer server = LessonServer.start(new File("stubs/lessons"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // This is set after setup, so anything setup stored in AppSettings.baseUrl is replaced
            // by the server's address before it is printed.
            AppSettings.baseUrl = server.url();
            View root = activity.getWindow().getDecorView();
            // An exact 1080 × 1920 measure and layout give the decor view the same size as the
            // bitmap it is drawn into.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/screens/main.png");
            // This creates target/screens if it is missing, because FileOutputStream cannot create
            // the folder itself.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Lesson server: " + AppSettings.baseUrl);
            printTexts(root);
            System.out.println("Screen drawn to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, and empty texts are not printed. Buttons and other TextView
     * subclasses are printed as well.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
