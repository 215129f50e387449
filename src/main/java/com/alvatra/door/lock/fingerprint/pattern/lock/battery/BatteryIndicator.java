/*
 * Shows the device battery level as an icon, a percentage label and a charging bolt inside a
 * caller-supplied LinearLayout. register() subscribes an inner receiver to battery-changed
 * broadcasts, and each broadcast is turned into a percent and a charging flag that updateBattery()
 * uses to rebuild the views. The receiver field is the shared state: it is non-null only between
 * register() and unregister(), which must both run on the same stored context.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;

public class BatteryIndicator {
    /**
     * Non-null exactly while registered; register and unregister test it so that neither runs
     * twice in a row.
     */
    private BatteryReceiver receiver;
    private Context context;
    private Typeface typeface;
    private float textSize;
    private int textColor;
    private LinearLayout container;
    private int batteryIconRes;
    private int lightningIconRes;
    /**
     * Picks which id in levelTextIds receives the percentage; an index at or past the array length
     * means no label is filled in.
     */
    private int levelTextIndex;
    private int[] levelTextIds;

    /**
     * Draws the battery into container, its level text in the given typeface, size and colour on
     * the view levelTextIds[levelTextIndex] of the battery_appearance layout.
     */
    public BatteryIndicator(Context context, LinearLayout container, Typeface typeface, float textSize,
                            int textColor, int batteryIconRes, int lightningIconRes, int levelTextIndex,
                            int[] levelTextIds) {
        this.context = context;
        this.container = container;
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
        this.batteryIconRes = batteryIconRes;
        this.lightningIconRes = lightningIconRes;
        this.levelTextIndex = levelTextIndex;
        this.levelTextIds = levelTextIds;
    }

    /**
     * Battery-changed is a sticky broadcast, so Android hands the current state to the receiver at
     * registration and the indicator is drawn at once rather than at the next change.
     */
    public void register() {
        if (receiver == null) {
            receiver = new BatteryReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver (receiver, filter );
        }
    }

    public void updateBattery(Context context, int level, boolean lightning) {
        String str = "   " + level + "%";
        // Clearing before inflating keeps a single copy of battery_appearance in the container;
        // without it every update would append another layout.
        this.container.removeAllViews();
        View.inflate(context, R.layout.battery_appearance, this.container);
        ImageView battery = (ImageView)this.container.findViewById(R.id.battery);
        ImageView lightningV = (ImageView)this.container.findViewById(R.id.lightning);
        battery.setImageResource(this.batteryIconRes);
        // The level, 0 to 100 from the receiver, selects the matching range of a level-list
        // drawable, so 57 shows the fill defined for 57.
        battery.setImageLevel(level);
        if (this.levelTextIndex < this.levelTextIds.length) {
            TextView levelText = (TextView)this.container.findViewById(this.levelTextIds[this.levelTextIndex]);
            levelText.setText(str);
            levelText.setTypeface(this.typeface);
            levelText.setTextSize(this.textSize);
            levelText.setTextColor(this.textColor);
            levelText.setVisibility(View.VISIBLE);
        }
        lightningV.setImageResource(this.lightningIconRes);
        if (lightning)
            lightningV.setVisibility(View.VISIBLE);
        else
            lightningV.setVisibility(View.GONE);
    }

    public void unregister() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Stays 0 when the level extra is missing or the scale is not positive. Example:
                // level 45 on scale 50 gives 45 * 100 / 50 = 90.
                int percent = 0;
                if (level >= 0) {
                    if (scale > 0)
                        percent = level * 100 / scale;
                }
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                boolean charging = false;
                // A device plugged in at 100 percent counts as not charging, so the bolt hides
                // once the battery is full.
                if (plugged > 0 && percent < 100)
                    charging = true;
                updateBattery(context, percent, charging);
            }
        }
    }
}
