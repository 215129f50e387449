/*
 * Resolves the launcher class from the package manager's launch intent and builds that activity
 * with the same intent. It then drains the main looper so the list has its rows before they are
 * read. The whole decor view, not just the list, is drawn into the picture. Nothing is asserted:
 * the run fails only when a step throws, for example when the target folder does not exist or the
 * launcher class is not an Activity.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does: Robolectric launches the manifest's launcher activity, this
 * prints the rows that screen shows and saves a screenshot of it as target/settings-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The host's part: Robolectric's MediaPlayer plays the raw sounds once told of them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launched " + launcher.getSimpleName());
        ListView list = activity.findViewById(R.id.setting_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CheckBox box = row.findViewById(R.id.isEnabled);
            // Prints [x] for a checked box, [ ] for an unchecked one and nothing when the box is
            // hidden.
            String state = box.getVisibility() == View.VISIBLE ? (box.isChecked() ? " [x]" : " [ ]") : "";
            System.out.println("  " + i + ". " + ((TextView) row.findViewById(R.id.item_name)).getText() + state);
        }

        View screen = activity.getWindow().getDecorView();
        // Needs a laid-out window, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/settings-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/settings-screen.png");
    }
}
