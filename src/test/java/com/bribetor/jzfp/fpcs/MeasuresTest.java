/*
 * Drives the household measures screens from start to end under Robolectric. Each test either logs
 * in or builds an activity with a household extra, taps the views a person would tap, and checks
 * the text the screens render from the server's seeded lists. The private path helpers build on
 * one another: overview, then statistics, then areaDrill, then familyList. Each later helper
 * therefore repeats every earlier step and its waits. waitFor polls until an asynchronous load has
 * filled a view, so assertions only read populated screens. One test adds households and records
 * to the server before any screen opens, so that the family list has enough rows to page.
 */
package com.bribetor.jzfp.fpcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.family.MeasureViewActivity;
import com.bribetor.jzfp.ui.fpcs.family.ElevenFpcsListActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsAreaActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsFamilyListActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsIndexActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsJzfpzxdkAddActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsSearchActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsSearchIndexActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsWsfpActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresSubListActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.ui.fpcs.family.SpecificFpcsListActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.Cache;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

import io.vov.vitamio.widget.VideoView;
import stubserver.StubServer;

/** Issue 12: the household measures screens (C1-C10), through the app's own buttons and the stand-in server. */
public class MeasuresTest extends AppTestBase {

	/**
	 * Item code of the loan measure, which is row 0 of the statistics list; tests compare it with
	 * the "itemCode" and "proId" extras passed to the next screens.
	 */
	private static final String LOAN = "ff8080814e2fe540014e304b5d010019";

	@Test
	public void overviewShowsTheAreaCounts() {
		// overview only returns once cs_count has text, so the three figures below are read after
		// the county's counts have loaded.
		FpcsIndexActivity index = overview("county");
		assertEquals("16", text(index, R.id.cs_count));
		assertEquals("2", text(index, R.id.yjhs));
		assertEquals("28.57%", text(index, R.id.yjzb));
	}

	@Test
	public void statisticsPerMeasureOpenTheAreaDrillDown() {
		ElevenFpcsListActivity stats = statistics("county");
		// texts joins every text of the row with single spaces, so the whole row is compared as
		// one string.
		View loan = row(listOf(stats, R.id.listView), 0);
		assertEquals("精准贷款 享受户数 4 户 措施记录 5 条 预警户数 1 户", texts(loan));
		loan.findViewById(R.id.itemLayout).performClick();
		// opened returns the Intent the click started, without building that screen, so only the
		// extras are checked here.
		Intent next = opened(stats, FpcsAreaActivity.class);
		assertEquals(LOAN, next.getStringExtra("itemCode"));
		assertEquals("P", next.getStringExtra("pkzt"));
	}

	@Test
	public void theToggleSwitchesBetweenPoorAndOutOfPovertyHouseholds() {
		ElevenFpcsListActivity stats = statistics("county");
		// Clicking poor_icon reloads the same ListView for the other household state, so the list
		// is looked up once and then polled.
		stats.findViewById(R.id.poor_icon).performClick();
		final ListView list = listOf(stats, R.id.listView);
		// The reload is asynchronous, so the test waits until row 0 shows 0 households before
		// reading row 3.
		waitFor(() -> texts(row(list, 0)).contains("享受户数 0 户"));
		assertTrue(texts(row(list, 3)).startsWith("教育扶贫 享受户数 1 户"));
		// A second click switches back, which the test sees as row 0 returning to 4 households.
		stats.findViewById(R.id.poor_icon).performClick();
		waitFor(() -> texts(row(list, 0)).contains("享受户数 4 户"));
	}

	@Test
	public void aMeasureIsDrilledDownByAreaWithItsBreadcrumb() {
		FpcsAreaActivity area = areaDrill();
		ListView list = listOf(area, R.id.listView);
		// The first item click on a town row reloads the list one level down, to its villages, and
		// extends the breadcrumb.
		list.performItemClick(row(list, 0), 0, 0);
		waitFor(() -> texts(row(list, 0)).startsWith("双城村 享受户数 2 户"));
		assertEquals("临夏县 韩集镇", texts(area.findViewById(R.id.horizontallistview)));
		// At village level an item click no longer drills down; it opens the family list for that
		// village's areaCode.
		list.performItemClick(row(list, 0), 0, 0);
		Intent next = opened(area, FpcsFamilyListActivity.class);
		assertEquals("622921100201", next.getStringExtra("areaCode"));
		// Back pops one level inside the same screen, so the town rows and the shorter breadcrumb
		// return.
		area.onBackPressed();
		waitFor(() -> texts(row(list, 0)).startsWith("韩集镇 享受户数 3 户"));
		assertEquals("临夏县", texts(area.findViewById(R.id.horizontallistview)));
	}

	@Test
	public void theHouseholdsReceivingAMeasureAreListed() {
		FpcsFamilyListActivity families = familyList();
		ListView list = listOf(families, R.id.listView);
		assertEquals("共 2 户 符合查询条件", text(families, R.id.areaNameView));
		// When the family list is reached by drilling down, its search icon is hidden.
		assertEquals(View.GONE, families.findViewById(R.id.searchIconView).getVisibility());
		// Row 0 is a leading non-household row, so households start at index 1.
		assertEquals("马有福 一般贫困户 缺资金", texts(row(list, 1)));
		row(list, 1).performClick();
		Intent next = nextStarted(families);
		// The record screen receives the whole HouseHoldInfo plus the measure code as proId.
		assertEquals("30001", ((HouseHoldInfo) next.getSerializableExtra("HouseHoldInfo")).PK_ID);
		assertEquals(LOAN, next.getStringExtra("proId"));
	}

	@Test
	public void theListLoadsPagesUntilItsEnd() {
		// Adds 11 copies of the first household with ids "4000"+i, that is 40000 up to 400010.
		// Each copy gets a copy of the measure record keyed 50001, so the village then counts 2 +
		// 11 = 13 households.
		for (int i = 0; i < 11; i++) {
			Map<String, Object> family = new LinkedHashMap<String, Object>(server.list("households").get(0));
			family.put("PK_ID", "4000" + i);
			server.list("households").add(family);
			Map<String, Object> record = new LinkedHashMap<String, Object>(StubServer.first(server.list("measureRecords"), "FPXM_KEY", "50001"));
			record.put("FAMILY_ID", "4000" + i);
			server.list("measureRecords").add(record);
		}
		// The village account is used so the list covers the village that holds the added
		// households.
		ElevenFpcsListActivity stats = statistics("village");
		row(listOf(stats, R.id.listView), 0).findViewById(R.id.itemLayout).performClick();
		FpcsFamilyListActivity families = open(stats, FpcsFamilyListActivity.class);
		final ListView list = listOf(families, R.id.listView);
		waitFor(() -> list.getCount() > 1);
		assertEquals("共 13 户 符合查询条件", text(families, R.id.areaNameView));
		// The first page holds 10 households, between the leading row and a footer: 1 + 10 + 1 =
		// 12.
		assertEquals(1 + 10 + 1, list.getCount());
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// The idle scroll state is delivered by hand through the shadow's scroll listener; the
		// screen answers it by loading the next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// After the second page all 13 households follow the leading row, and the footer is
		// removed because nothing is left to load.
		waitFor(() -> list.getCount() == 1 + 13);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void aHouseholdsRecordsOfOneMeasureLeadToAddAndView() {
		FpcsFamilyListActivity families = familyList();
		// Row 1 is the first household; a plain click on it opens that household's records of the
		// loan measure.
		row(listOf(families, R.id.listView), 1).performClick();
		SpecificFpcsListActivity records = open(families, SpecificFpcsListActivity.class);
		ListView list = listOf(records, R.id.mlistView);
		assertEquals("马有福", text(records, R.id.personNameView));
		assertEquals("精准贷款", text(records, R.id.pool_measures_title_tv));
		String first = texts(row(list, 0));
		assertTrue(first, first.startsWith("年份：2016 季度：1 贷款人姓名 马有福") && first.endsWith("贷款用途 养殖 年增加收入（元） 8000"));
		// The add icon opens the loan add screen with operateType "create".
		records.findViewById(R.id.add_iv).performClick();
		Intent add = opened(records, FpcsJzfpzxdkAddActivity.class);
		assertEquals("create", add.getStringExtra("operateType"));
		// Tapping a record opens its view and finishes the record list, which is why isFinishing
		// is true afterwards.
		list.performItemClick(row(list, 1), 1, 1);
		MeasureViewActivity view = open(records, MeasureViewActivity.class);
		assertTrue(records.isFinishing());
		waitFor(() -> texts(view.findViewById(R.id.measure_view)).contains("贷款金融机构 互助社 银行账号 6229000000000001"));
	}

	@Test
	public void householdsAreSearchedByMeasure() {
		MainActivity main = login("county", "123456");
		// Waits until login has filled Cache.familyCSList with its 11 entries before switching to
		// the query tab.
		waitFor(() -> Cache.familyCSList != null && Cache.familyCSList.size() == 11);
		main.onTabClicked(main.findViewById(R.id.btn_flow_market));
		ListView queries = listOf(main, R.id.mlistView);
		// The left half of the third query row opens the measure search grid.
		row(queries, 2).findViewById(R.id.left_ll).performClick();
		FpcsSearchIndexActivity grid = open(main, FpcsSearchIndexActivity.class);
		AdapterView<?> measures = (AdapterView<?>) grid.findViewById(R.id.gridview);
		measures.performItemClick(row(measures, 0), 0, 0);
		FpcsSearchActivity search = open(grid, FpcsSearchActivity.class);
		final ViewGroup conditions = (ViewGroup) search.findViewById(R.id.fpcs_search_item_ll);
		// The search form adds its two condition rows only after loading, so the taps below wait
		// for them.
		waitFor(() -> conditions.getChildCount() == 2);
		search.findViewById(R.id.row_xiang).performClick();
		// The township pick is followed by its village pick from the next dialog; condition row 0
		// then takes the household state.
		pick("韩集镇");
		pick("双城村");
		conditions.getChildAt(0).performClick();
		pick("预脱贫");
		search.findViewById(R.id.searchBtn).performClick();
		FpcsFamilyListActivity families = open(search, FpcsFamilyListActivity.class);
		// A count of 2 is the leading row plus the single matching household.
		waitFor(() -> listOf(families, R.id.listView).getCount() == 2);
		assertEquals("共 1 户 符合查询条件", text(families, R.id.areaNameView));
		assertEquals("马玉兰 低保贫困户 因病", texts(row(listOf(families, R.id.listView), 1)));
	}

	@Test
	public void aHouseholdsMeasuresShowScoreWarningsAndTips() {
		// The screen is built directly with household 30001, without any login.
		PoorMeasuresActivity measures = Robolectric.buildActivity(PoorMeasuresActivity.class, withHousehold("30001")).setup().get();
		waitFor(() -> text(measures, R.id.sorce_tv).length() > 0);
		assertEquals("75.0", text(measures, R.id.sorce_tv));
		String counts = "";
		// The six counters are read in a fixed order into one string; the loop leaves a trailing
		// space after the last one.
		for (int id : new int[] {R.id.csjz_num_tv, R.id.normal_num_tv, R.id.warning_num_tv, R.id.wcj_num_tv, R.id.ygydw_num_tv, R.id.ygwdy_num_tv}) {
			counts += text(measures, id) + " ";
		}
		assertEquals("0 2 0 7 1 1 ", counts);
		ListView list = listOf(measures, R.id.mlistView);
		assertEquals("危房改造(0) 有规划未到位 1、该措施已列入帮扶规划，尚无落实记录", texts(row(list, 8)));
		// The title area of row 0 opens the sub-list, and the measure name travels inside the
		// SerializableMap extra "dataMap".
		row(list, 0).findViewById(R.id.title_rl).performClick();
		Intent next = opened(measures, PoolMeasuresSubListActivity.class);
		assertEquals("精准贷款", ((SerializableMap) next.getSerializableExtra("dataMap")).getMap().get("proName"));
	}

	@Test
	public void aHouseholdsMeasuresShowAsCards() {
		PoolMeasuresActivity cards = Robolectric.buildActivity(PoolMeasuresActivity.class, withHousehold("30001")).setup().get();
		ListView list = listOf(cards, R.id.mlistView);
		// Each card row shows two measures, count before name, and right_ll opens the right-hand
		// one.
		assertEquals(6, list.getCount());
		assertEquals("2 精准贷款 1 富民产业", texts(row(list, 0)));
		row(list, 0).findViewById(R.id.right_ll).performClick();
		PoolMeasuresSubListActivity records = open(cards, PoolMeasuresSubListActivity.class);
		assertEquals("富民产业", text(records, R.id.pool_measures_title_tv));
		assertTrue(texts(row(listOf(records, R.id.mlistView), 0)).startsWith("年份：2016 季度：2 政策享受时间 2016-05 牛（头） 2"));
	}

	@Test
	public void oneMeasuresRecordsLeadToItsAddScreen() {
		PoolMeasuresSubListActivity records = healthRecords();
		assertTrue(texts(row(listOf(records, R.id.mlistView), 0)).startsWith("年份：2016 季度：2 患者姓名 马玉兰 疾病名称 类风湿性关节炎"));
		records.findViewById(R.id.add_iv).performClick();
		Intent add = opened(records, FpcsWsfpActivity.class);
		// The add screen gets the measure as projectId, and the record list finishes itself when
		// it opens that screen.
		assertEquals("ff8080814e2fdbbb014e3048d507000a", add.getStringExtra("projectId"));
		assertTrue(records.isFinishing());
	}

	@Test
	public void theGuideVideoPlaysWithItsInstructions() {
		PoolMeasuresSubListActivity records = healthRecords();
		// The play icon on the health record list opens the guide video with its title and its
		// written instructions.
		records.findViewById(R.id.video_play_iv).performClick();
		VideoPlayActivity video = open(records, VideoPlayActivity.class);
		assertEquals("卫生扶贫户级采集", text(video, R.id.vedio_title));
		assertTrue(text(video, R.id.vedio_content).startsWith("填报说明"));
		VideoView player = (VideoView) video.findViewById(R.id.surface_view);
		assertEquals("http://203.0.113.10/jzfp/wsfp.mp4", player.getVideoURI().toString());
		// The player is already playing once the screen is set up; no further tap is needed.
		assertTrue(player.isPlaying());
	}

	// ---- the paths a person takes ----

	private FpcsIndexActivity overview(String account) {
		// fpcs_layout appears only after the main screen has loaded, so the test waits for it
		// before tapping.
		MainActivity main = login(account, "123456");
		waitFor(() -> main.findViewById(R.id.fpcs_layout) != null);
		main.findViewById(R.id.fpcs_layout).performClick();
		FpcsIndexActivity index = open(main, FpcsIndexActivity.class);
		waitFor(() -> text(index, R.id.cs_count).length() > 0);
		return index;
	}

	private ElevenFpcsListActivity statistics(String account) {
		FpcsIndexActivity index = overview(account);
		// hcs_layout on the overview opens the per-measure statistics.
		index.findViewById(R.id.hcs_layout).performClick();
		return open(index, ElevenFpcsListActivity.class);
	}

	private FpcsAreaActivity areaDrill() {
		ElevenFpcsListActivity stats = statistics("county");
		// Opens the loan measure's area drill at county level and waits for its first town row.
		row(listOf(stats, R.id.listView), 0).findViewById(R.id.itemLayout).performClick();
		FpcsAreaActivity area = open(stats, FpcsAreaActivity.class);
		waitFor(() -> texts(row(listOf(area, R.id.listView), 0)).startsWith("韩集镇 享受户数 3 户"));
		return area;
	}

	private FpcsFamilyListActivity familyList() {
		FpcsAreaActivity area = areaDrill();
		ListView list = listOf(area, R.id.listView);
		// Drills into the first town and then into its first village, which opens the family list.
		list.performItemClick(row(list, 0), 0, 0);
		waitFor(() -> texts(row(list, 0)).startsWith("双城村"));
		list.performItemClick(row(list, 0), 0, 0);
		FpcsFamilyListActivity families = open(area, FpcsFamilyListActivity.class);
		// A count above 1 means at least one household has loaded after the leading row.
		waitFor(() -> listOf(families, R.id.listView).getCount() > 1);
		return families;
	}

	/** The Intent the household screens send to the measure screens. */
	private Intent withHousehold(String pkId) {
		// household builds the HouseHoldInfo for that id, which the measure screens read from the
		// "HouseHoldInfo" extra.
		return new Intent().putExtra("HouseHoldInfo", household(pkId));
	}

	private PoolMeasuresSubListActivity healthRecords() {
		PoolMeasuresActivity cards = Robolectric.buildActivity(PoolMeasuresActivity.class, withHousehold("30002")).setup().get();
		// In household 30002's cards, the left half of row 1 is the health measure.
		row(listOf(cards, R.id.mlistView), 1).findViewById(R.id.left_ll).performClick();
		return open(cards, PoolMeasuresSubListActivity.class);
	}

	// ---- what a person sees ----

	/** The list once it has rows. */
	private ListView listOf(Activity a, int id) {
		// Waits until the list exists and has laid out at least one child, so row lookups by
		// position find a view.
		waitFor(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getChildCount() > 0);
		return (ListView) a.findViewById(id);
	}
}
