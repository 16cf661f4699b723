/*
 * Process-wide helpers and state reached statically by the screens, plus one lazily created
 * instance that owns the store connection. On the purchase path, setup fetches the "removeads"
 * product into skuDetailsList, startPurchase opens the store's flow for it, and register checks
 * earlier purchases. Every answer from the store, new or earlier, ends in onPurchasesUpdated, the
 * only place here that turns AdManager.disableAds on. Orientation is kept in the "MyLessonsFile"
 * preferences, so it survives restarts.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State the screens share (the open database, the download folder, the lesson server, running
 * downloads), the saved screen orientation, small time and progress conversions, and the
 * "removeads" in-app purchase.
 */
public class AppSettings {

    /**
     * Preferences file shared by getOrientation and setOrientation; renaming it loses the saved
     * orientation.
     */
    private static final String PREFS_NAME = "MyLessonsFile";
    private static final String ORIENTATION_KEY = "ScreenOrientation";
    /**
     * Product id used by the store query, the purchase lookup and the purchase check; all three
     * must match the store's product.
     */
    private static final String REMOVE_ADS_SKU = "removeads";

    /**
     * Shared by the screens; nothing in this class opens or closes it.
     */
    public static SQLiteDatabase database;
    // Download folder; MainActivity makes it end with '/' so file names can be appended.
    public static String audioPath;
    // Lesson server; audio lives under baseUrl + "/Data/TOEIC/" + type + "/".
    public static String baseUrl;
    public static ArrayList<AsyncTask<Void, Integer, Void>> downloadTasks;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AppSettings instance;

    // Products the store offers; setup fills it with "removeads" when offered.
    public List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * Built by the first connect call and reused after that, so setup, register and startPurchase
     * share one client and one purchases listener.
     */
    private BillingClient billingClient;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public static int getOrientation(Context context) {
        // Falls back to SCREEN_ORIENTATION_SENSOR, which lets the sensor decide, until
        // setOrientation saves a value.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(ORIENTATION_KEY, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static void setOrientation(Context context, int orientation) {
        // apply() writes to disk in the background; a getOrientation call right after still sees
        // the new value through the in-memory preferences.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(ORIENTATION_KEY, orientation).apply();
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        // Taken from the system resources rather than an activity, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** 75000 ms gives "01:15". */
    public static String formatTime(long ms) {
        // Seconds are truncated, so 75999 ms gives 75 s. Minutes are not wrapped into hours, so
        // 3,600,000 ms gives "60:00".
        long seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** position as a percent (0–100) of duration; 0 while the duration is not known. */
    public static int getProgressPercent(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision in long: position 30000 of duration 120000
        // gives 3000000 / 120000 = 25.
        return (int) (position * 100 / duration);
    }

    /** The time in ms at percent of durationMs. */
    public static int progressToTime(int percent, int durationMs) {
        // The long cast keeps percent * durationMs from overflowing int: 90 percent of 30,000,000
        // ms is 2,700,000,000 / 100 = 27,000,000.
        return (int) ((long) percent * durationMs / 100);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and that counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The picture at assetPath in the app's assets, or null when there is none. */
    public static Bitmap loadBitmap(Context context, String assetPath) {
        // try-with-resources closes the asset stream on every path; decodeStream can also return
        // null for data it cannot decode.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Connects to the store and fills skuDetailsList with the "removeads" product it offers. */
    public void setup(Activity activity) {
        // The product query is sent only after the connection is set up OK; a failed connection
        // leaves skuDetailsList as it was.
        connect(activity, () -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Collections.singletonList(REMOVE_ADS_SKU))
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(params, (result, list) -> {
                // A failed answer or a null list keeps the earlier list, so startPurchase then
                // finds no product.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    skuDetailsList = list;
                }
            });
        });
    }

    /** Turns ads off when "removeads" was bought before. */
    public void register(Activity activity) {
        // Owned purchases go through the same check as new ones, so ads go off once any paid
        // "removeads" is found.
        connect(activity, () -> billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                (result, purchases) -> onPurchasesUpdated(result, purchases)));
    }

    /** Starts buying "removeads" when the store offers it; a paid answer turns ads off. */
    public void startPurchase(Activity activity) {
        // skuDetailsList stays empty until setup's query answers, and until then this loop starts
        // nothing.
        for (SkuDetails sku : skuDetailsList) {
            if (sku.getSku().equals(REMOVE_ADS_SKU)) {
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
                // The result comes later through the purchases listener set in connect, not as the
                // return value of this call.
                billingClient.launchBillingFlow(activity, params);
                return;
            }
        }
    }

    // Builds the client once and runs onConnected when the store answers OK.
    private void connect(Activity activity, Runnable onConnected) {
        if (billingClient == null) {
            // The application context is used rather than the activity, so the client kept by this
            // singleton does not keep a screen alive.
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener((result, purchases) -> onPurchasesUpdated(result, purchases))
                    .enablePendingPurchases()
                    .build();
        }
        // Each call starts a connection attempt; onConnected runs only on an OK setup result, and
        // a lost connection is ignored.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onConnected.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // Only a paid "removeads" turns ads off; any other answer leaves them on.
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Non-OK codes, such as a cancelled flow, and a null list leave disableAds untouched.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // A pending purchase is skipped; ads go off only once its state is PURCHASED.
            if (purchase.getSkus().contains(REMOVE_ADS_SKU)
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                AdManager.disableAds = true;
            }
        }
    }
}
