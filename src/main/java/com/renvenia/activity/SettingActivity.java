/*
 * Builds the settings screen as a list of rows and handles what tapping each row does. onCreate
 * refreshes the stored remove-ads price from the loaded store item list, measures the audio cache,
 * fills items and attaches SettingAdapter. Taps are routed by each row's icon resource, not its
 * position. Row subtitles are edited in place later: onClearConfirmed updates the storage row and
 * onResume updates the ads row, and each then calls notifyDataSetChanged. The orientation row's
 * radio group saves the choice through AppSettings and applies it at once.
 */
package com.renvenia.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.AdManager;
import app.core.AppSettings;
import app.core.ButtonTouchFeedback;

import org.apache.commons.io.FileUtils;

public class SettingActivity extends AppCompatActivity {

    /**
     * Row model shared with the adapter and the click handler; positions are fixed by onCreate, so
     * index 1 is the storage row and index 3 is the ads row, and later code relies on both.
     */
    ArrayList<SettingItem> items = new ArrayList<>();
    ListView listView;
    ImageButton backButton;
    Activity activity;
    SettingAdapter adapter;

    /**
     * Must run after setContentView, or findViewById finds nothing.
     */
    private void bindViews() {

        listView = findViewById(R.id.listView);
        backButton = findViewById(R.id.button_back);
        backButton.setOnTouchListener(new ButtonTouchFeedback());

    }

    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        setRequestedOrientation(AppSettings.getOrientation(this));

        activity = this;
        bindViews();

        // The last known price is cached in preferences, so the ads row still shows a price when
        // the store item list has not loaded; "$4.5" is used only before any price was ever saved.
        SharedPreferences sp = this.getSharedPreferences("MyLessonsFile", MODE_PRIVATE);
        String removeAdsPrice = sp.getString("removeads", "$4.5");
        // A matching "removeads" store item overwrites both the cached price and the displayed
        // one. The loop is skipped once ads are disabled, because that row then shows a check mark
        // instead of a price.
        if(!AdManager.disableAds && AppSettings.getInstance().skuDetailsList != null) {
            for (SkuDetails sku : AppSettings.getInstance().skuDetailsList) {
                String skuId = sku.getSku();
                String price = sku.getPrice();
                if (skuId.equals("removeads")) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("removeads", price);
                    editor.apply();
                    removeAdsPrice = price;
                }
            }
        }
        // A missing cache directory is shown as zero bytes rather than measured. Otherwise
        // commons-io formats the total size, for example about 3 MB as "3 MB".
        String audioCacheSize;
        File audioCacheDir = new File(AppSettings.audioPath);
        if (audioCacheDir.exists() == false) {
            audioCacheSize = FileUtils.byteCountToDisplaySize(0L);
        }
        else {
            audioCacheSize = FileUtils.byteCountToDisplaySize(FileUtils.sizeOfDirectory(audioCacheDir));
        }

        // Rows with icon 0 and empty text are separators; the adapter draws them as short blank
        // rows and isEnabled makes them untappable.
        items.add( new SettingItem(R.drawable.rotation, "Screen orientation", ""));
        items.add( new SettingItem(R.drawable.icon_delete_cloud, "Storage used", audioCacheSize));
        items.add( new SettingItem(0, "", ""));
        if(AdManager.disableAds)
            items.add( new SettingItem(R.drawable.ads, "Remove Ads", "✔"));
        else
            items.add( new SettingItem(R.drawable.ads, "Remove Ads", removeAdsPrice));
        items.add( new SettingItem(0, "", ""));
        items.add( new SettingItem(R.drawable.icon_star, "Rate/review app", ""));
        items.add( new SettingItem(R.drawable.fa_share_alt, "Share app", ""));
        items.add( new SettingItem(R.drawable.icon_applications, "More apps ...", ""));
        items.add( new SettingItem(0, "", ""));
        items.add( new SettingItem(R.drawable.feedback, "Email support", ""));
        items.add( new SettingItem(R.drawable.icon_version, "Version", "1.1.4"));

        // The adapter holds the same items list, so changing a row's fields and calling
        // notifyDataSetChanged is enough to redraw it.
        adapter = new SettingAdapter(this, R.layout.item_setting, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The checks below are separate ifs rather than else-ifs; each row has a distinct
                // icon, so at most one branch runs per tap.
                if (items.get(position).iconRes == R.drawable.icon_delete_cloud) {
                    showClearDataDialog();
                }

                if (items.get(position).iconRes == R.drawable.icon_star) {
                    // Opens the store app's page for this package first; if no activity can handle
                    // that intent, it falls back to the store's web page.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }
                    catch (ActivityNotFoundException anfe2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
                if(items.get(position).iconRes == R.drawable.fa_share_alt) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(sendIntent, "Share..."));
                }
                if(items.get(position).iconRes == R.drawable.icon_applications) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://catalog.example/get_moreapp.php?package=" + getPackageName())));
                }
                // Once ads are disabled, the ads row does nothing when tapped.
                if(items.get(position).iconRes == R.drawable.ads && AdManager.disableAds == false) {
                    AppSettings.getInstance().startPurchase(activity);
                }
                if(items.get(position).iconRes == R.drawable.feedback) {

                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto","support@mail.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                }
            }
        });

    }

    /**
     * A purchase started from the ads row returns here, and the global flag is then set. The ads
     * row (index 3) switches to a check mark only if it does not already show one, which avoids
     * needless redraws.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AdManager.disableAds == true && !items.get(3).subtitle.equalsIgnoreCase("✔")) {
            items.get(3).subtitle = "✔";
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the audio cache and shows the new size on the storage row (index 1).
     */
    private void onClearConfirmed(DialogInterface dialog, int which) {

        String audioCacheSize;
        File audioCacheDir = new File(AppSettings.audioPath);
        try {
            // cleanDirectory throws when the directory is missing or a file cannot be removed; the
            // error is logged, and the size is still recomputed below from whatever remains.
            FileUtils.cleanDirectory(audioCacheDir);
        } catch (Exception e) {
            Log.e("cleanDirectory", e.getMessage());
            e.printStackTrace();
        }
        if (audioCacheDir.exists() == false) {
            audioCacheSize = FileUtils.byteCountToDisplaySize(0L);
        }
        else {
            audioCacheSize = FileUtils.byteCountToDisplaySize(FileUtils.sizeOfDirectory(audioCacheDir));
        }
        // Only the subtitle changes, and the adapter redraws the row from it.
        items.get(1).subtitle = audioCacheSize;
        adapter.notifyDataSetChanged();

    }

    /**
     * Static because it only closes the dialog and uses no activity state.
     */
    private static void onClearCancelled(DialogInterface dialog, int which) {

        dialog.dismiss();

    }

    /**
     * Yes runs onClearConfirmed and No only dismisses. Tapping outside the dialog also cancels it,
     * because cancelable is not turned off.
     */
    public void showClearDataDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertdialog = builder.create();
        alertdialog.setMessage("Do you want delete all data?");
        alertdialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",
                (dialog, which) -> onClearConfirmed(dialog, which));
        alertdialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", (dialog, which) -> onClearCancelled(dialog, which));
        alertdialog.show();
    }

    /**
     * Draws each SettingItem either as a separator or as an icon/title/subtitle row. The
     * orientation row also gets a radio group tied to the saved orientation.
     */
    private class SettingAdapter extends ArrayAdapter<SettingItem> {

        private int layoutRes;
        private Context context;
        private List<SettingItem> items;

        public SettingAdapter(Context context, int textViewResourceId, List<SettingItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.layoutRes = textViewResourceId;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are always inflated fresh; separator rows change their own layout params.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View v = inflater.inflate(layoutRes, parent, false);

            SettingItem item = items.get(position);

            ImageView iconImageView = v.findViewById(R.id.setting_icon);
            TextView titleTextView = v.findViewById(R.id.setting_title);
            TextView subtitleTextView = v.findViewById(R.id.setting_subtitle);
            RadioGroup segmentedControl = v.findViewById(R.id.segmentdRadioGroup);

            iconImageView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setVisibility(View.VISIBLE);

            // Icon 0 marks a separator. The row is shrunk to 40 pixels, given the row background,
            // and its icon and text are hidden.
            if(item.iconRes == 0) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = 40;
                v.setLayoutParams(params);
                v.setBackgroundResource(R.drawable.table_row_item);
                iconImageView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.GONE);
                subtitleTextView.setVisibility(View.GONE);
            } else {
                iconImageView.setImageResource(item.iconRes);
                titleTextView.setText(item.title);
                subtitleTextView.setText(item.subtitle);
            }

            // The radio group is hidden by default so that only the orientation row shows it;
            // INVISIBLE keeps its space in the layout.
            segmentedControl.setVisibility(View.INVISIBLE);
            if(item.iconRes == R.drawable.rotation) {
                int requestedOrientation = AppSettings.getOrientation(SettingActivity.this);
                // Maps the saved orientation to a button. Landscape and portrait each have their
                // own button, and any other value, including plain sensor, selects
                // radioButtonTabColor110.
                switch (requestedOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                        segmentedControl.check(R.id.radioButtonTabColor111);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                        segmentedControl.check(R.id.radioButtonTabColor112);
                        break;
                    default:
                        segmentedControl.check(R.id.radioButtonTabColor110);
                        break;
                }
                segmentedControl.setVisibility(View.VISIBLE);
                // The listener is attached after check(), so setting the initial selection does
                // not write the orientation back.
                segmentedControl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if(checkedId == R.id.radioButtonTabColor111) {
                            AppSettings.setOrientation(SettingActivity.this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        }
                        else if(checkedId == R.id.radioButtonTabColor112) {
                            AppSettings.setOrientation(SettingActivity.this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                        else if(checkedId == R.id.radioButtonTabColor110) {
                            AppSettings.setOrientation(SettingActivity.this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                        // Re-reads the saved value and applies it, so the screen rotates as soon
                        // as the user chooses.
                        setRequestedOrientation(AppSettings.getOrientation(SettingActivity.this));
                    }
                });
            }
            return v;
        }

        /**
         * Separators (icon 0) are disabled, so the list ignores taps on them and the click handler
         * never sees them.
         */
        @Override
        public boolean isEnabled(int position) {
            if(items.get(position).iconRes == 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * Plain mutable holder; subtitle is changed in place after creation to update a row's shown
     * value.
     */
    public class SettingItem {
        public int iconRes;
        public String title;
        public String subtitle;

        public SettingItem(int iconRes, String title, String subtitle)
        {
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    /**
     * Takes a View parameter so it fits a click-callback signature, and simply closes the
     * activity.
     */
    public void finish(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
