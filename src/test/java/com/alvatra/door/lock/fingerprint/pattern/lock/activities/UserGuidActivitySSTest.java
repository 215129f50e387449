/*
 * Checks the first-run guide: opening it clears the first-time flag, its pager holds four pages,
 * and each of the cross and tick buttons closes it. The page helper shows one page at a time and
 * fetches that page's fragment view, so each button's visibility is read on the page that holds
 * it.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserGuidActivitySSTest {

    /**
     * Jumps to the page without animation, then idles the looper so the fragment is attached
     * before it is looked up by the tag a FragmentPagerAdapter gives its pages. This is the pager
     * id and the position, so position 3 gives "android:switcher:<id>:3".
     */
    private View page(UserGuidActivitySS activity, int position) {
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    @Test
    public void fourPagesWithCrossesThenATickAndBothClose() {
        UserGuidActivitySS activity = Robolectric.buildActivity(UserGuidActivitySS.class).setup().get();
        // Reads with a default of true, so the check passes only if opening the guide wrote false.
        assertFalse(activity.getSharedPreferences("lock_prefs", 0).getBoolean("isFirstTime", true));
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.container)).getAdapter().getCount());

        // Pages 0 to 2 show the cross and hide the tick. The last page, 3, has them the other way
        // round.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, page(activity, i).findViewById(R.id.btn_cross).getVisibility());
            assertEquals(View.GONE, page(activity, i).findViewById(R.id.btn_tick).getVisibility());
        }
        View last = page(activity, 3);
        assertEquals(View.GONE, last.findViewById(R.id.btn_cross).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.btn_tick).getVisibility());

        // The tick on the last page is expected to finish the guide, just as the cross does on
        // page 0.
        last.findViewById(R.id.btn_tick).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void crossClosesTheGuide() {
        UserGuidActivitySS activity = Robolectric.buildActivity(UserGuidActivitySS.class).setup().get();
        page(activity, 0).findViewById(R.id.btn_cross).performClick();
        assertTrue(activity.isFinishing());
    }
}
