/*
 * Tests of the query tab and the area-picking search screens that it and the home screen lead to.
 * The tiles shown depend on the logged-in user's rights and are laid out two to a row, each half
 * with its own click target and a rights code passed as searchType or inside a SerializableMap.
 * The search screens start at the user's own area. Levels at or above that area are locked behind
 * a toast, and the level below opens a picker that pick(index) chooses from. Search results are
 * checked through the area code and name extras of the intent that opens.
 */
package com.bribetor.jzfp.home;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsSearchIndexActivity;
import com.bribetor.jzfp.ui.fpcs.village.search.VillageSearchActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxIndexFamilyListActivity;
import com.bribetor.jzfp.ui.household.HouseholdSearchActivity;
import com.bribetor.jzfp.ui.query.FpcxInfoSerachActivity;
import com.bribetor.jzfp.ui.query.VillageInfoSerachActivity;
import com.bribetor.jzfp.ui.village.VillageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QueryTest extends AppTestBase {

	/** A18: the query tab shows the user's query rights two a row; each tile opens its screen. */
	@Test
	public void queryTilesFollowTheUsersRights() {
		MainActivity main = login("county", "123456");
		ListView list = queryTab(main);
		// Four adapter rows, each holding a left and a right tile.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("贫困户查询", text(row, R.id.left_name));
		assertEquals("按户查询政策享受", text(row, R.id.left_desc));
		row.findViewById(R.id.left_ll).performClick();
		// The left tile of row 0 passes its rights code 160101 as searchType.
		assertEquals("160101", opened(main, HouseholdSearchActivity.class).getStringExtra("searchType"));
		row.findViewById(R.id.right_ll).performClick();
		opened(main, VillageInfoSerachActivity.class);
		list.getAdapter().getView(1, null, list).findViewById(R.id.left_ll).performClick();
		// This tile has no screen yet and only shows an under-construction toast.
		assertToast("功能建设中......");
		row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.left_ll).performClick();
		assertEquals("160105", opened(main, FpcsSearchIndexActivity.class).getStringExtra("searchType"));
		row.findViewById(R.id.right_ll).performClick();
		// This tile passes its whole entry as a SerializableMap under dataMap, whose value is the
		// rights code 160106.
		SerializableMap tile = (SerializableMap) opened(main, VillageSearchActivity.class).getSerializableExtra("dataMap");
		assertEquals("160106", tile.getMap().get("value"));
	}

	/** A19: the village query keeps the user's city and county and searches the picked town. */
	@Test
	public void villageQuerySearchesThePickedTown() {
		MainActivity main = login("county", "123456");
		// A null parent is enough because only the built row's click targets are used.
		queryTab(main).getAdapter().getView(0, null, null).findViewById(R.id.right_ll).performClick();
		VillageInfoSerachActivity query = open(main, VillageInfoSerachActivity.class);
		assertEquals("临夏回族自治州", text(query, R.id.tv_city));
		assertEquals("临夏县", text(query, R.id.tv_county));
		query.findViewById(R.id.ll_town).performClick();
		// Picker index 1 is 土桥镇, whose area code 622921101000 must reach the village list.
		pick(1);
		assertEquals("土桥镇", text(query, R.id.tv_town));
		query.findViewById(R.id.bt_search).performClick();
		Intent next = opened(query, VillageListActivity.class);
		assertEquals("622921101000", next.getStringExtra("area_code"));
		assertEquals("土桥镇", next.getStringExtra("area_name"));
	}

	/** A20: the household search sends the picked town's village and the name without spaces. */
	@Test
	public void householdSearchSendsAreaAndName() {
		login("county", "123456");
		// The screen is built directly, not from the tab; the login just before it sets the county
		// user it reads.
		FpcxInfoSerachActivity search = Robolectric.buildActivity(FpcxInfoSerachActivity.class).setup().get();
		// Searching with nothing picked falls back to the user's own county, 622921000000 临夏县.
		search.findViewById(R.id.bt_search).performClick();
		Intent own = opened(search, FpcxIndexFamilyListActivity.class);
		assertEquals("622921000000 临夏县", own.getStringExtra("areacode") + " " + own.getStringExtra("areaname"));
		search.findViewById(R.id.ll_town).performClick();
		// The first pick chooses the town and the second picks from the villages that follow;
		// index 1 there is 阳洼村, 622921100202.
		pick(0);
		pick(1);
		assertEquals("阳洼村", text(search, R.id.tv_village));
		search.findViewById(R.id.tv_family).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.textInputView)).setText("何 永祥");
		ShadowDialog.getLatestDialog().findViewById(R.id.saveBtn).performClick();
		search.findViewById(R.id.bt_search).performClick();
		Intent next = opened(search, FpcxIndexFamilyListActivity.class);
		assertEquals("622921100202 阳洼村 search 何永祥", next.getStringExtra("areacode") + " " + next.getStringExtra("areaname")
				+ " " + next.getStringExtra("from") + " " + next.getStringExtra("household"));
	}

	/** A19, A20: levels at or above the user's own are locked; the level below opens its picker. */
	@Test
	public void levelsAtOrAboveTheUsersAreLocked() {
		// A town user makes city, county and town the locked levels on both screens.
		login("town", "123456");
		VillageInfoSerachActivity query = Robolectric.buildActivity(VillageInfoSerachActivity.class).setup().get();
		FpcxInfoSerachActivity search = Robolectric.buildActivity(FpcxInfoSerachActivity.class).setup().get();
		View[] locked = {query.findViewById(R.id.ll_city), query.findViewById(R.id.ll_county), query.findViewById(R.id.ll_town),
				search.findViewById(R.id.ll_town)};
		// The dialog in place before the taps, used to prove that no locked level opened a picker.
		Dialog before = ShadowDialog.getLatestDialog();
		for (View level : locked) {
			// The record of toasts is cleared each time so every tap must show its own refusal.
			ShadowToast.reset();
			level.performClick();
			assertToast("您不能修改该数据！");
		}
		assertEquals(before, ShadowDialog.getLatestDialog());
		search.findViewById(R.id.ll_village).performClick();
		// Village is the level below a town user's and opens its picker; index 2 is 沙浪村.
		pick(2);
		assertEquals("沙浪村", text(search, R.id.tv_village));
	}

	private ListView queryTab(MainActivity main) {
		main.findViewById(R.id.btn_flow_market).performClick();
		// The tab's list appears some time after the tap, so it is looked up only once it exists.
		waitFor(() -> main.findViewById(R.id.mlistView) != null);
		return (ListView) main.findViewById(R.id.mlistView);
	}
}
