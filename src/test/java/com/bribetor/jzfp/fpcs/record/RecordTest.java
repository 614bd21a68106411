/*
 * Saves one record for each of the ten household measures through that measure's add screens. Each
 * test then checks the row the server stored, the record list text and, for some measures, the
 * record's detail view. Every add starts from the household hub, as records() does: hub, then
 * measure list, then record list, then add screen. Each later screen is opened from the one before
 * it. choose and date drive the app's list and date dialogs. saved waits until every screen of a
 * multi-step add has finished before it reads the last stored row. listed enters the records again
 * so it reads what the list shows after the save. The last test checks that the screens' own
 * validation refuses bad input while the server's record count stays unchanged.
 */
package com.bribetor.jzfp.fpcs.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.family.FSeachDetailActivity;
import com.bribetor.jzfp.ui.family.MeasureViewActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsFmcyAdd1Activity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsFmcyAdd2Activity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsFmcyAdd3Activity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsJYActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsJzfpzxdkAddActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsWfgzAdd1Activity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsWfgzAdd2Activity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsWfgzAdd3Activity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsWfgzPhotoUploadActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsWfgzPhotoViewActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcsWsfpActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcyYsanqActivity;
import com.bribetor.jzfp.ui.fpcs.family.FpcyYsanqSaveActivity;
import com.bribetor.jzfp.ui.fpcs.family.HNZCAddActivity;
import com.bribetor.jzfp.ui.fpcs.family.LdlpxActivity;
import com.bribetor.jzfp.ui.fpcs.family.LdlpxSaveActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoolMeasuresSubListActivity;
import com.bribetor.jzfp.ui.fpcs.family.PoorMeasuresActivity;
import com.bribetor.jzfp.ui.fpcs.family.SHJZAdd1Activity;
import com.bribetor.jzfp.ui.fpcs.family.SHJZAdd2Activity;
import com.bribetor.jzfp.ui.fpcs.family.YdbqAddFirstActivity;
import com.bribetor.jzfp.ui.fpcs.family.YdbqAddSecondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class RecordTest extends AppTestBase {

	/**
	 * Measure ids: records() matches them against each measure row's proId, and stored() filters
	 * the server's records by PK_PROJECT_ID with them.
	 */
	static final String LOAN = "ff8080814e2fe540014e304b5d010019", INDUSTRY = "ff8080814e2fdbbb014e3041c6400005",
			HEALTH = "ff8080814e2fdbbb014e3048d507000a", EDUCATION = "ff8080814e2fd41b014e30457de54a2a",
			SUBSIDY = "ff8080814e2fe540014e304605bc0018", RELOCATION = "ff8080814e2fd41b014e30480b5d4a2c",
			AID = "ff8080814e2fe540014e3043c18b0017", TRAINING = "ff8080814e2fdbbb014e304497960006",
			HOUSING = "ff8080814e2fd41b014e304702de4a2b", WATER = "ff8080814e2fdbbb014e3045da910007";

	// ---- the user's path ----

	/** A household's records of a measure, reached from its hub and its measures as a person does. */
	private PoolMeasuresSubListActivity records(String family, String measure) {
		// Each call builds a new hub for the household, so every path starts fresh, even when a
		// test calls it several times.
		Intent intent = new Intent().putExtra("HouseHoldInfo", household(family));
		FSeachDetailActivity hub = Robolectric.buildActivity(FSeachDetailActivity.class, intent).setup().get();
		hub.findViewById(R.id.pool_measures_btn).performClick();
		PoorMeasuresActivity measures = open(hub, PoorMeasuresActivity.class);
		ListView list = (ListView) measures.findViewById(R.id.mlistView);
		// The measure list fills asynchronously, and the loop needs its adapter.
		waitFor(() -> list.getAdapter() != null);
		// For each adapter index, rows whose proId differs are skipped without a click. On the
		// matching row a fresh view is built with getView and its title_rl is clicked;
		// performClick returns true when a listener handled it, which ends the loop. Building the
		// view works even for rows that are off screen.
		for (int i = 0; !measure.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("proId")) || !list.getAdapter().getView(i, null, list)
				.findViewById(R.id.title_rl).performClick(); i++) {
		}
		return open(measures, PoolMeasuresSubListActivity.class);
	}

	/** The add screen of a measure, opened from the household's records. */
	private <T extends Activity> T add(String family, String measure, Class<T> screen) {
		PoolMeasuresSubListActivity records = records(family, measure);
		// add_iv on the record list opens the measure's first add screen, whose class the caller
		// names.
		records.findViewById(R.id.add_iv).performClick();
		return open(records, screen);
	}

	/** The household's records of the measure as its record list shows them, a line a record. */
	private String listed(String family, String measure) {
		// Every row is built with getView from the adapter, so records beyond the visible rows are
		// listed too.
		ListView list = (ListView) records(family, measure).findViewById(R.id.mlistView);
		String out = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out += texts(list.getAdapter().getView(i, null, list)) + "\n";
		}
		return out;
	}

	/** The rows of the detail of the household's record that its record list shows with that text. */
	private ViewGroup detail(String family, String measure, String shown) {
		PoolMeasuresSubListActivity records = records(family, measure);
		ListView list = (ListView) records.findViewById(R.id.mlistView);
		int i = 0;
		// Finds the first row whose text contains the given string and clicks it by position; no
		// row view is needed.
		while (!texts(list.getAdapter().getView(i, null, list)).contains(shown)) {
			i++;
		}
		list.performItemClick(null, i, i);
		ViewGroup items = (ViewGroup) open(records, MeasureViewActivity.class).findViewById(R.id.measure_view);
		// The detail rows are filled after the view opens, so the test waits for the first one.
		waitFor(() -> items.getChildCount() > 0);
		return items;
	}

	/**
	 * Taps the view, then the entry of that text in the list dialog it opens (again, until its list is
	 * loaded). The tapped view has the focus, as on a device (Robolectric reports none by itself).
	 */
	private void choose(View v, String text) {
		Context c = v.getContext();
		// A view's context may wrap the activity, so the ContextWrapper chain is unwound until the
		// Activity is reached.
		while (!(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		shadowOf((Activity) c).setCurrentFocus(v);
		waitFor(() -> {
			// Each attempt dismisses the previous dialog, so a retry opens a new one, and
			// comparing with old shows whether the tap produced a dialog at all.
			Dialog old = ShadowDialog.getLatestDialog();
			if (old != null) {
				old.dismiss();
			}
			v.performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			// With no new dialog, or one without city_list, the adapter stays null and the lambda
			// returns false, so waitFor taps again.
			Adapter a = d == old || d.findViewById(R.id.city_list) == null ? null : ((ListView) d.findViewById(R.id.city_list)).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				// An entry matches when any value of its map equals the text, so either a shown
				// label or a stored value selects it.
				if (((Map<?, ?>) a.getItem(i)).containsValue(text)) {
					((ListView) d.findViewById(R.id.city_list)).performItemClick(null, i, i);
					return true;
				}
			}
			return false;
		});
	}

	/** Taps the view and takes the date its picker offers (today). */
	private void date(View v) {
		v.performClick();
		// The picker opens as an AlertDialog; the positive button accepts the date it preselects.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the callbacks the date choice posts, before the next step
		// reads the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView view(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/** The value view of a row (label row_name, value row_info). */
	private static TextView info(Activity a, int row) {
		return (TextView) a.findViewById(row).findViewById(R.id.row_info);
	}

	/** The household's records of the measure, as the server keeps them. */
	private List<Map<String, Object>> stored(String family, String measure) {
		// Filters the server's measure records first by household and then by measure.
		return StubServer.find(StubServer.find(server.list("measureRecords"), "FAMILY_ID", family), "PK_PROJECT_ID", measure);
	}

	/** The record the last of the screens saved, once they all closed. */
	private Map<String, Object> saved(String family, String measure, Activity... screens) {
		for (Activity screen : screens) {
			// Multi-step adds close all their screens once the last step has saved, so waiting for
			// every screen means the save has reached the server.
			waitFor(screen::isFinishing);
		}
		List<Map<String, Object>> rows = stored(family, measure);
		// The newest matching record is taken as the last one in the server's list.
		return rows.get(rows.size() - 1);
	}

	// ---- one test a job ----

	@Test
	public void aLoanIsSaved() {
		login("village", "123456");
		FpcsJzfpzxdkAddActivity loan = add("30001", LOAN, FpcsJzfpzxdkAddActivity.class);
		assertEquals("马有福", view(loan, R.id.daiKuanRXM).getText().toString());
		// The person picker gets its click listener only after the household members have loaded;
		// tapping before that would do nothing.
		waitFor(() -> loan.findViewById(R.id.daiKuanRXM_layout).hasOnClickListeners());
		date(loan.findViewById(R.id.zhengceXSSJ_layout));
		choose(loan.findViewById(R.id.daiKuanRXM_layout), "马志刚");
		// Choosing a member fills the ID number field from that member's data.
		assertEquals("622921198506121016", view(loan, R.id.daiKuanRSFZH).getText().toString());
		choose(loan.findViewById(R.id.daiKuanJRJG_layout), "甘肃银行");
		view(loan, R.id.yingHangZH).setText("6229000000000009");
		choose(loan.findViewById(R.id.daiKuanYT_layout), "养殖");
		view(loan, R.id.daiKuanJE).setText("10000");
		view(loan, R.id.jiZhunLL).setText("4.35");
		assertEquals("429.04", view(loan, R.id.nianLiX).getText().toString());
		date(loan.findViewById(R.id.daiKuanRQ_layout));
		view(loan, R.id.huanKuanQX).setText("3");
		view(loan, R.id.tieXiJE).setText("435");
		view(loan, R.id.nianZengJSR).setText("6000");
		loan.findViewById(R.id.save_btn).performClick();
		assertToast("保存成功");
		// REPORT_USER is not a form field; the saved record takes it from the logged-in village
		// account.
		assertEquals("马小龙", saved("30001", LOAN, loan).get("REPORT_USER"));
		String listed = listed("30001", LOAN);
		assertTrue(listed, listed.contains("贷款人姓名 马志刚 贷款人身份证号 622921198506121016 贷款金融机构 甘肃银行 银行账号 6229000000000009")
				&& listed.contains("还款期限（年） 3 贴息金额（元） 435 贷款用途 养殖 年增加收入（元） 6000"));
	}

	@Test
	public void anIndustryRecordIsSavedInThreeSteps() {
		login("village", "123456");
		FpcsFmcyAdd1Activity one = add("30001", INDUSTRY, FpcsFmcyAdd1Activity.class);
		// The first step refuses to go on without a policy date, so the date is picked first.
		date(info(one, R.id.row_zhengCeXSSJ));
		info(one, R.id.row_niu).setText("3");
		one.findViewById(R.id.nextBtn).performClick();
		FpcsFmcyAdd2Activity two = open(one, FpcsFmcyAdd2Activity.class);
		info(two, R.id.row_wuGongSR).setText("12000");
		two.findViewById(R.id.nextBtn).performClick();
		FpcsFmcyAdd3Activity three = open(two, FpcsFmcyAdd3Activity.class);
		info(three, R.id.row_fuMinCYZSR).setText("26000");
		three.findViewById(R.id.nextBtn).performClick();
		assertToast("数据保存成功 ！");
		assertEquals("3", saved("30001", INDUSTRY, one, two, three).get("niu"));
		String listed = listed("30001", INDUSTRY);
		// Fields left empty show their label with no value, which is why several labels follow one
		// another in the text.
		assertTrue(listed, listed.contains("牛（头） 3 羊（只） 蔬菜（亩） 务工收入（元） 12000 富民产业总收入（元） 26000"));
	}

	@Test
	public void aHospitalStayIsSavedWithItsReimbursements() {
		login("village", "123456");
		FpcsWsfpActivity health = add("30001", HEALTH, FpcsWsfpActivity.class);
		// Waits until the patient picker has its listener, for the same reason as the loan's
		// person picker.
		waitFor(() -> health.findViewById(R.id.huanZheXM_layout).hasOnClickListeners());
		date(health.findViewById(R.id.zhengceXSSJ_layout));
		choose(health.findViewById(R.id.huanZheXM_layout), "马小花");
		choose(health.findViewById(R.id.jiBingMCSelect), "糖尿病");
		choose(health.findViewById(R.id.zhenDuanYYJB_layout), "县级医院");
		date(health.findViewById(R.id.zhuYuanSJ_layout));
		choose(health.findViewById(R.id.zhiLiaoJG_layout), "好转");
		view(health, R.id.zhuYuanF).setText("1000");
		view(health, R.id.xinNongHBXJE).setText("600");
		view(health, R.id.daBingBXBXJE).setText("150");
		assertEquals("30.00", view(health, R.id.xinNongBXTGJE).getText().toString());
		assertEquals("4.50", view(health, R.id.daBingBXBXTGJE).getText().toString());
		// The self-paid amount is the stay minus both reimbursements: 1000 − 600 − 150 = 250.00.
		assertEquals("250.00", view(health, R.id.ziFuJE).getText().toString());
		health.findViewById(R.id.save_btn).performClick();
		assertToast("保存成功");
		Map<String, Object> r = saved("30001", HEALTH, health);
		// The hospital level picked in the dialog is stored as its code "2", not as its label.
		assertEquals("2", r.get("zhenDuanYYJB"));
		assertTrue(listed("30001", HEALTH).contains("患者姓名 马小花 疾病名称 糖尿病 大病报销金额(元) 150"));
	}

	@Test
	public void aVocationalStudentsAidIsSaved() {
		login("village", "123456");
		FpcsJYActivity jy = add("30001", EDUCATION, FpcsJYActivity.class);
		waitFor(() -> jy.findViewById(R.id.jylxLay).hasOnClickListeners());
		date(jy.findViewById(R.id.zhengCeXXSJLay));
		choose(jy.findViewById(R.id.patientNameLay), "马志红");
		// Choosing the student fills the relation to the household head.
		assertEquals("之女", view(jy, R.id.yuHuZGX).getText().toString());
		choose(jy.findViewById(R.id.jylxLay), "中职教育");
		// Choosing vocational education shows its extra section, which holds the stipend question
		// and amount.
		assertEquals(View.VISIBLE, jy.findViewById(R.id.zhongzhi_area).getVisibility());
		choose(jy.findViewById(R.id.isFFZDZYXXGJZXJLay), "是");
		view(jy, R.id.faFangZXJJE).setText("1500");
		jy.findViewById(R.id.save_btn).performClick();
		assertToast("保存成功");
		Map<String, Object> r = saved("30001", EDUCATION, jy);
		assertEquals("622921199003151023", r.get("shengFengZH"));
		// The "yes" answer is stored as "1"; the student's ID number comes from the chosen member.
		assertEquals("1", r.get("isFFZDZYXXGJZXJ"));
		String shown = "学生姓名 马志红 教育类型 中职教育 资助金额(元) 1500";
		assertTrue(listed("30001", EDUCATION).contains(shown));
		// The detail view puts the household head, the year and the quarter before the same text
		// the list shows.
		assertTrue(texts(detail("30001", EDUCATION, shown)).contains("户主姓名 马有福 年度 2016 季度 2 措施内容 " + shown));
	}

	@Test
	public void aFarmSubsidyIsSaved() {
		login("village", "123456");
		HNZCAddActivity hnzc = add("30001", SUBSIDY, HNZCAddActivity.class);
		date(info(hnzc, R.id.zhengCeXXSJ));
		choose(info(hnzc, R.id.zhengCeLX), "退耕还林");
		date(info(hnzc, R.id.ziJinFFSJ));
		info(hnzc, R.id.buTieJE).setText("860.5");
		hnzc.findViewById(R.id.save_member_information).performClick();
		assertToast("保存成功");
		// The policy type is stored as its code "B", while the list shows its label.
		assertEquals("B", saved("30001", SUBSIDY, hnzc).get("zhengCeLX"));
		String listed = listed("30001", SUBSIDY);
		// The payment date is whatever the picker offered, so only its first digit is checked.
		assertTrue(listed, listed.contains("政策类型 退耕还林 资金发放时间 2") && listed.contains("补贴金额（元） 860.5"));
	}

	@Test
	public void aRelocationIsSavedInTwoSteps() {
		// Relocation uses another village account and household 30006, whose prefilled area of 85
		// the first step loads.
		login("village2", "123456");
		YdbqAddFirstActivity one = add("30006", RELOCATION, YdbqAddFirstActivity.class);
		waitFor(() -> "85".equals(view(one, R.id.yyzfmz_num_et).getText().toString()));
		assertEquals("21.25", view(one, R.id.yjyyzfmz_val_tv).getText().toString());
		date(one.findViewById(R.id.zcxssj_val_tv));
		view(one, R.id.gjhsjbzjj_num_et).setText("20000");
		view(one, R.id.qtbzzj_num_et).setText("5000");
		view(one, R.id.qzzczj_num_et).setText("3000");
		// The total is the sum of the three amounts: 20000 + 5000 + 3000 = 28000.0.
		assertEquals("28000.0", view(one, R.id.ztz_num_tv).getText().toString());
		one.findViewById(R.id.next_submit_btn).performClick();
		YdbqAddSecondActivity two = open(one, YdbqAddSecondActivity.class);
		// The second step attaches its picker listeners only after loading, so the test waits
		// before choosing.
		waitFor(() -> two.findViewById(R.id.azms_value_tv).hasOnClickListeners());
		view(two, R.id.qcd_name_et).setText("韩集乡阳洼村6社");
		view(two, R.id.azd_name_et).setText("韩集乡双城村2组");
		choose(two.findViewById(R.id.azms_value_tv), "集中安置");
		choose(two.findViewById(R.id.sfwcbq_value_tv), "是");
		view(two, R.id.xjzfmz_num_et).setText("100");
		assertEquals("25.0", view(two, R.id.rzzfmz_val_tv).getText().toString());
		two.findViewById(R.id.submit_btn).performClick();
		assertToast("保存成功");
		Map<String, Object> r = saved("30006", RELOCATION, one, two);
		assertEquals("阳洼", r.get("qianChuC"));
		// The chosen placement mode is stored as "1".
		assertEquals("1", r.get("anZhiMS"));
		assertTrue(listed("30006", RELOCATION).contains("原有住房面积（㎡） 85 总投资（元） 28000.0 安置地 韩集 新建住房面积（㎡） 100 是否完成搬迁 是"));
	}

	@Test
	public void socialAssistanceIsSavedWithItsYearlyTotals() {
		login("village", "123456");
		SHJZAdd1Activity one = add("30001", AID, SHJZAdd1Activity.class);
		// The existing comment already covers the reason for this wait.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // its lists are loaded, as a person waits for them
		date(info(one, R.id.zhengCeXXSJ));
		info(one, R.id.xiangShouDBRS).setText("2");
		choose(info(one, R.id.baoZhangLB), "一类");
		info(one, R.id.yueRenJBZSP).setText("300");
		choose(info(one, R.id.diBaoXSYF), "12个月");
		one.findViewById(R.id.next_member_information).performClick();
		SHJZAdd2Activity two = open(one, SHJZAdd2Activity.class);
		// The second step computes the yearly total from the first step's values, and it equals 2
		// people × 300 a month × 12 months = 7200.0.
		assertEquals("7200.0", info(two, R.id.geLeiJZJNZSR).getText().toString());
		two.findViewById(R.id.save_member_information).performClick();
		assertToast("保存成功");
		// The twelve-month choice is stored as "12".
		assertEquals("12", saved("30001", AID, one, two).get("diBaoXSYF"));
		assertTrue(listed("30001", AID).contains("保障类别 一类 享受低保人数 2 月人均补助水平（元） 300 年各类救助金总计（元） 7200.0"));
	}

	@Test
	public void aTrainingIsSavedInTwoSteps() {
		login("village", "123456");
		LdlpxActivity one = add("30001", TRAINING, LdlpxActivity.class);
		date(one.findViewById(R.id.ldlpx_zcxssj_textview));
		choose(one.findViewById(R.id.ldlpx_pxryxm_textview), "马志刚");
		// Choosing the trainee fills the age field from that member's data.
		assertEquals("31", view(one, R.id.ldlpx_nl_editText).getText().toString());
		choose(one.findViewById(R.id.ldlpx_pxxq_textview), "就业技能");
		one.findViewById(R.id.save_ldlpx_nextinfo).performClick();
		LdlpxSaveActivity two = open(one, LdlpxSaveActivity.class);
		choose(two.findViewById(R.id.ldlpx_sfjy_textview), "是");
		choose(two.findViewById(R.id.ldlpx_jyfx_textview), "省外务工");
		two.findViewById(R.id.save_ldlpx_save).performClick();
		assertToast("保存成功");
		Map<String, Object> r = saved("30001", TRAINING, one, two);
		// Gender is stored from the chosen member, and the chosen work destination is stored as
		// "2".
		assertEquals("1", r.get("XinBie"));
		assertEquals("2", r.get("jiuYeQX"));
		assertTrue(listed("30001", TRAINING).contains("培训人姓名 马志刚 培训机构 培训职业（工种） 是否就业 是"));
	}

	@Test
	public void drinkingWaterIsSavedInTwoSteps() {
		login("village", "123456");
		FpcyYsanqActivity one = add("30001", WATER, FpcyYsanqActivity.class);
		date(one.findViewById(R.id.ysaq_zcxssj_textview));
		choose(one.findViewById(R.id.ysaq_gsfs_textview), "水厂集中供水");
		choose(one.findViewById(R.id.ysaq_sfsqfs_textview), "按表收费");
		// Metered charging keeps the per-household section hidden, leaving the tonnage field to
		// fill.
		assertEquals(View.GONE, one.findViewById(R.id.ysaq_sjhu_lin).getVisibility());
		view(one, R.id.ysaq_sjdun_edittext).setText("2.5");
		choose(one.findViewById(R.id.ysaq_wdjjysaq_textview), "否");
		choose(one.findViewById(R.id.ysaq_fpcs_textview), "管网延伸");
		one.findViewById(R.id.save_ysaq_nextinfo).performClick();
		FpcyYsanqSaveActivity two = open(one, FpcyYsanqSaveActivity.class);
		choose(two.findViewById(R.id.ysaq_cxgsfs_textview), "单村集中供水");
		choose(two.findViewById(R.id.ysaq_cxwdjjysaq_textview), "是");
		two.findViewById(R.id.save_ysaq_save).performClick();
		assertToast("保存成功");
		Map<String, Object> r = saved("30001", WATER, one, two);
		// The three stored values are the typed tonnage, the chosen measure's code and the second
		// step's "yes" as "1".
		assertEquals("2.5", r.get("xianZhuangSJDUN"));
		assertEquals("2", r.get("bangFuCuoShi"));
		assertEquals("1", r.get("isChengXiaoWDJJYSAQ"));
		assertTrue(listed("30001", WATER).contains("供水方式 水厂集中供水 自来水入户 稳定解决饮水安全 否"));
	}

	@Test
	public void aHouseIsSavedWithItsPhoto() throws Exception {
		login("village", "123456");
		FpcsWfgzAdd1Activity one = add("30001", HOUSING, FpcsWfgzAdd1Activity.class);
		date(info(one, R.id.row_zhengCeXSSJ));
		choose(info(one, R.id.row_has_house), "有");
		choose(info(one, R.id.row_house_build_time), "1980-1989年");
		choose(info(one, R.id.row_house_dange_grade), "C级");
		// Tapping the photo row's value starts the upload screen, and nextStarted returns the
		// Intent it was started with.
		one.findViewById(R.id.row_house_photo).findViewById(R.id.row_info).performClick();
		Intent sent = nextStarted(one);
		// The upload screen is built by hand from that Intent so its result can be returned to the
		// first step later.
		FpcsWfgzPhotoUploadActivity upload = Robolectric.buildActivity(FpcsWfgzPhotoUploadActivity.class, sent).setup().get();
		// Before a photo is taken, the upload button is refused with its message.
		refused(upload.findViewById(R.id.upload_btn), "请先选择照片");
		mountStorage();
		upload.findViewById(R.id.camera_btn).performClick();
		photograph(upload);
		upload.findViewById(R.id.upload_btn).performClick();
		assertToast("图片上传成功~");
		waitFor(upload::isFinishing);
		// The upload's result code and Intent are handed to the first step by hand, which stores
		// the uploaded set's bizId.
		shadowOf(one).receiveResult(sent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		String photos = shadowOf(upload).getResultIntent().getStringExtra("bizId");
		assertEquals(photos, server.list("uploads").get(0).get("BIZ_ID"));
		one.findViewById(R.id.row_has_pic).performClick();
		FpcsWfgzPhotoViewActivity view = open(one, FpcsWfgzPhotoViewActivity.class);
		// The photo view lists the set's images, and here that is the single uploaded one.
		waitFor(() -> ((GridView) view.findViewById(R.id.image_gv)).getAdapter().getCount() == 1);
		one.findViewById(R.id.nextBtn).performClick();
		FpcsWfgzAdd2Activity two = open(one, FpcsWfgzAdd2Activity.class);
		info(two, R.id.row_house_subsidies).setText("15000");
		two.findViewById(R.id.nextBtn).performClick();
		FpcsWfgzAdd3Activity three = open(two, FpcsWfgzAdd3Activity.class);
		info(three, R.id.row_house_gaizaohzfmj).setText("90");
		three.findViewById(R.id.nextBtn).performClick();
		assertToast("数据保存成功 ！");
		Map<String, Object> r = saved("30001", HOUSING, one, two, three);
		// The chosen danger grade is stored as "02", and zhuFangZP holds the bizId of the photo
		// set.
		assertEquals("02", r.get("zhuFangWXXDJ"));
		assertEquals(photos, r.get("zhuFangZP"));
		String shown = "有无住房 有 住房结构 住房建筑面积（㎡） 政府补助资金（元） 15000";
		assertTrue(listed("30001", HOUSING).contains(shown));
		ViewGroup detail = detail("30001", HOUSING, shown);
		assertTrue(texts(detail).contains(shown + " 验收时间 现场照片"));
		// The detail's last row shows the photo set, holding one image.
		assertEquals(1, ((ViewGroup) detail.getChildAt(detail.getChildCount() - 1).findViewById(R.id.images)).getChildCount());
	}

	@Test
	public void photosOfASetAreListedAndOneIsDeleted() {
		login("village", "123456");
		// Seeds two uploads into set "set1", served from the test server's port.
		for (String id : new String[] {"1", "2"}) {
			Map<String, Object> upload = new HashMap<String, Object>();
			upload.put("FILE_ID", id);
			upload.put("BIZ_ID", "set1");
			upload.put("FILE_URL", "http://127.0.0.1:" + server.port() + "/files/house" + id + ".jpg");
			server.list("uploads").add(upload);
		}
		FpcsWfgzPhotoViewActivity view = photos("set1");
		GridView grid = (GridView) view.findViewById(R.id.image_gv);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		View item = grid.getAdapter().getView(0, null, grid);
		// A long click reveals the delete icon; clicking it drops the image from the adapter at
		// once, and the server row goes afterwards.
		item.findViewById(R.id.item_grida_image).performLongClick();
		item.findViewById(R.id.item_detele_image).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		waitFor(() -> server.list("uploads").size() == 1);
		assertEquals("2", server.list("uploads").get(0).get("FILE_ID"));
		// A set with no uploads opens the view with its "no photos" message.
		photos("set2");
		assertToast("暂无上传图片信息！");
	}

	private FpcsWfgzPhotoViewActivity photos(String set) {
		// The photo view finds its set through the "objectId" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FpcsWfgzPhotoViewActivity.class).putExtra("objectId", set);
		return Robolectric.buildActivity(FpcsWfgzPhotoViewActivity.class, intent).setup().get();
	}

	// ---- the screens' own checks, one a screen ----

	/** Taps the button and expects the screen's message. */
	private void refused(View button, String message) {
		// Clearing earlier toasts ensures the message checked next comes from this tap.
		ShadowToast.reset();
		button.performClick();
		assertToast(message);
	}

	@Test
	public void eachScreenRefusesAMissingOrWrongField() {
		login("village", "123456");
		// Counting the records first lets the test show at its end that no refused screen stored
		// anything.
		int before = server.list("measureRecords").size();
		FpcsJzfpzxdkAddActivity loan = add("30001", LOAN, FpcsJzfpzxdkAddActivity.class);
		view(loan, R.id.daiKuanJE).setText("12.345");
		ShadowToast.reset();
		view(loan, R.id.jiZhunLL).setText("4");
		// Entering the rate recomputes the form; the toast reports that only two decimals are
		// kept, and the amount ends up cut to 12.34.
		assertToast("小数点后最多两位哦！");
		assertEquals("12.34", view(loan, R.id.daiKuanJE).getText().toString());
		String interest = text(loan, R.id.nianLiX);
		view(loan, R.id.jiZhunLL).setText(".");
		// A rate of "." is not a number, so the interest keeps its earlier value.
		assertEquals(interest, text(loan, R.id.nianLiX));
		FpcsFmcyAdd1Activity industry = add("30001", INDUSTRY, FpcsFmcyAdd1Activity.class);
		refused(industry.findViewById(R.id.nextBtn), "请选择政策享受时间！");
		FpcsWsfpActivity health = add("30001", HEALTH, FpcsWsfpActivity.class);
		refused(health.findViewById(R.id.save_btn), "请选择政策享受时间");
		FpcsJYActivity jy = add("30001", EDUCATION, FpcsJYActivity.class);
		date(jy.findViewById(R.id.zhengCeXXSJLay));
		refused(jy.findViewById(R.id.save_btn), "请选择姓名");
		HNZCAddActivity hnzc = add("30001", SUBSIDY, HNZCAddActivity.class);
		date(info(hnzc, R.id.zhengCeXXSJ));
		choose(info(hnzc, R.id.zhengCeLX), "粮食直补");
		date(info(hnzc, R.id.ziJinFFSJ));
		info(hnzc, R.id.buTieJE).setText("八百");
		refused(hnzc.findViewById(R.id.save_member_information), "补贴金额输入不合法");
		YdbqAddFirstActivity relocation = add("30001", RELOCATION, YdbqAddFirstActivity.class);
		refused(relocation.findViewById(R.id.next_submit_btn), "政策享受时间不能为空");
		SHJZAdd1Activity aid = add("30001", AID, SHJZAdd1Activity.class);
		date(info(aid, R.id.zhengCeXXSJ));
		info(aid, R.id.xiangShouDBRS).setText("2");
		// One filled field of the basic-living policy counts as an incomplete policy.
		refused(aid.findViewById(R.id.next_member_information), "低保政策填写不完整！");
		info(aid, R.id.xiangShouDBRS).setText("");
		// With nothing filled, the message changes to ask for at least one complete policy.
		refused(aid.findViewById(R.id.next_member_information), "必须填写一项完整的政策！");
		LdlpxActivity training = add("30001", TRAINING, LdlpxActivity.class);
		choose(training.findViewById(R.id.ldlpx_pxryxm_textview), "马小宝");
		assertToast("年龄不符合规定（男：16-60岁 女：16-55岁），请重新选择！");
		// A member outside the age range is refused with a toast, and the name field is cleared.
		assertEquals("", view(training, R.id.ldlpx_pxryxm_textview).getText().toString());
		FpcsWfgzAdd1Activity housing = add("30001", HOUSING, FpcsWfgzAdd1Activity.class);
		refused(housing.findViewById(R.id.nextBtn), "请选择政策享受时间！");
		FpcyYsanqActivity water = add("30001", WATER, FpcyYsanqActivity.class);
		date(water.findViewById(R.id.ysaq_zcxssj_textview));
		refused(water.findViewById(R.id.save_ysaq_nextinfo), "请选择供水方式");
		// Equal counts show that every screen above refused before anything was saved.
		assertEquals(before, server.list("measureRecords").size());
	}
}
