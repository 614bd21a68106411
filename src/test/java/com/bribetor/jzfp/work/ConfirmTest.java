/*
 * Walks the measure-confirmation screens as a person would: from the work tab through the tile
 * grid and the family list to one family's records and a record's detail. It checks the lists, the
 * rights messages and what the server stores. The helpers chain in that order: grid() logs in and
 * opens the grid, openWsfp() opens a tile's family list, openFamily() opens a row's records and
 * openDetail() opens a record. Each helper waits until its screen has loaded before returning.
 * savedAs() hands the detail's result back to the family screen. Records are read and edited
 * directly in the server's measureRecords list, keyed by FPXM_KEY.
 */
package com.bribetor.jzfp.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.work.confirm.FamilyConfirmActivity;
import com.bribetor.jzfp.ui.work.confirm.HcsConfirmIndexActivity;
import com.bribetor.jzfp.ui.work.confirm.MeasureConfirmActivity;
import com.bribetor.jzfp.ui.work.confirm.WsfpDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class ConfirmTest extends AppTestBase {

	@Test
	public void familyListByStateWithNameSearch() {
		// Tile 2 of the village grid opens the list of unconfirmed families. Family rows start at
		// position 1, because the list holds one item before them.
		MeasureConfirmActivity list = openWsfp(grid("village"), 2);
		assertCount(list, "共2户未确认");
		assertEquals("马有福", text(row(list, 1), R.id.row_name));
		assertEquals("马玉兰", text(row(list, 2), R.id.row_name));

		// Searching for 玉兰 narrows the list to the one matching family.
		list.topPanel_.searchBtn.performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.textInputView)).setText("玉兰");
		search.findViewById(R.id.saveBtn).performClick();
		assertCount(list, "共1户未确认");
		assertEquals("马玉兰", text(row(list, 1), R.id.row_name));

		// The confirm icon switches the list to confirmed families, where a different family
		// appears.
		list.findViewById(R.id.confirm_icon).performClick();
		assertCount(list, "共1户已确认");
		assertEquals("韩正清", text(row(list, 1), R.id.row_name));
	}

	@Test
	public void nameSearchPagesOnWithItsNameAndKeepsThePlace() {
		// Adds 30 copies of household 1 named 马玉兰0 to 马玉兰29, with ids 41000 to 410029. It also
		// adds 30 copies named 韩有才 with ids 42000 to 420029. Each copy gets an open copy of record
		// WSFP0003 keyed W plus its id, so searching 玉兰 later finds the 30 copies plus the
		// original 马玉兰: 31 families.
		for (int i = 0; i < 30; i++) {
			for (String name : new String[] {"马玉兰", "韩有才"}) {
				String id = (name.startsWith("马") ? "4100" : "4200") + i;
				Map<String, Object> family = new LinkedHashMap<String, Object>(server.list("households").get(1));
				family.put("PK_ID", id);
				family.put("PERSON_NAME", name + i);
				server.list("households").add(family);
				Map<String, Object> open = new LinkedHashMap<String, Object>(record("WSFP0003"));
				open.put("FPXM_KEY", "W" + id);
				open.put("FAMILY_ID", id);
				server.list("measureRecords").add(open);
			}
		}
		// A person scrolls with a finger, so the screens open in touch mode.
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		MeasureConfirmActivity list = openWsfp(grid("village"), 2);
		list.topPanel_.searchBtn.performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.textInputView)).setText("玉兰");
		search.findViewById(R.id.saveBtn).performClick();
		assertCount(list, "共31户未确认");
		final ListView rows = (ListView) list.findViewById(R.id.listView);
		// The first page shows 20 of the 31 families, plus the one item before them and one after.
		waitFor(() -> rows.getCount() == 1 + 20 + 1);
		// Scrolling to the bottom loads the next page; its request is held until the scroll has been handled.
		List<Runnable> held = new ArrayList<Runnable>();
		// Replacing the AsyncTask executor with a list captures the next-page request instead of
		// running it, so the scroll is handled before the page arrives.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		rows.smoothScrollBy(100000, 1000);
		waitFor(() -> !held.isEmpty());
		// The executor is restored before the held task runs on its own thread, so later tasks run
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		new Thread(held.get(0)).start();
		waitFor(() -> rows.getCount() > 1 + 20 + 1);
		// All 31 families are now listed, the last being the 30th copy, 马玉兰29.
		assertEquals(1 + 31 + 1, rows.getCount());
		assertEquals("马玉兰29", text(row(list, 31), R.id.row_name));
		// Once the main looper is idle, the first visible position is still past the top, so
		// appending the page did not reset the scroll.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rows.getFirstVisiblePosition() > 1);
	}

	@Test
	public void rightsGateTheWorkTabAndTiles() {
		// A city account can open the work tab but not measure confirmation. In the grid, tile 0
		// is refused for the village account and shown as under construction for the county
		// account.
		click(work(login("city", "123456")), R.id.confirm_layout);
		assertToast("您无措施确认权限...");
		HcsConfirmIndexActivity village = grid("village");
		clickItem(village.findViewById(R.id.gridview), 0);
		assertToast("您没有权限操作该功能！");
		clickItem(grid("county").findViewById(R.id.gridview), 0);
		assertToast("功能建设中。。。");
	}

	@Test
	public void familyRecordsConfirmedAndNot() {
		// Family row 1 has one open record. The confirm icon switches to its one confirmed record,
		// which is shown as passed.
		FamilyConfirmActivity family = openFamily(openWsfp(grid("village"), 2), 1);
		assertEquals("临夏县韩集镇双城村1社", text(family, R.id.areaaddress));
		assertEquals(1, records(family).getCount());
		assertEquals("慢性阻塞性肺疾病", text(record(family, 0), R.id.jibingmc));
		click(family, R.id.confirm_icon);
		assertEquals(1, records(family).getCount());
		assertEquals("马小花", text(record(family, 0), R.id.huanzhexm));
		assertEquals("通过", text(record(family, 0), R.id.confirm_state));

		WsfpDetailActivity passed = openDetail(family, 0);
		assertEquals("很满意", text(passed, R.id.baoxiao_satisfaction_tv));
		assertEquals("一般", text(passed, R.id.baoxiao_degree_tv));
		// A record that has already passed shows its answers but hides sure_layout.
		assertEquals(View.GONE, passed.findViewById(R.id.sure_layout).getVisibility());
	}

	@Test
	public void passNeedsBothAnswersAndMovesTheRecord() {
		HcsConfirmIndexActivity grid = grid("village");
		FamilyConfirmActivity family = openFamily(openWsfp(grid, 2), 1);
		WsfpDetailActivity detail = openDetail(family, 0);
		// The fourth row of the detail is the disease-name row.
		assertEquals("疾病名称", text(((LinearLayout) detail.findViewById(R.id.main_layout)).getChildAt(3), R.id.left_tv));
		click(detail, R.id.pass_tv);
		assertToast("请选择 患者对报销比例提高后的满意度!");
		// Passing is refused until both questions are answered, and the satisfaction question is
		// asked first.
		pick(detail, R.id.baoxiao_satisfaction_ll, 0);
		assertEquals("很满意", text(detail, R.id.baoxiao_satisfaction_tv));
		click(detail, R.id.pass_tv);
		assertToast("请选择 患者认为对家庭经济紧张状况的缓解程度!");
		pick(detail, R.id.baoxiao_degree_ll, 2);
		click(detail, R.id.pass_tv);
		// The stored codes are the picked index plus one, so index 0 is saved as MYD "1" and index
		// 2 as HJCD "3". State "1" marks a pass.
		Map<String, Object> saved = savedAs(family, detail, "1");
		assertEquals("1", saved.get("MYD"));
		assertEquals("3", saved.get("HJCD"));
		assertEquals("35.49", saved.get("POSTIONX"));

		// With the record passed, the family has no open records and two confirmed ones, and a
		// fresh list shows only 马玉兰 still unconfirmed.
		assertEquals(0, records(family).getCount());
		click(family, R.id.confirm_icon);
		assertEquals(2, records(family).getCount());
		MeasureConfirmActivity again = Robolectric.buildActivity(MeasureConfirmActivity.class).setup().get();
		assertCount(again, "共1户未确认");
		assertEquals("马玉兰", text(row(again, 1), R.id.row_name));
	}

	@Test
	public void rejectNeedsAReasonAndShowsIt() {
		FamilyConfirmActivity family = openFamily(openWsfp(grid("village"), 2), 2);
		WsfpDetailActivity detail = openDetail(family, 0);
		click(detail, R.id.not_pass_tv);
		Dialog reason = ShadowDialog.getLatestDialog();
		// Saving an empty reason keeps the dialog open and leaves the record's CONFIRM_STATE at
		// "0".
		reason.findViewById(R.id.saveBtn).performClick();
		assertTrue(reason.isShowing());
		assertEquals("0", record("WSFP0003").get("CONFIRM_STATE"));
		((EditText) reason.findViewById(R.id.textInputView)).setText("未住院");
		reason.findViewById(R.id.saveBtn).performClick();
		// With a reason given, the rejection goes through with state "2" and the text is stored as
		// NotPass_Reason.
		assertEquals("未住院", savedAs(family, detail, "2").get("NotPass_Reason"));

		click(family, R.id.confirm_icon);
		assertEquals("未通过", text(record(family, 0), R.id.confirm_state));
		final LinearLayout items = (LinearLayout) openDetail(family, 0).findViewById(R.id.main_layout);
		// The reason row is the third from the end of the detail's rows.
		View last = items.getChildAt(items.getChildCount() - 3);
		assertEquals("未通过原因", text(last, R.id.left_tv));
		assertEquals("未住院", text(last, R.id.right_tv));
	}

	// ---- the path a person takes ----

	private MainActivity work(MainActivity main) {
		// Tapping btn_mine builds the work tab, and the wait lasts until its confirm_layout
		// exists.
		main.findViewById(R.id.btn_mine).performClick();
		waitFor(() -> main.findViewById(R.id.confirm_layout) != null);
		return main;
	}

	private HcsConfirmIndexActivity grid(String account) {
		MainActivity main = work(login(account, "123456"));
		click(main, R.id.confirm_layout);
		return open(main, HcsConfirmIndexActivity.class);
	}

	private MeasureConfirmActivity openWsfp(HcsConfirmIndexActivity grid, int tile) {
		clickItem(grid.findViewById(R.id.gridview), tile);
		MeasureConfirmActivity list = open(grid, MeasureConfirmActivity.class);
		// The list has loaded once the unconfirmed-count text is non-empty.
		waitFor(() -> text(list, R.id.unConfirmNumTV).length() > 0);
		return list;
	}

	private FamilyConfirmActivity openFamily(MeasureConfirmActivity list, int row) {
		clickItem(list.findViewById(R.id.listView), row);
		FamilyConfirmActivity family = open(list, FamilyConfirmActivity.class);
		// records() returns null until the list has an adapter, so this waits for the first load.
		waitFor(() -> records(family) != null);
		return family;
	}

	private WsfpDetailActivity openDetail(FamilyConfirmActivity family, int row) {
		clickItem(family.findViewById(R.id.listView), row);
		WsfpDetailActivity detail = open(family, WsfpDetailActivity.class);
		// The detail has loaded once main_layout holds rows.
		waitFor(() -> ((LinearLayout) detail.findViewById(R.id.main_layout)).getChildCount() > 0);
		return detail;
	}

	/** Waits for the detail to close with RESULT_OK, hands that to the family screen, and returns the record. */
	private Map<String, Object> savedAs(FamilyConfirmActivity family, WsfpDetailActivity detail, String state) {
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The stored record is found through the fpxmKey extra the detail was opened with.
		Map<String, Object> saved = record(detail.getIntent().getStringExtra("fpxmKey"));
		assertEquals(state, saved.get("CONFIRM_STATE"));
		// The current adapter is kept so that the wait can tell when the family screen has rebuilt
		// its list with a new one. The result is delivered with the detail's own starting Intent,
		// which lets the shadow match it to the original request.
		Object shown = records(family).getAdapter();
		shadowOf(family).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> records(family).getAdapter() != shown);
		return saved;
	}

	// ---- what a person sees ----

	private void assertCount(MeasureConfirmActivity list, String expected) {
		// Waits because the count text changes only after the list reloads.
		waitFor(() -> expected.equals(text(list, R.id.unConfirmNumTV)));
	}

	private Map<String, Object> record(String key) {
		// Returns the server's measure record whose FPXM_KEY equals the key.
		return StubServer.first(server.list("measureRecords"), "FPXM_KEY", key);
	}

	private static ListView records(Activity family) {
		ListView list = (ListView) family.findViewById(R.id.listView);
		// Returns null until an adapter is set, so callers can wait on loading.
		return list.getAdapter() == null ? null : list;
	}

	private static View record(Activity family, int position) {
		ListView list = records(family);
		// Asks the adapter for a fresh view at the position with nothing to reuse, so any row can
		// be read without scrolling or layout.
		return list.getAdapter().getView(position, null, list);
	}

	private static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Same approach as record(Activity, int), for the family list of MeasureConfirmActivity.
		return list.getAdapter().getView(position, null, list);
	}
}
