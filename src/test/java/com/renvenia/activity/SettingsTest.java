package com.renvenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.core.AdManager;
import app.core.AppSettings;

/** The settings screen, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    MainActivity main;
    SettingActivity settings;
    ListView list;

    @Before
    public void setUp() {
        // disableAds is static and outlives a test, so it is reset here and every test starts with
        // ads on.
        AdManager.disableAds = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // offeredProducts is static, so a product one test adds would otherwise still be offered
        // in the next test.
        BillingClient.offeredProducts.clear();
    }

    void openSettings() {
        main.findViewById(R.id.button_settings).performClick();
        // Building from the started intent passes its extras to SettingActivity just as a real
        // start would.
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        list = settings.findViewById(R.id.listView);
        // A ListView creates row views only when it is laid out; 4000 px is tall enough for all 11
        // rows, so getChildAt(i) is row i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    String text(int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    // Taps row `position` and answers the intent it started.
    Intent tap(int position) {
        // The row's click runs through the adapter's item click listener; the call returns null
        // when the row showed a dialog instead of starting an activity.
        shadowOf(list).performItemClick(position);
        return shadowOf(settings).getNextStartedActivity();
    }

    // Answers the dialog the last tap showed.
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSettingRows() {
        openSettings();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(i, R.id.setting_title));
        }
        // The empty titles are spacer rows, and they count as positions, which is why Version sits
        // at 10.
        assertEquals(List.of("Screen orientation", "Storage used", "", "Remove Ads", "", "Rate/review app",
                "Share app", "More apps ...", "", "Email support", "Version"), titles);
        assertEquals("1.1.4", text(10, R.id.setting_subtitle));
        // Only the orientation row shows the three-way control; the other rows keep it invisible.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.segmentdRadioGroup).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.segmentdRadioGroup).getVisibility());
    }

    @Test
    public void orientationControlSavesAndApplies() {
        openSettings();
        View row = list.getChildAt(0);
        // The buttons pair with the orientations by index: the first is sensor landscape, the
        // second sensor portrait and the third sensor.
        int[] buttons = {R.id.radioButtonTabColor111, R.id.radioButtonTabColor112, R.id.radioButtonTabColor110};
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR};
        for (int i = 0; i < 3; i++) {
            row.findViewById(buttons[i]).performClick();
            // Each tap both saves the choice and applies it to the open screen at once.
            assertEquals(orientations[i], AppSettings.getOrientation(settings));
            assertEquals(orientations[i], settings.getRequestedOrientation());
        }
    }

    @Test
    public void storageClearYesEmptiesTheAudioFolderAndNoKeepsIt() throws Exception {
        File audio = new File(AppSettings.audioPath, "a1.mp3");
        Files.write(audio.toPath(), new byte[1000]);
        openSettings();
        // The storage row reports the total size of the audio folder, here one file of 1000 bytes.
        assertEquals("1000 bytes", text(1, R.id.setting_subtitle));
        tap(1);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(audio.exists());
        tap(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes deletes the files but keeps the folder itself, as the next line checks.
        assertFalse(audio.exists());
        assertTrue(new File(AppSettings.audioPath).exists());
        // The list is laid out again so the storage row is bound afresh; the old view would still
        // show 1000 bytes.
        list.layout(0, 0, 480, 4000);
        assertEquals("0 bytes", text(1, R.id.setting_subtitle));
    }

    @Test
    public void removeAdsShowsThePriceAndAPurchaseAnsweredUnpaidKeepsAds() {
        BillingClient.offeredProducts.add("{\"productId\":\"removeads\",\"type\":\"inapp\",\"price\":\"$1.99\"}");
        // setUp built main before the product was added, so main is built again to start with the
        // product on offer.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings();
        assertEquals("$1.99", text(3, R.id.setting_subtitle));
        // The log is cleared so entry 0 is the one written during the purchase the tap starts.
        ShadowLog.clear();
        tap(3);
        assertTrue(ShadowLog.getLogsForTag("BillingClient").get(0).msg.contains("removeads answered unpaid"));
        // An unpaid answer leaves ads on and leaves the price shown.
        assertFalse(AdManager.disableAds);
        assertEquals("$1.99", text(3, R.id.setting_subtitle));
        // With the store offering nothing, the cached price still shows.
        BillingClient.offeredProducts.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings();
        assertEquals("$1.99", text(3, R.id.setting_subtitle));
    }

    @Test
    public void rateShareMoreAppsAndEmailStartTheirIntents() {
        openSettings();
        assertEquals("market://details?id=com.renvenia", tap(5).getDataString());
        // The share and email rows start a chooser, so the intent they build is the chooser's
        // EXTRA_INTENT.
        Intent share = tap(6).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.renvenia"));
        assertTrue(tap(7).getDataString().contains("get_moreapp.php?package=com.renvenia"));
        Intent email = tap(9).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", email.getData().getSchemeSpecificPart());
    }
}
