/*
 * Walks a county user from the query tab through village lists, a village's figures, its measure
 * cards and records, and the search for villages by measure. Each screen is checked against the
 * stub server's seeded data. Private helpers chain the screens in the order a person taps them:
 * queryTile logs in and taps a tile, and each later helper builds on the one before. Each helper
 * waits for data that arrives after its screen opens. Village lists are read from position 1,
 * because position 0 is a leading row, so counts subtract it.
 */
package com.bribetor.jzfp.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasureViewActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresListActivity;
import com.bribetor.jzfp.ui.fpcs.village.VillageMeasuresSubListActivity;
import com.bribetor.jzfp.ui.fpcs.village.search.VillageSearchActivity;
import com.bribetor.jzfp.ui.fpcs.village.search.VillageSearchListActivity;
import com.bribetor.jzfp.ui.index.ShowBigImage;
import com.bribetor.jzfp.ui.query.VillageInfoSerachActivity;
import com.bribetor.jzfp.ui.village.VillageDitalActivity;
import com.bribetor.jzfp.ui.village.VillageListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Villages (B30, B31) and their measures (C23–C27), reached from the query tab as a county user. */
public class VillageTest extends AppTestBase {

	/** B30: tile 160102 → pick area (the county) → the county's villages. */
	@Test
	public void countyVillagesAreListed() {
		VillageListActivity list = villageList();
		assertEquals("临夏县", text(list, R.id.village_text));
		ListView lv = villages(list);
		// Nine seeded villages fit in less than a page, so no footer is added and only the leading
		// row is subtracted.
		assertEquals(9, lv.getCount() - 1);
		View first = row(lv, 1);
		assertEquals("双城村", text(first, R.id.village_name));
		assertEquals("马文才", text(first, R.id.village_principal));
		assertEquals("贫困村", text(first, R.id.village_property));
	}

	/** B30's paging: a full page keeps the footer, scrolling to the end loads the rest, a short page ends it. */
	@Test
	public void scrollingPagesToTheEnd() {
		for (int i = 4; i <= 15; i++) {
			Map<String, Object> area = new LinkedHashMap<String, Object>();
			// Pads i to two digits, so i = 4 gives 622921102204 and i = 15 gives 622921102215.
			area.put("AREA_CODE", "6229211022" + (i < 10 ? "0" : "") + i);
			area.put("AREA_NAME", "新村" + i);
			area.put("PARENT_AREA_CODE", "622921102000");
			server.list("areas").add(area);
		}
		final ListView lv = villages(villageList());
		// Nine seeded villages plus twelve added make 21, so the first page holds 20, and the
		// count also includes the leading row and the footer.
		assertEquals(20, lv.getCount() - 2);
		assertEquals(1, lv.getFooterViewsCount());
		lv.setSelection(lv.getCount() - 1);
		// Waits until the last row is actually on screen, which is the state the idle report below
		// is sent in.
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		// setSelection reports no scroll state by itself, so the list's own listener is handed
		// SCROLL_STATE_IDLE directly to start the next load.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getFooterViewsCount() == 0);
		assertEquals(21, lv.getCount() - 1);
		assertEquals("新村15", text(row(lv, 21), R.id.village_name));
	}

	/** B31: a village's figures; the three heading figures are not listed again. */
	@Test
	public void villageDetailShowsItsFigures() {
		final VillageDitalActivity detail = villageDetail();
		assertEquals("双城村", text(detail, R.id.village_dital_name));
		assertEquals("马文才", text(detail, R.id.village_dital_principal));
		assertEquals("贫困村", text(detail, R.id.village_dital_property1));
		assertEquals("2", text(detail, R.id.village_dital_property2_number));
		assertEquals("1", text(detail, R.id.village_dital_property3_number));
		assertEquals("1", text(detail, R.id.village_dital_property4_number));
		ListView lv = (ListView) detail.findViewById(R.id.village_dital_list);
		List<String> rows = new ArrayList<String>();
		// Calling getView with no recycled view builds every row, including rows that are off
		// screen.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			rows.add(text(v, R.id.village_dital_nature_name) + text(v, R.id.village_dital_nature_number));
		}
		// Each entry is name plus number. The three leading empty entries are rows the adapter
		// still counts but that carry no text.
		assertEquals("[, , , 总户数4户, 贫困户2户, 总人口14人, 耕地面积3260亩]", rows.toString());
	}

	/** C23: the village's measures as cards with their record counts. */
	@Test
	public void villageMeasuresAreShownAsCards() {
		VillageMeasuresListActivity measures = villageMeasures();
		assertEquals("双城村", text(measures, R.id.cunNameView));
		ListView lv = (ListView) measures.findViewById(R.id.mlistView);
		// Each card row holds two measures, left and right; the left card of row 0 is the first
		// measure, with one record.
		View first = row(lv, 0);
		assertEquals("1", text(first, R.id.num_left_tv));
		assertEquals("基础设施建设", text(first, R.id.title_left_tv));
		assertEquals("产业发展", text(first, R.id.title_right_tv));
		// The right measure of row 1 has no records; measureRecords(false) opens that one.
		assertEquals("0", text(row(lv, 1), R.id.num_right_tv));
	}

	/** C24: one measure's records, every field shown, the 10th and 11th (a dictionary) included. */
	@Test
	public void measureRecordsShowEveryField() {
		VillageMeasuresSubListActivity records = measureRecords(true);
		assertEquals("基础设施建设", text(records, R.id.pool_measures_title_tv));
		View record = row((ListView) records.findViewById(R.id.mlistView), 0);
		assertEquals("年份：2016", text(record, R.id.top_year_info_tv));
		ViewGroup fields = (ViewGroup) record.findViewById(R.id.content_ll);
		// There are eleven field rows; children 9 and 10 are each read as label plus value.
		assertEquals(11, fields.getChildCount());
		assertEquals("受益户数126", text(fields.getChildAt(9), R.id.left_tv) + text(fields.getChildAt(9), R.id.right_tv));
		assertEquals("是否完工是", text(fields.getChildAt(10), R.id.left_tv) + text(fields.getChildAt(10), R.id.right_tv));
	}

	/** C24: a measure with no records shows the no-data picture. */
	@Test
	public void measureWithoutRecordsShowsNoData() {
		VillageMeasuresSubListActivity records = measureRecords(false);
		assertEquals("人居环境整治", text(records, R.id.pool_measures_title_tv));
		assertEquals(View.VISIBLE, records.findViewById(R.id.nodata_iv).getVisibility());
		assertEquals(View.GONE, records.findViewById(R.id.mlistView).getVisibility());
	}

	/** C25: a record's detail and its picture in full size. */
	@Test
	public void recordDetailOpensItsPicture() {
		VillageMeasuresSubListActivity records = measureRecords(true);
		ListView lv = (ListView) records.findViewById(R.id.mlistView);
		// Passes the row view as the clicked view, with position and id both 0.
		lv.performItemClick(row(lv, 0), 0, 0);
		final VillageMeasureViewActivity view = open(records, VillageMeasureViewActivity.class);
		final List<View> found = new ArrayList<View>();
		waitFor(() -> {
			// The list is cleared on every try, since waitFor may call this repeatedly and collect
			// only appends.
			found.clear();
			return collect(view.findViewById(R.id.measure_view), found) > 0;
		});
		String all = "";
		ImageView picture = null;
		for (View v : found) {
			// Each text is followed by a |, so the prefix check below matches label and value
			// pairs in order.
			all += v instanceof TextView ? ((TextView) v).getText() + "|" : "";
			// Keeps the last ImageView that has a tag and passes over untagged images.
			picture = v instanceof ImageView && v.getTag() != null ? (ImageView) v : picture;
		}
		assertTrue(all, all.startsWith("基础设施建设|2016年第1季度|项目名称|双城村通村道路硬化|"));
		assertTrue(all, all.contains("是否完工|是|现场照片|"));
		picture.performClick();
		final ShowBigImage big = open(view, ShowBigImage.class);
		assertTrue(big.getIntent().getStringExtra("url").endsWith("/files/village_road.png"));
		// The full-size image loads after the screen opens, so the test waits for a drawable.
		waitFor(() -> ((ImageView) big.findViewById(R.id.big_image_iv)).getDrawable() != null);
	}

	/** C26: search the county's villages that receive a measure (the first one by default, then another). */
	@Test
	public void searchVillagesByMeasure() {
		final VillageSearchActivity search = villageSearch();
		assertEquals("临夏县", text(search, R.id.tv_county));
		// Option 1 is the second measure; the default after opening is option 0.
		pick(search, R.id.ll_fpcs, 1);
		assertEquals("产业发展", text(search, R.id.tv_fpcs));
		ListView lv = villages(searchList(search));
		// Two villages receive this measure, counted without the leading row.
		assertEquals(2, lv.getCount() - 1);
		assertEquals("双城村", text(row(lv, 1), R.id.village_name));
		assertEquals("土桥村", text(row(lv, 2), R.id.village_name));
		assertEquals("贫困村", text(row(lv, 2), R.id.village_property));
	}

	/** C26's rules: levels at or above the user's are locked; a picked town narrows the search. */
	@Test
	public void searchLocksTheUsersLevelsAndNarrowsByTown() {
		VillageSearchActivity search = villageSearch();
		search.findViewById(R.id.ll_county).performClick();
		// A county user may not change the county level.
		assertToast("您不能修改该数据！");
		// Town option 0 narrows the villages of the default first measure to those in 韩集镇.
		pick(search, R.id.ll_town, 0);
		assertEquals("韩集镇", text(search, R.id.tv_town));
		ListView lv = villages(searchList(search));
		assertEquals(2, lv.getCount() - 1);
		assertEquals("双城村", text(row(lv, 1), R.id.village_name));
		assertEquals("阳洼村", text(row(lv, 2), R.id.village_name));
	}

	/** C27: a village found by measure opens the village detail, and from there its measures. */
	@Test
	public void searchedVillageOpensItsDetailAndMeasures() {
		VillageSearchListActivity list = searchList(villageSearch());
		// Row 2 of the default search, the list for the first measure, is 阳洼村.
		row(villages(list), 2).findViewById(R.id.village_list_item).performClick();
		final VillageDitalActivity detail = open(list, VillageDitalActivity.class);
		assertEquals("阳洼村", text(detail, R.id.village_dital_name));
		assertEquals("何建军", text(detail, R.id.village_dital_principal));
		// The village's figures arrive after the screen opens.
		waitFor(() -> "1".equals(text(detail, R.id.village_dital_property2_number)));
		detail.findViewById(R.id.fpcs_button).performClick();
		VillageMeasuresListActivity measures = open(detail, VillageMeasuresListActivity.class);
		assertEquals("1", text(row((ListView) measures.findViewById(R.id.mlistView), 0), R.id.num_left_tv));
	}

	// ---- the path a person takes ----

	private Activity queryTile(int row, int side) {
		// Tiles sit two to a row in the query tab's list, and side picks the left or right half.
		// The main screen is returned so the screen it starts can be opened from it.
		final MainActivity main = login("county", "123456");
		main.findViewById(R.id.btn_flow_market).performClick();
		// The tab's list is built later, so findViewById gives null until then.
		waitFor(() -> main.findViewById(R.id.mlistView) != null);
		row((ListView) main.findViewById(R.id.mlistView), row).findViewById(side).performClick();
		return main;
	}

	private VillageListActivity villageList() {
		// Row 0's right tile is tile 160102. Its area picker shows the county, so searching right
		// away lists the county's villages.
		VillageInfoSerachActivity pick = open(queryTile(0, R.id.right_ll), VillageInfoSerachActivity.class);
		pick.findViewById(R.id.bt_search).performClick();
		return open(pick, VillageListActivity.class);
	}

	private VillageDitalActivity villageDetail() {
		VillageListActivity list = villageList();
		// Row 1 is the first village, 双城村.
		row(villages(list), 1).findViewById(R.id.village_list_item).performClick();
		final VillageDitalActivity detail = open(list, VillageDitalActivity.class);
		// The heading figures arrive after the screen opens; until then the text is empty.
		waitFor(() -> !text(detail, R.id.village_dital_property2_number).isEmpty());
		return detail;
	}

	private VillageMeasuresListActivity villageMeasures() {
		VillageDitalActivity detail = villageDetail();
		detail.findViewById(R.id.fpcs_button).performClick();
		return open(detail, VillageMeasuresListActivity.class);
	}

	/** The records of the first measure, or of the last one (which has none). */
	private VillageMeasuresSubListActivity measureRecords(boolean first) {
		VillageMeasuresListActivity measures = villageMeasures();
		row((ListView) measures.findViewById(R.id.mlistView), first ? 0 : 1).findViewById(first ? R.id.left_ll : R.id.right_ll).performClick();
		return open(measures, VillageMeasuresSubListActivity.class);
	}

	private VillageSearchActivity villageSearch() {
		final VillageSearchActivity search = open(queryTile(2, R.id.right_ll), VillageSearchActivity.class);
		// The measure field shows the first measure once the options have loaded, and the search
		// tests rely on that default.
		waitFor(() -> "基础设施建设".equals(text(search, R.id.tv_fpcs)));
		return search;
	}

	private VillageSearchListActivity searchList(VillageSearchActivity search) {
		search.findViewById(R.id.bt_search).performClick();
		return open(search, VillageSearchListActivity.class);
	}

	/** A village list screen's list, once its first page has arrived. */
	private ListView villages(Activity screen) {
		final ListView list = (ListView) screen.findViewById(R.id.village_listView);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Adds the view's TextViews and ImageViews, depth first, to found; returns how many there are. */
	private static int collect(View v, List<View> found) {
		// Only TextViews and ImageViews are kept; a group is not added itself, but its children
		// are searched.
		if (v instanceof TextView || v instanceof ImageView) {
			found.add(v);
		}
		// The instanceof test in the loop condition ends the loop at once for a view that is not a
		// group.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), found);
		}
		// Returns the size of the whole list, including entries from earlier calls, not just the
		// count for this subtree.
		return found.size();
	}
}
