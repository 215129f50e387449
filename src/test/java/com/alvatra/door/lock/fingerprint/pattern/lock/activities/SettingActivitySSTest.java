/*
 * Launches the settings list the way the launcher does and checks its eight rows: labels, icons,
 * which boxes show and what they hold, and where each row or box click leads. The boxes on rows 0,
 * 3 and 4 follow the isActivate, isSound and is_12 preferences. Checking row 0 goes through the
 * combination screen for a result before the lock service starts, while unchecking it stops the
 * service at once. Opening also starts the user guide unless isFirstTime is stored as false, so
 * most tests drain the started-activity queue before the action they check.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.alvatra.door.lock.fingerprint.pattern.lock.services.ScreenLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivitySSTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("lock_prefs", 0);
    }

    /** Starts the manifest's launcher activity, as the host does, with its rows laid out. */
    static SettingActivitySS launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent carries the launcher's action and category; the class itself comes
        // from the first argument.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SettingActivitySS activity = (SettingActivitySS) Robolectric
                .buildActivity(SettingActivitySS.class, launch).setup().get();
        // Lets the list create its rows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View row(SettingActivitySS activity, int position) {
        // getChildAt counts only laid-out rows, so a row off the screen would be null.
        return ((ListView) activity.findViewById(R.id.setting_list)).getChildAt(position);
    }

    static CheckBox box(SettingActivitySS activity, int position) {
        return row(activity, position).findViewById(R.id.isEnabled);
    }

    private List<Intent> startedActivities(SettingActivitySS activity) {
        List<Intent> started = new ArrayList<>();
        // Pulls intents off the started-activity queue until it is empty; tests call it to discard
        // whatever opening the screen started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    @Test
    public void launcherShowsEightRowsWithStoredBoxesAndOpensGuideFirstTime() {
        // isActivate and is_12 are on and isSound is unset, so boxes 0 and 4 are checked and box 3
        // is clear.
        prefs.edit().putBoolean("isActivate", true).putBoolean("is_12", true).commit();
        SettingActivitySS activity = launch();

        String[] names = { "Enable Screen Lock", "Reset Password", "Select Theme", "Enable Sound",
                "Time Style", "How to Use ?", "Rate Us", "More Apps" };
        int[] icons = { R.drawable.lock, R.drawable.password, R.drawable.icon_wallpaper, R.drawable.sound,
                R.drawable.time, R.drawable.user_guid, R.drawable.rate_us, R.drawable.more };
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(activity, i).findViewById(R.id.item_name)).getText());
            assertEquals(icons[i], shadowOf(row(activity, i).findViewById(R.id.icon).getBackground())
                    .getCreatedFromResId());
        }
        assertTrue(box(activity, 0).isChecked());
        assertFalse(box(activity, 3).isChecked());
        assertTrue(box(activity, 4).isChecked());
        // Row 1 has no box to show.
        assertEquals(View.GONE, box(activity, 1).getVisibility());
        // rows are sized from the stored screen size: 11% of its height
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // With a height of 800 pixels this is (int) 88.0 = 88.
        assertEquals((int) (0.11f * height), row(activity, 0).findViewById(R.id.list_row).getLayoutParams().height);

        boolean guideOpened = false;
        for (Intent i : startedActivities(activity)) {
            // Intents with no component, such as implicit ones, are skipped.
            guideOpened |= i.getComponent() != null
                    && i.getComponent().getClassName().equals(UserGuidActivitySS.class.getName());
        }
        assertTrue(guideOpened);
    }

    @Test
    public void guideIsNotOpenedAfterTheFirstTime() {
        // Stored as false, the first-time flag stops the guide from opening.
        prefs.edit().putBoolean("isFirstTime", false).commit();
        SettingActivitySS activity = launch();
        for (Intent i : startedActivities(activity)) {
            assertTrue(i.getComponent() == null
                    || !i.getComponent().getClassName().equals(UserGuidActivitySS.class.getName()));
        }
    }

    @Test
    public void checkingRowZeroEnablesTheLockOnTheCombinationResult() {
        SettingActivitySS activity = launch();
        // Drops the guide start so the next result read belongs to the box click.
        startedActivities(activity);
        // Checking row 0's box does not enable the lock yet; it first opens the combination screen
        // for result code 0.
        box(activity, 0).performClick();

        IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, forResult.requestCode);
        assertEquals(SetPatternActivitySS.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals("1st", forResult.intent.getStringExtra("which"));

        // A cancelled result leaves the lock off and starts no service; after the idle, the box is
        // cleared again.
        shadowOf(activity).callOnActivityResult(0, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("isActivate", false));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box(activity, 0).isChecked());
        // receiveResult matches the intent to its pending request, so code 0 arrives with
        // RESULT_OK; that stores isActivate, starts the lock service and shows a toast.
        shadowOf(activity).receiveResult(forResult.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean("isActivate", false));
        assertEquals(ScreenLockService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Lock screen enabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledRowShowsItsOwnBoxAndActsForNoOtherRow() {
        prefs.edit().putBoolean("is_12", true).commit();
        SettingActivitySS activity = launch();
        startedActivities(activity);
        ListView list = activity.findViewById(R.id.setting_list);
        // Row 0's view is reused for position 4: its box shows the is_12 value, and binding it
        // starts nothing.
        View recycled = list.getAdapter().getView(4, row(activity, 0), list);
        assertTrue(recycled.<CheckBox>findViewById(R.id.isEnabled).isChecked());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Reused again for position 3, the box shows isSound off, and the rebinding leaves is_12
        // unchanged.
        list.getAdapter().getView(3, recycled, list);
        assertFalse(recycled.<CheckBox>findViewById(R.id.isEnabled).isChecked());
        assertTrue(prefs.getBoolean("is_12", false));
    }

    @Test
    public void uncheckingRowZeroDisablesTheLock() {
        prefs.edit().putBoolean("isActivate", true).commit();
        SettingActivitySS activity = launch();
        // Unchecking acts at once, with no combination screen in between.
        box(activity, 0).performClick();

        assertFalse(prefs.getBoolean("isActivate", true));
        assertEquals(ScreenLockService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Lock screen disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOneTwoAndFiveOpenTheirScreens() {
        SettingActivitySS activity = launch();
        startedActivities(activity);

        // Row 1 opens the combination screen for result code 1 rather than 0.
        row(activity, 1).performClick();
        IntentForResult reset = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, reset.requestCode);
        assertEquals(SetPatternActivitySS.class.getName(), reset.intent.getComponent().getClassName());
        assertEquals("1st", reset.intent.getStringExtra("which"));

        row(activity, 2).performClick();
        assertEquals(SetThemeActivitySS.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(activity, 5).performClick();
        assertEquals(UserGuidActivitySS.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsSixAndSevenOpenTheStoreAndDeveloperPages() {
        SettingActivitySS activity = launch();
        startedActivities(activity);
        String id = activity.getPackageName();

        // The store page for this package, as a market URI.
        row(activity, 6).performClick();
        assertEquals("market://details?id=" + id, shadowOf(activity).getNextStartedActivity().getDataString());
        row(activity, 7).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Alvatra",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storePageFallsBackToTheWebWhenNoStoreAppAnswers() {
        SettingActivitySS activity = launch();
        startedActivities(activity);
        // With activity checks on, starting an intent that no activity resolves throws. Only the
        // web store address gets a resolver here, so the market start fails and the web page is
        // opened instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        row(activity, 6).performClick();
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rowsThreeAndFourStoreTheirBoxesAndPlainClicksDoNothing() {
        SettingActivitySS activity = launch();
        startedActivities(activity);

        // Box clicks on rows 3 and 4 store isSound and is_12, and a second click on row 3 clears
        // isSound again.
        box(activity, 3).performClick();
        box(activity, 4).performClick();
        assertTrue(prefs.getBoolean("isSound", false));
        assertTrue(prefs.getBoolean("is_12", false));
        box(activity, 3).performClick();
        assertFalse(prefs.getBoolean("isSound", true));

        // Clicking these rows themselves, rather than their boxes, starts nothing.
        row(activity, 0).performClick();
        row(activity, 3).performClick();
        row(activity, 4).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
