/*
 * Drives the log-in screen end to end against the stub server held by AppTestBase. The first two
 * tests sign in as the county, town and village accounts and check the name and figures each role
 * sees on its dashboard. The third test taps the log-in button through a chain of bad inputs, and
 * each one must leave the user on the log-in screen with only a toast.
 */
package com.bribetor.jzfp.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.db.AreaCodeService;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

	@Test
	public void countyUserLogsInToHisDashboard() {
		// login returns the MainActivity reached after a successful sign-in, so every later check
		// reads views of that screen.
		MainActivity main = login("county", "123456");
		assertEquals("王建国", text(main, R.id.title_user_name));
		assertEquals("临夏县扶贫开发办公室", text(main, R.id.title_user_address));
		assertEquals("4.52", text(main, R.id.num_pkrk_jhs));
		assertEquals("7925", text(main, R.id.num_ytp_sjs));
		assertEquals("人", text(main, R.id.num_ytp_sjs_unit));
		// the area dictionary was synced into SQLite on this first log-in
		assertEquals("临夏回族自治州", new AreaCodeService(main).findCityList().get(0).getAreaName());
		// and the log-in was logged with the typed account
		waitFor(() -> server.list("loginLogs").size() == 1);
		assertEquals("county", server.list("loginLogs").get(0).get("loginAccounts"));
	}

	@Test
	public void townAndVillageUsersSeeTheirOwnFigures() {
		MainActivity town = login("town", "123456");
		assertEquals("李明(包乡领导)", text(town, R.id.title_user_name));
		assertEquals("3521", text(town, R.id.num_wtkrs));
		// A second login in the same test gives a fresh main screen, and the village figures are
		// read from that returned activity, not from the town one.
		MainActivity village = login("village", "123456");
		assertEquals("马小龙(第一书记)", text(village, R.id.title_user_name));
		assertEquals("日志填报", text(village, R.id.tv_villegework));
		assertEquals("2", text(village, R.id.num_zcqd_01));
	}

	@Test
	public void logInChecksStayOnTheScreen() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		EditText account = (EditText) login.findViewById(R.id.user_account_tv);
		EditText password = (EditText) login.findViewById(R.id.user_pwd_tv);
		login.findViewById(R.id.bt_login).performClick();
		assertToast("账号不能为空!");
		account.setText("county");
		login.findViewById(R.id.bt_login).performClick();
		assertToast("密码不能为空！");
		password.setText("654321");
		login.findViewById(R.id.bt_login).performClick();
		assertToast("用户名或密码错误");
		account.setText("kangle");
		password.setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		assertToast("该账号无权限登陆！");
		// From here the area endpoint throws, so the log-in below with valid county credentials
		// fails only at the area request and shows the request-failed toast.
		server.main("areaInfo/allArea", req -> {
			throw new IllegalStateException("area service down");
		});
		account.setText("county");
		login.findViewById(R.id.bt_login).performClick();
		assertToast("接口请求失败...");
		// No started activity and a screen that is not finishing prove that none of the failures
		// navigated away.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
