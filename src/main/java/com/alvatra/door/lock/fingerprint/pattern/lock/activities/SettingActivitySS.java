/*
 * Settings screen that builds an eight-row list from parallel arrays, answers row taps and switch
 * toggles, requests permissions and shows ads, storing its choices in "lock_prefs". Turning the
 * lock switch on opens SetPatternActivitySS with request code 0. A RESULT_OK from it sets
 * isActivate and starts ScreenLockService; any other result unchecks row 0 again. Turning the
 * switch off clears isActivate and stops the service. The overlay permission outcome is stored as
 * window_permission_check, which LockScreenActivity reads before adding its overlay. On first
 * launch the activity also opens the user guide.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.alvatra.door.lock.fingerprint.pattern.lock.adapter.SettingsListAdapter;
import com.alvatra.door.lock.fingerprint.pattern.lock.security.LockFlags;
import com.alvatra.door.lock.fingerprint.pattern.lock.callbacks.OnLevelChangedListener;
import com.alvatra.door.lock.fingerprint.pattern.lock.callbacks.OnToggleListener;
import com.alvatra.door.lock.fingerprint.pattern.lock.model.LockEntry;
import com.alvatra.door.lock.fingerprint.pattern.lock.services.ScreenLockService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;

public class SettingActivitySS extends Activity implements
        OnLevelChangedListener, OnToggleListener {

    /**
     * Static and assigned in onCreate. The static requestOverlayPermission writes through it, so
     * it must not run before onCreate has set this field.
     */
    private static SharedPreferences prefs;
    private PublisherInterstitialAd interstitialAd;
    static boolean overlayShown = false;

    /**
     * Checks whether the app may draw over other apps. If allowed, it stores true at once; if not,
     * it sends the user to grant it, and the answer returns later under request code 101.
     */
    public static void requestOverlayPermission(final Activity activity) {
        boolean result = true;

        // permission for API level 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+ the overlay right is a special setting checked with canDrawOverlays.
            // Older versions check SYSTEM_ALERT_WINDOW like a normal permission.
            result = Settings.canDrawOverlays(activity);
        } else {
            int permission_check = ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.SYSTEM_ALERT_WINDOW);

            if (permission_check == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        }

        if (!result) {
            // On API 23+ the system overlay-permission screen for this package opens, and its
            // result is read in onActivityResult. Below API 23 a runtime request is made with code
            // 101, which onRequestPermissionsResult does not act on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the draw over permission is not available open the
                // settings screen
                // to grant the permission.
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:"
                        + activity.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_DRAW_OVERLAYS);
            } else {
                ActivityCompat.requestPermissions(
                        activity,
                        new String[] { Manifest.permission.SYSTEM_ALERT_WINDOW },
                        REQUEST_DRAW_OVERLAYS);
            }
        } else {
            // Only a granted check is stored here; a denial is stored later by onActivityResult.
            prefs.edit().putBoolean("window_permission_check", true)
                    .commit();
        }
    }

    /**
     * The same code is used for both the settings-screen path and the runtime-request path in
     * requestOverlayPermission.
     */
    private static final int REQUEST_DRAW_OVERLAYS = 101;

    /**
     * Loads banner AD
     */
    private void loadBannerAd() {
        // The layout must contain R.id.adViewBottom, or loadAd throws a NullPointerException.
        AdView mAdViewBottom = (AdView) findViewById(R.id.adViewBottom);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdViewBottom.loadAd(adRequest);
    }

    /**
     * Shows the full page AD if it is loaded and loads the next one
     */
    private void showInterstitialAd() {
        // If an ad is ready, it is shown and the next one is requested at once. If not, only a
        // load starts, so nothing appears on this call and a later call can show it.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        } else {
            interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1010 returns from the app-details screen that showPermissionAlert opens. The camera
        // permission is checked again and may prompt once more.
        if (requestCode == 1010) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestCameraPermission();
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            // Only a saved combination enables the lock; backing out of that screen does not.
            prefs.edit().putBoolean("isActivate", true).commit();
            // The service starts only after isActivate has been committed as true.
            startService(new Intent(this, ScreenLockService.class));
            Toast.makeText(getBaseContext(), "Lock screen enabled",
                    Toast.LENGTH_SHORT).show();

        } else if (requestCode == 0) {
            // The lock stays off, so row 0's box is cleared again.
            SettingsListAdapter adapter = (SettingsListAdapter) ((ListView) findViewById(R.id.setting_list)).getAdapter();
            adapter.getItem(0).checked = false;
            // Without this notify call, the list would keep showing the switch as on.
            adapter.notifyDataSetChanged();
        } else if (requestCode == 103 && resultCode == RESULT_OK) {

        } else if (requestCode == 103 && resultCode == RESULT_CANCELED) {

            // Asks once more; started without a result, so leaving it again ends the asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The overlay right is re-read and stored whether or not the user changed it. Request
            // code 1, from the Reset Password row, reaches the else branch below and also
            // refreshes the flag.
            if (requestCode == REQUEST_DRAW_OVERLAYS) {
                if (Settings.canDrawOverlays(this)) {
                    // Permission has been Granted
                    Log.d("TAG","CODE_SYSTEM_ALERT_WINDOW success");
                    prefs.edit().putBoolean("window_permission_check", true)
                            .commit();
                } else {
                    // Permission has been Denied
                    prefs.edit().putBoolean("window_permission_check", false)
                            .commit();
                }
            } else {
                // Any other request code
                prefs.edit().putBoolean("window_permission_check", Settings.canDrawOverlays(this))
                        .commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        // The screen size is stored in static LockFlags fields for use elsewhere.
        saveScreenSize();

        // Check & request camera permission
        requestCameraPermission();

        // Asks for the permission to modify system settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If writing system settings is not allowed, the settings screen opens with code 103.
            // Cancelling it leads to one more prompt from onActivityResult.
            if (!Settings.System.canWrite(this)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent,103);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // prefs is assigned before requestOverlayPermission and the preference reads below, all of
        // which use it.
        prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        loadBannerAd();

        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        // The first interstitial is preloaded so that a later showInterstitialAd call can show it
        // right away.
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());

        // Initiates & get values of settings
        boolean isActivated = prefs.getBoolean("isActivate", false);
        boolean isSound = prefs.getBoolean("isSound", false);
        final boolean is_12 = prefs.getBoolean("is_12", false);

        RelativeLayout titleLay = (RelativeLayout) findViewById(R.id.titlebar);
        ListView settingListView = (ListView) findViewById(R.id.setting_list);
        TextView headerTxt = (TextView) findViewById(R.id.settingTxt);

        Typeface headerTypeface = Typeface.createFromAsset(getAssets(),
                "MyriadPro-Regular_0.otf");
        headerTxt.setTypeface(headerTypeface);

        // icons
        int icons[] = new int[] { R.drawable.lock, R.drawable.password,
                R.drawable.icon_wallpaper, R.drawable.sound, R.drawable.time,
                R.drawable.user_guid, R.drawable.rate_us, R.drawable.more };
        // Main menu
        String menuNames[] = new String[] { "Enable Screen Lock",
                "Reset Password", "Select Theme", "Enable Sound",
                "Time Style", "How to Use ?", "Rate Us", "More Apps" };
        // Only rows 0, 3 and 4 (lock, sound and time style) show a switch.
        boolean switch_vis[] = new boolean[] { true, false, false, true, true,
                false, false, false };
        // Stored values drive the switch states: row 0 from isActivate, row 3 from isSound and row
        // 4 from is_12.
        boolean is_selected[] = new boolean[] { isActivated, false, false,
                isSound, is_12, false, false, false };
        // These arrays have nine entries, but the loop stops at icons.length (8), so the ninth
        // entry is never read.
        int lay_height[] = new int[] { 11, 11, 11, 11, 11, 11, 11, 11, 11 };
        int line_height[] = new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 };

        ArrayList<LockEntry> list = new ArrayList<LockEntry>();

        // The icons, menuNames, switch_vis and is_selected arrays must stay the same length and in
        // the same order; row i takes element i from each array.
        for (int i = 0; i < icons.length; i++) {
            list.add(new LockEntry(menuNames[i], is_selected[i], icons[i],
                    switch_vis[i], lay_height[i], line_height[i]));
        }
        // This activity implements both OnLevelChangedListener and OnToggleListener, and is passed
        // to the adapter along with the context.
        SettingsListAdapter adapter = new SettingsListAdapter(this, this, R.layout.setting_list_view_item, list);
        settingListView.setAdapter(adapter);

        // This call comes after prefs is assigned, because on success it writes to prefs.
        requestOverlayPermission(this);

        // isFirstTime defaults to true. UserGuidActivitySS sets it to false as soon as it opens,
        // so the guide opens automatically only until it has been shown once.
        if (prefs.getBoolean("isFirstTime", true)) {
            startActivity(new Intent(this, UserGuidActivitySS.class));
        }
    }

    @Override
    public void onLevelChanged(int position) {
        // Row indexes match menuNames: 1 Reset Password, 2 Select Theme, 4 Time Style, 5 How to
        // Use, 6 Rate Us, 7 More Apps. Rows 0 and 3 are not handled here.
        if (position == 1) {
            // Request code 1 has no dedicated branch in onActivityResult, so on API 23+ its result
            // only refreshes window_permission_check.
            startActivityForResult(
                    new Intent(this, SetPatternActivitySS.class).putExtra(
                            "which", "1st"), 1);
            showInterstitialAd();
        }

        else if (position == 2) {
            showInterstitialAd();
            startActivity(new Intent(this, SetThemeActivitySS.class));
        }

        else if (position == 4) {
            // This only ever sets is_12 to true; nothing here sets it back to false.
            markIs12Shown();
        }

        else if (position == 5) {
            showInterstitialAd();
            startActivity(new Intent(this, UserGuidActivitySS.class));
        } else if (position == 6) {
            rateApp();
        } else if (position == 7) {
            openDeveloperPage();
        }

    }

    /**
     * Builds a dialog the user cannot dismiss. "Go to Settings" opens this app's details screen
     * with code 1010, which onActivityResult answers by re-checking the camera permission;
     * "Cancel" ends the whole process with System.exit(0).
     */
    public void showPermissionAlert(String permission) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Permission Alert");
        alertDialog.setMessage("Please give " + permission + " Permission First");
        alertDialog.setCancelable(false);

        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Go to Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, 1010);

                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });

        alertDialog.show();
    }

    // Overrides toggle event of lock screen
    @Override
    public void onToggled(boolean status) {
        // isActivate is not written here. It becomes true only when SetPatternActivitySS returns
        // RESULT_OK under request code 0.
        if (status) {
            showInterstitialAd();
            Intent i = new Intent(this, SetPatternActivitySS.class);
            i.putExtra("which", "1st");
            startActivityForResult(i, 0);
        } else {
            // Turning the lock off takes effect at once: the flag is cleared and the service
            // stopped, with no pattern check.
            prefs.edit().putBoolean("isActivate", false).commit();
            stopService(new Intent(this, ScreenLockService.class));
            Toast.makeText(getBaseContext(), "Lock screen disabled",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Saves the screen dimension
    public void saveScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // These values are pixel sizes of the default display.
        LockFlags.screenWidth = metrics.widthPixels;
        LockFlags.screenHeight = metrics.heightPixels;
        Log.e("MainActivity", "width=" + LockFlags.screenWidth + " height="
                + LockFlags.screenHeight);
    }

    /**
     * Opens the developer page in play store
     */
    public void openDeveloperPage() {
        // The developer page is chosen by the R.string.store_name resource.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/developer?id="
                        + getString(R.string.store_name)));
        startActivity(i);
    }

    // request camera permission
    public void requestCameraPermission() {
        int permissionStatus = ContextCompat.checkSelfPermission(
                getApplicationContext(),
                Manifest.permission.CAMERA);
        // Nothing is requested below API 23 or when the permission is already granted. The answer
        // arrives in onRequestPermissionsResult under code 1010.
        if (permissionStatus != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    1010);
        }
    }

    //request permission for Android 6 and above
    public void requestPermission(String permission) {

        // This works like requestCameraPermission but for any permission, and it reuses code 1010
        // so onRequestPermissionsResult handles the answer the same way.
        int permissionStatus = ContextCompat.checkSelfPermission(
                getApplicationContext(),
                permission);
        if (permissionStatus != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{permission},
                    1010);
        }
    }


    // Marks the changes if switch to 12 hour is changed
    public void markIs12Shown() {
        showInterstitialAd();
        // A write happens only when the value is currently false.
        if (!prefs.getBoolean("is_12", false)) {
            prefs.edit().putBoolean("is_12", true).commit();
        }
    }

    // Opens the app page in play store to rate it
    public void rateApp() {
        try {
            // First the Play Store app is tried through the market scheme. If no app handles it,
            // an ActivityNotFoundException is thrown and the web page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1010 is handled; every other request code is ignored.
        switch (requestCode) {
            case 1010: {

                Log.e("SettingActivitySS","onActivityResult onRequest:"+requestCode);
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {

                    // The loop stops at the first denied permission. Example: camera denied once,
                    // so the rationale check is true and it is requested again. Camera denied with
                    // "don't ask again", so the rationale check is false and the settings alert
                    // appears. Granted entries are skipped.
                    for (int i = 0 ; i<grantResults.length;i++ )
                    {
                        if(grantResults[i]!= PackageManager.PERMISSION_GRANTED)
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                if (shouldShowRequestPermissionRationale(permissions[i])) {
                                    requestPermission(permissions[i]);
                                    break;
                                } else {
                                    showPermissionAlert(permissions[i]);
                                    break;
                                }
                            }
                            else {
                                break;
                            }


                        }
                    }


                }

                break;
            }

            default:
                break;
        }
    }

}
