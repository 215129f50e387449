package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Opened after a combination is saved while the device's own screen lock is on: says so and
 * opens the system's security settings, where that lock can be turned off.
 */
public class DisableSystemLockActivitySS extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setText("The device's own screen lock is on. Turn it off in the security settings"
                + " so that the door lock screen shows instead.");
        layout.addView(message);

        Button openSettings = new Button(this);
        openSettings.setText("Open Security Settings");
        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                finish();
            }
        });
        layout.addView(openSettings);
        setContentView(layout);
    }
}
