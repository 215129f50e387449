/*
 * Writes the current time and date into two text views each time update() is called. It reads the
 * "is_12" flag from the "lock_prefs" preferences on every call, so a change to that setting shows
 * on the next update. The time is built as zero-padded "HH:MM", and in 12-hour mode AM or PM is
 * appended and drawn smaller.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.Calendar;

public class ClockDisplay {

    private String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    private String[] amPmNames = { "AM", "PM" };
    private String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    private Context context;
    private TextView timeView;
    private TextView dateView;

    public ClockDisplay(Context context, TextView timeView,
                        TextView dateView) {

        this.timeView = timeView;
        this.dateView = dateView;
        this.context = context;
    }

    /**
     * Update the times in the UI
     */
    public void update() {
        // With either view missing, nothing is read or written.
        if (timeView == null || dateView == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
        boolean is12 = prefs.getBoolean("is_12", false);

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY); // 24 hour (0-23)
        int min = now.get(Calendar.MINUTE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes dayNames from 0.
        String day = dayNames[now.get(Calendar.DAY_OF_WEEK) - 1];
        int date = now.get(Calendar.DATE);
        // Calendar.MONTH is already zero-based, so it indexes monthNames directly.
        String month = monthNames[now.get(Calendar.MONTH)];
        String am_pm = amPmNames[0]; // AM
        // In 12-hour mode, 13 becomes 1 PM, 12 stays 12 PM and 0 becomes 12 AM.
        if (is12) {
            if (hour >= 12) { // 12 is PM
                am_pm = amPmNames[1];
                if (hour != 12) {
                    hour -= 12;
                }
            } else if (hour == 0) {
                hour = 12; // zero becomes 12 AM
            }
        }

        String timeString = "";
        String hourString = "";
        // The hour is padded even in 12-hour mode: 13:05 with is12 gives "01:05PM".
        if (hour < 10) {
            hourString = hourString + 0;
        }
        hourString = hourString + hour + ":";
        timeString = timeString + hourString;

        String minuteString = "";
        if (min < 10) {
            minuteString = minuteString + 0;
        }
        minuteString = minuteString + min;
        // In 24-hour mode nothing follows the minutes, so 13:05 gives "13:05".
        if (!is12)
            am_pm = "";
        timeString = timeString + minuteString + am_pm;

        String dateString = day + ", " + date + " " + month;

        SpannableString str = new SpannableString(timeString);
        if (is12) {
            // The span covers the last two characters, which are exactly the AM or PM suffix,
            // drawn at 30% size.
            str.setSpan(new RelativeSizeSpan(0.3f), timeString.length() - 2, timeString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        timeView.setText(str);
        dateView.setText(dateString);
    }
}
