/*
 * Drives the app's system screens through Robolectric against a local test server and checks what
 * each screen shows, stores and sends. Most tests log in through centre(), which also keeps the
 * home screen in main, then tap a row and follow the dialogs, Intents and toasts it produces. The
 * update tests rely on SignedArchives, registered as a shadow on the class, so that an APK's
 * signatures can be read and compared with the ones installedSignedAs gives the installed app.
 * Values the app fetches come from maps on the server, which several tests edit before opening a
 * screen.
 */
package com.bribetor.jzfp.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.SplashActivity;
import com.bribetor.jzfp.ui.SysAboutAppActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.ui.sys.ChangePasswordActivity;
import com.bribetor.jzfp.ui.sys.IndividualCenterActivity;
import com.bribetor.jzfp.ui.sys.OpinionFeedbackActivity;
import com.bribetor.jzfp.ui.sys.SettingActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** The system screens: personal centre, settings, update, log-out, area sync, about, feedback, password. */
@Config(shadows = SysTest.SignedArchives.class)
public class SysTest extends AppTestBase {

	/**
	 * Robolectric's package parser reads an archive's manifest but not its signatures (that needs
	 * native parts); this reads the JAR signatures with the JDK, as a device does.
	 */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class SignedArchives extends ShadowApplicationPackageManager {
		/**
		 * The parser is asked only for the manifest (flags 0), and signatures are added here only
		 * when GET_SIGNATURES was requested. Any failure while reading ends in the catch and
		 * yields null. That includes an archive whose content entries carry no certificates,
		 * because certs is then null and indexing it throws.
		 */
		@Implementation
		protected PackageInfo getPackageArchiveInfo(String path, int flags) {
			PackageInfo info = super.getPackageArchiveInfo(path, 0);
			if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) {
				return info;
			}
			// Opening with verification on makes the JDK check each entry against the META-INF
			// signature files as it is read.
			try (JarFile jar = new JarFile(path, true)) {
				Certificate[] certs = null;
				// Manifest and signature files are not themselves covered by the signature, so
				// only entries outside META-INF are used, and the certificates of the last such
				// entry are kept.
				for (JarEntry e : Collections.list(jar.entries())) {
					if (!e.getName().startsWith("META-INF/")) {
						InputStream in = jar.getInputStream(e);
						// An entry's certificates are only available once its stream has been read
						// to the end, so the loop drains it and discards the bytes.
						while (in.read(new byte[4096]) != -1) {
						}
						in.close();
						certs = e.getCertificates();
					}
				}
				// Only the first certificate becomes the single Signature, built from its encoded
				// bytes.
				info.signatures = new Signature[] {new Signature(certs[0].getEncoded())};
				return info;
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * The APK the server hands out as the update; the download test compares the installed file
	 * byte for byte with it. The path is relative to the test run's working directory.
	 */
	private static final File SERVED = new File("stubs/server/files/jzfp.apk");

	/**
	 * Home screen from the latest centre() call, kept so that the log-out test can check it was
	 * finished too.
	 */
	private MainActivity main;

	/** Logs in as the county user and opens the personal centre from the home tab's top-left button. */
	private IndividualCenterActivity centre() {
		main = login("county", "123456");
		main.findViewById(R.id.tv_back).performClick();
		return open(main, IndividualCenterActivity.class);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the showing dialog that holds the view. */
	private Dialog dialogWith(final int id) {
		// The latest dialog may be an earlier one or not yet showing, so the wait also requires
		// that it contains the wanted view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Taps 升级 in the update dialog and returns the file handed to the install Intent. */
	private File install(Activity screen) throws Exception {
		Dialog update = dialogWith(R.id.btn_ok);
		update.findViewById(R.id.btn_ok).performClick();
		// The install Intent is the next activity started from this screen, and the path of its
		// data URI names the downloaded file.
		Intent intent = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// Waiting for the progress text to read 100% lets the download finish before the caller
		// reads the file's bytes.
		waitFor(() -> "100%".equals(text(update, R.id.progress_bar_text)));
		return new File(intent.getData().getPath());
	}

	/** Makes the installed app signed as the given signatures (Robolectric's has none). */
	private static void installedSignedAs(Signature[] signatures) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Writes straight into the shadow's stored package info for the app's own package, so
		// later signature lookups for the app return these.
		shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = signatures;
	}

	@Test
	public void personalCentreShowsTheUser() {
		// The four fields show the county account's name, role, unit and area.
		IndividualCenterActivity centre = centre();
		assertEquals("王建国", text(centre, R.id.individual_name));
		assertEquals("县级管理员", text(centre, R.id.individual_account));
		assertEquals("临夏县扶贫开发办公室", text(centre, R.id.individual_belong));
		assertEquals("临夏县", text(centre, R.id.individual_belong_village));
	}

	@Test
	public void updateCheckFindsTheSameOrANewerVersion() {
		IndividualCenterActivity centre = centre();
		centre.findViewById(R.id.setting_version_update_rl).performClick();
		// The toast is read right after the tap, before any dialog has appeared.
		assertEquals("正在检查版本信息,请稍候....", ShadowToast.getTextOfLatestToast());
		dialogWith(R.id.btn_no_change).findViewById(R.id.btn_no_change).performClick();

		server.map("clientInfo").put("clientVersion", "1.0.1");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_version_update_rl).performClick();
		Dialog update = dialogWith(R.id.btn_ok);
		assertEquals("[V1.0.1]新版本大小为0.00235M", text(update, R.id.iv_size));
		assertEquals(View.VISIBLE, update.findViewById(R.id.btn_cannel).getVisibility());
	}

	@Test
	public void updateDownloadsTheServedFileAndInstallsIt() throws Exception {
		// The download path checks for mounted external storage, as the no-SD-card case below
		// shows, so it is set first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed app gets the served APK's own signatures, read through SignedArchives, so
		// the downloaded file matches and reaches the install Intent.
		installedSignedAs(pm.getPackageArchiveInfo(SERVED.getPath(), PackageManager.GET_SIGNATURES).signatures);
		server.map("clientInfo").put("clientVersion", "1.0.1");
		byte[] served = Files.readAllBytes(SERVED.toPath());

		IndividualCenterActivity centre = centre();
		// The same download is checked from three entry points: the centre's update row, the
		// settings row, and the splash screen. The splash screen offers the update on start
		// without a tap and finishes once it hands over.
		centre.findViewById(R.id.setting_version_update_rl).performClick();
		assertArrayEquals(served, Files.readAllBytes(install(centre).toPath()));

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_version_update_rl).performClick();
		assertArrayEquals(served, Files.readAllBytes(install(setting).toPath()));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertArrayEquals(served, Files.readAllBytes(install(splash).toPath()));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void updateThatFailsShowsTheMessage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The bytes {1, 2, 3} stand for no real certificate, so the served APK's signature cannot
		// match the installed one.
		installedSignedAs(new Signature[] {new Signature(new byte[] {1, 2, 3})});
		server.map("clientInfo").put("clientVersion", "1.0.1");
		// a package not signed like the installed app
		IndividualCenterActivity centre = centre();
		centre.findViewById(R.id.setting_version_update_rl).performClick();
		dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
		assertToast("客户端更新失败，升级地址不可访问！");
		// A failed update starts no activity at all.
		assertNull(shadowOf(centre).getNextStartedActivity());

		// an address that can't be fetched
		server.map("clientInfo").put("clientFile", "missing.apk");
		// Clears the recorded toasts so that the identical message cannot be left over from the
		// first attempt.
		ShadowToast.reset();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_version_update_rl).performClick();
		dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
		assertToast("客户端更新失败，升级地址不可访问！");
		assertNull(shadowOf(setting).getNextStartedActivity());

		// no SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		dialogWith(R.id.btn_ok).findViewById(R.id.btn_ok).performClick();
		assertToast("未测到SD卡,无法下载升级文件!");
		opened(splash, MainActivity.class);
	}

	@Test
	public void logOutClearsTheAccountAndReturnsToLogIn() {
		IndividualCenterActivity centre = centre();
		centre.findViewById(R.id.setting_exit_rl).performClick();
		opened(centre, UserLoginActivity.class);
		assertTrue(main.isFinishing());
		// The account values are overwritten with empty strings rather than removed; a removed key
		// would return the null default here.
		assertEquals("", centre.getSharedPreferences("save_setting_info", 0).getString("user_id", null));
		assertEquals("", centre.getSharedPreferences("save_setting_info", 0).getString("user_password", null));
	}

	@Test
	public void areaSyncRefillsTheAreaTable() {
		login("county", "123456");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AreaCodeService areas = new AreaCodeService(setting);
		// Emptying the table first means the village name found afterwards can only have come from
		// the sync.
		areas.deleteAreaCodes();
		setting.findViewById(R.id.setting_refresh_areacode_rl).performClick();
		assertToast("数据同步成功~");
		assertEquals("双城村", areas.getAreaNameByCode("622921100201"));
	}

	@Test
	public void aboutShowsTheServersAboutPage() throws Exception {
		IndividualCenterActivity centre = centre();
		centre.findViewById(R.id.setting_about_rl).performClick();
		WebAppActivity about = open(centre, WebAppActivity.class);
		assertEquals("关于", text(about, R.id.top_title));
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page address is built from the server's port. The page is then fetched directly to
		// check that it contains the clientInfoDes text the server holds.
		assertEquals("http://127.0.0.1:" + server.port() + "/jzfp/home/Index!about.do", url);
		// The \A delimiter matches only at the start of input, so the single token read is the
		// whole page.
		String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains((String) server.map("clientInfo").get("clientInfoDes")));
	}

	@Test
	public void feedbackIsCheckedAndSent() {
		IndividualCenterActivity centre = centre();
		centre.findViewById(R.id.setting_feedback_rl).performClick();
		OpinionFeedbackActivity feedback = open(centre, OpinionFeedbackActivity.class);
		feedback.findViewById(R.id.bt_ok).performClick();
		assertToast("意见内容不能为空,请输入您的意见！");

		// Types 250 copies of one character, made by replacing the zero chars of a fresh array.
		// The field keeps only the first 200, and the counter then shows none left.
		type(feedback, R.id.inputview, new String(new char[250]).replace('\0', '意'));
		assertToast("输入内容超长");
		assertEquals(200, text(feedback, R.id.inputview).length());
		assertEquals("还可输入0字", text(feedback, R.id.inputmsg));

		type(feedback, R.id.inputview, "希望增加离线填报");
		feedback.findViewById(R.id.bt_ok).performClick();
		assertToast("您的意见已提交!");
		assertTrue(feedback.isFinishing());
		// The first feedback the server received carries the logged-in user's id and the typed
		// text.
		Map<String, Object> sent = server.list("feedbacks").get(0);
		assertEquals("10001", sent.get("userId"));
		assertEquals("希望增加离线填报", sent.get("feedBackContent"));
	}

	@Test
	public void changedPasswordIsCheckedAndTakesEffect() {
		IndividualCenterActivity centre = centre();
		centre.findViewById(R.id.setting_edit_pwd_rl).performClick();
		ChangePasswordActivity change = open(centre, ChangePasswordActivity.class);
		// Each row holds the old password, the new password, the confirmation and the expected
		// toast, and only the last row succeeds. Its new password has spaces around it yet matches
		// the confirmation, and 654321 is what gets saved, so the new password is trimmed before
		// it is compared and stored.
		String[][] tries = {
				{"111111", "654321", "654321", "原密码不正确"},
				{"123456", "12345", "12345", "新密码位数小于六位"},
				{"123456", "654321", "654320", "两次输入密码不一致!"},
				{"123456", " 654321 ", "654321", "您的密码已经修改"}};
		// The same screen serves every try, so each failed try leaves it open for the next.
		for (String[] t : tries) {
			type(change, R.id.user_his_pwd_et, t[0]);
			type(change, R.id.new_pwd_first_et, t[1]);
			type(change, R.id.new_pwd_second_et, t[2]);
			change.findViewById(R.id.sumbit_btn).performClick();
			assertToast(t[3]);
		}
		assertTrue(change.isFinishing());
		assertEquals("654321", change.getSharedPreferences("save_setting_info", 0).getString("user_password", null));

		// A fresh login screen shows the old password is now refused, while login with the new one
		// succeeds.
		UserLoginActivity old = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(old, R.id.user_account_tv, "county");
		type(old, R.id.user_pwd_tv, "123456");
		old.findViewById(R.id.bt_login).performClick();
		assertToast("用户名或密码错误");
		login("county", "654321");
	}

	@Test
	public void aboutScreenAndSecondFeedbackScreenWork() {
		SysAboutAppActivity about = Robolectric.buildActivity(SysAboutAppActivity.class).setup().get();
		// The about screen shows the version as V1.0.0 and the aboutAppText string.
		assertEquals("V1.0.0", text(about, R.id.sys_version_num));
		assertEquals(about.getString(R.string.aboutAppText), text(about, R.id.sys_version_content));

		login("county", "123456");
		// This feedback screen shares its simple name with the imported one but lives in the input
		// package, hence the full name; it posts to the same feedbacks list.
		com.bribetor.jzfp.ui.input.OpinionFeedbackActivity feedback =
				Robolectric.buildActivity(com.bribetor.jzfp.ui.input.OpinionFeedbackActivity.class).setup().get();
		type(feedback, R.id.inputview, "界面清楚");
		feedback.findViewById(R.id.bt_ok).performClick();
		assertToast("您的意见已提交!");
		List<Map<String, Object>> sent = server.list("feedbacks");
		assertEquals("界面清楚", sent.get(0).get("feedBackContent"));
	}
}
