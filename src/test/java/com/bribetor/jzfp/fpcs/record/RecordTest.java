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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.jzfp.AppTestBase;
import com.bribetor.jzfp.household.HouseholdTest;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.model.HouseHoldInfo;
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
import com.bribetor.jzfp.ui.fpcs.family.SHJZAdd1Activity;
import com.bribetor.jzfp.ui.fpcs.family.SHJZAdd2Activity;
import com.bribetor.jzfp.ui.fpcs.family.YdbqAddFirstActivity;
import com.bribetor.jzfp.ui.fpcs.family.YdbqAddSecondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class RecordTest extends AppTestBase {

	static final String LOAN = "ff8080814e2fe540014e304b5d010019", INDUSTRY = "ff8080814e2fdbbb014e3041c6400005",
			HEALTH = "ff8080814e2fdbbb014e3048d507000a", EDUCATION = "ff8080814e2fd41b014e30457de54a2a",
			SUBSIDY = "ff8080814e2fe540014e304605bc0018", RELOCATION = "ff8080814e2fd41b014e30480b5d4a2c",
			AID = "ff8080814e2fe540014e3043c18b0017", TRAINING = "ff8080814e2fdbbb014e304497960006",
			HOUSING = "ff8080814e2fd41b014e304702de4a2b", WATER = "ff8080814e2fdbbb014e3045da910007";

	// ---- the user's path ----

	/** The add screen of a measure, opened for a household as its record list opens it. */
	private <T extends Activity> T add(String family, String measure, Class<T> screen) {
		Map<String, Object> row = StubServer.first(server.list("households"), "PK_ID", family);
		HouseHoldInfo h = new HouseHoldInfo();
		h.PK_ID = family;
		h.PERSON_NAME = (String) row.get("PERSON_NAME");
		h.CARD_ID = (String) row.get("CARD_ID");
		Intent add = new Intent(RuntimeEnvironment.getApplication(), screen);
		add.putExtra("HouseHoldInfo", h);
		add.putExtra("operateType", "create");
		add.putExtra("projectId", measure);
		return Robolectric.buildActivity(screen, add).setup().get();
	}

	/**
	 * Taps the view, then the entry of that text in the list dialog it opens (again, until its list is
	 * loaded). The tapped view has the focus, as on a device (Robolectric reports none by itself).
	 */
	private void choose(View v, String text) {
		Context c = v.getContext();
		while (!(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		shadowOf((Activity) c).setCurrentFocus(v);
		waitFor(() -> {
			Dialog old = ShadowDialog.getLatestDialog();
			if (old != null) {
				old.dismiss();
			}
			v.performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			Adapter a = d == old || d.findViewById(R.id.city_list) == null ? null : ((ListView) d.findViewById(R.id.city_list)).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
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
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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
	private List<Map<String, Object>> records(String family, String measure) {
		return StubServer.find(StubServer.find(server.list("measureRecords"), "FAMILY_ID", family), "PK_PROJECT_ID", measure);
	}

	/** The record the last of the screens saved, once they all closed. */
	private Map<String, Object> saved(String family, String measure, Activity... screens) {
		for (Activity screen : screens) {
			waitFor(screen::isFinishing);
		}
		List<Map<String, Object>> rows = records(family, measure);
		return rows.get(rows.size() - 1);
	}

	// ---- one test a job ----

	@Test
	public void aLoanIsSaved() {
		login("village", "123456");
		int before = records("30001", LOAN).size();
		FpcsJzfpzxdkAddActivity loan = add("30001", LOAN, FpcsJzfpzxdkAddActivity.class);
		assertEquals("马有福", view(loan, R.id.daiKuanRXM).getText().toString());
		waitFor(() -> loan.findViewById(R.id.daiKuanRXM_layout).hasOnClickListeners());
		date(loan.findViewById(R.id.zhengceXSSJ_layout));
		choose(loan.findViewById(R.id.daiKuanRXM_layout), "马志刚");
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
		Map<String, Object> r = saved("30001", LOAN, loan);
		assertEquals(before + 1, records("30001", LOAN).size());
		assertEquals("马志刚", r.get("daiKuanRXM"));
		assertEquals("2", r.get("daiKuanJRJG"));
		assertEquals("2", r.get("daiKuanYT"));
		assertEquals("马小龙", r.get("REPORT_USER"));
		assertTrue(((String) r.get("daiKuanRQ")).matches("\\d{4}-\\d{2}-\\d{2}"));
	}

	@Test
	public void anIndustryRecordIsSavedInThreeSteps() {
		login("village", "123456");
		FpcsFmcyAdd1Activity one = add("30001", INDUSTRY, FpcsFmcyAdd1Activity.class);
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
		Map<String, Object> r = saved("30001", INDUSTRY, one, two, three);
		assertEquals("3", r.get("niu"));
		assertEquals("12000", r.get("wuGongSR"));
		assertEquals("26000", r.get("fuMinCYZSR"));
		assertTrue(((String) r.get("zhengCeXXSJ")).matches("\\d{4}-\\d{2}"));
	}

	@Test
	public void aHospitalStayIsSavedWithItsReimbursements() {
		login("village", "123456");
		FpcsWsfpActivity health = add("30001", HEALTH, FpcsWsfpActivity.class);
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
		assertEquals("250.00", view(health, R.id.ziFuJE).getText().toString());
		health.findViewById(R.id.save_btn).performClick();
		assertToast("保存成功");
		Map<String, Object> r = saved("30001", HEALTH, health);
		assertEquals("马小花", r.get("HZXM"));
		assertEquals("糖尿病", r.get("JBMC"));
		assertEquals("2", r.get("zhenDuanYYJB"));
		assertEquals("250.00", r.get("ziFuJE"));
	}

	@Test
	public void aVocationalStudentsAidIsSaved() {
		login("village", "123456");
		FpcsJYActivity jy = add("30001", EDUCATION, FpcsJYActivity.class);
		waitFor(() -> jy.findViewById(R.id.jylxLay).hasOnClickListeners());
		date(jy.findViewById(R.id.zhengCeXXSJLay));
		choose(jy.findViewById(R.id.patientNameLay), "马志红");
		assertEquals("之女", view(jy, R.id.yuHuZGX).getText().toString());
		choose(jy.findViewById(R.id.jylxLay), "中职教育");
		assertEquals(View.VISIBLE, jy.findViewById(R.id.zhongzhi_area).getVisibility());
		choose(jy.findViewById(R.id.isFFZDZYXXGJZXJLay), "是");
		view(jy, R.id.faFangZXJJE).setText("1500");
		jy.findViewById(R.id.save_btn).performClick();
		assertToast("保存成功");
		Map<String, Object> r = saved("30001", EDUCATION, jy);
		assertEquals("4", r.get("jiaoYuLX"));
		assertEquals("622921199003151023", r.get("shengFengZH"));
		assertEquals("1", r.get("isFFZDZYXXGJZXJ"));
		assertEquals("1500", r.get("faFangZXJJE"));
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
		Map<String, Object> r = saved("30001", SUBSIDY, hnzc);
		assertEquals("B", r.get("zhengCeLX"));
		assertEquals("860.5", r.get("buTieJE"));
		assertTrue(((String) r.get("ziJinFFSJ")).matches("\\d{4}-\\d{2}-\\d{2}"));
	}

	@Test
	public void aRelocationIsSavedInTwoSteps() {
		login("village2", "123456");
		YdbqAddFirstActivity one = add("30006", RELOCATION, YdbqAddFirstActivity.class);
		waitFor(() -> "85".equals(view(one, R.id.yyzfmz_num_et).getText().toString()));
		assertEquals("21.25", view(one, R.id.yjyyzfmz_val_tv).getText().toString());
		date(one.findViewById(R.id.zcxssj_val_tv));
		view(one, R.id.gjhsjbzjj_num_et).setText("20000");
		view(one, R.id.qtbzzj_num_et).setText("5000");
		view(one, R.id.qzzczj_num_et).setText("3000");
		assertEquals("28000.0", view(one, R.id.ztz_num_tv).getText().toString());
		one.findViewById(R.id.next_submit_btn).performClick();
		YdbqAddSecondActivity two = open(one, YdbqAddSecondActivity.class);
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
		assertEquals("28000.0", r.get("zongTouZ"));
		assertEquals("阳洼", r.get("qianChuC"));
		assertEquals("2", r.get("anZhiZ"));
		assertEquals("1", r.get("anZhiMS"));
		assertEquals("1", r.get("isBQ"));
	}

	@Test
	public void socialAssistanceIsSavedWithItsYearlyTotals() {
		login("village", "123456");
		SHJZAdd1Activity one = add("30001", AID, SHJZAdd1Activity.class);
		date(info(one, R.id.zhengCeXXSJ));
		info(one, R.id.xiangShouDBRS).setText("2");
		choose(info(one, R.id.baoZhangLB), "一类");
		info(one, R.id.yueRenJBZSP).setText("300");
		choose(info(one, R.id.diBaoXSYF), "12个月");
		one.findViewById(R.id.next_member_information).performClick();
		SHJZAdd2Activity two = open(one, SHJZAdd2Activity.class);
		assertEquals("7200.0", info(two, R.id.geLeiJZJNZSR).getText().toString());
		two.findViewById(R.id.save_member_information).performClick();
		assertToast("保存成功");
		Map<String, Object> r = saved("30001", AID, one, two);
		assertEquals("1", r.get("baoZhangLB"));
		assertEquals("12", r.get("diBaoXSYF"));
		assertEquals("7200.0", r.get("jiaTNDBJSR"));
	}

	@Test
	public void aTrainingIsSavedInTwoSteps() {
		login("village", "123456");
		LdlpxActivity one = add("30001", TRAINING, LdlpxActivity.class);
		date(one.findViewById(R.id.ldlpx_zcxssj_textview));
		choose(one.findViewById(R.id.ldlpx_pxryxm_textview), "马志刚");
		assertEquals("31", view(one, R.id.ldlpx_nl_editText).getText().toString());
		choose(one.findViewById(R.id.ldlpx_pxxq_textview), "就业技能");
		one.findViewById(R.id.save_ldlpx_nextinfo).performClick();
		LdlpxSaveActivity two = open(one, LdlpxSaveActivity.class);
		choose(two.findViewById(R.id.ldlpx_sfjy_textview), "是");
		choose(two.findViewById(R.id.ldlpx_jyfx_textview), "省外务工");
		two.findViewById(R.id.save_ldlpx_save).performClick();
		assertToast("保存成功");
		Map<String, Object> r = saved("30001", TRAINING, one, two);
		assertEquals("马志刚", r.get("peiXunRXM"));
		assertEquals("1", r.get("XinBie"));
		assertEquals("2", r.get("peiXunXQ"));
		assertEquals("2", r.get("jiuYeQX"));
	}

	@Test
	public void drinkingWaterIsSavedInTwoSteps() {
		login("village", "123456");
		FpcyYsanqActivity one = add("30001", WATER, FpcyYsanqActivity.class);
		date(one.findViewById(R.id.ysaq_zcxssj_textview));
		choose(one.findViewById(R.id.ysaq_gsfs_textview), "水厂集中供水");
		choose(one.findViewById(R.id.ysaq_sfsqfs_textview), "按表收费");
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
		assertEquals("2.5", r.get("xianZhuangSJDUN"));
		assertEquals("0", r.get("isXianZhuangWDJJYSAQ"));
		assertEquals("2", r.get("bangFuCuoShi"));
		assertEquals("2", r.get("chengXiaoGSFS"));
		assertEquals("1", r.get("isChengXiaoWDJJYSAQ"));
	}

	@Test
	public void aHouseIsSavedWithItsPhoto() throws Exception {
		login("village", "123456");
		FpcsWfgzAdd1Activity one = add("30001", HOUSING, FpcsWfgzAdd1Activity.class);
		date(info(one, R.id.row_zhengCeXSSJ));
		choose(info(one, R.id.row_has_house), "有");
		choose(info(one, R.id.row_house_build_time), "1980-1989年");
		choose(info(one, R.id.row_house_dange_grade), "C级");
		one.findViewById(R.id.row_house_photo).findViewById(R.id.row_info).performClick();
		Intent sent = nextStarted(one);
		FpcsWfgzPhotoUploadActivity upload = Robolectric.buildActivity(FpcsWfgzPhotoUploadActivity.class, sent).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(HouseholdTest.MediaScanner.class, MediaStore.AUTHORITY);
		upload.findViewById(R.id.camera_btn).performClick();
		Intent camera = nextStarted(upload);
		FileOutputStream jpeg = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		jpeg.close();
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
		upload.findViewById(R.id.upload_btn).performClick();
		assertToast("图片上传成功~");
		waitFor(upload::isFinishing);
		shadowOf(one).receiveResult(sent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		String photos = shadowOf(upload).getResultIntent().getStringExtra("bizId");
		assertEquals(photos, server.list("uploads").get(0).get("BIZ_ID"));
		one.findViewById(R.id.row_has_pic).performClick();
		FpcsWfgzPhotoViewActivity view = open(one, FpcsWfgzPhotoViewActivity.class);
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
		assertEquals("1", r.get("youWuZF"));
		assertEquals("02", r.get("zhuFangWXXDJ"));
		assertEquals(photos, r.get("zhuFangZP"));
		assertEquals("15000", r.get("zhengFuBZZJ"));
		assertEquals("90", r.get("gaiZaoHFWMJ"));
	}
}
