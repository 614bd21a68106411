/*
 * Drives the exit-indicator and precision-index screens with Robolectric as a logged-in user, and
 * checks the texts the stub server's data produces. Each test reaches its screen through private
 * helpers that repeat a person's taps: fpcxHome logs in and opens the home tile, areas moves on to
 * the area ranking, familyList drills down to 双城村's households, and indicators goes on to 马玉兰's
 * acceptance screen. Each next screen is built from the intent the previous one launched. Screens
 * load asynchronously, so each step waits on a visible condition before it asserts. Some tests
 * change the stub server's data or handlers partway through, and photoOf reads the server's
 * uploads list to check what a photo action stored.
 */
package com.bribetor.jzfp.fpcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.ui.MainActivity;
import com.bribetor.jzfp.ui.WebAppActivity;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.fpcx.family.AreaActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxIndexActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxIndexFamilyListActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxRankListActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxReuploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxUploadImgActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxYszbActivity;
import com.bribetor.jzfp.ui.fpcx.family.FpcxphDetailActivity;
import com.bribetor.jzfp.ui.fpzs.FpzsRankListActivity;
import com.bribetor.jzfp.ui.fpzs.FpzsphDetailActivity;
import com.bribetor.jzfp.utils.Configuration;
import com.bribetor.jzfp.utils.HorizontalListView.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Exit indicators (B18–B24) and the precision index (B25, B26), as a county user from the home tiles. */
public class FpcxTest extends AppTestBase {

	/** B20: the county's figures for registered-poor households, then for pre-exit ones; the rule page. */
	@Test
	public void exitIndexTogglesBetweenPoorAndPreExit() {
		FpcxIndexActivity home = fpcxHome();
		assertEquals("临夏县", text(home, R.id.areaName));
		// On first load the screen shows registered-poor households: 48.75 points and second place
		// in the city.
		assertEquals("[0.00%, 100.00%, 48.75, 本市排名第, 2]", texts(home, R.id.dbl, R.id.wdbl, R.id.current_score, R.id.current_rank_text, R.id.current_rank));
		home.findViewById(R.id.poor_icon).performClick();
		// The poor_icon tap switches to pre-exit households and reloads every figure. The rank
		// label is not rechecked here.
		assertEquals("[100.00%, 0.00%, 92.50, 1]", texts(home, R.id.dbl, R.id.wdbl, R.id.current_score, R.id.current_rank));
		home.findViewById(R.id.zbgz).performClick();
		Intent rules = opened(home, WebAppActivity.class);
		assertTrue(rules.getStringExtra("content").startsWith("<h3>贫困户脱贫验收指标</h3><p>七项指标满分100分"));
	}

	/** B21: towns, then a town's villages, each ranked by its households' average (双城村: 45 and 35). */
	@Test
	public void areasDrillDownToVillagesRankedByTheirHouseholds() {
		final AreaActivity areas = areas();
		final ListView lv = (ListView) areas.findViewById(R.id.listView);
		// Each row's fields are joined with spaces, so "第1名 韩集镇 50.00" is rank, name and average
		// score.
		assertEquals("[第1名 韩集镇 50.00, 第2名 土桥镇 45.00]", rows(lv, R.id.area_rank_tv, R.id.area_name_item_tv, R.id.fpcx_average_score_tv));
		lv.performItemClick(null, 0, 0);
		// The same ListView is refilled for the next level, so the test waits for its rows to
		// become villages rather than for an adapter.
		waitFor(() -> rows(lv, R.id.area_name_item_tv).equals("[阳洼村, 双城村]"));
		// 双城村's 40.00 is the mean of its two households, (45 + 35) / 2. The trailing columns are
		// households, people, households done and the rate.
		assertEquals("[第1名 阳洼村 70.00 1 6 0 100.00%, 第2名 双城村 40.00 2 7 0 100.00%]", rows(lv, R.id.area_rank_tv, R.id.area_name_item_tv,
				R.id.fpcx_average_score_tv, R.id.fpcx_tol_hu_tv, R.id.fpcx_tol_ren_tv, R.id.fpcx_done_hu_tv, R.id.fpcx_un_done_tv));
		// Toggling to pre-exit re-sorts the villages, so 双城村 (95.00) now comes before 阳洼村 (90.00).
		areas.findViewById(R.id.poor_state).performClick();
		waitFor(() -> rows(lv, R.id.area_name_item_tv, R.id.fpcx_average_score_tv).equals("[双城村 95.00, 阳洼村 90.00]"));
		// After the re-sort, position 0 is 双城村, so the intent that follows carries its code and
		// name.
		lv.performItemClick(null, 0, 0);
		Intent next = nextStarted(areas);
		// "Y" marks the pre-exit view the toggle switched to. Test B23 shows "P" for
		// registered-poor households.
		assertEquals("[622921100201, 双城村, Y]", "[" + next.getStringExtra("areacode") + ", " + next.getStringExtra("areaname") + ", " + next.getStringExtra("poorType") + "]");
		// Back on the villages: the breadcrumb is 临夏县 > 韩集镇 again and the toggle reloads 韩集镇's villages.
		assertEquals(2, ((HorizontalListView) areas.findViewById(R.id.horizontallistview)).getAdapter().getCount());
		// Toggling again brings back the registered-poor order, with 阳洼村 first.
		areas.findViewById(R.id.poor_state).performClick();
		waitFor(() -> rows(lv, R.id.area_name_item_tv).equals("[阳洼村, 双城村]"));
		// A tap on the breadcrumb's first area goes back up to the towns; back then leaves.
		View county = ((ViewGroup) areas.findViewById(R.id.horizontallistview)).getChildAt(0);
		// getLocationInWindow fills at with the child's x and y, so the touch lands at the child's
		// centre.
		int[] at = new int[2];
		county.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The breadcrumb is tapped with a real down and up pair sent through the root view,
			// not performClick, so it reaches the list's own touch handling as a finger would.
			county.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + county.getWidth() / 2, at[1] + county.getHeight() / 2, 0));
		}
		waitFor(() -> rows(lv, R.id.area_name_item_tv).equals("[韩集镇, 土桥镇]"));
		// At the top level, back closes the screen instead of going up another level.
		areas.onBackPressed();
		assertTrue(areas.isFinishing());
	}

	/** B22: a village's households with their indicator scores, by type; a household opens its hub. */
	@Test
	public void householdListShowsIndicatorsAndOpensTheHousehold() {
		FpcxIndexFamilyListActivity list = familyList();
		ListView lv = (ListView) list.findViewById(R.id.mlistView);
		// 45 and 35 are the household scores behind 双城村's 40.00 average.
		assertEquals("[马有福 45 未达标, 马成林 35 未达标]", rows(lv, R.id.user_name, R.id.index_standard_num, R.id.reach_standard));
		View row = dataRow(lv, 0);
		row.findViewById(R.id.content_unfold).performClick();
		// The row is looked up again after the click, because the list may redraw its rows when
		// one unfolds.
		assertEquals(View.VISIBLE, dataRow(lv, 0).findViewById(R.id.index_detail).getVisibility());
		// replaceAll cuts everything from the first comma, so only the first household's row is
		// kept. Its seven parts add up to 0+0+15+15+5+5+5 = 45, which matches 马有福's score.
		assertEquals("[0/30 0/25 15/15 15/15 5/5 5/5 5/5]", rows(lv, R.id.poor_family_income, R.id.poor_family_house_num, R.id.poor_family_water_num,
				R.id.poor_family_dropout_num, R.id.train_person_num, R.id.attend_medical_num, R.id.attend_endowment_insurance_num).replaceAll(",.*", "]"));
		list.findViewById(R.id.poor_icon).performClick();
		// Only 马玉兰 is pre-exit in 双城村, and her 95 passes.
		waitFor(() -> rows(lv, R.id.user_name, R.id.index_standard_num, R.id.reach_standard).equals("[马玉兰 95 达标]"));
		dataRow(lv, 0).findViewById(R.id.basic_info).performClick();
		Intent hub = opened(list, FSeachDetailActivity.class);
		// 30002 is the household id that photoOf later looks up for the photo tests.
		assertEquals("30002", ((HouseHoldInfo) hub.getSerializableExtra("HouseHoldInfo")).getPK_ID());
		assertEquals("fpcx", hub.getStringExtra("from"));
	}

	/** B22 from the search screen: the householder's name narrows the list, no match says so, search goes back. */
	@Test
	public void householdSearchByName() {
		// The list is built directly from a search intent, so the login has to come first.
		login("county", "123456");
		FpcxIndexFamilyListActivity list = searched("马成");
		// "马成" matches 马成林 but not 马有福.
		assertEquals("[马成林]", rows((ListView) list.findViewById(R.id.mlistView), R.id.user_name));
		// The returned screen is not used. loaded stops waiting on the no-result toast, which is
		// then asserted.
		searched("马小");
		assertToast("暂无查询结果！");
		list.topPanel_.searchBtn.performClick();
		assertTrue(list.isFinishing());
	}

	/** B23 opened on pre-exit households from B24: the towns' ranking, and the toggle's first tap shows P. */
	@Test
	public void rankListStartsFromTheTypeItWasOpenedWith() {
		FpcxIndexActivity home = fpcxHome();
		// Switching home to pre-exit first means the detail screen and the rank list open in that
		// type.
		home.findViewById(R.id.poor_icon).performClick();
		FpcxphDetailActivity detail = rankDetail(home);
		detail.findViewById(R.id.right_top_tv).performClick();
		FpcxRankListActivity ranks = open(detail, FpcxRankListActivity.class);
		final ListView lv = (ListView) ranks.findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("[1 韩集镇 92.50, 2 土桥镇 0.00]", rows(lv, R.id.rank, R.id.area_name, R.id.score));
		ranks.findViewById(R.id.poor_icon).performClick();
		// The first toggle tap moves to registered-poor, and the towns show the same 50.00 and
		// 45.00 as the area ranking.
		waitFor(() -> rows(lv, R.id.rank, R.id.area_name, R.id.score).equals("[1 韩集镇 50.00, 2 土桥镇 45.00]"));
		dataRow(lv, 0).findViewById(R.id.rank_list_item).performClick();
		Intent next = nextStarted(ranks);
		assertEquals("[1, 622921100000, 韩集镇, P]", "[" + next.getStringExtra("type") + ", " + next.getStringExtra("areaCode") + ", "
				+ next.getStringExtra("areaName") + ", " + next.getStringExtra("poorType") + "]");
	}

	/** B24: the county's place among the city's counties, its indicators' averages, a town in another scope, the share. */
	@Test
	public void rankDetailShowsThePlaceInItsScopeAndShares() {
		FpcxphDetailActivity detail = rankDetail(fpcxHome());
		// The score 48.75 is split across two views, the integer 48 and the fraction .75. A county
		// user's default scope is the city, 全市.
		assertEquals("[当前位置:临夏县, 48, .75, 2, 我县指标, 全市]", texts(detail, R.id.area_name_tv, R.id.num_point_left_tv, R.id.num_point_right_tv,
				R.id.rank_tv, R.id.content_tab_left_tv, R.id.area_select_tv));
		detail.findViewById(R.id.content_tab_right_tv).performClick();
		ViewGroup items = (ViewGroup) detail.findViewById(R.id.right_item_ll);
		assertEquals(View.VISIBLE, items.getVisibility());
		// Each indicator shows the county's average over its maximum, here 0.00 of 30.00.
		assertEquals("[人均可支配收入, 0.00/30.00]", texts(items.getChildAt(0), R.id.left_tv, R.id.right_tv));
		assertEquals("[有安全稳固住房, 6.25/25.00]", texts(items.getChildAt(1), R.id.left_tv, R.id.right_tv));
		// lastShown is cleared so that a share from an earlier test cannot satisfy the check
		// below.
		OnekeyShare.lastShown = null;
		detail.findViewById(R.id.share_btn).performClick();
		assertEquals(detail.getString(R.string.share), OnekeyShare.lastShown.title);
		assertEquals(Configuration.getAppLogoUrl(), OnekeyShare.lastShown.imageUrl);

		// 韩集镇 ranks second among the city's towns (附城镇 95.00) and first in its county.
		Intent town = new Intent(detail, FpcxphDetailActivity.class).putExtra("type", "1").putExtra("areaCode", "622921100000")
				.putExtra("areaName", "韩集镇").putExtra("poorType", "P");
		final FpcxphDetailActivity townDetail = Robolectric.buildActivity(FpcxphDetailActivity.class, town).setup().get();
		// The default scope for a town is the city, where it ranks second.
		waitFor(() -> "2".equals(text(townDetail, R.id.rank_tv)));
		townDetail.findViewById(R.id.select_area_code_rl).performClick();
		assertEquals(View.VISIBLE, townDetail.findViewById(R.id.selected_view_rl).getVisibility());
		ViewGroup scopes = (ViewGroup) townDetail.findViewById(R.id.select_rg);
		// The second scope option narrows the ranking to the county, where 韩集镇 is first.
		scopes.getChildAt(1).findViewById(R.id.left_rb).performClick();
		waitFor(() -> "1".equals(text(townDetail, R.id.rank_tv)));
		assertEquals("全县", text(townDetail, R.id.area_select_tv));
	}

	/** B24's rule: a city user's ranking has the province as its only scope. */
	@Test
	public void cityRankingHasOnlyTheProvinceScope() {
		MainActivity main = login("city", "123456");
		main.findViewById(R.id.fpcx_layout).performClick();
		// The home screen goes to rankDetail without a wait here, and rankDetail waits for its
		// score itself.
		FpcxphDetailActivity detail = rankDetail(open(main, FpcxIndexActivity.class));
		assertEquals("全省", text(detail, R.id.area_select_tv));
		detail.findViewById(R.id.select_area_code_rl).performClick();
		// A city user has only the province scope, so tapping the selector shows a toast instead
		// of the choices.
		assertToast("市级只有省排名哦~");
	}

	/** B18: a household's acceptance indicators, its rank in the village, an item's description. */
	@Test
	public void householdAcceptanceIndicators() {
		ActivityController<FpcxYszbActivity> controller = indicators();
		FpcxYszbActivity yszb = controller.get();
		// 上传 shows because the household has no photo yet and its 95 passes the server's mark.
		assertEquals("[马玉兰, 临夏县韩集镇双城村, 95, 2, 4, 排名日期：2016-06-30, 上传]",
				texts(yszb, R.id.name, R.id.address, R.id.score, R.id.cpm_num, R.id.c_num, R.id.bmrq, R.id.right_tv));
		ViewGroup items = (ViewGroup) yszb.findViewById(R.id.list);
		assertEquals(14, items.getChildCount());
		// Child 1 is the first indicator row. Its values are the target and the score, then the
		// household's figure against the standard.
		assertEquals("[人均可支配收入, 30, 30, 3120元, 2855元, 达标]", texts(items.getChildAt(1), R.id.title, R.id.sub1value, R.id.sub2value,
				R.id.s_sub1value, R.id.s_sub2value, R.id.db));
		assertEquals("[劳动力技能培训, 0, 否, 是, 未达标]", texts(items.getChildAt(9), R.id.title, R.id.sub2value, R.id.s_sub1value, R.id.s_sub2value, R.id.db));
		// The info icon opens a dialog that explains the indicator.
		items.getChildAt(9).findViewById(R.id.tishi).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("家庭劳动力至少一人参加过技能培训。", text(about, R.id.iv_content));
		// below the pass mark on the next load, the upload button of the earlier load goes
		server.map("fpcxPass").put("passingScore", "100");
		// The restart reloads the indicators from the server.
		back(controller);
		waitFor(() -> yszb.findViewById(R.id.right_tv).getVisibility() == View.GONE);
	}

	/** B19: the first photo is uploaded, viewed and replaced, then deleted; the indicators follow each step. */
	@Test
	public void acceptancePhotoIsUploadedReplacedAndDeleted() throws Exception {
		ActivityController<FpcxYszbActivity> yszb = indicators();
		yszb.get().findViewById(R.id.right_tv).performClick();
		// The upload screen is built from the intent the upload button launched.
		ActivityController<FpcxUploadImgActivity> upload = started(yszb.get(), FpcxUploadImgActivity.class);
		assertEquals("上传", text(upload.get(), R.id.reupload_btn));
		takePhoto(upload);
		assertToast("图片上传成功~");
		// The URL is read from the stub server's uploads, not from the screen.
		final String first = photoOf("30002");
		// A successful upload closes the upload screen.
		assertTrue(upload.get().isFinishing());

		final FpcxYszbActivity screen = back(yszb);
		// Once a photo exists, the reload turns the button into 查看 (view).
		waitFor(() -> "查看".equals(text(screen, R.id.right_tv)));
		screen.findViewById(R.id.right_tv).performClick();
		ActivityController<FpcxReuploadImgActivity> view = started(screen, FpcxReuploadImgActivity.class);
		// The view screen receives the stored photo's URL in the "imageUrl" extra.
		assertEquals(first, view.get().getIntent().getStringExtra("imageUrl"));
		takePhoto(view);
		assertToast("图片上传成功~");
		// Replacing the photo stores a new URL for household 30002.
		assertTrue(!first.equals(photoOf("30002")));

		back(yszb);
		// The test waits until the latest dialog is no longer showing, so the reload has finished
		// before the button is tapped.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		screen.findViewById(R.id.right_tv).performClick();
		view = started(screen, FpcxReuploadImgActivity.class);
		// The second visit opens with the replacement's URL.
		assertEquals(photoOf("30002"), view.get().getIntent().getStringExtra("imageUrl"));
		view.get().findViewById(R.id.delete_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要删除该图片吗？", shadowOf(confirm).getMessage().toString());
		// Deleting happens only after the confirmation's positive button.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertToast("删除成功！");
		// photoOf finds no entry with code "07" for 30002, so it returns null.
		assertEquals(null, photoOf("30002"));
		back(yszb);
		waitFor(() -> "上传".equals(text(screen, R.id.right_tv)));
	}

	/** B19's rules: without the rights nothing is uploaded or deleted; an upload the server refuses is not taken as done. */
	@Test
	public void photoRightsAndARefusedUpload() throws Exception {
		login("city", "123456");
		// A city user opens the view screen directly with a placeholder image.
		Intent intent = new Intent().putExtra("imageUrl", "").putExtra("fileId", "1").putExtra("familyId", "30002");
		FpcxReuploadImgActivity view = Robolectric.buildActivity(FpcxReuploadImgActivity.class, intent).setup().get();
		view.findViewById(R.id.reupload_btn).performClick();
		assertToast("现在还不能上传！");
		view.findViewById(R.id.delete_btn).performClick();
		assertToast("您现在不能删除！");
		FpcxUploadImgActivity first = Robolectric.buildActivity(FpcxUploadImgActivity.class, new Intent().putExtra("houseId", "30002")).setup().get();
		// The toast is reset because the same text was already shown by the view screen above.
		ShadowToast.reset();
		first.findViewById(R.id.reupload_btn).performClick();
		assertToast("现在还不能上传！");

		login("county", "123456");
		// From here on, every upload fails with error code 002.
		server.main("file/upload", req -> {
			throw new StubServer.Fail("002", "文件服务器忙");
		});
		ActivityController<FpcxUploadImgActivity> upload = Robolectric.buildActivity(FpcxUploadImgActivity.class,
				new Intent().putExtra("houseId", "30002")).setup();
		takePhoto(upload);
		assertToast("图片上传失败！");
		// Unlike a successful upload, a refused one leaves the screen open.
		assertTrue(!upload.get().isFinishing());
	}

	/** B25, B26: the county's precision index and deductions, the share, its towns' ranking and a town's detail. */
	@Test
	public void precisionIndexDetailAndRanking() {
		MainActivity main = login("county", "123456");
		main.findViewById(R.id.layout_jzzs).performClick();
		final FpzsphDetailActivity detail = open(main, FpzsphDetailActivity.class);
		// The rank fills in last, so the wait is on it.
		waitFor(() -> !text(detail, R.id.rank_tv).isEmpty());
		assertEquals("[当前位置:临夏县, 94, .29, 1, 我县指数, 本市]", texts(detail, R.id.area_name_tv, R.id.num_point_left_tv, R.id.num_point_right_tv,
				R.id.rank_tv, R.id.content_tab_left_tv, R.id.area_select_tv));
		ViewGroup items = (ViewGroup) detail.findViewById(R.id.right_item_ll);
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++) {
			found.add(texts(items.getChildAt(i), R.id.left_tv, R.id.right_tv));
		}
		// The deductions add up to -5.71, and 100 - 5.71 gives the 94.29 shown above.
		assertEquals("[[识别不精准, 0.00], [退出不精准, -5.71], [信息不完整, 0.00]]", found.toString());
		OnekeyShare.lastShown = null;
		detail.findViewById(R.id.icon_app_share_iv).performClick();
		assertEquals(detail.getString(R.string.share), OnekeyShare.lastShown.title);

		detail.findViewById(R.id.right_top_tv).performClick();
		FpzsRankListActivity ranks = open(detail, FpzsRankListActivity.class);
		final ListView lv = (ListView) ranks.findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("[1 土桥镇 100.00 精准指数, 2 韩集镇 93.33 精准指数]", rows(lv, R.id.rank, R.id.area_name, R.id.score, R.id.scoreText));
		// Row 1 is 韩集镇, ranked second with 93.33.
		dataRow(lv, 1).findViewById(R.id.rank_list_item).performClick();
		final FpzsphDetailActivity town = open(ranks, FpzsphDetailActivity.class);
		waitFor(() -> "2".equals(text(town, R.id.rank_tv)));
		// A town's detail labels its index as 该乡指数 and ranks it within the county, 本县.
		assertEquals("[当前位置:韩集镇, 93, 该乡指数, 本县]", texts(town, R.id.area_name_tv, R.id.num_point_left_tv, R.id.content_tab_left_tv, R.id.area_select_tv));
	}

	// ---- the path a person takes ----

	private FpcxIndexActivity fpcxHome() {
		MainActivity main = login("county", "123456");
		main.findViewById(R.id.fpcx_layout).performClick();
		final FpcxIndexActivity home = open(main, FpcxIndexActivity.class);
		// The home screen loads asynchronously, and the score is the value the tests check first.
		waitFor(() -> !text(home, R.id.current_score).isEmpty());
		return home;
	}

	private AreaActivity areas() {
		FpcxIndexActivity home = fpcxHome();
		home.findViewById(R.id.tpzb_layout).performClick();
		final AreaActivity areas = open(home, AreaActivity.class);
		// The town ranking is ready once the list has an adapter.
		waitFor(() -> ((ListView) areas.findViewById(R.id.listView)).getAdapter() != null);
		return areas;
	}

	/** 双城村's registered-poor households, drilled down to from the county. */
	private FpcxIndexFamilyListActivity familyList() {
		AreaActivity areas = areas();
		final ListView lv = (ListView) areas.findViewById(R.id.listView);
		// Position 0 is 韩集镇, and tapping it loads its villages into the same list.
		lv.performItemClick(null, 0, 0);
		waitFor(() -> rows(lv, R.id.area_name_item_tv).equals("[阳洼村, 双城村]"));
		// Position 1 is 双城村, and tapping it opens its household list.
		lv.performItemClick(null, 1, 1);
		return loaded(open(areas, FpcxIndexFamilyListActivity.class));
	}

	/** The list as the search screen opens it for 双城村 and a householder's name. */
	private FpcxIndexFamilyListActivity searched(String name) {
		// from="search" and household tell the list to filter by the householder's name.
		Intent intent = new Intent().putExtra("areacode", "622921100201").putExtra("areaname", "双城村").putExtra("from", "search").putExtra("household", name);
		return loaded(Robolectric.buildActivity(FpcxIndexFamilyListActivity.class, intent).setup().get());
	}

	private FpcxIndexFamilyListActivity loaded(final FpcxIndexFamilyListActivity list) {
		// Either the list gets an adapter or the no-result toast appears, so a search with no
		// match still returns.
		waitFor(() -> ((ListView) list.findViewById(R.id.mlistView)).getAdapter() != null || "暂无查询结果！".equals(ShadowToast.getTextOfLatestToast()));
		return list;
	}

	private FpcxphDetailActivity rankDetail(FpcxIndexActivity home) {
		// Callers may pass a home screen that has not finished loading, so the wait is repeated
		// here.
		waitFor(() -> !text(home, R.id.current_score).isEmpty());
		home.findViewById(R.id.tpzbph_layout).performClick();
		final FpcxphDetailActivity detail = open(home, FpcxphDetailActivity.class);
		waitFor(() -> !text(detail, R.id.rank_tv).isEmpty());
		return detail;
	}

	/** 马玉兰's indicators (B18), from her hub. */
	private ActivityController<FpcxYszbActivity> indicators() {
		FpcxIndexFamilyListActivity list = familyList();
		final ListView lv = (ListView) list.findViewById(R.id.mlistView);
		// 马玉兰 is only listed among pre-exit households, so the list is toggled before she is
		// looked for.
		list.findViewById(R.id.poor_icon).performClick();
		waitFor(() -> rows(lv, R.id.user_name).equals("[马玉兰]"));
		dataRow(lv, 0).findViewById(R.id.basic_info).performClick();
		FSeachDetailActivity hub = open(list, FSeachDetailActivity.class);
		hub.findViewById(R.id.sigle_cx).performClick();
		final ActivityController<FpcxYszbActivity> yszb = started(hub, FpcxYszbActivity.class);
		// The score is filled once the household's indicators have loaded.
		waitFor(() -> !text(yszb.get(), R.id.score).isEmpty());
		return yszb;
	}

	private <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
		// The intent that from launched for screen is looked up, and that screen is built and
		// taken through setup.
		return Robolectric.buildActivity(screen, opened(from, screen)).setup();
	}

	/** Returns to a screen that was left for another: it restarts. */
	private <T extends Activity> T back(ActivityController<T> screen) {
		// Pause, stop, restart, start and resume are what a screen goes through when the user
		// returns to it, and that is when these screens reload.
		return screen.pause().stop().restart().start().resume().get();
	}

	/** Takes a picture with the camera from the upload screen's popup and comes back, which uploads it. */
	private void takePhoto(ActivityController<? extends FpcxReuploadImgActivity> screen) throws Exception {
		// Storage is mounted before the camera is chosen.
		mountStorage();
		// The toast is reset so the caller's assertToast only sees this upload's message.
		ShadowToast.reset();
		screen.get().findViewById(R.id.reupload_btn).performClick();
		// The popup is the one the upload button just opened, found through the application's
		// shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		photograph(screen.get());
		back(screen);
	}

	/** The URL of the household's acceptance photo on the server, or null. */
	private String photoOf(String familyId) {
		String url = null;
		for (Map<String, Object> u : StubServer.find(server.list("uploads"), "BIZ_ID", familyId)) {
			// Only entries with BIZ_CODE "07" count, and the last one that matches wins. Other
			// entries leave url as it was, so it stays null when none match.
			url = "07".equals(u.get("BIZ_CODE")) ? (String) u.get("FILE_URL") : url;
		}
		return url;
	}
}
