/*
 * Shows a four-page user guide in a ViewPager, where each page is a GuideFragment built from a tag
 * and a background drawable. Opening the guide stores isFirstTime as false, which stops
 * SettingActivitySS from launching it automatically again.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.alvatra.door.lock.fingerprint.pattern.lock.guide.GuideFragment;

public class UserGuidActivitySS extends FragmentActivity {

	private static SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_guid);
		prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
		// The flag is written as soon as the guide opens, even if the user leaves before the last
		// page.
		prefs.edit().putBoolean("isFirstTime", false).commit();
		ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(new GuidPagerAdapter(getSupportFragmentManager()));
	}

	/**
	 * Adapter Class for View Page
	 */
	private class GuidPagerAdapter extends FragmentPagerAdapter {
		public GuidPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions 0 to 2 map to helpbg1 to helpbg3, and any other position falls to helpbg4.
			// With getCount at 4, position 3 reaches the default branch.
			switch (position) {
			case 0:
				fragment = GuideFragment.newInstance("f1", R.drawable.helpbg1);
				break;
			case 1:
				fragment = GuideFragment.newInstance("f2", R.drawable.helpbg2);
				break;
			case 2:
				fragment = GuideFragment.newInstance("f3", R.drawable.helpbg3);
				break;
			default:
				fragment = GuideFragment.newInstance("f4", R.drawable.helpbg4);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// This count must match the pages that getItem builds.
			return 4;
		}
	}
}
