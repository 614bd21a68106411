/*
 * Covers the main screen after a county log-in: exiting with two back presses, the three bottom
 * tabs beyond the home tile, and the background load of the reporting period and the project
 * dictionary into static Cache fields. The last test also shows that the dictionary is kept
 * locally, so a later splash start refills it while the server is stopped.
 */
package com.bribetor.jzfp.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.SplashActivity;
import com.bribetor.jzfp.utils.Cache;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

public class MainTest extends AppTestBase {

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivity main = login("county", "123456");
		// The first press only warns with a toast; the second, with nothing in between, finishes
		// the activity.
		main.onBackPressed();
		assertToast("再次点击退出应用");
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theFourTabsShowTheirTiles() {
		MainActivity main = login("county", "123456");
		assertTrue(main.findViewById(R.id.fpdx_layout).isShown());
		int[] tabs = {R.id.btn_flow_market, R.id.btn_find, R.id.btn_mine};
		int[] tiles = {R.id.mlistView, R.id.fx_zpyy_layout, R.id.confirm_layout};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Idling the main looper runs the posted UI work, so the tab's selected state and its
			// shown tile can be checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(main.findViewById(tabs[i]).isSelected());
			assertTrue(main.findViewById(tiles[i]).isShown());
		}
	}

	@Test
	public void dictionaryAndReportingPeriodLoadInTheBackgroundAndAreKept() {
		// Cache fields are static and outlive a test, so collectYear is cleared to make the wait
		// below depend on this log-in's load.
		Cache.collectYear = null; // not the period an earlier test loaded
		login("county", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2016".equals(Cache.collectYear) && !Cache.familyCSList.isEmpty();
			}
		});
		assertEquals("2", Cache.collectNum);
		assertEquals("精准贷款", Cache.familyCSList.get(0).get("PROJECT_NAME"));
		// the next start restores the dictionary from the saved settings, even with no server
		Cache.familyCSList = new ArrayList<Map<String, Object>>();
		server.stop();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("精准贷款", Cache.familyCSList.get(0).get("PROJECT_NAME"));
	}
}
