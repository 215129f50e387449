/*
 * Opens the theme grid and checks three things: only the stored theme shows its tick and blur
 * overlay, six themes are offered, and a tap stores the new index and moves both marks. With no
 * stored index, the first cell is marked.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetThemeActivitySSTest {

    private GridView open() {
        SetThemeActivitySS activity = Robolectric.buildActivity(SetThemeActivitySS.class).setup().get();
        // Lets the grid lay out its cells before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.gridview);
    }

    private void assertTicked(GridView grid, int ticked) {
        // Fails when the grid is too short to hold the ticked cell, which the loop would otherwise
        // pass without checking.
        assertTrue(grid.getChildCount() > ticked);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Unmarked cells are INVISIBLE, not GONE.
            int shown = i == ticked ? View.VISIBLE : View.INVISIBLE;
            assertEquals(shown, grid.getChildAt(i).findViewById(R.id.grid_tick).getVisibility());
            assertEquals(shown, grid.getChildAt(i).findViewById(R.id.blur_image).getVisibility());
        }
    }

    @Test
    public void tapTicksTheThemeAndStoresItsIndex() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lock_prefs", 0);
        prefs.edit().putInt("theme_bg", 2).commit();
        GridView grid = open();
        assertEquals(6, grid.getAdapter().getCount());
        assertTicked(grid, 2);
        // thumbnails are sized from the stored screen size: 46% of its width
        int width = grid.getResources().getDisplayMetrics().widthPixels;
        // For a width of 320 pixels this is (int) 147.2 = 147.
        assertEquals((int) (0.46f * width),
                grid.getChildAt(0).findViewById(R.id.grid_image).getLayoutParams().width);

        // Clicks the cell at position 1; the looper idle lets the grid redraw.
        shadowOf(grid).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs.getInt("theme_bg", -1));
        assertTicked(grid, 1);
    }

    @Test
    public void firstThemeIsTickedWhenNoneIsStored() {
        assertTicked(open(), 0);
    }
}
