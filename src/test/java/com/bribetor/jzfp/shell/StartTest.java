/*
 * Exercises SplashActivity's routing at start-up. With no saved account it opens log-in; with a
 * saved one it signs in again and opens main; when the stub server's clientInfo reports a newer
 * version it shows the update dialog first. A failed update leads to the guide pages the first
 * time and straight to main the next time. Each test except the first logs in through the base
 * class first, so credentials are saved before the splash screen is built.
 */
package com.bribetor.jzfp.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.LeadingPageActivity;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.SplashActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.utils.Cache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

public class StartTest extends AppTestBase {

	@Test
	public void withoutSavedAccountTheLauncherOpensLogIn() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		opened(splash, UserLoginActivity.class);
	}

	@Test
	public void savedAccountLogsInAgainAndOpensMain() {
		login("village", "123456");
		// Clearing USER_ID shows that the splash screen fills it again through its own re-login
		// rather than keeping it from the earlier session.
		Cache.USER_ID = null;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		open(splash, MainActivity.class);
		assertEquals("10003", Cache.USER_ID);
		assertEquals("4", Cache.USER_ORG_TYPE);
		// Two records are expected: index 0 from the explicit login and index 1 from the splash
		// re-login.
		waitFor(() -> server.list("loginLogs").size() == 2);
		assertEquals("village", server.list("loginLogs").get(1).get("loginAccounts"));
	}

	@Test
	public void newerVersionShowsTheUpdateDialog() {
		login("county", "123456");
		// A clientVersion above the app's own makes the splash screen show the update dialog,
		// whose content text is checked below.
		server.map("clientInfo").put("clientVersion", "1.1.0");
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null
						&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("1. 修复已知问题\n2. 优化驻村签到",
				text(dialog, R.id.iv_content));
	}

	@Test
	public void failedUpdateLeadsToTheGuidePages() {
		login("county", "123456");
		server.map("clientInfo").put("clientVersion", "1.0.1");
		// The download points at a file the server does not hold, and storage is mounted, so the
		// upgrade tap fails on the download and not on the missing-SD-card check.
		server.map("clientInfo").put("clientFile", "missing.apk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SplashActivity splash = failUpdate();
		LeadingPageActivity guide = open(splash, LeadingPageActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		guide.findViewById(R.id.clickToSplash).performClick();
		opened(guide, SplashActivity.class);

		// The second failed update, after the guide pages, opens main and re-logs in, which gives
		// the second log record.
		open(failUpdate(), MainActivity.class);
		waitFor(() -> server.list("loginLogs").size() == 2);
	}

	/**
	 * Builds a fresh splash screen, waits until its update dialog is showing with the upgrade
	 * button, taps it and checks the download-failure toast.
	 */
	private SplashActivity failUpdate() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertToast("客户端更新失败，升级地址不可访问！");
		return splash;
	}
}
