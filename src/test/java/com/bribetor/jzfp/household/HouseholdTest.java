/*
 * Tests of the household screens: search, result list, the household hub, its base-information
 * page, sign-in and position on a map, photo upload, and opening a household from a link or a
 * scanned code. The helpers at the top follow the user's path in order — searchScreen, then choose
 * and type for the criteria, results, hub and baseInfo. Each waits for asynchronous loads before
 * returning. Because Robolectric does not run activities a screen starts, mapAndSave builds the
 * map from the started intent and delivers its result by hand. The expected figures are those
 * stored for household 30001, 马有福.
 */
package com.bribetor.jzfp.household;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.SplashActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.household.HouseholdInfoActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.ui.household.MapActivity;
import com.bribetor.jzfp.ui.household.PhotoUploadActivity;
import com.bribetor.jzfp.ui.sys.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.Consumer;

import stubserver.StubServer;

public class HouseholdTest extends AppTestBase {

	// ---- the user's path ----

	/** The county user's household search, opened from the query tab. */
	private HouseholdSearchActivity searchScreen() {
		MainActivity main = login("county", "123456");
		// onTabClicked is called directly with the tab view instead of clicking it.
		main.onTabClicked(main.findViewById(R.id.btn_flow_market));
		waitFor(() -> main.findViewById(R.id.mlistView) != null);
		ListView tiles = (ListView) main.findViewById(R.id.mlistView);
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.left_ll).performClick();
		HouseholdSearchActivity search = open(main, HouseholdSearchActivity.class);
		// The year row reading 2016 shows that the screen's default criteria have loaded.
		waitFor(() -> "2016".equals(info(search, R.id.row_year)));
		return search;
	}

	private static String info(Activity a, int row) {
		// Field rows share a layout whose value sits in the child row_info.
		return ((TextView) a.findViewById(row).findViewById(R.id.row_info)).getText().toString();
	}

	/** Taps the row, then the entry of that text in the list dialog it opens. */
	private void choose(Activity a, int row, String text) {
		a.findViewById(row).performClick();
		// The text label, not an index, chooses the dialog entry.
		pick(text);
	}

	private void type(Activity a, int row, String text) {
		a.findViewById(row).performClick();
		// The newest dialog is taken to be the text-input dialog the tap just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.textInputView)).setText(text);
		d.findViewById(R.id.saveBtn).performClick();
	}

	private HouseholdListActivity results(HouseholdSearchActivity search, int rows) {
		search.findViewById(R.id.searchBtn).performClick();
		HouseholdListActivity list = open(search, HouseholdListActivity.class);
		// The list loads after the activity starts, so the wait lasts until exactly the expected
		// number of rows is there.
		waitFor(() -> rowCount(list) == rows);
		return list;
	}

	private static int rowCount(HouseholdListActivity list) {
		Adapter a = ((ListView) list.findViewById(R.id.listView)).getAdapter();
		// Until the list wraps its adapter for a header, the helper returns -1 so the caller keeps
		// waiting; once wrapped, the count leaves out the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : -1;
	}

	private static View row(HouseholdListActivity list, int i) {
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// Reading from the wrapped adapter makes index 0 the first household row rather than the
		// header.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	/** The county user's hub of 马有福 (30001), found by village and name. */
	private FSeachDetailActivity hub() {
		HouseholdSearchActivity search = searchScreen();
		choose(search, R.id.row_xiang, "韩集镇");
		// Choosing the town leads to a village picker, which is answered at once.
		pick("双城村");
		type(search, R.id.row_xing, "马有福");
		HouseholdListActivity list = results(search, 1);
		row(list, 0).performClick();
		FSeachDetailActivity hub = open(list, FSeachDetailActivity.class);
		// The hub fills its counts asynchronously; a non-empty count text marks the load as
		// complete.
		waitFor(() -> text(hub, R.id.fpcs_normal_num_tv).length() > 0);
		return hub;
	}

	private HouseholdInfoActivity baseInfo() {
		FSeachDetailActivity hub = hub();
		hub.findViewById(R.id.baseInfoTitleView).performClick();
		return open(hub, HouseholdInfoActivity.class);
	}

	/** Opens the map the activity starts for a result, lets it save, and hands the result back. */
	private Intent mapAndSave(Activity from, Consumer<MapActivity> onMap) {
		// The map is built from the exact intent the screen started, so it receives that intent's
		// extras.
		Intent sent = nextStarted(from);
		MapActivity map = Robolectric.buildActivity(MapActivity.class, sent).setup().get();
		// The address is filled in after the map has located itself; the wait keeps onMap from
		// acting before that.
		waitFor(() -> text(map, R.id.map_address_tv).startsWith("甘肃省"));
		onMap.accept(map);
		map.findViewById(R.id.map_save_btn).performClick();
		waitFor(map::isFinishing);
		// Hands the map's result code and intent to the starting activity's onActivityResult, as
		// if the map had returned on its own.
		shadowOf(from).receiveResult(sent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		return sent;
	}

	// ---- one test a job ----

	@Test
	public void searchByAreaAndGroup() {
		HouseholdSearchActivity search = searchScreen();
		choose(search, R.id.row_xiang, "韩集镇");
		pick("双城村");
		choose(search, R.id.row_zu, "2社");
		HouseholdListActivity list = results(search, 1);
		// The label joins the chosen group and the match count with two spaces.
		assertEquals("2社  共1户符合条件", text(list, R.id.areaNameView));
		assertEquals("马玉兰", text(row(list, 0), R.id.row_name));
	}

	@Test
	public void resultListShowsTheHouseholdsFoundByName() {
		HouseholdSearchActivity search = searchScreen();
		type(search, R.id.row_xing, "马");
		// The name 马 matches three households in the county; with no area chosen, the label uses
		// the county name.
		HouseholdListActivity list = results(search, 3);
		assertEquals("临夏县  共3户符合条件", text(list, R.id.areaNameView));
		View first = row(list, 0);
		assertEquals("马有福", text(first, R.id.row_name));
		assertEquals("一般贫困户", text(first, R.id.row_type));
		assertEquals("缺资金", text(first, R.id.row_info));
		assertEquals("临夏县韩集镇双城村1社", text(first, R.id.family_address_tv));
	}

	@Test
	public void hubShowsTheHouseholdAndItsTiles() {
		FSeachDetailActivity hub = hub();
		assertEquals("马有福", text(hub, R.id.personNameView));
		assertEquals("5人", text(hub, R.id.family_number));
		assertEquals("622921196001011011", info(hub, R.id.row_id));
		// Income and score each show their value and caption on two lines split by a newline.
		assertEquals("2650元\n人均可支配收入", text(hub, R.id.perincome));
		assertEquals("45\n综合得分", text(hub, R.id.score));
		hub.findViewById(R.id.fpcx_3342_tv).performClick();
		// This household has not met the standard, so the tile only shows a toast.
		assertToast("该户尚未数据达标！");
		hub.findViewById(R.id.baseInfoTitleView).performClick();
		opened(hub, HouseholdInfoActivity.class);
	}

	@Test
	public void baseInfoShowsTheHouseholdsRecord() {
		HouseholdInfoActivity info = baseInfo();
		assertEquals("6229211002010001", text(info, R.id.houseCodeView));
		assertEquals("临夏县农村信用合作联社", info(info, R.id.row_yinHang));
		assertEquals("缺技术", info(info, R.id.qita_yuanYin));
		assertEquals("否", info(info, R.id.is_repool));
	}

	@Test
	public void signInAtTheHouseholdStoresTheLocatedPlace() {
		HouseholdInfoActivity info = baseInfo();
		info.findViewById(R.id.signBtn).performClick();
		// An empty callback saves the located place unchanged.
		mapAndSave(info, map -> { });
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation dialog appears only after the map result has been handed back.
		assertEquals("甘肃省临夏回族自治州临夏县韩集镇双城村", text(confirm, R.id.textInputView));
		confirm.findViewById(R.id.submitBtn).performClick();
		assertToast("签到成功");
		Map<String, Object> signIn = server.list("signIns").get(server.list("signIns").size() - 1);
		// The stored sign-in carries the household 30001 and the county user 10001, not the
		// village user seen in HomeTest.
		assertEquals("30001", signIn.get("HOUSEHOLD_ID"));
		assertEquals("10001", signIn.get("USER_ID"));
		assertEquals("35.49", signIn.get("LATITUDE"));
	}

	@Test
	public void mapMovesTheHouseholdsPosition() {
		FSeachDetailActivity hub = hub();
		hub.findViewById(R.id.postion).performClick();
		// The property changes the street the located address ends in; the finally block clears it
		// even when an assertion fails.
		System.setProperty("stub.location.streetNumber", "阳洼村");
		try {
			mapAndSave(hub, map -> {
				((MapView) map.findViewById(R.id.bmapView)).getMap().performMapClick(new LatLng(35.5, 103.01));
				waitFor(() -> text(map, R.id.map_address_tv).endsWith("阳洼村"));
			});
		} finally {
			System.clearProperty("stub.location.streetNumber");
		}
		assertEquals("甘肃省临夏回族自治州临夏县韩集镇阳洼村", info(hub, R.id.postion));
		Map<String, Object> h = StubServer.first(server.list("households"), "PK_ID", "30001");
		// On the server record, POSTIONY holds the latitude and POSTIONX the longitude.
		assertEquals(35.5, (Double) h.get("POSTIONY"), 1e-9);
		assertEquals(103.01, (Double) h.get("POSTIONX"), 1e-9);
	}

	@Test
	public void photosAreUploadedForTheHousehold() throws Exception {
		HouseholdInfoActivity info = baseInfo();
		info.findViewById(R.id.photoBtn).performClick();
		PhotoUploadActivity photos = open(info, PhotoUploadActivity.class);
		photos.findViewById(R.id.upload_btn).performClick();
		// Uploading before any photo is taken is refused.
		assertToast("请先选择照片");
		// Storage is mounted before the camera tap, because taking a photo needs it.
		mountStorage();
		photos.findViewById(R.id.camera_btn).performClick();
		photograph(photos);
		photos.findViewById(R.id.upload_btn).performClick();
		assertToast("图片上传成功~");
		// The upload list starts empty in each test, so the one upload sits at index 0.
		Map<String, Object> upload = server.list("uploads").get(0);
		assertEquals("30001", upload.get("BIZ_ID"));
		assertEquals("10001", upload.get("USER_ID"));
	}

	@Test
	public void aLinkOpensTheHousehold() {
		login("county", "123456");
		// The link carries the household id, bizType and area code; the splash screen sends a
		// logged-in user straight to the hub.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jzfp://household?id=30001&bizType=1&areaCode=622921100201"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		FSeachDetailActivity hub = open(splash, FSeachDetailActivity.class);
		assertEquals("马有福", text(hub, R.id.personNameView));
		hub.findViewById(R.id.postion).performClick();
		// The position tap starts the map with the household's stored latitude 35.4921.
		assertEquals(35.4921, nextStarted(hub).getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void aScannedCodeOpensOnlyHouseholdsOfTheUsersArea() {
		MainActivity main = login("village", "123456");
		main.findViewById(R.id.search).performClick();
		ScanActivity scan = open(main, ScanActivity.class);
		EditText code = (EditText) scan.findViewById(R.id.scan_code_et);
		// Household 30005 lies in 622921100202, outside the village user's area, so the scan is
		// refused.
		code.setText("jzfp://household?id=30005&bizType=1&areaCode=622921100202");
		scan.findViewById(R.id.scan_ok_btn).performClick();
		assertToast("您没有权限查看该数据！！");
		// Household 30002 lies in the user's own village 622921100201 and opens.
		code.setText("jzfp://household?id=30002&bizType=1&areaCode=622921100201");
		scan.findViewById(R.id.scan_ok_btn).performClick();
		FSeachDetailActivity hub = open(scan, FSeachDetailActivity.class);
		assertEquals("预脱贫", info(hub, R.id.row_zhuangtai));
	}

	// ---- the rules the search rests on ----

	@Test
	public void searchFiltersNarrowTheList() {
		HouseholdSearchActivity search = searchScreen();
		choose(search, R.id.row_pinkun, "一般贫困户");
		// The 是否返贫 row stays hidden until a poverty state is chosen.
		assertEquals(View.GONE, search.findViewById(R.id.row_sffp).getVisibility());
		choose(search, R.id.row_pinkun_state, "贫困");
		// Choosing 贫困 makes the 是否返贫 row visible.
		assertEquals(View.VISIBLE, search.findViewById(R.id.row_sffp).getVisibility());
		choose(search, R.id.row_sffp, "否");
		choose(search, R.id.row_zpyy, "缺资金");
		HouseholdListActivity list = results(search, 2);
		assertEquals("王德才", text(row(list, 1), R.id.row_name));
		// The search screen stays open; typing a code fragment and searching again narrows the two
		// households to one.
		type(search, R.id.row_bianma, "0007");
		results(search, 1);
	}

	@Test
	public void searchRefusesLockedLevelsAndMissingParents() {
		HouseholdSearchActivity search = searchScreen();
		search.findViewById(R.id.row_xian).performClick();
		// The county level is locked for a county user.
		assertToast("您不能修改该数据！");
		search.findViewById(R.id.row_zu).performClick();
		// Groups cannot be picked before a village is chosen.
		assertToast("请选择村");
		choose(search, R.id.row_xiang, "韩集镇");
		pick("阳洼村");
		search.findViewById(R.id.row_zu).performClick();
		// 阳洼村 has no groups, so the group row only shows a toast.
		assertToast("该村没有分组信息！");
	}
}
