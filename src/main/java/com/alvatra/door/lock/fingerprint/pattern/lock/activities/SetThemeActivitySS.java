/*
 * Lets the user pick one of six background images from a grid. On creation it records the screen
 * size in LockFlags, which sizes the title bar here and the grid cells in ThemeGridAdapter. It
 * then builds one LockItem per image, marking the one stored under "theme_bg". A tap marks only
 * the tapped item and saves its position as the new "theme_bg".
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.alvatra.door.lock.fingerprint.pattern.lock.adapter.ThemeGridAdapter;
import com.alvatra.door.lock.fingerprint.pattern.lock.model.LockItem;
import com.alvatra.door.lock.fingerprint.pattern.lock.security.LockFlags;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class SetThemeActivitySS extends Activity {
    /**
     * The index in this array is the value stored as "theme_bg", so reordering it changes which
     * image a saved choice refers to.
     */
    public Integer[] themeImages = { R.drawable.grid_img1,
            R.drawable.grid_img2, R.drawable.grid_img3, R.drawable.grid_img4,
            R.drawable.grid_img5, R.drawable.grid_img6 };
    SharedPreferences prefs;
    ArrayList<LockItem> themes;

    /**
     * "w" scales LockFlags.screenWidth and any other string scales screenHeight; for example, 10
     * of a 1920-pixel height gives 192.
     */
    public int toPixels(String dimension, float percentage) {

        return (int) ((dimension.equals("w")) ? (percentage / 100)
                * LockFlags.screenWidth : (percentage / 100) * LockFlags.screenHeight);
    }

    /**
     * Width comes from the screen width, while the height and all four margins come from the
     * screen height; the result is centered horizontally.
     */
    public RelativeLayout.LayoutParams createLayoutParams(float height, float width,
                                           float marginLeft, float marginTop, float marginRight,
                                           float marginBottom, View view) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(toPixels("w", width),
                toPixels("h", height));

            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(toPixels("h", marginLeft),
                toPixels("h", marginTop), toPixels("h", marginRight),
                toPixels("h", marginBottom));
        return params;
    }

    /**
     * Stores the screen size in LockFlags. toPixels here and in the adapters depends on it, so this
     * must run before any layout is sized.
     */
    public void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        LockFlags.screenWidth = metrics.widthPixels;
        LockFlags.screenHeight = metrics.heightPixels;
        Log.e("MainActivity","width="+LockFlags.screenWidth+" height="+LockFlags.screenHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_theme);
        // Must run before the title bar below and the grid cells are sized, since both read
        // LockFlags.
        readScreenSize();
         prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        ((RelativeLayout) findViewById(R.id.titlebar))
                .setLayoutParams(createLayoutParams(10f, 100f, 0f, 0f, 0f,
                        0f, null));
        themes = new ArrayList<LockItem>();
        for (int i = 0; i < themeImages.length; i++) {
            // Exactly one item is marked selected: the one at the saved "theme_bg" index, 0 when
            // nothing is saved.
            if(i!=prefs.getInt("theme_bg", 0))
                themes.add(new LockItem(themeImages[i], R.drawable.ug_tick,false));
            else
                themes.add(new LockItem(themeImages[i], R.drawable.ug_tick,true));
        }
        final ThemeGridAdapter adapter = new ThemeGridAdapter(this,
                R.layout.grid_item, themes, SetThemeActivitySS.this);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // All items are cleared first so the tapped one becomes the only selection, and
                // notifyDataSetChanged redraws the blur and tick marks.
                for(int i=0;i<themes.size();i++)
                    themes.get(i).setEnabled(false);
                themes.get(position).setEnabled(true);
                adapter.notifyDataSetChanged();
                prefs.edit()
                        .putInt("theme_bg", position).commit();

            }
        });

            // Requests a banner ad for the adViewBanner view in this layout.
            AdView mAdView = (AdView) findViewById(R.id.adViewBanner);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

    }
}
