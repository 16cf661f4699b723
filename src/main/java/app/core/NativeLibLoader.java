/*
 * Tries System.loadLibrary and turns a missing library into a warning in the log, so startup
 * continues instead of failing.
 */
package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Loads a native library by name. The app asks for "sqlcipher", but no sqlcipher library exists
 * for the JVM these builds run on: a missing library is only logged, and the database is then
 * opened with the framework SQLite (DatabaseOpener).
 */
public class NativeLibLoader {

    public static void load(Context context, String lib) {
        try {
            System.loadLibrary(lib);
        } catch (UnsatisfiedLinkError e) {
            Log.w("NativeLibLoader", "No native library " + lib + "; using the framework SQLite");
        }
    }
}
