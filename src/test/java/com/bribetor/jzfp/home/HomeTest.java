/*
 * Tests of the home screen: its tiles and the screens they open, village sign-in checked against a
 * located address, refusals for missing rights, and the older IndexFragment home with its area
 * picker. The located address comes from the system property stub.location.address. Tests that set
 * it depend on the After method clearing it, so that the next test sees the default address again.
 * Sign-in goes through signIn, which taps the sign tile and returns the dialog that opens.
 */
package com.bribetor.jzfp.home;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsIndexActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxIndexActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxGeneralActivity;
import com.bribetor.jzfp.ui.fpzs.FpzsphDetailActivity;
import com.bribetor.jzfp.ui.index.IndexFragment;
import com.bribetor.jzfp.ui.log.LogAllActivity;
import com.bribetor.jzfp.ui.log.VillegeWorkActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HomeTest extends AppTestBase {

	/**
	 * System properties last for the whole JVM, so clearing them after each test keeps one test's
	 * address from reaching the next.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("stub.location.address");
	}

	/** A15, A17: each home tile opens its screen; 日常管理 switches to the work tab. */
	@Test
	public void homeTilesOpenTheirScreens() {
		MainActivity main = login("county", "123456");
		// Each pair holds a tile's view id and the activity it must start; the loop taps them in
		// order and checks each with opened.
		Object[][] tiles = {{R.id.fpdx_layout, FpdxGeneralActivity.class}, {R.id.fpcs_layout, FpcsIndexActivity.class},
				{R.id.fpcx_layout, FpcxIndexActivity.class}, {R.id.layout_zcgz, VillegeWorkActivity.class}, {R.id.layout_jzzs, FpzsphDetailActivity.class}};
		Intent next = null;
		for (Object[] tile : tiles) {
			main.findViewById((Integer) tile[0]).performClick();
			next = opened(main, (Class<?>) tile[1]);
		}
		// Only the last intent, from the 精准脱贫 tile, is kept, and its type extra must be "0".
		assertEquals("0", next.getStringExtra("type"));
		main.findViewById(R.id.rcgl_layout).performClick();
		// This tile starts no activity; it switches tabs, and the switch shows up as btn_mine
		// being selected.
		waitFor(() -> main.findViewById(R.id.btn_mine).isSelected());
	}

	/** A16, A17: a village user signs in where the location says; the sign-in is stored and counted. */
	@Test
	public void villageSignInIsStoredAndCounted() {
		MainActivity main = login("village", "123456");
		// The sign-in count before signing in, which must rise by one after the stored sign-in.
		assertEquals("2", text(main, R.id.num_zcqd_01));
		AlertDialog dialog = signIn(main);
		assertEquals("甘肃省临夏回族自治州临夏县韩集镇双城村", text(dialog, R.id.textInputView));
		dialog.findViewById(R.id.submitBtn).performClick();
		assertToast("签到成功");
		List<Map<String, Object>> signIns = server.list("signIns");
		// The newest sign-in is the last entry of the server's list; its fields are compared as
		// strings.
		Map<String, Object> row = signIns.get(signIns.size() - 1);
		assertEquals(Arrays.asList("10003", "35.49", "103.0", "甘肃省临夏回族自治州临夏县韩集镇双城村"),
				Arrays.asList(row.get("USER_ID"), row.get("LATITUDE"), row.get("LONGITUDE"), row.get("ADDRESS")));

		// A fresh login builds a new MainActivity that reloads the count, which moves from 2 to 3.
		main = login("village", "123456");
		assertEquals("3", text(main, R.id.num_zcqd_01));
		main.findViewById(R.id.layout_zcgz).performClick();
		opened(main, LogAllActivity.class);
	}

	/** A16: an address other than the village's, or none, is refused with the code's messages. */
	@Test
	public void signInElsewhereOrWithoutAddressIsRefused() {
		// A neighbouring village's address must be refused against the user's village.
		System.setProperty("stub.location.address", "甘肃省临夏回族自治州临夏县韩集镇阳洼村");
		MainActivity main = login("village", "123456");
		signIn(main).findViewById(R.id.submitBtn).performClick();
		assertToast("当前所在地址与驻村地址不符");
		System.setProperty("stub.location.address", "");
		// The tile is clicked directly instead of through signIn, because a refusal brings no
		// dialog for signIn to wait for.
		main.findViewById(R.id.lauout_sign).performClick();
		assertToast("定位失败,请打开GPS或者网络！");
	}

	/** A15, A18, A21: a tile whose right the user lacks says so; no query rights leave the query tab empty. */
	@Test
	public void tilesWithoutTheirRightAreRefused() {
		((List<?>) server.map("roles").get("州级领导")).removeAll(Arrays.asList("160203", "16050102"));
		// The city user's role has just lost rights 160203 and 16050102, so the tiles that need
		// them must refuse.
		MainActivity main = login("city", "123456");
		main.findViewById(R.id.fpdx_layout).performClick();
		assertToast("您暂无权限...");
		main.findViewById(R.id.btn_flow_market).performClick();
		assertToast("暂无查询权限！");
		main.findViewById(R.id.btn_find).performClick();
		waitFor(() -> main.findViewById(R.id.fx_zpyy_layout) != null);
		// Resetting Robolectric's record of toasts keeps the earlier identical message from
		// satisfying the next check.
		ShadowToast.reset();
		main.findViewById(R.id.fx_zpyy_layout).performClick();
		assertToast("您暂无权限...");
		// None of the refused tiles started an activity, so Robolectric has no started intent
		// queued.
		assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
	}

	/** A37: the old home shows the log-in's figures for the user's county, then those of a picked town. */
	@Test
	public void oldHomeShowsThePickedAreasFigures() {
		MainActivity main = login("county", "123456");
		IndexFragment home = new IndexFragment();
		// The fragment is added by hand; executePendingTransactions commits it at once so that
		// getView is not null.
		main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, home).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		View view = home.getView();
		assertEquals("62.07 3村 4户 2户 1户 贫困户1县4户18人", figures(view));
		view.findViewById(R.id.tool_county_rl).performClick();
		// The county level is locked for a county user and only shows a toast.
		assertToast("您不能修改该数据！");
		view.findViewById(R.id.tool_village_rl).performClick();
		((Spinner) view.findViewById(R.id.data_sel_sp)).setSelection(2);
		// Choosing spinner entry 2 reloads the figures for that town, which then reads 土桥镇 below.
		waitFor(() -> figures(view).equals("100 1村 1户 0户 0户 贫困户1县1户5人"));
		assertEquals("土桥镇", text(view, R.id.village_tv));
	}

	/** The overview figures and the first card of the old home. */
	private static String figures(View home) {
		// Builds, for example, "62.07 3村 4户 2户 1户 " followed by "贫困户1县4户18人". Each of the five
		// figures is followed by a space, while the card's children are joined with no separator.
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.rate_num_tv, R.id.pool_vallage_num_tv, R.id.pool_household_num_tv, R.id.plan_num_tv, R.id.end_pool_num_tv}) {
			s.append(((TextView) home.findViewById(id)).getText()).append(' ');
		}
		ViewGroup card = (ViewGroup) ((ViewGroup) home.findViewById(R.id.pool_info_ll)).getChildAt(0);
		// Child 0 of the card is skipped, so only the texts from index 1 onward are compared.
		for (int i = 1; i < card.getChildCount(); i++) {
			s.append(((TextView) card.getChildAt(i)).getText());
		}
		return s.toString();
	}

	private AlertDialog signIn(MainActivity main) {
		main.findViewById(R.id.lauout_sign).performClick();
		// The dialog is shown after the tap rather than during it, so the helper polls for the
		// newest dialog to be an AlertDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
