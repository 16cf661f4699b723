/*
 * Keeps one opener per database name in a static map and opens its database lazily. getDatabase
 * copies the asset to the app's database path when no file is there yet, then opens that file
 * read-write and caches the handle. Both entry points are synchronized, so concurrent first calls
 * do not create, copy or open twice.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Opens a database shipped in the app's assets: the first time, assets/<name> is copied to the
 * app's database path, then that copy is opened. One opener per name.
 */
public class DatabaseOpener {

    /**
     * Keyed by name only: a later call with another Context gets the opener made by the first
     * call.
     */
    private static final HashMap<String, DatabaseOpener> instances = new HashMap<>();

    private final Context context;
    private final String name;
    private SQLiteDatabase database;

    private DatabaseOpener(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public static synchronized DatabaseOpener getInstance(Context context, String name) {
        DatabaseOpener opener = instances.get(name);
        if (opener == null) {
            // The application context is kept, so the cached opener does not hold on to an
            // activity.
            opener = new DatabaseOpener(context.getApplicationContext(), name);
            instances.put(name, opener);
        }
        return opener;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            File file = context.getDatabasePath(name);
            // An existing file is never replaced, so a newer asset is copied only after the old
            // file has been removed.
            if (!file.exists()) {
                copyFromAssets(file);
            }
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    private void copyFromAssets(File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A half-written copy would be opened next time, so it is removed.
            file.delete();
            throw new IllegalStateException("Cannot copy assets/" + name, e);
        }
    }
}
