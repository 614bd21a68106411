/*
 * Robolectric tests of the poverty-object screens: a per-year summary, a drill-down by area, and a
 * map. Each test logs in with a named account through AppTestBase, taps a home-screen entry, and
 * then works the activity that opens. The helpers general and map hold those opening steps and
 * wait until the asynchronously loaded lists or counts are filled. Assertions join a row's field
 * texts into one string and compare it with fixed figures, so a change in field order or layout
 * ids breaks them.
 */
package com.bribetor.jzfp.fpcx;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxGeneralActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxListActivity;
import com.bribetor.jzfp.ui.fpdx.FpdxMapActivity;
import com.bribetor.jzfp.ui.household.HouseholdListActivity;

import org.junit.Test;

/** Poverty objects (B27–B29): by year, by area down to a village's households, and on the map. */
public class FpdxTest extends AppTestBase {

	/** B27: the county's households and members of each year by state; a year opens its areas. */
	@Test
	public void povertyObjectsByYear() {
		// general waits until the year list has an adapter, so row 0 can be read right away.
		FpdxGeneralActivity general = general("county");
		ListView lv = (ListView) general.findViewById(R.id.list_view);
		// getView with a null convertView builds a fresh view for position 0 from the adapter, so
		// the test needs no layout pass.
		View row = lv.getAdapter().getView(0, null, lv);
		// The expected values follow the order of the ids passed. The total 7户/29人 equals the
		// first three pairs (4+2+1 households, 18+7+4 members), so the last pair, 1户/4人, is not
		// added into it.
		assertEquals("[2016年, 临夏县, 全部7户/29人, 4户, 18人, 2户, 7人, 1户, 4人, 1户, 4人]",
				texts(row, R.id.year_tv, R.id.xzqh, R.id.row_qbhhr, R.id.pool_h, R.id.pool_r, R.id.prepool_h, R.id.prepool_r,
						R.id.pooled_h, R.id.pooled_r, R.id.repool_h, R.id.repool_r));
		assertEquals(View.VISIBLE, row.findViewById(R.id.prepool_ll).getVisibility());
		// Position 0 and id 0 go to the list's item-click listener as if the row had been tapped.
		lv.performItemClick(row, 0, 0);
		Intent next = opened(general, FpdxListActivity.class);
		// Both extras are joined into one string so that one assertion checks the year passed on
		// and the isNew flag.
		assertEquals("2016 1", next.getStringExtra("year") + " " + next.getStringExtra("isNew"));
	}

	/** B28: the year's towns, a town's villages, a village's household list; back returns a level. */
	@Test
	public void areasDrillDownToAVillagesHouseholds() {
		FpdxGeneralActivity general = general("county");
		ListView years = (ListView) general.findViewById(R.id.list_view);
		// A null view is enough here because the listener acts on the position alone.
		years.performItemClick(null, 0, 0);
		final FpdxListActivity list = open(general, FpdxListActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		// The area rows load after the activity starts, so the test waits for the adapter before
		// reading anything.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("全部7户/29人", text(list, R.id.fpdx_all_tv));
		// The town rows add up to the all-areas figure: 6+1 households and 24+5 members give
		// 7户/29人.
		assertEquals("[韩集镇 6户/24人 3 13 2 7 1 4, 土桥镇 1户/5人 1 5 0 0 0 0]", rows(lv));
		lv.performItemClick(null, 0, 0);
		// Tapping a town replaces the rows in the same activity rather than starting a new one.
		// startsWith allows for further village rows after the two checked, whose 4+2 households
		// match 韩集镇's 6.
		waitFor(() -> rows(lv).startsWith("[双城村 4户/14人 2 7 1 3 1 4, 阳洼村 2户/10人 1 6 1 4 0 0]"));
		lv.performItemClick(null, 0, 0);
		// At the village level a tap leaves the area list and starts the household list for that
		// village.
		Intent households = opened(list, HouseholdListActivity.class);
		assertEquals("[622921100201, 双城村, fpdx, 2016, 4, 14]", "[" + households.getStringExtra("areaCode") + ", " + households.getStringExtra("areaName")
				+ ", " + households.getStringExtra("from") + ", " + households.getStringExtra("year") + ", " + households.getStringExtra("allFamily")
				+ ", " + households.getStringExtra("allMember") + "]");
		// The first back press climbs one level inside the activity, back to the towns; the
		// second, at the top level, finishes it.
		list.onBackPressed();
		waitFor(() -> rows(lv).startsWith("[韩集镇"));
		list.onBackPressed();
		assertEquals(true, list.isFinishing());
	}

	/** B29: a town user's counts and the town's marker with its address; a village cadre's households as markers. */
	@Test
	public void mapShowsCountsAndMarkers() {
		final FpdxMapActivity town = map("town");
		// A town user sees the same three state pairs as the 韩集镇 row of the area list: 3/13, 2/7
		// and 1/4.
		assertEquals("[3户/13人, 2户/7人, 1户/4人]", texts(town, R.id.fpdx_wei_hu, R.id.fpdx_yu_hu, R.id.fpdx_yi_hu));
		final BaiduMap map = ((MapView) town.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, map.getOverlays().size());
		// The tolerance 1e-9 compares the marker's latitude as an exact value.
		assertEquals(35.500321, map.getOverlays().get(0).getPosition().latitude, 1e-9);
		// The info window's button text arrives after a later step, so it is polled rather than
		// read once.
		waitFor(() -> "甘肃省临夏回族自治州临夏县韩集镇双城村".equals(((Button) map.getInfoWindow().getView()).getText().toString()));

		FpdxMapActivity village = map("village");
		BaiduMap homes = ((MapView) village.findViewById(R.id.bmapView)).getMap();
		// A village user's map holds one marker per household: four, matching 双城村's 4户.
		assertEquals(4, homes.getOverlays().size());
		Marker second = homes.getOverlays().get(1);
		// Clicking the second marker must fill the info window with that household's name and
		// address.
		homes.performMarkerClick(second);
		assertEquals("[马玉兰, 甘肃省临夏回族自治州临夏县韩集镇双城村]", texts(homes.getInfoWindow().getView(), R.id.info_name, R.id.address));
	}

	private FpdxGeneralActivity general(String account) {
		MainActivity main = login(account, "123456");
		main.findViewById(R.id.fpdx_layout).performClick();
		final FpdxGeneralActivity general = open(main, FpdxGeneralActivity.class);
		// The wait makes sure callers can read rows from the list adapter without polling.
		waitFor(() -> ((ListView) general.findViewById(R.id.list_view)).getAdapter() != null);
		return general;
	}

	private FpdxMapActivity map(String account) {
		final MainActivity main = login(account, "123456");
		main.findViewById(R.id.btn_find).performClick();
		// The find tab's content appears some time after the tap, so the tile is looked up only
		// once it exists.
		waitFor(() -> main.findViewById(R.id.fx_fpdx_layout) != null);
		main.findViewById(R.id.fx_fpdx_layout).performClick();
		final FpdxMapActivity map = open(main, FpdxMapActivity.class);
		// The counts load asynchronously; the wait ends once the 未脱贫 field no longer reads as the
		// empty form "[]".
		waitFor(() -> !texts(map, R.id.fpdx_wei_hu).equals("[]"));
		return map;
	}

	/** Each area row: name, households/members, then 未脱贫, 预脱贫, 已脱贫 households and members. */
	private static String rows(ListView lv) {
		// Each row is reduced to its eight fields separated by spaces, and the rows are listed in
		// brackets as in the expected strings.
		return rows(lv, R.id.area_name, R.id.area_info_tv, R.id.fpdx_un_hu, R.id.fpdx_un_ren, R.id.fpdx_do_hu, R.id.fpdx_do_ren,
				R.id.fpdx_done_hu, R.id.fpdx_done_ren);
	}
}
