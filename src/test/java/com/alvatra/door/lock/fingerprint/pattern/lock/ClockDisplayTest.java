/*
 * Checks the hour and suffix ClockDisplay writes into the time view under both clock styles.
 * Before each draw it stores the style flag and moves the JVM default zone so that the current
 * moment falls on a chosen local hour. The zone is put back after every test.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/** The 12- and 24-hour rules of the lock screen's clock. */
@RunWith(RobolectricTestRunner.class)
public class ClockDisplayTest {
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Draws the clock in a time zone where the local hour is the one given. */
    private String timeAt(int localHour, boolean is12) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Whole-hour offset from the current UTC hour to the wanted hour, kept in 0..23: wanting 0
        // at UTC hour 15 gives (-15 % 24 + 24) % 24 = 9.
        int offset = ((localHour - utcHour) % 24 + 24) % 24;
        // Offsets above +14 are written as negative ones, so 20 becomes GMT-4.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the flag before the draw reads it.
        app.getSharedPreferences("lock_prefs", 0).edit().putBoolean("is_12", is12).commit();
        TextView time = new TextView(app);
        TextView date = new TextView(app);
        new ClockDisplay(app, time, date).update();
        return time.getText().toString();
    }

    @Test
    public void twelveHourClockNamesMidnightAndNoonTwelve() {
        assertTrue(timeAt(0, true).matches("12:\\d\\dAM"));
        assertTrue(timeAt(9, true).matches("09:\\d\\dAM"));
        assertTrue(timeAt(12, true).matches("12:\\d\\dPM"));
        assertTrue(timeAt(19, true).matches("07:\\d\\dPM"));
    }

    @Test
    public void twentyFourHourClockHasNoSuffix() {
        assertTrue(timeAt(0, false).matches("00:\\d\\d"));
        assertTrue(timeAt(19, false).matches("19:\\d\\d"));
    }
}
